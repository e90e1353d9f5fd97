package com.obdera.school.webcast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.pay.wechat.GetOrderActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.phone.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Live schedule, detail, sign-up and buying: the day's live lessons are listed; a free one signs the user up, a paid one makes an order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the calendar is drawn to a PNG
public class WebCastListActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
        PageExtra.setClassId("201");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** From home: the 直播 tile lists the lives of the day shown with their states (the calendar marks the days with lives and turns to the next month; the arrows to the next day); a row opens the detail, whose button signs the user up. */
    @Test
    public void freeLiveLessonIsSignedUp() {
        MainActivity home = UserTour.home("student1");
        UserTour.tapRow(home.getWindow().getDecorView(), "直播");
        WebCastListActivity activity = UserTour.next(home);
        ListView list = activity.findViewById(R.id.lv_tea_go_lesson);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000)); // today's: the live on air
        StandInServer.settle(200);
        assertTrue(UserTour.byText(list, "直播中") != null);
        UserTour.tap(activity.findViewById(R.id.image_course_grid)); // the calendar: the month's arrows sit above its day grid
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.obdera.school.webcast.view.WebCastCalendarDialog).findFirst().get();
        android.view.View month = calendar.findViewById(R.id.mdv_month_txt);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> {   // today's live marks its day
            com.obdera.school.webcast.bean.WebCastCourseBean marked = org.robolectric.util.ReflectionHelpers.getField(month, "daysHasThingList");
            return marked != null && marked.scheduleList != null && marked.scheduleList.stream().anyMatch(d -> d.liveDay == java.time.LocalDate.now().getDayOfMonth());
        }, 5000));
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        String next = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1).toString();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("startDate=" + next)), 5000));
        java.time.LocalDate sunday = java.time.LocalDate.now().withDayOfMonth(1);   // ◀ back to a month that begins on a Sunday (November 2026 from December)
        while (sunday.getDayOfWeek() != java.time.DayOfWeek.SUNDAY) sunday = sunday.minusMonths(1);
        for (java.time.LocalDate shown = java.time.LocalDate.parse(next); shown.isAfter(sunday); shown = shown.minusMonths(1)) {
            String asked = shown.minusMonths(1).toString();
            UserTour.tap(calendar.findViewById(R.id.iv_left_btn));
            assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().get(StandIn.calls().size() - 1).contains("startDate=" + asked), 5000));
        }
        StandInServer.settle(300);
        UserTour.save("calendar-sunday-month", calendar);   // the grid names its month as it draws: drawn once more to show it
        StandInServer.settle(300);
        UserTour.save("calendar-sunday-month", calendar);   // its 1st in the last (Sunday) column, the grid Monday first
        assertEquals(sunday.getYear() + "年" + sunday.getMonthValue() + "月", ((TextView) calendar.findViewById(R.id.tv_date_txt)).getText().toString());
        assertEquals(1, ((int[][]) org.robolectric.util.ReflectionHelpers.getField(month, "dayTable"))[0][6]);
        calendar.dismiss();
        UserTour.tap(activity.findViewById(R.id.iv_right_btn)); // the next day: its live, not started
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getCount() == 1 && UserTour.byText(list, "未开始") != null, 5000));
        UserTour.tapRow(list, "Basic Accounting live");
        WebCastDetailActivity detail = UserTour.next(activity);
        TextView button = detail.findViewById(R.id.tv_price);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "添加直播".contentEquals(button.getText()), 5000));
        assertEquals("Basic Accounting live", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        UserTour.tap(button);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "直播未开始".contentEquals(button.getText()), 5000));
        assertEquals(1, StandIn.data.rows("liveorder", java.util.Map.of("courseID", "301", "userID", PageExtra.getUid())).size());
        UserTour.tap(activity.findViewById(R.id.iv_left_btn));
        UserTour.tap(activity.findViewById(R.id.iv_left_btn)); // yesterday: no lives, and the list says so
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(activity.getWindow().getDecorView(), "当天没有直播") != null, 5000));
    }

    /** A turned screen keeps one live list: the restored one, not a second one over it. */
    @Test
    public void turningTheScreenKeepsOneList() {
        org.robolectric.android.controller.ActivityController<WebCastListActivity> shown = Robolectric.buildActivity(WebCastListActivity.class).setup();
        shown.recreate();
        assertEquals(1, shown.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebCastListFragment).count());
    }

    /** The calendar's next month, when its query fails (server unreachable), is asked for again at the next tap, not the month after. */
    @Test
    public void calendarAsksAgainForAMonthThatFailed() {
        WebCastListActivity activity = Robolectric.buildActivity(WebCastListActivity.class).setup().get();
        UserTour.tap(activity.findViewById(R.id.image_course_grid));
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.obdera.school.webcast.view.WebCastCalendarDialog).findFirst().get();
        assertTrue(StandInServer.waitForCall("getCalendarLive", 5000));
        StandIn.stop();
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        assertTrue(StandInServer.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0, 5000)); // the failure's toast
        StandIn.start();
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        String next = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1).toString();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("startDate=" + next)), 5000));
    }

    /** A paid live lesson opened from the to-do list is bought: its order reaches the order screen, marked as a live order. */
    @Test
    public void paidLiveLessonIsOrdered() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebCastDetailActivity.class).putExtra("cwareID", "312").putExtra("courseID", "302")
                .putExtra("liveRankID", "1402");
        WebCastDetailActivity detail = Robolectric.buildActivity(WebCastDetailActivity.class, open).setup().get();
        TextView button = detail.findViewById(R.id.tv_price);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "立即购买（¥99.00）".contentEquals(button.getText()), 5000));
        button.performClick();
        assertTrue(StandInServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000));
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(GetOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("webcast", false));
        GetOrderActivity order = Robolectric.buildActivity(GetOrderActivity.class, pay).setup().get();
        StandInServer.settle(200);
        String payable = ((TextView) order.findViewById(R.id.tv_pay_yingfukuan)).getText().toString();
        assertTrue(payable, payable.contains("99.00"));
    }
}
