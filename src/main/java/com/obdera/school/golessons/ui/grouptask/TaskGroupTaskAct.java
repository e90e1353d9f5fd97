/*
 * Shows a group task's theme, instructions and optional attachment, and splits its groups into
 * submitted and unsubmitted rows. loadData requests the task's group list, which is parsed on a
 * background thread and delivered through EventPoster to onReponseEventBus. That subscriber clears
 * the previous lists, fills the header, rebuilds the beans and calls refreshViews. refreshViews
 * collects the submitted groups, files every other group as unsubmitted, and draws both layouts. A
 * result with request code 200 that reports changed group coins triggers a full reload.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.GroupTaskBean;
import com.obdera.school.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.view.TaskGroupTaskItemView;
import com.obdera.school.golessons.widget.ExpandTextView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 分组任务
 */
public class TaskGroupTaskAct extends BaseUIActivity {

    private String actionId;
    private String taskId;
    private String courseId;
    private String prepareId;

    private ExpandTextView expandTextView;
    private TextView statusView;
    private LinearLayout submittedLayout;
    private LinearLayout unsubmittedLayout;
    /**
     * Taken from each list response and passed to the answer-content screen.
     */
    private String teacherScorePercent;//老师评估得分
    /**
     * Taken from the intent, default 0. It picks the ended or in-progress label and is passed to
     * every row and to the next screens.
     */
    private int status = 0;

    /**
     * @param status     任务状态
     */
    public static void start(Context context, String actionId, int status, String taskId, boolean isMarked,
            String courseId, String prepareID) {
        Intent intent = new Intent(context, TaskGroupTaskAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("isMarked", isMarked);
        intent.putExtra("courseId", courseId);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_task_group_task, null);
    }

    /**
     *
     * @description 初始化
     */
    @Override
    protected void initData() {
        actionId = getIntent().getStringExtra("actionId");
        status = getIntent().getIntExtra("status", 0);
        taskId = getIntent().getStringExtra("taskId");
        courseId = getIntent().getStringExtra("courseId");
        prepareId = getIntent().getStringExtra("prepareID");
        // Writes the prepare id into the static ModelApplication.deviceId field, which other code
        // can read.
        ModelApplication.deviceId = prepareId;
        titleBar.setTitle("分组任务");
    }

