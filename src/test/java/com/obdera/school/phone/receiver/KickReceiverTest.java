/*
 * A Robolectric test calls KickReceiver.onReceive directly with the kick action and the app's
 * package name as extra, after marking the user as logged in. It checks that the receiver starts
 * LoginActivity with the KICK_LOGOUT extra and clears the login flag. It then builds that login
 * screen from the captured intent and expects an alert dialog to be showing.
 */
package com.obdera.school.phone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Forced logout: the kick broadcast ends the session and opens the login screen with the kick notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class KickReceiverTest {

    @Test
    public void kickLogsOutToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        PageExtra.setLogin(true);
        PageExtra.setUid("2001");
        new KickReceiver().onReceive(app, new Intent("android.intent.action.BRAOADCAST_ACTION_KICK").putExtra("pakagename", app.getPackageName()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KICK_LOGOUT", next.getStringExtra("KICK_LOGOUT"));
        assertFalse(PageExtra.isLogin());
        // Building from the captured intent gives LoginActivity the kick extra, which the dialog
        // check relies on.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
