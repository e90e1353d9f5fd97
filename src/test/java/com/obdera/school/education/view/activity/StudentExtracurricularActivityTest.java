package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

/** My activities: a group leader sees the served activity and the "小组长" entry; a row opens the activity's task tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentExtracurricularActivityTest {
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void leaderListsActivitiesAndOpensOne() {
        StudentExtracurricularActivity activity = Robolectric.buildActivity(StudentExtracurricularActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 8000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_group_leader).getVisibility());
        // An item count of 1 does not mean a child view has been laid out yet; the settle gives
        // the list time to do so, so getChildAt(0) has a row with height to check and click.
        StandInServer.settle(200);
        assertTrue("row drawn", list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0);

        list.getChildAt(0).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so the later check
        // after the 小组长 tap sees only the intent that tap started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentExtracurricularListDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1201", next.getStringExtra("actID"));
        assertEquals("Reading month", next.getStringExtra("theme"));

        StandInServer.settle(100);
        UserTour.tap(UserTour.byText(activity.getWindow().getDecorView(), "小组长"));   // drawn with its word
        assertEquals(ToDoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zuzhang", ModelApplication.userRole);
    }
}