    @Override
    protected void initViews() {
        super.initViews();
        expandTextView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        statusView = (TextView) findViewById(R.id.tv_task_status);
        submittedLayout = (LinearLayout) findViewById(R.id.ll_has_submit);
        unsubmittedLayout = (LinearLayout) findViewById(R.id.ll_dont_submit);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void loadData() {
        // The status label is set right away from the intent value; the list fills in when its
        // response arrives.
        LoadingDialog.show(context, "加载中。。。");
        requestTaskGroups(actionId, PageExtra.getUid(), taskId);
        if (ResponseCodeChecker.isEnded(status)) {
            statusView.setText("任务已结束");
        } else {
            statusView.setText("任务进行中");
        }
    }

    private void requestTaskGroups(String activityId, String uid, String keyId) {
        ActionUrlBuilder builder = new ActionUrlBuilder();
        // The URL is built from the prepare id in the intent, with taskId as its key id.
        String url = builder.getTaskGroupListUrl(prepareId,activityId,uid,keyId);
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
     * These collections are emptied and rebuilt on every list response; submittedGroupIds holds
     * the ids of groups marked as submitted.
     */
    private HashMap<String, Boolean> submittedGroupIds = new HashMap<String, Boolean>();
    private ArrayList<GroupTaskBean> unsubmittedBeans = new ArrayList<>();
    private ArrayList<GroupTaskBean> submittedBeans = new ArrayList<>();
    private ArrayList<GroupTaskBean> allBeans = new ArrayList<GroupTaskBean>();

    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList groupInfoList) {
        // resetLists runs before anything is rebuilt, so a reload does not add rows twice. The
        // attachment row appears only when both filePath and suffix are non-empty.
        LoadingDialog.dismiss(context);
        teacherScorePercent = String.valueOf(groupInfoList.getTeacherScorePercent());
        LogUtil.log("--->" + groupInfoList.toString());
        resetLists();
        expandTextView.setTitle(groupInfoList.getTheme());
        expandTextView.setContent(groupInfoList.getInstructions());
        if (StringUtil.isNotEmpty(groupInfoList.filePath) && StringUtil.isNotEmpty(groupInfoList.suffix)){
            expandTextView.setLocationVisibility(true);
            expandTextView.setAttachment(this,groupInfoList.suffix,
                    groupInfoList.filePath,groupInfoList.fileName,taskId,"","");
        } else {
            expandTextView.setLocationVisibility(false);
        }
        allBeans = toGroupTaskBeans(groupInfoList);
        refreshViews();
    }

    /**
     * Skips groups with an empty or "0" capacity and maps isAnswer "1" to submitted. setCoins
     * becomes the mark score; when setCoins does not parse, the bean keeps its default score.
     */
    public static ArrayList<GroupTaskBean> toGroupTaskBeans(GsonGTGroupInfoList groupInfoList) {
        ArrayList<GroupTaskBean> groups = new ArrayList<GroupTaskBean>();
        if (!ListUtil.isNotEmpty(groupInfoList.getResultList())) {
            return groups;
        }
        for (GsonGTGroupInfoList.ResultListEntity serverInfo : groupInfoList.getResultList()) {
            GroupTaskBean group = new GroupTaskBean();
            if ("0".equals(serverInfo.getGroupStudent())
                    || TextUtils.isEmpty(serverInfo.getGroupStudent())) {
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
            try {
                group.setMarkScore(Integer.valueOf(serverInfo.getSetCoins()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            groups.add(group);
        }
        return groups;
    }


    private void resetLists() {
        submittedGroupIds.clear();
        unsubmittedBeans.clear();
        submittedBeans.clear();
        allBeans.clear();
    }

    /**
     * The order matters. collectSubmitted must fill submittedGroupIds before splitUnsubmitted
     * reads it. For example, with A submitted and B not: collect gives ids {A} and submitted [A],
     * then split skips A, which is already listed, and puts B in unsubmitted.
     */
    private void refreshViews() {
        collectSubmitted();
        splitUnsubmitted();
        showUnsubmittedGroups();
        showSubmittedGroups();
    }

    /**
     * The contains checks keep groups already added by collectSubmitted from being added a second
     * time.
     */
    private void splitUnsubmitted() {
        for (GroupTaskBean group : allBeans) {
            if (submittedGroupIds.containsKey(group.getGroupId())) {
                if (!submittedBeans.contains(group)) {
                    submittedBeans.add(group);
                }
            } else {
                if (!unsubmittedBeans.contains(group)) {
                    unsubmittedBeans.add(group);
                }
            }
        }
    }

    /**
     * 获取已提交任务到小组
     */
    private void collectSubmitted() {
        for (GroupTaskBean group : allBeans) {
            if (group.isSubmited()) {
                submittedGroupIds.put(group.getGroupId(), true);
                submittedBeans.add(group);
            }
        }
    }

    /**
     * Maps each submitted group's id to its row index in submittedLayout; it is written on every
     * redraw and never cleared here.
     */
    private HashMap<String, Integer> groupIdIndexMap = new HashMap<String, Integer>();

    /**
     * Rows are inserted at increasing indexes, so their screen order follows submittedBeans.
     * Tapping a row opens the group's answer content with its mark score as text and the teacher
     * score percent.
     */
    private void showSubmittedGroups() {
        submittedLayout.removeAllViews();
        if (ListUtil.isNotEmpty(submittedBeans)) {
            int i = 0;
            for (final GroupTaskBean bean : submittedBeans) {
                TaskGroupTaskItemView itemView = new TaskGroupTaskItemView(this);
                itemView.setData(bean, status, bean.getMarkScore());
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupAnswerContentAct.launchForTask(context, actionId, bean.getGroupId(),
                                bean.getGroupStudentNumber(), status, taskId, "" + bean.getMarkScore(), courseId,
                                teacherScorePercent);
                    }
                });
                submittedLayout.addView(itemView, i);
                groupIdIndexMap.put(bean.getGroupId(), i);
                i++;
            }
        }
    }

    /**
     * Rows are appended in unsubmittedBeans order; whether a tap does anything depends on the
     * check inside onClick.
     */
    private void showUnsubmittedGroups() {
        unsubmittedLayout.removeAllViews();
        if (ListUtil.isNotEmpty(unsubmittedBeans)) {
            for (final GroupTaskBean bean : unsubmittedBeans) {
                TaskGroupTaskItemView itemView = new TaskGroupTaskItemView(this);
                itemView.setData(bean, status, bean.getMarkScore());
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The student list opens only when status is 1 and the student number is
                        // non-empty and not "0". Otherwise the click does nothing.
                        if (status == 1 && StringUtil.isNotEmpty(bean.getGroupStudentNumber()) && !"0".equals(bean.getGroupStudentNumber())) {
                            GroupStudentListAct.startWithStatus(context, actionId, bean.getGroupId(), taskId, status);
                        }
                    }
                });
                unsubmittedLayout.addView(itemView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. It reloads when the returned intent carries
        // isModifyGroupCoins true; null data or false leaves the screen as it is.
        if (requestCode == 200) {
            if (data != null) {
                boolean isModifyGroupCoins = data.getBooleanExtra("isModifyGroupCoins", false);
                if (isModifyGroupCoins) {
                    LoadingDialog.show(context, "加载中。。。");
                    requestTaskGroups(actionId, PageExtra.getUid(), taskId);
                }
            }
        }
    }
}
