package com.obdera.school.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.pay.wechat.GetOrderActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Buying courses: the offered courses (all chosen at first), the order is shown, and paying ends unpaid (the server stand-in signs no payment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SelfCourseOrderTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void orderIsMadeAndPaymentEndsUnpaid() {
        SelfCourseActivity shop = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.rv_recyclerView);
        // At least two rows must be listed, since the saved choice checked below names courses 301
        // and 302.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getItemCount() >= 2, 5000));
        UserTour.tap(shop.findViewById(R.id.tv_go_count));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        assertTrue(StandInServer.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(GetOrderActivity.class.getName(), next.getComponent().getClassName());
        // Both ids appear in one recorded call, which shows every offered course was sent as
        // chosen.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("saveMySelCourses") && c.contains("301,302")));

        // Building from the captured intent hands the order screen the extras the shop put on it.
        GetOrderActivity order = Robolectric.buildActivity(GetOrderActivity.class, next).setup().get();
        // Gives the order screen 200 ms to get its answer before the total is read.
        StandInServer.settle(200);
        String payable = ((TextView) order.findViewById(R.id.tv_pay_yingfukuan)).getText().toString();
        assertTrue(payable + StandIn.calls(), payable.contains("200.00"));
        UserTour.tap(order.findViewById(R.id.rela_type_alipay));
        UserTour.tap(order.findViewById(R.id.tv_pay_type_money));
        // String.valueOf turns a missing toast into the text "null", so the wait keeps polling
        // instead of throwing.
        assertTrue(StandInServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("unpaid"), 5000));
        // Reads the first order row, so the check relies on this purchase having made the only
        // order.
        String orderId = "orderID=" + StandIn.data.rows("order").get(0).get("id");
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getAliPaySign") && c.contains(orderId))); // the payment names the order shown
        assertFalse(order.isFinishing());
    }
}
