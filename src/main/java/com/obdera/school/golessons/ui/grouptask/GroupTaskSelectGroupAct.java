/*
 * Lets a student pick a group to join for a group task, then sends them on to the group's report
 * screen. loadData fetches the group list, which is parsed on a background thread and delivered
 * through EventPoster to a subscriber. The subscriber stores the groups and at once sends a
 * move-student request with no target group. A success during that probe, while hasGroupInfo is
 * true, jumps straight to the report screen; a failure shows the list instead. Tapping a group
 * that is not full asks for confirmation and sends the real join request. Socket messages can
 * close the screen or raise a group's shown count.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.GroupTaskBean;
import com.obdera.school.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.school.golessons.entity.gson.GsonGTMoveStuToOtherGroup;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.entity.socket.SocketGTStuJoinGroupMsg;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 选择组
 */
public class GroupTaskSelectGroupAct extends BaseUIActivity {

    /**
     * Read from the "actionId" extra and passed to every request, to the socket message filters
     * and to the report screen.
     */
    private String actionId;
    /**
     * Null or empty when launched through start(); when non-empty it switches the list URL, the
     * move-student params and the socket broadcast to their daily-task behaviour.
     */
    private String dailyTaskId;

    public static void start(Context context, String actionId) {
        Intent intent = new Intent(context, GroupTaskSelectGroupAct.class);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    /**
     * Uses the "dailyTaskID" extra key, which is the key initData reads back.
     */
    public static void startWithDailyTask(Context context, String actionId,String dailyTaskId) {
        Intent intent = new Intent(context,GroupTaskSelectGroupAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("dailyTaskID",dailyTaskId);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_group_task_select_group, null);
    }

    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        // The loading dialog opened here is closed by a request failure, a failed list response or
        // the move-student response subscriber, not by the list response alone.
        LoadingDialog.show(context, "加载中...");
        actionId = getIntent().getStringExtra("actionId");
        dailyTaskId = getIntent().getStringExtra("dailyTaskID");
        titleBar.setTitle("分组任务");
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_group_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void setListeners() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // groups stays null until the list response arrives, so early taps are ignored, as
                // are positions past the end of the list.
                if (groups == null) {
                    return;
                }
                if (position >= groups.size()) {
                    return;
                }
                GroupTaskBean groupTaskBean = groups.get(position);
                // Kept so that a successful join can show this count plus one, the count before
                // this student joined.
                selectedStudentNumber = groupTaskBean.getGroupStudentNumber();
                int currentCount = 0;
                // An unparseable current count counts as 0.
                try {
                    currentCount = Integer.parseInt(groupTaskBean.getGroupStudentNumber());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // For example, current "3" and max "4" lets the join go ahead, while "4" of "4"
                // shows the full-group toast and stops.
                if (currentCount >= Integer
                        .parseInt(groupTaskBean.getGroupMaxStudentNumber())) {
                    // 当前小组已满
                    Toast.makeText(GroupTaskSelectGroupAct.this, "当前小组已满员, 请选择其他小组加入", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The group id is both the join target and the name shown in the dialog.
                showJoinConfirmDialog(groupTaskBean.getGroupId(), groupTaskBean.getGroupMaxStudentNumber());
            }
        });
    }

