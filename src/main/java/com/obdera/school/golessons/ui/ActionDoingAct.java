/*
 * Shows a teacher's live view of a running survey (type "1") or in-class test (type "4"), with a
 * countdown and a submitted/total count. State comes from an HTTP request whose response is parsed
 * on a new thread and posted as an event to the matching onReponseEventBus, which restarts the
 * countdown, sets the counts and closes the loading dialog. Websocket GroupMsg events then keep
 * the screen current: survey submissions raise the count locally, test submissions trigger a
 * delayed reload, and a state message of "0" ends the action. Ending goes through endAction,
 * whether it comes from the teacher's confirm dialog, the server, or a changed stored state seen
 * on restart; endAction opens the result screen and clears the stored state key.
 */
package com.obdera.school.golessons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.golessons.entity.gson.GsonLessonTestGoing;
import com.obdera.school.golessons.entity.gson.GsonVoteAskGoing;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketLTStuSubmitMsg;
import com.obdera.school.golessons.entity.socket.SocketVoteAskStuSubmitAnswerMsg;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.widget.ActionRefreshView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.util.AppLog;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import org.simple.eventbus.Subscriber;

/**
 * 调查问卷 - 查看进行中
 * 测 - 查看进行中
 */
public class ActionDoingAct extends BaseUIActivity {

    /** 活动类型 */
    private String actionType;
    /**
     * Only the seven-argument start puts it in the intent, so otherwise it is null; endAction
     * passes it to postActivityState and VoteAskMainAct as it stands.
     */
    private String prepareID;
    private String actionId;
    private String actionName;
    /**
     * Limit in minutes, kept as a string. The test response fills it only when the intent left it
     * empty, while the survey response overwrites it every time.
     */
    private String limitTime;
    /** 服务器当前时间 */
    private String currentDateStr;
    /** 本地（服务器）开始时间 */
    private String startTimeStr;

    /** 活动状态，1：进行中 */
    private int actionState = 1;

    private SupportAntiChronometer countdownChronometer;
    private TextView numberTextView;
    private ActionRefreshView refreshView;

    /** 执行活动TAG */
    private boolean actionCountTime = true;

    /**
     * Set once the teacher ends the action here, so a later server end message makes
     * endAction(true) return early and no second result screen opens.
     */
    private boolean isActionStoped = false;

    /**
     * Stays 0 until a response parses, as does totalNumber, so increaseSubmitNum cannot raise the
     * count before the first load.
     */
    private int submitNumber = 0;

    private int totalNumber = 0;

