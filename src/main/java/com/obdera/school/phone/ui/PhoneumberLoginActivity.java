/*
 * Phone-number login screen: the user types a number, requests a verification code, enters it, and
 * once the privacy box is ticked and VerifyCodeManager accepts the code, the number is posted as a
 * third-party login with loginType "1" to the course API. The JSON reply goes to
 * handleLoginResult. On code "0" it stores the profile through saveLoginInfo into PageExtra,
 * AppPreferences and UserState, broadcasts the login, starts push, analysis and sync services,
 * then picks the next screen in navigateAfterLogin. Other reply codes lead to error toasts, the
 * device-logout screen or a token request. Leaving the phone field runs a separate check of
 * whether the number is bound, and a successful login also fetches an offline use time that is
 * always written to preferences, falling back to 5760.
 */
package com.obdera.school.phone.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AppConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTask;
import com.obdera.frame.analysis.ZipTask;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.FramePreference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.LoginRecord;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.UserState;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.weixin.WeixinLogin;
import com.obdera.school.R;
import com.obdera.school.base.util.EditTextUtil;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.school.faq.widget.IconToast;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.checkphone.VerifyCodeManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.jpush.service.JpushService;
import com.obdera.school.phone.request.UserApi;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.ui.widget.ErrorToast;
import com.obdera.school.phone.ui.widget.LoginToast;
import com.obdera.school.prepare.ui.X5WebActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证页面:使用验证码登陆
 */
public class PhoneumberLoginActivity extends BaseActivity{

