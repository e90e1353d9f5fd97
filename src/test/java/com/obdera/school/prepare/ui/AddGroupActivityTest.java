/*
 * Checks that AddGroupActivity, opened for course 301 by a signed-in teacher, answers a tap on its
 * group-count row by adding the dialog fragment tagged groupTaskGradDialogFragment. StandInServer
 * is started inside the test and stopped in down, so each test begins with a fresh server.
 * PageExtra and AppPreferences are written before buildActivity because setup() runs onCreate at
 * once.
 */
package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Author a group task: the teacher taps the drawn group-count row and the group-count picker opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AddGroupActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void groupCountRowOpensPicker() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().saveCourseData("1001", "{\"courseList\":[{\"courseID\":\"301\",\"cwareID\":\"311\"}]}");
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, // as the activity library's 分组任务 opens it
                new Intent(RuntimeEnvironment.getApplication(), AddGroupActivity.class).putExtra("courseId", "301")).setup().get();
        UserTour.tap(add.findViewById(R.id.sjgroup_num)); // 最多设置20组
        // The fragment is added by a transaction that commits later on the main looper. Without
        // idling the looper first, findFragmentByTag would still return null.
        ShadowLooper.idleMainLooper();
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag("groupTaskGradDialogFragment"));
    }
}
