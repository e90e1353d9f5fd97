/*
 * Drives the teacher side of in-class tests as teacher1. One test builds a test from the lesson's
 * activity dialog, picks a question, saves it and pushes it to a class. Another renames a held
 * test. A third watches a pushed test's answers and opens its results page. Each test starts
 * StandInServer with uid 1001 and the teacher flag set. It checks what the screens sent through
 * StandIn.calls() and what the server stored through StandIn.data. The one InTestActivity that
 * keeps polling is held in a field, so tearDown can pause, stop and destroy it before the server
 * stops.
 */
package com.obdera.school.exam.teacher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.entity.TestItem;
import com.obdera.school.exam.ui.InTestActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.view.CourseEventsDialog;
import com.obdera.school.testing.UserTour;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** teacher1 builds an in-class test from the lesson's activities (CourseEventsDialog) and pushes it to the lesson's class, then follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class NewSuitangceActivityTest {
    /**
     * Set only by pushedTestShowsWhoAnswered; it stays null in the other tests, which is why
     * tearDown checks it.
     */
    private ActivityController<InTestActivity> screen;

    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        // The teacher flag is static state, so tearDown puts it back to false for the tests that
        // follow.
        PageExtra.setIsTeacher(true);
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();   // the teacher leaves the running test: its 5 s poll and its countdown stop, so no later test's server is asked
        // This reset must run even when the test fails, or later test classes would start as a
        // teacher.
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    @Test
    public void testBuiltFromChosenQuestionsSavedAndPushed() {
        // The push dialog's class choice, Accounting 2401, and the classIDs=201 checked at the end
        // both come from this stored list.
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]"); // as the lesson screen keeps them
        // A bare Activity hosts the dialog, so the activity the dialog starts for a result can be
        // read back through shadowOf.
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        CourseEventsDialog events = new CourseEventsDialog(lesson, R.style.MyDialogStyle, "301", "");   // the lesson's 随堂测
        events.show();
        events.findViewById(R.id.test_tv).performClick();
        // Robolectric does not launch started activities, so the captured intent is used to build
        // NewSuitangceActivity directly.
        Intent intent = shadowOf(lesson).getNextStartedActivityForResult().intent;
        NewSuitangceActivity act = Robolectric.buildActivity(NewSuitangceActivity.class, intent).setup().get();
        // Lets the screen's first requests finish before its bar is tapped.
        StandInServer.settle(500);
        View bar = act.findViewById(R.id.ll_stick);
        UserTour.tap((View) UserTour.byText(bar, "筛选题").getParent());   // opens the filter row
        UserTour.tap(bar.findViewById(R.id.iv_filter_ques));          // 筛选: list the course's questions
        ListView questions = act.findViewById(R.id.lv_list_ques);
        // More than 3 rows means the header plus at least three of the course's questions have
        // arrived. Row 1 is read below.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() > 3, 8000));
        View first = questions.getAdapter().getView(1, null, questions);   // row 0 is the header
        String head = ((TextView) first.findViewById(R.id.tv_ques_type_score_limitetime)).getText().toString();
        assertTrue(head, head.startsWith("1.Single choice"));   // the question's type name
        assertTrue(head, head.endsWith("建议用时:    60分钟"));   // its suggested time, limitMinute minutes
        assertTrue(((TextView) first.findViewById(R.id.tv_appear_times_and_right_rate)).getText().toString().startsWith("出过  0次"));   // set in no test yet
        // Only this first question is selected, so the saved scene's questionIDs must be exactly
        // 601.
        first.findViewById(R.id.iv_select_or_not).performClick();
        act.findViewById(R.id.bar_right).performClick();               // 完成: save
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("GET_NEWTEST_URL", 8000));
        // Row 0 of scene is taken as the test just saved. The asserts below tie it to question 601
        // and to the detail handed back to the bank.
        Map<String, Object> scene = StandIn.data.rows("scene").get(0);
        assertEquals("601", scene.get("questionIDs"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(scene.get("id"), org.robolectric.util.ReflectionHelpers.getField(shadowOf(act).getResultIntent().getSerializableExtra("detail"), "detailID"));   // handed back to the bank
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok_layout).performClick();   // 要推送活动吗？ 马上推送
        UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accounting 2401").performClick();   // class choice
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok_layout).performClick();   // 推送
        // Waits up to 8 s for the push to close the screen. Polls and requests run off the main
        // thread, so a direct check would be too early.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(act::isFinishing, 8000));
        // Once it closes, the screen must have opened InTestActivity for the scene just saved,
        // matched by its id.
        Intent live = shadowOf(act).getNextStartedActivity();
        assertEquals(InTestActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(scene.get("id"), live.getStringExtra("sceneTeachID"));
        // The class picked in the dialog must reach the server as classIDs=201.
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("classIDs=201")));
    }

    /** teacher1 opens a held in-class test to edit it (as ResourceAndActionListFragment opens a 随堂测), renames it, then looks at its chosen questions: the new name stays. */
    @Test
    public void renamedTestKeepsItsNameWhenChosenQuestionsShown() {
        TestItem held = new TestItem();
        // The held item carries only its id; the screen must load the rest, including the name
        // Accounts quiz, from the server.
        held.setTestId("1304");   // the lesson's 随堂测 over paper 501
        ClassGroup course = new ClassGroup();
        course.setGradeName("301");
        course.setClassType("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewSuitangceActivity.class)
                .putExtra("position", 0).putExtra("userScene", held).putExtra("teacherCourseBean", course).putExtra("isClose", 0);
        NewSuitangceActivity act = Robolectric.buildActivity(NewSuitangceActivity.class, intent).setup().get();
        EditText name = act.findViewById(R.id.et_stc_name);
        // The test waits for the loaded name first, so the rename below cannot be overwritten by
        // the load arriving later.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "Accounts quiz".contentEquals(name.getText()), 8000));
        name.setText("Quiz on cash");
        // Switching the list to the chosen questions must not write the loaded name back over the
        // edit.
        UserTour.tap((View) UserTour.byText(act.findViewById(R.id.ll_stick), "已选题").getParent());   // the chosen questions
        assertEquals("Quiz on cash", name.getText().toString());
    }

    @Test
    public void pushedTestShowsWhoAnswered() {
        Map<String, Object> scene = new HashMap<>();
        // The length is in minutes. Ten minutes, pushed one minute ago, leaves about 9:00, which
        // becomes 08:5x once seconds pass; that is why 09: or 08: is accepted below.
        scene.put("sceneTeachTime", "10");
        scene.put("pushTime", System.currentTimeMillis() - 60000);   // pushed a minute ago, as pushScene keeps it
        // add returns the stored row. Its generated id links the answer row below and the screen's
        // extras to this scene.
        String id = String.valueOf(StandIn.data.add("scene", scene).get("id"));
        Map<String, Object> answered = new HashMap<>();
        answered.put("sceneTeachID", id);
        // One answer row for this scene is what should make the joined count read 1.
        StandIn.data.add("answer", answered);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InTestActivity.class)   // as the push callback opens it
                .putExtra("sceneTeachID", id).putExtra("sceneTeachName", "Quiz on accounts");
        // The controller is kept, not just the activity, so tearDown can stop the poll and the
        // countdown.
        screen = Robolectric.buildActivity(InTestActivity.class, intent).setup();
        InTestActivity live = screen.get();
        TextView joined = live.findViewById(R.id.sign_number_tv);
        // Waits up to 8 s for the poll to report the single answer.
        assertTrue(StandInServer.waitFor(() -> "1".contentEquals(joined.getText()), 8000));
        // The total, 2, comes from the server's data; this test adds no students.
        assertEquals("/2", ((TextView) live.findViewById(R.id.total_number_tv)).getText().toString());
        String left = ((TextView) live.findViewById(R.id.time_tv)).getText().toString();
        assertTrue(left, left.startsWith("09:") || left.startsWith("08:"));   // pushed a minute ago, 10 minutes long
        UserTour.tap(live.findViewById(R.id.check_result));   // 查看结果, as drawn
        Intent result = shadowOf(live).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(id, result.getStringExtra("sceneTeachID"));
        // Built from the very intent InTestActivity started, so it carries the sceneTeachID just
        // checked.
        StatisticsActivity page = Robolectric.buildActivity(StatisticsActivity.class, result).setup().get();   // the test's results page
        String url = shadowOf((WebView) page.findViewById(R.id.wv_statistics)).getLastLoadedUrl();
        // The results page is a WebView. Its loaded URL must name testResult.shtm and carry the
        // scene id as actionId.
        assertTrue(url, url.contains("/mobile/testResult.shtm") && url.contains("actionId=" + id));
    }
}
