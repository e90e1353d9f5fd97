/*
 * Robolectric tests of teacher 1001's exam list in ExamTeaActivity. They check that the first
 * paper lists and opens its editor with paperId 501, that a score changed under a German locale is
 * sent with a dot, and that a class can be picked after the course is changed and the screen is
 * recreated. setUp sets the teacher flag and empties four static fields on ModelApplication, and
 * tearDown clears the flag, because both are static and outlive the test.
 */
package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkAndExamAct;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import standin.server.StandIn;

/** teacher1 lists the exams published in the first course (ExamPluger -> ExamTeaActivity) and opens one to manage it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamTeaActivityTest {
    /**
     * Runs before each test: sets teacher id 1001 and the teacher flag, and blanks the app fields
     * the screen reads.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setIsTeacher(true);
        // A chained assignment sets all four static fields to the same empty string.
        ModelApplication.schoolId = ModelApplication.schoolName = ModelApplication.baseUrl = ModelApplication.courseUrl = "";   // as the list's back button leaves them
    }

    @After
    public void tearDown() {
        // The teacher flag is static, so it is reset here; otherwise later tests would run as a
        // teacher.
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    @Test
    public void publishedExamsListedAndOpened() {
        ExamTeaActivity act = Robolectric.buildActivity(ExamTeaActivity.class).setup().get();
        ListView list = act.findViewById(R.id.lv_examtea);
        // More than one row means a paper arrived and not just the first row.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 8000));
        // The paper name is read from adapter position 1, not position 0.
        assertEquals("Accounts quiz", ((ExamTeaObj) list.getAdapter().getItem(1)).getPaperName());
        assertNotNull(UserTour.byText(list, "已提交：0/2"));   // running (opened 10 minutes ago): its hand-ins of the class's students
        UserTour.tapRow(list, "Accounts quiz");   // the paper's row, as drawn under the course and class menus
        // Robolectric only records the start, so the editor's intent is checked rather than
        // opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditHomeworkAndExamAct.class.getName(), next.getComponent().getClassName());
        // The intent must carry the paper's id 501 as paperId.
        assertEquals("501", next.getStringExtra("paperId"));
    }
    /** 修改分值 on a device with a decimal comma: the score dialog opens and + sends the new score. */
    @Test
    public void scoreChangedOnADecimalCommaDevice() {
        // The default locale is JVM-wide, so it is saved here and restored in finally even if an
        // assertion fails.
        Locale before = Locale.getDefault();
        // Germany uses a decimal comma, so String.format("%.1f", 2.0) gives "2,0" there.
        Locale.setDefault(Locale.GERMANY);
        try {
            ExamTeaActivity act = Robolectric.buildActivity(ExamTeaActivity.class).setup().get();
            ListView list = act.findViewById(R.id.lv_examtea);
            assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 8000));
            UserTour.tapRow(list, "Accounts quiz");
            // The editor is built from the intent the list tap recorded.
            EditHomeworkAndExamAct edit = Robolectric.buildActivity(EditHomeworkAndExamAct.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView questions = edit.findViewById(R.id.recycler_view);
            // The recycler must have laid out at least one question row before its change button
            // can be tapped.
            assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getChildCount() > 0, 10000));
            // The row's change button opens a menu, and its 修改分值 entry opens the score dialog.
            UserTour.tap(questions.getChildAt(0).findViewById(R.id.question_change));
            UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改分值"));
            android.app.Dialog score = ShadowDialog.getLatestDialog();
            UserTour.tap(score.findViewById(R.id.iv_add));
            UserTour.tap(score.findViewById(R.id.tv_confim));
            // After one + tap the newAddScore call must carry "_2.0" with a dot, even though the
            // locale writes a decimal comma.
            assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("newAddScore") && c.contains("_2.0")), 8000));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The first course has no class yet; Economic Law picked, the phone turned: picking Economic Law's class lists its exams. */
    @Test
    public void classPickedAfterTurnWhenFirstCourseHasNoClass() {
        // Course 301 gets an empty class list, so the first course loads with no class to pick.
        StandIn.data.find("course", "301").put("classList", new Object[0]);
        ActivityController<ExamTeaActivity> shown = Robolectric.buildActivity(ExamTeaActivity.class).setup();
        // A non-null course list from the presenter shows the courses have loaded and the menu can
        // open.
        assertTrue(StandInServer.waitFor(() -> shown.get().presenter.getCourseList() != null, 8000));
        UserTour.tap(shown.get().findViewById(R.id.course_menu));
        UserTour.tap((View) UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Economic Law").getParent());
        shown.recreate();   // turned: the screen is built anew on the course picked
        // recreate swaps in a new activity, so shown.get() is read again and its own load is
        // waited for.
        assertTrue(StandInServer.waitFor(() -> shown.get().presenter.getCourseList() != null, 8000));
        // The class menu now lists the classes of Economic Law, the course picked before the turn.
        UserTour.tap(shown.get().findViewById(R.id.class_menu));
        UserTour.tap((View) UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Accounting 2401").getParent());
        assertEquals("Accounting 2401", ((TextView) shown.get().findViewById(R.id.class_tv_examtea)).getText().toString());
        // The list's adapter appears only once that class's exams have been requested and
        // returned.
        assertTrue(StandInServer.waitFor(() -> ((ListView) shown.get().findViewById(R.id.lv_examtea)).getAdapter() != null, 8000));
    }
}
