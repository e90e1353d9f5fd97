package com.obdera.school.golessons.ui.lessontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** Lesson test, from home: the teacher previews the questions, starts the test, watches the submissions on the running screen, ends it and opens its results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonTestActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void teacherPreviewsStartsWatchesAndEnds() {
        // Started before any screen opens, so the home screen's first requests are answered.
        StandInServer.start();
        Activity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity day = UserTour.next(home);
        UserTour.tapRow(day.getWindow().getDecorView(), "第1节");   // lesson 401, running; its test over paper 501 not started
        // tapTest taps the test row on the lesson screen and hands that screen back, so
        // UserTour.next can pick up the test screen the tap opened.
        LessonTestAct act = UserTour.next(tapTest(UserTour.next(day)));
        RecyclerView questions = act.findViewById(R.id.rlv_ques_list);
        // Polls for up to 8 seconds until the list has a bound adapter with exactly three rows;
        // zero rows or an unset adapter keep it waiting.
        assertTrue(StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 3, 8000));
        StandInServer.settle(300);
        View type = UserTour.byText(questions, "1/3 Single choice"); // each question headed by its type, under the test's title
        View title = act.findViewById(R.id.view_expand_textview);
        // Compares window coordinates. With the title at y=100 and 40 high, the first type header
        // must start at y=140 or lower and have a real height, or the header has been drawn over
        // the title.
        int[] at = new int[2], below = new int[2];
        type.getLocationInWindow(at);
        title.getLocationInWindow(below);
        assertTrue(type.getHeight() > 0 && at[1] >= below[1] + title.getHeight());

        UserTour.tap(act.findViewById(R.id.bar_right));   // 开始
        // Starting the test closes the preview screen, so its finishing state shows that the start
        // went through.
        assertTrue(StandInServer.waitFor(act::isFinishing, 5000));
        assertEquals("随堂测已开始", ShadowToast.getTextOfLatestToast());
        assertEquals("1", StandIn.data.find("action", "1304").get("curState"));
        ActionDoingAct doing = UserTour.next(act);
        // The running screen gets the time limit as a string extra.
        assertEquals("5", doing.getIntent().getStringExtra("limitTime"));
        TextView count = doing.findViewById(R.id.tv_submit_student_number);
        // Reads submitted over expected, and nobody has answered yet.
        assertTrue(StandInServer.waitFor(() -> "0/2".equals(count.getText().toString()), 5000));

        UserTour.tap(doing.findViewById(R.id.bar_right));   // 结束
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));   // 确定结束活动并查看活动结果？ 确定, as drawn
        // Waits for both effects of ending: the server's state moves to 3 and the running screen
        // closes.
        assertTrue(StandInServer.waitFor(() -> "3".equals(StandIn.data.find("action", "1304").get("curState")) && doing.isFinishing(), 5000));
        assertEquals("1304", UserTour.<LessonTestResultAct>next(doing).getIntent().getStringExtra("actionId"));   // its results page opens
        // The day screen from the start is reused; tapping the same lesson row again now leads to
        // results, because the test has ended.
        UserTour.tapRow(day.getWindow().getDecorView(), "第1节");   // back in the lesson: the ended test's row opens its results
        StatisticsActivity results = UserTour.next(tapTest(UserTour.next(day)));
        // The saved screen text must begin with the back label and then the results title.
        assertTrue(UserTour.save("lesson-test-results", results).startsWith("返回\n随堂测结果"));
        String url = shadowOf((WebView) results.findViewById(R.id.wv_statistics)).getLastLoadedUrl();
        // The URL is the failure message, and it must name the statistics page and carry this
        // action's id.
        assertTrue(url, url.contains("/mobile/statistics.shtm") && url.contains("actionID=1304"));
    }

    /** Taps the lesson test's row as drawn on the lesson screen; gives the lesson screen. */
    private static Activity tapTest(Activity lesson) {
        // Looks the row up by its drawn title inside the lesson's action list.
        View row = UserTour.byText(lesson.findViewById(R.id.lessons_action_list), "Accounts quiz");
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        UserTour.tap(row);
        return lesson;
    }
}