	private ImageView backButton;//返回键
	private RelativeLayout loginButtonLayout;//登陆按钮
	private EditText phoneEdit;//手机号码
	private EditText codeEdit;//验证码
	private Button checkCodeButton;//发送验证码
	private TextView loginText;//登陆字样
	private ImageView wxLoginButton;//微信登陆按钮
	private CheckBox privacyCheck;// 隐私检测
	private TextView termsText;// 用户服务协议
	private TextView privacyPolicyText;// 隐私政策
	private VerifyCodeManager checkPhoneHelper;//验证码管理类
	/**
	 * Set just before the login request and forwarded as userName to LogoutDeviceActivity for
	 * reply codes -12 and -18; it stays null until a login is attempted.
	 */
	private String lastPhone;//获取上一次的手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar colouring needs API 21, so older devices keep the theme's bar. The
		// translucent flag is cleared and the bar-backgrounds flag added because setStatusBarColor
		// has no effect without them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_phoneumber_login);
	}

	@Override
	protected void initData() {
		// sendVerifyCodeOnly, checkVerifyCode and getCode are all called on this one instance, so
		// it must not be replaced between sending and checking.
		checkPhoneHelper = new VerifyCodeManager(this);
	}

	@Override
	protected void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		loginButtonLayout = (RelativeLayout) findViewById(R.id.rl_btn_login);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		codeEdit = (EditText) findViewById(R.id.ed_identifying);
		checkCodeButton = (Button) findViewById(R.id.check_identifying_btn);
		loginText = (TextView) findViewById(R.id.tv_login);
		wxLoginButton = (ImageView) findViewById(R.id.iv_wx_login);
		termsText = (TextView) findViewById(R.id.tv_terms_of_service);
		privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
		privacyCheck = (CheckBox) findViewById(R.id.privacy_policy_check);
	}



	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		checkCodeButton.setOnClickListener(this);
		loginButtonLayout.setOnClickListener(this);
		wxLoginButton.setOnClickListener(this);
		// Only the phone field gets a focus listener; losing focus runs the bound-number check.
		phoneEdit.setOnFocusChangeListener(phoneFocusListener);
		privacyPolicyText.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}

	@Override
	protected void loadPage() {
	}

	@Override
	protected void initOther() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.check_identifying_btn:
			sendVerifyCode();
			break;
		case R.id.rl_btn_login:
			loginWithCode();
			break;
		case R.id.iv_wx_login:
			// WeChat login is gated on the privacy box just like code login, and its app id comes
			// from the wxappid config property.
			if (privacyCheck.isChecked()) {
				WeixinLogin utils = new WeixinLogin(context,
						BaseConfig.getInstance().getConfig().getProperty("wxappid"));
				utils.request("login");
			} else {
				Toast.makeText(this, R.string.login_privacy_policy, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.tv_privacy_policy: // 隐私政策
			Intent intentPrivacyPolicy=new Intent(context, X5WebActivity.class);
			intentPrivacyPolicy.putExtra("theme", "隐私政策");
			// Default builds use the PRIVACY_POLICY config entry; other builds use the policy
			// entry from properties.
			if (EditTextUtil.isDefaultVersion(context)) {
				intentPrivacyPolicy.putExtra("filepath",BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY"));//隐私政策
			} else {
				intentPrivacyPolicy.putExtra("filepath", properties.getProperty("policy"));
			}
			context.startActivity(intentPrivacyPolicy);
			break;
		case R.id.tv_terms_of_service: // 用户服务协议
			Intent intentTermsService=new Intent(context, X5WebActivity.class);
			intentTermsService.putExtra("theme", "用户使用协议");
			intentTermsService.putExtra("filepath",
					BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"));
			context.startActivity(intentTermsService);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty number is rejected before the network check, so a user who is offline and has typed
	 * nothing sees the number prompt first.
	 */
	private void sendVerifyCode(){
		String phone=phoneEdit.getText().toString();
		if (phone.equals("")||phone.equals(null)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}
		else if (NetworkUtil.isConnected(this)) {
			checkPhoneHelper.sendVerifyCodeOnly("1",phone,checkCodeButton, loginText);
		}
		else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks run in order: empty code, privacy box, then checkVerifyCode. After a passing check,
	 * getCode decides the result: "-2" means the number is not registered and "1" proceeds to
	 * login when online. Any other value, or "1" while offline, shows nothing.
	 */
	private void loginWithCode(){
		String code=codeEdit.getText().toString();
		if (code.equals("")||code.equals(null)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
		else if (!privacyCheck.isChecked()) {// 校验通过的验证码即被删除，须先勾选隐私政策再校验
			Toast.makeText(this, R.string.login_privacy_policy, Toast.LENGTH_SHORT).show();
		}
		else if (checkPhoneHelper.checkVerifyCode(code,phoneEdit.getText().toString())) {
			String result = checkPhoneHelper.getCode();
			if (result.equals("-2")) {
				Toast.makeText(this, "手机号尚未注册,请检查账号", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")){
				if (NetworkUtil.isConnected(context)) {
					// 存储上一次登录手机
					lastPhone = phoneEdit.getText().toString();
					if (privacyCheck.isChecked()) {
						// The phone number itself is sent as the unionId, with loginType "1".
						thirdPartyLogin("1",phoneEdit.getText().toString());
					} else {
						Toast.makeText(this, R.string.login_privacy_policy, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		else if(!checkPhoneHelper.checkVerifyCode(code,phoneEdit.getText().toString())){
			Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the loading dialog and POSTs to courseapi plus THIRDPARTYLOGIN; both listeners dismiss
	 * the dialog first. In this class it is only called with loginType "1".
	 */
	public  void thirdPartyLogin(final String loginType, final String unionId) {
		LoadingDialog.show(context);
		final String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String para) {
				LoadingDialog.dismiss(context);
				try {
					JSONObject object = new JSONObject(para);
					if (para != null) {
						String code = object.getString("code");
						DebugLog.info(tag, "code is :"
								+ code);
						try {
							// On code "0" the third-party flags and school id are stored before
							// handleLoginResult runs, and the offline-time request is queued only
							// after it returns. Any other code goes straight to handleLoginResult
							// for its error branches.
							if ("0".equals(code)) {
								PageExtra.setIsThird(true);//设置第三方登录状态
								PageExtra.setloginType(loginType);//设置用于判别登录状态的标志
								PageExtra.setUnionID(unionId);//设置用于登录的unionID
								PageExtra.setSchoolId(object.getString("schoolID"));
								handleLoginResult(para);
								// 设置完成请求数据
								OfflineTimeRequest loginRequest = new OfflineTimeRequest(context,
										offlineTimeErrorListener, offlineTimeListener);
								BaseApplication.getInstance().addToRequestQueue(loginRequest);
							}
							else {
								handleLoginResult(para);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						DebugLog.error(tag,
								"获取登录信息失败");

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		}, new Response.ErrorListener() {
			// Network or HTTP errors also close this screen after the toast.
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingDialog.dismiss(context);
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley builds the form fields when it sends the request, so the date, private
				// key and ltime are read at send time. pkey is the MD5 of, in this order, unionId,
				// the literal "1", the version name, the formatted date, the PERSONAL_KEY property
				// and the stored private key. For unionId U and version V the hashed text is U +
				// "1" + V + date + PERSONAL_KEY + key, and the same date and V are also sent as
				// time and version.
				Map<String, String> map = new HashMap<String, String>();
				String date = DateUtils.formatDate(new Date());
				String key = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				map.put("appkey", AppInfo.getAppKey(context));// appkey
				map.put("appname", BaseApplication.appName);
				map.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
				map.put("loginType", loginType); //手机验证码登陆
				map.put("ltime", ltime);
				map.put("memberkey", "YOUR_MEMBER_KEY");
				map.put("memberlevel", "android");
				map.put("mid", AppInfo.getDeviceId(context));
				map.put("mname", AppInfo.getModelName(context));
				map.put(
						"pkey",
						Md5Utils.md5(unionId + "1"
								+ AppInfo.getVersionName(context) + date
								+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY")
								+ key));
				map.put("platformSource", "1");
				map.put("time", date);
				map.put("unionID",unionId);
				map.put("version", AppInfo.getVersionName(context));
				return map;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	// 离线用时
	private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Any failure to fetch writes the default 5760 under offline_use_time, so the key is
			// set whichever way this request ends.
			FramePreference.getInstance().putLong("offline_use_time", 5760L);
			DebugLog.error(tag,
					"get offlineTime fail,write default value:5760");
		}
	};

	/**
	 * Stores the server value only when code is "1" and result is a non-empty number string. A
	 * null payload, any other code, an empty result or a parse or cast failure all fall back to
	 * 5760. For example, result "7200" writes 7200L, while result "abc" throws in Long.valueOf and
	 * writes 5760.
	 */
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {

		@Override
		public void onResponse(ContentValues data) {
			try {
				if (data != null) {
					String code = (String) data.get("code");
					if ("1".equals(code)) {
						String offlineTime = (String) data.get("result");
						if (StringUtil.isNotEmpty(offlineTime)) {
							long offLineusetime = Long.valueOf(offlineTime);
							DebugLog.info(tag,
									"get offlineTime signSuccess,write value:"
											+ offLineusetime);
							FramePreference.getInstance().putLong("offline_use_time",
									offLineusetime);
						} else {
							DebugLog.error(tag,
									"get offlineTime fail,write default value:5760");
							FramePreference.getInstance().putLong("offline_use_time",
									5760L);
						}
					} else {
						DebugLog.error(tag,
								"get offlineTime fail,write default value:5760");
						FramePreference.getInstance().putLong("offline_use_time",
								5760L);
					}
				} else {
					DebugLog.error(tag,
							"get offlineTime fail,write default value:5760");
					FramePreference.getInstance().putLong("offline_use_time", 5760L);
				}

			} catch (Exception e) {
				FramePreference.getInstance().putLong("offline_use_time", 5760L);
				DebugLog.error(tag,
						"get offlineTime fail,write default value:5760");
			}
		}

	};

	/**
	 * 处理登录结果
	 * 
	 * @param result
	 */
	private void handleLoginResult(String result) {
		// Dispatches on the reply's code string. "0" is success, "-5" shows the wrong-username
		// message, and "-12" and "-18" open LogoutDeviceActivity. "101" asks TokenManager for a
		// token, "2" shows an icon toast, and anything else shows a toast with the code. A success
		// reply missing a field throws inside the inner try, so the flow stops silently at that
		// field.
		JSONObject object = null;
		try {
			object = new JSONObject(result);
			if (result != null) {

				try {
					String code = object.getString("code");
					if ("0".equals(code)) {						
						int notify = object.getInt("notify");
						String domain = object.getString("domain");
						// 保存用户信息
						saveLoginInfo(result,
								object.getString("username"));
						
						// Any non-zero notify is stored as "1"; notify 0 also sends
						// navigateAfterLogin to NewPhoneNumberActivity.
						if (notify == 0) {
							PageExtra.setNotify("0");
						} else {
							PageExtra.setNotify("1");
						}
						PageExtra.setdomain(domain);
						// 发送登录广播
						Intent intent = new Intent(
								"com.obdera.chinaacc.phone.Login");
						sendBroadcast(intent);

						Intent signInIntent = new Intent("signInLogin");
						sendBroadcast(signInIntent);
						// 启动推送服务
						startJpushService();

						// 启动解析框架
						AnalysisTask analysisTask = ((BaseApplication) getApplication())
								.getAnalysisTask();
						// The analysis task is restarted with an interval of 120000 (2 * 60 *
						// 1000).
						analysisTask.setInterval(2 * 60 * 1000);
						analysisTask.start();

						// 启动同步服务
						if (NetworkUtil.isConnected(getApplicationContext())) {
							Intent syncIntent = new Intent(
									getApplicationContext(), SyncService.class);
							getApplication().startService(syncIntent);
						}
						// role is read as an int here, while saveLoginInfo reads it as a string
						// for AppConfig.isTeacherApp; a role of 1 counts as teacher in both.
						PageExtra.setIsTeacher(("1".equals(""+object.getInt("role")))?true:false);

						navigateAfterLogin(notify);
					} else if ("-5".equals(code)) {
						showMessageDialog(R.string.login_error_username, 0);
					} else if ("-12".equals(code)) {
						// The -12 and -18 branches build identical intents except for the code
						// extra, and both pass lastPhone as userName.
						Intent userRemoveIntent = new Intent(this,
								LogoutDeviceActivity.class);
						userRemoveIntent.putExtra("uid",
								object.getString("ssouid"));
						userRemoveIntent.putExtra("username",
								object.getString("username"));
						userRemoveIntent.putExtra("mobilePhone",
								object.getString("mobilePhone"));
						userRemoveIntent.putExtra("code", code);
						userRemoveIntent.putExtra("userName",lastPhone);
						userRemoveIntent.putExtra("type", "1");
						startActivity(userRemoveIntent);
					} else if ("-18".equalsIgnoreCase(code)) {
						Intent userRemoveIntent = new Intent(this,
								LogoutDeviceActivity.class);
						userRemoveIntent.putExtra("uid",
								object.getString("ssouid"));
						userRemoveIntent.putExtra("username",
								object.getString("username"));
						userRemoveIntent.putExtra("mobilePhone",
								object.getString("mobilePhone"));
						userRemoveIntent.putExtra("code", code);
						userRemoveIntent.putExtra("userName",lastPhone);
						userRemoveIntent.putExtra("type", "1");
						startActivity(userRemoveIntent);
					} else if ("101".equalsIgnoreCase(code)) {
						// Code 101 only triggers a token request; nothing is shown to the user.
						TokenManager.getInstance().requestToken();
					} else if ("2".equalsIgnoreCase(code))
					{
						showCustomToast(R.drawable.course_labelzy, R.string.login_error_user);
					}
					
					else {
						// 其他错误
						ToastUtil.show(context, "登录失败, 错误码："+code, Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.error(tag, "获取登录信息失败");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}
	// 返回的登录信息我用result 来做
	public void saveLoginInfo(String result,String username) {
		// Parses the success reply again and copies its fields into PageExtra, UserState,
		// AppPreferences and AppConfig. getString and getInt throw on a missing field, and the
		// outer catch then leaves every later value unset. isSchoolTea and isRead are optional: an
		// absent or empty value leaves their previous setting untouched.
		try {
			JSONObject object = new JSONObject(result);
			String cuid = object.getString("ssouid");

			PageExtra.setPhone(cuid, object.getString("mobilePhone"));
			PageExtra.setEmail(cuid, object.getString("email"));
			PageExtra.setSign(object.getString("sign"));
			PageExtra.setUserName(username);
			PageExtra.setUid(cuid);
			PageExtra.setSid(object.getString("sid"));
			PageExtra.setLogin(true);


			UserState.setUid(cuid);
			// 保存用户头像
			AppPreferences.getInstance().saveImageUrl(cuid,
					object.getString("iconUrl"));
			// 保存用户fullName
			AppPreferences.getInstance().saveFullName(cuid,
					object.getString("fullname"));
			LoginRecord.save("login.html" + cuid);
			PageExtra.setSchoolId(object.getString("schoolID"));
			PageExtra.setClassId(object.getString("classID"));
			// 角色，1:老师
			AppConfig.isTeacherApp = "1".equals(object.getString("role"));
			// 性别，1:男
			PageExtra.setIsMen(("1".equals(object.getString("sex"))) ? true
					: false);
			// 等级
			PageExtra.setGrade(object.getInt("grade"));
			// 经验值
			PageExtra.setExpValue(object.getInt("expValue"));
			PageExtra.setSchoolName(object.getString("schoolName"));
			// 是否支持智慧课堂
			PageExtra.setIsSupportQR("1".equals(object
					.getString("isWisdomClass")));
			// 是否是活动学生
			PageExtra.setIsHuoDong("1".equals(object.getString("isEduActivity")));
			// 是否是校园老师
			if (!TextUtils.isEmpty(object.optString("isSchoolTea"))) {
				PageExtra.setIsSchoolTea("1".equals(object
						.optString("isSchoolTea")));
			}
			// 是否是读书会用户
			if (!TextUtils.isEmpty(object.optString("isRead"))) {
				PageExtra.setIsRead("1".equals(object.optString("isRead")));
			}
			// Statistics failures are caught separately so they cannot stop the ZipTask below.
			try {
				Log.d("test","collectLoginInfo="+cuid);
				StatisticsAgent.setUserInfo(cuid, object.optString("username"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			ZipTask zipTask = new ZipTask(
					context);
			zipTask.execute(cuid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 启动推送服务
	 */
	private void startJpushService() {
		// The push service starts only when online; otherwise nothing here starts it.
		if (NetworkUtil.isConnected(getApplicationContext())) {
			Intent jpushService = new Intent(getApplicationContext(),
					JpushService.class);
			startService(jpushService);
		}

	}
	/**
	 * 获取下一界面
	 * 
	 * @param notify
	 */
	private void navigateAfterLogin(int notify) {
		// Two SenceSyncManager instances are used, one to request the syllabus with "start" and
		// one for prepare data. notify 0 opens NewPhoneNumberActivity tagged as coming from login.
		// Otherwise, a school teacher with the select-school hint set goes to
		// SelectSchoolActivity, and everyone else closes LoginActivity and opens MainActivity with
		// fromSplash. This screen finishes in every case.
		SenceSyncManager senceSyncManager = new SenceSyncManager(this);
		senceSyncManager.requestSyllabus("start");
		senceSyncManager = new SenceSyncManager(PhoneumberLoginActivity.this);
		senceSyncManager.requestPrepareData();

		if (notify == 0) {
			Intent intent = new Intent();
			intent.putExtra(
					"FORM_TAG",
					"login");
			intent.setClass(this, NewPhoneNumberActivity.class);
			startActivity(intent);
			finish();
		} else {
			if(PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()){
				Intent schoolIntent = new Intent(this, SelectSchoolActivity.class);
				schoolIntent.putExtra("from", "login");
				startActivity(schoolIntent);
			}else{
				((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(LoginActivity.class);
				// 跳转到首页
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}

			finish();
		}

	}
	/**
	 * 错误提示
	 * 
	 * @param message
	 * @param title
	 */
	public void showMessageDialog(int message, int title) {
		// Both arguments are string resource ids; the only call here passes 0 as the title.
		LoginToast toast = new LoginToast(context);
		toast.setTextRes(title).setSubTextRes(message).show2();

	}

	/**
	 * 错误提示
	 * 
	 * @param type
	 * @param message
	 */
	public void showCustomToast(int type, int message) {
		ErrorToast toast = new ErrorToast(context);
		toast.setIconRes(type).setTextRes(message).show2();
	}
	private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On losing focus, a non-empty number is checked through checkPhoneBound only when
			// online, and an empty one shows the format warning. Gaining focus only logs, and
			// emptiness is the only format rule applied.
			final String account = phoneEdit.getText().toString();
			if (!hasFocus) {
				DebugLog.info(tag, "hasFocus 3 " + hasFocus);
				if (account != null&&!account.equals("")) {
					if (NetworkUtil.isConnected(context)) {
						checkPhoneBound(account);
					}
				}
				else {
					Toast.makeText(PhoneumberLoginActivity.this, "手机号码不符合规范",
							Toast.LENGTH_LONG).show();
				}
			} else {
				DebugLog.info(tag, "hasFocus 4 " + hasFocus);
			}
		}

	};
	/**
	 * 检验手机号码是否绑定
	 * 
	 * @param userName
	 */
	private void checkPhoneBound(final String userName) {
		// Sends a GET to the URL built by UserApi. Code "1" is silent and "2" says the phone is
		// unbound; any other code, or a network error, shows the check-failed icon toast.
		// Malformed JSON is only printed.
		final String url = UserApi.checkUsernameFlagUrl(PhoneumberLoginActivity.this,userName);
	    DebugLog.debug("request", "校验账号" + url);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

					@Override
					public void onResponse(String para) {
						DebugLog.debug("request", para);
						try {
							JSONObject object = new JSONObject(para);
							String result = object.getString("code");
							if (!result.equals("1")) {
								if (result.equals("2")){
									Toast.makeText(PhoneumberLoginActivity.this, "手机未绑定请使用其他方式", Toast.LENGTH_LONG)
											.show();
								} else{
									IconToast.show(context, R.drawable.error_toast_icon,
											context.getString(R.string.login_error_check));
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
							IconToast
									.show(context, R.drawable.error_toast_icon,
											context.getString(R.string.login_error_check));

					}

				});
		BaseApplication.getInstance().addToRequestQueue(request);

	}
}
