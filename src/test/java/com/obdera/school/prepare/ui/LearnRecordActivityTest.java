package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.StudyRecordPluger;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Classroom records: a student's courses come from the server; a course opens its records, the course's lessons from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LearnRecordActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void coursesListedAndOpenRecords() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001"); // student1 signed in
        LearnRecordActivity act = Robolectric.buildActivity(LearnRecordActivity.class).setup().get();
        ListView courses = act.findViewById(R.id.courseListView);
        assertTrue(StandInServer.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2, 8000));
        UserTour.tapRow(act.getWindow().getDecorView(), "Basic Accounting"); // the row under the 返回 bar
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("OUT_CourseID"));

        ((ModelApplication) RuntimeEnvironment.getApplication()).initSdks(); // as after the privacy consent
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, next).setup().get();
        ListView lessons = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        assertTrue(StandInServer.waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1, 8000));
        assertTrue(lessons.getHeight() > 0 && UserTour.byText(records.getWindow().getDecorView(), "暂无上课记录") == null); // the row shows, the empty note does not
        assertTrue(UserTour.byText(lessons, java.time.LocalDate.now() + " 第1节 Lesson 1: Accounts  缺勤") != null);   // its date, lesson and attendance (not signed in)
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getStudyRecordStu") && c.contains("courseID=301")));
        UserTour.tap(records.findViewById(R.id.iv_img)); // 切换周次
        android.widget.GridView weeks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weeksGridView);
        int now = weeks.getPositionForView(UserTour.byText(weeks, "本周"));
        weeks.performItemClick(weeks.getChildAt(now - 1), now - 1, now - 1); // the week before
        assertTrue(StandInServer.waitFor(() -> lessons.getAdapter().getCount() == 0, 8000)); // that week held no lesson
    }

    /** A course's records pulled up at their end show each lesson once (the server answers only the rows asked, 11..20: none). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the records pulled at their end are drawn to a PNG
    public void pullAtTheEndRepeatsNoLesson() {
        RecordListActivity records = pulledAtTheEnd();
        ListView lessons = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        assertEquals(1, lessons.getAdapter().getCount());
        assertEquals(1, UserTour.save("records-pulled-at-end", records).split("Lesson 1: Accounts", -1).length - 1);
    }

    /** After a pull at the end, the week picked (本周) lists its lesson: it is asked from row 1 again, as a pull down asks. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the week's records are drawn to a PNG
    public void weekPickedAfterAPullListsItsLesson() {
        RecordListActivity records = pulledAtTheEnd();
        ListView lessons = ((PullToRefreshListView) records.findViewById(R.id.lv_list)).getRefreshableView();
        int asked = StandIn.calls().size();
        UserTour.tap(records.findViewById(R.id.iv_img)); // 切换周次
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "本周");
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().skip(asked).anyMatch(c -> c.contains("getStudyRecordStu")), 8000)); // the week asked
        StandInServer.settle(500);
        assertEquals(1, lessons.getAdapter().getCount());
        assertTrue(UserTour.save("week-after-pull", records).contains("Lesson 1: Accounts"));
    }

    /** From the launcher as student1: 课堂记录's Basic Accounting, its records swiped to the end and pulled up there (rows 11..20 asked). */
    private RecordListActivity pulledAtTheEnd() {
        StandInServer.start();
        MainActivity home = UserTour.home("student1");   // home has no 课堂记录 tile: opened as its StudyRecordPluger does
        new StudyRecordPluger("课堂记录", "").start(home);
        LearnRecordActivity courses = Robolectric.buildActivity(LearnRecordActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(courses.getWindow().getDecorView(), "Basic Accounting") != null, 8000));
        UserTour.tapRow(courses.getWindow().getDecorView(), "Basic Accounting");
        RecordListActivity records = UserTour.next(courses);
        PullToRefreshListView list = records.findViewById(R.id.lv_list);
        ListView lessons = list.getRefreshableView();
        assertTrue(StandInServer.waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1, 8000));
        for (int i = 0; i < 5 && StandIn.calls().stream().noneMatch(c -> c.contains("getStudyRecordStu") && c.contains("startIndex=11")); i++) UserTour.swipeUp(list); // to the end, then pulled up there
        assertTrue(StandInServer.waitForCall("startIndex=11", 8000));
        StandInServer.settle(500);
        return records;
    }
}
