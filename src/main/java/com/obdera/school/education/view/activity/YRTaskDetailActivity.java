/*
 * Shows one task's details as read-only text. After the layout is inflated, findViews binds the
 * widgets, sets their starting visibility from the static login and update flags in
 * ModelApplication, and creates the TaskDetailPresenter. Each onStart shows a loading dialog and
 * asks the presenter to load the task. The presenter answers through the View2 callbacks:
 * showDetail fills each rule section, and showError closes the screen. The arrows collapse or
 * expand their sections, delete asks for confirmation before it closes the task through the
 * presenter, and add passes the task's theme and ID to other screens over EventBus before
 * finishing.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.education.presenter.TaskDetailPresenter;
import com.obdera.school.phone.ui.ModelApplication;

import org.simple.eventbus.EventBus;

/**
 * The presenter holds this activity as its View2 and reports back through showDetail, showError
 * and showMessage. Every path that opens the loading dialog relies on one of those callbacks to
 * hide it again.
 */
public class YRTaskDetailActivity extends BaseActivity implements YRTaskOperateContract.View2 {
    private TextView titleTextView, rightButton, leftButton, taskNameText, taskContentText, deleteButton,
            stopButton, modifyButton, addButton;

    /**
     * Each rule section has a header layout and a detail line. showDetail shows or hides both
     * together, depending on whether the response carries that section's info object.
     */
    private RelativeLayout attendanceLayout, homeworkLayout, teacherScoreLayout, groupScoreLayout, studentScoreLayout;
    private LinearLayout attendanceLine, homeworkLine, teacherScoreLine, groupScoreLine, studentScoreLine, bottomLine, taskTypeLine;

    /**
     * Each arrow is the tap target that collapses or expands the detail line in the same section.
     */
    private ImageView attendanceArrow, homeworkArrow, teacherScoreArrow, groupScoreArrow, studentScoreArrow;

