package com.obdera.school.second.homework.teacher.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Teacher homework (F6): the class's homework is listed by chapter; its More menu copies it to another class and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeacherHomeworkActTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setSchoolId("10");
        PageExtra.setClassId("201");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** The More menu copies the homework to another class, then deletes it after the 是 of its question. */
    @Test
    public void moreMenuCopiesAndDeletes() {
        standin.server.StandIn.data.add("answer", standin.server.StandIn.map("workID", "1101", "userID", "2001")); // student1 handed homework 1101 in
        TeacherHomeworkAct activity = Robolectric.buildActivity(TeacherHomeworkAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        StandInServer.settle(300);
        com.obdera.school.testing.UserTour.tap(list.getChildAt(0).findViewById(R.id.title_layout));   // opens the chapter under the menus
        assertTrue(com.obdera.school.testing.UserTour.byText(list, "1/2") != null); // D2: its hand-ins counted, as 参与情况 counts them
        android.view.View more = list.getChildAt(0).findViewById(R.id.item_more_btn);
        com.obdera.school.testing.UserTour.tap(more);
        ((android.view.ViewGroup) activity.morePopup.getContentView()).getChildAt(2).performClick(); // 复制
        assertTrue(StandInServer.waitFor(() -> activity.copyDialog != null && activity.copyDialog.isShowing(), 10000));
        android.view.ViewGroup classes = (android.view.ViewGroup) activity.copyDialog.findViewById(android.R.id.content);
        ((android.view.ViewGroup) classes.getChildAt(0)).getChildAt(1).performClick(); // Accounting 2402
        assertTrue(StandInServer.waitForCall("copyHomeWork", 10000));
        assertEquals(1, standin.server.StandIn.data.rows("homework", java.util.Collections.singletonMap("classID", "202")).size());

        more.performClick();
        ((android.view.ViewGroup) activity.morePopup.getContentView()).getChildAt(3).performClick(); // 删除
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitForCall("delHomeWork", 10000));
        assertEquals(null, standin.server.StandIn.data.find("homework", "1101"));
    }
}
