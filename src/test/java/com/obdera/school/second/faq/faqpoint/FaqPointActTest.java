package com.obdera.school.second.faq.faqpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.faq.ui.FaqAskPortraitActivity;
import com.obdera.school.faq.ui.FaqCategoryActivity;
import com.obdera.school.faq.ui.FaqCourseActivity;
import com.obdera.school.faq.ui.SelectChapterActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.faq.faqboard.FaqBoardNewAct;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Asking by knowledge point: course, then the 知识点 category, then a question with text and a picture, which shows on the board. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqPointActTest {
    @Before
    public void start() throws Exception {
        // Set before any activity is built, because every screen in these tests is built inside
        // the test body.
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        // JUnit runs this even when a test fails, so the server started in start is stopped after
        // each test.
        StandInServer.stop();
    }

    /** Waits for the list's first row (after the pull header), taps it and returns the screen it opens. */
    private static Intent tapFirst(Activity screen) {
        return tap(screen, 1);
    }

    /** Waits for the list's rows, taps the row at the position (1 is the first, after the pull header) and returns the screen it opens. */
    private static Intent tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.faq_course_grid);
        // The count must exceed the position because row 0 is the pull header. Tapping position 1
        // therefore needs at least two rows. A timeout fails the test with the recorded server
        // calls as its message.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000));
        // The view argument is null: only the position is passed to the list's item-click
        // listener.
        list.performItemClick(null, position, 0);
        // These list screens open the next page with startActivityForResult, so the intent is read
        // from the for-result queue.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void questionWithTextAndPictureShowsOnTheBoard() throws Exception {
        Intent toCategories = tapFirst(Robolectric.buildActivity(FaqCourseActivity.class).setup().get());
        Intent toPoint = tapFirst(Robolectric.buildActivity(FaqCategoryActivity.class, toCategories).setup().get());
        assertEquals(FaqPointAct.class.getName(), toPoint.getComponent().getClassName());
        FaqPointAct ask = Robolectric.buildActivity(FaqPointAct.class, toPoint).setup().get();
        // The point page loads its chapters and points on its own, so the picker is only usable
        // once a point is selected.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> ask.pointList.getSelectedPoint() != null, 10000));
        StandInServer.settle(300);
        // A zero height here means the picker was never laid out, even if it has data.
        assertTrue("the chapter and point picker is drawn", ask.pointList.isShown() && ask.pointList.getHeight() > 0);
        ask.faqTitle.setText("Cash or bank?");
        ask.faqContent.setText("Where does petty cash go?");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8 by 8 PNG is written so that the picture path the page reads points to a
            // decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ask.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
        ask.findViewById(R.id.bar_right).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));

        // Filtering by the typed title and expecting exactly one row also catches a double submit.
        List<Map<String, Object>> asked = StandIn.data.rows("faq", Collections.singletonMap("title", "Cash or bank?"));
        assertEquals(1, asked.size());
        // The content must begin with the typed text and be followed by an img tag naming
        // upload.png. The escaped question mark matches the literal one typed.
        assertTrue(String.valueOf(asked.get(0).get("content")), String.valueOf(asked.get(0).get("content")).matches("Where does petty cash go\\?<img .*upload\\.png.*"));
        // The comparison is with the string "11", so a number stored in pointNum would fail it.
        assertEquals("11", asked.get(0).get("pointNum"));
        RecyclerView board = Robolectric.buildActivity(FaqBoardNewAct.class).setup().get().findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> board.getAdapter().getItemCount() == 2, 10000));
    }

    /** Another category goes to the chapter page; the chapter picked there titles the question, which is sent to the board. */
    @Test
    public void otherCategoryAsksByChapter() {
        ModelApplication.lastNotice = null; // sent with the chapter page's own fields, wherever the board was opened from
        Intent toCategories = tapFirst(Robolectric.buildActivity(FaqCourseActivity.class).setup().get());
        // Position 2 is the second category row, which leads to the chapter page instead of the
        // point page.
        Intent toChapter = tap(Robolectric.buildActivity(FaqCategoryActivity.class, toCategories).setup().get(), 2);
        assertEquals(SelectChapterActivity.class.getName(), toChapter.getComponent().getClassName());
        SelectChapterActivity chapter = Robolectric.buildActivity(SelectChapterActivity.class, toChapter).setup().get();
        View field = chapter.findViewById(R.id.et_chapter);
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("getChapter.shtm", 10000));
        StandInServer.settle(1000); // the chapters arrive through Volley on the main looper
        field.performClick();
        // The chapter list lives in a PopupWindow opened by the field's click, not in the
        // activity's own views.
        ListView chapters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chapter_list);
        chapters.performItemClick(null, 0, 0);
        UserTour.tap(chapter.findViewById(R.id.bt_next));   // 下一步, as drawn
        // The chapter page also starts the ask screen for a result.
        Intent toAsk = shadowOf(chapter).getNextStartedActivityForResult().intent;
        assertEquals("Chapter 1 Accounts", toAsk.getStringExtra("qNoName"));

        FaqAskPortraitActivity ask = Robolectric.buildActivity(FaqAskPortraitActivity.class, toAsk).setup().get();
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("How are accounts numbered?");
        ask.findViewById(R.id.bar_right).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));
        // Index 1 is the second faq row in the store, which this ask is expected to have added.
        Map<String, Object> asked = StandIn.data.rows("faq").get(1);
        assertEquals("1", asked.get("categoryID"));
        // Only the end of the title is checked; whatever the ask screen puts before the chapter
        // name is not fixed here.
        assertTrue(String.valueOf(asked.get("title")), String.valueOf(asked.get("title")).endsWith("Chapter 1 Accounts"));
    }
}
