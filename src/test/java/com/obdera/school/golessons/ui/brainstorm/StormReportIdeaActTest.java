/*
 * Exercises StormReportIdeaAct from the student side. Covered are posting an idea, refusal of a
 * second post within 30 s, reload of a posted idea, and failure when the server stops mid-send. A
 * post with a picture must go to the preparation named in the intent rather than the one stored in
 * AppPreferences. A classroom message that ends the brainstorm must move the student on to
 * StormStudentSortAct. Every test starts StandInServer, seeds the "action" row and signs in
 * student 2001. It then reads the outcome from toasts, LoadingDialog and the "actanswer" table.
 */
package com.obdera.school.golessons.ui.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.google.gson.Gson;
import com.litao.android.lib.d.b_2;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Brainstorm: a student posts an idea, the server keeps it and gives it back when the page opens again; a second post within 30 s is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StormReportIdeaActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    /**
     * Types the idea, taps bar_right and confirms. It relies on the bar_right tap having just
     * created a ConfirmDialog2; otherwise the cast fails.
     */
    private static void post(StormReportIdeaAct act, String idea) {
        ((EditText) act.findViewById(R.id.tv_student_idea)).setText(idea);
        act.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
    }

    @Test
    public void ideaIsPostedOnceIn30Seconds() {
        StandInServer.start();
        // The action row is built with a plain HashMap holding only id and theme; the other tests
        // build the same row with map().
        Map<String, Object> storm = new HashMap<>();
        storm.put("id", "452");
        storm.put("theme", "Ways to track cash");
        StandIn.data.add("action", storm);
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001"); // student1 signed in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormReportIdeaAct.class) // as startWithPrepare builds it
                .putExtra("prepareID", "401").putExtra("actionId", "452").putExtra("brainstormID", "452");
        StormReportIdeaAct act = Robolectric.buildActivity(StormReportIdeaAct.class, intent).setup().get();
        // Gives the page's start-up requests 500 ms before the first post.
        StandInServer.settle(500);
        post(act, "Keep a cash book");
        // The success toast appears only after the server answers, so it is polled for up to 8000
        // ms.
        assertTrue(StandInServer.waitFor(() -> "提交成功，您可重新编辑或者等待活动结束".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(StandIn.data.rows("actanswer").stream().anyMatch(r -> "Keep a cash book".equals(r.get("answer"))));

        // The second post follows straight after the first, well inside 30 s.
        post(act, "Another idea");
        StandInServer.settle(200);
        // The refusal toast is matched by its prefix, so only its opening words are fixed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能频繁提交"));
        // The further 500 ms leaves time for any send to land in the table before noneMatch checks
        // that "Another idea" never arrived.
        StandInServer.settle(500);
        assertTrue(StandIn.data.rows("actanswer").stream().noneMatch(r -> "Another idea".equals(r.get("answer"))));

        StormReportIdeaAct again = Robolectric.buildActivity(StormReportIdeaAct.class, intent).setup().get(); // back on the page: the idea posted
        // contentEquals is used because the EditText returns an Editable, not a String.
        assertTrue(StandInServer.waitFor(() -> "Keep a cash book".contentEquals(((EditText) again.findViewById(R.id.tv_student_idea)).getText()), 8000));
    }

    /** A post lost to the network closes the 提交中 dialog and says it failed. */
    @Test
    public void ideaLostToTheNetworkSaysSo() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "452", "theme", "Ways to track cash"));
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormReportIdeaAct.class)
                .putExtra("prepareID", "401").putExtra("actionId", "452").putExtra("brainstormID", "452");
        StormReportIdeaAct act = Robolectric.buildActivity(StormReportIdeaAct.class, intent).setup().get();
        StandInServer.settle(500);
        StandIn.stop(); // the network fails while the idea is sent
        post(act, "Keep a cash book");
        // LoadingDialog.dialog is a static field; once it is null, the 提交中 wait has been closed.
        assertTrue(StandInServer.waitFor(() -> LoadingDialog.dialog == null, 8000));
        // The failure toast text must match exactly.
        assertEquals("提交失败, 请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Opened from a preparation while another lesson is in class, an idea with a picture goes to the preparation it was opened from. */
    @Test
    public void ideaWithAPictureGoesToItsPreparation() throws Exception {
        StandInServer.start();
        StandIn.data.add("action", map("id", "453", "theme", "Ways to cut costs"));
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        // The stored 402 differs from the intent's 401, so the check below shows which of the two
        // the post uses.
        AppPreferences.getInstance().writeString("xjbk_prepareID", "402"); // the lesson in class
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormReportIdeaAct.class)
                .putExtra("prepareID", "401").putExtra("actionId", "453").putExtra("brainstormID", "453");
        StormReportIdeaAct act = Robolectric.buildActivity(StormReportIdeaAct.class, intent).setup().get();
        StandInServer.settle(500);
        // An 8x8 PNG is written into the cache directory to serve as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // onActivityResult is called directly with resultCode 2000 and the file path wrapped in a
        // b_2 under "PhotoEntry".
        act.onActivityResult(0, 2000, new Intent().putExtra("PhotoEntry", new b_2(picture.getPath()))); // the picker's answer
        post(act, "Share one printer");
        // Allows 10000 ms here, longer than the other posts.
        assertTrue(StandInServer.waitFor(() -> "提交成功，您可重新编辑或者等待活动结束".equals(ShadowToast.getTextOfLatestToast()), 10000));
        List<Map<String, Object>> sent = StandIn.data.rows("actanswer");
        // The answer starts with the typed text followed directly by "<img", so the picture is
        // sent inside the answer's markup after the text.
        assertTrue(String.valueOf(sent.get(0).get("answer")).startsWith("Share one printer<img"));
        // prepareId2 is 401, taken from the intent, not the 402 in AppPreferences.
        assertEquals("401", sent.get(0).get("prepareId2"));
        AppPreferences.getInstance().removeKey("xjbk_prepareID");
    }

    /** A student who posted earlier reopens the page; when the teacher ends the brainstorm, the student goes on to rank the ideas. */
    @Test
    public void studentWhoPostedEarlierRanksWhenItEnds() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "452", "theme", "Ways to track cash"));
        StandIn.data.add("actanswer", map("actionId", "452", "userID", "2001", "answer", "Keep a cash book")); // posted in an earlier visit
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormReportIdeaAct.class)
                .putExtra("prepareID", "401").putExtra("actionId", "452").putExtra("brainstormID", "452");
        StormReportIdeaAct act = Robolectric.buildActivity(StormReportIdeaAct.class, intent).setup().get();
        // The earlier post is loaded back into the field, and the test waits for that before
        // sending the end message.
        assertTrue(StandInServer.waitFor(() -> "Keep a cash book".contentEquals(((EditText) act.findViewById(R.id.tv_student_idea)).getText()), 8000));
        // the end of the brainstorm, as WebSocketServer hands the classroom message on
        EventPoster.post(new Gson().fromJson("{\"cmd\":\"udm\",\"content\":\"{\\\"type\\\":\\\"activity_state\\\",\\\"detailID\\\":\\\"452\\\",\\\"state\\\":\\\"2\\\"}\"}", GroupMsg.class));
        // The message's content sets state 2 for detailID 452. The started activity is checked at
        // once, with no wait, right after EventPoster.post returns.
        assertEquals(StormStudentSortAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
