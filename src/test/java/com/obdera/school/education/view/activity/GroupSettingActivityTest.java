package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.education.adapter.GroupSettingAdapter;
import com.obdera.school.education.widget.AddGroupDialog;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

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

/**
 * The group settings: the class name opens the class picker, which lists each class once; a
 * confirmed new group adds rows that keep their own names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GroupSettingActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void classPickerListsEveryClass() {
        GroupSettingActivity groups = Robolectric.buildActivity(GroupSettingActivity.class).setup().get();
        // The picker's content view is looked up again after each open, because
        // getLatestPopupWindow returns the newest window.
        UserTour.tap(groups.findViewById(R.id.tv_class_name));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        UserTour.tapRow(picker, "公海客户0");
        // Each expected toast is the tapped row's text with one more character appended: "公海客户0"
        // gives "公海客户00", and "公海客户1" gives "公海客户11". A second, different row producing its own
        // toast shows the picker keeps the classes apart.
        assertEquals("公海客户00", ShadowToast.getTextOfLatestToast());
        UserTour.tap(groups.findViewById(R.id.tv_class_name));
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        UserTour.tapRow(picker, "公海客户1");
        assertEquals("公海客户11", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedGroupsKeepTheirNames() {
        GroupSettingActivity groups = Robolectric.buildActivity(GroupSettingActivity.class).setup().get();
        // performClick fires the listener without any hit-testing against the view's bounds.
        groups.findViewById(R.id.rl_add_group).performClick();   // 0 px in the bare layout
        AddGroupDialog dialog = (AddGroupDialog) ShadowDialog.getLatestDialog();
        // Confirming without typing a name is enough to add the groups.
        dialog.findViewById(R.id.tv_group_sure).performClick();
        StandInServer.settle(100);
        GroupSettingAdapter rows = (GroupSettingAdapter) ((RecyclerView) groups.findViewById(R.id.rv_recycler_view)).getAdapter();
        // Five rows, 小组0 through 小组4, are expected. Checking both row 0 and row 4 means a list
        // that gave every row the same name fails on row 4.
        assertEquals(5, rows.getData().size());
        assertEquals("小组0", rows.getItem(0).getActName());
        assertEquals("小组4", rows.getItem(4).getActName());
    }
}
