package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.school.R;
import com.obdera.school.education.adapter.FragmentAdapter;
import com.obdera.school.education.view.fragment.AllTaskFragment;
import com.obdera.school.education.view.fragment.HaveOverFragment;
import com.obdera.school.education.view.fragment.UnderwayFragment;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/**
 * An activity's task tabs: the task under way (stand-in: this week) is in "全部" and "进行中",
 * not in "已结束"; tapping it opens the task hub for it, while a stopped task only says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentExtracurricularListDetailActivityTest {
    private StudentExtracurricularListDetailActivity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        // a stopped task that has not started yet
        Map<String, Object> stopped = new HashMap<>();
        stopped.put("actID", "1201");
        stopped.put("actTaskID", "1212");
        stopped.put("theme", "Week 9 notes");
        // Stopped and starting in the future: the task counts in 全部 (two rows) but not in 进行中 (one
        // row), and tapping it only gives the 任务已停止 toast.
        stopped.put("isStop", 1);
        stopped.put("startTime", "2099-01-01 08:00");
        stopped.put("endTime", "2099-01-07 08:00");
        StandIn.data.add("acttask", stopped);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private <F extends Fragment> F fragment(Class<F> type) {
        // Only fragments that have a view are taken, so a page without its view is skipped; null
        // comes back when none matches, and tab then throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    private BaseQuickAdapter tab(Class<? extends Fragment> type) {
        return (BaseQuickAdapter) ((RecyclerView) fragment(type).getView().findViewById(R.id.rv_show_item)).getAdapter();
    }

    @Test
    public void tabsFilterByStatusAndOpenTheTask() {
        // as StudentExtracurricularActivity opens it for the served activity
        activity = Robolectric.buildActivity(StudentExtracurricularListDetailActivity.class,
                new Intent().putExtra("actID", "1201").putExtra("theme", "Reading month")).setup().get();
        assertTrue(StandInServer.waitFor(() -> tab(AllTaskFragment.class).getData().size() == 2 && tab(UnderwayFragment.class).getData().size() == 1, 8000));
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(3);
        assertTrue(StandInServer.waitForCall("status=2", 8000));
        assertEquals(0, tab(HaveOverFragment.class).getData().size());

        // The fragment's onItemClick is called directly with a null view; position 0 is task 1211,
        // and afterwards lastCourse and lastSection hold the activity and task ids.
        fragment(AllTaskFragment.class).onItemClick(tab(AllTaskFragment.class), null, 0);
        assertEquals(YRTaskModuleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1201", ModelApplication.lastCourse);
        assertEquals("1211", ModelApplication.lastSection);
        fragment(AllTaskFragment.class).onItemClick(tab(AllTaskFragment.class), null, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        StandInServer.settle(100);
        assertEquals("任务已停止", ShadowToast.getTextOfLatestToast());
    }

    /** The factory's pager (education.adapter.FragmentAdapter) builds its first page in its host: the activity's task list. */
    @Test
    public void factoryPagerBuildsItsFirstPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.vp_pager);
        host.setContentView(pager);
        pager.setAdapter(new FragmentAdapter(host.getSupportFragmentManager(), "1201") { });
        // Measuring and laying out the pager at 480 by 800 makes it populate, which builds its
        // first page through the adapter.
        pager.measure(480, 800);
        pager.layout(0, 0, 480, 800);
        AllTaskFragment page = (AllTaskFragment) host.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2, 8000));
        // The request log must show getMyMatters with actID=1201, so the id given to the adapter
        // reaches the page's request.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("getMyMatters") && c.contains("actID=1201")));
    }
}
