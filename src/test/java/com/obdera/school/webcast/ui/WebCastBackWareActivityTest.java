package com.obdera.school.webcast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.school.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** Replays: "my live" lists the user's live courses; a course's recorded lesson plays in the replay player, titled by its name, whose pause button pauses it; one without a replay does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class WebCastBackWareActivityTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        PageExtra.setSchoolId("10");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void recordedLessonPlays() {
        WebCastBackWareActivity wares = Robolectric.buildActivity(WebCastBackWareActivity.class).setup().get();
        ListView list = wares.findViewById(R.id.listview);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 5000));
        list.performItemClick(null, 1, 0); // below the refresh header
        Intent open = shadowOf(wares).getNextStartedActivity();
        assertEquals(WebCastChapterActivity.class.getName(), open.getComponent().getClassName());

        WebCastChapterActivity chapters = Robolectric.buildActivity(WebCastChapterActivity.class, open).setup().get();
        ExpandableListView lessons = chapters.findViewById(R.id.listview_expend);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> lessons.getExpandableListAdapter().getGroupCount() == 1, 5000));
        lessons.expandGroup(0);
        lessons.performItemClick(null, 2, 0); // the lesson without a replay
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(chapters).getNextStartedActivity());
        assertEquals("该视频暂不支持录播", ShadowToast.getTextOfLatestToast());
        lessons.performItemClick(null, 1, 0);
        Intent play = shadowOf(chapters).getNextStartedActivity();
        assertEquals(WebCastPlayerController.class.getName(), play.getComponent().getClassName());

        WebCastPlayerController player = Robolectric.buildActivity(WebCastPlayerController.class, play).setup().get();
        assertEquals("Replay: accounts", ((android.widget.TextView) player.findViewById(R.id.titleTextView)).getText().toString()); // titled by the lesson
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        StandInServer.settle(1000);
        String replay = "http://127.0.0.1:" + StandIn.port() + "/files/replay.mp4";
        assertTrue(players.toString(), players.stream().anyMatch(p -> DataSource.toDataSource(replay).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        com.obdera.school.testing.UserTour.tap(player.findViewById(R.id.playButton)); // the replay's controls are drawn over the video
        assertTrue(players.toString(), players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.PAUSED));
    }

    /** Leaving a replay within 5 s of a tap on it (the tap brings back the bars; 返回, 退出播放) closes the player, and the bars' auto-hide does not run on it after. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the lessons left to are drawn to a PNG
    public void leavingSoonAfterATapClosesTheReplay() {
        WebCastChapterActivity chapters = replayTapped();
        ActivityController<WebCastPlayerController> shown = Robolectric.buildActivity(WebCastPlayerController.class, shadowOf(chapters).getNextStartedActivity()).setup();
        UserTour.leavePlayerAfterATap(shown);
        UserTour.save("replay-left-after-tap", chapters);
    }

    /** 下载 in a replay fetches the lesson once; once it is down, 下载 says 已下载 (as the course player does) and fetches nothing again. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the player after the second 下载 is drawn to a PNG
    public void aDownloadedReplayIsNotFetchedAgain() {
        WebCastChapterActivity chapters = replayTapped();
        WebCastPlayerController player = UserTour.next(chapters);
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        StandInServer.settle(500);
        java.util.function.LongSupplier fetches = () -> StandIn.calls().stream().filter(c -> c.contains("files/replay.mp4")).count();
        long before = fetches.getAsLong();
        UserTour.tap(player.findViewById(R.id.download_btn)); // 下载
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> fetches.getAsLong() == before + 1
                && com.obdera.download.down.DownloadManagerProvider.getInstance().getDownloadKeys().isEmpty(), 8000)); // fetched and done
        StandInServer.settle(500);
        UserTour.tap(player.findViewById(R.id.download_btn)); // 下载 again
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
        StandInServer.settle(1000);
        assertEquals(StandIn.calls().toString(), before + 1, fetches.getAsLong());
        UserTour.save("replay-downloaded", player);
    }

    /** A replay opened with 0.8x as the stored speed (index 7) plays at 0.8x once prepared, as the other stored speeds do. */
    @Test
    public void aStoredHalfSpeedIsReapplied() {
        com.obdera.school.phone.session.AppPreferences.getInstance().setPlaySpeed(7);
        try {
            WebCastPlayerController player = UserTour.next(replayTapped());
            SurfaceView surface = player.findViewById(R.id.surfaceView);
            for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
            assertTrue(StandInServer.waitFor(() -> "0.8X".contentEquals(((android.widget.Button) player.findViewById(R.id.speed_btn)).getText()), 5000));
        } finally {
            com.obdera.school.phone.session.AppPreferences.getInstance().setPlaySpeed(1);
        }
    }

    /** From home (student1): 直播, 直播回放, the live course, its lessons, and a tap on the replay "Replay: accounts"; the lessons' screen that starts its player. */
    private static WebCastChapterActivity replayTapped() {
        android.app.Activity home = UserTour.home("student1");
        UserTour.tapRow(home.getWindow().getDecorView(), "直播");
        android.app.Activity lives = UserTour.next(home);
        UserTour.tap(UserTour.byText(lives.getWindow().getDecorView(), "直播回放"));
        WebCastBackWareActivity wares = UserTour.next(lives);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(wares.findViewById(R.id.listview), "Basic Accounting live") != null, 5000));
        UserTour.tapRow(wares.findViewById(R.id.listview), "Basic Accounting live");
        WebCastChapterActivity chapters = UserTour.next(wares);
        ExpandableListView lessons = chapters.findViewById(R.id.listview_expend);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(lessons, "Live lessons") != null, 5000));
        UserTour.tapRow(lessons, "Live lessons");
        UserTour.tapRow(lessons, "Replay: accounts");
        return chapters;
    }
}
