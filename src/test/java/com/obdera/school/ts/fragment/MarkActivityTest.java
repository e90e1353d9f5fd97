/*
 * Signs in as student1, picks Basic Accounting in the course hub, then opens the 成绩 tile from home
 * and checks MarkActivity. It checks the section rows, the server call behind them, the class
 * rank, that the rows are drawn inside the window, and that 返回 closes the screen.
 */
package com.obdera.school.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Tile 成绩: a student's marks in the course picked in the course hub, by section, with the class ranking from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MarkActivityTest {
    /**
     * Runs after each test and stops the server that the test started.
     */
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void marksTileShowsSectionsAndRank() {
        StandInServer.start();
        MainActivity home = UserTour.home("student1");
        // The hub is opened only to pick the course. Finishing it returns to home, where the tile
        // is tapped.
        Activity hub = UserTour.courseHub(home, "Basic Accounting");
        hub.finish();
        UserTour.tapRow(home.getWindow().getDecorView(), "成绩");

        MarkActivity marks = UserTour.next(home);
        ListView sections = marks.findViewById(R.id.lv_list);
        // Six section rows are expected once the marks have loaded, within 8000 ms.
        assertTrue(StandInServer.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 6, 8000));
        // Each row reads its name, two spaces, then a count followed by 金豆.
        assertEquals("课件观看  0金豆", ((TextView) sections.getAdapter().getView(0, null, sections)).getText().toString());
        assertEquals("做题  2金豆", ((TextView) sections.getAdapter().getView(1, null, sections)).getText().toString()); // paper 502, handed in
        // The marks must have been fetched with getCourseInfo for the picked course's cwareID 311.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getCourseInfo") && c.contains("cwareID=311")));
        MarkFragment page = (MarkFragment) marks.getSupportFragmentManager().findFragmentById(R.id.linear_fragment);
        // The rank sits in MarkFragment's first child fragment, a PositionFragment, and reads 1 of
        // 2 in the class.
        assertEquals("班级排名1/2", ((PositionFragment) page.getChildFragmentManager().getFragments().get(0)).rankText.getText().toString());
        assertNull(UserTour.byText(marks.getWindow().getDecorView(), "暂无数据"));
        View done = UserTour.byText(marks.getWindow().getDecorView(), "做题  2金豆"); // the rows are drawn in the window, under the rank
        int[] at = new int[2];
        // at[1] is the row's top in window pixels. With its height added, the row must end within
        // the decor view's height.
        done.getLocationInWindow(at);
        assertTrue(done.getHeight() > 0 && at[1] + done.getHeight() <= marks.getWindow().getDecorView().getHeight());
        // The tap on 返回 must finish the marks screen.
        UserTour.tap(marks.findViewById(R.id.bar_left)); // the title bar's 返回
        assertTrue(marks.isFinishing());
    }
}
