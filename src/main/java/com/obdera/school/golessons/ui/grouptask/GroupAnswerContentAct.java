/*
 * Shows one group's answer to a group task and lets the viewer mark it, open its comments, or, in
 * task mode, set the group's coins. One of two static launchers packs the extras that initData
 * reads back. refreshView then picks which mark, comment and coin rows show from the status, the
 * user's role, the mark percent and the task flag, and starts the answer download. The download is
 * parsed on a worker thread and posted on the event bus to onReponseEventBus, which fills the
 * views and stores answerContent, which the mark and comment clicks need. Coin edits go out
 * through submitCoins, and finishWithResult reports them back to the caller.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.view.GroupTaskGradDialogFragment;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 小组作答答案内容页
 */
public class GroupAnswerContentAct extends BaseUIFragmentActivity {
	
    private TextView contentText, markText, commentText;
    private TextView modifyButton;
    private EditText coinsEdit;
    private LinearLayout commentLayout, markCommentLayout, editLayout,
            userScoreLayout, markCoinsLayout;
    private LinearLayout markLayout;

    /**
     * Only launchForTask sets this; submitCoins looks up the course with it, and in view mode it
     * stays null.
     */
    private String courseId;
    private String groupId;
    private String actionId;
    /**
     * Only launchForTask sets this. It picks the task URL in loadAnswerContent and is sent as the
     * lesson id by submitCoins; in view mode it stays null.
     */
    private String dailyTaskId;
    /**
     * Only launchForView sets this. Together with the uid, actionId and groupId it keys the cached
     * mark score; in task mode it is null.
     */
    private String prepareId;
    private String groupStudentNumber;
    /**
     * Coin count as a string. refreshView parses it and the edit box is prefilled from it;
     * submitCoins overwrites it with the value the server just accepted.
     */
    private String coins;
    /**
     * Parsed by isScoreMarkable; a null or non-numeric value makes marking unavailable.
     */
    private String markScorePercent;
    
    /**
     * When this equals groupId, a student is viewing their own group and marking is locked.
     */
    private String currentStudentGroupId;
    /**
     * False when the extra is absent, so a student in status 2 cannot mark unless the launcher
     * passed true.
     */
    private boolean isGroupSubmitted;
    
    /**
     * Parsed from coins in refreshView, with an empty string counted as 0.
     */
    private Integer groupCoins;
    
    private TextView userScoreText;
    /**
     * Phase code from the launcher, 0 when absent. refreshView and onReponseEventBus only react to
     * 2 and 3, and onReceiveEventBus can move it to 3.
     */
    private int status = 0;
    private boolean isFromTask;
    /**
     * Null until the first answer response arrives; while it is null the mark and comment clicks
     * do nothing.
     */
    GsonGTGetGroupAnswerContent answerContent;
    private ContentParser answerHandler;
    private MultiImageView answerImageView;
    /**
     * Replaced by the response's image list on each load, so it can become null.
     */
    private List<String> imageList = new ArrayList<>();
    // 最大金豆数
    private int maxCoins = 100;
    /**
     * Set once a coin submission succeeds; finishWithResult reads it to decide whether to return
     * RESULT_OK.
     */
    private boolean coinsModified;

