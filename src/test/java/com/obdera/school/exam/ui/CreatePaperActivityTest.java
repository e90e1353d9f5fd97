/*
 * Drives paper building as teacher1. CreatePaperActivity takes a count and score for each question
 * type the server returns, KnowledgePointActivity picks the points, and 下一步 saves the paper and
 * opens EditHomeworkAndExamAct on it. open() builds the screen with one class and waits for the
 * single type row; setType() fills that row's count and score. ModelApplication.baseUrl and
 * courseUrl are static, so setUp sets them before any screen is built. Besides the full path, the
 * tests check which incomplete inputs 下一步 refuses and how the score steps under a German locale.
 */
package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import standin.server.StandIn;

/** teacher1 builds a paper by question type (ExamTeaActivity's right button -> CreatePaperActivity -> KnowledgePointActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CreatePaperActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        // Static teacher flag; tearDown resets it so later tests start as a student.
        PageExtra.setIsTeacher(true);
        ModelApplication.baseUrl = "321";    // ExamTeaActivity.showSelectedCourse keeps the course's cwID and cwareID here
        ModelApplication.courseUrl = "311";
    }

    @After
    public void tearDown() {
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    /** The screen as ExamTeaActivity.openCreatePaper opens it, once the server's one question type is shown. */
    private static CreatePaperActivity open() {
        ArrayList<ExamTeaObj.ClassListBean> classes = new ArrayList<>();
        ExamTeaObj.ClassListBean accounting = new ExamTeaObj.ClassListBean();
        accounting.setClassID(201);
        accounting.setClassName("Accounting 2401");
        classes.add(accounting);
        // Only the class list travels in the intent; the type rows come from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePaperActivity.class).putExtra("classList", classes);
        CreatePaperActivity create = Robolectric.buildActivity(CreatePaperActivity.class, intent).setup().get();
        LinearLayout types = create.findViewById(R.id.line_createpaper);
        // The server offers exactly one question type, so a child count of 1 means the types have
        // loaded.
        assertTrue(StandInServer.waitFor(() -> types.getChildCount() == 1, 8000));
        return create;
    }

    private static void setType(CreatePaperActivity create, String count, String score) {
        // Always the first and only type row; no test adds a second.
        View type = ((LinearLayout) create.findViewById(R.id.line_createpaper)).getChildAt(0);
        ((EditText) type.findViewById(R.id.et_mark_number)).setText(count);
        ((EditText) type.findViewById(R.id.et_mark_number_score)).setText(score);
    }

    @Test
    public void paperBuiltFromTypeCountScoreAndPoints() {
        CreatePaperActivity create = open();
        // Three questions at 1 point each. This yields scoreConfig 1_3_1.0 (type 1, count 3, score
        // 1.0) and totalScore 3 × 1.0 = 3.0, checked after saving.
        setType(create, "3", "1");
        assertTrue(!((LinearLayout) create.findViewById(R.id.line_createpaper)).getChildAt(0).findViewById(R.id.image_set_score).isShown()); // the score setting of types 3 and 5 only
        ((LinearLayout) create.findViewById(R.id.line_createpaper)).getChildAt(0).findViewById(R.id.tv_mark_choose).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        // The row's type id, 1, is passed to the point picker.
        assertEquals("1", pick.getStringExtra("quesTypeID"));

        // Built from the captured intent, since Robolectric does not start it.
        KnowledgePointActivity points = Robolectric.buildActivity(KnowledgePointActivity.class, pick).setup().get();
        ExpandableListView tree = points.findViewById(R.id.lv_knowledgepoint);
        assertTrue(StandInServer.waitFor(() -> tree.getExpandableListAdapter() != null, 8000));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(tree, "Chapter 1 Accounts") != null, 3000)); // the chapter is named
        assertEquals(1, tree.getExpandableListAdapter().getGroupCount()); // the course's chapters only, not Economic Law's
        // Ticks the single chapter group's checkbox, choosing its points.
        tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.cb_knowpoint_item_group).performClick();
        points.findViewById(R.id.rightButton).performClick();   // returns the chosen points
        // Hands the picker's result back to CreatePaperActivity, as the platform would on return.
        // Without it, the type has no points and 下一步 refuses.
        shadowOf(create).receiveResult(pick, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());

        create.findViewById(R.id.rightButton).performClick();   // 下一步, then confirm the warning
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("savePaper", 8000));
        Map<String, Object> paper = StandIn.data.rows("paper").get(StandIn.data.rows("paper").size() - 1);   // the one just built
        String sent = StandIn.calls().toString();
        // The configs are checked as sent text, each ending in a comma. cwID=321 comes from
        // baseUrl set in setUp.
        assertTrue(sent, sent.contains("pointConfig=1_1_11,") && sent.contains("scoreConfig=1_3_1.0,") && sent.contains("totalScore=3.0")
                && sent.contains("cwID=321"));
        Intent edit = shadowOf(create).getNextStartedActivity();
        assertEquals(EditHomeworkAndExamAct.class.getName(), edit.getComponent().getClassName());
        // The edit screen must receive the id of the paper just stored.
        assertEquals(paper.get("id"), edit.getStringExtra("paperId"));
        // Three question rows carry this paperID, matching the count of 3 set on the type.
        assertEquals(3, StandIn.data.rows("question", Map.of("paperID", paper.get("id"))).size());   // drawn from the bank for the type and point
    }

    /** What 下一步 refuses before anything is sent: no name, no questions, more than 300, a type without points. */
    @Test
    public void incompletePapersAreRefused() {
        CreatePaperActivity create = open();
        // Each case is a name, a count and the expected toast. They run in order on the same
        // screen. The last has a name and a valid count but no points picked, so the message
        // starts with the type name Single choice.
        String[][] cases = {{"", "3", "请填写试卷名称"}, {"Quiz", "0", "请设置题目数量"}, {"Quiz", "301", "题目上限为300道"}, {"Quiz", "3", "Single choice未设置知识点"}};
        for (String[] c : cases) {
            ((EditText) create.findViewById(R.id.et_create_name)).setText(c[0]);
            setType(create, c[1], "1");
            create.findViewById(R.id.rightButton).performClick();
            // Gives the toast time to be posted before it is read.
            StandInServer.settle(100);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four refusals may send savePaper.
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().noneMatch(call -> call.contains("savePaper")));
    }

    /** The score's + and - on a device with a decimal comma: a half-point score steps by one and stops at 0. */
    @Test
    public void scoreStepsOnADecimalCommaDevice() {
        // The default locale is global JVM state, so it is saved here and restored in finally even
        // when an assertion fails.
        Locale before = Locale.getDefault();
        // Germany writes decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            CreatePaperActivity create = open();
            setType(create, "2", "1.5");
            View type = ((LinearLayout) create.findViewById(R.id.line_createpaper)).getChildAt(0);
            EditText score = type.findViewById(R.id.et_mark_number_score);
            type.findViewById(R.id.iv_add_score).performClick();
            // Float.parseFloat accepts only a dot. Parsing 2.5 here shows that the + step wrote
            // 1.5 + 1 with a dot even under a comma locale.
            assertEquals(2.5f, Float.parseFloat(score.getText().toString()), 0f);
            for (int i = 0; i < 3; i++) type.findViewById(R.id.iv_reduce_score).performClick();   // 1.5, 0.5, then no lower than 0
            assertEquals(0f, Float.parseFloat(score.getText().toString()), 0f);
        } finally {
            Locale.setDefault(before);
        }
    }
}
