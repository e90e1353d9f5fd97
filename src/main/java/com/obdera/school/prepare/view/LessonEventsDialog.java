/*
 * Bottom-sheet dialog shown for one lesson of a class, offering rows for a vote, brainstorm,
 * in-class test, group, the two banks and a random question. The constructor keeps the lesson,
 * course id, student count, class id and chosen item ids in fields and also writes them to
 * AppPreferences, so those values outlive the dialog. setupContentView and setupViews build the
 * sheet. onClick turns the tapped row into an Intent launched from the host activity, taking
 * lesson ids from the Lesson object and the bank values from fields the caller sets, and then
 * dismisses.
 */
package com.obdera.school.prepare.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.school.R;
import com.obdera.school.base.util.ActivityStarter;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.school.golessons.ui.randomask.RandomAskAct1;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.ui.AddBrainStromActivity;
import com.obdera.school.prepare.ui.AddGroupActivity;
import com.obdera.school.prepare.ui.AddVoteActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;

public class LessonEventsDialog extends BaseDialog implements View.OnClickListener {
    public String prepareId;
    /**
     * Set by the caller after construction and read only by the two bank rows, which send them
     * together with bankCourseId.
     */
    public String coursewareName;
    public String cwareId;
    /**
     * 资源库需要的courseId
     */
    public String bankCourseId;
    public String courseName;
    public String classTitle;

    private TextView voteTv, brainstormTv, testTv, groupTv, activitysTv, resourseTv, randomAskTv;
    public Activity activity;
    String courseId;
    /**
     * Sent to the vote and brainstorm screens, and also stored in AppPreferences by the
     * constructor.
     */
    String classId;
    public String allItemIds;
    /**
     * Must be non-null before the vote or random-ask row is tapped, because those branches read
     * its prepare id and lesson id.
     */
    Lesson lesson;
    String studentNum;

    public LessonEventsDialog(Activity activity, int theme, Lesson lesson, String courseId, String studentNum, String classId, String allItemIds) {
        super(activity, theme);
        this.activity = activity;
        this.lesson = lesson;
        this.courseId = courseId;
        this.studentNum = studentNum;
        this.classId = classId;
        this.allItemIds = allItemIds;
        // The constructor, not show(), writes these five values to AppPreferences. Building the
        // dialog therefore overwrites the stored lesson, course, student count, class and item ids
        // even if it is never shown. The lesson is stored as the string JSONObject.toJSONString returns.
        AppPreferences.getInstance().writeString("lesson", JSONObject.toJSONString(lesson));
        AppPreferences.getInstance().writeString("courseId", courseId);
        AppPreferences.getInstance().writeString("studentNum", studentNum);
        AppPreferences.getInstance().writeString("classId", classId);
        AppPreferences.getInstance().writeString("allItemIds", allItemIds);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.dialog_events_choose);
    }

    @Override
    public void setupViews() {
        // Full-width window pinned to the bottom with the slide animation style; the attributes
        // only apply once they are passed back through setAttributes.
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int screen_width = d.getWidth();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参值
        layoutParams.width = screen_width; // 宽度为屏幕宽度
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM); // 对话框显示在底部
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        // initViews runs findViewById on the layout, so setupContentView must have set it first.
        initViews();
        this.setCanceledOnTouchOutside(true);
    }

    private void initViews() {


        voteTv = (TextView) findViewById(R.id.vote_tv);
        brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
        testTv = (TextView) findViewById(R.id.test_tv);
        activitysTv = (TextView) findViewById(R.id.activitys_tv);
        resourseTv = (TextView) findViewById(R.id.resourse_tv);
        groupTv = (TextView) findViewById(R.id.group_tv);
        groupTv.setOnClickListener(this);
        voteTv.setOnClickListener(this);
        brainstormTv.setOnClickListener(this);
        testTv.setOnClickListener(this);
        activitysTv.setOnClickListener(this);
        resourseTv.setOnClickListener(this);

        // 随机提问
        randomAskTv = (TextView) findViewById(R.id.tv_sjtw);
        // INVISIBLE rather than GONE keeps the row's space in the layout, so the remaining rows do
        // not shift.
        randomAskTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Vote, brainstorm, test and group report to the host activity under request code 200, and
        // both bank screens under 400.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.vote_tv:
                intent = new Intent(activity, AddVoteActivity.class);
                intent.putExtra("courseId", courseId);
                // The prepare id comes from the Lesson, not from the prepareId field.
                intent.putExtra("prepareId", lesson.getPrepareID());
                intent.putExtra("classId", classId);
                activity.startActivityForResult(intent, 200);
                break;
            case R.id.brainstorm_tv:
                intent = new Intent(activity, AddBrainStromActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("classId", classId);
                activity.startActivityForResult(intent, 200);
                break;
            case R.id.test_tv:
                intent = new Intent(activity, NewSuitangceActivity.class);
                // The test screen gets only the course id, carried in the ClassGroup's grade-name
                // field with an empty class type and no class list.
                ClassGroup teacherCourseBean = new ClassGroup();
                teacherCourseBean.setGradeName(courseId);
                teacherCourseBean.setClassType("");
                intent.putExtra("teacherCourseBean", teacherCourseBean);
                activity.startActivityForResult(intent, 200);
                break;
            case R.id.group_tv:
                intent = new Intent(activity, AddGroupActivity.class);
                intent.putExtra("courseId", courseId);
                activity.startActivityForResult(intent, 200);
                break;
            case R.id.activitys_tv:
                // The activitys row sends bankType "2" and the resourse row sends "1"; otherwise
                // the two intents carry the same extras, including the preselection built from
                // allItemIds.
                intent = new Intent(activity, ResourceAndActionBankAct.class);
                intent.putExtra("bankType", "2");
                intent.putExtra("fromWhere", "0");
                intent.putExtra("object", getSelectedResources());
                intent.putExtra("courseID", bankCourseId);
                intent.putExtra("cwName", coursewareName);
                intent.putExtra("cwareID", cwareId);
                activity.startActivityForResult(intent, 400);
                dismiss();
                break;
            case R.id.resourse_tv:
                intent = new Intent(activity, ResourceAndActionBankAct.class);
                intent.putExtra("bankType", "1");
                intent.putExtra("fromWhere", "0");
                intent.putExtra("object", getSelectedResources());
                intent.putExtra("courseID", bankCourseId);
                intent.putExtra("cwName", coursewareName);
                intent.putExtra("cwareID", cwareId);
                activity.startActivityForResult(intent, 400);
                break;
            case R.id.tv_sjtw:
                intent = new Intent(activity, RandomAskAct1.class);
                // The lesson id is sent under the SyllabusID key.
                intent.putExtra("SyllabusID", lesson.getLessonID());
                intent.putExtra("CourseID", courseId);
                ActivityStarter.start(intent);
                break;
            default:
                break;
        }
        // Reached after every branch, so any tap closes the sheet after launching its screen.
        dismiss();
    }

    private SelectedResourceAction getSelectedResources() {
        // Always returns a new object. allItemIds must be non-null because split is called on it
        // directly; "" splits into one empty string and so adds a single empty id, while "7,9"
        // adds two ids.
        SelectedResourceAction selectedResourceAction = new SelectedResourceAction();
        String[] itemIds = allItemIds.split(",");
        for (int i = 0; i < itemIds.length; i++) {
            selectedResourceAction.addChoseItemId(itemIds[i]);
        }
        return selectedResourceAction;
    }

}
