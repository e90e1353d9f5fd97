package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Group bonus points (task hub "小组加分"): submitting is refused until every group has a score, then the scores are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AwardActivityTest {
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // These statics are set before buildActivity, so they are already in place when the screen
        // loads its groups.
        ModelApplication.lastCourse = "1201";
        ModelApplication.lastSection = "1211";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void scoresEveryGroupBeforeSubmitting() {
        AwardActivity activity = Robolectric.buildActivity(AwardActivity.class).setup().get();
        ExpandableListView groups = activity.findViewById(R.id.lv_task_list);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1, 8000));
        assertEquals("Accounting 2401", ((TextView) activity.findViewById(R.id.tv_class_name)).getText().toString());

        activity.findViewById(R.id.tv_right_btn).performClick();
        // Settling gives any request a chance to go out before the log is checked for its absence.
        // Without it, the check could pass only because the call had not been made yet.
        StandInServer.settle(500);
        assertFalse(StandIn.calls().toString().contains("extraGroScore"));
        assertFalse(activity.isFinishing());

        ((EditText) groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.et_input_score)).setText("5");
        activity.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(StandInServer.waitForCall("extraGroScore", 8000));
        // Matches the request body for group 0's score, sent as the string "5" rather than as a
        // number.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("extraGroScore") && c.contains("\"score\":\"5\"")));
        assertTrue(StandInServer.waitFor(activity::isFinishing, 5000));
    }
}
