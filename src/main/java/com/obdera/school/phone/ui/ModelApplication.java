/*
 * Application subclass that holds process-wide static state shared between modules and sets the
 * default refresh header and footer for SmartRefreshLayout. onCreate stores the singleton and runs
 * initSdks only after the user has agreed to the privacy policy. initSdks prepares the X5 web
 * view, the OkHttp-based HttpManager, the framework and AppService, then registers lifecycle
 * callbacks that track the foreground state and check the clipboard. The BaseApplication hooks
 * initModules, initConfig and initFileDirs register the handler tasks, load the properties config
 * and create the storage directories. clearUserData resets the login-related statics on logout.
 */
package com.obdera.school.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.obdera.dlnet.DlNetInterceptor;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.module.ModuleManager;
import com.obdera.frame.module.ModuleTask;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.AppUtil;
import com.obdera.net.http.HttpManager;
import com.obdera.school.R;
import com.obdera.school.base.view.view.ClassicsHeader;
import com.obdera.school.exam.entity.BtnTwoObj;
import com.obdera.school.exam.entity.PaperInfoMapObj;
import com.obdera.school.exam.parse.SubmitCountParser;
import com.obdera.school.phone.handler.GetAreaInfoHandler;
import com.obdera.school.phone.handler.GetUserDataHandler;
import com.obdera.school.phone.handler.ModifyUserDataHandler;
import com.obdera.school.phone.handler.PlugerListHandler;
import com.obdera.school.phone.handler.QueryAreaInfoHandler;
import com.obdera.school.phone.handler.QueryUserDataHandler;
import com.obdera.school.phone.handler.RequestKeyHandler;
import com.obdera.school.phone.handler.UserDataHandler;
import com.obdera.school.phone.service.AppService;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.student.view.columnmanage.ColumnDbHelper;
import com.obdera.school.util.ClipboardWatcher;
import com.obdera.simplelib.util.CacheUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.WeakHashMap;

public class ModelApplication extends BaseApplication {

    /**
     * These public statics live as long as the process, are shared by every screen, and are lost
     * when the process dies. Only the fields listed in clearUserData are reset on logout.
     */
    public static int startCount;
    public static String lastPage;
    public static String lastCourse;
    public static String lastSection;
    public static String lastExam;
    public static String lastTask;
    public static boolean hasLoggedIn;
    public static boolean hasUpdated;
    public static String updateUrl;
    public static String downloadUrl;
    public static String lastSync;
    public static String lastNotice;
    public static String lastMessage;
    public static String baseUrl;
    public static String courseUrl;
    public static String schoolId;
    public static String schoolName;
    public static String studyToken;
    public static String phoneNumber;
    public static String deviceId;
    public static String studentName;
    public static String studentNo;
    public static String examUrl;
    public static boolean isDebug;
    public static boolean isLogin;
    public static double scoreTotal;
    public static double scoreAvg;
    public static double scoreMax;
    public static double scoreMin;
    public static double scoreRate;
    public static String cacheDir;
    public static String packageName;
    // 各模块之间传递的当前状态
    public static String actId, actTaskId, courseId, currentCourseId, cwareId, examState, pageType, scoreRole, scoreType,
            syllabusIds, taskId, taskListMode, taskOperateType, taskType, taskViewType, userRole;
    public static boolean isCreateMode, isEditMode, isInAction, taskChooseMode, taskEditMode;
    /**
     * These maps are created once and never reassigned, so clear() empties them for every holder.
     * clearUserData clears only scoreMap, btnObjsMap and paperInfoMap; subjectScores, chapterNames
     * and sectionNames keep their entries.
     */
    public static HashMap<Integer, Double> scoreMap = new HashMap<Integer, Double>();
    public static HashMap<String, List<BtnTwoObj>> btnObjsMap = new HashMap<String, List<BtnTwoObj>>();
    public static HashMap<String, PaperInfoMapObj> paperInfoMap = new HashMap<String, PaperInfoMapObj>();
    public static HashMap<String, String> subjectScores = new HashMap<String, String>();
    public static HashMap<String, String> chapterNames = new HashMap<String, String>();
    public static HashMap<String, String> sectionNames = new HashMap<String, String>();

