package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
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

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** A task's attendance for the teacher ("考勤"): each student's state is listed, the state filter narrows the list, and 发起签到 starts the task's sign with a random 4-digit code, which a student signing into the task is asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SignAndLeaveActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        // student1 signed into the task with its code (as EducateNumberSignActivity sends it); student2 did not
        Map<String, Object> signed = new HashMap<>();
        signed.put("userID", "2001");
        signed.put("taskID", "1211");
        StandIn.data.add("classsign", signed);
        Map<String, Object> leave = new HashMap<>();   // student2's sick leave for a week before the task: absent from it all the same
        leave.put("userID", "2002");
        leave.put("timeType", "1");
        leave.put("way", "2");
        leave.put("startTime", "2026-01-05 08:00");
        leave.put("stopTime", "2026-01-09 18:00");
        StandIn.data.add("leave", leave);
        // as YRTaskModuleActivity leaves them for the task
        ModelApplication.lastCourse = "1201";
        ModelApplication.lastSection = "1211";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Each row as the adapter draws it: "name:state". */
    @SuppressWarnings("unchecked")
    private static String rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(((TextView) holder.itemView.findViewById(R.id.tv_sign_name)).getText()).append(':')
                    .append(((TextView) holder.itemView.findViewById(R.id.tv_sign_status)).getText().toString().trim()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void listsStatesAndFiltersAbsent() {
        SignAndLeaveActivity activity = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 2, 8000));
        assertEquals("Zhao Min:正常签到 Sun Hao:缺勤", rows(list));

        UserTour.tap(activity.findViewById(R.id.tv_sign_status));   // the state filter (全部)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("Sun Hao:缺勤", rows(list));

        UserTour.tap(activity.findViewById(R.id.tv_start_sign));   // 发起签到: the task's sign code
        YRSignTypeActivity type = UserTour.next(activity);
        assertFalse(type.findViewById(R.id.gesture_container).isShown());   // number mode, without the gesture grid
        UserTour.tap(type.findViewById(R.id.tv_signtype_random));   // 随机数字, drawn (0x0 in the bare layout)
        String code = ((EditText) type.findViewById(R.id.et_signtype_num)).getText().toString();
        assertEquals(4, code.length());
        UserTour.tap(type.findViewById(R.id.tv_signtype_btn_right));   // 确定
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("startSignStatus") && c.contains(code)), 8000));

        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2002");
        KaoQinActivity kaoQin = Robolectric.buildActivity(KaoQinActivity.class, new Intent().putExtra("isCando", "1")).setup().get();
        assertTrue(StandInServer.waitForCall("getLeaveDetail", 8000));
        StandInServer.settle(300);
        kaoQin.findViewById(R.id.tv_kaoqin_kaishiqiandao).performClick();
        assertEquals(code, shadowOf(kaoQin).getNextStartedActivity().getStringExtra("signPwd"));
    }

    /** A row drawn for an answered leave request, reused for an unanswered one when the filter narrows the list, shows 批复 as a fresh row does (green, white text). */
    @Test
    public void reusedRowDrawsAnUnansweredRequestAsNew() {
        for (String[] l : new String[][]{{"2001", "1"}, {"2002", "0"}}) {   // student1's request answered (agreed), student2's (事假) not yet
            Map<String, Object> leave = new HashMap<>();
            leave.put("userID", l[0]);
            leave.put("actTaskID", "1211");
            leave.put("timeType", "1");
            leave.put("way", "1");
            leave.put("startTime", "2000-01-01 00:00");
            leave.put("stopTime", "2999-12-31 23:59");
            leave.put("isAllow", l[1]);
            StandIn.data.add("leave", leave);
        }
        SignAndLeaveActivity activity = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 8000));
        TextView answered = list.getChildAt(0).findViewById(R.id.tv_sign_agree);
        assertEquals("已同意", answered.getText().toString());
        TextView fresh = list.getChildAt(1).findViewById(R.id.tv_sign_agree);
        int green = ((android.graphics.drawable.ColorDrawable) fresh.getBackground()).getColor();
        int white = fresh.getCurrentTextColor();

        UserTour.tap(activity.findViewById(R.id.tv_sign_status));   // the state filter: 事假
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(StandInServer.waitFor(() -> list.getChildCount() == 1, 8000));
        TextView reply = list.getChildAt(0).findViewById(R.id.tv_sign_agree);
        org.junit.Assert.assertSame(answered, reply);   // the answered request's row, reused
        assertEquals("Sun Hao", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sign_name)).getText().toString());
        assertEquals("批复", reply.getText().toString());
        assertEquals(green, ((android.graphics.drawable.ColorDrawable) reply.getBackground()).getColor());
        assertEquals(white, reply.getCurrentTextColor());

        UserTour.tap(activity.findViewById(R.id.tv_sign_status));   // back to 全部: the answered request in the row that was just unanswered
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(StandInServer.waitFor(() -> list.getChildCount() == 2, 8000));
        android.app.AlertDialog filters = ShadowAlertDialog.getLatestAlertDialog();
        UserTour.tap(UserTour.byText(list, "已同意"));
        org.junit.Assert.assertSame(filters, ShadowAlertDialog.getLatestAlertDialog());   // no 批复 choices for an answered request
    }
}
