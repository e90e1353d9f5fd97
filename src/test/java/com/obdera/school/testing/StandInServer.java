package com.obdera.school.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandIn;

/**
 * For tests: starts and stops the server stand-in (stubs/standin/server) and waits for the
 * program's background requests, running the main looper (and its clock) while it polls.
 */
public final class StandInServer {
    private StandInServer() {
    }

    /** Starts the server stand-in with its data fresh, on a fresh install (call from @Before). */
    public static void start() {
        StandIn.stop();
        for (Class<?> singleton : new Class<?>[]{com.obdera.school.phone.session.AppPreferences.class, com.obdera.frame.extra.ExtraPreferences.class,
                com.obdera.school.exam.db.ExamDbMigrator.class, com.obdera.school.exam.db.ExamDbHelper.class, com.obdera.school.util.ExamPaperCache.class}) {
            try { // each test a fresh install: the preference, exam database and paper cache singletons read this test's (empty) preferences and database, not an earlier test's
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // ButterKnife's click guard turns itself back on through the main looper, which each test starts anew
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; ; i++) try { StandIn.start(); return; } catch (IllegalStateException busy) { if (i > 1200) throw busy; try { Thread.sleep(100); } catch (InterruptedException e) { throw busy; } } // the port may be held by another test run
    }

    /** Lets the requests still under way finish (and their answers run) before the server stops, so none reaches a later test. */
    public static void stop() {
        for (int n = -1, i = 0; n != StandIn.calls().size() && i < 20; i++) { n = StandIn.calls().size(); settle(150); }
        StandIn.stop();
        try { java.lang.reflect.Field f = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions"); f.setAccessible(true); ((java.util.List<?>) f.get(org.simple.eventbus.EventBus.getDefault())).clear(); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); } // screens a test leaves started get no later test's events
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds or timeoutMs passes; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits until the server has been called on a path containing pathPart (and the main looper has run after it). */
    public static boolean waitForCall(final String pathPart, long timeoutMs) {
        boolean called = waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains(pathPart)), timeoutMs);
        settle(300);
        return called;
    }

    /** Runs the main looper for about ms of real time, letting answers already on their way arrive. */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }
}
