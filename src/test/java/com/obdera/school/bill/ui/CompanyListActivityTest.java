package com.obdera.school.bill.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Company bills (E12): the student's companies are listed; choosing one opens its bills. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CompanyListActivityTest {
    @Before
    public void start() throws Exception {
        for (int i = 0; ; i++) try { StandInServer.start(); break; } catch (IllegalStateException e) { if (i > 600) throw e; Thread.sleep(200); }
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void companiesAreListedAndOpenTheirBills() {
        CompanyListActivity activity = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.sign_history_lv);
        boolean done = StandInServer.waitFor(() -> list.getAdapter().getCount() > 0, 5000);
        assertTrue(StandIn.calls().toString(), done);
        assertEquals("Riverside Stationery Ltd", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
