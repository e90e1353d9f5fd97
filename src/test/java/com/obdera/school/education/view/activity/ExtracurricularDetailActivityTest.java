package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.server.StandIn;

/**
 * An activity's calendar: today's task is listed and opens its detail, where "stop" stops it;
 * the activity's detail pins it, edits its name and ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExtracurricularDetailActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Takes the one intent the source activity queued and fails unless it targets the given class.
     * It then builds that activity through setup, so the screen runs its full create, start and
     * resume path. Each call consumes the queued intent, so it must be called once per expected
     * launch and in launch order.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view as drawn, once ButterKnife's one-click-per-frame guard has reset. */
    private static void tap(Activity on, int id) {
        // Draining pending main-looper work first lets consecutive taps, even across screens, each
        // register.
        shadowOf(Looper.getMainLooper()).idle();
        UserTour.tap(on.findViewById(id));
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarTaskStopsAndActivityIsPinnedEditedAndEnded() {
        ExtracurricularActivity list = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> rows.getAdapter().getItemCount() == 1, 8000));
        UserTour.tap(UserTour.byText(list.getWindow().getDecorView(), "任务库"));   // the list's buttons are drawn with their words
        // The 任务库 button is checked only for the screen it launches. Reading its intent here
        // consumes it, so the later call to next picks up the launch from the row instead.
        assertEquals(YRTaskListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        StandInServer.settle(200);
        // A visible row with non-zero height shows the list actually drew the item, not only that
        // the adapter counted it. The performClick that follows depends on a laid-out row.
        assertTrue("row drawn", rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0);
        rows.getChildAt(0).performClick();
        ExtracurricularDetailActivity calendar = next(list, ExtracurricularDetailActivity.class);
        ListView today = calendar.findViewById(R.id.lv_activity_list);
        assertTrue(StandInServer.waitFor(() -> today.getChildCount() == 1, 8000));

        UserTour.tapRow(today, "Week 1 reading notes");   // the day's task, drawn under the calendar
        CalendarTaskDetailActivity task = next(calendar, CalendarTaskDetailActivity.class);
        assertTrue(StandInServer.waitFor(() -> "Week 1 reading notes".equals(text(task, R.id.tv_task_name)), 8000));
        tap(task, R.id.btn_task_stop);
        // The task row is fetched before the stop tap and polled afterwards, so the wait sees the
        // server update this same map. Comparing through String.valueOf lets a numeric or a string
        // taskStatus pass alike.
        Map<String, Object> row = StandIn.data.find("acttask", "1211");
        assertTrue(StandInServer.waitFor(() -> "1".equals(String.valueOf(row.get("taskStatus"))), 8000));

        tap(calendar, R.id.btn_activity_detail);
        ActivityDetailActivity detail = next(calendar, ActivityDetailActivity.class);
        assertTrue(StandInServer.waitFor(() -> "Reading month".equals(text(detail, R.id.tv_task_name)), 8000));
        // This map is kept for the rest of the test; the pin, edit and stop steps are each checked
        // on it.
        Map<String, Object> act = StandIn.data.find("activity", "1201");
        tap(detail, R.id.btn_activity_stick);
        // The button's new label is the screen's own confirmation. The server field isTop is read
        // only after the label has changed.
        assertTrue(StandInServer.waitFor(() -> "已置顶".equals(text(detail, R.id.btn_activity_stick)), 8000));
        assertEquals("1", String.valueOf(act.get("isTop")));

        UserTour.tap(UserTour.byText(detail.getWindow().getDecorView(), "编辑活动"));   // the edit button, drawn with its word
        ActivityEditActivity edit = next(detail, ActivityEditActivity.class);
        assertEquals("Reading month", text(edit, R.id.et_activity_name));
        ((EditText) edit.findViewById(R.id.et_activity_name)).setText("Reading term");
        // The edit screen finishing marks the end of the save round trip, so actName can be read
        // directly afterwards.
        tap(edit, R.id.tv_right_btn);
        assertTrue(StandInServer.waitFor(edit::isFinishing, 8000));
        assertEquals("Reading term", act.get("actName"));
        assertEquals("the edit keeps the pin", "1", String.valueOf(act.get("isTop")));

        // Stopping raises a ConfirmDialog2. The next line confirms it through the dialog's confirm
        // button view, not a drawn tap.
        tap(detail, R.id.btn_activity_stop);
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(() -> "已结束".equals(text(detail, R.id.btn_activity_stop)), 8000));
        assertEquals("1", String.valueOf(act.get("isOver")));
    }

    /** With no activity the list shows 暂无课外活动; once one exists, coming back to the list shows it. */
    @Test
    public void activityMadeLaterIsListedOnReturn() {
        // Removing the row before the list is built gives the empty state. The same map is
        // re-added later, so its ids and fields are unchanged.
        Map<String, Object> act = StandIn.data.find("activity", "1201");
        StandIn.data.rows("activity").remove(act);
        org.robolectric.android.controller.ActivityController<ExtracurricularActivity> shown = Robolectric.buildActivity(ExtracurricularActivity.class).setup();
        ExtracurricularActivity list = shown.get();
        View empty = list.findViewById(R.id.iv_empty_icon);
        assertTrue(StandInServer.waitFor(empty::isShown, 8000));

        StandIn.data.rows("activity").add(act);   // made on another screen
        // Running the same controller through pause, stop, restart, start and resume mimics coming
        // back to the list. The list instance is kept, so the test shows whether that return path
        // fetches the data again.
        shown.pause().stop().restart().start().resume();
        RecyclerView rows = list.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> rows.getAdapter().getItemCount() == 1, 8000));
        // Settling lets layout catch up with the adapter change before visibility and row height
        // are checked.
        StandInServer.settle(200);
        assertTrue("list shown", rows.isShown() && !empty.isShown());
        assertTrue("row drawn", rows.getChildCount() == 1 && rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0);
    }
}
