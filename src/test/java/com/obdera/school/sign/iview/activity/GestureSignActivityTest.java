/*
 * Drives GestureSignActivity with a type-3 intent for syllabus 411 and signPwd "1234", as a
 * student 2001. draw replays a finger path over the pad: DOWN on the first node's centre, MOVE
 * through the rest, UP at the last point. The first path (0, 3, 6) must leave a tries label
 * containing 4 and keep the screen open. After a second of idling, the path 1, 2, 3, 4 must finish
 * the activity and leave a classsign row for 2001 and 411.
 */
package com.obdera.school.sign.iview.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import standin.server.StandIn;

/** Class sign-in by gesture, opened by SignInActivity for a lesson of sign type 3: a wrong pattern costs a try, the class's pattern signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GestureSignActivityTest {
    @After
    public void down() {
        // The server is started inside the test, not in a @Before, and is stopped here after it.
        StandInServer.stop();
    }

    /** Draws through the pad's nodes (0..8, row by row) with one finger. */
    private static void draw(ViewGroup pad, int... nodes) {
        ViewGroup grid = (ViewGroup) pad.getChildAt(1); // the node images, laid over the line layer
        // Every event shares downTime t, and event i is stamped t + i, so the gesture keeps one
        // start and strictly rising times.
        long t = SystemClock.uptimeMillis();
        // These are declared outside the loop so the UP after it lands on the last node's centre.
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length; i++) {
            View node = grid.getChildAt(nodes[i]);
            // Touches aim at the node's centre in the pad's coordinates, e.g. left 100 and width
            // 60 give x 130.
            x = node.getLeft() + node.getWidth() / 2f;
            y = node.getTop() + node.getHeight() / 2f;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP is stamped t + nodes.length, one ms after the last MOVE at t + nodes.length - 1.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + nodes.length, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void wrongPatternCostsATryAndTheClassPatternSignsIn() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSignActivity.class)
                .putExtra("signType", 3).putExtra("syllabusID", "411").putExtra("signPwd", "1234"); // as SignInActivity builds it from getSignType
        GestureSignActivity activity = Robolectric.buildActivity(GestureSignActivity.class, intent).setup().get();
        ViewGroup pad = activity.findViewById(R.id.fl_container);

        draw(pad, 0, 3, 6);
        // Containing 4 means one try was used by the three-node path.
        assertTrue(((TextView) activity.findViewById(R.id.tv_sign_frequency)).getText().toString().contains("4"));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the wrong lines clear

        // The node indices drawn are the same digits as the intent's signPwd.
        draw(pad, 1, 2, 3, 4);
        assertTrue(StandInServer.waitFor(activity::isFinishing, 8000));
        // The stored row for this user and syllabus shows the sign-in reached the server.
        assertFalse(StandIn.data.rows("classsign", Map.of("userID", "2001", "syllabusID", "411")).isEmpty());
    }
}
