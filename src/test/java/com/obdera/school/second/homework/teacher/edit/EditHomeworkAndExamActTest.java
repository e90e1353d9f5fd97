/*
 * Opens a teacher's homework from the chapter list and exercises the edit screen: statistics,
 * save, question swap, publishing and picture options. openFromList is the shared path: it waits
 * for chapters, opens the first chapter and taps its first homework. It then builds the edit
 * activity from the started Intent. Tests change the stored homework 1101 before opening it, so
 * the screen loads the changed state. Publishing goes on to SendAssignmentActivity and is checked
 * through the same stored map.
 */
package com.obdera.school.second.homework.teacher.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.second.homework.teacher.h5.HomeworkStatisticActivity;
import com.obdera.school.second.homework.teacher.list.TeacherHomeworkAct;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.server.StandIn;

/** Editing and publishing homework: a draft opens from the list with its questions, is saved, then sent to the class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class EditHomeworkAndExamActTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setSchoolId("10");
        // The class id matches the classID in the classList written below. This lets the send
        // screen find the homework's class among the teacher's classes.
        PageExtra.setClassId("201");
        // the course hub keeps the teacher's classes here
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** Taps the first homework of the teacher's list and opens the screen it starts. */
    private static EditHomeworkAndExamAct openFromList() {
        TeacherHomeworkAct homework = Robolectric.buildActivity(TeacherHomeworkAct.class).setup().get();
        RecyclerView chapters = homework.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() > 0, 10000));
        // The short settle lets the list lay out its rows so that UserTour can tap them.
        StandInServer.settle(300);
        UserTour.tap(chapters.getChildAt(0).findViewById(R.id.title_layout));   // opens the chapter
        // The chapter must be opened first, because its list_homework rows exist only after the
        // title tap.
        UserTour.tap(((ViewGroup) chapters.getChildAt(0).findViewById(R.id.list_homework)).getChildAt(0));
        // The edit screen is built from the Intent the list started, so it receives exactly the
        // extras the list sends.
        return Robolectric.buildActivity(EditHomeworkAndExamAct.class, shadowOf(homework).getNextStartedActivity()).setup().get();
    }

    /** Homework under way (flag 1) shows its statistics button, which opens the statistics page on that homework. */
    @Test
    public void runningHomeworkOpensItsStatistics() {
        // The flag is changed in the store before the screen opens, so the screen sees a homework
        // under way when it loads.
        StandIn.data.find("homework", "1101").put("flag", 1);
        EditHomeworkAndExamAct edit = openFromList();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.statistics_tv).getVisibility());
        edit.findViewById(R.id.statistics_tv).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        HomeworkStatisticActivity page = Robolectric.buildActivity(HomeworkStatisticActivity.class, open).setup().get();
        // ShadowWebView records the URL last passed to loadUrl, and that URL must name homework
        // 1101.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_check)).getLastLoadedUrl();
        assertTrue(url, url.contains("1101"));
    }

    @Test
    public void draftIsEditedSavedAndPublished() {
        // This is the stored row itself. The same map is read again at the end, after publishing
        // has changed it.
        Map<String, Object> draft = StandIn.data.find("homework", "1101");
        draft.put("isIssue", 0);
        EditHomeworkAndExamAct edit = openFromList();
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() >= 3, 10000));
        // The question request must name both the homework and the class, taken from what the list
        // passed on.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getHwQuestions") && c.contains("workID=1101") && c.contains("classID=201")));
        // The decor view's width is the window width, so this checks that the question list is not
        // squeezed.
        assertEquals("the paper fills the width", edit.getWindow().getDecorView().getWidth(), questions.getWidth());
        assertTrue("a question is a row, not the whole list", questions.getChildAt(0).getHeight() < questions.getHeight());
        edit.findViewById(R.id.save_tv).performClick();
        // Saving is confirmed by the saveHwQues request reaching the server, not by anything shown
        // on screen.
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("saveHwQues", 10000));
        UserTour.tap(questions.getChildAt(0).findViewById(R.id.question_change));   // 换题, then its confirm
        // The swap asks for confirmation in a dialog, and the tap goes to the dialog's button
        // labelled 换题.
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "换题"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(questions.getChildAt(0), "Opening balances") != null, 10000)); // the bank's next question in its place
        UserTour.tap(edit.findViewById(R.id.send_tv));
        Intent send = shadowOf(edit).getNextStartedActivity();
        // The send screen gets the homework through the workID extra.
        assertEquals("1101", send.getStringExtra("workID"));

        SendAssignmentActivity publish = Robolectric.buildActivity(SendAssignmentActivity.class, send).setup().get();
        // A tag of "1" marks a ticked class row.
        assertEquals("the homework's class comes ticked", "1", ((ViewGroup) publish.findViewById(R.id.ll_class_list)).getChildAt(0).getTag());
        assertEquals("and, the course's only class, 全选 with it", "1", publish.findViewById(R.id.tv_all_check).getTag());
        UserTour.tap(publish.findViewById(R.id.tv_send));   // 发布
        ConfirmDialog2 confirm = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        // Publishing waits for the ConfirmDialog2 button. Without this click no issue request
        // would be sent.
        confirm.getViews().confirmButton.performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(publish::isFinishing, 10000));
        assertEquals(1, draft.get("isIssue"));
        // The end time shown has no seconds, so ":00" is appended to match the stored closeDate.
        assertEquals(((android.widget.TextView) publish.findViewById(R.id.tv_end_time)).getText() + ":00", draft.get("closeDate")); // its times as sent
        // The class list is sent as comma-terminated ids, so a single class appears as "201,".
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("issueHomeWorkGB") && c.contains("classIDStr=201,")));
    }

    /** A published homework whose question was swapped (换题) is saved when 保存 is tapped. */
    @Test
    public void swappedQuestionIsSaved() {
        EditHomeworkAndExamAct edit = openFromList();
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() >= 3, 10000));
        UserTour.tap(questions.getChildAt(0).findViewById(R.id.question_change));
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "换题"));
        // The swapped question's text must replace row 0's content before saving, so the save
        // carries the swap.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(questions.getChildAt(0), "Opening balances") != null, 10000));
        edit.findViewById(R.id.save_tv).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("saveHwQues", 10000));
    }

    /** An option drawn as a picture whose source is single-quoted (<img src='...'>) shows as that picture on the paper's row. */
    @Test
    public void pictureOptionWithSingleQuotedSource() {
        EditHomeworkAndExamAct edit = openFromList();
        RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() >= 3, 10000));
        // A detached LinearLayout receives the option view, so the check does not depend on which
        // rows the list has drawn.
        LinearLayout options = new LinearLayout(edit);
        ((HomeworkQuestionAdapter<?>) questions.getAdapter()).addOptionView(options, "A", "<img src='http://127.0.0.1/cash.png'>", 0);
        // Index 0 is the option view just added, and its image view must be visible for a
        // single-quoted src.
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.option_image).getVisibility());
    }
}
