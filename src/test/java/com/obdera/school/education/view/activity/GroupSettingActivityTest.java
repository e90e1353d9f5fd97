package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obdera.school.R;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The group settings: the class name opens the class picker, which lists each class once.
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
        UserTour.tap(groups.findViewById(R.id.tv_class_name));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        UserTour.tapRow(picker, "公海客户0");
        assertEquals("公海客户00", ShadowToast.getTextOfLatestToast());
        UserTour.tap(groups.findViewById(R.id.tv_class_name));
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        UserTour.tapRow(picker, "公海客户1");
        assertEquals("公海客户11", ShadowToast.getTextOfLatestToast());
    }
}
