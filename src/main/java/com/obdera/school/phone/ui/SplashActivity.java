/*
 * Runs the launch sequence from onLaunchComplete: it requires privacy-policy consent, may request
 * runtime permissions, starts plugins and the auto sign-in service, and refreshes the access token
 * when it is missing or at least a quarter of its lifetime old. Routing then sends logged-out
 * users to login. Online users are signed in again with stored credentials or a third-party
 * request. Offline users with a stored record enter the main screen. Both online sign-in paths
 * branch the same way on the server code. Most outcomes start the next activity, sometimes through
 * the guide, and finish this one.
 */
package com.obdera.school.phone.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.analysis.constant.PlatformType;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.callback.ApiListener;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CacheChecker;
import com.obdera.frame.extra.ExtraPreferences;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.UserSession;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DeviceUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.lib.device.util.DeviceInfo;
import com.obdera.school.R;
import com.obdera.school.course.data.CoursePrefs;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.LinkClickListener;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.permison.util.PrivacyPolicyVersionLoader;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.view.LoginDataController;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.User;
import com.obdera.school.phone.request2.LoginRequest;
import com.obdera.school.phone.plugin.PluginManager;
import com.obdera.school.phone.request.DataRequest;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.service.AutoSignInService;
import com.obdera.school.phone.service.UserDao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用初始化页面
 *
 */
public class SplashActivity extends BaseSplashActivity
{
	/**
	 * Local user record found by uid and device id. autoLogin reads its name and password, so it
	 * must be set before autoLogin runs.
	 */
	private User loginUser;

	// 自动登录成功
	private Response.Listener<ContentValues> signInListener = new Response.Listener<ContentValues>()
	{
		@Override
		public void onResponse(ContentValues values)
		{
			// A null result is treated like a failed code and leads to the login screen.
			if (values != null)
			{
				String code = (String) values.get("code");
				int notify = (Integer) values.get("notify");
				// Code "0" is success: it fetches the offline activation time, starts the usage
				// timer with interval 2 * 60 * 1000 = 120000, asks for permissions before routing
				// by notify, and starts SyncService only when a network is available.
				if ("0".equals(code))
				{
					OfflineTimeRequest task = new OfflineTimeRequest(ModelApplication.appContext,
							offlineTimeErrorListener, offlineTimeListener);
					BaseApplication.getInstance().addRequest(task);
					AnalysisTimer timer = ((BaseApplication) getApplication())
							.getTimer();
					// 登录成功开始计时
					timer.setInterval(2 * 60 * 1000);
					timer.start();
					checkPermissionThenHandleNotify(notify);
					// 全局启动同步service
					if (NetworkUtil.isNetworkAvailable(getApplicationContext()))
					{
						Intent intent = new Intent(getApplicationContext(),
								SyncService.class);
						getApplication().startService(intent);
					}
				} else if (code.equalsIgnoreCase("-12"))
				{
					clearLoginState();
					Toast.makeText(context, "您的账号在多台设备上登录，请重试",
							Toast.LENGTH_LONG).show();
					openLoginOnConflict();
				} else if ("-18".equalsIgnoreCase(code))
				{
					clearLoginState();
					openLoginScreen();
				} else
				{
					// Any other code keeps the PageExtra fields and just opens login.
					openLoginScreen();
				}
			} else
			{
				openLoginScreen();
			}
		}
	};

