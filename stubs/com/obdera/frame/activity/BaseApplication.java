// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.analysis.AnalysisTask;
import com.obdera.frame.analysis.AnalysisThread;
import com.obdera.frame.analysis.AnalysisTimer;

/** Holds the application context, the request queue and the activity stack; runs the set-up hooks. */
public abstract class BaseApplication extends Application {
    public static BaseApplication instance, application;
    public static Context appContext, context;
    public static String appName;
    protected String host, hostName;
    private RequestQueue requestQueue;
    private final AnalysisTimer timer = new AnalysisTimer();

    public static BaseApplication getInstance() { return instance; }

    public static BaseApplication getApplication() { return instance; }

    public static ActivityStack getActivityStack() { return ActivityStack.getInstance(); }

    /** The framework's per-run state; the stand-in keeps none, so reset() has nothing to clear. */
    public AppState getAppState() { return new AppState(); }

    /** The framework's screen tracking and global settings: plain stand-ins, nothing is kept. */
    public AppState getActivityTracker() { return new AppState(); }

    public AppState getAppHelper() { return new AppState(); }

    public AppState getGlobalSetting() { return new AppState(); }

    public static class AppState { public void reset() {} public void track() {} public void refresh() {} public void load() {} }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = application = this;
        appContext = context = getApplicationContext();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this)); // 6 screens display through it; nothing else sets it up
        appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { ActivityStack.getInstance().addActivity(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) { ActivityStack.getInstance().removeActivity(a); }
        });
        initConfig();
        initFileDirs();
        initModules();
    }

    /** Loads the settings file (BaseConfig). */
    protected void initConfig() {}

    protected void initFileDirs() {}

    /** Registers the response handlers and parsers. */
    protected void initModules() {}

    /** Starts the framework's request queue. */
    protected void initFramework() { getRequestQueue(); }

    public static RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) instance.requestQueue = Volley.newRequestQueue(appContext);
        return instance.requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) { addToRequestQueue(request, getClass().getSimpleName()); }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addRequest(Request<T> request) { addToRequestQueue(request); }

    public <T> void addRequest(Request<T> request, String tag) { addToRequestQueue(request, tag); }

    public <T> void addToQueue(Request<T> request) { addToRequestQueue(request); }

    public <T> void addTaggedRequest(Request<T> request, String tag) { addToRequestQueue(request, tag); }

    public void cancelPendingRequests(Object tag) { if (requestQueue != null) requestQueue.cancelAll(tag); }

    public void cancelRequests(Object tag) { cancelPendingRequests(tag); }

    public void finishAllActivities() { ActivityStack.getInstance().finishAll(); }

    public ActivityStack getActivityManager() { return ActivityStack.getInstance(); }

    public ActivityStack getReturnManager() { return ActivityStack.getInstance(); }

    public AnalysisTimer getTimer() { return timer; }

    public AnalysisTimer getAnalysisTimer() { return timer; }

    public AnalysisTask getAnalysisTask() { return new AnalysisTask(); }

    public AnalysisThread getAnalysisThread() { return new AnalysisThread(); }

    /** Logs the page being left. */
    public void recordPage(String page) { android.util.Log.d("BaseApplication", "page " + page); }
}
