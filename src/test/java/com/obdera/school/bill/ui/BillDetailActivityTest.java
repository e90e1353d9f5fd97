/*
 * Robolectric tests of the bill screens against StandInServer, each starting with a user and
 * school set in PageExtra. Screens are built by hand from recorded Intents. Activity results are
 * delivered through the activity shadow, with pause and resume called around them, so the test
 * sets the lifecycle order itself. Failure messages print StandIn.calls(), the requests the server
 * saw.
 */
package com.obdera.school.bill.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.bill.bean.CompanyListBean;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Sorting bills: a company found through the search opens its unsorted bills of the month; one is sorted into "sales"; another month lists none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class BillDetailActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        // The screens under test read the user and school ids from PageExtra, so these are set
        // before any activity is built.
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void billIsSortedIntoSales() {
        ActivityController<CompanyListActivity> screen = Robolectric.buildActivity(CompanyListActivity.class).setup();
        CompanyListActivity companies = screen.get();
        UserTour.tap(companies.findViewById(R.id.edit_search_input));
        // The search screen is started for a result. Its Intent is kept so the result can be
        // returned against the same request.
        Intent search = shadowOf(companies).getNextStartedActivityForResult().intent;
        SearchBillActivity searchScreen = Robolectric.buildActivity(SearchBillActivity.class, search).setup().get();
        RecyclerView found = searchScreen.findViewById(R.id.recycler_list);
        // Waits for exactly two found rows.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> found.getAdapter() != null && found.getChildCount() == 2, 5000));
        found.getChildAt(1).performClick(); // sorted by letter: Harbour..., Riverside...
        screen.pause(); // covered by the search screen, back with its result
        // receiveResult hands the search screen's result code and Intent to the company list as if
        // the search had just finished.
        shadowOf(companies).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        screen.resume();

        ListView list = companies.findViewById(R.id.sign_history_lv);
        // Passes only once the list holds one row and a getCompanyBillList request carried
        // companyID=1301, which shows the picked company's id reached the query.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getCount() == 1
                && StandIn.calls().stream().anyMatch(c -> c.contains("getCompanyBillList") && c.contains("companyID=1301")), 5000));
        assertNull(UserTour.byText(list.getRootView(), "还没有分配公司")); // the empty note stays hidden over a row
        UserTour.tapRow(list, "Riverside Stationery Ltd");
        // Tapping the row records a start, and the detail screen is built from that Intent.
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, shadowOf(companies).getNextStartedActivity()).setup().get();
        TextView count = detail.findViewById(R.id.bar_num);
        // The bar counts unsorted bills: one is expected before sorting and zero after.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "未整理1张".contentEquals(count.getText()), 5000));
        assertEquals("Riverside Stationery Ltd", ((TextView) detail.findViewById(R.id.bar_title)).getText().toString());

        RecyclerView menu = detail.findViewById(R.id.recyclerview);
        // Waits up to two seconds for menu rows to be bound; the result of the wait is not
        // asserted.
        StandInServer.waitFor(() -> menu.getChildCount() > 0, 2000);
        menu.getChildAt(0).performClick(); // 销售
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the sort request.
        confirm.findViewById(R.id.mobile_net_confirm).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "未整理0张".contentEquals(count.getText()), 5000));
        // Reads the stored bill row: bill 1311 must now carry labelID 1.
        assertEquals("1", StandIn.data.rows("bill", java.util.Map.of("billID", "1311")).get(0).get("labelID"));

        UserTour.tap(companies.findViewById(R.id.image_week)); // the month picker: last month holds none of the company's bills
        // Month rows are labelled with YearMonth's yyyy-MM text followed by 月, so this taps the
        // previous month's row.
        UserTour.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), java.time.YearMonth.now().minusMonths(1) + "月");
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
    }

    @Test
    public void longPressOnACategoryAsksOnlyToShowItsBills() {
        CompanyListBean.Company company = new CompanyListBean.Company();
        company.companyID = "1301";
        company.companyName = "Riverside Stationery Ltd";
        // Year and month are cut from YearMonth's yyyy-MM text, so the screen opens on the current
        // month.
        company.year = java.time.YearMonth.now().toString().substring(0, 4);
        company.month = java.time.YearMonth.now().toString().substring(5);
        Intent open = new Intent().putExtra("Company", company);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, open).setup().get();
        RecyclerView menu = detail.findViewById(R.id.recyclerview);
        // The category menu fills after loading, so the test waits for its first row.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> menu.getChildCount() > 0, 5000));
        menu.getChildAt(0).performLongClick(); // 销售
        assertEquals("查看已整理到销售类的票据", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mobile_net_message)).getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity()); // no photo album opens over the question
    }

    @Test
    public void typingInTheSearchAfterTheCompanyListFailedKeepsTheScreen() {
        StandIn.stop(); // the company list cannot be fetched
        SearchBillActivity search = Robolectric.buildActivity(SearchBillActivity.class).setup().get();
        // Waits for the failure toast, so the typing below happens after the error path has run.
        assertTrue(StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
        EditText input = search.findViewById(R.id.edit_search_input);
        input.requestFocus();
        input.setText("River");
        assertEquals("River", input.getText().toString());
        // After the failed load, the screen must keep the typed text and must not finish.
        assertFalse(search.isFinishing());
    }
}
