package com.obdera.school.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdera.school.R;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.question.QuestionScreens;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.CurriculumHomeActivity;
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

/** Pending items: a student's course hub tab 3 lists the server's pending items; a homework item opens the homework with its questions, open until its close time; answered, it is handed in from 交卷. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class DaiBanListFragmentTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void pendingHomeworkListedAndOpens() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        hub.showFragment(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView rows = ((PullToRefreshListView) hub.findViewById(R.id.lv_list)).getRefreshableView();
        assertTrue(StandInServer.waitFor(() -> unwrap(rows.getAdapter()).getCount() == 4, 8000));
        StandInServer.settle(300);
        UserTour.tap(hub.findViewById(R.id.right_iv2)); // the notice, closed only by its 知道了
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        UserTour.tap(notice.findViewById(R.id.tv_know));
        assertFalse(notice.isShowing());
        View type = UserTour.byText(rows, "作业");   // the row as drawn: tv_lxmc inside its ll_item
        assertEquals(R.id.tv_lxmc, type.getId());
        UserTour.tap((View) type.getParent());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("homework", next.getStringExtra("from"));
        GBDoQuestionActivity work = Robolectric.buildActivity(GBDoQuestionActivity.class, next).setup().get();   // its questions load
        android.support.v4.view.ViewPager pager = work.findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        StandInServer.settle(2500);   // its clock ticks: it closes at its close time (in 15 days), not at once
        assertTrue(!work.isFinishing());
        QuestionScreens.answer501(pager);
        assertNotNull(QuestionScreens.find(work.findViewById(R.id.question_title_bar), "交卷"));   // 交卷 stays in the bar
        UserTour.tap(work.findViewById(R.id.rl_bottom_submit));
        QuestionScreens.clickIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        assertTrue(StandInServer.waitForCall("saveHomeWorkQuestion", 10000));   // handed in
        UserTour.tap(hub.findViewById(R.id.ll_cklb)); // the course filter lists the student's courses
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Economic Law") != null, 5000));
    }

    /** The course hub's 待办 tab pulled up at its end lists each pending item once (the server answers only the rows asked, 11..20: none). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the list pulled at its end is drawn to a PNG
    public void pullAtTheEndRepeatsNoItem() {
        StandInServer.start();
        android.app.Activity hub = UserTour.courseHub(UserTour.home("student1"), "Basic Accounting");
        UserTour.tap(UserTour.byText(hub.findViewById(R.id.bar), "待办"));
        PullToRefreshListView list = hub.findViewById(R.id.lv_list);
        ListView rows = list.getRefreshableView();
        assertTrue(StandInServer.waitFor(() -> rows.getAdapter() != null && unwrap(rows.getAdapter()).getCount() == 4, 8000));
        for (int i = 0; i < 5 && StandIn.calls().stream().noneMatch(c -> c.contains("startIndex=11")); i++) UserTour.swipeUp(list); // to the end, then pulled up there
        assertTrue(StandInServer.waitForCall("startIndex=11", 8000));
        StandInServer.settle(500);
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < unwrap(rows.getAdapter()).getCount(); i++) titles.add(((com.obdera.school.base.bean.PendItem) unwrap(rows.getAdapter()).getItem(i)).getTitle());
        assertEquals(4, unwrap(rows.getAdapter()).getCount());
        assertEquals(4, titles.size());
        UserTour.save("pending-pulled-at-end", hub);
    }

    /** A teacher's reminder (督促) to student1 lists under home's 更多 filtered to 消息, and its row opens DuCuActivity with its text. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the reminder's screen is drawn to a PNG
    public void reminderOpensItsText() {
        StandInServer.start();
        android.app.Activity home = UserTour.home("student1");
        UserTour.tap(home.findViewById(R.id.tv_gd)); // 更多
        android.app.Activity all = UserTour.next(home);
        UserTour.tap(all.findViewById(R.id.tv_cklx)); // the type filter
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "消息");
        PullToRefreshListView list = all.findViewById(R.id.lv_list);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "Reminder: Homework 1") != null, 8000));
        assertEquals(1, unwrap(list.getRefreshableView().getAdapter()).getCount());
        View row = UserTour.byText(list, "Reminder: Homework 1");
        while (row.getId() != R.id.ll_item) row = (View) row.getParent();
        UserTour.tap(row);
        android.app.Activity reminder = UserTour.next(all);
        assertEquals(com.obdera.school.student.activity.DuCuActivity.class, reminder.getClass());
        assertTrue(UserTour.save("student-reminder", reminder).contains("Please hand in Homework 1: Accounts before its deadline."));
    }

    /** A tap on the type filter's cell beside its word 类型 opens the type list too. */
    @Test
    public void typeCellOpensTypes() {
        StandInServer.start();
        android.app.Activity home = UserTour.home("student1");
        UserTour.tap(home.findViewById(R.id.tv_gd)); // 更多
        android.app.Activity all = UserTour.next(home);
        UserTour.tap(all.findViewById(R.id.ll_cklx));
        android.widget.PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types != null && types.isShowing() && UserTour.byText(types.getContentView(), "考试") != null);
    }

    private static ListAdapter unwrap(ListAdapter a) {
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
