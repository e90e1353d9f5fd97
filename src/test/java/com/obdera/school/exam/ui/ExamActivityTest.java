/*
 * Robolectric tests that drive ExamActivity in homework mode. One test serializes a draft for
 * homework 1101 under the app's files directory, opens the activity with that homework's extras
 * and hands the paper in, then waits for the server to receive the answers. The other two tests
 * use result(), which passes four questions in the intent, and check three things: the page the
 * activity opens on, the favourite label, and that a typed answer is still stored under its
 * question after a swipe. Every test runs between StandInServer.start and stop, with user id 2001
 * set.
 */
package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import standin.server.StandIn;

/** ExamActivity in homework mode (cmd 1025, from homework), as the question list's buttons open it for student1 and homework 1101. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamActivityTest {
    /**
     * Runs before each test; the favourite row inserted in the composite test uses the same user
     * id 2001.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    /**
     * Pairs with the start in setUp, so each test begins on a server it started itself.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Homework 1101 resumed from its draft (question 601 answered A, as saveState keeps it) and handed in: the answers reach the server. */
    @Test
    public void resumedHomeworkIsHandedIn() throws Exception {
        // Question 601 is top-level (parent "0"), single type 1, worth 1 point, with right answer
        // A; its four options are added below.
        HomeworkQuestion cash = new HomeworkQuestion();   // as WorkDetailRequest reads homework 1101's first question
        cash.setQuestionId("601");
        cash.setParentId("0");
        cash.setQuesType(1);
        cash.setQuesViewType("1");
        cash.setContent("Which account records cash?");
        cash.setRightAnswer("A");
        cash.setScore(1);
        ArrayList<QuestionOption2> options = new ArrayList<>();
        String[] values = {"Cash", "Sales", "Capital", "Loans"};
        // Option values come from the index: i=0 gives 'A'+0 = "A" for Cash and i=3 gives "D" for
        // Loans, while sequence counts from 1.
        for (int i = 0; i < values.length; i++) {
            QuestionOption2 option = new QuestionOption2();
            option.setQuestionId(601);
            option.setQuesOption(values[i]);
            option.setQuesValue(String.valueOf((char) ('A' + i)));
            option.setSequence(i + 1);
            options.add(option);
        }
        cash.setOptions(options);
        ChapterTask task = new ChapterTask();
        task.setSiteCourseId("301");
        task.setCourseId("301");
        task.setChapterId("1");
        task.setChapterName("Chapter 1 Accounts");
        task.setCacheKey("work1101");
        // Maps question 601 to option index 0, which is "Cash", the A answer the Javadoc calls the
        // saved choice.
        HashMap<String, ArrayList<Integer>> chosen = new HashMap<>();
        chosen.put("601", new ArrayList<>(Arrays.asList(0)));
        // mkdirs is needed because nothing creates the "1" folder, and FileOutputStream throws
        // FileNotFoundException when the parent directory is missing.
        File draft = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1/-1101");   // partID 1, no cwId, workID 1101
        draft.getParentFile().mkdirs();
        // Seven objects go into the draft in a fixed order: the chosen indices, an empty text map,
        // the Integers 0 and 40, the one-question list, the task and an empty score map. An
        // ObjectInputStream can only read them back in that same order and with those types.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(draft))) {
            out.writeObject(chosen);
            out.writeObject(new HashMap<String, String>());
            out.writeObject(0);
            out.writeObject(40);
            out.writeObject(new ArrayList<>(Arrays.asList(cash)));
            out.writeObject(task);
            out.writeObject(new HashMap<String, Float>());
        }
        // workID 1101 and partID 1 match the draft's path parts, and isCache true goes with the
        // resumed draft.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class).putExtra("cmd", 1025).putExtra("from", "homework")
                .putExtra("workID", "1101").putExtra("partID", "1").putExtra("cwareID", "311").putExtra("cwName", "Basic Accounting")
                .putExtra("siteCourseID", "301").putExtra("isCache", true);
        // setup() takes the activity through create, start and resume before the pager is looked
        // up.
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Polls for up to 10 seconds until the pager holds exactly one page, the single question
        // from the draft.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a second on the question, past the double-tap guard
        activity.findViewById(R.id.bar_right).performClick();   // 交卷 (the bar button, drawn without words)
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();   // 请确认是否交卷
        // On failure the message lists every call the server recorded, which shows what was sent
        // instead.
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("saveHomeWorkQuestion", 10000));
    }

    /**
     * Sets only id, parent, type and content; parent "0" marks a top-level question, and any other
     * value names its composite.
     */
    private static HomeworkQuestion question(String id, String parentId, int type, String content) {
        HomeworkQuestion q = new HomeworkQuestion();
        q.setQuestionId(id);
        q.setParentId(parentId);
        q.setQuesType(type);
        q.setContent(content);
        return q;
    }

    /** A homework's result as QuestionListHelper opens it on the question tapped in its answer card: composite (type 5) 710's parts 711 and 712, then 713. */
    private static ExamActivity result(String questionId) {
        // Three top-level questions and two parts: 710 is a composite (type 5) whose parts are 711
        // and 712, and 713 stands alone.
        ArrayList<HomeworkQuestion> questions = new ArrayList<>(Arrays.asList(question("710", "0", 5, "Read the ledger."),
                question("711", "710", 1, "Which side is debit?"), question("712", "710", 1, "Which side is credit?"), question("713", "0", 1, "Which account records cash?")));
        // cmd 1 with the question list as a serializable extra; questionId selects which page the
        // pager starts on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class).putExtra("cmd", 1).putExtra("from", "homework")
                .putExtra("questions", questions).putExtra("questionId", questionId).putExtra("siteCourseID", "301");
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Only waits for an adapter; the page count is checked right after.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 10000));
        assertEquals(3, pager.getAdapter().getCount());   // the parts and 713, not the composite itself
        return activity;
    }

    /** Opened on 713, after the composite: that question is shown, and its 收藏 button shows it kept. */
    @Test
    public void resultOpensOnTheQuestionTappedAfterAComposite() {
        ExamDbMigrator.getInstance().execSQL("insert into QZ_STORE_QUESTION (questionID, userID) values ('713', '2001')", new Object[0]);   // 713 is among the favourites
        ExamActivity activity = result("713");
        // Pages are 711, 712 and 713 at indexes 0, 1 and 2, so opening on 713 gives current item
        // 2, not its position 3 in the list.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Because 713 is already kept, the button offers the cancel-favourite text.
        assertEquals(activity.getString(R.string.exam_cancel_favorite), ((TextView) activity.findViewById(R.id.tv_fav)).getText().toString());
    }

    /** Text written on the first page and swiped past is kept under that page's question. */
    @Test
    public void writtenAnswerSwipedPastStaysWithItsQuestion() {
        // 711 is the first part, so the pager opens on page 0.
        ExamActivity activity = result("711");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((EditText) pager.findViewWithTag(0).findViewById(R.id.inputAnswerEditText)).setText("Left side");
        pager.beginFakeDrag();   // a finger drags the page to the left
        // A drag of 60% of the width to the left passes the half-way point, so the pager settles
        // on the next page; on a 320-pixel pager that is -192 pixels.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Gives the settling scroll 500 ms to finish before the position is read.
        StandInServer.settle(500);
        assertEquals(1, pager.getCurrentItem());
        // The text is keyed by question id 711, not by page index 0, and only one entry exists.
        assertEquals("{711=Left side}", activity.shortAnswers.toString());
    }
}
