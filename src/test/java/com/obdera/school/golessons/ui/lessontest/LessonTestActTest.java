package com.obdera.school.golessons.ui.lessontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Lesson test (D8): the teacher previews the questions, starts the test and watches the submissions on the running screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LessonTestActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void teacherPreviewsStartsAndWatches() {
        StandInServer.start();
        Map<String, Object> test = new HashMap<>();
        String[] kv = {"id", "455", "detailID", "455", "prepareID", "401", "type", "4", "curState", "0", "theme", "Accounts quiz", "limitTime", "10", "paperID", "501"};   // a test over paper 501
        for (int i = 0; i < kv.length; i += 2) test.put(kv[i], kv[i + 1]);
        StandIn.data.add("action", test);
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401"); // stored by the class screen
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonTestAct.class) // as startLessonTest builds it
                .putExtra("actionId", "455").putExtra("actionName", "Accounts quiz").putExtra("prepareID", "401");
        LessonTestAct act = Robolectric.buildActivity(LessonTestAct.class, intent).setup().get();
        RecyclerView questions = act.findViewById(R.id.rlv_ques_list);
        assertTrue(StandInServer.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 3, 8000));
        StandInServer.settle(300);
        View type = UserTour.byText(questions, "1/3 Single choice"); // each question headed by its type, under the test's title
        View title = act.findViewById(R.id.view_expand_textview);
        int[] at = new int[2], below = new int[2];
        type.getLocationInWindow(at);
        title.getLocationInWindow(below);
        assertTrue(type.getHeight() > 0 && at[1] >= below[1] + title.getHeight());

        act.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(act::isFinishing, 5000));
        assertEquals("随堂测已开始", ShadowToast.getTextOfLatestToast());
        assertEquals("1", StandIn.data.find("action", "455").get("curState"));
        Intent running = shadowOf(act).getNextStartedActivity();
        assertEquals(ActionDoingAct.class.getName(), running.getComponent().getClassName());
        assertEquals("10", running.getStringExtra("limitTime"));
        ActionDoingAct doing = Robolectric.buildActivity(ActionDoingAct.class, running).setup().get();
        TextView count = doing.findViewById(R.id.tv_submit_student_number);
        assertTrue(StandInServer.waitFor(() -> "0/2".equals(count.getText().toString()), 5000));
    }
}
