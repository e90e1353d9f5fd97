package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Groups (C7): the first class's groups load; with a student left ungrouped, "+" opens group creation for that class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentManageActivityTest {
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void ungroupedStudentsCanBeGrouped() {
        StudentManageActivity activity = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        ExpandableListView groups = activity.findViewById(R.id.lv_task_list);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2, 8000));
        assertEquals("Accounting 2401", ((TextView) activity.findViewById(R.id.tv_class_name)).getText().toString());
        View plus = activity.findViewById(R.id.tv_right_btn);
        assertEquals(View.VISIBLE, plus.getVisibility());

        plus.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentAddGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("classID"));
        assertEquals("Accounting 2401", next.getStringExtra("className"));
    }
}
