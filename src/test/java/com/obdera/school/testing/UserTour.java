package com.obdera.school.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.ui.GuideActivity;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.SelectSchoolActivity;
import com.obdera.school.phone.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * For tests: runs the program as a user does. home() starts at the launcher (SplashActivity),
 * accepts consent, passes the guide and signs in; tap() clicks only a view that is shown with a
 * size; next() opens the screen the program started; save() draws a screen to a PNG (and its
 * visible text) in ${app.build.dir}/tour. Start the server stand-in first (StandInServer.start).
 */
public final class UserTour {
    private UserTour() {
    }

    /** From the launcher to the home screen, signed in as user (password standin.server.Data.PASSWORD). */
    public static MainActivity home(String user) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"); // as the user allows them
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // screens started before (a sign-out's login screen) are dropped: the app keeps one list of them, and next() would take one while the sign-in is still under way
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandInServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(android.R.id.button1).performClick();
        }
        Activity at = next(splash, 15000);
        if (at instanceof GuideActivity) {
            tap(at.findViewById(R.id.guide_start));
            at = next(at, 5000);
        }
        at = pickSchool(at, user); // signed in before: the teacher picks a school again
        if (!(at instanceof MainActivity)) {
            ((EditText) at.findViewById(R.id.user_editText)).setText(user);
            ((EditText) at.findViewById(R.id.psw_editText)).setText(standin.server.Data.PASSWORD);
            ((CheckBox) at.findViewById(R.id.check_privacy_policy)).setChecked(true);
            tap(at.findViewById(R.id.login_btn_submit));
            at = next(at, 15000);
        }
        at = pickSchool(at, user);
        assertTrue("home reached, not " + at.getClass().getSimpleName(), at instanceof MainActivity);
        StandInServer.waitForCall("getPendItems", 10000);
        StandInServer.settle(500);
        return (MainActivity) at;
    }

    /** On the school picker (a school's teacher after sign-in), picks the user's own school and opens the next screen; else stays. */
    private static Activity pickSchool(Activity at, String user) {
        if (!(at instanceof SelectSchoolActivity)) return at;
        android.widget.ListView schools = at.findViewById(R.id.lv_select_school);
        StandInServer.waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0, 10000);
        tapRow(schools, String.valueOf(standin.server.StandIn.data.user(user).get("schoolName")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        return next(at, 15000);
    }

    /** Clicks the view as a finger would: only when it is shown with a width and a height, and enabled. */
    public static void tap(View v) {
        assertNotNull("no such view", v);
        assertTrue("view not shown or 0 px: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue("view disabled: " + v, v.isEnabled());
        v.performClick();
        StandInServer.settle(300);
    }

    /** The first shown view under root whose text contains text (for rows and buttons without an id). */
    public static View byText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the screen that from started (waiting up to 5 s for it). */
    public static <T extends Activity> T next(Activity from) {
        return next(from, 5000);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, long timeoutMs) {
        StandInServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T opened = Robolectric.buildActivity(type, intent).setup().get();
            StandInServer.settle(500);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the screen to name.png and writes its visible text to name.txt under ${app.build.dir}/tour; returns the text. */
    public static String save(String name, Activity screen) {
        return save(name, screen.getWindow().getDecorView());
    }

    /** The same for a dialog shown over a screen. */
    public static String save(String name, Dialog shown) {
        return save(name, shown.getWindow().getDecorView());
    }

    private static String save(String name, View root) {
        File out = new File(System.getProperty("app.build.dir", "target"), "tour");
        out.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        String text = String.join("\n", lines);
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"));
             PrintWriter txt = new PrintWriter(new File(out, name + ".txt"), StandardCharsets.UTF_8.name())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            txt.println(text);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return text;
    }

    /** From home: the avatar's 个人中心, 退出当前账号, confirmed. */
    public static void signOut(Activity home) {
        tap(home.findViewById(R.id.image_circle));
        tap((View) byText(next(home).getWindow().getDecorView(), "退出当前账号").getParent());
        tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
    }

    /** From home: 课程, then the course picked in the picker under the title; returns the course hub. */
    public static Activity courseHub(Activity home, String course) {
        tapRow(home.findViewById(R.id.grid_hands), "课程"); // the tile, not the banner's 课程币
        Activity hub = next(home);
        tap(hub.findViewById(R.id.bar_title));
        tap((View) byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), course).getParent());
        return hub;
    }

    /** Taps the row (or tile) of a list or grid that shows text, as a finger would: its item click runs. */
    public static void tapRow(View root, String text) {
        View row = byText(root, text);
        assertNotNull("no row shows " + text, row);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        assertTrue("row not shown or 0 px: " + text, list.getHeight() > 0 && row.getHeight() > 0 && row.getBottom() > 0 && row.getTop() < list.getHeight());
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        StandInServer.settle(300);
    }

    /** Drags a finger up the shown list from near its bottom to near its top, as a user scrolls on towards its end. */
    public static void swipeUp(View list) {
        assertTrue("list not shown or 0 px", list.isShown() && list.getHeight() > 0);
        float x = list.getWidth() / 2f, from = list.getHeight() - 5, to = 5;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, to, 0));
        StandInServer.settle(300);
    }

    /**
     * In a player just shown (its surface made): two taps on the video hide the bars and bring them back (they hide again 5 s after
     * the second), then 返回 and 退出播放 within those 5 s; the finished screen is ended as the system ends it, and 6 s pass.
     */
    public static void leavePlayerAfterATap(org.robolectric.android.controller.ActivityController<? extends Activity> shown) {
        android.view.SurfaceView surface = shown.get().findViewById(R.id.surfaceView);
        for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        StandInServer.settle(2000);
        tapOn(surface); // hides the bars
        tapOn(surface); // brings them back: they hide again 5 s after this tap
        tap(shown.get().findViewById(R.id.backButton)); // 返回
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_exit)); // 退出播放
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy(); // as the system ends a finished screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
    }

    /** A finger's tap on the view (down, then up), and the time a tap takes to be told from a double tap. */
    private static void tapOn(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        StandInServer.settle(500);
    }

    private static void texts(View v, List<String> lines) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) lines.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), lines);
        }
    }
}
