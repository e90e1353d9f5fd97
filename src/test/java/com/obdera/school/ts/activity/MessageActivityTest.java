package com.obdera.school.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.ts.adapter.MessageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Messages: the teacher's sent notices come from the server; a row opens its detail; the time filter narrows them to this week; a new notice is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MessageActivityTest {
    /**
     * Runs after each test and pairs with the StandInServer.start() that each test makes first.
     */
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void sentNoticesListedAndRowOpensDetail() {
        StandInServer.start();
        // The seeded notice is checked three times: its title as the row's text1, and its noticeID
        // 481 as the notice_id extra of the detail intent.
        Map<String, Object> notice = new HashMap<>();
        notice.put("noticeID", "481");
        notice.put("title", "Bring calculators");
        notice.put("content", "Tomorrow's class");
        StandIn.data.add("notice", notice);
        PageExtra.setIsTeacher(true);
        MessageActivity act = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View list = act.findViewById(R.id.lv_list);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        // The pull-to-refresh list may wrap the real adapter in a HeaderViewListAdapter. The
        // supplier reads rows.getAdapter() afresh on each call because the adapter can still be
        // replaced while the notices load.
        java.util.function.Supplier<ListAdapter> wrapped = () -> rows.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() : rows.getAdapter();
        // Waits up to 8000 ms for the list to be visible and non-empty.
        assertTrue(StandInServer.waitFor(() -> list.getVisibility() == View.VISIBLE && wrapped.get() != null && wrapped.get().getCount() > 0, 8000));
        ListAdapter adapter = wrapped.get();
        // Exactly one row is expected, the seeded notice, and the cast also checks that the
        // wrapped adapter is a MessageAdapter.
        assertEquals(1, ((MessageAdapter) adapter).getCount());
        // Builds a row outside the ListView's layout, so the click on the next line must start the
        // detail screen by itself.
        View row = adapter.getView(0, null, rows);
        assertEquals("Bring calculators", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        row.performClick();
        // Robolectric records a started activity rather than launching it, so the recorded intent
        // is used to build MessageInfoActivity by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("481", next.getStringExtra("notice_id"));
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, next).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(info.getWindow().getDecorView(), "Accounting 2401") != null, 5000));
        // The tap goes to the text's parent, which is the class row itself.
        UserTour.tap((View) UserTour.byText(info.getWindow().getDecorView(), "Accounting 2401").getParent()); // a class's row opens its students
        assertTrue(info.findViewById(R.id.ll_gv).isShown());

        UserTour.tap(act.findViewById(R.id.tv_cklx)); // the time filter above the list
        MessageFragment messages = (MessageFragment) act.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt);
        // typePopup and coursePopup are the fragment's own fields, read directly to reach the
        // popups' rows.
        UserTour.tapRow(messages.typePopup.getContentView(), "本周");
        // Picking 本周 must cause a new getTeacherNoticeList call carrying flag=0. If it doesn't,
        // the failure message lists every recorded call.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getTeacherNoticeList") && c.contains("flag=0")), 5000));
        assertEquals("本周", ((TextView) act.findViewById(R.id.tv_cklx)).getText().toString());
        UserTour.tap(act.findViewById(R.id.ll_cklb)); // the course filter lists the teacher's courses
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(messages.coursePopup.getContentView(), "Economic Law") != null, 5000));
        assertTrue(UserTour.byText(act.getWindow().getDecorView(), "发新消息") != null); // the teacher's; a student has no such corner
        // A second MessageActivity is built in student mode; its fragment's right button must not
        // be shown.
        PageExtra.setIsTeacher(false);
        MessageActivity student = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(!((MessageFragment) student.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt)).getRightButton().isShown());
    }

    /** New message: the teacher writes a notice for the course the editor picks; the server keeps it. */
    @Test
    public void newNoticeIsSent() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        MessageActivity act = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ((MessageFragment) act.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt)).getRightButton().performClick();
        // shadowOf(act) holds the activities started from this activity.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), next.getComponent().getClassName());
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class, next).setup().get();
        TextView course = create.findViewById(R.id.tv_d_notice_course);
        // The course label is filled only after the course list arrives, with its first entry,
        // Basic Accounting.
        assertTrue(StandInServer.waitFor(() -> "Basic Accounting".contentEquals(course.getText()), 8000)); // the first course, picked once the list has loaded
        UserTour.tap(course);   // the picker lists the courses (fetched again as it first shows); a row is tapped where it is drawn
        // Searches every showing dialog for a drawn Economic Law entry, since the picker fetches
        // its courses again when it first shows.
        java.util.function.Supplier<View> row = () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing)
                .map(d -> UserTour.byText(d.getWindow().getDecorView(), "Economic Law")).filter(java.util.Objects::nonNull).findFirst().orElse(null);
        assertTrue(StandInServer.waitFor(() -> row.get() != null, 5000));
        // Tapping the entry's parent row must write the picked course back into the label.
        UserTour.tap((View) row.get().getParent());
        assertEquals("Economic Law", course.getText().toString());
        ((TextView) create.findViewById(R.id.et_d_notice_title)).setText("Quiz on Friday");
        ((TextView) create.findViewById(R.id.et_d_notice_content)).setText("Chapter 2, bring calculators");
        create.findViewById(R.id.tv_d_notice_send).performClick();
        // Success means the create screen finishes within 8000 ms. On failure the message adds the
        // latest toast and all server calls.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + StandIn.calls(), StandInServer.waitFor(create::isFinishing, 8000));
        // The server's notice table must then hold one row with both the typed title and the typed
        // content.
        assertTrue(StandIn.data.rows("notice").stream().anyMatch(n -> "Quiz on Friday".equals(n.get("title"))
                && "Chapter 2, bring calculators".equals(n.get("content"))));
    }

    /** New message: 返回 on a filled-in notice leaves without sending it. */
    @Test
    public void backLeavesWithoutSending() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        // Built directly, without the intent the list screen would send.
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class).setup().get();
        TextView course = create.findViewById(R.id.tv_d_notice_course);
        // Waits until the first course is filled so that the form is complete before leaving.
        assertTrue(StandInServer.waitFor(() -> "Basic Accounting".contentEquals(course.getText()), 8000));
        ((TextView) create.findViewById(R.id.et_d_notice_title)).setText("Quiz on Friday");
        ((TextView) create.findViewById(R.id.et_d_notice_content)).setText("Chapter 2, bring calculators");
        // bar_left is the title bar's 返回, which finishes the screen at once.
        UserTour.tap(create.findViewById(R.id.bar_left));
        assertTrue(create.isFinishing());
        // Gives a late request 1000 ms to arrive before checking that none was made.
        StandInServer.settle(1000);
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().noneMatch(c -> c.contains("NoticeMsg")));
        assertTrue(StandIn.data.rows("notice").isEmpty());
    }

    /** New message: the course picker, closed by a tap outside before its courses came, lists them when opened again. */
    @Test
    public void coursePickerClosedBeforeItsListShowsTheCoursesWhenOpenedAgain() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class).setup().get();
        TextView course = create.findViewById(R.id.tv_d_notice_course);
        assertTrue(StandInServer.waitFor(() -> "Basic Accounting".contentEquals(course.getText()), 8000));
        Dialog picker;
        // While this block holds the lock on StandIn.data, the server's answer to the picker's
        // fetch is held back. The picker is therefore closed before its courses arrive.
        synchronized (StandIn.data) { // the server answers the picker's fetch only once the user has closed it
            UserTour.tap(course); // shown empty while its courses are fetched
            picker = ShadowDialog.getLatestDialog();
            long t = SystemClock.uptimeMillis();
            // y = -100 lies above the dialog's window, so this down and the up 50 ms later form a
            // tap outside it, which closes it.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, -100, 0)); // a tap above it
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, -100, 0));
            assertTrue(!picker.isShowing());
        }
        // The same dialog object is kept, and its list is read after it was closed.
        ListView list = picker.findViewById(R.id.lv_list);
        // Both courses arrive while the picker is closed.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 2, 5000)); // the courses came while it was closed
        UserTour.tap(course);
        View row = UserTour.byText(list, "Economic Law");
        // If the row is missing, the message reports the list's height.
        assertTrue("no course drawn; the list is " + list.getHeight() + " px", row != null);
        UserTour.tap((View) row.getParent());
        assertEquals("Economic Law", course.getText().toString());
    }
}
