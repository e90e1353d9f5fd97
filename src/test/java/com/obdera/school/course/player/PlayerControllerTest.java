package com.obdera.school.course.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.obdera.classroom.cdelplayer.paper.PaperView;
import com.obdera.school.R;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.course.data.ProgressDao;
import com.obdera.school.course.player.service.StudyActionDao;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.course.ui.DownloadVideoActivity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;


import standin.server.StandIn;

/** Watching a course video: a video row opens the player, which plays it and keeps the position reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PlayerControllerTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0)); // the served file plays ten minutes
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void videoPlaysAndKeepsItsPosition() {
        play().pause();
        int ms = ProgressDao.queryProgress("0001", "2001", "311");
        assertTrue("position " + ms, ms >= 1000);
    }

    /** Study-record sync: leaving the player starts the sync service, which uploads what was watched and then drops it locally; back in the player, 笔记 lists the rest of the video, not yet watched. */
    @Test
    public void leavingThePlayerUploadsTheStudyRecord() {
        ActivityController<PlayerController> left = play().pause();
        assertTrue(StudyActionDao.hasStudyRecords());
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream()
                .anyMatch(c -> c.contains("COURSE_STUDY_ACTION_STATISTICS_NEW") && c.contains("311")), 6000));
        assertTrue(StandInServer.waitFor(() -> !StudyActionDao.hasStudyRecords(), 3000));

        PlayerController player = left.resume().get();
        if (!player.findViewById(R.id.linsten_tview).isShown()) UserTour.tap(player.findViewById(R.id.surfaceView));   // shows the controls
        UserTour.tap(player.findViewById(R.id.linsten_tview)); // 笔记
        ListView track = player.findViewById(R.id.timetrackview);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> track.getAdapter().getCount() == 1
                && String.valueOf(track.getAdapter().getItem(0)).matches("[1-9]\\d*,600"), 3000)); // from the end of the part watched to the end
    }

    /** The 讲义 button opens the lecture notes beside the video and asks the server for them. */
    @Test
    public void notesButtonShowsTheNotes() {
        PlayerController player = play().get();
        android.widget.Button notes = player.findViewById(R.id.paper_btn);
        assertEquals("讲义", notes.getText().toString());
        long asked = StandIn.calls().stream().filter(c -> c.contains("getNewKcjy")).count();
        notes.performClick();
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.paperLayout).getVisibility());
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().filter(c -> c.contains("getNewKcjy")).count() > asked, 3000));
        PaperView page = (PaperView) org.robolectric.util.ReflectionHelpers.getField(player, "paperView");
        assertTrue(StandInServer.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null   // the video's notes, a page each
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("An account records the changes of one kind of value."), 3000));
    }

    /** A point quiz during the video: dragged to just before the second it is held at (2:00), the video runs on into the quiz of its point. */
    @Test
    public void pointQuizOpensDuringTheVideo() {
        PlayerController player = play().get();
        if (!player.findViewById(R.id.trackSeekbar).isShown()) UserTour.tap(player.findViewById(R.id.surfaceView));   // shows the controls
        android.widget.SeekBar bar = player.findViewById(R.id.trackSeekbar);
        assertTrue("the track is drawn", bar.isShown() && bar.getWidth() > 0);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 119_400f / bar.getMax();
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + action * 50, action, x, bar.getHeight() / 2f, 0));
        }
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null, 8000));
        Intent quiz = shadowOf(player).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(6, quiz.getIntExtra("cmd", 0));
        assertEquals("1501", ((PointTestInfo) quiz.getSerializableExtra("pointTest")).getTestId());
    }

    /** The speed button is shown (the Vitamio stand-in plays at other speeds); its popup sets 1.2x on the system player. */
    @Test
    @Config(shadows = SpeedShadow.class)
    public void speedButtonSetsTheSpeed() {
        PlayerController player = play().get();
        android.widget.Button speed = player.findViewById(R.id.speed_btn);
        UserTour.tap(speed);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.speed_btn_two).performClick();
        assertEquals("1.2x", speed.getText().toString());
        assertEquals(1.2f, SpeedShadow.speed, 0.001f);
    }

    /** Leaving a video within 5 s of a tap on it (the tap brings back the bars; 返回, 退出播放) closes the player, and the bars' auto-hide does not run on it after. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the video list left to is drawn to a PNG
    public void leavingSoonAfterATapClosesThePlayer() {
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), "Economic Law");
        UserTour.tap(hub.findViewById(R.id.tv_course_forth));
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "视频课程");
        DownloadVideoActivity list = UserTour.next(hub);
        ListView videos = list.findViewById(R.id.videoListView);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2, 6000));
        UserTour.tapRow(videos, "What a contract is");
        ActivityController<PlayerController> shown = Robolectric.buildActivity(PlayerController.class, shadowOf(list).getNextStartedActivity()).setup();
        UserTour.leavePlayerAfterATap(shown);
        UserTour.save("video-left-after-tap", list);
    }

    /** android.media.MediaPlayer keeps its speed natively: this reads the one handed to it. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /** Opens the course's video list as the course list does, taps the video and plays it for a while. */
    private ActivityController<PlayerController> play() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadVideoActivity.class).putExtra("classTitle", "Accounting 2401")
                .putExtra("cwareID", "311").putExtra("cwareurl", "http://127.0.0.1:" + StandIn.port() + "/files/cware/311").putExtra("cwid", "321").putExtra("boardID", "1").putExtra("courseID", "301");
        DownloadVideoActivity list = Robolectric.buildActivity(DownloadVideoActivity.class, open).setup().get();
        ListView videos = list.findViewById(R.id.videoListView);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2, 6000));
        UserTour.tapRow(videos, "What an account is");
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerController.class.getName(), play.getComponent().getClassName());
        ActivityController<PlayerController> player = Robolectric.buildActivity(PlayerController.class, play).setup();
        SurfaceView surface = player.get().findViewById(R.id.surfaceView);
        assertTrue("the video is drawn", surface.isShown() && surface.getHeight() > 0);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        StandInServer.settle(2000); // plays a few seconds of the looper's clock
        return player;
    }
}
