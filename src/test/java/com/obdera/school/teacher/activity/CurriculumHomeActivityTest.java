package com.obdera.school.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.ts.activity.DaiBanListFragment;
import com.obdera.school.ts.fragment.CurriculumFragment;
import com.obdera.school.ts.fragment.MarkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Course hub: a student starts on the course tab (the timetable); the bottom bar's tabs 待办 and 成绩 swap in their pages; 成绩's 返回 leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CurriculumHomeActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void studentTabsSwapPages() {
        StandInServer.start();
        // The role is set before the hub is built, so the hub opens with the student's tabs.
        PageExtra.setIsTeacher(false);
        CurriculumHomeActivity hub = Robolectric.buildActivity(CurriculumHomeActivity.class).setup().get();
        StandInServer.settle(300);
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt) instanceof CurriculumFragment);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_bottom).getVisibility());
        ViewGroup bar = hub.findViewById(R.id.bar);
        // Tabs are picked by position, so these clicks depend on the order of the bar's children:
        // index 3 must be 待办 and index 4 must be 成绩.
        bar.getChildAt(3).performClick();
        // The pause lets the fragment swap and any request finish before the container is read.
        StandInServer.settle(300);
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt) instanceof DaiBanListFragment);
        bar.getChildAt(4).performClick();
        StandInServer.settle(300);
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.ll_fragmemt) instanceof MarkFragment);
        assertTrue(bar.getChildAt(4).isSelected());
        com.obdera.school.testing.UserTour.tap(hub.findViewById(R.id.tv_left_btn)); // 成绩 has the bar its sibling tabs have: 返回 leaves the hub
        assertTrue(hub.isFinishing());
    }
}
