package com.obdera.school.golessons.ui.grouptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Group task (D7): the teacher starts it, sees the groups, ends it (scoring) and closes it; a student is refused a full group, joins another and is taken back to it later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GroupTaskActTest {
    @Before
    public void up() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "454", "detailID", "454", "prepareID", "401", "type", "3", "curState", "0", "theme", "Balance a ledger",
                "groupNum", "2", "groupStudent", "1"));
        StandIn.data.add("groupjoin", map("actionId", "454", "groupNo", "1", "uid", "2002")); // student2 is in group 1 (full)
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401"); // stored by the class screen
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311");
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void confirm() {
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
    }

    @Test
    public void teacherStartsEndsAndClosesTheGroupTask() {
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskAct.class) // as GroupTaskAct.start builds it
                .putExtra("actionId", "454").putExtra("prepareID", "401").putExtra("status", 0);
        GroupTaskAct act = Robolectric.buildActivity(GroupTaskAct.class, intent).setup().get();
        LinearLayout open = act.findViewById(R.id.ll_dont_submit);
        assertTrue(StandInServer.waitFor(() -> open.getChildCount() == 2, 8000));
        View right = act.findViewById(R.id.bar_right);
        right.performClick();
        assertTrue(StandInServer.waitFor(() -> "1".equals(StandIn.data.find("action", "454").get("curState")), 5000));
        StandInServer.settle(300);
        right.performClick(); // groups have not answered: asked twice
        confirm();
        confirm();
        assertTrue(StandInServer.waitFor(() -> "2".equals(StandIn.data.find("action", "454").get("curState")), 5000));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_mark_progress).getVisibility());
        right.performClick();
        confirm();
        assertTrue(StandInServer.waitFor(() -> "3".equals(StandIn.data.find("action", "454").get("curState")), 5000));
    }

    private static void tap(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View v = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, v.getTop() + 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, v.getTop() + 2, 0));
    }

    @Test
    public void studentIsRefusedAFullGroupAndKeepsTheOneJoined() {
        StandIn.data.find("action", "454").put("curState", "1");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTaskSelectGroupAct.class).putExtra("actionId", "454");
        GroupTaskSelectGroupAct act = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, intent).setup().get();
        RecyclerView groups = act.findViewById(R.id.rlv_group_list);
        assertTrue(StandInServer.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2, 8000));
        tap(groups, 0);
        assertEquals("当前小组已满员, 请选择其他小组加入", ShadowToast.getTextOfLatestToast());
        tap(groups, 1);
        confirm();
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        Intent report = shadowOf(act).getNextStartedActivity();
        assertEquals(GroupTaskStudentReportAct.class.getName(), report.getComponent().getClassName());
        assertEquals("2", report.getStringExtra("groupId"));
        assertTrue(StandIn.data.rows("groupjoin").stream().anyMatch(j -> "2001".equals(j.get("uid")) && "2".equals(j.get("groupNo"))));

        GroupTaskSelectGroupAct again = Robolectric.buildActivity(GroupTaskSelectGroupAct.class, intent).setup().get(); // already in a group: straight to it
        assertTrue(StandInServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 8000));
        assertEquals("2", shadowOf(again).getNextStartedActivity().getStringExtra("groupId"));
    }
}