    private ImageView markIcon;
    /**
     * not from task
     */
    public static void launchForView(Context context, String actionId, String groupId, String groupStudentNumber, int situation, String teacherMarkScorePercent,
                                     String currentStudentGroupId, String prepareID, boolean stuGroupIsSubmit) {
        // No isFromTask extra is added, so initData leaves it false and the answer loads through
        // the prepare URL. The keys must match the ones read in initData.
        Intent intent = new Intent(context, GroupAnswerContentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupStudentNumber", groupStudentNumber);
        intent.putExtra("teacherMarkScorePercent", teacherMarkScorePercent);
        intent.putExtra("currentStudentGroupId", currentStudentGroupId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("stuGroupIsSubmit", stuGroupIsSubmit);
        intent.putExtra("status", situation);
        context.startActivity(intent);
    }
    
    /**
     * from task
     */
    public static void launchForTask(Context context, String actionId, String groupId, String groupStudentNumber, int situation, String dailyTaskId, String coins, String courseId, String markScorePercent) {
        // The context is cast to Activity, so callers must pass one. For request code 200 a result
        // is set only by finishWithResult, after coins were changed. Coins go under the key
        // getCoins and the task id under dailyTaskID, matching initData.
        Intent intent = new Intent(context, GroupAnswerContentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("dailyTaskID", dailyTaskId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupStudentNumber", groupStudentNumber);
        intent.putExtra("isFromTask", true);
        intent.putExtra("getCoins", coins);
        intent.putExtra("courseId", courseId);
        intent.putExtra("teacherMarkScorePercent", markScorePercent);
        intent.putExtra("status", situation);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_group_answer_content, null);
    }

    @Override
    protected void initData() {
        // Missing extras read as null strings, false booleans and status 0. The view-only and
        // task-only keys are absent in the other mode.
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        prepareId = getIntent().getStringExtra("prepareID");
        groupStudentNumber = getIntent().getStringExtra("groupStudentNumber");
        // 老师对学生的小组作答打分比例
        markScorePercent = getIntent().getStringExtra("teacherMarkScorePercent");
        DebugLog.log("AAA", "teacherMarkScorePercent:"+markScorePercent);
        
        currentStudentGroupId = getIntent().getStringExtra("currentStudentGroupId");
        isGroupSubmitted = getIntent().getBooleanExtra("stuGroupIsSubmit", false);
        status = getIntent().getIntExtra("status", 0);
        isFromTask = getIntent().getBooleanExtra("isFromTask", false);
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        coins = getIntent().getStringExtra("getCoins");
        courseId = getIntent().getStringExtra("courseId");
        // For example, group 3 with 5 students gives the title 3组 (5). The right-hand text opens
        // the member list in onRightClick.
        titleBar.setTitle(groupId + "组 (" + groupStudentNumber + ")");
        titleBar.getRightText().setText("查看组员");
    }

    @Override
    protected void initView() {
        super.initView();
        contentText = (TextView) findViewById(R.id.tv_content);
        markText = (TextView) findViewById(R.id.tv_mark);
        markIcon = (ImageView) findViewById(R.id.iv_mark);
        commentText = (TextView) findViewById(R.id.tv_comment);
        markCommentLayout = (LinearLayout) findViewById(R.id.ll_mark_comment);
        markLayout = (LinearLayout) findViewById(R.id.ll_mark);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        userScoreLayout = (LinearLayout) findViewById(R.id.ll_user_score);
        userScoreText = (TextView) findViewById(R.id.tv_user_score);
        markCoinsLayout = (LinearLayout) findViewById(R.id.ll_mark_coins);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        modifyButton = (TextView) findViewById(R.id.tv_ok_modify);
        coinsEdit = (EditText) findViewById(R.id.et_coins);
        answerImageView = (MultiImageView) findViewById(R.id.miv_img_show);
        // Content parser bound to this activity. onReponseEventBus hands it the answer, and image
        // clicks open its viewer.
        answerHandler = new ContentParser(GroupAnswerContentAct.this);
    }

    @Override
    protected void initListener() {
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text doubles as its mode: 修改金豆 opens the editor prefilled with the
                // current coins, and any other text acts as confirm. refreshView and submitCoins
                // set this text, so they must use the same strings.
                if ("修改金豆".equals(modifyButton.getText().toString())) {
                    editLayout.setVisibility(View.VISIBLE);
                    coinsEdit.setText(coins);
                    modifyButton.setText("确定");
                } else {
                    // An empty box is rejected before any request. Otherwise the loading dialog
                    // opens here and is dismissed in submitCoins' callbacks, with dailyTaskId sent
                    // as the lesson id.
                    if (TextUtils.isEmpty(coinsEdit.getText().toString())) {
                        Toast.makeText(GroupAnswerContentAct.this, "请先设置金豆", Toast.LENGTH_SHORT).show();
                    } else {
                        LoadingDialog.show(context, "请稍候...");
                        submitCoins(dailyTaskId, courseId);
                    }
                }
            }
        });
        
        // A fresh grade dialog is created on each click. lockMarking disables this layout, and a
        // disabled view does not fire this listener.
        markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	           	GroupTaskGradDialogFragment groupTaskGradDialogFragment = new GroupTaskGradDialogFragment();
				groupTaskGradDialogFragment.setOnScoreListener(new GroupTaskGradDialogFragment.OnScoreListener() {
					
					@Override
					public void onScoreSelected(String score) {
						// The score needs the record id from the loaded answer, so a score picked
						// before the first response arrives is dropped.
						if (answerContent == null) {
							return;
						}
						 submitMark(prepareId, groupId, answerContent.getRecordID(), score, actionId, PageExtra.getUid());
					}
				});
				groupTaskGradDialogFragment.show(getSupportFragmentManager(),
						"groupTaskGradDialogFragment");
            }
        });
        
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerContent != null) {
                    GroupTaskCommentListAct.start(GroupAnswerContentAct.this
                            , actionId, groupId, groupStudentNumber, answerContent.getRecordID());
                }
            }
        });

        // 金豆机制：0-100
        coinsEdit.addTextChangedListener(new TextWatcher() {
            int lastStart = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastStart = start;
                // Both corrections below edit the text and call setText, which runs this watcher
                // again on the shortened text.
                if (s != null && s.length() > 0) {
                    // Only a zero typed at position 0 is removed. Typing 0 into an empty box
                    // leaves it empty, and typing 0 in front of 7 gives 7 again.
                    String firstOne = s.length() == 1 ? s.toString() : s.toString().substring(0, 1);
                    // 如果以0开头并且在首位，就删掉第一位
                    if (firstOne.equals("0") && start == 0) {
                        Editable add = coinsEdit.getText().delete(0, 1);
                        coinsEdit.setText(add);
                    } else {
                        try {
                            int intVal = 0;
                            if (s.length() > 0) {
                                // The whole text is parsed, not just the new character. Text that
                                // is not an int throws, is only printed, and is left in the box.
                                intVal = Integer.parseInt(s.toString());
                                // 超过最大金豆数，删除当前输入的字符
                                if (intVal > maxCoins) {
                                    // Only the one character at the edit position goes, and the
                                    // cursor moves to the end. For example, typing 1 after 10
                                    // gives 101, which is over 100, so index 2 is deleted and 10
                                    // remains.
                                    Editable add = coinsEdit.getText().delete(start,
                                            start + 1);
                                    coinsEdit.setText(add);
                                    coinsEdit.setSelection(add.length());
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end whenever the text is a number no greater than
                // maxCoins; empty text is left alone.
                try {
                    int intVal = 0;
                    if (s.length() > 0) {
                        intVal = Integer.parseInt(s.toString());
                        if (intVal <= maxCoins) {
                            int selectionEnd = coinsEdit.getText().toString()
                                    .length();
                            coinsEdit.setSelection(selectionEnd);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is checked, so any returned intent rewrites the comment label, showing 0
        // when commentCount is missing. A null intent keeps the old label.
        if (data != null) {
            int commentCount = data.getIntExtra("commentCount", 0);
            commentText.setText("评论" + "(" + commentCount + ")");
        }
    }

    @Override
    protected void refreshView() {
        // In status 2, a student on their own group sees marking locked, and a student whose own
        // group has not submitted sees no mark button; in all other cases isScoreMarkable decides.
        // Status values other than 2 and 3 leave these rows as the layout defines them.
        if (2 == status) {
            markCommentLayout.setVisibility(View.VISIBLE);
            if (!PageExtra.isTeacher() && currentStudentGroupId != null && currentStudentGroupId.equals(groupId)) {
                // 学生查看本组作答，不能打分
                lockMarking();
                commentLayout.setVisibility(View.VISIBLE);
            } else if (!PageExtra.isTeacher() && !isGroupSubmitted) {
                markLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            } else if (isScoreMarkable(markScorePercent)) {
                // This is the same key that submitMark passes to saveMarkScore, so a score given
                // earlier on this device shows as already marked.
                String score = CountdownUtil.getMarkScore(PageExtra.getUid(), prepareId, actionId, groupId);
                if (StringUtil.isNotEmpty(score)) {
                    // 已打过分，显示分数
                    markText.setText("已评分(" + score + ")");
                    markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);
                    markLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    markLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                markLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
        } else if (3 == status) {
            // In status 3, students get no mark button. Teachers get one, then lose it again if
            // the percent does not allow marking.
            if (!PageExtra.isTeacher()) {
                markCommentLayout.setVisibility(View.VISIBLE);
                markLayout.setVisibility(View.GONE);
                commentText.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
            } else {
                markCommentLayout.setVisibility(View.VISIBLE);
                markLayout.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                if (isScoreMarkable(markScorePercent)) {
                    String score = CountdownUtil.getMarkScore(PageExtra.getUid(), prepareId, actionId, groupId);
                    if (StringUtil.isNotEmpty(score)) {
                        // 已打过分，显示分数
                        markText.setText("已评分(" + score + ")");
                        markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        markLayout.setVisibility(View.VISIBLE);
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    markLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        
        // Task mode hides the mark and comment row, whatever the status branches above set, and
        // shows the coins instead.
        if (isFromTask) {
            userScoreText.setText(coins + "金豆");
            markCommentLayout.setVisibility(View.GONE);

            // Only a teacher in the submit phase gets the coin row. More than 0 coins shows the
            // value with a 修改金豆 button and a closed editor; 0 or empty opens the editor with 确定.
            if (ResponseCodeChecker.isSubmitPhase(status)
            		&& PageExtra.isTeacher()) {
                markCoinsLayout.setVisibility(View.VISIBLE);
                // A non-numeric coins string throws here: the coin row stays visible, but the
                // editor and button are not set.
                try {
                	if (TextUtils.isEmpty(coins)) {
                		groupCoins = 0;
                	} else {
                		groupCoins = Integer.valueOf(coins);
                	}
                    // 老师已经添加金豆了
                    if (groupCoins > 0) {
                        userScoreText.setText(groupCoins + "金豆");
                        DebugLog.log("AAA", "367+groupCoinsInt" + groupCoins);
                        editLayout.setVisibility(View.GONE);
                        modifyButton.setText("修改金豆");
                    } else {
                    	DebugLog.log("AAA", "371+groupCoinsInt" + groupCoins);
                        editLayout.setVisibility(View.VISIBLE);
                        modifyButton.setText("确定");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The load runs on every refresh, and its callbacks dismiss this dialog.
        LoadingDialog.show(this, "加载中");
        loadAnswerContent(groupId, actionId, PageExtra.getUid(), prepareId);
    }

    /**
     * Teachers may mark unless the percent is 0, and students unless it is 100. For example, 30
     * allows both, 100 only the teacher, and 0 only students. A null or unparseable value throws,
     * is caught, and returns false.
     */
    private boolean isScoreMarkable(String markScorePercent) {
        float percent = 0f;
        try {
            percent = Float.parseFloat(markScorePercent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (PageExtra.isTeacher()) {
            // 老师
            return percent != 0f;
        } else {
            return percent != 100f;
        }
    }

    /**
     * Greys and disables the mark views but does not hide them; nothing in this class enables them
     * again.
     */
    private void lockMarking() {
        markText.setEnabled(false);
        markLayout.setEnabled(false);
        markText.setTextColor(getResources().getColor(R.color.cccccc));
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back finishes only through finishWithResult, which sets the
        // result before finishing.
        finishWithResult();
    }

    @Override
    protected void onRightClick() {
        // dailyTaskId is null in view mode. The current status is passed on, and a socket message
        // may have raised it to 3.
        super.onRightClick();
        // 查看组员
        GroupStudentListAct.startWithStatus(this, actionId, groupId, dailyTaskId, status);

    }

    /**
     * The request uses the passed ids, while the cache and reload below use the fields; the grade
     * dialog fills the passed ids from those same fields.
     */
    private void submitMark(String prepareID, String groupNo, String recordID, final String score, String actionID, String userID) {
        Map params = new ActionUrlBuilder().buildSubmitMarkParams(prepareID, groupNo, recordID, score, actionID, userID);
        RequestHelper.post(new ActionUrlBuilder().buildSubmitMarkUrl(), params, new RequestHelper.HttpCallback() {
			
			@Override
			public void onSuccess(final String res) {
				// The label and icon change on any HTTP success, before the response body is
				// parsed.
				markText.setText("已评分(" + score + ")");
				markIcon.setImageResource(R.drawable.fenzurenwu_ic_marked);
				// The score is cached locally once the request succeeds, so refreshView
				// can show "已评分" on the next visit.
				CountdownUtil.saveMarkScore(PageExtra.getUid(), prepareId, actionId, groupId, score);
				// Parsing, posting the common response and reloading the answer all run off the
				// main thread. A JsonSyntaxException skips both the reload and the socket message.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							GsonCommonRes gsonCommonRes = GsonCommonRes.fromJson(res);
	                        EventPoster.post(gsonCommonRes);
	                        
	                        loadAnswerContent(groupId, actionId, PageExtra.getUid(), prepareId);
							// Only students broadcast the mark over the socket, using the message
							// body from the response.
							if (!PageExtra.isTeacher()) {
								ActionStateSender.sendSocketMessage(
										gsonCommonRes.getMessageBody(),
										"学生进行打分");
	                        }
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			
			@Override
			public void onFailure() {
				Toast.makeText(GroupAnswerContentAct.this, "打分失败", Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    private void loadAnswerContent(String groupId, String actionId, String userID, String prepareID) {
    	String url;
    	// Task mode requests by dailyTaskId and view mode by prepareID, so each mode relies on the
    	// id its launcher supplied.
    	if (isFromTask) {
    		url = new ActionUrlBuilder().buildTaskAnswerUrl(groupId, actionId, userID, dailyTaskId);
    	} else {
    		url = new ActionUrlBuilder().buildAnswerUrl(groupId, actionId, userID, prepareID);
    	}
		RequestHelper.request(url, new RequestHelper.HttpCallback() {

			@Override
			public void onSuccess(final String res) {
				// The dialog is dismissed and the response parsed on a worker thread; the parsed
				// object reaches onReponseEventBus through the event bus.
				new Thread(new Runnable() {

					@Override
					public void run() {
						LoadingDialog.dismiss(GroupAnswerContentAct.this);
						GsonGTGetGroupAnswerContent gsonContent = new GsonParser()
								.parse(res,
										GsonGTGetGroupAnswerContent.class);
						EventPoster.post(gsonContent);
					}
				}).start();
			}

			@Override
			public void onFailure() {
				// On failure only the dialog closes and answerContent keeps its old value, so
				// after a failed first load the mark and comment clicks stay inert.
				LoadingDialog.dismiss(GroupAnswerContentAct.this);
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent answerContent) {
        // Storing the response is what enables the mark and comment clicks.
        this.answerContent = answerContent;

        String content = this.answerContent.getUserAnswer();
        LogUtil.log("Content" + content);
        // The parser runs only when the answer has content, yet contentText is still set from the
        // raw answer below.
        if (ContentParser.hasContent(content)) {
            answerHandler.handle(this.answerContent);
        }
        imageList = this.answerContent.answerImg;
        // Images show only for a non-empty list. A click opens the viewer at that position over
        // the same list.
        if (null != imageList && imageList.size() > 0) {
            answerImageView.setVisibility(View.VISIBLE);
            answerImageView.setList(imageList);
            answerImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    answerHandler.showImages(imageList, position);
                }
            });
        }else {
            answerImageView.setVisibility(View.GONE);
        }

        contentText.setText(this.answerContent.getUserAnswer());

        if (3 == status) {
        	userScoreLayout.setVisibility(View.VISIBLE);
            if(!isFromTask){
            	// An empty score or the literal text null is shown as 0分. In task mode the coins
            	// text from refreshView stays.
            	if(StringUtil.isNotEmpty(answerContent.getUserScore()) && !"null".equals(answerContent.getUserScore())) {
            		userScoreText.setText(answerContent.getUserScore() + "分");
            	} else {
            		userScoreText.setText("0分");
            	}
            }
        } else if (2 == status && currentStudentGroupId != null && currentStudentGroupId.equals(groupId)) {
            lockMarking();
        }
        // The comment count comes from the record count and shows 0 when empty.
        if (TextUtils.isEmpty(answerContent.getRecordNum())) {
            commentText.setText("评论(" + 0 + ")");
        } else {
            commentText.setText("评论(" + answerContent.getRecordNum() + ")");
        }
    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg event) {
        // This toast appears for every group message, before any check that the message belongs to
        // this action.
        ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        SocketActionStateMsg socketMsg = SocketActionStateMsg.checkMsgTypeIsThis(event.getContent(), actionId);
        // State 0 for this action moves the page to status 3 and locks marking. refreshView is not
        // rerun, so other rows change only where the new status is read later, such as the next
        // answer load.
        if (socketMsg != null && "0".equals(socketMsg.getState())) {
            status = 3;
            lockMarking();
        }
    }

    /**
     * Builds a one-element array holding the typed text as a string; for example, 20 for group 3
     * gives [{"coins":"20","groupNo":"3"}]. A JSONException leaves the array empty.
     */
    private JSONArray buildCoinsJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("coins", coinsEdit.getText().toString());
            json.put("groupNo", groupId);
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private void submitCoins(String lessonId, String courseId) {
        // The course id from launchForTask is resolved to its cware id for the request parameters.
        String cwareId = CourseUtils.findCourseById(courseId).getCwareID();
        PrepareRequest req = new PrepareRequest();
        Map<String, String> params = req.buildParams(PageExtra.getUid(), lessonId, cwareId, buildCoinsJson().toString(), "1", "2");
        RequestHelper.post(new PrepareRequest().buildUrl(), params, new RequestHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String res) {
				// This callback parses the response and updates views directly, without a worker
				// thread.
				GsonCommonRes gsonCommonRes = new GsonParser().parse(res,
	                    GsonCommonRes.class);
	            LoadingDialog.dismiss(context);
	            if (ResponseCodeChecker.isSuccess(gsonCommonRes.getCode())) {
	                Toast.makeText(context, "打分成功", Toast.LENGTH_SHORT).show();
	                // On a success code the flag for finishWithResult is set, the editor closes,
	                // and coins takes the typed value, so the next 修改金豆 prefills it.
	                coinsModified = true;
	                DebugLog.log("AAA", "630+gsonCommonRes.getCode()" + gsonCommonRes.getCode());
	                editLayout.setVisibility(View.GONE);
	                modifyButton.setText("修改金豆");
	                userScoreText.setText(coinsEdit.getText().toString() + "金豆");
	                coins = coinsEdit.getText().toString();
	            } else {
	                Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
	            }
			}
			
			@Override
			public void onFailure() {
				LoadingDialog.dismiss(context);
	            Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
			}
		});
    }

    private void finishWithResult() {
        // Without a coin change no result is set, so the caller of launchForTask sees the default
        // canceled result.
        if (coinsModified) {
            Intent intent = new Intent();
            intent.putExtra("isModifyGroupCoins", true);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
