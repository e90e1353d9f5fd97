package com.obdera.school.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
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
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Lesson dialogs: in a running lesson the teacher's after-class button opens the courseware dialog with the group option; its vote item opens the activity bank for the lesson's courseware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CourseWareDialogTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void afterClassDialogOpensVoteBank() {
        PageExtra.setIsTeacher(true);
        Application app = RuntimeEnvironment.getApplication();
        Lesson lesson = new Lesson(); // as TeaGoLessonFragment builds it for a running lesson
        lesson.setPrepareID("401");
        lesson.setLessonID("401");
        lesson.setLessonTitle("Lesson 1: Accounts");
        // The expected bank extras trace back to this intent: cwareID "311" and courseID "301"
        // must reappear on the started bank intent. bankType "1" is not passed in here; it is
        // expected to come from the dialog entry itself.
        Intent intent = new Intent(app, LessonsDetailListAct.class).putExtra("type", 2).putExtra("sklb", true).putExtra("lesson", lesson)
                .putExtra("prepareID", "401").putExtra("syllabusID", "401").putExtra("courseID", "301").putExtra("cwareID", "311")
                .putExtra("cwID", "321").putExtra("cwName", "Basic Accounting");
        // Setup may queue other activity starts. The loop that follows drains every queued start,
        // so the later getNextStartedActivity call sees only the one the dialog entry launches.
        LessonsDetailListAct act = Robolectric.buildActivity(LessonsDetailListAct.class, intent).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;

        UserTour.tap(act.findViewById(R.id.iv_khrw));
        CourseWareDialog dialog = (CourseWareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The group option must be VISIBLE, not merely present in the dialog's layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.group_tv).getVisibility());
        UserTour.tap(UserTour.byText(dialog.getWindow().getDecorView(), "资源库")); // the entry says what it opens
        Intent bank = shadowOf(app).getNextStartedActivity();
        assertEquals(ResourceAndActionBankAct.class.getName(), bank.getComponent().getClassName());
        assertEquals("1", bank.getStringExtra("bankType"));
        assertEquals("311", bank.getStringExtra("cwareID"));
        assertEquals("301", bank.getStringExtra("courseID"));
    }
}
