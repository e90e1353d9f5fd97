/*
 * Saves a teacher's home tile order in preferences, adds TSEditHomeGrideViewFragment to a plain
 * FragmentActivity, and clicks each of its four grid positions to check which activity each one
 * starts. The order of the saved JSON array decides each tile's position, so position 0 is the
 * first entry and position 3 the last.
 */
package com.obdera.school.ts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.obdera.school.R;
import com.obdera.school.education.view.activity.TeacherDataStatisticsActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.CurriculumHomeActivity;
import com.obdera.school.ts.tealesson.TeaGoLessonActivity;
import com.obdera.school.ts.view.handygridview.HandyGridView;
import com.obdera.school.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Home tiles: a teacher's saved tile order is shown; the course tile opens the course
 * hub, the lesson tile the day's lessons, the data tile the statistics and the message tile the messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TSEditHomeGrideViewFragmentTest {

    @Test
    public void tilesOpenTheirScreens() {
        PageExtra.setIsTeacher(true);
        // The saved list holds four tiles, and the grid count of 4 below shows that the fragment
        // read this key.
        PreferenceUtils.putString2("tHome", "tHome_tea",
                "[[{\"tag\":\"kecheng\",\"str\":\"课程\",\"ico\":\"0\"},{\"tag\":\"shangke\",\"str\":\"上课\",\"ico\":\"0\"},"
                        + "{\"tag\":\"shuju\",\"str\":\"数据\",\"ico\":\"0\"},{\"tag\":\"xiaoxi\",\"str\":\"消息\",\"ico\":\"0\"}]]");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TSEditHomeGrideViewFragment tiles = TSEditHomeGrideViewFragment.newInstance();
        // commitNow adds the fragment at once, so getView() is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        HandyGridView grid = (HandyGridView) tiles.getView().findViewById(R.id.grid_hands);
        assertEquals(4, grid.getAdapter().getCount());

        // With a null view, position 0 is the first saved tag, kecheng, and it must open
        // CurriculumHomeActivity.
        grid.performItemClick(null, 0, 0);
        assertEquals(CurriculumHomeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Read from the application's shadow rather than the host's, where this start is recorded.
        grid.performItemClick(null, 1, 1);
        assertEquals(TeaGoLessonActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Positions 2 and 3 are the shuju and xiaoxi tags, in saved order.
        grid.performItemClick(null, 2, 2);
        assertEquals(TeacherDataStatisticsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 3, 3);
        assertEquals(MessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
