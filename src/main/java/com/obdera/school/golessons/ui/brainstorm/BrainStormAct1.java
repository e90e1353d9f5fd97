/*
 * Shows one brainstorm activity, chosen by the actionId extra, with its topic, a countdown and the
 * list of student posts, and lets the user praise or pin posts. Each HTTP response is parsed on a
 * new background thread and passed through EventPoster to a @Subscriber method of this class,
 * which updates the views. Each request is therefore paired with a subscriber, matched either by
 * tag or by the parsed type. Socket GroupMsg events trigger answer reloads, score-count refetches
 * and, for teachers, status changes. The actionStatus field decides the title-bar button, the
 * refresh button and the timer. In marking mode, teachers type a coin count for each post, and
 * these counts are collected in studentCoins.
 */
package com.obdera.school.golessons.ui.brainstorm;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.widget.ProgressDialogUtil;
import com.obdera.frame.log.AppLogger;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.StormStudentPost;
import com.obdera.school.golessons.entity.gson.GsonActionStatusChange;
import com.obdera.school.golessons.entity.gson.GsonBrainStormAllUserAnswer;
import com.obdera.school.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.school.golessons.entity.gson.GsonBrainStormScoreNumber;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormPraiseStuAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStickStuAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStuSortAnswerMsg;
import com.obdera.school.golessons.entity.socket.SocketBrainStormStuSubmitAnswerMsg;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.widget.ActionRefreshView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.StudentCoinsEvent;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.squareup.picasso.Picasso;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class BrainStormAct1 extends BaseUIActivity {
	public static final String TAG = BrainStormAct1.class.getSimpleName();
	private TextView studentNumberView;
	private ImageView iconView;
	private ExpandTextView contentView;
	private SupportAntiChronometer timer;
	/**
	 * Status code taken from the intent and changed later by socket messages. switchToOngoing,
	 * switchToPartake and switchToEnded set 1, 2 and 3, and 0 is the default when no extra is
	 * given.
	 */
	private int actionStatus = 0;
	private RecyclerView recyclerView;
	/**
	 * The list currently handed to postAdapter; showPosts replaces it on each non-empty reload.
	 */
	private ArrayList<StormStudentPost> posts;
	private StormPostAdapter postAdapter;
	/**
	 * Views of the most recently tapped heart row, captured on click and read later by
	 * eventBusUpdateHeartUI. A second tap before the first response arrives therefore sends the
	 * pending update to the newer row.
	 */
	private ImageView heartIconView;
	private TextView heartCountView;
	/**
	 * Pin label of the most recently tapped row, rewritten by eventBusUpdateStickUI when a stick
	 * request succeeds.
	 */
	private TextView stickView;
	/**
	 * Set by switchToOngoing and cleared by the detail subscriber, which then redraws the title
	 * button for the new status.
	 */
	private boolean pendingStatusUpdate = false;
	private TextView statusView;
	private ActionRefreshView refreshView;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout markProgressLayout;
	private LinearLayout submitProgressLayout;
	private TextView submitNumberView;
	private String prepareId;
	private String actionId;
	private String serverCurrentTime;
	private String taskId;
	private String courseId;
	private boolean isMarked;
	private boolean canSetCoins;
	private boolean isMarking;

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.act_brain_storm1, null);
	}

	@Override
	protected void initData() {
		actionId = getIntent().getStringExtra("actionId");
		prepareId = getIntent().getStringExtra("prepareID");
		serverCurrentTime = getIntent().getStringExtra("serverCurrentTime");
		actionStatus = getIntent().getIntExtra("actionStatus", 0);
		// An empty actionId finishes the screen, but finish() does not return, so the remaining
		// extras below are still read.
		if (TextUtils.isEmpty(actionId)) {
			Toast.makeText(this, "活动ID无效，不能为空", Toast.LENGTH_SHORT).show();
			finish();
		}
        titleBar.setTitle("头脑风暴");
        TextView bt = titleBar.getRightText();
		bt.setText("开始");
        taskId = getIntent().getStringExtra("taskId");
        courseId = getIntent().getStringExtra("courseId");
        isMarked = getIntent().getBooleanExtra("isMarked",false);
        // Coin editing needs three things: a teacher, the setCoins extra and status 3. isMarking
        // adds that coins were not yet saved. For example, a teacher opening a status-3 activity
        // with setCoins true and isMarked false gets isMarking true and editable coin fields.
        canSetCoins = PageExtra.isTeacher() && getIntent().getBooleanExtra("setCoins", false)
                && (actionStatus == 3);
        isMarking = canSetCoins && !isMarked;
	}

	private ArrayList<StormStudentPost> convertToPosts(
			GsonBrainStormAllUserAnswer answer) {
		// Returns an empty list when the response has no answers; showPosts ignores such a list
		// and keeps the previous rows.
		ArrayList<StormStudentPost> temp = new ArrayList<StormStudentPost>();
		if (ListUtil.isNotEmpty(answer.getAnswerList())) {
			for (GsonBrainStormAllUserAnswer.AnswerListEntity entity : answer.getAnswerList()) {
				StormStudentPost post = new StormStudentPost();
				// Only the string "1" counts as set; null or any other value clears the flag.
				if ("1".equals(entity.getCheckTop())) {
					post.setStick(true);
				} else {
					post.setStick(false);
				}
				if ("1".equals(entity.getCheckLike())) {
					post.setPraised(true);
				} else {
					post.setPraised(false);
				}
				// Counts and coin values are parsed as decimal integers. A non-numeric string
				// throws NumberFormatException out of this method and out of the answer subscriber
				// that calls it.
				post.setHeartNumber(Integer.valueOf(entity.getCountLike()));
				post.setPostContent(entity.getUserAnswer());
				post.setStudentName(entity.getFullname());
				post.setRecordID(entity.getRecordID());
                post.setStudentId(entity.getStudentID());
                // setCoins carries the assigned coins and getCoins the default offered.
                // bindCoinsEditor shows the first once the activity is marked and the second
                // before that.
                post.setCoins(Integer.parseInt(entity.getSetCoins()));
                post.setMoren_coins(Integer.parseInt(entity.getGetCoins()));
				temp.add(post);
			}
		}
		return temp;
	}

	@Override
	protected void initView() {
		super.initView();
		contentView = (ExpandTextView) findViewById(R.id.view_expand_textview);
		timer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
		markProgressLayout = (LinearLayout) findViewById(R.id.ll_mark_progress);
		studentNumberView = (TextView) findViewById(R.id.tv_submit_student_number);
		submitProgressLayout = (LinearLayout) findViewById(R.id.ll_submit_progress);
		submitNumberView = (TextView) findViewById(R.id.tv_submit_number);
		statusView = (TextView) findViewById(R.id.tv_task_action_status);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		recyclerView = (RecyclerView) findViewById(R.id.rv_student_paper);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
		// A one-column grid, so posts stack as a single list.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
		recyclerView.setLayoutManager(layoutManager);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
		refreshLayout.setColorSchemeResources(android.R.color.darker_gray,
				android.R.color.holo_red_light, android.R.color.darker_gray,
				android.R.color.holo_red_light);
		refreshView = (ActionRefreshView) findViewById(R.id.ll_refresh);
        // In marking mode the topic content is hidden.
        if (isMarking) {
            contentView.setContentVisibility(false);
        }
	}

	@Override
	protected void initListener() {
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manual refresh acts only in status 1 or 2; a tap in any other status is
				// ignored.
				if (actionStatus == 1 || actionStatus == 2) {
					ProgressDialogUtil.show(context,
							"刷新中...");
					if (handler == null) {
						handler = new Handler();
					}
					// After a 500 ms delay, both the score count and the answer list are
					// refetched, and their subscribers dismiss the progress dialog.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							fetchScoreNumber(actionId, prepareId);
							refreshAnswers();
						}
					}, 500);
				}
			}
		});
		timer.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {

			@Override
			public void onTimeComplete() {
				// Reaching zero only shows a toast; actionStatus is not changed here.
				Toast.makeText(BrainStormAct1.this, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTick(long leftTime) {

			}
		});
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshAnswers();
					}
				});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Once the list is scrolled, the top of the first visible child is below zero.
				// Pull-to-refresh is enabled only when the list is at its top, and an empty list
				// counts as being at the top.
				int topRowVerticalPosition = (recyclerView == null || recyclerView
						.getChildCount() == 0) ? 0
						: recyclerView.getChildAt(0).getTop();
				refreshLayout.setEnabled(topRowVerticalPosition >= 0);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		recyclerView.addOnItemTouchListener(new SimpleClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseQuickAdapter,
					View view, int position) {
                // position indexes the adapter data, which is the posts list set by showPosts.
                StormStudentPost post = (StormStudentPost) postAdapter.getData().get(position);
				switch (view.getId()) {
				case R.id.ll_heart:
					ProgressDialogUtil.show(context,
							"加载中...");
					heartCountView = (TextView) view.findViewById(R.id.tv_heart);
					heartIconView = (ImageView) view.findViewById(R.id.iv_heart);
					// The request asks for the opposite of the current state: "0" withdraws a
					// praise and "1" adds one. The post's own flag is not changed here; the
					// reloaded list brings the new state.
					if (post.isPraised()) {
						sendPraise(post.getRecordID(), PageExtra.getUid(), "0");
					} else {
						sendPraise(post.getRecordID(), PageExtra.getUid(), "1");
					}
					break;
				case R.id.tv_stick:
					ProgressDialogUtil.show(context,
							"加载中...");
					// The tapped view itself is the pin label kept for eventBusUpdateStickUI.
					stickView = (TextView) view;
					if (post.isStick()) {
						sendStick("0", post.getRecordID(), PageExtra.getUid());
					} else {
						sendStick("1", post.getRecordID(), PageExtra.getUid());
					}
					break;
				}
			}

			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter,
					View view, int position) {
                // Tapping a row opens the full post only outside marking mode.
                if (!isMarking) {
                    final StormStudentPost post = (StormStudentPost) postAdapter.getData().get(position);
                    BrainStormTopicDetailAct.start(context, post.getStudentName(),
                            post.getPostContent());
                }
            }

			@Override
			public void onItemLongClick(BaseQuickAdapter baseQuickAdapter,
					View view, int i) {
			}

			@Override
			public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter,
					View view, int i) {
			}
		});
	}

	/**
	 * Immediate reload of the answer list, with no debounce.
	 */
	private void refreshAnswers() {
		loadAnswers(false);
	}

	/**
	 * With changed true, the fetch is debounced: every pending callback on the handler is dropped
	 * and a single fetch is posted 2000 ms later. Three socket notices 500 ms apart thus cause one
	 * fetch, 2 s after the last. Dropping all callbacks also cancels a pending 500 ms manual
	 * refresh.
	 */
	private void loadAnswers(boolean changed) {
		if (handler == null) {
			handler = new Handler();
		}
		if (changed) {
			// 取消尚未执行的获取，延时后重新获取答案列表
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchUserAnswers(actionId, prepareId, PageExtra.getUid());
				}
			}, 2000);
		} else {
			fetchUserAnswers(actionId, prepareId, PageExtra.getUid());
		}
	}

	/**
	 * Only a TextView target changes; a stickStatus of "1" shows the pinned label and any other
	 * value shows the unpinned one.
	 */
	private void setStickText(final View stickView, String stickStatus) {
		if (stickView instanceof TextView) {
			TextView tv = (TextView) stickView;
			if ("1".equals(stickStatus)) {
				tv.setText("已置顶");
			} else {
				tv.setText("置顶");
			}
		}
	}

	/**
	 * Adjusts the displayed count locally rather than waiting for the reload. With "3" shown,
	 * status "1" gives 4 and the filled icon, and any other status gives 2 and the outline icon.
	 * An empty count is read as 0. If either view is null or of another type, nothing changes.
	 */
	private void updateHeart(final View heartIconView,
							 final View heartCountView, String heartStatus) {
		if (heartCountView instanceof TextView
				&& heartIconView instanceof ImageView) {
			TextView tvHeartCount = (TextView) heartCountView;
			ImageView ivHeartIcon = (ImageView) heartIconView;
			String temp = tvHeartCount.getText().toString();
			if (TextUtils.isEmpty(temp)) {
				temp = "0";
			}
			int heartNumber = Integer.parseInt(temp);

			if ("1".equals(heartStatus)) {
				// 点赞，数加1
				heartNumber++;
				tvHeartCount.setText("" + heartNumber);
				ivHeartIcon.setImageResource(R.drawable.xueshengduan_like2);
			} else {
				// 取消点赞，数减1
				heartNumber--;
				tvHeartCount.setText("" + heartNumber);
				ivHeartIcon.setImageResource(R.drawable.xueshengduan_like);
			}
		}
	}

	@Override
	protected void loadData() {
        // The submission counter is shown only for activities with a taskId.
        if(StringUtil.isNotEmpty(taskId)) {
            submitProgressLayout.setVisibility(View.VISIBLE);
        } else {
            submitProgressLayout.setVisibility(View.GONE);
        }
		// The button and refresh state come from the launch status before any network data
		// arrives; status 2 also swaps the timer for the mark progress.
		updateActionButton(actionStatus);
		updateRefreshVisibility(actionStatus);
		if (actionStatus == 2) {
			markProgressLayout.setVisibility(View.VISIBLE);
			timer.setVisibility(View.GONE);
		}
		// Detail and answers are requested in parallel, and their subscribers fill the header and
		// the list independently.
		fetchActionDetail(actionId, prepareId);
		refreshAnswers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
        // The right button opens the participation list with the current status; for students in
        // status 3, updateActionButton has already disabled it.
        LessonActionPartakeStudentAct.start(BrainStormAct1.this, actionId,
                "1", actionStatus, prepareId);
	}

	/**
	 * A null or empty list leaves the current rows unchanged. The first non-empty result creates
	 * the adapter and swaps the placeholder image for the list. Later results reuse the adapter
	 * through setNewData, unless the previous list holds more items than the adapter reports; in
	 * that case a new adapter is attached.
	 */
	private void showPosts(final ArrayList<StormStudentPost> neoPosts) {
		if (!ListUtil.isEmpty(neoPosts)) {
			if (postAdapter == null) {
				posts = neoPosts;
				postAdapter = new StormPostAdapter(posts);
				recyclerView.setAdapter(postAdapter);
				recyclerView.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.GONE);
			} else {
				if (posts.size() > postAdapter.getItemCount()) {
					posts = neoPosts;
					postAdapter = new StormPostAdapter(posts);
					recyclerView.setAdapter(postAdapter);
				} else {
					posts = neoPosts;
					postAdapter.setNewData(posts);
				}
			}
		}
	}

	/**
	 * Much of the branching splits on this. Without a task, the screen runs the countdown, shows
	 * score counts and broadcasts over the socket. With a task, it shows submission counts and the
	 * task status text.
	 */
	private boolean hasNoTask() {
		return TextUtils.isEmpty(taskId);
	}

	/**
	 * In status 1 with a task, the status text is set and teachers get the participation label;
	 * without a task, the end-activity label is shown. Status 3 disables the button for students.
	 * Unknown codes fall back to the start label.
	 */
	private void updateActionButton(int status) {
		switch (status) {
		case 0:
			titleBar.getRightText().setText("开始");
			break;
		case 1:
			if (!hasNoTask()) {
				statusView.setText("任务进行中");
                if (PageExtra.isTeacher()) {
					titleBar.getRightText().setText("参与情况");
				}
			} else {
				titleBar.getRightText().setText("结束活动");
			}
			break;
		case 2:
			titleBar.getRightText().setText("参与情况");
			break;
		case 3:
            if (PageExtra.isTeacher()) {
				titleBar.getRightText().setText("参与情况");
			} else {
				titleBar.getRightText().setText("已结束");
				titleBar.getRightText().setEnabled(false);
			}
            if (StringUtil.isNotEmpty(taskId)) {
                statusView.setText("任务已结束");
            }
			break;
		default:
			titleBar.getRightText().setText("开始");
			break;
		}
	}

	/**
	 * Reached when a socket state of "2" arrives.
	 */
	private void switchToPartake() {
		actionStatus = 2;
		applyStatus(actionStatus);
	}

	/**
	 * A socket state of "0" maps to status 3, not to 0.
	 */
	private void switchToEnded() {
		actionStatus = 3;
		applyStatus(actionStatus);
	}

	/**
	 * Status 2 and unknown codes leave the refresh button as it was. Status 1 shows it only when
	 * there is no task.
	 */
	private void updateRefreshVisibility(int status) {
		switch (status) {
		case 0:
			refreshView.setVisibility(View.GONE);
			break;
		case 1:
			if (!hasNoTask()) {
				refreshView.setVisibility(View.GONE);
			} else {
				refreshView.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			refreshView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Status 2 shows the mark progress and the list, then reloads answers. Status 3 stores the
	 * state in AppPreferences under the key built from "2" and actionId, which onRestart reads
	 * back.
	 */
	private void applyStatus(int status) {
		// The title button is updated first for every status; codes other than 2 and 3 only get
		// that update.
		updateActionButton(status);
		switch (status) {
		case 2:
			timer.setVisibility(View.GONE);
			markProgressLayout.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			refreshAnswers();
			break;
		case 3:
			refreshView.setVisibility(View.GONE);
			updateRefreshVisibility(status);
			markProgressLayout.setVisibility(View.GONE);
			// Deletes the stored status under the key built from "2" and actionId. onRestart then
			// finds no value for this activity and keeps the current status.
			AppPreferences
					.getInstance()
					.removeKey(ResponseCodeChecker.buildKey("2",
							actionId));
			break;
		}
	}

	/**
	 * The response is posted twice. It always goes under "brain_storm_praise", which triggers the
	 * toast, reload and socket broadcast. Only on a success code does it also go under
	 * "tag_update_heart_ui" with the requested state, so the tapped row updates at once. A JSON
	 * syntax error posts nothing.
	 */
	private void sendPraise(String recordID, String userID, final String praise) {
		Map<String,String> parms = new ActionUrlBuilder().getPraiseParams(userID, recordID, praise);
		RequestHelper.post(new ActionUrlBuilder().getPraiseUrl(),parms,
				new RequestHelper.HttpCallback() {

					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									GsonCommonRes res = GsonCommonRes.fromJson(response);
									EventPoster.post(res, "brain_storm_praise");
									if (ResponseCodeChecker.isSuccess(res.getCode())) {
										EventPoster.post(praise, "tag_update_heart_ui");
									}
								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onFailure() {
						AppLogger.info(TAG, "onErrorResponse: ");
					}
				});
	}

	@Subscriber(tag = "brain_storm_praise")
	private void onReponseEventBusFromPraise(GsonCommonRes res) {
		// This reload ends in the answer subscriber, which dismisses the progress dialog shown at
		// tap time.
		loadAnswers(false);

		Toast.makeText(BrainStormAct1.this, res.getMsg(),
				Toast.LENGTH_SHORT).show();
		sendSocketMessage(res.getMessageBody(),
				"头脑风暴-点赞/取消点赞 帖子");
	}

	@Subscriber(tag = "tag_update_heart_ui")
	private void eventBusUpdateHeartUI(String praiseStatus) {
		updateHeart(heartIconView, heartCountView, praiseStatus);
	}

	/**
	 * Follows the same two-post pattern as sendPraise: the result always goes out for toast and
	 * reload, and the requested state goes out only on success.
	 */
	private void sendStick(final String stick, String recordId, String userId) {
		Map<String,String> parms = new ActionUrlBuilder().getStickParams(stick, recordId, userId);
		RequestHelper.post(new ActionUrlBuilder().getStickUrl(),parms,new RequestHelper.HttpCallback(){

			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							GsonCommonRes res = GsonCommonRes.fromJson(response);
							EventPoster.post(res, "tag_brain_storm_stick_user_answer");
							if (ResponseCodeChecker.isSuccess(res.getCode())) {
								EventPoster.post(stick, "tag_update_stick_ui");
							}
						} catch (JsonSyntaxException e1) {
							e1.printStackTrace();
						}
					}
				}).start();
			}

			@Override
			public void onFailure() {
				AppLogger.info(TAG, "onErrorResponse: ");
			}
		});
	}

	@Subscriber(tag = "tag_brain_storm_stick_user_answer")
	private void onReponseEventBusFromStick(GsonCommonRes res) {
		loadAnswers(false);
		Toast.makeText(BrainStormAct1.this, res.getMsg(),
				Toast.LENGTH_SHORT).show();
		sendSocketMessage(res.getMessageBody(),
				"头脑风暴-置顶/取消置顶 帖子");
	}

	/**
	 * Relays the server's message body over the socket only for activities without a task.
	 */
	private void sendSocketMessage(String messageBody, String type) {
		if (hasNoTask()) {
			ActionStateSender.sendSocketMessage(messageBody, type);
		}
	}

	@Subscriber(tag = "tag_update_stick_ui")
	private void eventBusUpdateStickUI(String stickStatus) {
		setStickText(stickView, stickStatus);
	}

	/**
	 * The list goes to the "tag_get_useranswer_list" subscriber. A parse error on the worker
	 * thread posts no event, so the spinner and dialog are cleared there on the UI thread instead.
	 */
	private void fetchUserAnswers(String actionId, String prepareId,
			String userId) {
		AppLogger.info(TAG, "getBrainStormUserAnswerList: 获取头脑风暴学生提交的帖子列表");
		RequestHelper.request(new ActionUrlBuilder().getUserAnswerListUrl(
                actionId, prepareId, userId),
				new RequestHelper.HttpCallback() {

					@Override
					public void onSuccess(final String response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GsonParser parser = new GsonParser();
								try {
									GsonBrainStormAllUserAnswer answer = parser.parse(
											response,
											GsonBrainStormAllUserAnswer.class);
									EventPoster
											.post(answer, "tag_get_useranswer_list");
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									BrainStormAct1.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											refreshLayout.setRefreshing(false);
											ProgressDialogUtil.dismiss(context);
										}
									});
								}
							}
						}).start();
					}

					@Override
					public void onFailure() {
						AppLogger.info(TAG, "onErrorResponse: ");
						// On failure no event is posted, so the spinner and dialog are cleared
						// directly.
						refreshLayout.setRefreshing(false);
						ProgressDialogUtil.dismiss(context);
					}
				});
	}

	@Subscriber(tag = "tag_get_useranswer_list")
	private void onReponseEventBus(GsonBrainStormAllUserAnswer answer) {
        LogUtil.log("---" + answer.toString());
		ProgressDialogUtil.dismiss(context);
		// Without a task, the header shows scored students over class students, for example 12/40.
		// With a task, the submission counter shows submitted students over class students.
		if (hasNoTask()) {
            studentNumberView.setText(answer.getScoreStudentNum() + "/"
                    + answer.getClassStudentNum());
		} else {
			submitNumberView.setText("已提交人数 " + answer.getSubStudentNum() + "/"
					+ answer.getClassStudentNum());
		}
        refreshLayout.setRefreshing(false);
        hideLoading();
		showPosts(convertToPosts(answer));
	}

	private void fetchActionDetail(String actionId, String prepareId) {
        Log.e("---",actionId+"--"+prepareId);
		String url = new ActionUrlBuilder().getDetailUrl(actionId, prepareId);
        LogUtil.log("---"+url);
        RequestHelper.request(url,new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GsonBrainStormDetail res = new GsonParser()
                                    .parse(response, GsonBrainStormDetail.class);
                            // Posted without a tag, so it reaches the subscriber whose parameter
                            // is GsonBrainStormDetail.
                            EventPoster.post(res);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            @Override
            public void onFailure() {
                AppLogger.info(TAG, "onErrorResponse: ");
                ProgressDialogUtil.dismiss(context);
            }
        });

	}

	@Subscriber
	private void onReponseEventBus(GsonBrainStormDetail detail) {
        ProgressDialogUtil.dismiss(this);
        AppLogger.debug("---",detail.toString());
		// A non-success code shows a toast and closes the screen.
		if (ResponseCodeChecker.isSuccess(detail.getCode())) {
			contentView.setTitle(detail.getBrainstromInfo().getTheme());
			contentView.setContent(detail.getBrainstromInfo()
					.getInstructions());
			try {
				if (!TextUtils.isEmpty(detail.getBrainstromInfo().getImgUrl())) {
					Picasso.with(context)
							.load(detail.getBrainstromInfo().getImgUrl())
							.fit()
							.centerCrop()
							.placeholder(R.drawable.def_nan)
							.error(R.drawable.def_nan)
							.into(iconView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Kept for onRestart, which restarts the countdown from these two values.
			beginTime = detail.getBrainstromInfo()
					.getBeginTime();
			limitMinute = detail.getBrainstromInfo()
					.getLimitMinute();
			// The button update deferred by switchToOngoing runs here, once the new detail has
			// arrived.
			if (pendingStatusUpdate) {
				pendingStatusUpdate = false;
				updateActionButton(actionStatus);
			}
			// Only activities without a task run the countdown, fed with the begin time, the limit
			// and the current status.
			if (hasNoTask()) {
				CountdownUtil.startCountdown(beginTime,
					limitMinute, actionStatus, timer, null);
			}
		} else {
			Toast.makeText(this, "获取活动详情失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * The parsed result goes untagged to the GsonBrainStormScoreNumber subscriber, which dismisses
	 * the dialog and rewrites the scored/class counter.
	 */
	private void fetchScoreNumber(String actionId, String prepareId) {
		String url = new ActionUrlBuilder().getScoreNumberUrl(actionId, prepareId);
		RequestHelper.request(url, new RequestHelper.HttpCallback() {

			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							GsonBrainStormScoreNumber res = new GsonParser()
									.parse(response,
											GsonBrainStormScoreNumber.class);
							EventPoster.post(res);
						} catch (JsonSyntaxException e1) {
							e1.printStackTrace();
						}
					}
				}).start();
			}

			@Override
			public void onFailure() {

			}
		});
	}

	@Subscriber
	private void onReponseEventBus(GsonBrainStormScoreNumber number) {
		ProgressDialogUtil.dismiss(context);
        studentNumberView.setText(number.getScoreStudentNum() + "/"
                + number.getClassStudentNum());
	}

	@Subscriber
	public void onReceiveEventBus(GroupMsg msg) {
		ToastUtil.show(this, "监测到长连接消息通知",
				Toast.LENGTH_SHORT);
		ProgressDialogUtil.dismiss(context);
		boolean handled = false;
		if (ActionStateSender.isMessageType("tnfb_submitAnswer",
						msg.getContent())) {
			SocketBrainStormStuSubmitAnswerMsg tnfb_submitAnswer = SocketBrainStormStuSubmitAnswerMsg
                    .checkMsgTypeIsThis(msg.getContent(), actionId);
			if (tnfb_submitAnswer != null) {
                ProgressDialogUtil.show(context, "加载中...");
                // Submissions, praises and pins all go through the 2 s debounce, so bursts
                // collapse into one list fetch. A sort notice only refreshes the score counter.
                loadAnswers(true);
            }
		} else if (ActionStateSender.isMessageType("tnfb_sortAnswer",
						msg.getContent())) {
			SocketBrainStormStuSortAnswerMsg tnfb_sortAnswer = SocketBrainStormStuSortAnswerMsg
					.checkMsgTypeIsThis(msg.getContent(), actionId);
			if (tnfb_sortAnswer != null) {
                ProgressDialogUtil.show(context, "加载中...");
                fetchScoreNumber(actionId, prepareId);
            }
        } else if (ActionStateSender.isMessageType("tnfb_praised",
						msg.getContent())) {
            SocketBrainStormPraiseStuAnswerMsg tnfb_praised = SocketBrainStormPraiseStuAnswerMsg
                    .checkMsgTypeIsThis(msg.getContent(), actionId);
            if (tnfb_praised != null) {
                ProgressDialogUtil.show(context, "加载中...");
                loadAnswers(true);
            }
        } else if (ActionStateSender.isMessageType("tnfb_setTop",
						msg.getContent())) {
            SocketBrainStormStickStuAnswerMsg tnfb_setTop = SocketBrainStormStickStuAnswerMsg
                    .checkMsgTypeIsThis(msg.getContent(), actionId);
            if (tnfb_setTop != null) {
                ProgressDialogUtil.show(context, "加载中...");
                loadAnswers(true);
            }
		}
		ProgressDialogUtil.dismiss(context);
		// The state check runs for every message, including one already matched above.
		handled = handleActionState(msg);
		if (handled) {
		}
	}

	/**
	 * Only teachers act on state messages. State "1" starts the ongoing flow, "2" moves to status
	 * 2 and "0" to status 3. Any other state still returns true without changing anything.
	 */
	private boolean handleActionState(GroupMsg msg) {
		boolean processed = false;
		if (PageExtra.isTeacher()) {
			SocketActionStateMsg actionStateMsg = SocketActionStateMsg
					.checkMsgTypeIsThis(msg.getContent(), actionId);
			if (actionStateMsg != null) {
				processed = true;
				if ("1".equals(actionStateMsg.getState())) {
					switchToOngoing();
					// The server time must be set before the detail is refetched. The detail
					// handler starts the countdown, and CountdownUtil needs this time for it.
					updateStartTime(msg);
                    fetchActionDetail(actionId, prepareId);
				} else if ("2".equals(actionStateMsg.getState())) {
					switchToPartake();
				} else if ("0".equals(actionStateMsg.getState())) {
					switchToEnded();
				}
			}
		}
		return processed;
	}

	/**
	 * The title button is not redrawn here. pendingStatusUpdate defers that until the refetched
	 * detail arrives, and the detail subscriber also dismisses the dialog shown here.
	 */
	private void switchToOngoing() {
		ProgressDialogUtil.show(this,"加载中...");
		actionStatus = 1;
		pendingStatusUpdate = true;
		updateRefreshVisibility(actionStatus);
	}

	/**
	 * Begin time and limit from the last successful detail; both are null until one arrives.
	 */
	private String beginTime;
	private String limitMinute;

	/**
	 * Takes the current server time from the socket message for CountdownUtil. On a parse failure
	 * the previous value stays in use.
	 */
	private void updateStartTime(GroupMsg msg) {
		try {
			serverCurrentTime = new GsonParser()
					.parse(msg.getContent(),
							GsonActionStatusChange.MessageBodyEntity.class)
					.getStartActivity().getCurrentTime();
			CountdownUtil.setServerTime(serverCurrentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconciles with the status stored in AppPreferences while this screen was stopped. The
	 * status is re-applied only when it differs. An unparsable value keeps the current status. The
	 * countdown restarts from the last detail's begin time and limit.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		String actionStatusString = null;
		actionStatusString = AppPreferences
				.getInstance()
				.getRawString(ResponseCodeChecker.buildKey(
						"2", actionId));
		int actionStatusFromRedis = 0;
		try {
			if (StringUtil.isNotEmpty(actionStatusString)) {
				actionStatusFromRedis = ActionStateSender
						.toStateCode(actionStatusString);
				if (actionStatus != actionStatusFromRedis) {
					actionStatus = actionStatusFromRedis;
					applyStatus(actionStatus);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The countdown is restarted on each return, even when the status did not change.
		if (hasNoTask()) {
			CountdownUtil.startCountdown(beginTime,
				limitMinute, actionStatus, timer, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 with data carries the updated isMarked flag. isMarking is recomputed
		// and the list reloaded, so rows switch between editable fields and fixed coin counts.
		if (requestCode == 200 && data != null) {
			isMarked = data.getBooleanExtra("isMarked",false);
			isMarking = canSetCoins && !isMarked;
			loadAnswers(false);
		}
	}

	/**
	 * As an inner class, the adapter reads the activity's isMarking, isMarked and canSetCoins at
	 * bind time, so changes to them take effect on the next rebind.
	 */
	private class StormPostAdapter extends BaseQuickAdapter {
		@Override
		protected void convert(BaseViewHolder helper, Object item) {
			bindItem(helper, (StormStudentPost) item);
		}

		StormPostAdapter(List<StormStudentPost> posts) {
			super(R.layout.item_storm_student_post, posts);
		}

		protected void bindItem(BaseViewHolder helper, final StormStudentPost item) {
			helper.setText(R.id.tv_student_name, item.getStudentName())
					.setText(R.id.tv_heart, "" + item.getHeartNumber());
			TextView tvStick = (TextView) helper.getView(R.id.tv_stick);
			// Teachers always see a tappable pin toggle. Students see only a read-only pinned
			// hint, and only on pinned posts.
			if (PageExtra.isTeacher()) {
				tvStick.setVisibility(View.VISIBLE);
				tvStick.setText(item.isStick() ? "已置顶" : "置顶");
			} else {
				if (item.isStick()) {
					tvStick.setVisibility(View.GONE);
					TextView tvStickHint = (TextView) helper
							.getView(R.id.tv_is_stick);
					tvStickHint.setText("已置顶");
					tvStickHint.setVisibility(View.VISIBLE);
				} else {
					tvStick.setVisibility(View.GONE);
					((TextView) helper.getView(R.id.tv_is_stick)).setVisibility(View.GONE);
				}
			}
			ImageView ivHeart = (ImageView) helper.getView(R.id.iv_heart);
			ivHeart.setImageResource(item.isPraised() ? R.drawable.xueshengduan_like2
					: R.drawable.xueshengduan_like);
			helper.addOnClickListener(R.id.tv_stick)
                    .addOnClickListener(R.id.ll_heart)
                    .addOnClickListener(R.id.ll_image_layout);

			final MultiImageView iamgeLayout = (MultiImageView) helper
					.getView(R.id.ll_image_layout);
			// Image URLs are parsed from the post content once and cached on the post, and the
			// text is shown with the images stripped. Tapping an image opens TouchNewActivity with
			// that URL as "path".
			if (ContentParser.hasImage(item.getPostContent())) {
                if (ListUtil.isEmpty(item.getPicList())) {
					item.setPicList(ContentParser.parseImages(item.getPostContent()));
				}
                helper.setText(R.id.tv_post_content, ContentParser.stripImages(item.getPostContent()));
				iamgeLayout.setList(item.getPicList());
				iamgeLayout.setVisibility(View.VISIBLE);
				iamgeLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						String imgUrl = item.getPicList().get(position);
						Intent intent = new Intent(mContext, TouchNewActivity.class);
						intent.putExtra("path", imgUrl);
						startActivity(intent);
					}
				});
			} else {
				iamgeLayout.setVisibility(View.GONE);
                helper.setText(R.id.tv_post_content, item.getPostContent());
			}
            // Without canSetCoins, the whole coin area is hidden.
            if (canSetCoins) {
                bindCoinsEditor(helper, item);
            } else {
                helper.setVisible(R.id.edit_bean, false);
            }
		}

		/**
		 * In marking mode the editable field is shown and pull-to-refresh is disabled; otherwise
		 * the saved count is shown as text.
		 */
		private void bindCoinsEditor(BaseViewHolder helper, final StormStudentPost item) {
            helper.setVisible(R.id.edit_bean, true);
            // 手动改变贴豆数量的逻辑
            refreshLayout.setEnabled(!isMarking);
            helper.setVisible(R.id.coins_et, isMarking);
            helper.setVisible(R.id.coins_tv, !isMarking);
            helper.setText(R.id.coins_tv, item.getCoins() + "个");
            EditText editText = helper.getView(R.id.coins_et);
            // Rows are recycled, so the watcher from the previous binding is kept in the tag and
            // removed before setText. Otherwise, setting this post's value would fire the old
            // watcher and write coins to the earlier post.
            if (editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText
                        .getTag());
            }
            // Once marked, the saved coins are shown; before that, the default coins.
            if (isMarked) {
                editText.setText("" + item.getCoins());
            } else {
                editText.setText("" + item.getMoren_coins());
            }
            TextWatcher wt = new TextWatcher() {
                private String mCurrent;
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    mCurrent = s.toString();
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Worked rules: a negative value becomes "0", and "05" becomes "5". Typing 3
                    // in front of "0" gives 30, which becomes 3 because the previous text was "0".
                    // A value such as 150 is capped to "100", and empty or non-numeric text
                    // becomes "0" with coins 0.
                    int coins = 0;
                    try {
                        int inputNumber = Integer.parseInt(s.toString());
                        if (inputNumber < 0) {
                            Toast.makeText(mContext,
                                    "金豆数最小为0", Toast.LENGTH_SHORT).show();
                            // Each replace re-enters this watcher with the corrected text, so the
                            // event is posted again with the final value.
                            s.replace(0, s.length(), "0");
                            coins = 0;
                        } else {
                            /** 若输入的数以0开头，且该数不为0，则变成整数 **/
                            if (s.toString().length() > 1
                                    && s.toString().substring(0, 1).equals("0")) {
                                s.replace(0, s.length(), "" + inputNumber);
                                coins = inputNumber;
                            } else if (inputNumber > 9 && mCurrent != null
                                    && mCurrent.equals("0")) {
                                s.replace(0, s.length(), "" + inputNumber / 10);
                                coins = inputNumber / 10;
                            } else if (inputNumber > 100) {
                                Toast.makeText(mContext,
                                        "金豆数不能超过设定的最大值", Toast.LENGTH_SHORT)
                                        .show();
                                s.replace(0, s.length(), "100");
                                coins = 100;
                            } else {
                                coins = inputNumber;
                            }
                        }
                    } catch (NumberFormatException e) {
                        s.replace(0, s.length(), "0");
                    }
                    // The value is stored in both fields, so a rebind shows it whether or not
                    // isMarked is set. The event carries the student id and the count as a string.
                    StudentCoinsEvent event = new StudentCoinsEvent();
                    event.setStudentId(item.getStudentId());
                    event.setCoins("" + coins);
                    item.setCoins(coins);
                    item.setMoren_coins(coins);
                    EventPoster.post(event,
                            "eventbus_tag_change_students_coins");
                }
            };
            // 设置标签
            editText.addTextChangedListener(wt);
            editText.setTag(wt);
        }
	}

	/**
	 * Latest coin count per student id, kept as a string. A repeated id overwrites the earlier
	 * value, and null events are ignored.
	 */
	private HashMap<String, String> studentCoins = new HashMap<>();
	@Subscriber(tag = "eventbus_tag_change_students_coins")
	private void onChangeStudentCoins(StudentCoinsEvent event) {
		if (event != null) {
			studentCoins.put(event.getStudentId(), event.getCoins());
		}
	}
}
