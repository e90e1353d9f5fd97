package com.obdera.school.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import standin.server.StandIn;

/** Homework per course: from the course hub's tab 作业, the class filter reaches the list's request as the class, the list holds the course's homework only, and "+" makes homework on the course (its cwID). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the saved draft is drawn to a PNG
@Config(application = ModelApplication.class)
public class TeacherHomeworkActNewTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void classFilterAndNewHomeworkKeepTheCourse() {
        StandInServer.start();
        TeacherHomeworkActNew homework = homeworkList("Economic Law");

        UserTour.tap(homework.findViewById(R.id.class_tv));
        View row = UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Accounting 2401");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        UserTour.tap(row);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream()
                .anyMatch(c -> c.contains("getHomeWorkListGB") && c.contains("classID=201") && !c.contains("chapterID=201")), 5000));
        TextView count = homework.findViewById(R.id.tv_desc_list);
        assertTrue(StandInServer.waitFor(() -> "共有0条作业记录".contentEquals(count.getText()), 5000)); // Basic Accounting's homework is not Economic Law's
        View tabs = (View) homework.findViewById(R.id.tv_course_first).getParent(); // the empty notice says so; the course tabs stay at the bottom
        assertTrue(UserTour.byText(homework.getWindow().getDecorView(), "暂无数据") != null && tabs.getBottom() == ((View) tabs.getParent()).getHeight());
        UserTour.tap(homework.findViewById(R.id.bar_right));
        Intent make = shadowOf(homework).getNextStartedActivity();
        assertEquals("322", make.getStringExtra("cwID"));
        Activity screen = org.robolectric.Robolectric.buildActivity(com.obdera.school.second.homework.teacher.make.MakeHomeworkActivity.class, make).setup().get();
        android.widget.ListView points = screen.findViewById(R.id.point_list);
        assertTrue(StandInServer.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 1, 8000));
        points.setItemChecked(0, true);
        ((TextView) screen.findViewById(R.id.homework_name)).setText("Homework 1: Contracts");
        ((TextView) screen.findViewById(R.id.question_num)).setText("2");
        UserTour.tap(screen.findViewById(R.id.make_submit));
        assertTrue(StandInServer.waitFor(screen::isFinishing, 8000));
        assertEquals(2, StandIn.data.rows("homework").get(1).get("quesNum")); // Economic Law's point has questions in the bank
    }

    /** The list scrolled to its end (查看更多) lists each homework once; 保存 on a draft's send screen keeps it a draft under the name typed. */
    @Test
    public void moreRowsAndSavingADraft() {
        StandInServer.start();
        StandIn.data.find("homework", "1101").putAll(StandIn.map("isIssue", 0, "openDate", "", "closeDate", "")); // a draft, as 新建 keeps it
        TeacherHomeworkActNew homework = homeworkList("Basic Accounting");
        android.widget.ListView list = homework.findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "未发布") != null, 5000));
        UserTour.tap(UserTour.byText(list, "查看更多"));
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getHomeWorkListGB") && c.contains("pageNo=22")), 5000));
        StandInServer.settle(500);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Activity send = sendScreen(homework, "Homework 1: Accounts");
        ((TextView) send.findViewById(R.id.tv_buswork)).setText("Ledger draft");
        UserTour.tap(send.findViewById(R.id.tv_give_up)); // 保存
        assertTrue(StandInServer.waitFor(send::isFinishing, 5000));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(homework); // back on the list
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "Ledger draft") != null && UserTour.byText(list, "未发布") != null, 5000));
        UserTour.save("saved-draft", homework);
    }

    /** The send screen lists both classes Basic Accounting is taught to; 全选 ticks both and 发布 sends the homework to both. */
    @Test
    public void sentToBothClasses() {
        StandInServer.start();
        StandIn.data.find("homework", "1101").putAll(StandIn.map("isIssue", 0, "openDate", "", "closeDate", "")); // a draft, as 新建 keeps it
        TeacherHomeworkActNew homework = homeworkList("Basic Accounting");
        Activity send = sendScreen(homework, "Homework 1: Accounts");
        UserTour.tap(send.findViewById(R.id.tv_all_check)); // 全选
        String shown = UserTour.save("send-two-classes", send);
        assertTrue(shown, shown.contains("Accounting 2401") && shown.contains("Accounting 2402"));
        UserTour.tap(send.findViewById(R.id.tv_send)); // 发布, then its confirm
        UserTour.tap(((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(send::isFinishing, 5000));
        assertEquals("作业发布成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        filterTo(homework, "Accounting 2402", "202"); // the list filtered to Accounting 2402 holds it too
        assertTrue(UserTour.save("sent-to-2402", homework).contains("Homework 1: Accounts"));
    }

    /** A published homework's 截止时间 changed in 我布置的作业 (a row's more, 编辑, 发布) is published, and its row shows the new deadline. */
    @Test
    public void editedDeadlineIsPublished() {
        StandInServer.start();
        com.obdera.school.phone.ui.MainActivity home = UserTour.home("teacher1");
        new com.obdera.school.phone.entity.HomeworkPluger("作业", "").start(home); // home has no 作业 tile: opened as its HomeworkPluger does
        Activity homework = org.robolectric.Robolectric.buildActivity(com.obdera.school.second.homework.teacher.list.TeacherHomeworkAct.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        android.support.v7.widget.RecyclerView chapters = homework.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0, 8000));
        StandInServer.settle(500);
        UserTour.tap(chapters.getChildAt(0).findViewById(R.id.title_layout)); // opens the chapter
        UserTour.tap(chapters.getChildAt(0).findViewById(R.id.item_more_btn));
        UserTour.tap(UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "编辑"));
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String later = java.time.LocalDate.now().plusDays(20) + " 18:00:00";
        ((TextView) UserTour.byText(dialog, String.valueOf(StandIn.data.find("homework", "1101").get("closeDate")))).setText(later); // 截止时间
        UserTour.tap(UserTour.byText(dialog, "发布"));
        assertTrue(StandInServer.waitFor(() -> "发布成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(chapters, "截止:" + later.substring(0, 16)) != null, 5000));
        assertTrue(UserTour.save("edited-deadline", homework).contains("截止:" + later.substring(0, 16)));
    }

    /** A list longer than the screen, swiped to its end, asks for more once and then stays (查看更多); the footer's tap still asks again. */
    @Test
    public void theListsEndLoadsOnce() {
        StandInServer.start();
        for (int n = 2; n <= 6; n++) addHomework("Homework " + n); // six homework, as the teacher made them
        TeacherHomeworkActNew homework = homeworkList("Basic Accounting");
        android.widget.ListView list = homework.findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8, 5000)); // 6 rows, header and footer
        StandInServer.settle(1000);
        long asked = StandIn.calls().stream().filter(c -> c.contains("getHomeWorkListGB")).count();
        UserTour.swipeUp(list);
        StandInServer.settle(1500);
        assertEquals(asked + 1, StandIn.calls().stream().filter(c -> c.contains("getHomeWorkListGB")).count());
        UserTour.tap(UserTour.byText(list, "查看更多"));
        StandInServer.settle(1500);
        assertEquals(asked + 2, StandIn.calls().stream().filter(c -> c.contains("getHomeWorkListGB")).count());
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(UserTour.save("homework-list-end", homework).contains("查看更多"));
    }

    /** One full page (21 homework) swiped to its end; a 22nd made with "+" (作业已生成) shows once the list, reloaded on coming back, is swiped to its end. */
    @Test
    public void theEndLoadsAgainAfterComingBack() {
        TeacherHomeworkActNew homework = aFullPageAtItsEnd();
        android.widget.ListView list = homework.findViewById(R.id.listview);
        UserTour.tap(homework.findViewById(R.id.bar_right)); // "+": the teacher makes a 22nd
        Activity screen = org.robolectric.Robolectric.buildActivity(com.obdera.school.second.homework.teacher.make.MakeHomeworkActivity.class,
                shadowOf(homework).getNextStartedActivity()).setup().get();
        android.widget.ListView points = screen.findViewById(R.id.point_list);
        assertTrue(StandInServer.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() > 0, 8000));
        points.setItemChecked(0, true);
        ((TextView) screen.findViewById(R.id.homework_name)).setText("Homework 22: Ledgers");
        UserTour.tap(screen.findViewById(R.id.make_submit));
        assertTrue(StandInServer.waitFor(screen::isFinishing, 8000));
        assertEquals("作业已生成", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        long asked = StandIn.calls().stream().filter(c -> c.contains("getHomeWorkListGB")).count();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(homework); // back on the list: page 1 again
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().filter(c -> c.contains("getHomeWorkListGB")).count() > asked, 5000));
        StandInServer.settle(1500);
        toTheEnd(list);
        StandInServer.settle(1500);
        assertEquals(24, list.getAdapter().getCount());
        assertTrue(UserTour.save("list-reloaded", homework).contains("Homework 22: Ledgers"));
    }

    /** The same after the class filter reloads the list: a 22nd homework of the class shows once the list is swiped to its end. */
    @Test
    public void theEndLoadsAgainAfterTheClassFilter() {
        TeacherHomeworkActNew homework = aFullPageAtItsEnd();
        android.widget.ListView list = homework.findViewById(R.id.listview);
        addHomework("Homework 22: Trial balance"); // a 22nd, as the teacher made it elsewhere
        filterTo(homework, "Accounting 2401", "201");
        toTheEnd(list);
        StandInServer.settle(1500);
        assertEquals(24, list.getAdapter().getCount());
        assertTrue(UserTour.save("list-filtered", homework).contains("Homework 22: Trial balance"));
    }

    /** With the list's second page loaded (22 homework), a homework deleted (long press, 删除) leaves the other 21 listed, from the first. */
    @Test
    public void deletedAfterTheSecondPageKeepsTheFirst() {
        StandInServer.start();
        for (int n = 2; n <= 22; n++) addHomework("Homework " + n); // 22 homework, as the teacher made them
        TeacherHomeworkActNew homework = homeworkList("Basic Accounting");
        android.widget.ListView list = homework.findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 23, 5000)); // 21 rows, header and footer
        StandInServer.settle(1000);
        toTheEnd(list);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 24, 5000)); // the 22nd, from the second page
        View row = UserTour.byText(list, "Homework 22");
        while (row.getParent() != list) row = (View) row.getParent();
        row.performLongClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // 删除
        assertTrue(StandInServer.waitForCall("delHomeWork", 5000));
        StandInServer.settle(1500);
        assertEquals(23, list.getAdapter().getCount());
    }

    /** The list's class filter (班级) set to the class named, its list of that class (classID) loaded. */
    public static void filterTo(TeacherHomeworkActNew homework, String className, String classID) {
        UserTour.tap(homework.findViewById(R.id.class_tv));
        View row = UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), className);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        UserTour.tap(row);
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getHomeWorkListGB") && c.contains("classID=" + classID)), 5000));
        StandInServer.settle(1500);
    }

    /** Course Basic Accounting's homework list holding one full page (21 homework), swiped to its end: the load it starts brings nothing. */
    private static TeacherHomeworkActNew aFullPageAtItsEnd() {
        StandInServer.start();
        for (int n = 2; n <= 21; n++) addHomework("Homework " + n); // 21 homework, as the teacher made them
        TeacherHomeworkActNew homework = homeworkList("Basic Accounting");
        android.widget.ListView list = homework.findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 23, 5000)); // 21 rows, header and footer
        StandInServer.settle(1000);
        toTheEnd(list);
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getHomeWorkListGB") && c.contains("pageNo=22")), 5000));
        StandInServer.settle(1500);
        assertEquals(23, list.getAdapter().getCount()); // no 22nd yet
        return homework;
    }

    /** Swipes the list up until its last row (the footer) is in view. */
    private static void toTheEnd(android.widget.ListView list) {
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) UserTour.swipeUp(list);
    }

    /** From home (teacher1): the course's hub, 课后, 作业: the teacher's homework list. */
    private static TeacherHomeworkActNew homeworkList(String course) {
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), course);
        UserTour.tap(hub.findViewById(R.id.tv_course_second));
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "作业");
        return UserTour.next(hub);
    }

    /** The homework of the row opened from the list, then its 发布: the send screen. */
    public static Activity sendScreen(TeacherHomeworkActNew homework, String row) {
        android.widget.ListView list = homework.findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, row) != null, 5000));
        UserTour.tapRow(list, row);
        Activity edit = UserTour.next(homework);
        UserTour.tap(edit.findViewById(R.id.send_tv)); // 发布 leads to the send screen
        return UserTour.next(edit);
    }

    /** A homework like 1101 under the name given, as the teacher made it. */
    private static void addHomework(String name) {
        java.util.Map<String, Object> h = new java.util.LinkedHashMap<>(StandIn.data.find("homework", "1101"));
        h.remove("id");
        h.put("workName", name);
        StandIn.data.add("homework", h).put("workID", h.get("id"));
    }
}
