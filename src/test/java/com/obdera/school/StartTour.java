/*
 * Robolectric test that drives the app's start screens against StandInServer. Robolectric only
 * records started activities, so each next screen is built from the Intent the previous one
 * started. Each step waits through StandInServer.waitFor for asynchronous work, acts on views,
 * then records the screen with save. The step counter in save numbers the output files in the
 * order the screens were passed. The setup method starts the server, grants permissions and
 * creates the output folder, and the teardown stops the server.
 */
package com.obdera.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.phone.ui.GuideActivity;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.SelectSchoolActivity;
import com.obdera.school.phone.ui.SplashActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start run: from the launcher (SplashActivity) through privacy consent, the guide and
 * sign-in with the server stand-in's account and the school picker (a teacher's) to the home screen (MainActivity). Each screen it
 * passes leaves a PNG and its visible text in ${app.build.dir}/start (app/target/start by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {
    private File out;
    /**
     * Shared by all save calls. Since it is pre-incremented, the first file is named 01-splash.
     */
    private int step;

    @Before
    public void startServer() throws Exception {
        // The folder comes from the app.build.dir system property, or from target under the
        // working directory when that property is unset.
        out = new File(System.getProperty("app.build.dir", "target"), "start");
        StandInServer.start();
        // Granted up front so screens that check these permissions find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        out.mkdirs();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void fromLauncherToHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save("splash", splash.getWindow().getDecorView());

        // The consent dialog is shown asynchronously, so the test waits up to five seconds for it
        // to be showing.
        assertTrue("privacy consent asked", StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog consent = ShadowDialog.getLatestDialog();
        save("privacy-consent", consent.getWindow().getDecorView());
        TextView terms = (TextView) UserTour.byText(consent.getWindow().getDecorView(), "《隐私政策》"); // its link opens the terms
        ((android.text.Spanned) terms.getText()).getSpans(0, terms.length(), android.text.style.ClickableSpan.class)[1].onClick(terms);
        // Index 1 picks the second clickable span in that text. Clicking it must start a screen
        // whose url extra ends with the privacy policy path.
        assertTrue(shadowOf(splash).getNextStartedActivity().getStringExtra("url").endsWith("/agreement/privacyPolicy.shtm"));
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // nextStarted both waits for the recorded start and consumes it, so the next call sees
        // only later starts.
        Intent next = nextStarted(splash, 15000);
        // The guide screen is optional. Only when splash starts it does the test capture it and
        // press its start button. Either way, the path must reach the login screen.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            save("guide", guide.getWindow().getDecorView());
            guide.findViewById(R.id.guide_start).performClick();
            next = nextStarted(guide, 5000);
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started Intent gives the screen the extras the app sent.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        save("login", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.user_editText)).setText("teacher1");
        ((EditText) login.findViewById(R.id.psw_editText)).setText(standin.server.Data.PASSWORD);
        ((CheckBox) login.findViewById(R.id.check_privacy_policy)).setChecked(true);
        save("login-filled", login.getWindow().getDecorView());
        // The sign-in request goes to the server, so the next started screen is waited for up to
        // 15 seconds.
        login.findViewById(R.id.login_btn_submit).performClick();

        next = nextStarted(login, 15000);
        assertEquals(SelectSchoolActivity.class.getName(), next.getComponent().getClassName()); // the teacher picks the school to work in
        Activity school = Robolectric.buildActivity(SelectSchoolActivity.class, next).setup().get();
        android.widget.ListView schools = school.findViewById(R.id.lv_select_school);
        // The school list fills from the server, so the test waits for at least one row before
        // capturing and tapping it.
        assertTrue(StandInServer.waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0, 10000));
        save("select-school", school.getWindow().getDecorView());
        UserTour.tapRow(schools, "Riverside Vocational College");
        // Tapping the row opens a confirmation dialog, and its sure_tv view confirms the choice.
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        next = nextStarted(school, 15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Home loads its pending items through getPendItems. Waiting for that call and then
        // settling lets the reply be drawn before the last capture, whose text must contain the
        // served item.
        StandInServer.waitForCall("getPendItems", 10000);
        StandInServer.settle(1000);
        String home = save("home", main.getWindow().getDecorView());
        assertTrue("home shows the served pending item: " + home, home.contains("Accounts quiz"));
    }

    /**
     * Polls until the activity has recorded a start, then takes that Intent. If none came within
     * the timeout, the test fails with the name of the screen.
     */
    private Intent nextStarted(Activity from, long timeoutMs) {
        StandInServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** Draws the view to NN-name.png and writes its visible text to NN-name.txt; returns the text. */
    private String save(String name, View root) throws Exception {
        String file = String.format("%02d-%s", ++step, name);
        // A view that was never laid out reports width 0. It is then measured and laid out at 1080
        // by 1920, so drawing fills the whole bitmap.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, file + ".png"))) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        String text = String.join("\n", lines);
        // Written as UTF-8 so the screens' Chinese text is kept intact.
        try (PrintWriter txt = new PrintWriter(new File(out, file + ".txt"), StandardCharsets.UTF_8.name())) {
            txt.println(text);
        }
        return text;
    }

    /**
     * Collects the trimmed, non-blank text of each shown TextView, depth-first in child order;
     * edit fields and buttons count too. A view that is not shown is skipped along with its whole
     * subtree.
     */
    private static void texts(View v, List<String> lines) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) lines.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), lines);
        }
    }
}
