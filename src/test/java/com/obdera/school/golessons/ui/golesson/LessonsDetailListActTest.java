package com.obdera.school.golessons.ui.golesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.golessons.entity.socket.SocketLTStuSubmitMsg;
import com.obdera.school.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.DetailEntity;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.view.DetailItemView;
import com.obdera.school.prepare.ui.ShowPictureFormatActivity;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.question.QuestionScreens;
import com.obdera.school.sign.StatisticsActivity;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.golessons.ui.randomask.RandomAskAct1;
import com.obdera.school.prepare.ui.AddVoteActivity;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.websocket.WebSocketServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import org.json.JSONObject;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.google.gson.Gson;

import standin.server.StandIn;

/** Run or attend a class: the lesson's activities come from the server; a vote not started opens for the teacher and is refused to students. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LessonsDetailListActTest {
    @Before
    public void up() {
        StandInServer.start(); // lesson 401 holds a vote not started (1301), the other kinds of activity and two resources
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    private LessonsDetailListAct open() {
        Lesson lesson = new Lesson(); // as TeaGoLessonFragment builds it for a running lesson
        lesson.setPrepareID("401");
        lesson.setLessonID("401");
        lesson.setLessonTitle("Lesson 1: Accounts");
        lesson.setIsOver("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailListAct.class).putExtra("type", 2)
                .putExtra("sklb", true).putExtra("lesson", lesson).putExtra("prepareID", "401").putExtra("syllabusID", "401")
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwID", "321").putExtra("cwName", "Basic Accounting");
        LessonsDetailListAct act = Robolectric.buildActivity(LessonsDetailListAct.class, intent).setup().get();
        ListView list = act.findViewById(R.id.lessons_action_list);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 6, 8000));
        assertEquals("Lesson 1: Accounts", ((TextView) act.findViewById(R.id.tv_class_title)).getText().toString());
        return act;
    }

    @Test
    public void activitiesListedAndVoteOpensForTeacherOnly() {
        PageExtra.setIsTeacher(true);
        UserTour.tap(open().<ListView>findViewById(R.id.lessons_action_list).getChildAt(0).findViewById(R.id.ll_item)); // the row as drawn
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoteAskMainAct.class.getName(), next.getComponent().getClassName());

        PageExtra.setIsTeacher(false);
        open().<ListView>findViewById(R.id.lessons_action_list).performItemClick(null, 0, 0);
        assertEquals("活动尚未开始 ", ShadowToast.getTextOfLatestToast());
    }

    /** Rename a lesson that is over: its title is the field; typed and left with 返回, the server keeps it. */
    @Test
    public void teacherRenamesALessonThatIsOver() {
        PageExtra.setIsTeacher(true);
        Lesson lesson = new Lesson(); // as TeaGoLessonFragment opens a lesson of status 0 (no "sklb")
        lesson.setPrepareID("401");
        lesson.setLessonID("401");
        lesson.setLessonTitle("Lesson 1: Accounts");
        lesson.setIsOver("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsDetailListAct.class).putExtra("type", 2).putExtra("lesson", lesson)
                .putExtra("prepareID", "401").putExtra("syllabusID", "401").putExtra("courseID", "301").putExtra("cwName", "Basic Accounting");
        LessonsDetailListAct act = Robolectric.buildActivity(LessonsDetailListAct.class, intent).setup().get();
        ListView list = act.findViewById(R.id.lessons_action_list);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 6, 8000));
        EditText title = act.findViewById(R.id.tv_class_title);
        UserTour.tap(title);
        title.setText("Lesson 1: Ledgers");
        UserTour.tap(act.findViewById(R.id.bar_left));
        assertTrue(StandInServer.waitFor(() -> "Lesson 1: Ledgers".equals(StandIn.data.find("lesson", "401").get("title")), 8000));
    }

    /** Add an activity: 直接上课 offers the kinds of activity; 投票 opens the vote editor, whose vote goes into the lesson. */
    @Test
    public void teacherAddsAVoteFromTheLesson() {
        PageExtra.setIsTeacher(true);
        LessonsDetailListAct act = open();
        UserTour.tap(act.findViewById(R.id.add_tv_shangke));
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投票"));
        Intent editor = shadowOf(act).getNextStartedActivity();
        assertEquals(AddVoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("401", editor.getStringExtra("prepareId"));   // the lesson's preparation, which the vote belongs to
        DetailEntity saved = new DetailEntity();   // as AddVoteActivity hands back the vote it saved
        saved.setDetailID("1390");
        saved.setDetailType("2");
        saved.setType("1");
        shadowOf(act).receiveResult(editor, android.app.Activity.RESULT_OK, new Intent().putExtra("detail", saved));
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("addPrepareLessonItem") && c.contains("\"detailID\":\"1390\"")), 8000));
        UserTour.tap(act.findViewById(R.id.bar_right_img2));   // random ask, drawn in the title bar of a running lesson
        assertEquals(RandomAskAct1.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Remove an activity whose id is part of the others' (130 in 1301...): the resource bank then offers the others as still in the lesson. */
    @Test
    public void removedItemLeavesTheOthersChosen() {
        PageExtra.setIsTeacher(true);
        StandIn.data.find("action", "1306").putAll(StandIn.map("id", "130", "detailID", "130"));
        LessonsDetailListAct act = open();
        View row = UserTour.byText(act.findViewById(R.id.lessons_action_list), "Chart of accounts");
        while (row.getId() != R.id.swip_event) row = (View) row.getParent();
        UserTour.tap(row.findViewById(R.id.delete));
        UserTour.tap(((DetailItemView) ShadowDialog.getLatestDialog()).confirmButton);
        assertTrue(StandInServer.waitFor(() -> act.<ListView>findViewById(R.id.lessons_action_list).getAdapter().getCount() == 5, 8000));
        UserTour.tap(act.findViewById(R.id.add_tv_shangke));
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "资源库"));
        SelectedResourceAction chosen = (SelectedResourceAction) shadowOf(act).getNextStartedActivity().getSerializableExtra("object");
        assertEquals("1301,1302,1303,1304,1305", chosen.getChooseItemIds());
    }

    /** Open a resource: the lesson's picture opens; the lesson still loads afterwards (its server address is kept apart from the app's). */
    @Test
    public void pictureOpensAndTheLessonStillLoads() {
        PageExtra.setIsTeacher(true);
        View row = UserTour.byText(open().findViewById(R.id.lessons_action_list), "Ledger sample");
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        UserTour.tap(row);
        assertTrue(StandInServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000));
        assertEquals(ShowPictureFormatActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        open();
    }

    /**
     * Classroom (with the classroom host): the student's screen joins the lesson's room and reloads when the teacher adds an activity;
     * the lesson test the teacher starts is answered from its row, and the hand-in reaches the teacher over the host; ended, its row counts it.
     */
    @Test
    public void studentReloadsAndAnswersTheTestTheTeacherStarts() throws Exception {
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        LessonsDetailListAct act = open();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(StandInServer.waitFor(() -> AppPreferences.getInstance().getRawString("web_socket_ip_key") != null
                && (service != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null), 8000));
        Robolectric.buildService(WebSocketServer.class).create();
        StandInServer.settle(1500);
        long before = StandIn.calls().stream().filter(c -> c.contains("getPrepareDetailStu")).count();
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        WebSocketClient teacher = new WebSocketClient(new URI("ws://127.0.0.1:" + (StandIn.port() + 1))) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { heard.add(m); }
            public void onClose(int c, String r, boolean b) { }
            public void onError(Exception e) { }
        };
        assertTrue(teacher.connectBlocking());
        teacher.send("{\"type\":\"login\",\"roomid\":\"401\",\"role\":\"20\",\"username\":\"teacher1\"}");
        StandInServer.settle(300);
        teacher.send("{\"type\":\"activity_add\"}");
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().filter(c -> c.contains("getPrepareDetailStu")).count() > before, 8000));
        long added = StandIn.calls().stream().filter(c -> c.contains("getPrepareDetailStu")).count();
        StandIn.data.find("action", "1304").put("curState", "1");   // the teacher's 开始 on the lesson test (LessonTestAct), then its frame as the app sends it
        String started = new JSONObject().put("type", "activity_state").put("detailID", "1304").put("state", "1").put("activityType", "4").toString();
        teacher.send(new JSONObject().put("cmd", "udm").put("content", started).toString());
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().filter(c -> c.contains("getPrepareDetailStu")).count() > added, 8000));
        StandInServer.settle(1000);
        View row = UserTour.byText(act.findViewById(R.id.lessons_action_list), "Accounts quiz");
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        UserTour.tap(row);
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, test.getIntExtra("cmd", 0));   // answering the running test (openScene)
        ActivityController<GBDoQuestionActivity> answering = Robolectric.buildActivity(GBDoQuestionActivity.class, test).setup();
        ViewPager pager = answering.get().findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        QuestionScreens.answer501(pager);
        QuestionScreens.clickIn(pager.getRootView(), "交卷");   // the answer card
        UserTour.tap(answering.get().findViewById(R.id.rl_bottom_submit));   // its 交卷, as drawn
        QuestionScreens.clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        assertTrue(heard.toString(), StandInServer.waitFor(() -> heard.stream().anyMatch(m -> SocketLTStuSubmitMsg.checkMsgTypeIsThis(new Gson().fromJson(m, GroupMsg.class).getContent(), "1304") != null), 8000));
        answering.pause().stop().destroy();
        StandIn.data.find("action", "1304").put("curState", "3"); // the teacher ends it: back on the lesson, its row counts the hand-in
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(act.findViewById(R.id.lessons_action_list), "1人参与") != null, 8000));
        teacher.closeBlocking();
    }

    /** Brainstorm: a student ranks the ideas in scoring only after having posted one from the running brainstorm's row, which then counts them (1人参与). */
    @Test
    public void studentRanksAScoringBrainstormOnlyAfterPosting() {
        StandIn.data.rows("action").get(0).put("type", "2");
        StandIn.data.rows("action").get(0).put("curState", "2");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        LessonsDetailListAct act = open();
        ListView list = act.findViewById(R.id.lessons_action_list);
        list.performItemClick(null, 0, 0);
        assertEquals("你没有参与作答，请等待活动结束", ShadowToast.getTextOfLatestToast());
        StandIn.data.rows("action").get(0).put("curState", "1"); // running again (back on the screen, it reloads): the student posts from the row
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
        StandInServer.settle(1000);
        list.performItemClick(null, 0, 0);
        StormReportIdeaAct post = Robolectric.buildActivity(StormReportIdeaAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) post.findViewById(R.id.tv_student_idea)).setText("Keep a cash book");
        UserTour.tap(post.findViewById(R.id.bar_right));
        UserTour.tap(((com.obdera.school.course.data.ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(() -> "提交成功，您可重新编辑或者等待活动结束".equals(ShadowToast.getTextOfLatestToast()), 8000));
        StandIn.data.rows("action").get(0).put("curState", "2");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "1人参与") != null, 8000)); // the row counts the student who posted
        list.performItemClick(null, 0, 0);
        assertEquals(StormStudentSortAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lesson test closed: the teacher's tap opens its results page. */
    @Test
    public void teacherOpensTheResultsOfAClosedTest() {
        StandIn.data.rows("action").get(0).put("type", "4");
        StandIn.data.rows("action").get(0).put("curState", "3");
        PageExtra.setIsTeacher(true);
        open().<ListView>findViewById(R.id.lessons_action_list).performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        StatisticsActivity results = Robolectric.buildActivity(StatisticsActivity.class, next).setup().get();
        String url = shadowOf((WebView) results.findViewById(R.id.wv_statistics)).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/testResult.shtm") && url.contains("actionId=1301"));
    }
}
