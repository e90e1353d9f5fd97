package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandIn;

/**
 * Scoring homework: the handed-in work opens for scoring; a score above the total is refused,
 * a valid one is sent for that student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class HomeworkPointListActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void scoresHandedInWork() {
        ModelApplication.lastSection = "1211"; // as the activity's calendar sets it for the task tapped
        Map<String, Object> work = new java.util.HashMap<>(); // student1's notes, handed in as submitYuren keeps them
        // userID "2001" and actTaskID "1211" tie the record to the student whose row is tapped and
        // to the section set above. The uid extra and the stored actTaskID are later checked
        // against these same values.
        work.put("userID", "2001");
        work.put("actTaskID", "1211");
        work.put("content", "My reading notes");
        StandIn.data.add("handin", work);
        HomeworkPointListActivity list = Robolectric.buildActivity(HomeworkPointListActivity.class).setup().get();
        ListView works = list.findViewById(R.id.lv_yuren_homeworkpointlist);
        assertTrue(StandInServer.waitFor(() -> works.getChildCount() == 2, 8000));   // both rows drawn (the list was 0 px)
        // The row without a hand-in is tapped first and must start nothing. That also leaves the
        // start queue empty, so the next intent read belongs to the second row.
        UserTour.tapRow(works, "Sun Hao");
        assertTrue(shadowOf(list).getNextStartedActivity() == null); // not handed in
        UserTour.tapRow(works, "Zhao Min");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("2001", next.getStringExtra("uid"));

        // The scoring screen is built from the list's own intent, so it receives the uid extra
        // checked above.
        GivePointActivity give = Robolectric.buildActivity(GivePointActivity.class, next).setup().get();
        assertTrue(StandInServer.waitFor(() -> "My reading notes".equals(((TextView) give.findViewById(R.id.tv_yuren_givepoint_content)).getText().toString()), 8000));
        EditText score = give.findViewById(R.id.et_yuren_givepoint_point);
        // Worked bound: with a total of 10, a score of 12 is refused with the toast and the screen
        // stays open. A score of 8 then goes through, and the stored totalScore "10" is that same
        // limit.
        score.setText("12");
        UserTour.tap(give.findViewById(R.id.tv_yuren_givepoint_ok));   // 确定, drawn in the scoring row
        assertEquals("评分不能大于10", ShadowToast.getTextOfLatestToast());
        assertFalse(give.isFinishing());
        score.setText("8");
        UserTour.tap(give.findViewById(R.id.tv_yuren_givepoint_ok));
        assertTrue(StandInServer.waitFor(give::isFinishing, 8000));
        // The stored score row is looked up by userIDs "2001", and all three fields are compared
        // as strings.
        Map<String, Object> sent = StandIn.data.rows("score", Map.of("userIDs", "2001")).get(0);
        assertEquals("8", sent.get("score"));
        assertEquals("10", sent.get("totalScore"));
        assertEquals("1211", sent.get("actTaskID"));
    }
}
