package com.obdera.school.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obdera.school.R;

import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.TeaAddLinkCollectActivity;
import com.obdera.school.teacher.activity.TeaLinkCollectActivity;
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

import java.util.Collections;

import standin.server.StandIn;

/** Link collection: a web address a teacher copies while the app is in front opens the link collection screen with it (plain text does not); named and filed under a course's point and a type, it is uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ClipboardWatcherTest {
    @Before
    public void setUp() {
        // Reuses the login test's preparation before each test, so the login helper below has what
        // it needs.
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void copiedAddressOpensLinkCollection() {
        Activity login = LoginActivityTest.login("teacher1", standin.server.Data.PASSWORD);
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the device lists the app's task with home on top
        task.topActivity = new ComponentName(app, MainActivity.class);
        // With this single task listed, the app counts as in front, which the watcher needs before
        // it reacts to a copy.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Text that is not a web address must start no screen.
        clip.setPrimaryClip(ClipData.newPlainText("", "see you at nine"));
        assertNull(shadowOf(app).getNextStartedActivity());
        clip.setPrimaryClip(ClipData.newPlainText("", "https://www.ledger.com/intro"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TeaLinkCollectActivity.class.getName(), next.getComponent().getClassName());
        // The copied address reaches the link collection screen unchanged, under the "jtb" extra.
        assertEquals("https://www.ledger.com/intro", next.getStringExtra("jtb"));

        // the teacher names the link, then picks course, chapter, point and type and confirms
        TeaLinkCollectActivity link = Robolectric.buildActivity(TeaLinkCollectActivity.class, next).setup().get();
        ((EditText) link.findViewById(R.id.et_mc)).setText("Ledger intro");
        ((EditText) link.findViewById(R.id.et_ms)).setText("An intro to ledgers");
        UserTour.tap(link.findViewById(R.id.tv_qr));
        // The confirm tap starts the picker; next returns that started activity, built and set up.
        TeaAddLinkCollectActivity add = UserTour.next(link);
        for (String pick : new String[]{"Basic Accounting", "Chapter 1", "Cash accounts"}) {
            // Each label is tapped through its parent, the row that takes clicks, narrowing from
            // course to chapter to point.
            UserTour.tap((View) UserTour.byText(add.getWindow().getDecorView(), pick).getParent());
        }
        UserTour.tap((View) UserTour.byText(add.typeFragment.getView(), "Link").getParent());
        UserTour.tap(add.findViewById(R.id.bar_right)); // the bar's 提交
        // The upload's query must carry the ids behind the picks (course 301, point 11, the Link
        // type as 7) and the name typed above as its theme; waitFor polls for up to 5000 ms.
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("uploadActResource")
                && c.contains("courseID=301") && c.contains("pointID=11") && c.contains("typeID=7") && c.contains("theme=Ledger intro")), 5000));
        // the link is kept among the teacher's resources, which open next
        assertTrue(StandInServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("saved to my resources"), 5000));
        Activity library = UserTour.next(add);
        // The 我的资源 tab is tapped so the teacher's own resources load, which can take up to 8000
        // ms.
        UserTour.tap(UserTour.byText(library.getWindow().getDecorView(), "我的资源"));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(library.getWindow().getDecorView(), "Ledger intro") != null, 8000)); // its row, shown
    }
}
