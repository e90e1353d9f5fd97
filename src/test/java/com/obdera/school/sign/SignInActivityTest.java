/*
 * A student signs into today's lesson by code, end to end. setUp starts StandInServer, sets the
 * user to student 2001 and adds a signtype row that gives syllabus 401 type "2". The test requests
 * the syllabus sync and waits until SenceDao reports 401 as current. Only then does it build
 * SignInActivity and wait for the type label. Tapping submit must start NumberSignActivity for
 * 401. Typing the code finishes that activity and stores a classsign row for 2001 and 401, and a
 * second tap then shows the already-signed toast.
 */
package com.obdera.school.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.sign.iview.activity.NumberSignActivity;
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

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/**
 * A student signs into class: the timetable synced as the lessons tab's "签到" button does gives
 * today's lesson, whose digit sign type opens NumberSignActivity; the right code is sent and stored,
 * and a second tap says "您已签到".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SignInActivityTest {
    @Before
    public void setUp() {
        // The server runs from here until tearDown, so the rows added below live only for this
        // test.
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        // 2001 is the userID that the stored classsign row is later looked up by.
        PageExtra.setUid("2001");
        // lesson 401 (its syllabus id too) runs now; the teacher chose the digit sign type for it
        Map<String, Object> type = new HashMap<>();
        type.put("syllabusID", "401");
        // Type "2" is the one the test expects to be labelled 数字签到 and routed to
        // NumberSignActivity.
        type.put("signType", "2");
        StandIn.data.add("signtype", type);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void signsIntoTodaysLessonWithTheCode() {
        // The sync finishes asynchronously, so the next line polls for its result instead of
        // reading it at once.
        new SenceSyncManager(RuntimeEnvironment.getApplication()).requestSyllabus("start");
        // waitFor gives false after 8000 ms without a match, and the test then fails here, before
        // any screen is built.
        assertTrue(StandInServer.waitFor(() -> "401".equals(SenceDao.getCurrentSyllabusId(RuntimeEnvironment.getApplication())), 8000));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView state = signIn.findViewById(R.id.tv_sign_state);
        // The label is filled in asynchronously after setup, so it is polled rather than read
        // once.
        assertTrue(StandInServer.waitFor(() -> "数字签到".equals(state.getText().toString()), 8000));

        signIn.findViewById(R.id.tv_sign_submit).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(NumberSignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("syllabusID"));
        NumberSignActivity number = Robolectric.buildActivity(NumberSignActivity.class, next).setup().get();
        ((EditText) number.findViewById(R.id.et_sign_input)).setText("1234");
        assertTrue(StandInServer.waitFor(number::isFinishing, 8000));
        // A non-empty match proves that the code was sent and stored for this student and lesson.
        assertFalse(StandIn.data.rows("classsign", Map.of("userID", "2001", "syllabusID", "401")).isEmpty());

        signIn.findViewById(R.id.tv_sign_submit).performClick();
        // Letting the main looper run for 100 ms gives the toast time to be posted before it is
        // read.
        StandInServer.settle(100);
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
    }
}
