/*
 * Drives a group-task classroom activity screen for both teachers and students, moving it through
 * status 0 (initial), 1 (answering), 2 (scoring) and 3 (ended). Every content refresh goes through
 * requestGroupInfo. Its HTTP reply is parsed on a worker thread and posted as an event to the
 * GsonGTGroupInfoList subscriber, which rebuilds the submitted and not-submitted group lists and
 * their views. Status changes come from the title-bar action, from long-connection GroupMsg events
 * and from the stored status read back in onRestart. A student opening in the scoring phase first
 * fetches their new group and their own answer state, so toGroupId and hasAnswered are set before
 * any group view is built.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.GroupTaskBean;
import com.obdera.school.golessons.entity.gson.GsonActionStatusChange;
import com.obdera.school.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.school.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.school.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketGTMarkScoreMsg;
import com.obdera.school.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.school.golessons.entity.socket.SocketGTStuSubmitAnswerMsg;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.view.GroupTaskItemView;
import com.obdera.school.golessons.widget.ActionRefreshView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.util.AppLog;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class GroupTaskAct extends BaseUIActivity {
    private String actionId;
    private String prepareId;
    private String serverCurrentTime;
    private String beginTime;
    private String limitTime;
    private String taskId;
    private boolean isPrepare;
    private String toGroupId;// 分组后所在的组号
    private String teacherScorePercent;// 老师评分所占百分比
    private ExpandTextView expandTextView;
    private LinearLayout markProgressLayout;
    private TextView submitStudentNumberText;
    private TextView submitGroupNumberText;
    private LinearLayout hasSubmitLayout;
    private LinearLayout dontSubmitLayout;
    private SupportAntiChronometer timer;
    private ActionRefreshView refreshView;

    /**
     * Activity phase: 0 not started, 1 answering, 2 scoring, 3 ended. Branches throughout key on
     * these values, and any other value falls to the default cases.
     */
    private int status = 0;
    private boolean isReady = false;
    /**
     * Ids of the groups flagged as submitted in the latest reply. classifyGroups uses it to split
     * allGroups, so it is cleared and rebuilt together with the three lists.
     */
    private HashMap<String, Boolean> submittedGroups = new HashMap<>();
    private ArrayList<GroupTaskBean> notSubmitGroups = new ArrayList<>();
    private ArrayList<GroupTaskBean> submitGroups = new ArrayList<>();
    private ArrayList<GroupTaskBean> allGroups = new ArrayList<>();
    private boolean isAnswerable = false;
    /**
     * Maps a submitted group's id to its child position in hasSubmitLayout; showSubmitGroups
     * writes it as views are added.
     */
    private HashMap<String, Integer> groupIndexMap = new HashMap<>();
    /**
     * True from beginLoading until the next successful group-info reply, which then dismisses the
     * loading dialog and updates the title-bar text.
     */
    private boolean isLoading = false;
    /**
     * Set when the student's own group already has an answer, either from the stored local key or
     * from the group-answer reply. In scoring, a student may score other groups only when this is
     * true.
     */
    private boolean hasAnswered = false;
    private boolean isAnswerLoaded = false;// 是否接收过本小组作答内容的回复
    /**
     * Opens the screen with the action, status and prepare id. No taskId extra is put here, so
     * requestGroupInfo takes the prepare-based URL.
     */
    public static void start(Context context, String actionId, int status, String prepareId) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes isPrepare, which initData uses to hide the right title-bar
     * text.
     */
    public static void startPrepare(Context context, String actionId, int status, String prepareId, boolean isPrepare) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra("isPrepare", isPrepare);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the server's current time, which initData reads into serverCurrentTime.
     */
    public static void startWithServerTime(Context context, String actionId, int status, String prepareId,
                                           String serverCurrentTime) {
        Intent intent = new Intent(context, GroupTaskAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("serverCurrentTime", serverCurrentTime);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_group_task, null);
    }

    /**
     * Reads every launch extra into fields before views and data load. Status defaults to 0 and
     * isPrepare to false when absent, and a prepare launch hides the right title-bar text that
     * carries the status actions of onRightClick.
     */
    @Override
    protected void initData() {
        AppLog.logDebug("");
        actionId = getIntent().getStringExtra("actionId");
        status = getIntent().getIntExtra("status", 0);
        prepareId = getIntent().getStringExtra("prepareID");
        serverCurrentTime = getIntent().getStringExtra("serverCurrentTime");
        isPrepare = getIntent().getBooleanExtra("isPrepare", false);
        taskId = getIntent().getStringExtra("taskId");
        if (isPrepare) {
            titleBar.getRightText().setVisibility(View.GONE);
        } else {
            titleBar.getRightText().setVisibility(View.VISIBLE);
        }
        titleBar.setTitle("");
        titleBar.getRightText().setText("");
    }

    @Override
    protected void findViews() {
        super.findViews();

        timer = findViewById(R.id.view_anti_time);
        expandTextView = findViewById(R.id.view_expand_textview);
        markProgressLayout = findViewById(R.id.ll_mark_progress);
        submitStudentNumberText = findViewById(R.id.tv_submit_student_number);
        submitGroupNumberText = findViewById(R.id.tv_submit_group_number);
        hasSubmitLayout = findViewById(R.id.ll_has_submit);
        dontSubmitLayout = findViewById(R.id.ll_dont_submit);
        refreshView = findViewById(R.id.ll_refresh);


    }

    @Override
    /**
     * 刷新 查看详情
     */
    protected void setListeners() {
        // Opens the participant list for this action from the mark-progress row, passing along the
        // current status and prepare id.
        markProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonActionPartakeStudentAct.start(GroupTaskAct.this, actionId, "7",
                        status, prepareId, false);
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {// 刷新
            @Override
            public void onClick(View v) {
                // Refresh works only while answering or scoring. The reload is delayed 500 ms on
                // the shared handler, and the loading dialog stays up until the reply's subscriber
                // or onFailure dismisses it. loadGroupInfoDelayed clears this handler, so a
                // socket-triggered reload can replace a pending refresh.
                if (status == 1 || status == 2) {
                    LoadingDialog.show(context, "");
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                        }
                    }, 500);
                }

            }
        });

        // When the countdown runs out, only a toast is shown. Status is not changed here, so the
        // phase still ends through the title-bar action.
        timer.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                Toast.makeText(context, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTick(long remainedTime) {

            }
        });
    }

    @Override
    /**
     * 加载页面资源
     */
    protected void loadData() {
        // A teacher who is answering sees the countdown. A student in scoring instead first asks
        // for the group they were moved to, and the group list is loaded later from that reply
        // chain, so the refresh and progress setup below is skipped.
        if (status == 1 && PageExtra.isTeacher()) {
            timer.setVisibility(View.VISIBLE);
        } else if (status == 2 && !PageExtra.isTeacher()) {
            // The argument order is clientID, uid, actionId, prepareID, memberUID, nodeID,
            // groupId. The user id fills both uid and memberUID, and prepareId goes in as nodeID.
            requestMoveStudent(null, PageExtra.getUid(), actionId, null, PageExtra.getUid(), prepareId, null);
            return;
        }
        setRefreshVisibility(status);
        if (ResponseCodeChecker.isSubmitPhase(status)) {
            showMarkProgress();
        }
        requestGroupInfo(prepareId, actionId, PageExtra.getUid());
    }

    /**
     * Status 2 has no case, so the refresh row keeps its current visibility in the scoring phase.
     */
    private void setRefreshVisibility(int status) {
        switch (status) {
            case 0:
                refreshView.setVisibility(View.GONE);
                break;
            case 1:
                refreshView.setVisibility(View.VISIBLE);
                break;
            case 3:
                refreshView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reload is asynchronous, so the countdown started at the end of this method uses the
        // begin and limit times from the previous reply. The new reply restarts the countdown with
        // fresh values.
        requestGroupInfo(prepareId, actionId, PageExtra.getUid());
        // Unless ended, the status saved in preferences under the key built from "3" and this
        // action id is compared with the field. It is applied through onStatusChanged only when it
        // differs, and a value that fails number conversion is logged and ignored.
        if (status != 3) {
            String statusRaw = AppPreferences.getInstance().getRawString(
                    ResponseCodeChecker.buildKey("3", actionId));
            try {
                if (StringUtil.isNotEmpty(statusRaw)) {
                    int newStatus = ActionStateSender.toStateCode(statusRaw);
                    if (status != newStatus) {
                        status = newStatus;
                        onStatusChanged(status);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        CountdownUtil.startCountdown(beginTime, limitTime, status, timer, null);
    }

    /**
     * Must run before refreshGroupViews on each reply, because collectSubmittedGroups and
     * classifyGroups only add to these collections.
     */
    private void clearGroupLists() {
        submittedGroups.clear();
        notSubmitGroups.clear();
        submitGroups.clear();
        allGroups.clear();
    }

    /**
     * Order matters: submitted groups are collected first, classification fills the rest, then
     * both layouts are rebuilt and the title-bar text follows the current status.
     */
    private void refreshGroupViews() {
        collectSubmittedGroups();
        classifyGroups();
        showNotSubmitGroups();
        showSubmitGroups();
        updateButtonByStatus(status);
    }

    /**
     * Puts each bean flagged submitted into both submittedGroups and submitGroups; classifyGroups
     * then skips these beans through its contains checks.
     */
    private void collectSubmittedGroups() {
        for (GroupTaskBean bean : allGroups) {
            if (bean.isSubmited()) {
                submittedGroups.put(bean.getGroupId(), true);
                submitGroups.add(bean);
            }
        }
    }

    /**
     * Rebuilds the submitted column and decides, per group, whether the current user may score it.
     * In status 2 with teacherScorePercent "100", the teacher gets true and a student gets false
     * for every group, because canParticipate refuses students at 100. With "60", a student who
     * hasAnswered may score every group except toGroupId.
     */
    private void showSubmitGroups() {
        hasSubmitLayout.removeAllViews();
        if (ListUtil.isNotEmpty(submitGroups)) {
            int i = 0;
            for (final GroupTaskBean groupBean : submitGroups) {
                GroupTaskItemView groupView = new GroupTaskItemView(this);
                // isAnswerable is a field recomputed for each group, so after the loop it holds
                // the value for the last group shown.
                if (status == 2) {
                    if (PageExtra.isTeacher()) {
                        isAnswerable = canParticipate(teacherScorePercent);
                    } else {
                        if (groupBean.getGroupId().equals(toGroupId)) {
                            isAnswerable = false;
                        } else {
                            isAnswerable = canParticipate(teacherScorePercent) && hasAnswered;
                        }
                    }
                } else {
                    isAnswerable = true;
                }
                groupView.setData(groupBean, status, isAnswerable, actionId);
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupAnswerContentAct.launchForView(GroupTaskAct.this, actionId, groupBean.getGroupId(),
                                groupBean.getGroupStudentNumber(), status, teacherScorePercent, toGroupId, prepareId,
                                hasAnswered);
                    }
                });
                // Views are added at index i in submitGroups order, so the values in groupIndexMap
                // match child positions.
                hasSubmitLayout.addView(groupView, i);
                groupIndexMap.put(groupBean.getGroupId(), i);
                i++;
            }
        }
    }

    /**
     * Not-submitted groups are always shown as not answerable. Tapping one opens that group's
     * student list for changing groups, but only while answering (status 1).
     */
    private void showNotSubmitGroups() {
        dontSubmitLayout.removeAllViews();
        if (ListUtil.isNotEmpty(notSubmitGroups)) {
            for (final GroupTaskBean groupBean : notSubmitGroups) {
                GroupTaskItemView groupView = new GroupTaskItemView(this);
                groupView.setData(groupBean, status, false, actionId);
                groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == 1) {
                            GroupStudentListAct.startForChangeGroup(GroupTaskAct.this.context, actionId, groupBean.getGroupId(),
                                    true);
                        }
                    }
                });
                dontSubmitLayout.addView(groupView);
            }
        }
    }

    /**
     * Sends each group to submitGroups when its id is in submittedGroups, and otherwise to
     * notSubmitGroups. Every bean comes from the same allGroups list, so the contains checks stop
     * a group that collectSubmittedGroups already added from appearing twice.
     */
    private void classifyGroups() {
        for (GroupTaskBean bean : allGroups) {
            if (submittedGroups.containsKey(bean.getGroupId())) {
                if (!submitGroups.contains(bean)) {
                    submitGroups.add(bean);
                }
            } else {
                if (!notSubmitGroups.contains(bean)) {
                    notSubmitGroups.add(bean);
                }
            }
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * The title-bar action moves the phase forward: 0 starts the activity, 1 asks to enter
     * scoring, 2 asks to end, and 3 does nothing.
     */
    @Override
    protected void onRightClick() {
        super.onRightClick();
        switch (status) {

            case 0:// 初始状态
                // Status becomes 1 before the server answers; requestActionStatus sets it back to
                // 0 on failure.
                beginLoading();
                requestActionStatus();
                break;

            case 1:// 活动状态
                // While groups are still unsubmitted, a warning dialog comes first and its confirm
                // opens the same enter-score dialog, so two confirmations are needed.
                if (ListUtil.isNotEmpty(notSubmitGroups)) {
                    showUnsubmittedConfirmDialog();
                } else {
                    showEnterScoreDialog();
                }

                break;

            case 2:
                showFinishDialog();
                break;

            case 3:// 结束状态
                break;

            default:
                titleBar.getRightText().setText("");
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    /**
     * 获取状态
     */
    private void requestActionStatus() {

        // Posts state "1" for this action. On success, the server time from the reply is stored
        // before group info is reloaded, so it is already in place when that reply restarts the
        // countdown.
        ActionStateSender.postActivityState(actionId, "1",
                prepareId, "3", new RequestHelper.HttpCallback() {

                    @Override
                    public void onSuccess(String json) {
                        parseActionStatus(json);
                        requestGroupInfo(prepareId, actionId, PageExtra.getUid());

                    }

                    @Override
                    public void onFailure() {
                        // The start did not reach the server: back to not started.
                        LoadingDialog.dismiss(context);
                        status = 0;
                        isLoading = false;
                        setRefreshVisibility(status);
                    }
                });
    }

    /**
     * 解析收到的活动状态消息
     *
     * @param json
     */
    private void parseActionStatus(String json) {
        // Reads the current time from messageBody.startActivity and hands it to CountdownUtil. Any
        // exception, including one from a missing nested part, is logged and stops the method, so
        // CountdownUtil keeps its earlier time.
        try {
            GsonParser paser = new GsonParser();
            GsonActionStatusChange actionState = paser.parse(json, GsonActionStatusChange.class);
            serverCurrentTime = actionState.getMessageBody().getStartActivity().getCurrentTime();
            CountdownUtil.setServerTime(serverCurrentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始加载
     */
    private void beginLoading() {
        // Marks a start in progress by setting status 1 and isLoading and showing the refresh row;
        // the group-info subscriber later clears isLoading.
        LoadingDialog.show(this, "加载中。。。");
        status = 1;
        isLoading = true;
        setRefreshVisibility(status);
    }

    /**
     * 更新按钮文字
     *
     * @param status
     */
    private void updateButtonByStatus(int status) {
        // Teacher and student text differs only in scoring and ended. Students have the action
        // disabled from scoring on, and everyone has it disabled once ended.
        switch (status) {
            case 0:
                titleBar.getRightText().setText("");
                break;
            case 1:
                titleBar.getRightText().setText("");
                break;
            case 2:
                if (PageExtra.isTeacher()) {
                    titleBar.getRightText().setText("");
                } else {
                    titleBar.getRightText().setText("");
                    titleBar.getRightText().setEnabled(false);
                }
                break;
            case 3:
                if (PageExtra.isTeacher()) {
                    titleBar.getRightText().setText("");
                } else {
                    titleBar.getRightText().setText("");
                }
                titleBar.getRightText().setEnabled(false);
                break;
            default:
                titleBar.getRightText().setText("");
                break;
        }
    }

    /**
     * Applies the side effects of a new status beyond the button text; statuses 0 and 1 need none.
     */
    private void onStatusChanged(int status) {
        updateButtonByStatus(status);
        switch (status) {
            case 0:

                break;
            case 1:

                break;
            case 2:
                markProgressLayout.setVisibility(View.VISIBLE);
                if (PageExtra.isTeacher()) {
                    timer.setVisibility(View.GONE);
                }
                break;
            case 3:
                markProgressLayout.setVisibility(View.GONE);
                // The stored status for this action is removed on ending, so the onRestart lookup
                // finds nothing for it afterwards.
                AppPreferences.getInstance()
                        .removeKey(ResponseCodeChecker.buildKey("3", actionId));
                break;
            default:
                break;
        }
    }

    public void showEnterScoreDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("结束活动后进入评分阶段， 学生将不能继续作答？");
        views.confirmButton.setText("");
        // Status switches to 2 locally before state "2" is posted and groups reload, so the
        // rebuilt views follow the scoring rules.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterScoring();
                ActionStateSender.postActivityState(actionId, "2",
                        prepareId, "3");
                requestGroupInfo(prepareId, actionId, PageExtra.getUid());
                dialog.dismiss();

            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    private void enterScoring() {
        status = 2;
        onStatusChanged(status);
        setRefreshVisibility(status);
    }

    public void showFinishDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);

        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("");
        views.confirmButton.setText("");
        // Ends locally first, then posts state "0". No reload follows, so both group columns keep
        // their last content.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAction();
                ActionStateSender.postActivityState(actionId, "0",
                        prepareId, "3");
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    private void finishAction() {
        status = 3;
        onStatusChanged(status);
        setRefreshVisibility(status);
    }

    /**
     * With isTimer, every pending callback on the handler is cleared and one reload is posted 2 s
     * later, so a burst of socket messages gives a single request. For example, messages at 0, 0.5
     * and 1 s lead to one request at 3 s. Without isTimer the reload is immediate.
     */
    private void loadGroupInfoDelayed(final String prepareId, final String actionId, final String uid, boolean isTimer) {
        if (handler == null) {
            handler = new Handler();
        }
        if (isTimer) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestGroupInfo(prepareId, actionId, uid);
                }
            }, 2000);
        } else {
            requestGroupInfo(prepareId, actionId, uid);
        }
    }

    /**
     * 获取小组信息
     */
    private void requestGroupInfo(final String prepareId, final String actionId, final String uid) {
        String url;

        // None of the start helpers put a taskId, so launches through them use the prepare-based
        // URL. With a taskId, the task URL is built from actionId and uid instead.
        if (isTaskIdEmpty()) {
            ActionUrlBuilder urlBuilder = new ActionUrlBuilder();
            url = urlBuilder.getGroupInfoUrl(prepareId, actionId, uid);
        } else {
            ActionUrlBuilder urlBuilder = new ActionUrlBuilder();
            url = urlBuilder.getTaskGroupInfoUrl("", actionId, uid, actionId);
        }
        RequestHelper.request(url, new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String json) {
                // The reply is parsed off the callback thread and delivered through EventPoster to
                // the GsonGTGroupInfoList subscriber, which does every view update.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(new GsonParser().parse(json, GsonGTGroupInfoList.class));
                    }
                }).start();

            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles each group-info reply; an unsuccessful code shows a toast and closes the screen.
     */
    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList group) {
        if (ResponseCodeChecker.isSuccess(group.getCode())) {
            LoadingDialog.dismiss(context);
            // Stored before refreshGroupViews, because showSubmitGroups passes it to
            // canParticipate.
            teacherScorePercent = String.valueOf(group.getTeacherScorePercent());
            LogUtil.log("---" + group.toString());
            clearGroupLists();
            expandTextView.setTitle(group.getTheme());
            expandTextView.setContent(group.getInstructions());
            // The attachment row appears only when both the file path and the suffix are
            // non-empty.
            if (StringUtil.isNotEmpty(group.filePath) && StringUtil.isNotEmpty(group.suffix)) {
                expandTextView.setLocationVisibility(true);
                expandTextView.setAttachment(this, group.suffix, group.filePath, group.fileName, taskId, "", "");
            } else {
                expandTextView.setLocationVisibility(false);
            }
            allGroups = convertToGroupBeans(group);
            refreshGroupViews();
            updateSubmitCount(group.getGroupScoreNum(), group.getGroupUserNum());
            beginTime = group.getBeginTime();
            limitTime = group.getLimitTime();
            // Completes a start begun by beginLoading: the dialog is dismissed, the flag cleared
            // and the title-bar text set for status 1.
            if (isLoading) {
                LoadingDialog.dismiss(this);
                isLoading = false;
                updateButtonByStatus(status);
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
            // The countdown restarts from the fresh begin and limit times on every successful
            // reply.
            CountdownUtil.startCountdown(beginTime, limitTime, status, timer, null);
        } else {
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showMarkProgress() {
        if (PageExtra.isTeacher()) {
            markProgressLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only a teacher in scoring sees this count, written as scoreNum/groupUserNum; for example,
     * values 3 and 12 show 3/12.
     */
    private void updateSubmitCount(String scoreNum, String groupUserNum) {
        if (PageExtra.isTeacher()) {
            if (status == 2) {
                showMarkProgress();
                submitStudentNumberText.setText("" + scoreNum + "/" + groupUserNum);
            }
        }
    }

    /**
     * 将小组信息转换为小组列表，跳过没有学生名额的小组
     *
     * @return
     */
    public static ArrayList<GroupTaskBean> convertToGroupBeans(GsonGTGroupInfoList group) {
        ArrayList<GroupTaskBean> groupList = new ArrayList<GroupTaskBean>();
        if (ListUtil.isNotEmpty(group.getResultList())) {
            for (GsonGTGroupInfoList.ResultListEntity groupInfo : group.getResultList()) {
                GroupTaskBean bean = new GroupTaskBean();
                // A group counts as submitted only when isAnswer is exactly "1".
                if (!"0".equals(groupInfo.getGroupStudent()) && !TextUtils.isEmpty(groupInfo.getGroupStudent())) {
                    bean.setGroupMaxStudentNumber(groupInfo.getGroupStudent());
                    bean.setGroupId(groupInfo.getGroupNo());
                    bean.setGroupName(groupInfo.getGroupNo() + "");
                    bean.setGroupStudentNumber(groupInfo.getUserNum());
                    if ("1".equals(groupInfo.getIsAnswer())) {
                        bean.setSubmited(true);
                    }
                    try {
                        // A score that Integer.valueOf rejects is logged and leaves the bean's
                        // mark score unset.
                        bean.setMarkScore(Integer.valueOf(groupInfo.getGroupScore()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    bean.setGetCoins(groupInfo.getSetCoins());
                    groupList.add(bean);
                }
            }
        }

        return groupList;

    }

    /**
     * 接收到长连接消息
     *
     * @param msg
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        String content = msg.getContent();
        // A state message for this action with state "0" ends the activity: groups reload, status
        // becomes 3, and a student's stored answer key is removed. That is the same key the
        // move-reply subscriber reads as already answered.
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(content, actionId);
        if (stateMsg != null && "0".equals(stateMsg.getState())) {
            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
            status = 3;
            updateButtonByStatus(status);
            markProgressLayout.setVisibility(View.GONE);
            if (!PageExtra.isTeacher()) {
                AppPreferences.getInstance().removeKey(ActionQueryBuilder.buildKey("",
                        PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid()));
            }
        } else if (ActionStateSender.isMessageType("fz_changeGroup", msg.getContent())) {// 学生加入换组
            // Change-group, answer-change and score messages each schedule a debounced reload, but
            // only when their parser accepts the content for this action.
            SocketGTStuJoinGroupMsg stuJoinMsg = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(msg.getContent(),
                    actionId);
            if (stuJoinMsg != null) {
                loadGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }

        } else if (ActionStateSender.isMessageType("fz_content_change", msg.getContent())) {// 学生提交作答
            SocketGTStuSubmitAnswerMsg submitMsg = SocketGTStuSubmitAnswerMsg.checkMsgTypeIsThis(msg.getContent(),
                    actionId);
            if (submitMsg != null) {
                loadGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }

        } else if (ActionStateSender.isMessageType("fz_score", msg.getContent())) {// 老师评分
            SocketGTMarkScoreMsg scoreMsg = SocketGTMarkScoreMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
            if (scoreMsg != null) {
                loadGroupInfoDelayed(prepareId, actionId, PageExtra.getUid(), true);
            }
        }
        // State messages are also passed to handleSocketMessage. For a student, state "0"
        // therefore runs finishAction as well, which sets status 3 again and clears the stored
        // status key.
        if (handleSocketMessage(msg)) {
            return;
        }
    }

    /**
     * 获取分组后的新组号
     */
    private void requestMoveStudent(String clientID, String uid, String actionId, String prepareID, String memberUID,
                                    String nodeID, String groupId) {
        // The user id is sent as both uid and memberUID. The reply is parsed on a worker thread
        // and posted to the GsonGTMoveStuToOtherGroup subscriber, which continues the student's
        // load chain.
        Map<String, String> pathParams = new ActionUrlBuilder().getMoveStudentParams(clientID, uid, actionId,
                prepareID, memberUID, nodeID, groupId);
        String url = new ActionUrlBuilder().getMoveStudentUrl();
        RequestHelper.post(url, pathParams, new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(new GsonParser().parse(json,
                                GsonGTMoveStuToOtherGroup.class));
                    }
                }).start();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 分组后新组号
     *
     * @param moveStu
     */
    @Subscriber
    private void onReponseEventBus(GsonGTMoveStuToOtherGroup moveStu) {
        // Continues the student load chain started in loadData. A locally stored answer key means
        // the group already answered, so groups load at once; otherwise the group's answer is
        // fetched and its subscriber loads groups. An unsuccessful code closes the screen.
        if (ResponseCodeChecker.isSuccess(moveStu.getCode())) {
            toGroupId = moveStu.getMessageBody().getToGroup();// 获取分组后得到的组号
            boolean isSubmited = StringUtil.isNotEmpty(AppPreferences.getInstance()
                            .getRawString(ActionQueryBuilder.buildKey("",
                                    PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid())));
            if (isSubmited) {
                hasAnswered = true;
                requestGroupInfo(prepareId, actionId, PageExtra.getUid());
            } else {
                requestGroupAnswer(toGroupId, actionId, PageExtra.getUid(), prepareId);// 获取某小组的作答内容
            }
        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 查询本小组作答
     *
     * @param nodeId
     * @param actionId
     * @param uid
     */
    private void requestGroupAnswer(String nodeId, String actionId, String uid, String prepareId) {
        // The new group id goes in as the node id. The reply is posted through EventPoster to the
        // GsonGTGetGroupAnswerContent subscriber.
        String url = new ActionUrlBuilder().getGroupAnswerUrl(nodeId, actionId, uid, prepareId);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(new GsonParser().parse(json,
                                GsonGTGetGroupAnswerContent.class));
                    }
                }).start();

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTGetGroupAnswerContent gtAnswer) {
        // Only the first answer reply is handled, and later ones are ignored. hasAnswered is set
        // only by a success code with a non-empty answer, but groups reload whatever the result.
        if (!isAnswerLoaded) {
            isAnswerLoaded = true;
            if (ResponseCodeChecker.isSuccess(gtAnswer.getCode()) && StringUtil.isNotEmpty(gtAnswer.getUserAnswer())) {
                hasAnswered = true;
            }
            requestGroupInfo(prepareId, actionId, PageExtra.getUid());
        }

    }

    /**
     * Parses the teacher's score share and falls back to 50 when it is not a number, in which case
     * both roles may score. At 0 the teacher is refused and at 100 a student is; for example, "0"
     * gives a teacher false and a student true.
     */
    private boolean canParticipate(String percentScrore) {
        float result = 50;
        try {
            result = Float.parseFloat(percentScrore);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        /**
         * 老师评分占比为0时老师不能评分，为100时学生不能评分
         */
        if (PageExtra.isTeacher()) {
            if (result == 0) {
                return false;
            }
        } else {
            if (result == 100) {
                return false;
            }

        }
        return true;
    }

    /**
     * 老师：收到开始活动和开始评分通知<br>
     * 学生：收到活动结束通知<br>
     *
     * @return
     */
    private boolean handleSocketMessage(GroupMsg msg) {
        // Returns true whenever the message is a state message for this action, even when no
        // branch below acts on it.
        boolean result = false;
        SocketActionStateMsg gsonState = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (gsonState != null) {
            result = true;
            if (PageExtra.isTeacher()) {// 老师
                // For a teacher, state "1" starts locally, takes the server time from the message,
                // then reloads; state "2" enters scoring.
                if ("1".equals(gsonState.getState())) {
                    beginLoading();
                    parseActionStatusFromMsg(msg);
                    requestGroupInfo(prepareId, actionId, PageExtra.getUid());

                } else if ("2".equals(gsonState.getState())) {
                    enterScoring();
                }
            } else {// 学生
                if ("0".equals(gsonState.getState())) {
                    finishAction();
                }
            }
        }
        return result;
    }

    private void parseActionStatusFromMsg(GroupMsg msg) {
        // Unlike parseActionStatus, the whole content is parsed directly as the message body. Any
        // exception is logged and skips setting the server time.
        try {
            GsonParser paser = new GsonParser();
            GsonActionStatusChange.MessageBodyEntity actionState = paser.parse(msg.getContent(),
                    GsonActionStatusChange.MessageBodyEntity.class);
            serverCurrentTime = actionState.getStartActivity().getCurrentTime();
            CountdownUtil.setServerTime(serverCurrentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty, so an absent extra counts
     * as no task.
     */
    private boolean isTaskIdEmpty() {
        return TextUtils.isEmpty(taskId);
    }
    /**
     * Shown when ending answering with groups still unsubmitted. Confirming opens the enter-score
     * dialog rather than changing status itself.
     */
    public void showUnsubmittedConfirmDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.messageView.setText("还有小组未提交作答，确定要结束作答进入评分阶段吗？");
        views.confirmButton.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnterScoreDialog();
                dialog.dismiss();

            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }
}
