/*
 * Covers the teacher's attendance screens. The first test adds one classsign row for user 2001 and
 * sets ModelApplication's syllabusIds and courseId to the same values as the intent extras. It
 * then waits for a signed count of 1, a total of "/2" and the Wi-Fi type label. Next it taps the
 * grid's only cell and picks 未签到 in the dialog, which must drop the count to 0, show a toast and
 * cover the grid with the tv_null text. Finally rl_unsign must open TeacherUnSignInActivity with
 * the unchanged syllabusID. The second test stops the server before the unsigned list loads and
 * expects 重试 instead of the empty message.
 */
package com.obdera.school.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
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

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Class attendance: signed/total counts and the sign type load; "未签到" opens the unsigned list for the lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeacherSignInActivityTest {
    @Before
    public void setUp() {
        // Started before each test and stopped in tearDown, so a test's added rows and stopped
        // state do not carry into the next one.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsCountsAndOpensUnsignedList() {
        Map<String, Object> signed = new HashMap<>();
        signed.put("userID", "2001");
        signed.put("signTime", "2026-12-15 08:00");
        // This is the one signed student, which makes the expected counts signed 1 and total 2.
        StandIn.data.add("classsign", signed);
        // as LessonsDetailListAct.startSignIn sets them
        ModelApplication.syllabusIds = "[\"12\"]";
        ModelApplication.courseId = "7";
        TeacherSignInActivity activity = Robolectric.buildActivity(TeacherSignInActivity.class,
                new Intent().putExtra("syllabusID", "[\"12\"]").putExtra("courseID", "7")).setup().get();
        TextView total = activity.findViewById(R.id.tv_unsign_num);
        // The total label holds only the slash and the total, "/2", while the signed count has its
        // own view. The call log is the failure message.
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(() -> "/2".equals(total.getText().toString()), 8000));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_sign_num)).getText().toString());
        assertTrue(StandInServer.waitFor(() -> "Wi-Fi签到".equals(((TextView) activity.findViewById(R.id.tv_sign_type)).getText().toString()), 5000));

        // A second of settling lets the grid lay out its cells before they are measured below.
        StandInServer.settle(1000);
        android.widget.GridView grid = activity.findViewById(R.id.sign_gridView);   // the teacher un-signs the signed student's cell, as drawn
        // The cell must exist, be shown and have height, so the click below hits a cell the
        // teacher could actually see.
        assertTrue(grid.getChildCount() == 1 && grid.getChildAt(0).isShown() && grid.getChildAt(0).getHeight() > 0);
        // performItemClick takes position 0 and id 0 for the only cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        StandInServer.settle(200);
        // byText finds the 未签到 text in the latest dialog's window, and the tap goes to that text's
        // parent view.
        UserTour.tap((View) UserTour.byText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未签到").getParent());
        assertTrue(StandInServer.waitFor(() -> "0".equals(((TextView) activity.findViewById(R.id.tv_sign_num)).getText().toString()), 8000));
        // The toast names the student whose sign-in was removed.
        assertEquals("Zhao Min is now not signed in", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        TextView none = activity.findViewById(R.id.tv_null);   // 暂无签到数据 drawn over the grid, whose un-signed cell no longer shows
        // Being at least as tall as the grid means the empty message fully covers where the
        // un-signed cell was.
        assertTrue(StandInServer.waitFor(() -> none.isShown() && none.getHeight() >= grid.getHeight(), 2000));
        assertEquals("暂无签到数据", none.getText().toString());

        UserTour.tap(activity.findViewById(R.id.rl_unsign));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherUnSignInActivity.class.getName(), next.getComponent().getClassName());
        // The unsigned list must get the same JSON-array id string that this screen received.
        assertEquals("[\"12\"]", next.getStringExtra("syllabusID"));
    }

    /** Unsigned list: when the list cannot be fetched, the page offers 重试 instead of saying everyone has signed in. */
    @Test
    public void unsignedListNotFetchedOffersRetry() {
        // Stopping before the activity is built makes its first fetch of the list get no answer.
        StandIn.stop();   // the server does not answer
        TeacherUnSignInActivity activity = Robolectric.buildActivity(TeacherUnSignInActivity.class,
                new Intent().putExtra("syllabusID", "[\"12\"]").putExtra("courseID", "7")).setup().get();
        TextView none = activity.findViewById(R.id.tv_null);
        // This waits for either outcome so the wait ends early both ways. The next line then fails
        // if the empty message is what appeared.
        assertTrue(StandInServer.waitFor(() -> none.isShown() || UserTour.byText(activity.getWindow().getDecorView(), "重试") != null, 8000));
        assertTrue(!none.isShown());
        // Tapping 重试 with the server still stopped must not throw.
        UserTour.tap(UserTour.byText(activity.getWindow().getDecorView(), "重试"));
    }
}
