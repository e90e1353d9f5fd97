package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Scoring by grade (scoreType "2": A to E picked on a wheel): every student needs a grade, and grades are sent as their numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PingFenListActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");   // teacher1, the scorer whose scores the list reads back
        // as YRTaskModuleActivity's "组长评分" sets them for a teacher
        ModelApplication.lastExam = "2";
        ModelApplication.scoreRole = "zuzhang";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Taps the row's score as drawn and takes the wheel's preselected grade (B). */
    private static void grade(ListView list, int row) {
        UserTour.tap(list.getChildAt(row).findViewById(R.id.tv_yuren_pointitem_point));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.settle(100);
    }

    @Test
    public void sendsGradesAsNumbersOnceAllAreGiven() {
        PingFenListActivity activity = Robolectric.buildActivity(PingFenListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_yuren_pointlist);
        assertTrue(StandInServer.waitFor(() -> list.getChildCount() == 2, 8000));
        grade(list, 0);
        UserTour.tap(activity.findViewById(R.id.tv_yuren_pointlist_submit));   // 提交, drawn under the list
        assertEquals("请给所有学生都打分后才可以提交", ShadowToast.getTextOfLatestToast());

        grade(list, 1);
        UserTour.tap(activity.findViewById(R.id.tv_yuren_pointlist_submit));
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(activity::isFinishing, 8000));
        String sent = String.valueOf(StandIn.data.rows("score").get(0).get("userIDs"));
        assertEquals(sent, 2, sent.split("\"scoreContent\":\"2\"", -1).length - 1);
    }
}
