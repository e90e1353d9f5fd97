package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Teacher Q&A: the list with its banner, answering a question with text and a picture, and one student's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqTeaActivityTest {
    private FaqTeaActivity list;
    private ListView rows;

    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("1001");
        Map<String, Object> other = new HashMap<>();
        other.put("faqID", "902");
        other.put("id", "902");
        other.put("title", "Is a bank loan a liability?");
        other.put("content", "Is a bank loan a liability?");
        other.put("userID", "2002");
        other.put("userName", "Sun Hao");
        other.put("isAnswer", "1");
        StandIn.data.add("faq", other);
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"},{\"classID\":\"202\",\"className\":\"Accounting 2402\"}]"); // as the lesson screen keeps them
        // as the course hub's 答疑 tab (TeaCoursePopupWindow) opens it
        Intent open = new Intent().putExtra("cwName", "Basic Accounting").putExtra("cwID", "321").putExtra("cwareID", "311");
        list = Robolectric.buildActivity(FaqTeaActivity.class, open.setClass(RuntimeEnvironment.getApplication(), FaqTeaActivity.class)).setup().get();
        rows = list.findViewById(R.id.listview);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> rows.getAdapter() != null && rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 10000));
        StandInServer.settle(300);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void answerWithPictureIsSaved() throws Exception {
        assertEquals("共有2条问题，其中1条未回答", ((TextView) list.findViewById(R.id.tv_desc_list)).getText().toString().replace(" ", "")); // the format pads the counts ("%2s")
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getTeacherFaqList") && c.contains("cwareID=311") && c.contains("startIndex=1")));
        UserTour.tapRow(rows, "What is a ledger?");
        FaqTeaDetailActivity detail = UserTour.next(list);
        RecyclerView thread = detail.findViewById(R.id.lv_faq_tea_detail);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0, 10000));

        assertEquals("the thread fills the width", detail.getWindow().getDecorView().getWidth(), thread.getWidth());
        UserTour.tap(detail.findViewById(R.id.btn_faqtea_answer));
        ((EditText) detail.answerPopup.getContentView().findViewById(R.id.et_faqpup_answer)).setText("A ledger holds the accounts.");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ledger.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        detail.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
        UserTour.tap(detail.answerPopup.getContentView().findViewById(R.id.tv_faqpup_sure));   // 确定, as drawn
        Map<String, Object> faq = StandIn.data.find("faq", "901");
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "1".equals(faq.get("isAnswer")) && !detail.answerPopup.isShowing(), 10000));
        assertTrue(String.valueOf(faq.get("answer")), String.valueOf(faq.get("answer")).matches("A ledger holds the accounts\\.<img .*upload\\.png.*"));
    }

    /** An answer takes five pictures at most: with the fifth added from the gallery, the add button goes. */
    @Test
    public void answerTakesFivePicturesAtMost() throws Exception {
        UserTour.tapRow(rows, "What is a ledger?");
        FaqTeaDetailActivity detail = UserTour.next(list);
        RecyclerView thread = detail.findViewById(R.id.lv_faq_tea_detail);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0, 10000));
        UserTour.tap(detail.findViewById(R.id.btn_faqtea_answer));
        View add = detail.answerPopup.getContentView().findViewById(R.id.add_btn);
        for (int i = 1; i <= 5; i++) {
            assertEquals("before picture " + i, View.VISIBLE, add.getVisibility());
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ledger" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            detail.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
        }
        assertEquals(View.GONE, add.getVisibility());
    }

    /** A load-more lost to the network is not counted: back on the list, the teacher is shown the questions from the first on. */
    @Test
    public void loadMoreLostToTheNetworkIsNotCounted() {
        ActivityController<FaqTeaActivity> screen = Robolectric.buildActivity(FaqTeaActivity.class, list.getIntent()).setup();
        ListView shown = screen.get().findViewById(R.id.listview);
        assertTrue(StandInServer.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 4, 10000)); // two questions, the header and 查看更多
        StandIn.stop(); // the network fails
        UserTour.swipeUp(shown); // on to the list's end, which asks for more
        assertTrue(StandInServer.waitFor(() -> com.obdera.frame.extra.LoadingDialog.dialog == null, 8000));
        StandIn.start(); // the network is back, with the one question the stand-in starts with
        screen.pause().resume(); // the teacher comes back to the list
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(shown, "What is a ledger?") != null, 10000));
    }

    /** A question's voice still playing when its screen is paused (the player let go) is ended with the screen without a crash. */
    @Test
    public void voicePlayingWhenTheQuestionScreenIsLeftEndsWithIt() {
        String voice = "http://127.0.0.1/voice/901.amr";
        StandIn.data.find("faq", "901").put("armPath", voice);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
        UserTour.tapRow(rows, "What is a ledger?");
        ActivityController<FaqTeaDetailActivity> detail = Robolectric.buildActivity(FaqTeaDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView thread = detail.get().findViewById(R.id.lv_faq_tea_detail);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> thread.findViewById(R.id.ask_audio) != null && thread.findViewById(R.id.ask_audio).isShown(), 10000));
        UserTour.tap(thread.findViewById(R.id.ask_audio));
        android.media.MediaPlayer player = detail.get().adapter.getPlayer();
        assertTrue(player.isPlaying());
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player refuses calls once released
        detail.pause().stop().destroy();
    }

    @Test
    public void studentHistoryListsOnlyTheirQuestions() {
        UserTour.tap(UserTour.byText(rows, "Zhao Min"));   // the asker's name on the row
        Intent person = shadowOf(list).getNextStartedActivity();
        FaqTeaPersonActivity history = Robolectric.buildActivity(FaqTeaPersonActivity.class, person).setup().get();
        TextView count = history.findViewById(R.id.tv_faqteaperson_num);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> count.getText().toString().contains("1个问题"), 10000));
        assertEquals("Zhao Min的提问详情", ((TextView) history.findViewById(R.id.titlebarTextView)).getText().toString());
    }

    @Test
    public void classFilterListsOnlyThatClassesQuestions() {
        TextView count = list.findViewById(R.id.tv_desc_list);
        pickClass("Accounting 2402");   // no students
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 0
                && "共有0条问题，其中0条未回答".equals(count.getText().toString().replace(" ", "")), 10000));
        View tabs = list.findViewById(R.id.linear_bottom); // the empty notice takes the list's room; the course tabs stay at the bottom
        assertEquals(((View) tabs.getParent()).getHeight(), tabs.getBottom());
        pickClass("Accounting 2401");
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(rows, "Zhao Min") != null
                && "共有2条问题，其中1条未回答".equals(count.getText().toString().replace(" ", "")), 10000));
    }

    /** 班级 tapped again while its dropdown shows closes it. */
    @Test
    public void classLabelClosesItsDropdown() {
        UserTour.tap(list.findViewById(R.id.class_tv));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        UserTour.tap(list.findViewById(R.id.class_tv));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** Before a lesson screen has kept the teacher's classes, 班级 still opens its dropdown. */
    @Test
    public void classDropdownOpensBeforeClassesAreKept() {
        AppPreferences.getInstance().writeString("classList", "");   // a fresh install
        FaqTeaActivity fresh = Robolectric.buildActivity(FaqTeaActivity.class, list.getIntent()).setup().get();
        UserTour.tap(fresh.findViewById(R.id.class_tv));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 班级, then the class's row in the drawn dropdown. */
    private void pickClass(String name) {
        UserTour.tap(list.findViewById(R.id.class_tv));
        View row = UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        UserTour.tap(row);
    }
}
