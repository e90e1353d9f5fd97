/*
 * Exercises a course's video list: download settings and downloads, a video's extra buttons, the
 * mobile-data warning before playing, and a question asked from a teacher's video. Each test
 * starts with user 2001 on a connected WiFi network. A test that needs the warning switches the
 * shadowed ConnectivityManager to mobile, and one sets it to null to play offline. openList builds
 * the list the way the course list starts it, with courseware 311 and board 1, and waits until
 * more than two rows are loaded. Screens the list starts are not launched by Robolectric, so each
 * one is built from the started intent or taken with UserTour.next.
 */
package com.obdera.school.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import com.obdera.school.R;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.player.PlayerController;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.expandmodule.view.activity.StudentsExpandActivity;
import com.obdera.school.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.GBDoQuestionActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandIn;

/** A course's video list: downloads and their settings, a video's exercises, the mobile-data warning before playing, a question from a video of the course picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class DownloadVideoActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // WiFi here means no data-cost warning appears unless a test switches to TYPE_MOBILE
        // later.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** With audio chosen in the download settings and mobile downloads not allowed, a video's download mark on mobile data asks first, then fetches its audio into the download folder. */
    @Test
    public void audioChosenInTheSettingsIsDownloaded() {
        DownloadVideoActivity list = openList();
        ListView videos = list.findViewById(R.id.videoListView);

        UserTour.tap(list.findViewById(R.id.image_more_pop)); // "more" popup -> download settings -> default mode: audio
        // The download-settings button lives in the popup owned by the fragment in
        // linear_fragment, not in the activity's own layout.
        UserTour.tap(((DownloadVideoFragment) list.getSupportFragmentManager().findFragmentById(R.id.linear_fragment)).getPopupWindow().getContentView().findViewById(R.id.download_setting_button));
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the intent the list started and is then driven
        // directly.
        DownloadSettingActivity setting = Robolectric.buildActivity(DownloadSettingActivity.class, settings).setup().get();
        UserTour.tap(setting.findViewById(R.id.download_default));
        // Picks the second entry of the default-mode dialog; per the comment above, that entry is
        // audio.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        UserTour.tap(setting.findViewById(R.id.download_check)); // 允许移动网络下载 unticked
        setting.finish();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switched only after the settings are saved, so the download tap below sees mobile data
        // with mobile downloads off and must ask first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        // getView builds position 2 fresh, outside the drawn list, and its click listener is used
        // directly.
        View row = videos.getAdapter().getView(2, null, videos);
        row.findViewById(R.id.progressLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_net_confirm).performClick(); // the data-cost warning: 继续用流量下载
        // Waits up to 8000 ms for courseware 311, video 0001 to be marked downloaded.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> CourseVideoDao.isDownloaded("311", "0001"), 8000));
        File[] files = new File(CourseVideoDao.getDownloadPath("311", "0001")).listFiles();
        // The download folder must hold exactly one non-empty file.
        assertTrue(files != null && files.length == 1 && files[0].length() > 0);
        // A request for the audio file in the server's call log shows the audio, not the video,
        // was fetched.
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("files/audio.mp3")));
        // Reads the drawn row again, so the tag must appear in the list already open.
        assertTrue(StandInServer.waitFor(() -> ((android.widget.TextView) row(videos, "What an account is").findViewById(R.id.videoLengthTextView)).getText().toString().contains("[音频]"), 5000)); // tagged audio before the list opens again
    }

    /** A video downloaded in the default mode (video) is tagged [视频] beside its size when the list opens again. */
    @Test
    public void videoDownloadIsTaggedVideo() {
        DownloadVideoActivity list = openList();
        ListView videos = list.findViewById(R.id.videoListView);
        // Default settings on WiFi, so the download starts with no dialog.
        UserTour.tap(row(videos, "Debits and credits").findViewById(R.id.progressLayout));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> CourseVideoDao.isDownloaded("311", "0002"), 8000));
        // A second openList builds a new activity, so the tag below comes from stored download
        // state rather than the first list's row.
        ListView again = openList().findViewById(R.id.videoListView);
        String tag = ((android.widget.TextView) row(again, "Debits and credits").findViewById(R.id.videoLengthTextView)).getText().toString();
        assertTrue(tag, tag.contains("[视频]"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so only a local file can play.
        shadowOf(cm).setActiveNetworkInfo(null); // offline, the downloaded file plays
        UserTour.tapRow(again, "Debits and credits");
        PlayerController player = UserTour.next((Activity) again.getContext());
        android.view.SurfaceView surface = player.findViewById(R.id.surfaceView);
        // The fake surface holder never creates a surface by itself; firing surfaceCreated is what
        // lets the player start.
        for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        StandInServer.settle(500);
        // Reads the player's private mediaPlayer and then its originalPath by reflection; a path
        // naming an existing file shows the downloaded copy is played, not the URL.
        Object path = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(player, "mediaPlayer"), "originalPath");
        assertTrue(String.valueOf(path), path != null && new File((String) path).isFile());
    }

    /** Exercises of a video: the "more" of a video with exercises and material lists both buttons; each opens its screen. A video without them shows no "more". */
    @Test
    public void videoExercisesOpenTheQuizAndTheExtension() {
        DownloadVideoActivity list = openList();
        ListView videos = list.findViewById(R.id.videoListView);
        // "Debits and credits" has no exercises or material, so its more button is GONE.
        assertEquals(View.GONE, row(videos, "Debits and credits").findViewById(R.id.item_more_btn).getVisibility());
        UserTour.tap(row(videos, "What an account is").findViewById(R.id.item_more_btn));
        ListView buttons = list.findViewById(R.id.lv_btnlist);
        // The two entries come from the server, so the list is polled for up to 5000 ms.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() == 2, 5000));
        // Position 0 is the quiz; the null view and id are not needed by the click.
        buttons.performItemClick(null, 0, 0);
        Intent quiz = shadowOf(list).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), quiz.getComponent().getClassName());
        Paper paper = (Paper) quiz.getSerializableExtra("paper");
        assertEquals("501", paper.getPaperID());
        // 30 is the time limit the server gave for paper 501.
        assertEquals(30, paper.getContestTimeLimit());
        buttons.performItemClick(null, 1, 0);
        Intent more = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentsExpandActivity.class.getName(), more.getComponent().getClassName());
        // The extension screen gets the ID of the video whose more button was tapped.
        assertEquals("0001", more.getStringExtra("videoID"));
    }

    /** On mobile data a video plays only after the user accepts the data-cost warning. */
    @Test
    public void onMobileDataPlayingWaitsForTheWarning() {
        DownloadVideoActivity list = openList();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switched after the list is loaded, so only the play tap sees mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        ListView videos = list.findViewById(R.id.videoListView);
        videos.performItemClick(null, 2, 0);
        // No activity is started while the warning is showing.
        assertNull(shadowOf(list).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_net_confirm).performClick();
        assertEquals(PlayerController.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** A teacher's 视频课程 of the course picked (Economic Law): a question asked from its video goes to that course's board (2). */
    @Test
    public void questionFromAVideoGoesToItsCoursesBoard() {
        // Signs in as teacher1 and opens the Economic Law hub, so the board comes from that course
        // and not from openList's extras.
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), "Economic Law");
        UserTour.tap(hub.findViewById(R.id.tv_course_forth));
        // The popup opened by the tab holds the row that starts the video list.
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "视频课程");
        DownloadVideoActivity list = UserTour.next(hub);
        ListView videos = list.findViewById(R.id.videoListView);
        // Waits up to 6000 ms for more than two rows, as openList does.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2, 6000));
        UserTour.tapRow(videos, "What a contract is");
        PlayerController player = UserTour.next(list);
        UserTour.tap(player.findViewById(R.id.faq_btn)); // 提问
        FaqAskLandscapeNewActivity ask = UserTour.next(player);
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("Is an email an offer?");
        // bar_right sends the question.
        UserTour.tap(ask.findViewById(R.id.bar_right));
        // The ask screen finishing is taken as the sign that the post returned.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));
        assertEquals("2", StandIn.data.rows("faq").get(1).get("boardID"));
    }

    /** The drawn row of the list that shows the text. */
    private static View row(ListView list, String text) {
        // byText returns some view showing the text, possibly nested inside the row.
        View v = UserTour.byText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        // Returns the direct child of the list, the row as drawn.
        return v;
    }

    /** Opens the course's videos as the course list does and waits for them. */
    private static DownloadVideoActivity openList() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadVideoActivity.class).putExtra("classTitle", "Accounting 2401")
                .putExtra("cwareID", "311").putExtra("cwareurl", "http://127.0.0.1:" + StandIn.port() + "/files/cware/311").putExtra("cwid", "321")
                .putExtra("boardID", "1").putExtra("courseID", "301");
        // setup runs create, start and resume, so loading has begun when it returns.
        DownloadVideoActivity list = Robolectric.buildActivity(DownloadVideoActivity.class, open).setup().get();
        ListView videos = list.findViewById(R.id.videoListView);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2, 6000));
        return list;
    }
}
