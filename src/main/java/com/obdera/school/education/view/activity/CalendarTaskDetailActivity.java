/*
 * Shows one task's content, its scoring rules and its schedule, using the View2 callbacks through
 * which the presenter delivers a detail, an error or a message. initViews first subscribes to
 * RxBus, then creates TaskDetailPresenter and calls onConfirm and then loadTask. showDetail fills
 * each rule section only when the matching object is present, and hides the section otherwise.
 * onClick sends edit to the create screen, sends both stop and delete to closeTask, and toggles a
 * rule's settings panel for any other view. onDestroy disposes the subscription and cancels the
 * presenter.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.bean.CalendarListInfo;
import com.obdera.school.education.bean.TaskInfoObj;
import com.obdera.school.education.presenter.TaskDetailPresenter;
import com.obdera.school.phone.ui.ModelApplication;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * One task of an activity's calendar (ModelApplication.lastCourse / lastSection): its content,
 * scoring rules and schedule. A teacher can edit or stop it while the activity is not over.
 */
public class CalendarTaskDetailActivity extends MBaseActivity implements YRTaskOperateContract.View2 {
    TextView leaderEvaluateTv;
    RelativeLayout timeLocationRl;
    LinearLayout attendanceLocationLl;
    LinearLayout homeworkLocationLl;
    LinearLayout teacherLocationLl;
    LinearLayout leaderLocationLl;
    LinearLayout studentLocationLl;
    TextView taskNameTv;
    TextView taskDescribeTv;
    ImageView iconOneIv;
    TextView attendanceNormalTv;
    TextView attendanceLateTv;
    TextView attendanceMatterTv;
    TextView attendanceFallTv;
    TextView tv_attendance_queqin;
    LinearLayout attendanceSetLL;
    ImageView iconTwoIv;
    TextView homeworkTotalTv;
    TextView homeworkNeedTv;
    TextView homeworkPictureTv;
    TextView homeworkSayTv;
    LinearLayout homeworkSetLl;
    ImageView iconThreeIv;
    TextView teacherEvaluateTv;
    TextView teacherLevelTv;
    LinearLayout teacherSetLL;
    ImageView iconFourIv;
    TextView leaderLevelTv;
    TextView leaderAwardTv;
    LinearLayout leaderSetLl;
    ImageView iconFiveIv;
    TextView studentTotalTv;
    TextView studentTypeTv;
    TextView studentPeopleTv;
    TextView studentAwardTv;
    LinearLayout studentSetLl;
    TextView taskTypeTv;
    TextView taskRecycleTv;
    TextView everymonthStartTv;
    TextView everymonthEndTv;
    TextView everymonthTimeStartTv;
    TextView everymonthTimeEndTv;
    Button taskEditBtn;
    Button taskStopBtn;
    Button taskDeleteBtn;