    static {
        // Runs once when the class loads, before any SmartRefreshLayout is created. Layouts that
        // do not set their own header get this one, 70 dp tall, with the listed primary colours.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setHeaderHeight(70.0F);
                layout.setPrimaryColorsId(R.color.global_bg, R.color.common_gb_black_33);
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setArrowResource(R.drawable.xlistview_arrow);
                classicsHeader.setProgressResource(R.drawable.progress_drawable);
                return classicsHeader;

            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                // setDrawableSize returns the footer itself, so the configured instance is what
                // gets returned.
                return classicsFooter.setDrawableSize(20.0F);

            }
        });
    }

    /**
     * Assigned only in initSdks. Until the user agrees to the privacy policy it stays null, but
     * the callbacks that use it are also registered only in initSdks.
     */
    ClipboardWatcher trackManager;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    public static ModelApplication instance;
    /**
     * Holds the default headers that initHttp fills and passes to HttpManager as its params.
     */
    private WeakHashMap<String, String> headers = new WeakHashMap<>();
    private ColumnDbHelper columnManager;

    //获取
    private Activity currentActivity;

    /**
     * Returns whatever was last passed to setCurrentActivity; the lifecycle callbacks in this
     * class do not update it.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    //保留当前界面
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public static ModelApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);


        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the rest of startup.
        MultiDex.install(this);

    }

    public ColumnDbHelper getColumnManager() {

        // Created on first use with instance as its context, so this depends on onCreate having
        // already set instance.
        if (columnManager == null) {
            columnManager = new ColumnDbHelper(instance);
        }
        return columnManager;
    }

    /**
     * isForeground is maintained by the lifecycle callbacks; the other flags and token are not
     * changed in this class.
     */
    public Boolean isRunning = true;
    public Boolean isLinkRun = true;
    public Boolean needRefresh = false;
    public Boolean isForeground = false;
    public String token = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initSdks, so code started from there can already call getInstance.
        instance = this;
        // When the user has not agreed, no SDK, HTTP client, service or lifecycle callback is set
        // up here at all.
        if (AppPreferences.getInstance().isAgreePrivacy()) {

            initSdks();
        }
    }

    public void initSdks() {
        // All steps share one try block, so an exception in any step skips every later one. For
        // example, if initHttp throws, the lifecycle callbacks are never registered and
        // trackManager stays null.
        try {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean b) {
                    DebugLog.info("APPAplication", " onViewInitFinished is " + b);
                }

                @Override
                public void onCoreInitFinished() {
                    DebugLog.info("APPAplication", " onCoreInitFinished");
                }
            };
            // Both callbacks only log, so startup does not wait for the X5 engine to finish
            // initialising.
            QbSdk.initX5Environment(context, cb);

            initHttp();
            initFramework();

            com.i.b.b_2.a(true);
            // Started after the HTTP client and framework have been set up.
            AppService.enqueueIntent(ModelApplication.this, new Intent(ModelApplication.this, AppService.class));
            CacheUtil.init(context);

            // 注册应用生命周期回调
            registerLifecycle();
            trackManager = ClipboardWatcher.init(this);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 退出登录时清除内存中的用户数据
     */
    public void clearUserData() {
        // Resets the login flags, tokens and identity strings, and empties the three score and
        // paper maps listed below.
        isLogin = false;
        hasLoggedIn = false;
        studyToken = null;
        schoolId = null;
        schoolName = null;
        phoneNumber = null;
        studentName = null;
        studentNo = null;
        scoreMap.clear();
        btnObjsMap.clear();
        paperInfoMap.clear();
    }

    private void registerLifecycle() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set true on every resume and false on every pause. When one activity opens
                // another, the first one's pause comes before the second one's resume, so the flag
                // is briefly false during the switch.
                isForeground = true;
                trackManager.trackActivity(activity);

                String simpleName = activity.getClass().getSimpleName();
                // The simple class name of the resumed activity is passed so the watcher can
                // decide, screen by screen, whether to check the clipboard.
                trackManager.checkClipboardLink(simpleName);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isForeground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    protected void initModules() {
        // The base modules are initialised first. The nine task handlers are then collected into a
        // list and registered in a single call.
        super.initModules();
        // ------------- 模板化业务开始 ------------- //
        ModuleManager mm = ModuleManager.getInstance();
        List<ModuleTask> tasks = new ArrayList<ModuleTask>();
        tasks.add(new UserDataHandler());
        tasks.add(new PlugerListHandler());
        tasks.add(new SubmitCountParser());
        tasks.add(new GetUserDataHandler());
        tasks.add(new QueryUserDataHandler());
        tasks.add(new ModifyUserDataHandler());
        tasks.add(new GetAreaInfoHandler());
        tasks.add(new QueryAreaInfoHandler());
        tasks.add(new RequestKeyHandler());
        mm.register(tasks);
        // ------------- 模板化业务结束 ------------- //
    }

    @Override
    protected void initConfig() {
        // The config file name is built from host followed by ".properties", so changing host
        // changes which property set every lookup in the app reads from.
        host = "@chinaacc.com";
        hostName = "";
        BaseConfig.getInstance().load(context, host + ".properties");
    }

    @Override
    protected void initFileDirs() {
        // 初始化文件目录
        // SD卡是否可用
        if (NetworkUtils.isSdCardReady()) {// SD卡可用
            String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
            final Properties properties = BaseConfig.getInstance().getProperties();
            // 初始化根目录
            createSdCardDir(sdCard, properties.getProperty("rootpath"));
            // 初始化数据库目录
            createSdCardDir(sdCard, properties
                    .getProperty("dbpath"));
            // 初始化下载目录
            createSdCardDir(sdCard, properties
                    .getProperty("downloadpath"));
            // 初始化图片目录
            createSdCardDir(sdCard, properties.getProperty("imagepath"));
            createSdCardDir(sdCard, properties.getProperty("zippath"));
            // 初始化图片存储隐藏文件
            createSdCardDir(sdCard, properties.getProperty("imagenomediapath"));
            // 初始化视频缓存隐藏文件
            createSdCardDir(sdCard,
                    properties.getProperty("downloadnomediapath"));
            // 初始化音频路径
            createSdCardDir(sdCard, properties.getProperty("audiopath"));
        } else {// SD卡不可用
            DebugLog.error("BaseApplication", "");
        }
    }

    /**
     * 创建SD卡的目录
     *
     * @param sdCard 目录
     * @param path   文件路径
     */
    private void createSdCardDir(String sdCard, String path) {
        // 创建目录
        if (FileUtils.createDir(sdCard + File.separator + path)) {// 创建成功
            DebugLog.error("BaseApplication", "成功创建SD卡目录" + path);
        }
    }

    /**
     * Returns a fresh list holding one DlNetInterceptor. It is protected, so a subclass can
     * override it to change the interceptor list.
     */
    protected ArrayList<Interceptor> createInterceptors() {
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(DlNetInterceptor.create());
        return interceptors;
    }

    private void initHttp() {
        //OkHttp初始化
        headers.put("appkey", AppInfo.getAppKey(context));
        headers.put("appFlag", "1");
        headers.put("version", AppUtil.getVersionName(this));
        HttpManager.init(this);
        // HttpManager.init must come before getInstance. The client is then built with one retry,
        // a timeout of 30 and the interceptors registered under the "INTERCEPTOR" key.
        HttpManager.getInstance().setPath("").setMethod("1").setParams(headers).setRetry(1).addInterceptors("INTERCEPTOR", createInterceptors()).setTimeout(30).build();
    }
}