	// 从服务器上只获取离线激活时间error
	private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// 获取失败，写入默认值
			DebugLog.debug(tag, "get offlineTime fail,write default value:5760");
			// A failed request still leaves offline_use_time set, using the same default as the
			// success listener's fallbacks.
			ExtraPreferences.getInstance().putLong("offline_use_time", 5760L);
		}

	};

	// 获取离线激活时间
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>()
	{
		@Override
		public void onResponse(ContentValues values)
		{
			try
			{
				if (values != null)
				{
					String code = (String) values.get("code");
					// Only code "1" writes a value; any other code leaves the stored
					// offline_use_time untouched.
					if ("1".equals(code))
					{
						String result = (String) values.get("result");
						String message = (String) values.get("message");
						if (StringUtil.isNotNull(result))
						{
							// Long.valueOf throws on non-numeric text such as "abc", and the catch
							// below then writes the default 5760.
							long time = Long.valueOf(result);
							DebugLog.info(tag,
									"get offlineTime signSuccess,write value:"
											+ time);
							// 签到成功获取到离线激活时长，写到本地配置
							ExtraPreferences.getInstance()
									.putLong("offline_use_time", time);
						} else
						{
							DebugLog.debug(tag, "get offlineTime fail" + message
									+ ",write default value:5760");
							// 获取失败，写入默认值
							ExtraPreferences.getInstance().putLong(
									"offline_use_time", 5760L);
						}
					}
				}
			} catch (Exception e)
			{
				ExtraPreferences.getInstance().putLong("offline_use_time", 5760L);
				DebugLog.info(tag, "get offlineTime fail,write value:5760");
			}
		}
	};

	/**
	 * A network or server failure of the auto-login request falls back to the login screen.
	 */
	private Response.ErrorListener loginErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			openLoginScreen();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		delayTime = 1000;
	}

	@Override
	protected void initContentView()
	{
		// 设置第一个启动显示的view
		setContentView(R.layout.phone_splash_layout);
	}

	@Override
	protected void init()
	{
		super.init();
		// Tags analytics with the Android mobile platform.
		StatisticsAgent.setPlatform(PlatformType.ANDROID_MOBILE);
		try {
			// getExternalFilesDir returns null when shared storage is unavailable. The catch
			// absorbs the resulting NullPointerException so start-up continues.
			getExternalFilesDir(null).mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadData()
	{
	}

	@Override
	protected void beforeShow()
	{
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void afterInit()
	{
		// Resets the flag to true on each launch, whatever value a previous session left.
		CoursePrefs.getInstance().setBoolean("key_need_refresh_course_detail_url", true);
	}

	/**
	 * 禁用back键
	 */
	@Override
	public void onBackPressed()
	{
	}

    /**
     * 启动完成后：未同意隐私政策时先弹出隐私政策对话框，否则继续启动
     */
	@Override
	protected void onLaunchComplete() {
        // Stored consent skips the dialogs entirely. Otherwise both agreement paths end in
        // requestPermissionsThenLaunch, so launch continues only after agreement.
        if (AppPreferences.getInstance().isAgreePrivacy()) {
            continueLaunch();
        } else {
            // The @USER_SERVICE@ and @PRIVACY_POLICY@ placeholders in the message are replaced by
            // the USER_AGREEMENT and PRIVACY_POLICY config values.
            String privacyText = getString(R.string.show_privacy_msg)
                    .replace("@USER_SERVICE@", BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"))
                    .replace("@PRIVACY_POLICY@", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY"));
            PermissionHelper.showPrivacyDialog(
                    this,
                    "",
                    getString(R.string.guide_privacy_content, getString(R.string.app_name)),
                    privacyText,
                    new PermissionHelper.PrivacyDialogListener() {
                        @Override
                        public void onAgree() {
                            // Consent is saved before the SDKs are initialised, so later launches
                            // go straight to continueLaunch.
                            AppPreferences.getInstance().setAgreePrivacy(true);
                            PrivacyPolicyVersionLoader.syncPrivacyPolicyVersion(SplashActivity.this, "all");
                            if (ModelApplication.getInstance() != null) {
                                // SDK setup waits for consent, and the null check skips it when no
                                // application instance is available.
                                ModelApplication.getInstance().initSdks();
                            }
                            requestPermissionsThenLaunch();
                        }

                        @Override
                        public void onDisagree() {
                            // A first refusal is not final: the tourist-mode dialog offers a
                            // second chance to agree.
                            showTouristPrivacyDialog();
                        }
                    }, new LinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                            // Empty link targets are ignored; any other link opens in the in-app
                            // policy web page.
                            if(!TextUtils.isEmpty(url)) {
                                PrivacyPolicyWebViewActivity.start(SplashActivity.this, url);
                            }
                        }
                    });
        }
    }

    private void showTouristPrivacyDialog() {
        PermissionHelper.showTouristDialog(
                this,
                getString(R.string.show_privacy_tourist)
                        .replace("@USER_SERVICE@", BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"))
                        .replace("@PRIVACY_POLICY@", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY")),
                new PermissionHelper.PrivacyDialogListener() {
                    @Override
                    public void onAgree() {
                        // Same consent steps as the agree branch of the first dialog.
                        AppPreferences.getInstance().setAgreePrivacy(true);
                        PrivacyPolicyVersionLoader.syncPrivacyPolicyVersion(SplashActivity.this, "all");
                        if (ModelApplication.getInstance() != null) {
                            ModelApplication.getInstance().initSdks();
                        }
                        requestPermissionsThenLaunch();
                    }

                    @Override
                    public void onDisagree() {
                        // A second refusal shows a hint and exits the app 800 ms later.
                        ToastUtil.showToast( SplashActivity.this, R.string.privacy_policy_deny_hint);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PackageUtils.exitApp(SplashActivity.this);
                            }
                        }, 800);
                    }
                }, new LinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        if(!TextUtils.isEmpty(url)) {
                            PrivacyPolicyWebViewActivity.start(SplashActivity.this, url);
                        }
                    }
                });
    }

    private void requestPermissionsThenLaunch() {
        // The permission prompt is shown only while isFirstRequestPermission is false. Launch
        // continues whether permissions are granted or refused. This method never sets that flag;
        // checkPermissionThenHandleNotify does.
        if (!AppPreferences.getInstance().isFirstRequestPermission()) {
            requestLaunchPermissions(new PrivacyCallback() {
                @Override
                public void onAllow() {
                    continueLaunch();
                }

                @Override
                public void onRefuse() {
                    continueLaunch();
                }
            });
        } else {
            continueLaunch();
        }
    }

    private void continueLaunch() {
        Log.d("test", "launchCompleteDoNext---------");
        PluginManager.getInstance().loadPlugers(ModelApplication.appContext);
        PluginManager.getInstance().installAsync();
        // 启动自动签到服务
        startAutoSignInService();

        //含有token 刷新token
        boolean doRefresh = false;
        try {
            String current = AppPreferences.getInstance().getLongTime();
            String token = AppPreferences.getInstance().getPrivateKey();
            // The timeout is treated as hours. For example, a timeout of 24 gives timeDiff 6, so
            // the threshold is 6 * 60 * 60 * 1000 = 21,600,000 ms of elapsed time.
            int timeDiff = AppPreferences.getInstance().getTimeOut() / 4; // 有效期的1/4
            // A missing timestamp or token forces a refresh. So does a timeDiff of 0, which any
            // timeout below 4 produces because 3 / 4 is 0 in integer division.
            if (StringUtil.isNotNull(current) && StringUtil.isNotNull(token) && timeDiff > 0) {
                long sTime = Long.valueOf(current);
                long cTime = System.currentTimeMillis();
                // Math.abs also triggers a refresh when the stored time lies in the future, for
                // example after the device clock moved back.
                if (Math.abs(cTime - sTime) >= timeDiff * 60L * 60 * 1000) {
                    doRefresh = true;
                }
            } else {
                doRefresh = true;
            }
        } catch (Exception e) {
            // A non-numeric stored time makes Long.valueOf throw, which also forces a refresh.
            doRefresh = true;
            DebugLog.debug(tag, e.toString());
        }

        // Offline launches skip the refresh even when it is due and go straight to routing, which
        // then takes the offline path.
        if (NetworkUtil.isNetworkAvailable(this) && doRefresh) {
            requestAccessToken();
        } else {
            routeToNextPage();
        }
        logServiceStart();
    }

    /**
     * 启动自动签到服务
     */
	private void startAutoSignInService() {
        Intent autoSignIntent = new Intent(SplashActivity.this, AutoSignInService.class);
        startService(autoSignIntent);
    }
	private void routeToNextPage() {
        // A stored logout flag wins over any stored credentials.
        if (AppPreferences.getInstance().isLogout()) {
            openLoginScreen();
            return;
        }

        // Online users are signed in again against the server; offline users enter on the local
        // record alone.
        if (NetworkUtil.isNetworkAvailable(context)) {
            loginWithStoredUser();
        }else {
            loginAndEnterMain();
        }

    }

    private void requestAccessToken() {
        DataRequest<ContentValues> request = new DataRequest<ContentValues>(RequestType.REQUEST_KEY);
        request.setListener(new ApiListener() {

            @Override
            public void onError(Throwable e) {
                DebugLog.debug(tag, e.toString());
                openLoginScreen();
            }

            @Override
            public void onSuccess() {
                try {
                    ContentValues values = request.getResult();
                    if (values != null) {
                        // Only code 1 counts as success. A missing code makes getAsInteger return
                        // null, the unboxing throws, and the catch leads to the login screen like
                        // any other failure.
                        if (values.getAsInteger("code") == 1) {
                            String token = values.getAsString("token");
                            if (StringUtil.isNotNull(token)) {
                                AppPreferences.getInstance().setPrivateKey(token);
                            }
                            // A new longtime restarts the refresh clock that continueLaunch reads
                            // and sets the new-time flag.
                            String longTime = values.getAsString("longtime");
                            if (StringUtil.isNotNull(longTime)) {
                                AppPreferences.getInstance().setLongTime(longTime);
                                AppPreferences.getInstance().setNewTime(true);
                            }
                            String timeout = values.getAsString("timeout");
                            if (StringUtil.isNotNull(timeout)) {
                                // A non-numeric timeout throws here, after the token and longtime
                                // are already saved, and the flow ends at the login screen instead
                                // of routing.
                                AppPreferences.getInstance().setTimeOut(Integer.valueOf(timeout));
                            }

                            // The return keeps the fall-through openLoginScreen from also running
                            // after successful routing.
                            routeToNextPage();
                            return;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.debug(tag, e.toString());
                }
                openLoginScreen();
            }
        });
        request.execute();
    }

    private void logServiceStart() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            DebugLog.debug(tag, "startStervice");
        }
    }

    private void loginWithStoredUser() {
        // The session uid takes priority; the stored "uid" preference is only a fallback, with ""
        // meaning none.
        String uid = UserSession.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = AppPreferences.getInstance().readString("uid", "");
        }
        // Third-party login is chosen before the uid is checked, so it runs even without a stored
        // uid.
        if (PageExtra.isThird()) {
            thirdPartyLogin();
        } else if (StringUtil.isNotNull(uid)) {
            // Auto-login needs a local record for this uid and device with both name and password
            // non-empty.
            loginUser = UserDao.findUser(uid, DeviceUtil.getDeviceId(this));
            if (loginUser != null
                    && !TextUtils.isEmpty(loginUser.getName())
                    && !TextUtils.isEmpty(loginUser.getPsw())) {
                autoLogin();
            } else {
                if (!TextUtils.isEmpty(PageExtra.getUid())) {
                    // When the cache check for the PageExtra uid reports expiry, every PageExtra
                    // field listed below is reset before login opens; otherwise they are kept.
                    if (CacheChecker.isExpired(1, "login.html" + PageExtra.getUid())) {
                        PageExtra.setBuy(false);
                        PageExtra.setMajorid("");
                        PageExtra.setSid("");
                        PageExtra.setSubjectid("");
                        PageExtra.setUid("");
                        PageExtra.setTopicid("");
                        PageExtra.setLogin(false);
                    }
                }
                openLoginScreen();
            }
        } else {
            openLoginScreen();
        }
    }

    private void loginAndEnterMain() {
        // 获取登录uid
        String uid = UserSession.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = AppPreferences.getInstance().readString("uid", "");
        }
        if (StringUtil.isNotNull(uid)) {
            // Offline entry needs only a local record; unlike the online path, name and password
            // are not checked here.
            loginUser = UserDao.findUser(uid, DeviceUtil.getDeviceId(this));
            if (loginUser != null) {// 转到主界面
                AnalysisTimer timer = ((BaseApplication) getApplication())
                        .getTimer();
                // 登录成功开始计时
                timer.setInterval(2 * 60 * 1000);
                // The timer is marked offline here; the online success paths never call
                // setOffline.
                timer.setOffline(true);
                timer.start();
                PageExtra.setUid(uid);
                PageExtra.setLogin(true);
                PageExtra.setUserName(loginUser.getName());
                // UserSession receives the uid just written to PageExtra.
                UserSession.setUid(PageExtra.getUid());
                // 登录统计
                LoginDataController.collectLoginInfo(uid, loginUser.getName());
                // 全局启动同步service
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(),
                            SyncService.class);
                    getApplication().startService(intent);
                }
                // 第一次进入，启动引导
                if (AppPreferences.getInstance().isShowGuide()) {
                    startGuideFor(MainActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fromSplash", true);
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                openLoginScreen();
            }
        } else {
            openLoginScreen();
        }
    }

    /**
	 * 自动登录，uid,username,password都有的情况下
	 */
	private void autoLogin()
	{
		// loginUser must already be set by loginWithStoredUser; a null value would throw here.
		String username = loginUser.getName();
		String password = loginUser.getPsw();
		// 登录
		LoginRequest loginRequest = new LoginRequest(context, username, password,
				loginErrorListener, signInListener);
		// Registered under tag so that release can cancel it.
		BaseApplication.getInstance().addTaggedRequest(loginRequest, tag);
	}

	/**
	 * 签到失败:账号在其它地方登录的时候，清空sid、uid等字段
	 */
	private void clearLoginState()
	{
		// Clears only the purchase flag, sid, uid and login flag; major, subject and topic fields
		// are kept.
		PageExtra.setBuy(false);
		PageExtra.setSid("");
		PageExtra.setUid("");
		PageExtra.setLogin(false);
	}

	/**
	 * 签到失败:账号在其它地方登录的时候，打开登录页面
	 */
	private void openLoginOnConflict()
	{
		if (AppPreferences.getInstance().isShowGuide())
		{
			startGuideFor(LoginActivity.class);
		} else
		{
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}


	/**
	 * 显示登录页面
	 */
	private void openLoginScreen()
	{
		// A pending guide is shown first, with LoginActivity as its target.
		if (AppPreferences.getInstance().isShowGuide())
		{	// 启动引导
			startGuideFor(LoginActivity.class);
		} else
		{
			openLoginActivity();
		}
	}

    /**
     * 打开登录页面
     */
	private void openLoginActivity()
	{
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back from login does not return here.
		finish();
	}


	/**
     * 检测权限后根据绑定状态跳转
	 */
	private void checkPermissionThenHandleNotify(final int notify) {
        // Asks for launch permissions once. Both outcomes set isFirstRequestPermission to true, so
        // later sign-ins go straight to handleNotifyAction.
        if (!AppPreferences.getInstance().isFirstRequestPermission()) {
            requestLaunchPermissions(new PrivacyCallback() {
                @Override
                public void onAllow() {
                    AppPreferences.getInstance().setFirstRequestPermission(true);
                    // The IMEI is read and stored only when permissions were granted; the
                    // READ_PHONE_STATE permission is part of that request.
                    String phoneImei = DeviceInfo.getImei(context);
                    AppPreferences.getInstance().setDeviceIdImei(phoneImei);
                    handleNotifyAction(notify);
                }

                @Override
                public void onRefuse() {
                    AppPreferences.getInstance().setFirstRequestPermission(true);
                    handleNotifyAction(notify);
                }
            });
        } else {
            handleNotifyAction(notify);
        }
    }

    /**
     * 0 -- 手机没有绑定，跳转到绑定页面
     * 其他 -- 已经绑定，正常流转到主页面
     * @param notify
     */
    private void handleNotifyAction(int notify) {
        // A notify of 0 opens phone binding with FORM_TAG set to login. Any other value continues
        // to the guide, school selection or main.
        if (notify == 0) {// 设备未绑定则转到设备绑定界面
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(SplashActivity.this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 第一次进入，展示引导页
            if (AppPreferences.getInstance().isShowGuide()) {
                startGuideFor(MainActivity.class);
            } else {// 跳转主界面
                // School selection comes first only for a teacher who is a school teacher and
                // still has the selection hint pending.
                if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                    Intent intent = new Intent(this,
                            SelectSchoolActivity.class);
                    intent.putExtra("from", "login");
                    startActivity(intent);
                    finish();
                } else {
                    // 跳转主界面
                    Intent intent = new Intent();
                    intent.putExtra("fromSplash", true);
                    intent.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        }
    }

	/**
	 * 启动引导页
	 * 
	 * @param activity
	 *            转到主界面或登录界面
	 */
	private void startGuideFor(Class<?> activity)
	{
		Intent intent = new Intent();
		// Class is Serializable, so the target activity travels in the goto_activity extra.
		intent.putExtra("goto_activity", activity);
		intent.setClass(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void release()
	{
		super.release();
		// Cancels requests registered under tag, which includes the auto-login request; requests
		// added with plain addRequest are not tagged here.
		BaseApplication.getInstance().cancelRequests(tag);
	}

	/**
	 * 第三方用户登录
	 */
	private void thirdPartyLogin()
	{
		// The endpoint is the courseapi config value followed by the THIRDPARTYLOGIN config value.
		String requestUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
		StringRequest request = new StringRequest(Request.Method.POST,requestUrl,
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{
						DebugLog.debug(tag, response);

						try
						{
							// Unparseable response text makes the JSONObject constructor throw
							// JSONException, which the catch at the bottom handles by opening
							// login.
							JSONObject obj = new JSONObject(response);
							if (response != null)
							{
								String code = obj.getString("code");
								DebugLog.info(tag, "code is :" + code);
								// Missing code or notify keys also throw JSONException, so a
								// partial response goes to login.
								int notify = obj.getInt("notify");
								// The branches match signInListener, except that code -18 also
								// shows the login_out_device message.
								if ("0".equals(code))
								{
									OfflineTimeRequest task = new OfflineTimeRequest(
											context,
											offlineTimeErrorListener,
											offlineTimeListener);
									BaseApplication.getInstance().addRequest(task);
									AnalysisTimer timer = ((BaseApplication) getApplication())
											.getTimer();
									// 登录成功开始计时
									timer.setInterval(2 * 60 * 1000);
									timer.start();
									checkPermissionThenHandleNotify(notify);
									// 全局启动同步service
									if (NetworkUtil
											.isNetworkAvailable(getApplicationContext()))
									{
										Intent intent = new Intent(
												getApplicationContext(),
												SyncService.class);
										getApplication().startService(intent);
									}
								} else if ("-12".equalsIgnoreCase(code))
								{
									clearLoginState();
									Toast.makeText(context, "您的账号在多台设备上登录，请重试",
											Toast.LENGTH_LONG).show();
									openLoginOnConflict();
								} else if ("-18".equalsIgnoreCase(code))
								{
									clearLoginState();
									Toast.makeText(
											context,
											getResources().getString(
													R.string.login_out_device),
											Toast.LENGTH_LONG).show();
									openLoginScreen();
								} else
								{
									openLoginScreen();
								}
							} else
							{
								openLoginScreen();
							}
						} catch (JSONException e)
						{
							openLoginScreen();
						}
					}

				},
				new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						openLoginScreen();
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				// One timestamp feeds both pkey and the time parameter, so the two agree in the
				// request.
				String time = DateUtils.formatDate(new Date());
				String secretkey = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				map.put("appkey",
						AppInfo.getAppKey(context));
				map.put("appname", BaseApplication.appName);
				map.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
				map.put("loginType", PageExtra.getloginType());
				map.put("ltime", ltime);
				map.put("memberkey", "YOUR_MEMBER_KEY");
				map.put("memberlevel", "android");
				map.put("mid", AppInfo.getMid(context));
				map.put("mname", AppInfo.getMachineName(context));
				// pkey is an MD5 over unionID, the literal "1", the app version, time, the
				// PERSONAL_KEY config value and the stored private key, concatenated in that
				// order.
				map.put("pkey",
						Md5Utils.md5(PageExtra.getUnionID() + "1" + AppInfo.getVersionName(context)
								+ time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY")
								+ secretkey));
				map.put("platformSource", "1");
				map.put("time", time);
				map.put("unionID", PageExtra.getUnionID());
				map.put("version", AppInfo.getVersionName(context));
				return map;
			}
		};
		BaseApplication.getInstance().addRequest(request);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 2 reruns the launch flow from the consent check. Result 3
        // closes the splash, and any other result is ignored.
        if (1 == requestCode) {
            if (2 == resultCode) {
                onLaunchComplete();
            } else if (3 == resultCode) {
                finish();
            }
        }
    }

    private void requestLaunchPermissions(PrivacyCallback privacyCallback) {
        // The phone-state entry covers the IMEI read in checkPermissionThenHandleNotify.
        String[] launchPermissions = new String[]{
                "android.permission.ACCESS_FINE_LOCATION",//地理位置
                "android.permission.WRITE_EXTERNAL_STORAGE",//写入
                "android.permission.READ_PHONE_STATE",//手机状态，手机唯一标示码
        };

        PermissionHelper.requestPermissions(
                SplashActivity.this,
                privacyCallback,
                getString(R.string.privacy_guide_permission_title),
                getString(R.string.privacy_guide_permission_hint),
                launchPermissions);
    }

	@Override
	public Resources getResources()
	{
		Resources res = super.getResources();
		// A fresh default Configuration is applied on every call, so user settings such as font
		// scale are replaced by defaults in the returned resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
