/*
 * Wires the five bottom tabs shared by teacher screens. It first restores the highlighted tab from
 * the saved BottomSelected value and then sets a click handler on each tab. Tabs one, two and four
 * save their index, refill one popup with a menu list and show it at the bottom left, shifted to
 * that tab's column. Tab three closes MainActivity and opens the lesson screen. Tab five opens the
 * course process screen for the lesson detail stored in CourseDetailStore. The choice is kept only
 * in AppPreferences, so each screen that calls bindCourseTabs shows the last tab picked on any
 * screen.
 */
package com.obdera.school.ts.lesson;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.TeaCourseProcessActivity;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.bean.TeaCoursePopBean;
import com.obdera.school.ts.tealesson.TeaGoLessonActivity;
import com.obdera.school.ts.view.TeaCoursePopupWindow;
import com.obdera.frame.activity.AppManager;
import com.stats.event.ClickLogger;

import java.util.ArrayList;
import java.util.List;

/*
* 教师端多个界面都有底部标签栏，统一处理点击跳转
* */
public class CourseTabBinder {
    /**
     * Null until bindCourseTabs has run once.
     */
    public static TeaCoursePopupWindow popupWindow;
    /**
     * view must contain all five tab ids, because a missing one leaves a null reference that
     * throws on the first setSelected call.
     */
    public static void bindCourseTabs(View view, final Activity activity){
        // With nothing saved, the default "" falls into the default branch, which clears all five
        // tabs.
        String select = AppPreferences.getInstance().readString(SelectionKeys.bottomSelectedKey, "");

        final TextView tv_course_first = (TextView) view.findViewById(R.id.tv_course_first);
        final TextView tv_course_second = (TextView) view.findViewById(R.id.tv_course_second);
        // The third tab is an ImageView, unlike the four TextViews, so its id must point to an
        // image in every layout that uses this bar.
        final ImageView tv_course_third = (ImageView) view.findViewById(R.id.tv_course_third);
        final TextView tv_course_forth = (TextView) view.findViewById(R.id.tv_course_forth);
        final TextView tv_course_five = (TextView) view.findViewById(R.id.tv_course_five);

        // Only case "3" and the default branch clear the other tabs. The remaining cases set their
        // own tab and leave the others as the layout inflated them.
        switch (select) {
            case "1" :
                tv_course_first.setSelected(true);
                break;
            case "2" :
                tv_course_second.setSelected(true);
                break;
            case "3" :
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(true);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(false);
                break;
            case "4" :
                tv_course_forth.setSelected(true);
                break;
            case "5" :
                tv_course_five.setSelected(true);
                break;
            default:
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(false);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(false);
                break;
        }

        // Listeners use this bar's own popup; the static field still points at the newest one.
        final TeaCoursePopupWindow popupWindow = new TeaCoursePopupWindow(activity);
        CourseTabBinder.popupWindow = popupWindow;

        //备课
        tv_course_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler selects its own tab, clears the other four by hand and saves its
                // index, so the next bindCourseTabs restores the same highlight.
                tv_course_first.setSelected(true);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(false);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(false);
                AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "1");

                // buildPopItems(1) returns a two-item menu, and an x offset of 0 puts the popup
                // under the first column.
                popupWindow.updateItems(buildPopItems(1));
                popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
            }
        });

        tv_course_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(true);
                tv_course_third.setSelected(false);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(false);
                AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "2");

                popupWindow.updateItems(buildPopItems(2));
                // The x offset is one fifth of the screen width, the start of the second of five
                // equal columns. For example, 1080 px gives 216.
                popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, ScreenUtils.getScreenWidth(activity)/5, 0);
            }
        });

        tv_course_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(true);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(false);
                AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "3");
                // Clears the saved popup choice, as tab five also does.
                AppPreferences.getInstance().writeString(SelectionKeys.popSelectedKey, "");

                // MainActivity is finished before the lesson screen starts.
                AppManager.getInstance().finishActivity(MainActivity.class);
                Intent intent = new Intent(ModelApplication.appContext, TeaGoLessonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These globals, flags and the prepare ID are all written before startActivity, so
                // they are already set when the new screen is created.
                ModelApplication.examUrl = "shangke";
                AppPreferences.getInstance().writeBoolean("isExam", false);
                AppPreferences.getInstance().writeBoolean("isHomeWork", false);
                PrepareIdStore.savePrepareId(PageExtra.getCurrentLessonPrepareID());

                activity.startActivity(intent);
                ClickLogger.logEvent(activity, "200");
            }
        });

        tv_course_forth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(false);
                tv_course_forth.setSelected(true);
                tv_course_five.setSelected(false);
                AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "4");

                // The fourth tab asks for menu type 3, not 4; the menu numbers do not follow the
                // tab indices.
                popupWindow.updateItems(buildPopItems(3));
                // Integer division runs before the multiply. For example, 1082 / 5 = 216 and 216 *
                // 3 = 648, the start of the fourth column.
                popupWindow.showAtLocation(view, Gravity.BOTTOM|Gravity.LEFT, ScreenUtils.getScreenWidth(activity)/5 * 3, 0);

            }
        });

        tv_course_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab choice is saved before the null check below, so it is kept even when the
                // tap opens nothing.
                AppPreferences.getInstance().writeString(SelectionKeys.bottomSelectedKey, "5");
                AppPreferences.getInstance().writeString(SelectionKeys.popSelectedKey, "");
                tv_course_first.setSelected(false);
                tv_course_second.setSelected(false);
                tv_course_third.setSelected(false);
                tv_course_forth.setSelected(false);
                tv_course_five.setSelected(true);

                // Reads the detail saved by CourseDetailStore; with none saved yet the tap opens nothing.
                LessonListBean.LessonDetail courseDetail = CourseDetailStore.getCourseDetail();
                if (courseDetail == null) {
                    return;
                }
                Intent intent = new Intent(activity, TeaCourseProcessActivity.class);
                intent.putExtra("courseID", courseDetail.courseID);
                // Appending "" turns cwareId into a String extra whatever its field type.
                intent.putExtra("cwareID", courseDetail.cwareId + "");
                intent.putExtra("cwID", courseDetail.cwId);
                intent.putExtra("needBottom", true);
                activity.startActivity(intent);
                // The check compares the simple class name, so the current screen stays open only
                // when its class is named exactly TeaCourseActivity; every other screen is
                // finished.
                if(!"TeaCourseActivity".equals(activity.getClass().getSimpleName())){
                    activity.finish();
                }
            }
        });
    }

    /**
     * Returns a new list on each call: two items for type 1, four for type 2, three for type 3 and
     * an empty list for any other value. The third fields run from "1" to "9" across all menus
     * without repeating.
     */
    private static List<TeaCoursePopBean> buildPopItems(int type){
        List<TeaCoursePopBean> list = new ArrayList<>();
        switch (type){
            case 1:
                list.add(new TeaCoursePopBean("", "备课", "1"));
                list.add(new TeaCoursePopBean("", "签到", "2"));
                break;
            case 2:
                list.add(new TeaCoursePopBean("", "任务", "3"));
                list.add(new TeaCoursePopBean("", "作业", "4"));
                list.add(new TeaCoursePopBean("", "考试", "5"));
                list.add(new TeaCoursePopBean("", "问答", "6"));
                break;
            case 3:
                list.add(new TeaCoursePopBean("", "视频课程", "7"));
                list.add(new TeaCoursePopBean("", "资源库", "8"));
                list.add(new TeaCoursePopBean("", "活动库", "9"));
                break;
            default:
                break;
        }
        return list;
    }
}
