package com.obdera.school.golessons.ui.grouptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Group task: the teacher starts it, sees the groups, ends it (scoring) and closes it; a student is refused a full group, joins another and is taken back to it later; a group's answer reaches the teacher, who scores it (the closed task shows the score); the teacher moves a student. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GroupTaskActTest {
    /**
     * Runs before each test, so every test starts from the same seed; tests change action 454 with
     * find(...).put instead of adding another row with that id.
     */
    @Before
    public void up() {
        StandInServer.start();
        // groupNum 2 is why the screens wait for two group rows, and groupStudent 1 together with
        // the join row below is what makes group 1 full in the student test.
        StandIn.data.add("action", map("id", "454", "detailID", "454", "prepareID", "401", "type", "3", "curState", "0", "theme", "Balance a ledger",
                "groupNum", "2", "groupStudent", "1"));
        StandIn.data.add("groupjoin", map("actionId", "454", "groupNo", "1", "uid", "2002")); // student2 is in group 1 (full)
        // Written before any activity is built, so both keys already hold values when setup() runs
        // the screen's creation.
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401"); // stored by the class screen
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311");
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    /**
     * Answers only the latest dialog, cast to ConfirmDialog2, so it throws if that dialog is
     * another type; two calls in a row answer two dialogs only when the first confirm has already
     * shown the second.
     */
    private static void confirm() {
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
    }

    @Test
    public void teacherStartsEndsAndClosesTheGroupTask() {
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class) // as GroupTaskAct.start builds it
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 0);
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, intent).setup().get();
        LinearLayout open = act.findViewById(R.id.ll_dont_submit);
        // Both seeded groups drawn as not handed in shows the first load finished before bar_right
        // is tapped.
        assertTrue(StandInServer.waitFor(() -> open.getChildCount() == 2, 8000));
        View right = act.findViewById(R.id.bar_right);
        // First tap, with curState 0, starts the task: the server row must reach 1 before the next
        // step.
        right.performClick();
        assertTrue(StandInServer.waitFor(() -> "1".equals(StandIn.data.find("action", "454").get("curState")), 5000));
        // Gives the screen time to take in the start before the same button is tapped again for
        // the next step.
        StandInServer.settle(300);
        right.performClick(); // groups have not answered: asked twice
        confirm();
        confirm();
        assertTrue(StandInServer.waitFor(() -> "2".equals(StandIn.data.find("action", "454").get("curState")), 5000));
        // The marking progress row shows once curState is 2, the scoring phase.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_mark_progress).getVisibility());
        // The third tap asks once, not twice, and takes the task to curState 3.
        right.performClick();
        confirm();
        assertTrue(StandInServer.waitFor(() -> "3".equals(StandIn.data.find("action", "454").get("curState")), 5000));
    }

    /** A start lost to the network closes the loading dialog and leaves the task not started. */
    @Test
    public void startLostToTheNetworkLeavesTheTaskNotStarted() {
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class)
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 0);
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, intent).setup().get();
        LinearLayout open = act.findViewById(R.id.ll_dont_submit);
        assertTrue(StandInServer.waitFor(() -> open.getChildCount() == 2, 8000));
        StandIn.stop(); // the network fails while the start is sent
        // curState is still 0 here, so this tap sends the start request.
        act.findViewById(R.id.bar_right).performClick();
        // LoadingDialog.dialog is a static field; null means the dialog the start opened was
        // dismissed even though the request failed.
        assertTrue(StandInServer.waitFor(() -> LoadingDialog.dialog == null, 8000));
        assertEquals(View.GONE, act.findViewById(R.id.ll_refresh).getVisibility()); // no refresh of a running task
    }

    /** A refresh of a running task lost to the network closes the loading dialog and says it failed. */
    @Test
    public void refreshLostToTheNetworkSaysSo() {
        // Seeded as running and opened with status 1, so ll_refresh is offered, unlike the
        // not-started task above, where it stays hidden.
        StandIn.data.find("action", "454").put("curState", "1");
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class)
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 1);
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, intent).setup().get();
        LinearLayout open = act.findViewById(R.id.ll_dont_submit);
        assertTrue(StandInServer.waitFor(() -> open.getChildCount() == 2, 8000));
        StandIn.stop(); // the network fails while the groups are asked for again
        act.findViewById(R.id.ll_refresh).performClick();
        // Checked straight after the click: the dialog is already showing before the failed
        // request ends.
        assertTrue(LoadingDialog.dialog != null);
        assertTrue(StandInServer.waitFor(() -> LoadingDialog.dialog == null, 8000));
        assertEquals("获取活动详情失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * row is a child index, not an adapter position, so it must be one of the rows that fit in the
     * 800-pixel height.
     */
    private static void tap(RecyclerView list, int row) {
        // Measuring and laying out first gives the rows children and tops to aim at; an unlaid
        // list has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View v = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        // A down then an up 50 ms later, at x 5 and 2 px below the row's top, so the whole touch
        // lands inside that row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, v.getTop() + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, v.getTop() + 2, 0));
    }

    @Test
    public void studentIsRefusedAFullGroupAndKeepsTheOneJoined() {
        StandIn.data.find("action", "454").put("curState", "1");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskSelectGroupAct.class).putExtra("actionId", "454");
        GroupTaskSelectGroupAct act = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, intent).setup().get();
        RecyclerView groups = act.findViewById(R.id.rlv_group_list);
        // Waits for the adapter to be set and to hold both groups before any row is tapped.
        assertTrue(StandInServer.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2, 8000));
        // Group 1 already holds student 2002, one member under groupStudent 1, so the tap is
        // refused with a toast and no dialog is shown.
        tap(groups, 0);
        assertEquals("当前小组已满员, 请选择其他小组加入", ShadowToast.getTextOfLatestToast());
        // Group 2 is empty: the tap asks for confirmation, and confirming joins it and opens the
        // report screen.
        tap(groups, 1);
        confirm();
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        Intent report = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupTaskStudentReportAct.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("groupId"));
        // The join is checked in the server's groupjoin rows, not only in the opened screen's
        // extras.
        assertTrue(StandIn.data.rows("groupjoin").stream().anyMatch(j -> "2001".equals(j.get("uid")) && "2".equals(j.get("groupNo"))));

        GroupTaskSelectGroupAct again = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, intent).setup().get(); // already in a group: straight to it
        assertTrue(StandInServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 8000));
        assertEquals("2", shadowOf(again).getNextStartedActivity().getStringExtra("groupId"));
    }

    @Test
    public void studentSubmitsTheGroupAnswerAndTeacherSeesIt() {
        StandIn.data.find("action", "454").put("curState", "1");
        // Student 2001 is already a member of group 2, so the report screen opens for a group the
        // student belongs to.
        StandIn.data.add("groupjoin", map("actionId", "454", "groupNo", "2", "uid", "2001"));
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskStudentReportAct.class) // as GroupTaskSelectGroupAct opens it
                .putExtra("actionId", "454").putExtra("groupId", "2").putExtra("currentSelectGroupStuNumber", "1")
                .putExtra("actionTheme", "Balance a ledger");
        GroupTaskStudentReportAct report = Robolectric.buildActivity(GroupTaskStudentReportAct.class, intent).setup().get();
        // Waits until the groupAnswer request reaches the server, so the answer is typed after the
        // screen's first load has been asked for.
        assertTrue(StandInServer.waitForCall("groupAnswer", 8000));
        ((android.widget.EditText) report.findViewById(R.id.tv_student_idea)).setText("Debit cash, credit sales");
        UserTour.tap(report.findViewById(R.id.tv_submit)); // 提交, drawn under the answer
        confirm();
        // userAnser is the field name as the server stores it; the match needs both group 2 and
        // the exact text typed.
        assertTrue(StandInServer.waitFor(() -> StandIn.data.rows("actanswer").stream().anyMatch(r -> "2".equals(r.get("groupId"))
                && "Debit cash, credit sales".equals(r.get("userAnser"))), 8000));

        // PageExtra is set through static calls, so the role and user must be switched before the
        // teacher's screen is built in the same test.
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class)
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 1)).setup().get();
        LinearLayout answered = act.findViewById(R.id.ll_has_submit);
        // One group answered, so exactly one row appears under ll_has_submit.
        assertTrue(StandInServer.waitFor(() -> answered.getChildCount() == 1, 8000));
        answered.getChildAt(0).performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupAnswerContentAct.class.getName(), view.getComponent().getClassName());
        assertEquals("2", view.getStringExtra("groupId"));
    }

    @Test
    public void teacherScoresAGroupAnswer() {
        // Scoring state with an answer already stored, so the teacher can mark it.
        StandIn.data.find("action", "454").put("curState", "2");
        StandIn.data.add("actanswer", map("groupId", "2", "actionId", "454", "userId", "2001", "userAnser", "Debit cash")); // as the student submitted it
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class)
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 2)).setup().get();
        LinearLayout answered = act.findViewById(R.id.ll_has_submit);
        assertTrue(StandInServer.waitFor(() -> answered.getChildCount() == 1, 8000));
        answered.getChildAt(0).performClick();
        GroupAnswerContentAct answer = Robolectric.buildActivity(GroupAnswerContentAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // Waits for the answer.shtm request, so the mark tap comes after the answer screen has
        // begun loading.
        assertTrue(StandInServer.waitForCall("answer.shtm", 8000));
        UserTour.tap(answer.findViewById(R.id.ll_mark)); // 评分, drawn under the answer
        StandInServer.settle(100); // the score picker is a dialog fragment
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 80
        // The mark is stored under groupNo while the answer row uses groupId; both name group 2
        // here.
        assertTrue(StandInServer.waitFor(() -> StandIn.data.rows("actmark").stream().anyMatch(m -> "80".equals(m.get("score"))
                && "2".equals(m.get("groupNo"))), 8000));
        android.widget.TextView mark = answer.findViewById(R.id.tv_mark);
        // The wait's result is not asserted; the assertEquals below gives a failure that shows the
        // text actually drawn.
        StandInServer.waitFor(() -> "已评分(80)".contentEquals(mark.getText()), 8000); // the reply reaches the screen after the mark is stored
        assertEquals("已评分(80)", mark.getText().toString());

        UserTour.tap(answer.findViewById(R.id.ll_comment));   // 评论: the answer's comments
        GroupTaskCommentListAct comments = UserTour.next(answer);
        ((android.widget.EditText) comments.findViewById(R.id.et_comment_edit)).setText("Check the totals");
        UserTour.tap(comments.findViewById(R.id.tv_send));   // 发送
        // The count label turning to 评论(1) signals the comment was posted; the settle then lets
        // the list redraw before it is searched.
        assertTrue(StandInServer.waitFor(() -> "评论(1)".contentEquals(((android.widget.TextView) comments.findViewById(R.id.tv_comment_count)).getText()), 8000));
        StandInServer.settle(300);
        assertTrue(UserTour.byText(comments.findViewById(R.id.rlv_comment_list), "Check the totals") != null);   // the comment, drawn in the list

        GroupTaskAct closed = Robolectric.buildActivity(GroupTaskAct.class, new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class)
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 3)).setup().get(); // closed: the answer shows the teacher's mark
        LinearLayout done = closed.findViewById(R.id.ll_has_submit);
        assertTrue(StandInServer.waitFor(() -> done.getChildCount() == 1, 8000));
        done.getChildAt(0).performClick();
        GroupAnswerContentAct scored = Robolectric.buildActivity(GroupAnswerContentAct.class, shadowOf(closed).getNextStartedActivity()).setup().get();
        // The 80 given above, shown with 分 after it, proves the mark is kept into the closed task.
        assertTrue(StandInServer.waitFor(() -> "80分".contentEquals(((android.widget.TextView) scored.findViewById(R.id.tv_user_score)).getText()), 8000));
    }

    @Test
    public void teacherMovesAStudentToAnotherGroup() {
        StandIn.data.find("action", "454").put("curState", "1");
        // Raised from the seeded 1 to 2 before the member screen loads.
        StandIn.data.find("action", "454").put("groupStudent", "2");
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupStudentListAct.class) // as GroupTaskAct opens a group not handed in
                .putExtra("actionId", "454").putExtra("groupId", "1").putExtra("isCanChangedStuGroup", true);
        GroupStudentListAct act = Robolectric.buildActivity(GroupStudentListAct.class, intent).setup().get();
        android.view.ViewGroup container = act.findViewById(R.id.container);
        assertTrue(StandInServer.waitFor(() -> container.getChildCount() > 0, 8000));
        // The member list is the first child the screen adds to container, so waiting on the child
        // count also waits for the list.
        RecyclerView members = (RecyclerView) container.getChildAt(0);
        // Laid out by hand, as tap() does, so the one member row exists as a clickable child.
        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 480, 800);
        assertEquals(1, members.getChildCount());
        members.getChildAt(0).performClick(); // Sun Hao
        // Waited for instead of read at once, since the dialog may appear only after the click's
        // work finishes.
        assertTrue(StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.obdera.school.golessons.view.ChangeGroupDialog, 8000));
        // The group list is the first child of the dialog's content view.
        android.widget.ListView groups = (android.widget.ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, groups.getAdapter().getCount()); // group 2, the other one not handed in
        groups.performItemClick(null, 0, 0);
        assertTrue(StandInServer.waitFor(() -> !StandIn.data.rows("groupjoin", map("uid", "2002", "groupNo", "2")).isEmpty(), 8000));   // read under the server's lock
    }

    @Test
    public void teacherOpensAGroupOfARunningTask() {
        StandIn.data.find("action", "454").put("curState", "1");
        StandIn.data.add("groupjoin", map("actionId", "454", "groupNo", "1", "uid", "2002", "dailyTaskId", "471")); // student2 joined group 1 of the task
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskGroupTaskAct.class) // as TaskNavigator opens a running group task
                .putExtra("actionId", "454").putExtra("taskId", "471").putExtra("isMarked", false).putExtra("courseId", "301")
                .putExtra("prepareID", "").putExtra("status", 1);
        // prepareID is passed empty; the join row above carries dailyTaskId 471, the same id as
        // the taskId extra.
        TaskGroupTaskAct act = Robolectric.buildActivity(TaskGroupTaskAct.class, intent).setup().get();
        LinearLayout open = act.findViewById(R.id.ll_dont_submit);
        assertTrue(StandInServer.waitFor(() -> open.getChildCount() == 2, 8000));
        open.getChildAt(0).performClick(); // 1组, one member
        Intent members = shadowOf(act).getNextStartedActivity();
        // members != null is checked inside the assert, so a missing start fails here instead of
        // with a NullPointerException.
        assertTrue(members != null && GroupStudentListAct.class.getName().equals(members.getComponent().getClassName()));
        // Row 0 is group 1, so the member screen opens for group 1.
        assertEquals("1", members.getStringExtra("groupId"));
    }
}
