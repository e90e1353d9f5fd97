package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.education.bean.ToDoObj;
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

/** Searching my to-do tasks: the keyword and the to-do tab's filter pick the running match, which opens the task hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ToDoSearchActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // The two tasks differ only in end time, so the single quiz row expected below shows which
        // of them the filter keeps.
        task("21", "Week 2 essay", "2026-01-10 08:00:00");
        task("22", "Week 2 quiz", "2099-01-10 08:00:00");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void task(String id, String theme, String end) {
        Map<String, Object> t = new HashMap<>();
        t.put("actID", "1201");
        t.put("actTaskID", id);
        t.put("theme", theme);
        t.put("isStop", "0");
        t.put("startTime", "2026-01-01 08:00:00");
        t.put("endTime", end);
        StandIn.data.add("acttask", t);
    }

    @Test
    public void findsRunningTaskByKeyword() {
        // as ToDoActivity's search button opens it from the to-do tab
        ToDoSearchActivity activity = Robolectric.buildActivity(ToDoSearchActivity.class, new Intent().putExtra("isOver", "0")).setup().get();
        EditText search = activity.findViewById(R.id.et_yuren_todosearch);
        search.setText("Week 2");
        // The query runs on the IME search action, the action the keyboard's search key sends.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.lv_yuren_todosearch);
        // a pull-to-refresh header row, then the one match
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
        assertEquals("Week 2 quiz", ((ToDoObj) list.getAdapter().getItem(1)).getTheme());

        // Position 1 skips the header row and clicks the match.
        list.performItemClick(null, 1, 0);
        assertEquals(YRTaskModuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The hub's task arrives through lastSection, here the quiz's id 22.
        assertEquals("22", ModelApplication.lastSection);
    }

    /** More results (the list scrolled to its end) are added under the first page, which stays. */
    @Test
    public void moreResultsKeepTheFirstPage() {
        for (int i = 1; i <= 25; i++) {
            // Ids run from 301 to 325; the zero keeps single digits two wide, so i = 7 gives 307.
            task("3" + (i < 10 ? "0" : "") + i, "Week 3 part " + i, "2099-01-10 08:00:00");
        }
        ToDoSearchActivity activity = Robolectric.buildActivity(ToDoSearchActivity.class, new Intent().putExtra("isOver", "0")).setup().get();
        EditText search = activity.findViewById(R.id.et_yuren_todosearch);
        search.setText("Week 3");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.lv_yuren_todosearch);
        // Exactly 20 task rows are expected on the first page before any scrolling.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && rows(list) == 20, 8000));
        // Swipes until the count leaves 20, giving up after ten swipes.
        for (int i = 0; i < 10 && rows(list) == 20; i++) {
            UserTour.swipeUp(list);
        }
        assertTrue(StandInServer.waitFor(() -> rows(list) != 20, 8000));
        assertEquals(25, rows(list));
        // The first row after the headers is still part 1, which shows the second page was added
        // below and did not replace the first.
        assertEquals("Week 3 part 1", ((ToDoObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getTheme());
    }

    /**
     * Counts task rows only, taking header and footer views such as the pull-to-refresh row out of
     * the adapter count.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
