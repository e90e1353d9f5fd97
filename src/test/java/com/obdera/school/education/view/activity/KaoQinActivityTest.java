package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.MainActivity;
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

import java.util.Map;

import standin.server.StandIn;

/**
 * A student's task attendance, reached from home (课外活动, the activity, its task, 考勤): once the teacher starts the sign (未开始签到 before), the digit code signs them in, after which the status reads
 * "正常签到" and signing again is refused; a sick-leave request is sent and shown in "我的请假", which reads 已同意 once the teacher's 批复 agrees. The fifth
 * wrong code closes the sign screen unsent; an ended task refuses leave; a leave for a period is refused until both its times are set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the leave screens are drawn to PNGs
public class KaoQinActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        // as YRTaskModuleActivity leaves them for the task
        ModelApplication.lastCourse = "1201";
        ModelApplication.lastSection = "1211";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static KaoQinActivity open() {
        KaoQinActivity kaoQin = Robolectric.buildActivity(KaoQinActivity.class, new Intent().putExtra("isCando", "1")).setup().get();
        assertTrue(StandInServer.waitForCall("getLeaveDetail", 8000));
        return kaoQin;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The task's hub as the student reaches it: 课外活动, the activity, its task in 全部. */
    private static YRTaskModuleActivity hubFromHome() {
        MainActivity home = UserTour.home("student1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        StudentExtracurricularActivity activities = UserTour.next(home);
        RecyclerView rows = activities.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> rows.getChildCount() == 1, 8000));
        UserTour.tap(rows.getChildAt(0));
        StudentExtracurricularListDetailActivity tabs = UserTour.next(activities);
        RecyclerView tasks = (RecyclerView) ((ViewPager) tabs.findViewById(R.id.vp_pager)).getChildAt(0).findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> tasks.getChildCount() == 1, 8000));
        UserTour.tap(tasks.getChildAt(0));
        YRTaskModuleActivity hub = UserTour.next(tabs);
        assertTrue(StandInServer.waitFor(() -> ((GridView) hub.findViewById(R.id.gv_yuren_taskmodule)).getChildCount() == 3, 8000));
        return hub;
    }

    private static KaoQinActivity kaoQin(YRTaskModuleActivity hub) {
        UserTour.tapRow(hub.getWindow().getDecorView(), "考勤");
        KaoQinActivity kaoQin = UserTour.next(hub);
        assertTrue(StandInServer.waitForCall("getLeaveDetail", 8000));
        return kaoQin;
    }

    /** The teacher starts the task's sign with the code (考勤 -> 开始签到, YRSignTypeActivity). */
    private static void startSign(String code) {
        PageExtra.setIsTeacher(true);
        SignAndLeaveActivity attendance = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        attendance.findViewById(R.id.tv_start_sign).performClick();
        YRSignTypeActivity type = next(attendance, YRSignTypeActivity.class);
        ((EditText) type.findViewById(R.id.et_signtype_num)).setText(code);
        type.findViewById(R.id.tv_signtype_btn_right).performClick();
        assertTrue(StandInServer.waitFor(type::isFinishing, 8000));
        PageExtra.setIsTeacher(false);
    }

    @Test
    public void signsWithTheCodeAndAsksForLeave() {
        startSign("1234");
        YRTaskModuleActivity hub = hubFromHome();
        KaoQinActivity kaoQin = kaoQin(hub);
        assertEquals("考勤状态：缺勤", ((TextView) kaoQin.findViewById(R.id.tv_kaoqin_status)).getText().toString());   // the sign under way, not yet signed
        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_kaishiqiandao));   // 开始签到, drawn (0 px in the bare layout)
        EducateNumberSignActivity sign = UserTour.next(kaoQin);
        ((EditText) sign.findViewById(R.id.et_sign_input)).setText("1234");
        assertTrue(StandInServer.waitFor(sign::isFinishing, 8000));
        assertEquals("1211", String.valueOf(StandIn.data.rows("classsign", Map.of("userID", "2001")).get(0).get("taskID")));

        kaoQin = kaoQin(hub);
        assertEquals("考勤状态：正常签到", ((TextView) kaoQin.findViewById(R.id.tv_kaoqin_status)).getText().toString());
        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_kaishiqiandao));
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());

        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_woyaoqingjia));   // 我要请假
        WoYaoQingJiaActivity ask = UserTour.next(kaoQin);
        UserTour.tap(ask.findViewById(R.id.tv_woyaoqingjia_qingxuanze));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.settle(100);
        ((EditText) ask.findViewById(R.id.et_yuren_woyaoqingjia_content)).setText("Fever");
        UserTour.tap(ask.findViewById(R.id.tv_yuren_woyaoqingjia_submit));   // 提交, with its word
        assertTrue(StandInServer.waitFor(ask::isFinishing, 8000));
        assertEquals("1211", StandIn.data.rows("leave").get(0).get("actTaskID"));   // asked for this task, not for every task

        kaoQin = kaoQin(hub);
        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_woyaoqingjia));
        WoDeQingJiaActivity mine = UserTour.next(kaoQin);
        EditText reason = mine.findViewById(R.id.et_yuren_woyaoqingjia_content);
        assertTrue(StandInServer.waitFor(() -> "Fever".equals(reason.getText().toString()), 8000));
        assertEquals("病假", ((TextView) mine.findViewById(R.id.tv_woyaoqingjia_qingxuanze)).getText().toString());
        assertEquals("", ((TextView) mine.findViewById(R.id.tv_woyaoqingjia_starttime)).getText().toString());   // a leave for the current task keeps no times
        UserTour.tap(mine.findViewById(R.id.tv_yuren_woyaoqingjia_submit));   // 查询审批: the request awaits the teacher
        assertTrue(StandInServer.waitFor(mine::isFinishing, 8000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("awaiting approval"));

        PageExtra.setIsTeacher(true);   // the teacher's 考勤: 批复 on the request's row, 同意
        SignAndLeaveActivity attendance = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        RecyclerView rows = attendance.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> rows.getChildCount() == 2, 8000));
        UserTour.tap(UserTour.byText(rows.getChildAt(0), "批复"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(rows, "已同意") != null, 8000));
        PageExtra.setIsTeacher(false);
        kaoQin = kaoQin(hub);
        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_woyaoqingjia));
        TextView state = UserTour.<WoDeQingJiaActivity>next(kaoQin).findViewById(R.id.tv_woyaoqingjia_qingjiazhuangtai);
        assertTrue(StandInServer.waitFor(() -> "当前请假状态：已同意".equals(state.getText().toString()), 8000));   // the student's 我的请假 reads the answer
    }

    /** A leave for a period (针对一段时间) is refused while its times are unset; with both set it reaches the teacher's 考勤. */
    @Test
    public void periodLeaveNeedsItsTimes() {
        KaoQinActivity kaoQin = kaoQin(hubFromHome());
        UserTour.tap(kaoQin.findViewById(R.id.tv_kaoqin_woyaoqingjia));
        WoYaoQingJiaActivity ask = UserTour.next(kaoQin);
        UserTour.tap(ask.findViewById(R.id.tv_woyaoqingjia_qingxuanze));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) ask.findViewById(R.id.et_yuren_woyaoqingjia_content)).setText("Family trip");
        UserTour.tap(ask.findViewById(R.id.rb_woyaoqingjia_zhenduiyiduan));
        UserTour.tap(ask.findViewById(R.id.tv_yuren_woyaoqingjia_submit));
        assertEquals("请设置开始时间", ShadowToast.getTextOfLatestToast());
        ask.getWindow().getDecorView().jumpDrawablesToCurrentState();   // the radio drawn at its end state (Robolectric runs no drawable animation)
        UserTour.save("period-leave-without-times", ask);
        assertTrue(!ask.isFinishing() && StandIn.data.rows("leave").isEmpty());
        for (int time : new int[] {R.id.tv_woyaoqingjia_starttime, R.id.tv_woyaoqingjia_endtime}) {   // each picker opens at the form's now: 确定
            UserTour.tap(ask.findViewById(time));
            UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        }
        UserTour.tap(ask.findViewById(R.id.tv_yuren_woyaoqingjia_submit));
        assertTrue(StandInServer.waitFor(ask::isFinishing, 8000));
        PageExtra.setIsTeacher(true);
        SignAndLeaveActivity attendance = Robolectric.buildActivity(SignAndLeaveActivity.class).setup().get();
        RecyclerView rows = attendance.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> rows.getChildCount() == 2 && UserTour.byText(rows.getChildAt(0), "批复") != null, 8000));
        UserTour.save("period-leave-teacher", attendance);
        PageExtra.setIsTeacher(false);
    }

    /** The teacher sets the task's code (考勤 -> 开始签到, YRSignTypeActivity); the student's sign screen takes that code. */
    @Test
    public void codeTheTeacherSetSignsIn() {
        assertEquals("考勤状态：未开始签到", ((TextView) open().findViewById(R.id.tv_kaoqin_status)).getText().toString()); // before the teacher starts it
        startSign("4321");
        KaoQinActivity kaoQin = open();
        kaoQin.findViewById(R.id.tv_kaoqin_kaishiqiandao).performClick();
        EducateNumberSignActivity sign = next(kaoQin, EducateNumberSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_sign_input)).setText("4321");
        assertTrue(StandInServer.waitFor(sign::isFinishing, 8000));
        assertTrue(StandInServer.waitFor(() -> !StandIn.data.rows("classsign", Map.of("userID", "2001", "taskID", "1211")).isEmpty(), 8000));
    }

    @Test
    public void fifthWrongCodeLocksAndEndedTaskRefusesLeave() {
        startSign("1234");
        KaoQinActivity kaoQin = open();
        kaoQin.findViewById(R.id.tv_kaoqin_kaishiqiandao).performClick();
        EducateNumberSignActivity sign = next(kaoQin, EducateNumberSignActivity.class);
        EditText code = sign.findViewById(R.id.et_sign_input);
        for (int i = 0; i < 4; i++) {
            code.setText("9999");
            code.setText("");
        }
        assertTrue(!sign.isFinishing());
        code.setText("9999");
        assertTrue(sign.isFinishing());
        assertTrue(StandIn.calls().stream().noneMatch(c -> c.contains("eduSign")));

        kaoQin = Robolectric.buildActivity(KaoQinActivity.class, new Intent().putExtra("isCando", "0")).setup().get();
        StandInServer.waitForCall("getLeaveDetail", 8000);
        kaoQin.findViewById(R.id.tv_kaoqin_woyaoqingjia).performClick();
        StandInServer.settle(100);
        assertEquals("任务已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(kaoQin).getNextStartedActivity() == null);
    }
}