    /**
     * Leaves out isNeedResumeGoing, so initData reads true and the state is fetched from the
     * server; prepareID stays null.
     */
    public static void start(Context context, String actionId, String actionType,
                                String limitTime, String actionName) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        context.startActivity(intent);
    }

    /**
     * Same as the first start but with the resume flag given; prepareID still stays null.
     */
    public static void start(Context context, String actionId, String actionType,
                                String limitTime, boolean isNeedResumeGoing, String actionName) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        intent.putExtra("isNeedResumeGoing", isNeedResumeGoing);
        context.startActivity(intent);
    }

    public static void start(Context context, String actionId, String actionType,
                                String limitTime, boolean needResumeGoing, String actionName, String prepareID) {
        Intent intent = new Intent(context, ActionDoingAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionName", actionName);
        intent.putExtra("actionType", actionType);
        intent.putExtra("limitTime", limitTime);
        intent.putExtra("isNeedResumeGoing", needResumeGoing);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_action_doing, null);
    }

    @Override
    protected void initData() {
        actionType = getIntent().getStringExtra("actionType");
        prepareID = getIntent().getStringExtra("prepareID");
        actionId = getIntent().getStringExtra("actionId");
        actionName = getIntent().getStringExtra("actionName");
        limitTime = getIntent().getStringExtra("limitTime");
        actionCountTime = getIntent().getBooleanExtra("isNeedResumeGoing", true);
    }

    LinearLayout partakeLayout;
    @Override
    protected void findViews() {
        super.findViews();
        countdownChronometer = (SupportAntiChronometer) findViewById(R.id.view_anti_time);
        numberTextView = (TextView) findViewById(R.id.tv_submit_student_number);
        partakeLayout = (LinearLayout) findViewById(R.id.abc);
        partakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The participant list gets the lesson prepare id from PageExtra rather than the
                // prepareID field, plus the current actionState.
                LessonActionPartakeStudentAct.start(ActionDoingAct.this, actionId, actionType, actionState, PageExtra.getCurrentLessonPrepareID());
            }
        });
        refreshView = (ActionRefreshView) findViewById(R.id.ll_refresh);

    }

    @Override
    protected void addListeners() {
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload runs 500 ms later. The loading dialog is closed by the response
                // handler, by onFailure, or at once when no server state is fetched.
                LoadingDialog.show(context, "刷新中...");
                // The handler is shared: a websocket-triggered test reload calls
                // removeCallbacksAndMessages(null) on it, which also drops a refresh still waiting
                // out its 500 ms.
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadActionState(false);
                    }
                }, 500L);

            }
        });
        countdownChronometer.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // Runs when the countdown reaches zero; it only prompts, and the action stays open
                // until the teacher ends it.
                Toast.makeText(context, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTick(long remain) {

            }
        });


        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                dialog.show();
                ConfirmDialog2.DialogViews views = dialog.getViews();
                views.messageView.setText("确定结束活动并查看活动结果？");
                views.confirmButton.setText("确定");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // endAction(false) sends the end state and opens the result screen; the
                        // flag is set afterwards so later server end messages are ignored.
                        endAction(false);
                        isActionStoped = true;
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);

            }
        });
    }

    /**
     * isServerEnd true means the end came from outside this screen, so no end state is sent again,
     * and nothing runs if this screen already sent one. Both handled types remove the stored state
     * key built from type and id, so onRestart will not act on it again; any other type does
     * nothing.
     */
    private void endAction(boolean isServerEnd) {
        if (isServerEnd) {
            if (isActionStoped) { // 执行过发送结束的，不发
                return;
            }
        }
        if ("1".equals(actionType)) {
            if (!isServerEnd) {
                ActionStateSender.postActivityState(actionId, "0", prepareID, "1");//   发送活动结束状态变更消息
            }
            VoteAskMainAct.startAction(this, actionId, 3, prepareID);

            AppPreferences.getInstance().removeKey(ResponseCodeChecker
                    .buildKey("1", actionId));
        } else if ("4".equals(actionType)) {
            if (!isServerEnd) {
                ActionStateSender.postActivityState(actionId, "0", prepareID, "4");//   发送活动结束状态变更消息
            }
            // The test's result page opens as the screen closes.
            finishActivity(this, actionId);
            AppPreferences.getInstance().removeKey(ResponseCodeChecker
                    .buildKey("4", actionId));
        }
    }

    private void finishActivity(Context context, String actionId) {
        context.startActivity(new Intent(context, com.obdera.school.golessons.ui.lessontest.LessonTestResultAct.class).putExtra("actionId", actionId));
        finish();
    }

    @Override
    protected void loadData() {
        setupTopBar();
        loadActionState(false);
    }

    /**
     * 根据活动类型，加载不同的进行状态
     */
    private void loadActionState(boolean isFromWebsocket) {
        // With the resume flag set, the running state comes from the server; otherwise the
        // countdown starts from the full limit, e.g. "5" gives 300 seconds.
        if (actionCountTime) {
            if ("1".equals(actionType)) {
                requestVoteAskGoing(PageExtra.getCurrentLessonPrepareID(), actionId);
            } else if ("4".equals(actionType)) {
                requestLessonTestGoingDelayed(PageExtra.getCurrentLessonPrepareID(), actionId, isFromWebsocket);
            }
        } else {
            LoadingDialog.dismiss(context);
            countdownChronometer.setMMSS("mm : ss");
            try {
                // A null or non-numeric limitTime throws NumberFormatException, which is caught,
                // so no countdown starts.
                Integer integer = Integer.valueOf(limitTime);
                countdownChronometer.setCountdownSeconds(integer * 60);
                countdownChronometer.start();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupTopBar() {
        if ("1".equals(actionType)) {
            titleBar.setTitle("调查/问卷");
        } else if ("4".equals(actionType)) {
            titleBar.setTitle("随堂测");
        }
        titleBar.getRightText().setText("结束");
    }

    private void requestLessonTestGoingDelayed(final String prepareID, final String actionID,
                                               boolean delay) {
        if (handler == null) {
            handler = new Handler();
        }
        // Only websocket-triggered reloads are delayed. Each new submit message cancels the
        // pending request and waits 2000 ms again, so a burst of submissions within 2 s ends in
        // one request. The first load and the refresh request at once.
        if (delay) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLessonTestGoing(prepareID, actionID);
                }
            }, 2000L);
        } else {
            requestLessonTestGoing(prepareID, actionID);
        }

    }

    private void requestLessonTestGoing(final String prepareID, final String actionID) {
        RequestHelper.request(new ActionUrlBuilder().buildLessonTestGoingUrl(prepareID, actionID),
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        // The response is parsed on a new thread and handed on through EventPoster
                        // to the GsonLessonTestGoing subscriber. On failure only the loading
                        // dialog closes and the shown values stay.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GsonLessonTestGoing lessonTestGoing = new GsonParser().parse(response, GsonLessonTestGoing.class);
                                EventPoster.post(lessonTestGoing);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss(context);
                    }
                });
    }

    @Subscriber
    private void onReponseEventBus(GsonLessonTestGoing lessonTestGoing) {
        // startTimeStr is set only from the first response, so later reloads keep the original
        // start time while the server's current date is taken every time.
        currentDateStr = lessonTestGoing.getCurrentDate();
        if (TextUtils.isEmpty(limitTime)) {
            limitTime = lessonTestGoing.getLimitMinute();
        }
        if (TextUtils.isEmpty(startTimeStr)) {
            startTimeStr = lessonTestGoing.getBeginTime();
        }
        // 防止异常，此时还为空，就设置成开始时间
        if (TextUtils.isEmpty(currentDateStr)) {
            currentDateStr = lessonTestGoing.getBeginTime();
        }
        resumeCountdown(startTimeStr, limitTime, actionState, countdownChronometer, currentDateStr);

        try {
            // If joinNum parses but totalNum does not, only submitNumber changes. The text below
            // shows the raw server strings either way.
            submitNumber = Integer.parseInt(lessonTestGoing.getJoinNum());
            totalNumber = Integer.parseInt(lessonTestGoing.getTotalNum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        numberTextView.setText(lessonTestGoing.getJoinNum() + "/" + lessonTestGoing.getTotalNum());

        LoadingDialog.dismiss(context);
    }

    private void requestVoteAskGoing(final String prepareID, String actionID) {
        RequestHelper.request(new ActionUrlBuilder().buildVoteAskGoingUrl(prepareID, actionID),
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same hand-off as the test request, delivered to the
                                // GsonVoteAskGoing subscriber.
                                GsonVoteAskGoing voteAskGoing = new GsonParser().parse(response, GsonVoteAskGoing.class);
                                EventPoster.post(voteAskGoing);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss(context);
                    }
                });
    }


    @Subscriber
    private void onReponseEventBus(GsonVoteAskGoing voteAskGoing) {
        AppLog.logDebug(">]onReponseEventBus GsonVoteAskGoing");
        // Unlike the test response, all three timing values are overwritten on every response.
        startTimeStr = voteAskGoing.getStartTime();
        limitTime = voteAskGoing.getLimitMinute();
        currentDateStr = voteAskGoing.getCurrentTime();

        resumeCountdown(startTimeStr, limitTime, actionState, countdownChronometer, currentDateStr);

        try {
            submitNumber = Integer.parseInt(voteAskGoing.getSubmitNum());
            totalNumber = Integer.parseInt(voteAskGoing.getStudentTotal());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Shows the parsed numbers, so after a parse failure the earlier values remain on screen.
        numberTextView.setText(submitNumber + "/" + totalNumber);
        LoadingDialog.dismiss(context);

    }

    @Subscriber // 使用@Subscriber注解
    public void onReceiveEventBus(GroupMsg socketMsg) {
        AppLog.logDebug(">]onReceiveEventBus");
        // Shown for every long-connection message, whether or not it concerns this action.
        ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        DebugLog.debug(tag, "onReceiveEventBus: socketMsg = " + socketMsg.getContent());

        if ("1".equals(actionType)) {
            // A non-null result is treated as a student submission for this action and counted
            // locally, with no request. Every message then also goes through the state check.
            SocketVoteAskStuSubmitAnswerMsg answerMsg = SocketVoteAskStuSubmitAnswerMsg.
                    checkMsgTypeIsThis(socketMsg.getContent(), actionId);
            if (answerMsg != null) {
                increaseSubmitNum();
            }
            handleStateMessage(socketMsg);
            return;
        }
        if ("4".equals(actionType)) {
            SocketLTStuSubmitMsg stuSubmitMsg = SocketLTStuSubmitMsg.checkMsgTypeIsThis(socketMsg.getContent(), actionId);
            if (stuSubmitMsg != null) {
                // For a test the count is reloaded from the server rather than incremented, with
                // the 2-second coalescing delay.
                loadActionState(true);
            }
            handleStateMessage(socketMsg);
            return;
        }
    }

    private void handleStateMessage(GroupMsg socketMsg) {
        SocketActionStateMsg actionStateMsg = SocketActionStateMsg.checkMsgTypeIsThis
                (socketMsg.getContent(), actionId);
        if (actionStateMsg != null) {
            // Only state "0" ends the action; endAction(true) does not send the end state back.
            if ("0".equals(actionStateMsg.getState())) //结束活动
            {
                endAction(true);
                finish();
            }
        }
    }

    /**
     * 提交人数增加
     */
    private void increaseSubmitNum() {
        // Capped at the total: e.g. 29/30 becomes 30/30, and a further message leaves 30/30.
        if (submitNumber < totalNumber) {
            submitNumber++;
        }
        // else 已经提交完了,与总数相等了，就不增加了

        numberTextView.setText(submitNumber + "/" + totalNumber);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The stored state for this type and id is written elsewhere. If it no longer matches
        // actionState, the action is taken as ended while this screen was in the background.
        // toStateCode may throw NumberFormatException, which is caught and leaves the state as it
        // was.
        String stateStr = AppPreferences.getInstance().getRawString(ResponseCodeChecker
                .buildKey(actionType, actionId));
        try {
            if (StringUtil.isNotEmpty(stateStr)) {
                int currentState = ActionStateSender.toStateCode(stateStr);
                if (actionState != currentState) {
                    actionState = currentState;
                    endAction(true);
                    finish();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 激活此活动后立刻唤醒界面
        resumeCountdown(startTimeStr, limitTime, actionState, countdownChronometer, currentDateStr);
    }

    /**
     * 复活计时器，若已超时则提示手动结束活动
     *
     * @param startTime          开始时间
     * @param limitTime          限时,单位分钟
     * @param actionState        活动状态
     * @param oldCountdownHelper 之前的计时器
     * @param currentDate        服务器当前时间
     */
    private void resumeCountdown(String startTime, String limitTime,
                                 int actionState, SupportAntiChronometer oldCountdownHelper, String currentDate) {
        // Only the teacher sees the countdown, and only while actionState is 1. The remaining
        // seconds come from the start time, the limit and the server's current time. A result of
        // zero or less gives only the prompt and starts no countdown.
        if (!PageExtra.isTeacher()) {         // 学生无法看到倒计时
            return;
        }
        if (actionState != 1) {
            return;
        }
        oldCountdownHelper.setVisibility(View.VISIBLE);

        try {
            // 剩余时间，单位秒
            int remainSecond = CountdownUtil.calculateRemaining(startTime, limitTime, currentDate);

            if (remainSecond <= 0) {
                Toast.makeText(context, "活动结束，请手动结束活动", Toast.LENGTH_SHORT).show();
            } else {
                DebugLog.debug(tag, "actionCountTimeResume: " + remainSecond);

                countdownChronometer.setMMSS("mm : ss");
                countdownChronometer.setCountdownSeconds(remainSecond);
                // All callers pass countdownChronometer as oldCountdownHelper, so this starts the
                // same view that was made visible above.
                countdownChronometer.start();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