    /**
     * Indexed by a rule's scoreType string. Index 0 is empty, so the real types start at 1: "1"
     * gives the hundred-point label and "2" gives the A to E label.
     */
    private static final String[] SCORE_TYPES = {"", "百分制评分", "A、B、C、D、E 档次评分", "1、2、3、4、5 档次评分", "特优、优、良、中、差 档次评分"};
    private TaskDetailPresenter presenter;
    private Disposable subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_task_detail;
    }

    @Override
    protected void initViews() {
        setTitle("任务详情");
        // Events tagged CalendarListInfo must carry a CalendarListInfo.DateListInfo.TaskListInfo
        // as data, because the cast below is unchecked.
        subscription = RxBus.getInstance().subscribe(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) {
                // Hides all three action buttons once the task's activity is over (isOver 1).
                // Nothing on this screen shows them again afterwards.
                if ("CalendarListInfo".equals(eventMsg.getTag())
                        && ((CalendarListInfo.DateListInfo.TaskListInfo) eventMsg.getData()).getIsOver() == 1) {
                    taskEditBtn.setVisibility(View.GONE);
                    taskStopBtn.setVisibility(View.GONE);
                    taskDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
        // This screen is passed as both the context and the view. onConfirm runs before loadTask.
        presenter = new TaskDetailPresenter(this, this);
        presenter.onConfirm();
        presenter.loadTask();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_task_edit) {
            // Written to the static field before YRCreateTaskActivity starts, so the value is in
            // place when that screen opens. Being static, it stays set after the screen returns.
            ModelApplication.downloadUrl = "modify";
            startActivity(new Intent(this, YRCreateTaskActivity.class));
        } else if (id == R.id.btn_task_stop || id == R.id.btn_task_delete) {
            // Stop and delete share this single call, so the two buttons act alike.
            presenter.closeTask();
        } else {
            // Any id not listed here falls through to studentSetLl, so a click from any other view
            // toggles the peer-scoring panel.
            View section = id == R.id.ll_attendance_location ? attendanceSetLL : id == R.id.ll_homework_location ? homeworkSetLl
                    : id == R.id.ll_teacher_location ? teacherSetLL : id == R.id.ll_leader_location ? leaderSetLl : studentSetLl;
            // A panel that is VISIBLE becomes GONE; every other state, INVISIBLE included, becomes
            // VISIBLE.
            section.setVisibility(section.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps a scoreType string to its label, so "3" gives SCORE_TYPES[3]. A null, non-numeric,
     * negative or too-large value throws NumberFormatException or ArrayIndexOutOfBoundsException;
     * both are RuntimeExceptions, and both give the empty label.
     */
    private static String scoreType(String type) {
        try {
            return SCORE_TYPES[Integer.parseInt(type)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public void showDetail(YRTaskDetailResp detail) {
        // The response must carry taskInfo, because it is dereferenced without a check.
        TaskInfoObj task = detail.taskInfo;
        taskNameTv.setText(task.getTheme());
        taskDescribeTv.setText(task.getInstructions());
        // Each rule section is shown only when its object is present, and its fields are filled
        // only then, so a hidden section keeps its old text.
        attendanceLocationLl.setVisibility(task.getAttanceInfo() == null ? View.GONE : View.VISIBLE);
        if (task.getAttanceInfo() != null) {
            // String concatenation writes a missing value as "null", so an absent score reads as
            // "null分".
            attendanceNormalTv.setText(task.getAttanceInfo().getAttendance() + "分");
            attendanceLateTv.setText(task.getAttanceInfo().getLateLeave() + "分");
            attendanceMatterTv.setText(task.getAttanceInfo().getPersonLeave() + "分");
            attendanceFallTv.setText(task.getAttanceInfo().getSickLeave() + "分");
            tv_attendance_queqin.setText(task.getAttanceInfo().getAbsentLeave() + "分");
        }
        homeworkLocationLl.setVisibility(task.getWorkInfo() == null ? View.GONE : View.VISIBLE);
        if (task.getWorkInfo() != null) {
            homeworkTotalTv.setText(task.getWorkInfo().getScore() + "分");
            // scoreType "1" means no scoring is needed. Any other value, null included, reads as
            // needing a score.
            homeworkNeedTv.setText("1".equals(task.getWorkInfo().getScoreType()) ? "不需要打分" : "需要打分");
            // The picture and voice labels appear only for "1", and any other value hides them.
            homeworkPictureTv.setVisibility("1".equals(task.getWorkInfo().getIsImage()) ? View.VISIBLE : View.GONE);
            homeworkSayTv.setVisibility("1".equals(task.getWorkInfo().getIsVoice()) ? View.VISIBLE : View.GONE);
        }
        teacherLocationLl.setVisibility(task.getTeaMarkInfo() == null ? View.GONE : View.VISIBLE);
        if (task.getTeaMarkInfo() != null) {
            teacherEvaluateTv.setText(task.getTeaMarkInfo().getScore() + "分");
            teacherLevelTv.setText(scoreType(task.getTeaMarkInfo().getScoreType()));
        }
        leaderLocationLl.setVisibility(task.getGroupMarkInfo() == null ? View.GONE : View.VISIBLE);
        if (task.getGroupMarkInfo() != null) {
            leaderEvaluateTv.setText(task.getGroupMarkInfo().getScore() + "分");
            leaderLevelTv.setText(scoreType(task.getGroupMarkInfo().getScoreType()));
            leaderAwardTv.setText(task.getGroupMarkInfo().getAwardScore() + "分");
        }
        studentLocationLl.setVisibility(task.getStuMarkInfo() == null ? View.GONE : View.VISIBLE);
        if (task.getStuMarkInfo() != null) {
            studentTotalTv.setText(task.getStuMarkInfo().getScore() + "分");
            studentTypeTv.setText(scoreType(task.getStuMarkInfo().getScoreType()));
            // stuType "1" shows class, "2" shows group, and anything else, null included, shows
            // the everyone label.
            studentPeopleTv.setText("1".equals(task.getStuMarkInfo().getStuType()) ? "班级互动"
                    : "2".equals(task.getStuMarkInfo().getStuType()) ? "组内互动" : "所有人互动");
            studentAwardTv.setText(task.getStuMarkInfo().getAwardScore() + "分");
        }
        // A cycle of "0" or "-1" counts as a one-off task; any other value, null included, counts
        // as repeating.
        taskTypeTv.setText("0".equals(task.getCycle()) || "-1".equals(task.getCycle()) ? "单次任务" : "重复任务");
        // Gives the repeat label for "1" daily, "2" weekly and "3" monthly, and is blank for any
        // other value.
        taskRecycleTv.setText("1".equals(task.getCycle()) ? "每天" : "2".equals(task.getCycle()) ? "每周" : "3".equals(task.getCycle()) ? "每月" : "");
        everymonthStartTv.setText(task.getStartDay());
        everymonthEndTv.setText(task.getEndDay());
        everymonthTimeStartTv.setText(task.getPeriodStartTime());
        everymonthTimeEndTv.setText(task.getPeriodEndTime());
    }

    @Override
    public void showError(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops RxBus events from reaching the buttons after the screen is gone.
        // The presenter is cancelled before super.onDestroy.
        if (subscription != null) subscription.dispose();
        presenter.onCancel();
        super.onDestroy();
    }
}
