package com.obdera.school.second.homework.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.second.module.StudentHomeworkListBean;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My homework: the student's course is chosen and its published homework listed by chapter; a chapter opens its homework, which opens with its questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentHomeworkActTest {
    @Before
    public void start() throws Exception {
        // All three ids are set before the activity is built, because it requests its list as soon
        // as setup runs.
        StandInServer.start();
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
        PageExtra.setClassId("201");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void publishedHomeworkIsListed() {
        StudentHomeworkAct activity = Robolectric.buildActivity(StudentHomeworkAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The wait returns once the adapter has rows, or fails the assertion below after 5000 ms.
        boolean done = StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemCount() > 0, 5000);
        assertTrue(standin.server.StandIn.calls().toString(), done);
        // 0x40000000 is the MeasureSpec.EXACTLY mode bit, so the list is measured at exactly 1080
        // by 1920 and its first row gets a real size.
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Chapter 1 Accounts", ((TextView) list.getChildAt(0).findViewById(R.id.chapter_title)).getText().toString());
        // The adapter's data is read directly, and its first entry must be a ChapterItem, or the
        // cast throws.
        StudentHomeworkListBean.ChapterItem chapter = (StudentHomeworkListBean.ChapterItem) ((StudentHomeworkAdapter) list.getAdapter()).getData().get(0);
        assertEquals("Homework 1: Accounts", chapter.getWorkList().get(0).getWorkName());
        tap(list.getChildAt(0).findViewById(R.id.title_layout)); // the chapter's title row opens it
        // Opening the chapter adds its homework rows, and they need a new measure and layout pass
        // before tap accepts them.
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        View homework = ((ViewGroup) list.getChildAt(0).findViewById(R.id.list_homework)).getChildAt(0);
        assertEquals("未做", ((TextView) homework.findViewById(R.id.status)).getText().toString());
        assertEquals("进\n行\n中", ((TextView) homework.findViewById(R.id.homework_statu)).getText().toString());   // open until its close time
        // The label is 截止: followed by the first 16 characters of the stored closeDate. A stored
        // value shorter than 16 characters would throw from substring.
        assertEquals("截止:" + String.valueOf(standin.server.StandIn.data.find("homework", "1101").get("closeDate")).substring(0, 16), ((TextView) homework.findViewById(R.id.homework_end_time)).getText().toString());
        tap(homework);
        // The homework row uses a plain startActivity, unlike the for-result starts on the ask
        // pages.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), next.getComponent().getClassName());
        ViewPager pager = Robolectric.buildActivity(GBDoQuestionActivity.class, next).setup().get().findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));   // homework 1101's questions
    }

    private static void tap(View v) {
        // The size check makes the test fail when a view was never laid out, rather than clicking
        // something a user could not see.
        assertTrue("shown with a size: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }
}
