/*
 * Reaches teacher Q&A through the home screen and the course hub's popup menu, with three
 * questions on the server. The test waits for the first page, swipes to the list's end and checks
 * that a follow-up request was made. It then checks that the row count did not grow and that the
 * drawn list shows the last question. The class runs in native graphics mode because UserTour.save
 * renders the screen.
 */
package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandIn;

/** Teacher Q&A from the course hub's 问答: the list swiped to its end asks for the rows after the first page, and lists each question once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the list is drawn to a PNG
@Config(application = ModelApplication.class)
public class FaqTeaListEndTest {
    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void theListsEndRepeatsNoQuestion() {
        StandInServer.start();
        for (String title : new String[]{"Is a bank loan a liability?", "Why does a trial balance balance?"}) { // three questions, as students asked them
            // Each extra question copies row 901, drops its id and swaps in a new title and
            // content, so it differs only in text.
            Map<String, Object> q = new LinkedHashMap<>(StandIn.data.find("faq", "901"));
            q.remove("id");
            q.putAll(StandIn.map("title", title, "content", title));
            // q.get("id") is read after add has run, so faqID and topicID take whatever id the
            // added row then holds.
            StandIn.data.add("faq", q).putAll(StandIn.map("faqID", q.get("id"), "topicID", q.get("id")));
        }
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), "Basic Accounting");
        UserTour.tap(hub.findViewById(R.id.tv_course_second));
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "问答");
        FaqTeaActivity faqs = UserTour.next(hub);
        ListView rows = faqs.findViewById(R.id.listview);
        // Header and footer views are subtracted so that only question rows are counted: 901 plus
        // the two added here.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> rows.getAdapter() != null && rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3, 10000));
        // Letting the first load settle before the swipe keeps the end-of-list request from
        // overlapping it.
        StandInServer.settle(1000);
        UserTour.swipeUp(rows);
        StandInServer.settle(1500);
        // The first page is asked for from startIndex=1, so startIndex=21 is the request for rows
        // after a first page of 20.
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("getTeacherFaqList") && c.contains("startIndex=21")));
        // Still three rows after the second request, so nothing from it was appended twice.
        assertEquals(3, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(UserTour.save("faq-list-end", faqs).contains("Why does a trial balance balance?"));
    }
}