    /**
     * Cancel only closes the dialog. Confirm shows the loader and sends the join request for the
     * chosen group and its max count, with the current user as both uid and student id.
     */
    public void showJoinConfirmDialog(final String selectedGroup, final String maxNumber) {
        final ConfirmDialog2 dialog2 = new ConfirmDialog2(context);
        dialog2.show();
        ConfirmDialog2.DialogViews dialogViews = dialog2.getViews();
        dialogViews.messageView.setText("是否确定加入" + selectedGroup + "组?");
        dialogViews.confirmButton.setText("确定");
        dialog2.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.show(context, "加载中...");
                requestMoveStudent(null, PageExtra.getUid(), actionId, selectedGroup, PageExtra.getUid(),
                        PageExtra.getCurrentLessonPrepareID(), maxNumber);
                dialog2.dismiss();
            }
        });
        dialog2.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        dialog2.setCancelable(true);
    }

    @Override
    protected void loadData() {
        // Starts the chain: group list, then the membership probe, then either the report screen
        // or the list.
        requestGroupList(PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
    }

    private GroupListAdapter adapter;

    /**
     * Builds the adapter on the first call only in practice, because callers check adapter == null
     * first; a non-null adapter marks the list as already shown.
     */
    private void showGroupList(List<GroupTaskBean> groups) {
        adapter = new GroupListAdapter(groups);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
    }

    /**
     * The daily-task URL passes an empty prepare id. Successful JSON is parsed off the callback
     * thread and posted as a GsonGTGroupInfoList event to onReponseEventBus.
     */
    private void requestGroupList(String prepareId, String activityId, String uid) {
        ActionUrlBuilder builder = new ActionUrlBuilder();
        String url = "";
        if (TextUtils.isEmpty(dailyTaskId)) {
            url = builder.getGroupListUrl(prepareId, activityId,uid);
        } else {
            url = builder.getTaskGroupListUrl("",activityId,uid,dailyTaskId);
        }
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonGTGroupInfoList groupInfoList = new GsonParser().parse(json, GsonGTGroupInfoList.class);
                        EventPoster.post(groupInfoList);
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
            }
        });
    }

    /**
     * Set true once the list arrives and cleared when the probe or a join fails. While true, a
     * successful move-student response is treated as meaning the student already has a group.
     */
    private boolean hasGroupInfo = false;

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList groupInfoList) {
        if (!ResponseCodeChecker.isSuccess(groupInfoList.getCode())) {
            LoadingDialog.dismiss(context);
            Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        groupInfo = groupInfoList;
        groups = toGroupTaskBeans(groupInfoList);
        hasGroupInfo = true;
        requestMoveStudent(null, PageExtra.getUid(), actionId, null, PageExtra.getUid(),
                PageExtra.getCurrentLessonPrepareID(), null);
    }

    /**
     * 从服务器获取的组信息只取必要的几项数据
     */
    private ArrayList<GroupTaskBean> toGroupTaskBeans(GsonGTGroupInfoList groupInfoList) {
        ArrayList<GroupTaskBean> groups = new ArrayList<GroupTaskBean>();
        if (!ListUtil.isNotEmpty(groupInfoList.getResultList())) {
            return groups;
        }
        for (GsonGTGroupInfoList.ResultListEntity serverInfo : groupInfoList.getResultList()) {
            GroupTaskBean group = new GroupTaskBean();
            if ("0".equals(serverInfo.getGroupStudent()) || TextUtils.isEmpty(serverInfo.getGroupStudent())) {
                continue;
            }
            group.setGroupMaxStudentNumber(serverInfo.getGroupStudent());
            group.setGroupId(serverInfo.getGroupNo());
            group.setGroupName(serverInfo.getGroupNo() + "组");
            group.setGroupStudentNumber(serverInfo.getUserNum());
            if ("1".equals(serverInfo.getIsAnswer())) {
                // 已提交任务
                group.setSubmited(true);
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Both the normal and daily-task params post to the same URL; the daily-task variant sends an
     * empty prepare id. The parsed response is posted as a GsonGTMoveStuToOtherGroup event.
     */
    private void requestMoveStudent(String userGroupId, String uid, String activityId, String groupId, String stuid,
            String prepareId, String maxNumber) {
        ActionUrlBuilder builder = new ActionUrlBuilder();
        Map<String, String> params = null;
        if (TextUtils.isEmpty(dailyTaskId)) {
            params = builder.getMoveStudentParams(userGroupId, uid, activityId, groupId, stuid, prepareId, maxNumber);
        }  else {
            params = builder.getDailyTaskMoveStudentParams(userGroupId,uid,activityId,groupId,stuid,"",maxNumber,dailyTaskId);
        }
        String url = builder.getMoveStudentUrl();
        RequestHelper.post(url, params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonGTMoveStuToOtherGroup moveToGroup = new GsonParser().parse(json,
                                GsonGTMoveStuToOtherGroup.class);
                        EventPoster.post(moveToGroup);
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss(context);
                // If the list is not on screen yet, this failure was the probe. The list is shown
                // so the student can still choose, and hasGroupInfo is cleared so a later success
                // counts as a new join.
                if (adapter == null) {
                    hasGroupInfo = false;
                    showGroupList(groups);
                }
            }
        });
    }

    /**
     * groupInfo supplies the theme, instructions and attachment fields for the report screen;
     * groups backs the click checks and findStudentCount.
     */
    private GsonGTGroupInfoList groupInfo;
    ArrayList<GroupTaskBean> groups;
    private String selectedStudentNumber;

    @Subscriber
    private void onReponseEventBus(GsonGTMoveStuToOtherGroup moveToOtherGroup) {
        DebugLog.log(tag, "onReponseEventBus: GsonGTMoveStuToOtherGroup : " + moveToOtherGroup.toString());
        LoadingDialog.dismiss(context);
        if (ResponseCodeChecker.isSuccess(moveToOtherGroup.getCode())) {
            // The student is already in a group. The count comes from the loaded list, no socket
            // message is sent, and the joined flag is not written again.
            if (AppPreferences.getInstance().isJoined(PageExtra.getUid(), actionId, PageExtra.getCurrentLessonPrepareID())
                    || hasGroupInfo) {
                LoadingDialog.dismiss(context);
                LogUtil.log("AAA", "1111" + groupInfo.toString());
                GroupTaskStudentReportAct.start(this, actionId, moveToOtherGroup.getMessageBody()
                        .getToGroup(), findStudentCount(moveToOtherGroup.getMessageBody().getToGroup()), groupInfo
                        .getTheme(), groupInfo.getInstructions(), dailyTaskId, groupInfo.filePath, groupInfo.fileName, groupInfo.suffix);
                finish();
            } else {
                // New join: the count recorded when the group was tapped is raised by one, for
                // example "2" becomes "3". An unparseable value gives "1".
                int currentStudentCount = 0;
                try {
                    currentStudentCount = Integer.parseInt(selectedStudentNumber);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                currentStudentCount++;
                // The move result body is broadcast as JSON, but only for non-daily tasks. The
                // joined flag is then saved so later visits to this action go straight to the
                // report.
                String content = new Gson().toJson(moveToOtherGroup.getMessageBody());
                sendSocketMessage(content, "学生加入小组");
                Toast.makeText(this, "开始作答吧", Toast.LENGTH_SHORT).show();
                LogUtil.log("AAA", "2222" + groupInfo.toString());
                GroupTaskStudentReportAct.start(this, actionId, moveToOtherGroup.getMessageBody().getToGroup(), "" +
                        currentStudentCount, groupInfo.getTheme(), groupInfo
                        .getInstructions(), dailyTaskId, groupInfo.filePath, groupInfo.fileName, groupInfo.suffix);
                AppPreferences.getInstance().saveJoined(PageExtra.getUid(), actionId, PageExtra.getCurrentLessonPrepareID());
                finish();
            }
        } else {
            // If the list is not shown yet, this is a failed probe and the list appears with no
            // message. Otherwise a join failed, and the server's msg or a default retry text is
            // shown.
            hasGroupInfo = false;
            if (adapter == null) {
                showGroupList(groups);
            } else {
                Toast.makeText(
                        context,
                        TextUtils.isEmpty(moveToOtherGroup.getMsg()) ? "加入小组失败，请重试" : moveToOtherGroup
                                .getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private boolean isDailyTaskIdEmpty() {
        return TextUtils.isEmpty(dailyTaskId);
    }

    /**
     * Sends nothing when a daily task id is set.
     */
    private void sendSocketMessage(String content,String type) {
        if (isDailyTaskIdEmpty()) {
            ActionStateSender.sendSocketMessage(content,type);
        }
    }

    /**
     * Linear search by group id over groups. Returns "0" when the list is empty or no group
     * matches, and the first match's current count otherwise.
     */
    private String findStudentCount(String groupName) {
        String count = "0";
        if (!ListUtil.isNotEmpty(groups)) {
            return count;
        }
        for (GroupTaskBean group : groups) {
            if (groupName.equals(group.getGroupId())) {
                count = group.getGroupStudentNumber();
                break;
            }
        }
        return count;
    }

    /**
     * 监听到长连接
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg groupMsg) {
        ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        SocketActionStateMsg checkMsgTypeIsThis = SocketActionStateMsg.checkMsgTypeIsThis(groupMsg.getContent(),
                actionId);
        if (checkMsgTypeIsThis != null && "2".equals(checkMsgTypeIsThis.getState())) {
            Toast.makeText(this, "你没有选择小组参加活动，请等待活动结束", Toast.LENGTH_SHORT).show();
            finish();
        } else if (ActionStateSender.isMessageType("fz_changeGroup",
                groupMsg.getContent())) {
            SocketGTStuJoinGroupMsg msg = SocketGTStuJoinGroupMsg.checkMsgTypeIsThis(groupMsg.getContent(), actionId);
            if (msg != null) {
                updateGroupStudentCount(msg);
            }
        }
    }

    /**
     * Does nothing before the list is shown. Each row whose id equals the message's target group
     * goes up by one, for example "3" becomes "4"; an unparseable count becomes "1". setNewData
     * then redraws the list.
     */
    private void updateGroupStudentCount(SocketGTStuJoinGroupMsg msg) {
        if (adapter == null) {
            return;
        }
        List<GroupTaskBean> datas = adapter.getData();
        if (ListUtil.isNotEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                GroupTaskBean bean = datas.get(i);
                if (bean.getGroupId().equals(msg.getToGroup())) {
                    String studentNumber = bean.getGroupStudentNumber();
                    int intNumber = 0;
                    try {
                        intNumber = Integer.parseInt(studentNumber);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    intNumber++;
                    bean.setGroupStudentNumber(intNumber + "");
                }
            }
        }
        adapter.setNewData(datas);
    }


    /**
     * Each row shows the group id with "组" and "current/max", for example "3/5", and hides the
     * third text view.
     */
    class GroupListAdapter extends BaseQuickAdapter<GroupTaskBean, BaseViewHolder> {

        public GroupListAdapter(List<GroupTaskBean> data) {
            super(R.layout.view_gt_student_select_group_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupTaskBean item) {
            helper.setText(R.id.tv_group_name, item.getGroupId() + "组");
            helper.setText(R.id.tv_right_text, item.getGroupStudentNumber() + "/" + item.getGroupMaxStudentNumber());
            helper.getView(R.id.tv_group_student_nuber).setVisibility(View.GONE);
        }
    }
}
