package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.phone.ui.FileDisplayActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Resource library opened from the task list's menu: 发布 on a row opens the task form for it; a picture row opens the picture, a document row is downloaded and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ResourceAndActionBankActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2], base = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(base);
        float x = at[0] - base[0] + target.getWidth() / 2f, y = at[1] - base[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Open a resource: a document row is downloaded and shown; the document viewer, which cannot read it here, hands it to another app and closes. */
    @Test
    public void documentResourceOpensThroughTheFallback() {
        open();
        UserTour.tap(UserTour.byText(act.getWindow().getDecorView(), "本校资源"));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(act.getWindow().getDecorView(), "Double-entry basics") != null, 8000));
        View name = UserTour.byText(act.getWindow().getDecorView(), "Double-entry basics"); // the school's PDF
        View list = name;
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        tap((RecyclerView) list, name);
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        FileDisplayActivity viewer = Robolectric.buildActivity(FileDisplayActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(viewer).getNextStartedActivity().getAction());
        assertTrue(viewer.isFinishing());
    }

    /** Opens the resource library as MyTaskActivity's menu item "1" does and waits for the platform's resource row (a picture, 1401). */
    private static RecyclerView open() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]"); // the course's classes, kept when the course was picked
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceAndActionBankAct.class)
                .putExtra("bankType", "1").putExtra("cwName", "Basic Accounting").putExtra("fromWhere", "1")
                .putExtra("courseIdFromTask", "301").putExtra("courseID", "301").putExtra("cwareID", "311");
        act = Robolectric.buildActivity(ResourceAndActionBankAct.class, intent).setup().get();
        UserTour.tap(UserTour.byText(act.getWindow().getDecorView(), "平台资源")); // the tabs are drawn with their names
        RecyclerView list = act.findViewById(R.id.rlv_list);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 8000));
        return list;
    }

    private static ResourceAndActionBankAct act;

    /** The activity library: 平台活动 keeps its rows after 我的收藏 (whose paging destroys its view) and back. */
    @Test
    public void platformActivitiesStayAfterTheFavouritesTab() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        act = Robolectric.buildActivity(ResourceAndActionBankAct.class, new Intent(RuntimeEnvironment.getApplication(), ResourceAndActionBankAct.class)
                .putExtra("bankType", "2").putExtra("fromWhere", "TeaCoursePopUpWindow").putExtra("courseID", "301").putExtra("cwareID", "311")).setup().get();
        for (String tab : new String[]{"平台活动", "我的收藏", "平台活动"}) {
            UserTour.tap(UserTour.byText(act.getWindow().getDecorView(), tab));
            assertTrue(tab, StandInServer.waitFor(() -> UserTour.byText(act.getWindow().getDecorView(), tab.equals("平台活动") ? "Cash survey" : "Balance a ledger") != null, 8000));
        }
    }

    /** The activity library's type filter from the course hub's 活动库: Brainstorm (2) on 我的活动 (tab 2) is a filter of its own, not the tab. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the filtered list is drawn to a PNG
    public void typeFilterKeepsTheTab() {
        StandInServer.start();
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), "Basic Accounting");
        UserTour.tap(hub.findViewById(R.id.tv_course_forth)); // 资源
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "活动库");
        act = UserTour.next(hub);
        UserTour.tap(UserTour.byText(act.getWindow().getDecorView(), "我的活动"));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(act.getWindow().getDecorView(), "Accounts quiz") != null, 8000));
        for (String type : new String[]{"Brainstorm", "Lesson test"}) {
            UserTour.tap(act.findViewById(R.id.iv_base_right1)); // 筛选
            View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(StandInServer.waitFor(() -> UserTour.byText(types, type) != null, 8000));
            UserTour.tapRow(types, type);
            assertTrue(type, StandInServer.waitFor(() -> UserTour.byText(act.getWindow().getDecorView(), "Balance a ledger") == null // a group task
                    && (UserTour.byText(act.getWindow().getDecorView(), "Accounts quiz") != null) == type.equals("Lesson test"), 8000));
        }
        assertTrue(UserTour.save("t-library-filter", act).contains("Accounts quiz"));
    }

    @Test
    public void resourceIsPublishedAsTask() {
        RecyclerView list = open();
        tap(list, list.getChildAt(0).findViewById(R.id.tv_add));

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), next.getComponent().getClassName());
        CreateTaskParamsBean bean = (CreateTaskParamsBean) next.getSerializableExtra("paramsBean");
        assertEquals("1", bean.getTaskTypeID());
        assertEquals("1401", bean.getDetailID());
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class, next).setup().get();
        assertEquals("Ledger sample", ((EditText) form.findViewById(R.id.et_task_name)).getText().toString());
    }

    /** Open a resource: tapping a picture resource counts a browse on the server and shows the picture, fetched from the server. */
    @Test
    public void pictureResourceOpens() {
        String file = "http://127.0.0.1:" + StandIn.port() + "/files/1401.png";
        RecyclerView list = open();
        tap(list, list.getChildAt(0).findViewById(R.id.resourceName));
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowPictureFormatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file, next.getStringExtra("filepath"));
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("browse.shtm")));
        Robolectric.buildActivity(ShowPictureFormatActivity.class, next).setup();
        assertTrue(StandInServer.waitForCall("files/1401.png", 8000));
        assertTrue(((android.widget.ImageView) act.findViewById(R.id.iv_base_right1)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable); // 筛选 has its picture
        UserTour.tap(act.findViewById(R.id.iv_base_right1)); // 筛选
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(types, "PDF") != null, 8000)); // the library's types
        UserTour.tapRow(types, "PDF");
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 0, 8000)); // the platform's only resource is a picture
        UserTour.tap(act.findViewById(R.id.bar_left)); // the title bar's 返回
        assertTrue(act.isFinishing());
    }

    /** Picking activities for a lesson (fromWhere 0, as LessonActivityDialog opens it): after 选用 on Cash survey (1301), the activity 130 opens as not chosen. */
    @Test
    public void openedActivityIsChosenOnlyByItsOwnId() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        Map<String, Object> row = new HashMap<>(StandIn.data.find("resource", "1411"));
        row.putAll(StandIn.map("id", "130", "resourceID", "130", "resourceName", "Cash count"));
        StandIn.data.add("resource", row);
        act = Robolectric.buildActivity(ResourceAndActionBankAct.class, new Intent(RuntimeEnvironment.getApplication(), ResourceAndActionBankAct.class)
                .putExtra("bankType", "2").putExtra("fromWhere", "0").putExtra("pagetype", "NewNrepareLessonsAdapter_xjbk2")).setup().get();
        UserTour.tap(UserTour.byText(act.getWindow().getDecorView(), "平台活动"));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(act.getWindow().getDecorView(), "Cash count") != null, 8000));
        View name = UserTour.byText(act.getWindow().getDecorView(), "Cash survey"), item = name;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        RecyclerView list = (RecyclerView) item.getParent();
        tap(list, item.findViewById(R.id.tv_add)); // 选用
        StandInServer.settle(700); // the list takes a tap 600 ms after the last (CourseUtils.isFastClick)
        tap(list, UserTour.byText(list, "Cash count"));
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(com.obdera.school.golessons.ui.ActionDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getBooleanExtra("isChoosed", true));
    }
}