    /**
     * showDetail fills these from the loaded task. Scores get a "分" suffix, and type codes are
     * mapped to fixed labels.
     */
    private TextView attendanceNormalScore , personLeaveScore, sickLeaveScore,
            lateScore, absentLeaveScore, homeworkTotalScore, homeworkScoreTypeText, homeworkSubmitText, teacherTotalScore, teacherScoreTypeText, groupAwardScore, groupScoreTypeText, groupTotalScore,
            studentScoreTypeText, studentAwardScore, studentInteractTypeText, studentTotalScore, taskTypeText, dailyCycleText, startTimeText, endTimeText;
    /**
     * Each flag is set whenever its arrow is tapped. The toggle itself decides from the detail
     * line's current visibility, not from these flags.
     */
    private boolean attendanceExpanded = false;
    private boolean homeworkExpanded = false;
    private boolean teacherScoreExpanded = false;
    private boolean groupScoreExpanded = false;
    private boolean studentScoreExpanded = false;
    /**
     * Created in findViews, then used in onStart, onClick and onDestroy, so findViews must run
     * before any of those.
     */
    YRTaskOperateContract.Presenter presenter;
    /**
     * Created eagerly, so the add button always posts a non-null object. If tapped before
     * showDetail has run, that object has no theme or task ID set.
     */
    TaskListObj taskListObj = new TaskListObj();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.act_yuren_taskdetail);
    }

    @Override
    protected void findViews() {
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        taskNameText = (TextView) findViewById(R.id.tv_yuren_taskdetail_name);
        taskContentText = (TextView) findViewById(R.id.tv_yuren_taskdetail_content);
        deleteButton = (TextView) findViewById(R.id.tv_yuren_taskdetail_delete);
        modifyButton = (TextView) findViewById(R.id.tv_yuren_taskdetail_modify);
        stopButton = (TextView) findViewById(R.id.tv_yuren_taskdetail_stop);
        addButton = (TextView) findViewById(R.id.tv_yuren_taskdetail_add);

        attendanceLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaokaoqin);
        homeworkLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaojiaozuoye);
        teacherScoreLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaolaoshipingfen);
        groupScoreLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaozuzhangpingfen);
        studentScoreLayout = (RelativeLayout) findViewById(R.id.rela_yuren_createtask_xuyaoxueshenghuping);

        attendanceLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaokaoqin);
        homeworkLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaojiaozuoye);
        teacherScoreLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaolaoshipingfen);
        groupScoreLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaozuzhangpingfen);
        studentScoreLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaoxueshenghuping);
        bottomLine = (LinearLayout) findViewById(R.id.line_yuren_taskdetail_bottom);
        taskTypeLine = (LinearLayout) findViewById(R.id.line_yuren_createtask_renwuleixing);

        attendanceArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaokaoqin_jiantou);
        homeworkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou);
        teacherScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou);
        groupScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou);
        studentScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou);

        attendanceNormalScore = (TextView) findViewById(R.id.tv_yuren_createtask_zhengchangchuqin_fen1);
        personLeaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_shijia_fen1);
        sickLeaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_bingjia_fen1);
        lateScore = (TextView) findViewById(R.id.tv_yuren_createtask_chidao_fen1);
        absentLeaveScore = (TextView) findViewById(R.id.tv_yuren_createtask_queqin_fen1);

        homeworkTotalScore = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_jiaozuoye);
        homeworkScoreTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_xuyaolaoshidafen);
        homeworkSubmitText = (TextView) findViewById(R.id.tv_yuren_createtask_zuoyezongfen_yunxutijiaotupian);

        teacherTotalScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_laoshi);
        teacherScoreTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_laoshipingfen_dangcipingfen);
        groupScoreTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_zuzhangpingfen_dangcipingfen);
        groupTotalScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_zuzhang);
        groupAwardScore = (TextView) findViewById(R.id.tv_yuren_createtask_zuzhangcanyupingfenjiangli_fen);
        studentScoreTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_xueshenghuping_dangcipingfen);
        studentAwardScore = (TextView) findViewById(R.id.tv_yuren_createtask_xueshengcanyupingfenjiangli);
        studentInteractTypeText = (TextView) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_banjihudong);
        studentTotalScore = (TextView) findViewById(R.id.tv_yuren_createtask_pingfenmanfen_xuesheng);

        taskTypeText = (TextView) findViewById(R.id.tv_yuren_createtask_renwuleixing);
        dailyCycleText = (TextView) findViewById(R.id.tv_yuren_createtask_meitian);
        startTimeText = (TextView) findViewById(R.id.tv_yuren_createtask_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_yuren_createtask_endtime);

        // Sets the starting visibility before any data arrives. showDetail later sets both lines
        // again from the response.
        if (ModelApplication.hasLoggedIn){
            taskTypeLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            taskTypeLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
        // The add button's visibility depends only on this static flag. showDetail never changes
        // it.
        if (ModelApplication.hasUpdated){
            addButton.setVisibility(View.VISIBLE);
        }else {
            addButton.setVisibility(View.GONE);
        }
        titleTextView.setText("任务详情");

        // onConfirm is called once, right after the presenter is built and before onStart requests
        // the first load.
        presenter = new TaskDetailPresenter(this, context);
        presenter.onConfirm();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        // onStart runs every time the activity becomes visible again. Returning from the modify
        // screen therefore reloads the task and refreshes every section.
        super.onStart();
        LoadingDialog.show(context, "请稍候...");
        presenter.loadTask();
    }

    @Override
    protected void setListeners() {
        // Every listener is this activity, so all taps are sorted by view id in onClick.
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Only the arrows are clickable. Tapping the rest of a section header does nothing.
        attendanceArrow.setOnClickListener(this);
        homeworkArrow.setOnClickListener(this);
        teacherScoreArrow.setOnClickListener(this);
        groupScoreArrow.setOnClickListener(this);
        studentScoreArrow.setOnClickListener(this);
    }

    @Override
    protected void handleMessage() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightButton:

                break;
            case R.id.leftButton:
                finish();
                break;
            case R.id.tv_yuren_taskdetail_delete: {
                // The dialog is shown before its views are read and labelled, and it stays on
                // screen until one of the two listeners dismisses it.
                final ConfirmDialog2 dialog = new ConfirmDialog2(this);
                dialog.show();
                ConfirmDialog2.DialogViews views = dialog.getViews();
                views.messageView.setText("您是否确认删除任务");
                views.cancelButton.setText("取消");
                views.confirmButton.setText("确认");

                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the dialog is dismissed, the loading dialog covers the screen
                        // until the presenter reports the result of closeTask through showMessage
                        // or showError.
                        dialog.dismiss();
                        dialog.setCancelable(false);
                        LoadingDialog.show(context, "请稍候...");
                        presenter.closeTask();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            case R.id.tv_yuren_taskdetail_modify:
                // The mode travels through this shared static field. No extras are put on the
                // Intent, so the create screen must read the field.
                ModelApplication.downloadUrl = "modify";
                startActivity(new Intent(context, YRCreateTaskActivity.class));
                break;
            case R.id.iv_yuren_createtask_xuyaokaoqin_jiantou:
                // The choice comes from the detail line's visibility, not from the flag.
                // showDetail makes the line visible for every section that exists, so the first
                // tap after a load collapses it.
                if (attendanceLine.getVisibility() == View.VISIBLE) {
                    attendanceExpanded = false;
                    // The collapse icon goes with a hidden line, and the expand icon goes with a
                    // visible line.
                    attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                    attendanceLine.setVisibility(View.GONE);
                } else {
                    attendanceExpanded = true;
                    attendanceArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                    attendanceLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou:
                // Same visibility-driven toggle as attendance, applied to the homework section.
                if (homeworkLine.getVisibility() == View.VISIBLE) {
                    homeworkExpanded = false;
                    homeworkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                    homeworkLine.setVisibility(View.GONE);
                } else {
                    homeworkExpanded = true;
                    homeworkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                    homeworkLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou:
                // Same visibility-driven toggle, applied to the teacher scoring section.
                if (teacherScoreLine.getVisibility() == View.VISIBLE) {
                    teacherScoreExpanded = false;
                    teacherScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                    teacherScoreLine.setVisibility(View.GONE);
                } else {
                    teacherScoreExpanded = true;
                    teacherScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                    teacherScoreLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou:
                // Same visibility-driven toggle, applied to the group scoring section.
                if (groupScoreLine.getVisibility() == View.VISIBLE) {
                    groupScoreExpanded = false;
                    groupScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                    groupScoreLine.setVisibility(View.GONE);
                } else {
                    groupScoreExpanded = true;
                    groupScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                    groupScoreLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou:
                // Same visibility-driven toggle, applied to the student scoring section.
                if (studentScoreLine.getVisibility() == View.VISIBLE) {
                    studentScoreExpanded = false;
                    studentScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
                    studentScoreLine.setVisibility(View.GONE);
                } else {
                    studentScoreExpanded = true;
                    studentScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
                    studentScoreLine.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_yuren_taskdetail_add:
                // Two tagged posts are sent in this order: the "finish" string under its tag, then
                // the task object under "taskListInfo". Only subscribers registered for those tags
                // receive them. This screen finishes right after both posts.
                EventBus.getDefault().post("finish", "FINISHACTTTT");
                EventBus.getDefault().post(taskListObj, "taskListInfo");
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    public void showDetail(YRTaskDetailResp resp) {
        // The loading dialog opened in onStart or by the delete confirmation is hidden before any
        // view is filled.
        LoadingDialog.hide(context);
        taskNameText.setText(resp.taskInfo.getTheme());
        taskContentText.setText(resp.taskInfo.getInstructions());
        // Only the theme and task ID are copied into taskListObj. Those are the two fields the add
        // button passes on.
        taskListObj.setTheme(resp.taskInfo.getTheme());
        taskListObj.setTaskID(resp.taskInfo.getTaskID());
        //考勤
        if (resp.taskInfo.getAttanceInfo() != null){
            attendanceLayout.setVisibility(View.VISIBLE);
            attendanceLine.setVisibility(View.VISIBLE);
            attendanceNormalScore.setText(resp.taskInfo.getAttanceInfo().getAttendance() + "分");
            personLeaveScore.setText(resp.taskInfo.getAttanceInfo().getPersonLeave() + "分");
            sickLeaveScore.setText(resp.taskInfo.getAttanceInfo().getSickLeave() + "分");
            lateScore.setText(resp.taskInfo.getAttanceInfo().getLateLeave() + "分");
            absentLeaveScore.setText(resp.taskInfo.getAttanceInfo().getAbsentLeave() + "分");
        }else {
            attendanceLayout.setVisibility(View.GONE);
            attendanceLine.setVisibility(View.GONE);
        }
        //作业
        if (resp.taskInfo.getWorkInfo() != null){
            homeworkLayout.setVisibility(View.VISIBLE);
            homeworkLine.setVisibility(View.VISIBLE);
            homeworkTotalScore.setText(resp.taskInfo.getWorkInfo().getScore() + "分");
            // A score type other than "1", "2" or "3" leaves the label with whatever text it
            // already had.
            if ("1".equals(resp.taskInfo.getWorkInfo().getScoreType())){
                homeworkScoreTypeText.setText("不需要打分（提交作业之后自动累计预设总分）");
            }else if ("2".equals(resp.taskInfo.getWorkInfo().getScoreType())){
                homeworkScoreTypeText.setText("需要老师打分（老师根据作业的质量进行打分）");
            }else if ("3".equals(resp.taskInfo.getWorkInfo().getScoreType())){
                homeworkScoreTypeText.setText("需要组长打分（组长打分老师可以修改）");
            }

            // The labels are built by concatenation. Example: isImage "1" and isVoice "1" give the
            // image label, padding spaces, then the voice label. If neither is "1", the string
            // stays empty and the line is hidden.
            String submitTypes = "";
            if ("1".equals(resp.taskInfo.getWorkInfo().getIsImage())){
                submitTypes = submitTypes + "允许提交图片          ";
            }
            if ("1".equals(resp.taskInfo.getWorkInfo().getIsVoice())){
                submitTypes = submitTypes + "允许提交语音";
            }

            if (StringUtil.isNotEmpty(submitTypes)){
                homeworkSubmitText.setText(submitTypes);
                homeworkSubmitText.setVisibility(View.VISIBLE);
            }else {
                homeworkSubmitText.setVisibility(View.GONE);
            }

        }else {
            homeworkLayout.setVisibility(View.GONE);
            homeworkLine.setVisibility(View.GONE);
        }
        //老师评分规则
        if (resp.taskInfo.getTeaMarkInfo() != null){
            teacherScoreLayout.setVisibility(View.VISIBLE);
            teacherScoreLine.setVisibility(View.VISIBLE);
            teacherTotalScore.setText(resp.taskInfo.getTeaMarkInfo().getScore() + "分");

            // Codes "1" to "4" choose a percentage or a tiered scale. Any other code leaves the
            // previous text in place.
            if ("1".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())){
                teacherScoreTypeText.setText("百分制评分");
            }else if ("2".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())){
                teacherScoreTypeText.setText("A、B、C、D、E 档次评分");
            }else if ("3".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())){
                teacherScoreTypeText.setText("1、2、3、4、5 档次评分");
            }else if ("4".equals(resp.taskInfo.getTeaMarkInfo().getScoreType())){
                teacherScoreTypeText.setText("特优、优、良、中、差 档次评分");
            }

        }else {
            teacherScoreLayout.setVisibility(View.GONE);
            teacherScoreLine.setVisibility(View.GONE);
        }
        //组长评分规则
        if (resp.taskInfo.getGroupMarkInfo() != null){
            groupScoreLayout.setVisibility(View.VISIBLE);
            groupScoreLine.setVisibility(View.VISIBLE);
            // The group section also shows an award score next to the full score. Its type codes
            // map the same way as the teacher section's.
            groupAwardScore.setText(resp.taskInfo.getGroupMarkInfo().getAwardScore() + "分");
            groupTotalScore.setText(resp.taskInfo.getGroupMarkInfo().getScore() + "分");

            if ("1".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())){
                groupScoreTypeText.setText("百分制评分");
            }else if ("2".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())){
                groupScoreTypeText.setText("A、B、C、D、E 档次评分");
            }else if ("3".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())){
                groupScoreTypeText.setText("1、2、3、4、5 档次评分");
            }else if ("4".equals(resp.taskInfo.getGroupMarkInfo().getScoreType())){
                groupScoreTypeText.setText("特优、优、良、中、差 档次评分");
            }

        }else {
            groupScoreLayout.setVisibility(View.GONE);
            groupScoreLine.setVisibility(View.GONE);
        }
        //学生评分规则
        if (resp.taskInfo.getStuMarkInfo() != null){
            studentScoreLayout.setVisibility(View.VISIBLE);
            studentScoreLine.setVisibility(View.VISIBLE);
            // The student section uses the same score and type mapping as the group section, and
            // adds an interaction scope from stuType.
            studentAwardScore.setText(resp.taskInfo.getStuMarkInfo().getAwardScore() + "分");
            studentTotalScore.setText(resp.taskInfo.getStuMarkInfo().getScore() + "分");

            if ("1".equals(resp.taskInfo.getStuMarkInfo().getScoreType())){
                studentScoreTypeText.setText("百分制评分");
            }else if ("2".equals(resp.taskInfo.getStuMarkInfo().getScoreType())){
                studentScoreTypeText.setText("A、B、C、D、E 档次评分");
            }else if ("3".equals(resp.taskInfo.getStuMarkInfo().getScoreType())){
                studentScoreTypeText.setText("1、2、3、4、5 档次评分");
            }else if ("4".equals(resp.taskInfo.getStuMarkInfo().getScoreType())){
                studentScoreTypeText.setText("特优、优、良、中、差 档次评分");
            }

            // stuType "1", "2" or "3" chooses class-wide, in-group or everyone. Any other value
            // leaves the text unchanged.
            if ("1".equals(resp.taskInfo.getStuMarkInfo().getStuType())){
                studentInteractTypeText.setText("班级互动");
            }else if ("2".equals(resp.taskInfo.getStuMarkInfo().getStuType())){
                studentInteractTypeText.setText("组内互动");
            }else if ("3".equals(resp.taskInfo.getStuMarkInfo().getStuType())){
                studentInteractTypeText.setText("所有人互动");
            }

        }else {
            studentScoreLayout.setVisibility(View.GONE);
            studentScoreLine.setVisibility(View.GONE);
        }
        //任务类型
        if (StringUtil.isNotEmpty(resp.taskInfo.getCycle())){
            taskTypeLine.setVisibility(View.VISIBLE);
        }else {
            taskTypeLine.setVisibility(View.GONE);
        }
        // The bottom line shows only when logged in and the task's source is not "3". Example:
        // logged in with source "3" hides it, and a logged-out user never sees it.
        if (ModelApplication.hasLoggedIn) {
            if ("3".equals(resp.taskInfo.getSource())) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }else {
            bottomLine.setVisibility(View.GONE);
        }
        // Cycle "0" is a single task and hides the repeat text. "1" shows a daily range from
        // startDay and endDay. "2" and "3" show weekly or monthly ranges from startTime and
        // endTime. Any other value leaves both views as they were.
        if ("0".equals(resp.taskInfo.getCycle())){
            taskTypeText.setText("单次任务");
            dailyCycleText.setVisibility(View.GONE);
        }else if ("1".equals(resp.taskInfo.getCycle())){
            taskTypeText.setText("重复任务");
            dailyCycleText.setVisibility(View.VISIBLE);
            dailyCycleText.setText("每天：" + resp.taskInfo.getStartDay() + "-" + resp.taskInfo.getEndDay());
        }else if ("2".equals(resp.taskInfo.getCycle())){
            taskTypeText.setText("重复任务");
            dailyCycleText.setVisibility(View.VISIBLE);
            dailyCycleText.setText("每周：" + resp.taskInfo.getStartTime() + "-" + resp.taskInfo.getEndTime());
        }else if ("3".equals(resp.taskInfo.getCycle())){
            taskTypeText.setText("重复任务");
            dailyCycleText.setVisibility(View.VISIBLE);
            dailyCycleText.setText("每月：" + resp.taskInfo.getStartTime() + "-" + resp.taskInfo.getEndTime());
        }
        // Both period times are always written, even when the task type line is hidden.
        startTimeText.setText("任务开始时间：" + resp.taskInfo.getPeriodStartTime());
        endTimeText.setText("任务结束时间：" + resp.taskInfo.getPeriodEndTime());
    }

    @Override
    public void showError(String msg) {
        // An error also ends the screen. That is the difference from showMessage, which keeps the
        // activity open after the toast.
        LoadingDialog.hide(context);
        ToastUtil.show(context, msg);
        finish();
    }

    @Override
    public void showMessage(String msg) {
        // Hides the loading dialog and shows the text, with no change to the displayed task.
        LoadingDialog.hide(context);
        ToastUtil.show(context, msg);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to cancel after the base class teardown. This is the only place
        // its onCancel is called.
        super.onDestroy();
        presenter.onCancel();
    }

}
