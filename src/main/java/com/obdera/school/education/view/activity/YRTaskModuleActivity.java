/*
 * Shows one task's theme, instructions and a grid of activity modules, then routes each tap
 * according to the user's role and the task's state flags. The presenter loads the task on every
 * onStart. showDetail then rebuilds the module list from the sections the response contains,
 * filtered by PageExtra.isTeacher, EventTracker.isGroupMode and ModelApplication.userRole. The
 * same call copies the response's flags into fields that the grid click handler reads later, so
 * taps act on the last loaded detail. Target screens get their context partly through Intent
 * extras and partly through ModelApplication static fields.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.adapter.TaskModuleAdapter;
import com.obdera.school.education.bean.TaskModuleObj;
import com.obdera.school.education.presenter.TaskInfoPresenter;
import com.obdera.school.faq.ui.FaqAskPortrait2Activity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务模块列表
 */
public class YRTaskModuleActivity extends BaseActivity implements
        YRTaskInfoContract.View2 {
    private TextView titleView, rightButton, leftButton;// 左右按钮
    private TextView contentView, emptyView;
    private RelativeLayout contentLayout;
    private GridView taskGridView;
    // 模块列表
    private TaskModuleObj attendanceModule, homeworkModule, peerReviewModule,
            groupScoreModule, teacherScoreModule;
    /**
     * Cleared and refilled by each showDetail; grid positions index this list directly.
     */
    List<TaskModuleObj> taskModules = new ArrayList<TaskModuleObj>();
    // 任务详情
    YRTaskDetailResp taskDetail = new YRTaskDetailResp();
    /**
     * String flags copied from the response. Every test puts the literal first, for example
     * "1".equals(doWorkFlag), so a null flag fails both the "1" and the "0" checks without
     * throwing.
     */
    String attendanceState, doWorkFlag, stopFlag, imageFlag, voiceFlag,
            canDoFlag, teaScoreFlag, stuScoreFlag, groupScoreFlag;
    YRTaskInfoContract.Presenter presenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_yuren_taskmodule);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        contentView = (TextView) findViewById(R.id.tv_yuren_taskmodule_content);
        emptyView = (TextView) findViewById(R.id.tv_yuren_taskmodule_kong);
        contentLayout = (RelativeLayout) findViewById(R.id.rela_yuren_taskmodule_content);
        taskGridView = (GridView) findViewById(R.id.gv_yuren_taskmodule);
        rightButton.setBackgroundResource(0);
        rightButton.setText("小组加分");
        // 初始化gridview内容
        attendanceModule = new TaskModuleObj();
        attendanceModule.setName("考勤");
        attendanceModule.setImage(R.drawable.task_btn_ksqd);
        homeworkModule = new TaskModuleObj();
        homeworkModule.setName("交作业");
        homeworkModule.setImage(R.drawable.task_btn_jzy);
        peerReviewModule = new TaskModuleObj();
        peerReviewModule.setName("学生互评");
        peerReviewModule.setImage(R.drawable.task_btn_xshp);
        groupScoreModule = new TaskModuleObj();
        groupScoreModule.setName("组长评分");
        groupScoreModule.setImage(R.drawable.task_btn_pf);
        teacherScoreModule = new TaskModuleObj();
        teacherScoreModule.setName("老师打分");
        teacherScoreModule.setImage(R.drawable.task_btn_df);
        // Only teachers see the bonus button, which opens AwardActivity.
        if (PageExtra.isTeacher()) {// 老师显示小组加分
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        presenter = new TaskInfoPresenter(this, context);
        // Called once per screen instance; onDestroy ends it with onCancel.
        presenter.onConfirm();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for a fresh detail each time the screen becomes visible, and showDetail then
        // rebuilds the grid and flags from it.
        LoadingDialog.show(context, "请稍候...");
        presenter.load();
    }

    @Override
    protected void setListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        taskGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Once stopFlag is "1", students are blocked from every module. Teachers skip this
                // check and can still open any tile of a stopped task.
                if (!PageExtra.isTeacher() && "1".equals(stopFlag)) {
                    ToastUtil.show(context, "任务已停止");
                } else {
                    // Dispatch goes by display name, not position, because the grid order depends
                    // on which sections and role filters apply.
                    if ("考勤".equals(taskModules.get(position).getName())) {
                        if (PageExtra.isTeacher()) {// 老师显示签到列表
                            // The teacher path sends canDoFlag over RxBus under "is_task_over"
                            // before starting the sign-in list; the student path passes it as the
                            // "isCando" extra instead.
                            RxBus.getInstance().post(new EventMsg("is_task_over", canDoFlag));
                            Intent intent = new Intent(context,
                                    SignAndLeaveActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, KaoQinActivity.class);
                            intent.putExtra("isCando", canDoFlag);
                            startActivity(intent);
                        }
                    } else if ("交作业".equals(taskModules.get(position).getName())) {
                        // Teachers, and in group mode users whose role is "zuzhang", open the
                        // homework review list. Everyone else goes through the submission checks
                        // below.
                        if (PageExtra.isTeacher()) {// 老师显示作业列表列表
                            Intent intent = new Intent(
                                    YRTaskModuleActivity.this,
                                    HomeworkPointListActivity.class);
                            startActivity(intent);
                        } else {
                            if (EventTracker.isGroupMode()) {
                                if ("zuzhang".equals(ModelApplication.userRole)) {// 组长

                                    Intent intent = new Intent(
                                            YRTaskModuleActivity.this,
                                            HomeworkPointListActivity.class);
                                    startActivity(intent);
                                } else {// 组员
                                    // doWorkFlag "1" opens the user's own scored submission, using
                                    // an empty workID, the user's own uid and name, and scoreType
                                    // "1".
                                    if ("1".equals(doWorkFlag)) {// 判断是否已交作业
                                        Intent intent = new Intent(context,
                                                GivePointActivity.class);
                                        intent.putExtra("workID", "");
                                        intent.putExtra("uid",
                                                PageExtra.getUid());
                                        intent.putExtra("name",
                                                PageExtra.getUserName());
                                        intent.putExtra("scoreType", "1");
                                        startActivity(intent);
                                    } else {// 未交作业
                                        // Only a canDoFlag of exactly "0" blocks a new submission.
                                        // A null or any other value opens the submission page with
                                        // the task's image and voice switches.
                                        if ("0".equals(canDoFlag)) { // 任务已结束
                                            ToastUtil.show(context, "任务已结束");
                                        } else {// 跳转到交作业页面
                                            Intent intent = new Intent(
                                                    YRTaskModuleActivity.this,
                                                    FaqAskPortrait2Activity.class);
                                            intent.putExtra("isImage", imageFlag);
                                            intent.putExtra("isVoice", voiceFlag);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                // The same submission checks as the group-member branch above, for
                                // students outside group mode.
                                if ("1".equals(doWorkFlag)) {// 判断是否已交作业
                                    Intent intent = new Intent(context,
                                            GivePointActivity.class);
                                    intent.putExtra("workID", "");
                                    intent.putExtra("uid", PageExtra.getUid());
                                    intent.putExtra("name",
                                            PageExtra.getUserName());
                                    intent.putExtra("scoreType", "1");
                                    startActivity(intent);
                                } else {// 未交作业
                                    if ("0".equals(canDoFlag)) { // 任务已结束
                                        ToastUtil.show(context, "任务已结束");
                                    } else {// 跳转到交作业页面
                                        Intent intent = new Intent(
                                                YRTaskModuleActivity.this,
                                                FaqAskPortrait2Activity.class);
                                        intent.putExtra("isImage", imageFlag);
                                        intent.putExtra("isVoice", voiceFlag);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } else if ("学生互评".equals(taskModules.get(position).getName())) {
                        // 判断是否已结束
                        if ("0".equals(stuScoreFlag) && "0".equals(canDoFlag)) {
                            ToastUtil.show(context, "任务已结束");
                        } else {
                            // lastExam is set to the section's score type. A type of "1" opens
                            // PingFenList2Activity, and any other value opens PingFenListActivity.
                            ModelApplication.lastExam = taskDetail.taskInfo
                                    .getStuMarkInfo().getScoreType();
                            ModelApplication.scoreRole = "xuesheng"; // students are scored, as under 老师打分
                            if ("1".equals(taskDetail.taskInfo.getStuMarkInfo()
                                    .getScoreType())) {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenList2Activity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenListActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if ("组长评分".equals(taskModules.get(position).getName())) {
                        if ("0".equals(groupScoreFlag) && "0".equals(canDoFlag)) {
                            ToastUtil.show(context, "任务已结束");
                        } else {
                            ModelApplication.lastExam = taskDetail.taskInfo
                                    .getGroupMarkInfo().getScoreType();
                            // Teachers get scoreRole "zuzhang". The only non-teachers who reach
                            // this tile, group-mode users with role "zuzhang", get "xuesheng".
                            if (PageExtra.isTeacher()) {
                                ModelApplication.scoreRole = "zuzhang";
                            } else {
                                ModelApplication.scoreRole = "xuesheng";
                            }
                            if ("1".equals(taskDetail.taskInfo
                                    .getGroupMarkInfo().getScoreType())) {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenList2Activity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenListActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if ("老师打分".equals(taskModules.get(position).getName())) {
                        // 判断是否结束
                        if ("0".equals(teaScoreFlag) && "0".equals(canDoFlag)) {
                            ToastUtil.show(context, "任务已结束");
                        } else {
                            ModelApplication.lastExam = taskDetail.taskInfo
                                    .getTeaMarkInfo().getScoreType();
                            ModelApplication.scoreRole = "xuesheng";
                            if ("1".equals(taskDetail.taskInfo.getTeaMarkInfo()
                                    .getScoreType())) {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenList2Activity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        YRTaskModuleActivity.this,
                                        PingFenListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void handleExtras() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            startActivity(new Intent(YRTaskModuleActivity.this,
                    AwardActivity.class));

        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.rela_yuren_taskmodule_content == id) {
            // Before opening the task detail, this sets four shared statics: pageType "detail",
            // both boolean flags cleared, and lastSync "huodong". The task list uses "moban" for
            // the same screen.
            ModelApplication.pageType = "detail";
            ModelApplication.hasLoggedIn = false;
            ModelApplication.hasUpdated = false;
            ModelApplication.lastSync = "huodong";
            startActivity(new Intent(context, YRTaskDetailActivity.class));
        }
    }

    @Override
    public void showDetail(YRTaskDetailResp detail) {
        LoadingDialog.dismiss(context);
        this.taskDetail = detail;
        attendanceState = detail.attendance;
        doWorkFlag = detail.isDoWork;
        stopFlag = detail.isStop;
        // Flags are copied before the module list is built, so the click handler sees values that
        // match the tiles now shown.
        canDoFlag = detail.isCando;
        titleView.setText(detail.taskInfo.getTheme());
        contentView.setText(detail.taskInfo.getInstructions());
        // Clearing is required because showDetail runs after every onStart; without it, tiles
        // would repeat on each return.
        taskModules.clear();
        // The attendance tile is shown to teachers and to students, except a "zuzhang" in group
        // mode.
        if (detail.taskInfo.getAttanceInfo() != null) {
            if (PageExtra.isTeacher()) {// 老师显示考勤
                taskModules.add(attendanceModule);
            } else {
                if (EventTracker.isGroupMode()) {
                    if (!"zuzhang".equals(ModelApplication.userRole)) {// 组员
                        taskModules.add(attendanceModule);

                    }
                } else {
                    taskModules.add(attendanceModule);
                }
            }
        }
        // The homework tile is shown to everyone when its section exists, and its image and voice
        // switches are kept for the submission page.
        if (detail.taskInfo.getWorkInfo() != null) {
            taskModules.add(homeworkModule);
            imageFlag = detail.taskInfo.getWorkInfo().getIsImage();
            voiceFlag = detail.taskInfo.getWorkInfo().getIsVoice();
        }
        // The isScore flag is read even for teachers, who never get this tile. Peer review is
        // shown to students, except a "zuzhang" in group mode.
        if (detail.taskInfo.getStuMarkInfo() != null) {
            stuScoreFlag = detail.taskInfo.getStuMarkInfo().getIsScore();
            if (!PageExtra.isTeacher()) {// 老师不显示互评
                if (EventTracker.isGroupMode()) {
                    if (!"zuzhang".equals(ModelApplication.userRole)) {// 组员
                        taskModules.add(peerReviewModule);
                    }
                } else {
                    taskModules.add(peerReviewModule);
                }
            }
        }
        // The group-score tile is shown to teachers and, among students, only to a "zuzhang" in
        // group mode.
        if (detail.taskInfo.getGroupMarkInfo() != null) {
            groupScoreFlag = detail.taskInfo.getGroupMarkInfo().getIsScore();
            if (PageExtra.isTeacher()) {// 老师显示小组评分
                taskModules.add(groupScoreModule);
            } else {
                if (EventTracker.isGroupMode()) {
                    if ("zuzhang".equals(ModelApplication.userRole)) {// 组长
                        taskModules.add(groupScoreModule);
                    }
                }
            }
        }
        // The teacher-score tile is for teachers only. For example, a teacher whose task has all
        // five sections gets four tiles in this order: attendance, homework, group score, teacher
        // score.
        if (detail.taskInfo.getTeaMarkInfo() != null) {
            teaScoreFlag = detail.taskInfo.getTeaMarkInfo().getIsScore();
            if (PageExtra.isTeacher()) {// 老师显示打分
                taskModules.add(teacherScoreModule);
            }
        }
        // With no tile to show, the grid is hidden and the empty text appears. A student whose
        // role filters out every section present sees this state.
        if (taskModules.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            taskGridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            taskGridView.setVisibility(View.VISIBLE);
            TaskModuleAdapter adapter = new TaskModuleAdapter(context, taskModules);
            taskGridView.setAdapter(adapter);
        }
    }

    @Override
    public void showError(String error) {
        // Only closes the loading dialog and shows the text; the previous grid and flags stay as
        // they were.
        LoadingDialog.dismiss(context);
        ToastUtil.show(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter started by onConfirm in initViews.
        presenter.onCancel();
    }
}
