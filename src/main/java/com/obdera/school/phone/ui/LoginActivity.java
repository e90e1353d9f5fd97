/*
 * Runs the password login screen, starting from the username restored from the local user store.
 * Submitting first reads both fields and stops on a blank one. When the network is up,
 * loginManager.login is called and its ContentValues reply goes to handleLoginResult, which
 * branches on the "code" value. When it is down, the device-local check is used unless the app is
 * set to online-only. A successful login stores the session in PageExtra and AppPreferences, sends
 * broadcasts, starts the push, analysis and sync work, and moves to the next screen. The fields
 * username, password and responseTime are shared by the submit path, the callbacks and release().
 */
package com.obdera.school.phone.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisThread;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.FrameExtra;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.share.WeChatHelper;
import com.obdera.frame.tool.ActivityTool;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EditTextUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.User;
import com.obdera.school.phone.jpush.service.JpushService;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.phone.view.LoginDataController;
import com.obdera.school.phone.view.LoginView;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.PasswordErrorDialog;
import com.obdera.school.prepare.ui.X5WebActivity;
import com.obdera.school.util.AppLog;

import java.util.Date;

/** 登录 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public and static, so it outlives this screen; the only assignment in this class sets it to
	 * true after six quick taps on imageView1, and nothing here sets it back to false.
	 */
	public static boolean debugLoginMode = false;
	private LoginView loginForm;
	private LoginDataController loginManager;
	private String username;
	private String password;
	private String responseTime;
	/**
	 * Bound in setListeners to the root view and the password field; what it does with them is
	 * decided inside LoginInputHelper.
	 */
	private LoginInputHelper inputHelper;
	private String intentKey;
	private Class<?> targetClass;
	/**
	 * Holds the uptime of the last six taps on imageView1, oldest first; the slots start at zero,
	 * so the first five taps after launch cannot trigger debug mode.
	 */
	private long[] clickTimes = new long[6];// 用来记录连续点击
	private String kickLogout = null;
	private String logoutExtra;
	/**
	 * Message shown in the kick dialog; showKickDialog replaces an empty value with a default
	 * notice.
	 */
	private String watchDogMessage = null; // 被踢通知的提示内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor needs API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window .setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
		}
	}

	@Override
	protected void findViews() {
		AppLog.logDebug(">]登录");
		ActivityTool.attach(this);
		loginForm = new LoginView(context);
		loginManager = new LoginDataController(context);
		inputHelper = new LoginInputHelper(context);

		// restoreLastUser must run first, so loadSavedUsername reads the restored name from the
		// field rather than an empty one.
		restoreLastUser();
		loadSavedUsername();
		loginForm.requestUserFocus();
		intentKey = getIntent().getStringExtra("key_intent");
		logoutExtra = getIntent().getStringExtra("EXTRA_LOGOUT");
		kickLogout = getIntent().getStringExtra("KICK_LOGOUT");
		watchDogMessage = getIntent().getStringExtra("WatchDog_message");
		// A missing extra gives null here; targetClass is read from the intent but not used again
		// in this class.
		targetClass = (Class<?>) getIntent().getSerializableExtra("CLASS_EXTRA");
		// The kick dialog is shown only when the caller passed a non-empty "KICK_LOGOUT" extra;
		// the other extras are stored whether or not it appears.
		if (!TextUtils.isEmpty(kickLogout)) {
			showKickDialog(context);
		}
		// Marks the session as logged out while this screen is open; only a successful login
		// through the code below moves on from here.
		AppPreferences.getInstance().setLogout(true);
		ModelApplication.isDebug = true;
		findViewById(R.id.imageView1).setOnClickListener(this);

	}

	/** 恢复上次登录的用户 */
	private void restoreLastUser() {
		// When no local user exists, the username field keeps whatever it already held and the
		// delete button keeps its state.
		User user = loginManager.getLocalUser();
		if (user != null) {
			loginForm.getUserEditText().setText(user.getName());
			loginForm.userDeleteButton.setVisibility(View.VISIBLE);
		}
	}

	private void loadSavedUsername() {
		// Caches the field's text into the shared username field; a non-null value darkens the
		// text to black.
		username = loginForm.getUserName();
		if (username != null) {
			loginForm.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	protected void setListeners() {
		loginForm.bindLoginClicks();
		loginForm.addPswTextWatcher(inputTextWatcher);
		loginForm.setUserFocusListener(usernameFocusListener);
		loginForm.setPswFocusListener(passwordFocusListener);
		inputHelper.bind(loginForm.getRootView(), loginForm.pswEditText);
		// A long press on the debug view opens the settings screen; returning false lets the long
		// press continue to other handlers.
		loginForm.getDebugView().setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						context.startActivity(new Intent(LoginActivity.this,
								SettingMainActivity.class));
						return false;
					}

				});
	}

	@Override
	protected void initViews() {
		loginForm.moveCursorToEnd();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imageView1:
			// Shifts the tap history one slot left and writes the new tap last, so clickTimes[0]
			// is always the sixth most recent tap.
			System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
			clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
			// Six taps fit in one second when, for example, they fall at 0, 200, 400, 600, 800 and
			// 950 ms: 950 minus clickTimes[0] (0) is at most 1000, so debug mode turns on.
			if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
				debugLoginMode = true;
				Toast.makeText(context, "debug login mode,effective for this time",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_terms_of_service:// 用户协议
			intent = new Intent(context, X5WebActivity.class);
			intent.putExtra("theme", "用户使用协议");
			intent.putExtra("filepath",BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"));
			context.startActivity(intent);
			break;
		case R.id.tv_privacy_policy:// 隐私政策
			intent = new Intent(context, X5WebActivity.class);
			intent.putExtra("theme", "隐私政策");
			// The default version reads the policy path from BaseConfig; other versions read the
			// inherited properties key "policy".
			if (EditTextUtil.isDefaultVersion(context)) {
				intent.putExtra("filepath",BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY"));
			} else {
				intent.putExtra("filepath", properties.getProperty("policy"));
			}
			context.startActivity(intent);
			break;
		case R.id.user_delete:
			loginForm.clearUser();
			break;
		case R.id.psw_delete:
			loginForm.clearPsw();
			break;
		// 登录提交按钮
		case R.id.login_btn_submit:
			// Only shows a prompt and focuses an empty field; it does not stop the privacy check
			// or submitLogin below from running.
			checkInput();// 是否有没输入的
			// Login is blocked until the privacy box is checked; the return also skips hiding the
			// keyboard.
			if (!loginForm.isPrivacyChecked()) {
				loginForm.showDialog(R.string.login_privacy_policy, 0);
				return;
			}
			// The keyboard is hidden after submitLogin starts, so a submit that stops on a blank
			// field still hides it.
			submitLogin();
			loginForm.hideKeyboard(v.getWindowToken());
			break;
		// 动态密码登录
		case R.id.login_sms:
			intent = new Intent(context, PhoneumberLoginActivity.class);
			startActivity(intent);
			break;
		// 找回密码
		case R.id.login_retrePsw:
			intent = new Intent(context, PersonalRetriePhoneActivity.class);
			startActivity(intent);
			loginForm.hideKeyboard(v.getWindowToken());
			break;
		// 微信登陆
		case R.id.iv_login_wechat:
			if (!loginForm.isPrivacyChecked()) {
				loginForm.showDialog(R.string.login_privacy_policy, 0);
				return;
			}
			// The app id comes from the "wxappid" config entry; the same privacy check as the
			// submit button runs first.
			WeChatHelper mWeChat= new WeChatHelper(context, BaseConfig.getInstance().getConfig().getProperty("wxappid"));
			mWeChat.authorize("login");
			break;

		default:
			break;
		}
	}

	/**
	 * 登录提交 先判断网络 若有网 转网络登录 若无网 转本地登录
	 */
	private void submitLogin() {
		username = loginForm.getUserName();
		password = loginForm.getPsw();
		// A blank username or password only moves focus; no request is made.
		if (username == null || username.equals("")) {
			loginForm.requestUserFocus();
			return;
		}
		if (password == null || password.equals("")) {
			loginForm.requestPswFocus();
			return;
		}
		// With a network, doLogin sends the request; without one, doOnlineLogin decides between
		// the error dialog and the local check.
		if (NetworkUtil.isNetworkAvailable(context)) {
			doLogin();
		} else {
			doOnlineLogin();
		}
	}

	private void doLogin() {
		loginForm.onPageStart(getString(R.string.login_being_now));
		// Both callbacks are set again on every attempt, so a retry from logoutCallback or the
		// token path reuses the same handlers.
		loginManager.setLoginCallback(loginCallback);
		loginManager.setSyncCallback(logoutCallback);
		loginManager.login(context, username, password);
	}

	/**
	 * 无法在线登录时提示网络错误，或转本地登录
	 */
	private void doOnlineLogin() {
		AppPreferences app = AppPreferences.getInstance();
		// When online-only mode is on, no local fallback is tried; the dialog only tells a missing
		// network apart from a working network whose login failed.
		if (app.isOnlineOnly()) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				loginForm.showTipDialog(R.drawable.course_labelzy, R.string.global_no_internet);
			} else {
				loginForm.showTipDialog(R.drawable.course_labelzy, R.string.global_error_internet);
			}
		} else {
			// The local check answers through loginListener, whose result never comes back to
			// handleLoginResult.
			loginManager.setCallback(loginListener);
			loginManager.checkLocalLogin(FrameExtra.getMerId(), username, password);
		}
	}

	private void handleLoginResult(ContentValues cv) {
		if (cv != null) {
			String code = (String) cv.get("code");
			String msg = (String) cv.get("msg");
			// The unboxing cast requires "notify" to be present as an Integer in every reply
			// passed here, even error replies.
			int notify = (Integer) cv.get("notify");
			String domain = (String) cv.get("domain");
			if ("0".equals(code)) {
				// Session info is saved before setNameCallback, so timeCallback's later write of
				// the server time is stored under the uid set during login.
				loginManager.saveLoginInfo(cv, username);
				/** 拿到服务器时间 */
				loginManager.setNameCallback(timeCallback);
				// Any non-zero notify is stored as "1"; navigateAfterLogin later uses the raw
				// value, where 0 opens the phone-number screen.
				if (notify == 0) {
					PageExtra.setNotify("0");
				} else {
					PageExtra.setNotify("1");
				}
				// 设置登录方式为密码登录
				PageExtra.setIsThird(false);
				PageExtra.setdomain(domain);
				// Stores the reply's uid along with the credentials typed on this screen, not the
				// ones echoed back by the server.
				loginManager.saveUserInfo((String) cv.get("uid"),password,username);
				sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));

				Intent i = new Intent("signInLogin");
				sendBroadcast(i);
				// 启动推送服务
				startJpushService();
				// 启动计时
				AnalysisThread analysis = ((BaseApplication) getApplication()).getAnalysisThread();
				// setRepeat is not called on this path, unlike in loginListener, so the analysis
				// thread runs with whatever repeat setting it already had.
				analysis.setInterval(120000L);
				analysis.start();
				// The sync service starts only when a network is available at this moment; the
				// push service makes the same check.
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(),	SyncService.class);
					getApplication().startService(intent);
				}
				navigateAfterLogin(notify);
			} else if ("-4".equals(code)) {
				loginForm.requestUserFocus();
				// The message says the account or password is wrong and that five wrong tries in a
				// row lock the account.
				new PasswordErrorDialog(this, R.style.MyDialogStyle,
						"账号或密码错误，连续错误5次后锁定").show();
			} else if ("-1".equals(code)) {
				loginForm.requestUserFocus();
				// Uses the server's msg when present; when it is empty, a fixed message saying the
				// user is not a joint-program user is shown.
				if (TextUtils.isEmpty(msg)) {
					ToastUtil.show(context, "不是专业共建用户", Toast.LENGTH_LONG);
				} else {
					ToastUtil.show(context, msg, Toast.LENGTH_LONG);// 显示服务器返回的错误信息
				}
			} else if ("-5".equals(code)) {
				loginForm.requestUserFocus();
				loginForm.showDialog(R.string.login_error_username, 0);
			} else if ("-12".equals(code)) {
				// Codes "-12" and "-18" share the same handling: they open the device logout
				// screen with the reply's ids, the typed credentials and type "3".
				Intent intent = new Intent(this,LogoutDeviceActivity.class);
				intent.putExtra("uid", (String) cv.get("uid"));
				intent.putExtra("username", (String) cv.get("username"));
				intent.putExtra("mobilePhone", (String) cv.get("mobilePhone"));
				intent.putExtra("code", code);
				intent.putExtra("userName", username);
				intent.putExtra("userPsw", password);
				intent.putExtra("type", "3");
				startActivity(intent);

			} else if ("-18".equalsIgnoreCase(code)) {
				Intent intent = new Intent(this,LogoutDeviceActivity.class);
				intent.putExtra("uid", (String) cv.get("uid"));
				intent.putExtra("username", (String) cv.get("username"));
				intent.putExtra("mobilePhone", (String) cv.get("mobilePhone"));
				intent.putExtra("code", code);
				intent.putExtra("userName", username);
				intent.putExtra("userPsw", password);
				intent.putExtra("type", "3");
				startActivity(intent);
			} else if ("101".equalsIgnoreCase(code)) {
				// Code "101" asks TokenManager for a new token, then calls submitLogin again on
				// success, which reads the fields afresh; a failure does nothing.
				TokenManager.getInstance().setCallback(
						new TokenManager.TokenCallback() {

							@Override
							public void onSuccess() {
								submitLogin();
							}

							@Override
							public void onFailure() {

							}
						});
				TokenManager.getInstance().requestToken();

			} else if ("2".equalsIgnoreCase(code)) {
				loginForm.showDialog(R.string.login_error_user, 0);
			} else if ("-14".equals(code)) {
				// The message says five wrong passwords locked the account and asks the user to
				// pick another way to log in.
				new PasswordErrorDialog(this,R.style.MyDialogStyle,"密码输入错误5次导致帐号被锁,请更换其他登录方式").show();
			}else {
				// Any other code is shown to the user as a number in a long toast.
				ToastUtil.show(context, "登录失败, 错误码：" + code,Toast.LENGTH_LONG);
			}
		} else {
			// 没有得到服务器返回的数据
			doOnlineLogin();
		}
	}

	/**
	 * 登陆后页面跳转
	 * 
	 * @param notify
	 *            服务器返回的 notify 字段
	 */
	private void navigateAfterLogin(int notify) {
		// Requests both the syllabus and the prepare data before leaving, whichever screen comes
		// next.
		new SenceSyncManager(this).requestSyllabus("start");
		new SenceSyncManager(this).requestPrepareData();
		if (notify == 0) {
			Intent intent = new Intent();
			intent.putExtra("FORM_TAG", "login");
			intent.setClass(this, NewPhoneNumberActivity.class);
			startActivity(intent);
			finish();
		} else {
			// A teacher at a school who still has the school-selection hint flag goes to
			// SelectSchoolActivity first; everyone else goes straight to MainActivity.
			if (PageExtra.isTeacher() && PageExtra.isSchoolTea()&& PageExtra.isSelectSchoolHint()) {
				Intent intent = new Intent(this, SelectSchoolActivity.class);
				intent.putExtra("from", "login");
				startActivity(intent);
			} else {
				((ModelApplication) getApplicationContext()).getActivityStack().remove(LoginActivity.class);
				// Leaves this activity off the application's stack before opening MainActivity
				// with "fromSplash" set, matching goToMain.
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
		}

	}

	/**
	 * Used by the local-login path; it does the same as the MainActivity branch of
	 * navigateAfterLogin, without the syllabus requests.
	 */
	private void goToMain() {
		((ModelApplication) getApplicationContext()).getActivityStack().remove(LoginActivity.class);
		Intent intent = new Intent();
		intent.putExtra("fromSplash", true);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Receives the result of the network login; a failure falls back to doOnlineLogin, the same
	 * route as having no network.
	 */
	private Callback<ContentValues> loginCallback = new Callback<ContentValues>() {

		@Override
		public void successCallBack(ContentValues data) {
			handleSuccess(data);
		}

		@Override
		public void failCallBack() {
			// 页面已关闭时不处理
			if (context == null || isFinishing()) {
			} else {
				// The progress shown in doLogin is ended before falling back, and the whole
				// fallback is skipped once the screen is finishing.
				loginForm.onPageEnd();
				doOnlineLogin();
			}
		}

		public void handleSuccess(ContentValues data) {
			loginForm.onPageEnd();
			handleLoginResult(data);
		}

	};

	/**
	 * Registered as the sync callback; a successful reply, whatever it holds, starts the network
	 * login again through doLogin.
	 */
	public Callback<ContentValues> logoutCallback = new Callback<ContentValues>() {

		@Override
		public void successCallBack(ContentValues data) {
			handleSuccess(data);
		}

		@Override
		public void failCallBack() {
			// 页面已关闭时不处理
			if (context == null || isFinishing()) {
			} else {
				loginForm.onPageEnd();
				// The toast says that logging out the device failed.
				Toast.makeText(context, "注销设备失败", Toast.LENGTH_LONG).show();

			}
		}

		public void handleSuccess(ContentValues data) {
			doLogin();
		}
	};

	/**
	 * Handles the result of the device-local check, which runs only when there is no network and
	 * online-only mode is off.
	 */
	private LoginDataController.LoginCallback loginListener = new LoginDataController.LoginCallback() {

		@Override
		public void onLoginSuccess(User user) {
			// Sets uid, name and login state in both PageExtra and FrameExtra, since this path
			// skips saveLoginInfo and saveUserInfo.
			loginForm.showTipDialog( R.drawable.course_label02zc, R.string.login_success);
			PageExtra.setUid(user.getUid());
			PageExtra.setUserName(username);
			PageExtra.setLogin(true);// 设置登陆成功
			FrameExtra.setUid(user.getUid());
			AnalysisThread analysis = ((BaseApplication) getApplication()).getAnalysisThread();
			analysis.setInterval(120000L);
			analysis.setRepeat(true);


			analysis.start();
			sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
			// goToMain calls finish before the push service start, which still runs because finish
			// does not stop this method.
			goToMain();
			startJpushService();
		}

		@Override
		public void onLoginFail() {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				loginForm.showTipDialog( R.drawable.course_labelzy,R.string.global_no_internet);
				return;
			}
			loginForm.showTipDialog(R.drawable.course_labelzy, R.string.global_error_internet);
		}
	};

	/**
	 * Set on the controller after a successful login; the server time is kept in responseTime and
	 * saved per uid.
	 */
	private Callback<String> timeCallback = new Callback<String>() {

		@Override
		public void successCallBack(String data) {
			handleResponseTime(data);
		}

		@Override
		public void failCallBack() {
			DebugLog.error("LoginActivity", "获取服务器时间失败");
		}

		public void handleResponseTime(String data) {
			// A null time only logs an error, which leaves responseTime empty so release() stores
			// the device time instead.
			if (data != null) {
				responseTime = data;
				DebugLog.info("LoginActivity", "response_time:" + responseTime);
				AppPreferences.getInstance().saveResponseTime(PageExtra.getUid(), responseTime);
				DebugLog.info("LoginActivity", "response_time sp:" + AppPreferences.getInstance().getResponseTime(PageExtra.getUid()));
			} else {
				DebugLog.error("LoginActivity", "获取服务器时间失败");
			}
		}
	};

	/**
	 * Handles the username check result: any reply other than "-2" shows the wrong-username
	 * dialog.
	 */
	private Callback<String> usernameCallback = new Callback<String>() {

		@Override
		public void successCallBack(String data) {
			handleUsernameCheck(data);
		}

		@Override
		public void failCallBack() {
			DebugLog.error("LoginActivity", "http request fail!");
		}

		public void handleUsernameCheck(String data) {
			// BadTokenException is caught because the dialog may be shown after the window has
			// gone.
			if (!"-2".equals(data)) {
				try {
					loginForm.showDialog(R.string.login_error_username, 0);
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}
		}
	};



	private TextWatcher inputTextWatcher = new TextWatcher() {
		private String inputText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

			// Text inserted at position 0, for example the first character typed into an empty
			// field (start 0, count 1), makes the delete button visible.
			if (start == 0 && count > 0) {
				loginForm.pswDeleteButton.setVisibility(View.VISIBLE);
			}

			inputText = loginForm.getPsw();
			// Checks the field's current text, not the change; an emptied field hides the button
			// again even after the line above showed it.
			if (inputText.equals("")) {
				loginForm.pswDeleteButton.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (!hasFocus) {
				if (loginForm.getPsw() != null) {
					if (loginForm.getPsw().equals("")) {
					}
				}
				// The password delete button becomes INVISIBLE and keeps its space, while the
				// username button becomes GONE.
				loginForm.pswDeleteButton.setVisibility(View.INVISIBLE);
			} else {
				loginForm.pswDeleteButton.setVisibility(View.VISIBLE);
			}

			DebugLog.info("LoginActivity", "hasFocus 2 " + hasFocus);
			loginForm.setTextColor(getResources().getColor(R.color.black));
		}
	};

	private View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Reads the field on every focus change, so the shared username follows what was typed
			// even without a submit.
			username = loginForm.getUserName();
			if (!hasFocus) {
				DebugLog.info("LoginActivity", "hasFocus 3 " + hasFocus);
				if (username != null && !username.equals("")) {
					if (NetworkUtil.isNetworkAvailable(context)) {
						// Registers usernameCallback on the controller only when a network is
						// available.
						loginManager.setPswCallback(usernameCallback);
					}
				} else {
					// Leaving the username field blank shows the enter-username prompt each time
					// it loses focus.
					loginForm.showDialog(R.string.login_input_username, 0);
				}
				loginForm.userDeleteButton.setVisibility(View.GONE);

			} else {
				DebugLog.info("LoginActivity", "hasFocus 4 " + hasFocus);
				loginForm.setTextColor(getResources().getColor(R.color.black));
				loginForm.userDeleteButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void release() {
		// Runs when BaseActivity calls release; the page is recorded before the time fallback
		// below.
		BaseApplication.getInstance().recordPage("LoginActivity");
		/**
		 * 服务器时间为空时 把本机时间存到sp中
		 */
		if (TextUtils.isEmpty(responseTime)) {
			// With no server time received, the current device time is formatted and saved under
			// the current uid, so a time is always stored when this runs.
			responseTime = DateUtils.format(new Date());
			AppPreferences.getInstance().saveResponseTime(PageExtra.getUid(), responseTime);
			DebugLog.info("LoginActivity","time sp:" + AppPreferences.getInstance().getResponseTime(PageExtra.getUid()));
		}
		loginForm.dismissPopup();
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Returning true consumes Back, so the screen does not close on its own; confirmExit
		// decides whether to quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void startJpushService() {
		// Without a network the push service is not started, and nothing in this class retries it
		// later.
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			Intent intent = new Intent(getApplicationContext(),
					JpushService.class);
			startService(intent);
		}
	}

	private void confirmExit() {
		// The dialog is shown before its text and listener are set, and making it not cancelable
		// means only its buttons close it.
		final ConfirmDialog2 dialog = new ConfirmDialog2(LoginActivity.this);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog.getViews();
		views.messageView.setText("您确定退出应用吗?");
		views.confirmButton.setText("退出");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 结束程序
				ModelApplication.getInstance().finishAllActivities();
				// Closes every activity in ModelApplication and then kills the process, so nothing
				// after this line in the app runs.
				PackageUtils.killProcess(context);
			}
		});
		dialog.setCancelable(false);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showKickDialog(Context context) {
		AlertDialog.Builder builder = null;
		// Chooses the newest dark theme the device supports, falling back to the plain builder
		// below API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		if (StringUtil.isEmpty(this.watchDogMessage)) {
			watchDogMessage = "您的账号已在其它终端登录，当前终端即将下线。";
		}

		// Both the cancel listener and the re-login button only close the dialog; the user stays
		// on this screen.
		builder.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				}).setTitle("下线通知").setMessage(watchDogMessage)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 输入框获取焦点并弹出键盘
	 */
	public void focusAndShowKeyboard(final EditText editText) {
		editText.requestFocus();
		// 延时弹出软键盘
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The 100 ms delay lets the focus change settle first; toggleSoftInput toggles, so
				// it hides the keyboard if it is already showing.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * 没有输入提示
	 */
	private void checkInput() {
		String username = loginForm.getUserName();
		String password = loginForm.getPsw();
		// Only the first empty field, username before password, gets a prompt and focus; a null
		// value would fail at equals before the null test.
		if (username.equals("") || username.equals(null)) {
			loginForm.showDialog(R.string.login_input_username, 0);
			focusAndShowKeyboard(loginForm.userEditText);
		} else if (password.equals("") || password.equals(null)) {
			loginForm.showDialog(R.string.login_input_password, 0);
			focusAndShowKeyboard(loginForm.pswEditText);
		}
	}
}
