/*
 * Drives the ask page the way the exam screen opens it for one exercise, then checks what reaches
 * StandInServer's data. askFromExercise captures the Intent that ExamPaperUtils.openFaqForQuestion
 * starts and builds the page from it. pickPicture writes a small PNG and feeds it back as a
 * gallery result. Each test types text and/or adds a picture, taps the send button, and then polls
 * until the page finishes or a toast appears.
 */
package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obdera.school.R;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Asking from an exercise: the exam screen's ask button opens the page, the voice button follows the server, text and a picture are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqAskLandscapeNewActivityTest {
    @Before
    public void start() throws Exception {
        // Each test starts the server here and stops it in stop(), so rows and recorded calls
        // never carry over between tests.
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void exerciseQuestionWithPictureIsSent() throws Exception {
        FaqAskLandscapeNewActivity ask = askFromExercise();
        View voice = ask.findViewById(R.id.faq_ask_voice_button);
        // Polls for up to 10000 ms until the page has asked for getVoiceInfo and then shown the
        // voice button.
        assertTrue(StandInServer.waitFor(() -> voice.getVisibility() == View.VISIBLE && StandIn.calls().toString().contains("getVoiceInfo"), 10000));

        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("Why not capital?");
        pickPicture(ask);
        ask.findViewById(R.id.bar_right).performClick();
        // If the page never finishes, the failure message is the server's call log, which shows
        // which request was missing.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));

        List<Map<String, Object>> faqs = StandIn.data.rows("faq");
        // Two rows are expected: the one question the server starts with and the one just sent,
        // which the test reads at index 1.
        assertEquals(2, faqs.size());
        Map<String, Object> asked = faqs.get(1);
        assertEquals("601", asked.get("qNo"));
        // Expects the typed text followed directly by an img tag naming upload.png, the server's
        // name for the file, not the local working.png; the regex escapes the question mark and
        // the dots.
        assertTrue(String.valueOf(asked.get("content")), String.valueOf(asked.get("content")).matches("Why not capital\\?<img .*upload\\.png.*"));
        // 301 is the courseId from the PointTestInfo JSON in askFromExercise.
        assertEquals("301", asked.get("courseID"));
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
    }

    /** A picture alone, with no text, is a question enough to send. */
    @Test
    public void pictureAloneIsSent() throws Exception {
        FaqAskLandscapeNewActivity ask = askFromExercise();
        pickPicture(ask);
        ask.findViewById(R.id.bar_right).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));
        List<Map<String, Object>> faqs = StandIn.data.rows("faq");
        assertTrue(String.valueOf(faqs), String.valueOf(faqs.get(faqs.size() - 1).get("content")).matches("<img .*upload\\.png.*"));
    }

    /** The connection drops before 发送: the failure is told and the page stays open with the typed question, not closed as if it were sent. */
    @Test
    public void failedQuestionStaysOnThePage() throws Exception {
        FaqAskLandscapeNewActivity ask = askFromExercise();
        // Waiting for the startup getVoiceInfo call first means the failure comes from the send,
        // not from the page's first request.
        assertTrue(StandInServer.waitForCall("getVoiceInfo", 10000));
        EditText content = ask.findViewById(R.id.faq_ask_content);
        content.setText("Why not capital?");
        StandIn.stop(); // the server can no longer be reached
        ask.findViewById(R.id.bar_right).performClick();
        // Polls for the failure toast; if it never comes, the message shows the latest toast text.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), StandInServer.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ask.isFinishing());
        // The typed text is still in the field after the failed send.
        assertEquals("Why not capital?", content.getText().toString());
    }

    /** The exam screen's ask button on exercise 601 of course 301: the ask page it opens. */
    private static FaqAskLandscapeNewActivity askFromExercise() {
        // A bare Activity acts as the caller so that its shadow can hand over the Intent that
        // openFaqForQuestion starts.
        Activity exam = Robolectric.buildActivity(Activity.class).setup().get();
        HomeworkQuestion exercise = new HomeworkQuestion();
        exercise.setQuestionId("601");
        exercise.setQNoName("Which account records cash?");
        ExamPaperUtils.openFaqForQuestion(exam, exercise, new Gson().fromJson("{\"courseId\":\"301\"}", PointTestInfo.class));
        // getNextStartedActivity removes that Intent, and setup() takes the page through create,
        // start and resume.
        return Robolectric.buildActivity(FaqAskLandscapeNewActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
    }

    /** A small picture chosen in the gallery, handed back to the ask page. */
    private static void pickPicture(FaqAskLandscapeNewActivity ask) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "working.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 ARGB bitmap saved as PNG; PNG is lossless, so the quality argument 100 has no
            // effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 2 with RESULT_OK and the file's URI as data.
        ask.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
    }
}
