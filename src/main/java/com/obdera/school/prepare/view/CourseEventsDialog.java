/*
 * Bottom-sheet dialog that lets a teacher pick what to add to a courseware: a vote, brainstorm,
 * in-class test, group, an item from one of two banks, or a random question. The constructor takes
 * only the course id and a comma-separated list of already chosen item ids. The other public
 * fields are filled in by the caller after construction and are read only when a row is tapped.
 * setupContentView sets the layout, setupViews sizes the window and wires every row to onClick,
 * and onClick builds one Intent for the tapped row, starts it from the host activity and then
 * dismisses.
 */
package com.obdera.school.prepare.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.base.util.ActivityStarter;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.school.golessons.ui.randomask.RandomAskAct1;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.ui.AddBrainStromActivity;
import com.obdera.school.prepare.ui.AddGroupActivity;
import com.obdera.school.prepare.ui.AddVoteActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;

public class CourseEventsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set by the caller, not the constructor; onClick sends it to the vote screen, so it must be
     * assigned before that row is tapped or the extra is null.
     */
    public String prepareId;
    /**
     * Like prepareId, these are assigned from outside and passed unchanged to the brainstorm and
     * bank screens.
     */
    public String coursewareName;
    public String cwareId;
    /**
     * 资源库需要的courseId
     */
    public String bankCourseId;
    public String courseName;
    public String classTitle;
    /**
     * Sent as the SyllabusID extra when the random-ask row is tapped.
     */
    public String syllabusId;

    private TextView voteTv, brainstormTv, testTv, groupTv, activitysTv, resourseTv;
    TextView randomAskTv;
    public Activity activity;
    public String courseId;
    /**
     * Comma-separated ids such as "12,34"; getSelectedResources turns it into the preselection
     * handed to both bank screens.
     */
    public String allItemIds;


    public CourseEventsDialog(Activity activity, int theme, String courseId, String allItemIds) {
        super(activity, theme);
        this.activity = activity;
        this.courseId = courseId;
        this.allItemIds = allItemIds;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.dialog_events_choose2);
    }

    @Override
    public void setupViews() {
        // Stretches the window to the full display width and pins it to the bottom so it appears
        // as a sheet rising from below; the edited attributes only take effect once they are
        // passed back through setAttributes.
        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int screen_width = d.getWidth();
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参值
        layoutParams.width = screen_width; // 宽度为屏幕宽度
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM); // 对话框显示在底部
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        // initViews looks rows up in the layout, so setupContentView must already have set it.
        initViews();
        this.setCanceledOnTouchOutside(true);

        // The random-ask row is wired to onClick but hidden; while INVISIBLE it keeps its space in
        // the layout and receives no taps.
        randomAskTv = (TextView) findViewById(R.id.tv_sjtw);
        randomAskTv.setOnClickListener(this);
        randomAskTv.setVisibility(View.INVISIBLE);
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

    }

    @Override
    public void onClick(View v) {
        // Every row shares this handler, and the view id alone picks the target screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.vote_tv:
                intent = new Intent(activity, AddVoteActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("prepareId", prepareId);
                // Vote, brainstorm, test and group all use request code 2000, so the host
                // activity's onActivityResult sees the same code for these four, while both bank
                // screens report under 400.
                activity.startActivityForResult(intent, 2000);
                break;
            case R.id.brainstorm_tv:
                intent = new Intent(activity, AddBrainStromActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("cwName", coursewareName);
                activity.startActivityForResult(intent, 2000);
                break;
            case R.id.test_tv:
                intent = new Intent(activity, NewSuitangceActivity.class);
                // The course id travels in the ClassGroup's grade-name field with an empty class
                // type, and the whole object goes in as a single extra.
                ClassGroup teacherCourseBean = new ClassGroup();
                teacherCourseBean.setGradeName(courseId);
                // If the stored class-list string is null, Gson returns null for it and the class
                // list is set to null.
                teacherCourseBean.setClassType("");
                // the lesson's classes, as the lesson screen keeps them (JSON of classID/className)
                teacherCourseBean.setClassBeans(new com.google.gson.Gson().<java.util.List<com.obdera.school.sign.entity.ClassBean>>fromJson(
                        com.obdera.school.phone.session.AppPreferences.getInstance().readString("classList", null),
                        new com.google.gson.reflect.TypeToken<java.util.List<com.obdera.school.sign.entity.ClassBean>>() { }.getType()));
                intent.putExtra("teacherCourseBean", teacherCourseBean);
                activity.startActivityForResult(intent, 2000);
                break;
            case R.id.group_tv:
                intent = new Intent(activity, AddGroupActivity.class);
                intent.putExtra("courseId", courseId);
                activity.startActivityForResult(intent, 2000);
                break;
            case R.id.activitys_tv:
                // The activitys row sends bankType "2" and the resourse row sends "1"; apart from
                // that the two intents carry the same preselection, bank course id, courseware
                // name and courseware id.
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
                // Started through ActivityStarter rather than activity.startActivityForResult, so
                // this launch carries no request code from the dialog.
                intent = new Intent(activity, RandomAskAct1.class);
                intent.putExtra("SyllabusID", syllabusId);
                intent.putExtra("CourseID", courseId);
                ActivityStarter.start(intent);
                break;
            default:
                break;
        }
        // Runs after every branch, the default included, so any tap closes the sheet once the
        // target screen has been launched.
        dismiss();
    }

    private SelectedResourceAction getSelectedResources() {
        // Returns null when allItemIds is null or empty, so the bank screens then get no
        // preselection. Otherwise "12,34" yields two ids; String.split keeps inner empty pieces,
        // so "12,,34" adds an empty id, but it drops trailing ones.
        SelectedResourceAction selectedResourceAction = null;
        if (!TextUtils.isEmpty(allItemIds)) {
            selectedResourceAction = new SelectedResourceAction();
            String[] itemIds = allItemIds.split(",");
            for (int i = 0; i < itemIds.length; i++) {
                selectedResourceAction.addChoseItemId(itemIds[i]);
            }
        }
        return selectedResourceAction;
    }

}
