/*
 * Checks the route a fresh launch takes when offline and logged out. The test first forces that
 * state in shared preferences, the static user session and the connectivity shadow. It then builds
 * SplashActivity and advances the main looper so that delayed work runs. The guide's intent
 * carries the final target as a Class extra. Leaving the guide both forwards to that target and
 * clears the show-guide flag.
 */
package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Start: with privacy consent given, no network and nobody logged in, the splash routes a
 * first launch through the guide to the login screen; leaving the guide marks it as seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SplashActivityTest {

    @Test
    public void firstOfflineLaunchGoesThroughGuideToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setAgreePrivacy(true);
        // Both the session and the stored uid are cleared; either one left set could count as
        // logged in and skip the login target.
        com.obdera.frame.extra.UserSession.setUid(""); // nobody logged in (the session store outlives earlier tests' applications)
        AppPreferences.getInstance().writeString("uid", "");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric's ConnectivityManager shadow reports that no
        // network is connected.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the main looper's clock forward by 3 seconds and runs tasks posted with
        // delays up to then, so the splash's route is taken without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // A Class object is Serializable, so the guide receives its onward target as a class and
        // not as a name.
        assertEquals(LoginActivity.class, guideIntent.getSerializableExtra("goto_activity"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().isShowGuide());
    }
}
