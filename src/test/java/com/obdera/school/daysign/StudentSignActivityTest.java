package com.obdera.school.daysign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.daysign.view.StudentSignDialog;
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

/** Daily check-in: the month loads unsigned, checking in once disables the button, counts the day and shows the reward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentSignActivityTest {
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void checkInOnceADay() {
        // setup runs create, start and resume, so the month request has been sent when it returns.
        StudentSignActivity activity = Robolectric.buildActivity(StudentSignActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.tv_sign_btn);
        TextView total = activity.findViewById(R.id.tv_sign_sum_value);
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(() -> "0天".equals(total.getText().toString()), 8000));
        // Before the tap the button must be enabled, or a disabled state below would prove
        // nothing.
        assertTrue(button.isEnabled());

        assertEquals("签到", button.getText().toString());
        // UserTour.tap goes through the drawn button rather than calling its listener directly.
        UserTour.tap(button);   // the button as drawn, with its word
        assertTrue(StandInServer.waitFor(() -> "1天".equals(total.getText().toString()), 8000));
        // Checked once the total has changed, so a second check-in that day is blocked.
        assertFalse(button.isEnabled());
        assertEquals("1天", ((TextView) activity.findViewById(R.id.tv_sign_continue)).getText().toString());
        // The latest dialog must be the reward dialog and still on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof StudentSignDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
