package com.obdera.school.liveplayermodule.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;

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

/** Live list: "my live courses" lists the user's live courses; an open one enters the live room, a closed one does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LivePlayerListActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        // This uid is the value later expected in Global.userId after a course is opened, so the
        // two strings must stay equal.
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void openLiveCourseEntersTheRoom() {
        LivePlayerListActivity activity = Robolectric.buildActivity(LivePlayerListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_show_item);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 5000));
        assertEquals("Basic Accounting live", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());

        list.getChildAt(1).performClick(); // not open yet
        // Runs the work the click posted to the main looper before the started-activity and toast
        // checks read their results.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so null here means
        // the closed row started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("暂未开通 ", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), room.getComponent().getClassName());
        assertEquals("live-311", Global.course_code);
        assertEquals("2001", Global.userId);
    }

    /** The fragment form of the list, once the courses arrive, shows them and an open one enters the live room. */
    @Test
    public void fragmentListsCoursesAndOpensOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view and the RecyclerView inside it
        // exist before findViewById runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LivePlayerListfragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_show_item);
        // The null check keeps the wait from throwing while no adapter is set yet.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2, 5000));
        list.getChildAt(0).performClick();
        assertEquals(Welcome.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opened offline: the screen says so and shows no refresh spinner, so a pull can load the list later. */
    @Test
    public void openedOfflineShowsNoSpinner() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection from the moment the activity is
        // built.
        shadowOf(cm).setActiveNetworkInfo(null);
        LivePlayerListActivity activity = Robolectric.buildActivity(LivePlayerListActivity.class).setup().get();
        assertEquals("无法联网，请检查手机网络连接！", ShadowToast.getTextOfLatestToast());
        // Not refreshing means no spinner is left running after the failed start.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_refresh_item)).isRefreshing());
    }
}
