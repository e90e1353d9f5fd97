package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obdera.school.R;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.TeaExamActivity;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** B10: teacher1 publishes a saved, unpublished paper from the exam list (ExamTeaAdapter's send -> SendPaperActivity), and copies one to a class (HomeworkCopyDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SendPaperActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setIsTeacher(true);
        // the teacher's classes, as the lesson screens (TeaGoLessonFragment, LessonsDetailListAct) keep them
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
    }

    @After
    public void tearDown() {
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    @Test
    public void paperPublishedToItsClassWithTimeLimit() {
        ExamTeaObj exam = new Gson().fromJson("{\"paperID\":501,\"paperName\":\"Accounts quiz\",\"openStatus\":0,\"isSave\":1,\"showAnswer\":1,"
                + "\"classList\":[{\"classID\":201,\"className\":\"Accounting 2401\"}]}", ExamTeaObj.class);   // a row of the teacher's paper list
        Activity list = Robolectric.setupActivity(Activity.class);
        SendPaperActivity.start(list, exam);
        SendPaperActivity send = Robolectric.buildActivity(SendPaperActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("30");
        send.findViewById(R.id.tv_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("issuePaper", 8000));
        String sent = StandIn.calls().toString();
        assertTrue(sent, sent.contains("classIDs=201,") && sent.contains("period=30") && sent.contains("showAnswer=1"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        String end = String.valueOf(StandIn.data.find("paper", "501").get("endTime"));   // now + 30 minutes, kept by the server
        assertTrue(end, end.endsWith(":00") && !end.startsWith("2026-12-31"));
    }

    @Test
    public void paperCopiedToAClass() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaExamActivity.class).putExtra("cwName", "Basic Accounting")
                .putExtra("cwID", "321").putExtra("cwareID", "311");   // as the course tab bar's 考试 opens it
        TeaExamActivity exams = Robolectric.buildActivity(TeaExamActivity.class, intent).setup().get();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() ->   // the course's papers, though it names the course by its cwareID
                com.obdera.school.testing.UserTour.byText(exams.getWindow().getDecorView(), "Opening balances quiz") != null, 8000));
        exams.showExamList(new java.util.ArrayList<>(java.util.Collections.singletonList(new Gson().fromJson("{\"paperID\":501,\"paperName\":\"Accounts quiz\","
                + "\"openStatus\":1,\"isSave\":1,\"classList\":[{\"classID\":202,\"className\":\"Accounting 2402\"}]}", ExamTeaObj.class))), "1");   // a published row of the list
        ListView list = exams.findViewById(R.id.listview);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_more_btn).performClick();   // the first paper
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_copy).performClick();
        Dialog copy = ShadowDialog.getLatestDialog();
        ((android.view.View) copy.findViewById(R.id.class_name).getParent().getParent()).performClick();   // the class row
        copy.findViewById(R.id.sure_tv).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream()
                .anyMatch(c -> c.contains("issuePaper") && c.contains("classIDs=201") && c.contains("paperID=501")), 8000));
    }
}
