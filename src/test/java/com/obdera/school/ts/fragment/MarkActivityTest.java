package com.obdera.school.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.ts.activity.TSEditHomeGrideViewFragment;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.view.handygridview.HandyGridView;
import com.obdera.school.util.PreferenceUtils;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Tile 成绩 (D21): a student's marks in the course last picked, by section, with the class ranking from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MarkActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void marksTileShowsSectionsAndRank() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        CourseDetailStore.saveCourseDetail("{\"courseID\":\"301\",\"cwareId\":\"311\",\"cwId\":\"321\",\"cwName\":\"Basic Accounting\"}");
        PreferenceUtils.putString2("tHome", "tHome_stu", "[[{\"tag\":\"chengji\",\"str\":\"成绩\",\"ico\":\"0\"}]]");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TSEditHomeGrideViewFragment tiles = TSEditHomeGrideViewFragment.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        ((HandyGridView) tiles.getView().findViewById(R.id.grid_hands)).performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), next.getComponent().getClassName());

        MarkActivity marks = Robolectric.buildActivity(MarkActivity.class, next).setup().get();
        ListView sections = marks.findViewById(R.id.lv_list);
        assertTrue(StandInServer.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 6, 8000));
        assertEquals("课件观看  6金豆", ((TextView) sections.getAdapter().getView(0, null, sections)).getText().toString());
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getCourseInfo") && c.contains("cwareID=311")));
        MarkFragment page = (MarkFragment) marks.getSupportFragmentManager().findFragmentById(R.id.linear_fragment);
        assertEquals("班级排名1/2", ((PositionFragment) page.getChildFragmentManager().getFragments().get(0)).rankText.getText().toString());
    }
}
