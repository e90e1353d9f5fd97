package com.obdera.school.expandmodule.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.LoginActivityTest;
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

import standin.server.StandIn;

/**
 * Course extension material: the material screen, opened as the course video page's button opens it, lists the chapter's
 * material; a PDF opens in the PDF page, which fetches it by a signed link (the viewer engine itself does not run here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExpandMaterialTest {
    @Before
    public void setUp() {
        // The login test's shared start is reused here, so these tests begin from the same state
        // as that test.
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void materialListedAndPdfFetched() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // These extras are the title, course ware and video that the course video page's button
        // supplies.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentsExpandActivity.class)
                .putExtra("title", "Basic Accounting").putExtra("cwareID", "311").putExtra("videoID", "0001");
        StudentsExpandActivity expand = Robolectric.buildActivity(StudentsExpandActivity.class, open).setup().get();
        RecyclerView list = expand.findViewById(R.id.rv_show_item);
        // Exactly two rows are expected for video 0001, within ten seconds.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        // The user id comes from student1's login, since the intent carries only the course ware
        // and video.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getDatumList") && c.contains("userID=2001") && c.contains("cwareID=311")));
        // A short settle lets the list and title bar finish before their views are read.
        StandInServer.settle(300);
        assertEquals("返回", ((android.widget.TextView) expand.findViewById(R.id.leftButton)).getText().toString()); // title_bar's back has its word
        assertFalse("no blank corner to tap", expand.findViewById(R.id.rightButton).isShown());
        // byText finds the name's TextView, and its parent is the row that takes the click.
        UserTour.tap((View) UserTour.byText(list, "Ledger template").getParent()); // the row shows the material's name
        Intent pdf = shadowOf(expand).getNextStartedActivity();
        assertEquals(OpenPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF page is built from the very intent the tap started, so it gets the extras the
        // list put in it.
        OpenPdfActivity page = Robolectric.buildActivity(OpenPdfActivity.class, pdf).setup().get();
        // A nonzero height shows the PDF view was laid out with room, even though no document is
        // drawn.
        assertTrue("the PDF fills the page under its bar", page.findViewById(R.id.pv_pdf_open).getHeight() > 0);
        // A signed fetch shows in the log as a GET of the file's path with a key= parameter.
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.startsWith("GET files/ledger.pdf")
                && c.contains("key=")), 10000));
    }

    /** A video tapped while the network is lost: the wait (加载中。。。) for its server's address closes. */
    @Test
    public void videoWaitClosesWhenTheNetworkFails() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentsExpandActivity.class)
                .putExtra("title", "Basic Accounting").putExtra("cwareID", "311").putExtra("videoID", "0001");
        RecyclerView list = Robolectric.buildActivity(StudentsExpandActivity.class, open).setup().get().findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000));
        StandInServer.settle(300);
        // Stopping the server after the list has loaded makes the tapped video's address lookup
        // fail.
        StandIn.stop(); // the network fails
        UserTour.tap((View) UserTour.byText(list, "Posting walk-through").getParent());
        // The static dialog field going back to null means the loading wait was closed, within
        // eight seconds.
        assertTrue(StandInServer.waitFor(() -> com.obdera.frame.extra.LoadingDialog.dialog == null, 8000));
    }

    /** Opened from one video's button (the intent DownloadVideoFragment builds), the screen lists that video's material only. */
    @Test
    public void listsTheOpenedVideosMaterialOnly() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        // A third material row is added for video 2 of the same course ware, so a wrong filter
        // would show it next to the rows of other videos.
        StandIn.data.add("datum", StandIn.map("datumID", 3, "cwareID", "311", "chapterID", "1", "videoID", 2, "datumName", "Debit drill",
                "datumType", 1, "datumUrl", "files/ledger.pdf"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentsExpandActivity.class)
                .putExtra("title", "Basic Accounting").putExtra("cwareID", "311").putExtra("videoID", "0002");
        RecyclerView list = Robolectric.buildActivity(StudentsExpandActivity.class, open).setup().get().findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        StandInServer.settle(300);
        // The count of 1 shows that only the added row matched this video.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(UserTour.byText(list, "Debit drill") != null);
    }

    /** The material screen with load-more (StudentsExpandActivityTest) opens on the video's material, each row once. */
    @Test
    public void loadMoreScreenListsTheMaterial() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        // StudentsExpandActivityTest is an activity class here, built like any screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentsExpandActivityTest.class)
                .putExtra("title", "Basic Accounting").putExtra("cwareID", "311").putExtra("videoID", "0001");
        RecyclerView list = Robolectric.buildActivity(StudentsExpandActivityTest.class, open).setup().get().findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        StandInServer.settle(300);
        assertTrue(UserTour.byText(list, "Ledger template") != null);
        // With the same data as the first test, a count of 2 shows no row was added twice.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
