package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Teacher scoring with typed scores (scoreType "1"): all students must be scored before the scores are sent; the task then shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PingFenList2ActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");   // teacher1, the scorer whose scores the list reads back
        // as YRTaskModuleActivity's "老师打分" sets them
        ModelApplication.lastExam = "1";
        ModelApplication.scoreRole = "xuesheng";
        ModelApplication.lastCourse = "1201";   // the task the hub left
        ModelApplication.lastSection = "1211";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void type(ListView list, int row, String score) {
        ((EditText) list.getAdapter().getView(row, null, list).findViewById(R.id.et_yuren_pointitem_point)).setText(score);
    }

    @Test
    public void sendsScoresOnceAllAreGiven() {
        PingFenList2Activity activity = Robolectric.buildActivity(PingFenList2Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
        type(list, 0, "90");
        UserTour.tap(activity.findViewById(R.id.tv_yuren_pointlist_submit));   // 提交, drawn under the list
        assertEquals("请给所有学生都打分后才可以提交", ShadowToast.getTextOfLatestToast());

        type(list, 1, "75");
        UserTour.tap(activity.findViewById(R.id.tv_yuren_pointlist_submit));
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(activity::isFinishing, 8000));
        String sent = String.valueOf(StandIn.data.rows("score").get(0).get("userIDs"));
        assertTrue(sent, sent.contains("\"2001\"") && sent.contains("\"90\"") && sent.contains("\"2002\"") && sent.contains("\"75\""));
        assertFalse(sent.contains("null"));
        PingFenList2Activity again = Robolectric.buildActivity(PingFenList2Activity.class).setup().get();   // reopened: the task's scores by this teacher
        ListView scored = again.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(StandInServer.waitFor(() -> scored.getAdapter() != null && scored.getAdapter().getCount() == 2, 8000));
        assertEquals("90", ((EditText) scored.getAdapter().getView(0, null, scored).findViewById(R.id.et_yuren_pointitem_point)).getText().toString());
    }

    /** A score past the int range (a number pasted by mistake) is refused like any score above 100, and the field is emptied. */
    @Test
    public void refusesAScoreTooLongForAnInt() {
        PingFenList2Activity activity = Robolectric.buildActivity(PingFenList2Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
        EditText score = list.getAdapter().getView(0, null, list).findViewById(R.id.et_yuren_pointitem_point);
        score.setText("13800138000");
        StandInServer.settle(100);
        assertEquals("请输入0-100之间的分数", ShadowToast.getTextOfLatestToast());
        assertEquals("", score.getText().toString());
    }

    /** Opens the task's scoring module from 课外活动's entry (小组长 or 我的事项; a teacher's 我的事项) as drawn, by the task's row and the module's tile. */
    private static PingFenList2Activity scoring(android.app.Activity activities, int entry, String module) {
        assertTrue(StandInServer.waitFor(() -> activities.findViewById(entry).isShown(), 8000));
        UserTour.tap(activities.findViewById(entry));
        ToDoActivity todo = UserTour.next(activities);
        ListView tasks = todo.findViewById(R.id.lv_yuren_todo);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(tasks, "Week 1 reading notes") != null, 8000));
        UserTour.tapRow(tasks, "Week 1 reading notes");
        YRTaskModuleActivity hub = UserTour.next(todo);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(hub.getWindow().getDecorView(), module) != null, 8000));
        UserTour.tapRow(hub.getWindow().getDecorView(), module);
        PingFenList2Activity scores = UserTour.next(hub);
        ListView list = scores.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(StandInServer.waitFor(() -> list.getChildCount() > 0, 8000));
        return scores;
    }

    private static String score(PingFenList2Activity scores) {
        ListView list = scores.findViewById(R.id.lv_yuren_pointlist);
        return ((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.et_yuren_pointitem_point)).getText().toString();
    }

    private static void send(PingFenList2Activity scores, String score) {
        assertTrue(scores.findViewById(R.id.tv_yuren_pointlist_submit).isShown());   // editable: 提交 is drawn
        type(scores.findViewById(R.id.lv_yuren_pointlist), 0, score);
        UserTour.tap(scores.findViewById(R.id.tv_yuren_pointlist_submit));
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(scores::isFinishing, 8000));
    }

    /**
     * A group leader, from home by 课外活动: her 组长评分 (小组长) and her own 学生互评 (我的事项) on one task are two lists, each
     * editable and keeping its own scores; the peer review lists the classmates, not the student.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the peer review is drawn to a PNG
    public void studentScoresClassmatesNotThemselves() {
        StandIn.data.find("acttask", "1211").put("groupMarkInfo", StandIn.map("score", "10", "scoreType", "1", "isScore", "1")); // the task scored by group leaders too
        com.obdera.school.phone.ui.MainActivity home = UserTour.home("student1");   // leads group 1
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        StudentExtracurricularActivity activities = UserTour.next(home);
        send(scoring(activities, R.id.tv_group_leader, "组长评分"), "9");

        PingFenList2Activity review = scoring(activities, R.id.tv_me_items, "学生互评");
        assertEquals("Sun Hao", UserTour.save("s-peer-review", review).split("\n")[2]);   // 返回, 评分, then the only classmate
        assertEquals(1, ((ListView) review.findViewById(R.id.lv_yuren_pointlist)).getAdapter().getCount());
        assertEquals("", score(review));   // not the leader's scores
        send(review, "8");
        assertEquals("9", score(scoring(activities, R.id.tv_group_leader, "组长评分")));
    }

    /** teacher1's 老师打分, from home, keeps her scores after a student used the phone (a student's screens leave their entry role behind). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // her list reopened is drawn to a PNG
    public void teacherScoresOutlastAStudentOnThePhone() {
        com.obdera.school.phone.ui.MainActivity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        PingFenList2Activity scores = scoring(UserTour.next(home), R.id.tv_me_items, "老师打分");
        type(scores.findViewById(R.id.lv_yuren_pointlist), 1, "75");
        send(scores, "75");
        UserTour.signOut(home);
        home = UserTour.home("student1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        UserTour.tap(UserTour.next(home).findViewById(R.id.tv_me_items));   // her 我的事项
        UserTour.signOut(home);

        home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        scores = scoring(UserTour.next(home), R.id.tv_me_items, "老师打分");
        UserTour.save("t-scores-kept", scores);
        assertEquals("75", score(scores));
        assertFalse(scores.findViewById(R.id.tv_yuren_pointlist_submit).isShown());   // read as scored
    }
}
