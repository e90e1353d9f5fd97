package com.obdera.school.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Course prep list: the course's lessons of the first class; a row opens its prep; picking another class lists that class's lessons; opened without a course, a row's prep takes its course, and with no class list stored 班级 offers nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the activity library is drawn to a PNG
public class TeaPrepareCourseListActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    /** The pluger's list (no course) before any class list is stored, from home: 班级 offers nothing and the list stays. */
    @Test
    public void classWithoutAClassListDoesNothing() {
        StandInServer.start();
        AppPreferences.getInstance().removeKey("classList"); // a fresh phone: no course picked yet
        com.obdera.school.phone.ui.MainActivity home = UserTour.home("teacher1");
        new com.obdera.school.phone.entity.PrepareLessonsPluger("备课", "").start(home); // built at start, shown nowhere: started as its tile would
        TeaPrepareCourseListActivity list = UserTour.next(home);
        ViewGroup box = list.findViewById(R.id.fl_container);
        assertTrue(StandInServer.waitFor(() -> box.getChildCount() > 0 && ((ListView) box.getChildAt(0)).getAdapter().getCount() == 2, 8000));
        UserTour.tap(list.findViewById(R.id.tv_course_class));
        assertTrue(!list.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);
        UserTour.save("prep-list-class-without-list", list);
    }

    @Test
    public void lessonsOfTheClassOpenTheirPrep() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        AppPreferences.getInstance().writeString("classList",
                "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"},{\"classID\":\"202\",\"className\":\"Accounting 2402\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaPrepareCourseListActivity.class) // as the course tab popup's 备课
                .putExtra("cwName", "Basic Accounting").putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwID", "321");
        TeaPrepareCourseListActivity act = Robolectric.buildActivity(TeaPrepareCourseListActivity.class, intent).setup().get();
        ViewGroup box = act.findViewById(R.id.fl_container);
        assertTrue(StandInServer.waitFor(() -> box.getChildCount() > 0 && ((ListView) box.getChildAt(0)).getAdapter().getCount() == 1, 8000));
        ListView list = (ListView) box.getChildAt(0);
        list.performItemClick(null, 0, 0);
        Intent prep = shadowOf(act).getNextStartedActivity();
        assertEquals(PrepareDetailListActivity.class.getName(), prep.getComponent().getClassName());
        assertEquals("401", prep.getStringExtra("prepareID"));

        act.findViewById(R.id.tv_course_class).performClick();
        ViewGroup classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        classes.getChildAt(1).performClick();
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 0, 8000));
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getPrepareList") && c.contains("classID=202")));
        com.obdera.school.phone.session.AppPreferences.getInstance().removeKey("classList"); // as right after sign-in
        new com.obdera.school.phone.entity.PrepareLessonsPluger("备课", "").start(act); // the pluger sends no course, nor class
        TeaPrepareCourseListActivity any = Robolectric.buildActivity(TeaPrepareCourseListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup all = any.findViewById(R.id.fl_container);
        assertTrue(StandInServer.waitFor(() -> all.getChildCount() > 0 && ((ListView) all.getChildAt(0)).getAdapter().getCount() == 2, 8000)); // the class's lessons
        UserTour.tapRow(all, "Lesson 1: Contracts"); // a row (lesson 402, to come) opens its prep under its own course
        PrepareDetailListActivity opened = UserTour.next(any);
        assertEquals("Economic Law", ((TextView) opened.findViewById(R.id.titlebarTextView)).getText().toString());
        UserTour.tap(opened.findViewById(R.id.add_tv)); // 添加 → 活动库 → 我的活动: the course's activities only
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "活动库"));
        Activity library = UserTour.next(opened);
        UserTour.tap(UserTour.byText(library.getWindow().getDecorView(), "我的活动"));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(library.getWindow().getDecorView(), "Ways to settle a dispute") != null, 8000));
        String shown = UserTour.save("prep-from-any-course-library", library);
        assertTrue(shown, shown.startsWith("返回\n活动库") && !shown.contains("Accounts quiz")); // course 301's
    }
}
