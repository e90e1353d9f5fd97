// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The live activities in creation order; BaseApplication fills it from the lifecycle callbacks. */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() { return instance; }

    public void addActivity(Activity a) { if (!activities.contains(a)) activities.add(a); }

    public void removeActivity(Activity a) { activities.remove(a); }

    public Activity currentActivity() { return activities.isEmpty() ? null : activities.get(activities.size() - 1); }

    public void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) if (a.getClass() == cls) a.finish();
    }

    public void remove(Class<?> cls) { finishActivity(cls); }

    /** Drops the entries whose class has this simple name, without finishing them. */
    public void removeByTag(String tag) {
        for (Activity a : new ArrayList<>(activities)) if (a.getClass().getSimpleName().equals(tag)) activities.remove(a);
    }

    public void finishAll() { for (Activity a : new ArrayList<>(activities)) a.finish(); }

    /** Nothing to return to: a closing screen simply finishes. */
    public boolean shouldReturn(Activity a) { return false; }

    public boolean shouldReturnHome(Activity a) { return shouldReturn(a); }

    /** A screen that was the root of its task hands back to the app's launch screen. */
    public void returnTo(Activity a) {
        if (!a.isTaskRoot()) return;
        Intent i = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
        if (i != null) a.startActivity(i);
    }

    public void returnHome(Activity a) { returnTo(a); }
}
