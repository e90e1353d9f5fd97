/*
 * One Robolectric test follows the paperless mock exam for user 2001. It loads ExamPaperActivity's
 * courseware list and taps the mock-exam row. Then it builds the ExamWebActivity that was started
 * from the recorded intent, checks the URL it loaded, and taps back to make sure the screen
 * finishes.
 */
package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.CwareForExam;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paperless mock exam (NoPaperPluger -> ExamPaperActivity -> ExamWebActivity) for student1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamPaperActivityTest {
    /**
     * Starts the server and sets user id 2001, which the loaded URL has to carry.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void mockExamCoursewareOpensSignedWebExam() {
        // The list is filled by the server reply, so its adapter is waited for rather than read at
        // once.
        ExamPaperActivity list = Robolectric.buildActivity(ExamPaperActivity.class).setup().get();
        ListView view = list.findViewById(R.id.xlv_course_list);
        // More than one row means more than the header has arrived.
        assertTrue(StandInServer.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 1, 8000));
        assertEquals(2, view.getAdapter().getCount());   // the header and the one mock-exam courseware; the lectures are left out
        assertEquals("Accounting mock exam", ((CwareForExam) view.getAdapter().getItem(1)).getCwShowName());
        TextView history = list.findViewById(R.id.bar_right);
        assertNotNull("the history button shows its picture", history.getCompoundDrawables()[0]);
        UserTour.tapRow(view, "Accounting mock exam");
        // Robolectric only records the started intent, so the web screen is built by hand from it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExamWebActivity.class.getName(), next.getComponent().getClassName());
        ExamWebActivity web = Robolectric.buildActivity(ExamWebActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.exam_web_webview)).getLastLoadedUrl();
        // Each query part is matched with its separators so that, for example, userID=20010 would
        // not pass.
        assertTrue(url, url.contains("loginExam.shtm?userID=2001&") && url.contains("&eduSubjectID=149&") && url.contains("&pkey="));
        // The regex keeps the two digits after the date and its plain or %20-encoded space in
        // &time=, and they must equal the current hour in 24-hour form; in 12-hour form an
        // afternoon hour would not match.
        assertEquals(url, new java.text.SimpleDateFormat("HH").format(new java.util.Date()), url.replaceAll(".*&time=[0-9-]+(%20| )(\\d\\d):.*", "$2")); // 24-hour time
        UserTour.tap(web.findViewById(R.id.bar_left));   // 返回
        // Back only asks the activity to finish, so isFinishing is checked instead of a destroyed
        // state.
        assertTrue(web.isFinishing());
    }
}
