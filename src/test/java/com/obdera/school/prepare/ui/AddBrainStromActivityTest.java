package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.server.StandIn;

/** Author an activity: from the activity library's "+" menu the teacher writes a brainstorm; the server keeps it and the new activity goes back to the library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AddBrainStromActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void brainstormIsSaved() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().saveCourseData("1001", "{\"courseList\":[{\"courseID\":\"301\",\"cwareID\":\"311\"}]}"); // as the course screens keep it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceAndActionBankAct.class) // as the course tab popup's 活动库
                .putExtra("bankType", "2").putExtra("fromWhere", "TeaCoursePopUpWindow").putExtra("courseID", "301").putExtra("cwareID", "311");
        ResourceAndActionBankAct bank = Robolectric.buildActivity(ResourceAndActionBankAct.class, intent).setup().get();
        bank.findViewById(R.id.bar_right).performClick();
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        menu.getChildAt(1).performClick(); // 头脑风暴
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick(); // the first-time tip
        Intent next = shadowOf(bank).getNextStartedActivity();
        assertEquals(AddBrainStromActivity.class.getName(), next.getComponent().getClassName());

        AddBrainStromActivity add = Robolectric.buildActivity(AddBrainStromActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_stc_name)).setText("Where does cash go?");
        com.obdera.school.testing.UserTour.tap(add.findViewById(R.id.rb_self)); // 本校公开 as drawn
        com.obdera.school.testing.UserTour.tap(add.findViewById(R.id.rightButton)); // 完成 as drawn in the title bar
        assertTrue(StandInServer.waitFor(add::isFinishing, 8000));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Map<String, Object> saved = StandIn.data.rows("action").get(StandIn.data.rows("action").size() - 1);
        assertEquals("Where does cash go?", saved.get("theme"));
        assertEquals("301", saved.get("courseID"));
        assertEquals("2", saved.get("isPublic"));
        assertEquals("2", saved.get("type")); // listed as a brainstorm, not as a vote
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("flag", 0)); // added, not edited
    }
}
