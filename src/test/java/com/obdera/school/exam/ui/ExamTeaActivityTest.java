package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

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
import org.robolectric.annotation.Config;

/** B8: teacher1 lists the exams published in the first course (ExamPluger -> ExamTeaActivity) and opens one to manage it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamTeaActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setIsTeacher(true);
    }

    @After
    public void tearDown() {
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    @Test
    public void publishedExamsListedAndOpened() {
        ExamTeaActivity act = Robolectric.buildActivity(ExamTeaActivity.class).setup().get();
        ListView list = act.findViewById(R.id.lv_examtea);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 8000));
        assertEquals("Accounts quiz", ((ExamTeaObj) list.getAdapter().getItem(1)).getPaperName());
        assertNotNull(UserTour.byText(list, "已提交：0/2"));   // running (opened 10 minutes ago): its hand-ins of the class's students
        UserTour.tapRow(list, "Accounts quiz");   // the paper's row, as drawn under the course and class menus
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditHomeworkAndExamAct.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("paperId"));
    }
}
