package com.obdera.school.ts.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.MyTaskActivity;
import com.obdera.school.teacher.activity.TeacherHomeworkActNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Course tab bar: on the teacher's task screen, tab group 2 offers 任务/作业/考试/问答 and 作业 opens the course's homework, closing the host; each tab's popup shows all its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CourseTabBinderTest {

    @Test
    public void homeworkTabOpensCourseHomework() {
        MyTaskActivity host = taskScreen();
        host.findViewById(R.id.tv_course_second).performClick();
        assertTrue(CourseTabBinder.popupWindow.isShowing());
        ListView items = CourseTabBinder.popupWindow.getContentView().findViewById(R.id.lv_pop_tea_course);
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeacherHomeworkActNew.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("courseID"));
        assertEquals("311", next.getStringExtra("cwareID"));
        assertTrue(host.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // rows take their real text height
    public void popupOpenedAfterAShorterOneShowsAllItsRows() {
        MyTaskActivity host = taskScreen();
        host.findViewById(R.id.tv_course_first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CourseTabBinder.popupWindow.dismiss();
        host.findViewById(R.id.tv_course_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = CourseTabBinder.popupWindow.getContentView().findViewById(R.id.lv_pop_tea_course);
        // 任务 · 作业 · 考试 · 问答 all drawn, the last within the list's height
        assertEquals(4, items.getChildCount());
        assertTrue(items.getChildAt(3).getBottom() <= items.getHeight());
    }

    /** A teacher's task screen for the course picked in the timetable's title popup. */
    private static MyTaskActivity taskScreen() {
        PageExtra.setIsTeacher(true);
        CourseDetailStore.saveCourseDetail("{\"courseID\":\"301\",\"cwareId\":\"311\",\"cwId\":\"321\",\"cwName\":\"Basic Accounting\"}");
        return Robolectric.buildActivity(MyTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class).putExtra("courseID", "301")).setup().get();
    }
}
