package com.obdera.school.second.homework.teacher.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.homework.teacher.list.TeacherHomeworkAct;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Making homework: the chapter's add button opens the make screen, a knowledge point is ticked and the homework is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MakeHomeworkActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setSchoolId("10");
        // The user, school and class ids are set before any activity is built, as each test builds
        // its screens inside the test body.
        PageExtra.setClassId("201");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void homeworkIsMadeForTheChapter() {
        TeacherHomeworkAct homework = Robolectric.buildActivity(TeacherHomeworkAct.class).setup().get();
        RecyclerView chapters = homework.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0, 10000));
        // 0x40000000 is MeasureSpec.EXACTLY, so the first chapter row gets a real size before its
        // add button is clicked.
        chapters.measure(1080 | 0x40000000, 1920 | 0x40000000);
        chapters.layout(0, 0, 1080, 1920);
        chapters.getChildAt(0).findViewById(R.id.chapter_add).performClick();
        Intent make = shadowOf(homework).getNextStartedActivity();
        // The make screen learns its chapter only through this extra.
        assertEquals("Chapter 1 Accounts", make.getStringExtra("chapterName"));

        MakeHomeworkActivity screen = Robolectric.buildActivity(MakeHomeworkActivity.class, make).setup().get();
        ListView points = screen.findViewById(R.id.point_list);
        // Exactly one knowledge point is expected for this chapter, which is why position 0 is the
        // only one ticked.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 1, 10000));
        points.setItemChecked(0, true);
        ((EditText) screen.findViewById(R.id.homework_name)).setText("Homework 2: Cash");
        ((EditText) screen.findViewById(R.id.question_num)).setText("2");
        screen.findViewById(R.id.make_submit).performClick();
        // The screen finishing is taken as the sign of a successful save.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(screen::isFinishing, 10000));
        List<Map<String, Object>> made = StandIn.data.rows("homework");
        // The store held one homework before, so the new one is the second row, read below at
        // index 1.
        assertEquals(2, made.size());
        assertEquals("Homework 2: Cash", made.get(1).get("workName"));
        // A newly made homework is stored with isIssue 0, so it is saved but not published.
        assertEquals(0, made.get(1).get("isIssue"));

        // back on the list, the new homework opens with the two questions drawn for its point
        TeacherHomeworkAct again = Robolectric.buildActivity(TeacherHomeworkAct.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.list_homework)).getChildAt(1).performClick();
        EditHomeworkAndExamAct edit = Robolectric.buildActivity(EditHomeworkAndExamAct.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        // Two questions are expected, matching the question_num of 2 typed on the make screen.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2, 10000));
    }

    /** A homework the server refuses (code 0, as it answers a path it does not serve) is not reported made: the screen stays, showing the server's message. */
    @Test
    public void aRefusedHomeworkIsNotReportedMade() {
        // ApiPaths.saveHomeWork is static, so changing it affects every later use in this process
        // until it is restored.
        String served = ApiPaths.saveHomeWork;
        ApiPaths.saveHomeWork = served.replace("saveHomeWork", "saveHomeWorkGone");
        try {
            // The screen is built directly with its two extras, skipping the list, since only the
            // refused save is under test.
            MakeHomeworkActivity screen = Robolectric.buildActivity(MakeHomeworkActivity.class, new Intent(RuntimeEnvironment.getApplication(), MakeHomeworkActivity.class)
                    .putExtra("cwID", "321").putExtra("cwareID", "311")).setup().get();
            ListView points = screen.findViewById(R.id.point_list);
            assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() > 0, 10000));
            points.setItemChecked(0, true);
            ((EditText) screen.findViewById(R.id.homework_name)).setText("Homework 2: Cash");
            screen.findViewById(R.id.make_submit).performClick();
            // Waiting for the changed path confirms that the submit actually reached the server.
            assertTrue(StandInServer.waitForCall("saveHomeWorkGone", 10000));
            // The screen must stay open after a refusal, unlike after the successful save in the
            // first test.
            assertFalse(screen.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("unknown path"));
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the changed path in place
            // for later tests.
            ApiPaths.saveHomeWork = served;
        }
    }
}
