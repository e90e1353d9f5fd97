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

/** Teacher homework: the class's homework is listed by chapter; its More menu sends it under the name typed, copies it to another class and deletes it. */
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

    /** The More menu sends the homework under the name typed, copies it to another class, then deletes it after the 是 of its question. */
    @Test
    public void moreMenuCopiesAndDeletes() {
        standin.server.StandIn.data.add("answer", standin.server.StandIn.map("workID", "1101", "userID", "2001")); // student1 handed homework 1101 in
        org.robolectric.android.controller.ActivityController<TeacherHomeworkAct> screen = Robolectric.buildActivity(TeacherHomeworkAct.class).setup();
        TeacherHomeworkAct activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        StandInServer.settle(300);
        com.obdera.school.testing.UserTour.tap(list.getChildAt(0).findViewById(R.id.title_layout));   // opens the chapter under the menus
        assertTrue(com.obdera.school.testing.UserTour.byText(list, "1/2") != null); // its hand-ins counted, as 参与情况 counts them
        com.obdera.school.testing.UserTour.tap(list.getChildAt(0).findViewById(R.id.item_more_btn));
        com.obdera.school.phone.session.AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]"); // as the lesson screens keep it
        ((android.view.ViewGroup) activity.morePopup.getContentView()).getChildAt(1).performClick(); // 发送
        com.obdera.school.second.homework.teacher.edit.SendAssignmentActivity send = com.obdera.school.testing.UserTour.next(activity);
        android.widget.EditText name = send.findViewById(R.id.tv_buswork);
        assertEquals("作业名称", name.getHint().toString());
        name.setText("Ledger practice"); // the name typed, kept by 发布 instead of a timestamp
        com.obdera.school.testing.UserTour.tap(((android.view.ViewGroup) send.findViewById(R.id.ll_class_list)).getChildAt(0)); // tick the class
        com.obdera.school.testing.UserTour.tap(send.findViewById(R.id.tv_send));
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(send::isFinishing, 10000));
        screen.pause().resume(); // back on the list, loaded anew
        assertTrue(StandInServer.waitFor(() -> com.obdera.school.testing.UserTour.byText(list, "Ledger practice") != null, 10000));
        android.view.View more = list.getChildAt(0).findViewById(R.id.item_more_btn);
        com.obdera.school.testing.UserTour.tap(more);
        ((android.view.ViewGroup) activity.morePopup.getContentView()).getChildAt(2).performClick(); // 复制
        assertTrue(StandInServer.waitFor(() -> activity.copyDialog != null && activity.copyDialog.isShowing(), 10000));
        android.view.ViewGroup classes = (android.view.ViewGroup) activity.copyDialog.findViewById(android.R.id.content);
        ((android.view.ViewGroup) classes.getChildAt(0)).getChildAt(1).performClick(); // Accounting 2402
        assertTrue(StandInServer.waitForCall("copyHomeWork", 10000));
        assertEquals(1, standin.server.StandIn.data.rows("homework", java.util.Collections.singletonMap("classID", "202")).size());
        assertEquals("Accounting 2402", standin.server.StandIn.data.rows("homework", java.util.Collections.singletonMap("classID", "202")).get(0).get("className")); // the copy names its own class

        more.performClick();
        ((android.view.ViewGroup) activity.morePopup.getContentView()).getChildAt(3).performClick(); // 删除
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitForCall("delHomeWork", 10000));
        assertEquals(null, standin.server.StandIn.data.find("homework", "1101"));
    }
}
