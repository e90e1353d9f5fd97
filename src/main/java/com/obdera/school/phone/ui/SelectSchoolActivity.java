/*
 * Lets a user pick a school from a server list and saves the choice. initViews fetches the list
 * with a signed GET built from the user id, platform source, app version, a timestamp and two
 * keys. Tapping a row stores it in selectedSchool and opens SchoolSelectDialog, whose callback
 * POSTs the choice. On success the school id, class id and name go into PageExtra. The "from"
 * extra then decides the exit: "personal" posts the new name and closes, and anything else opens
 * MainActivity with fromSplash. Back likewise just closes for "personal" and otherwise asks
 * whether to quit the app.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.adapter.SchoolListAdapter;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.SelectSchoolInfo;
import com.obdera.school.phone.entity.SelectSchoolInfo.SchoolListBean;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.SchoolSelectDialog;
import com.obdera.school.phone.util.EventPoster;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校
 * 
 */
public class SelectSchoolActivity extends BaseActivity {

	private ListView listView;
	private TextView leftBar;
	private List<SchoolListBean> schools;
	private SchoolListAdapter adapter;
	/**
	 * Must be present, since initViews, confirmExit and the save callback all call equals on it.
	 * The value "personal" shows the back button and lets both Back and a successful save simply
	 * finish.
	 */
	private String from;
	/**
	 * Fixed when the activity is created and reused for the list request, while each save formats
	 * a fresh time.
	 */
	private String timeStamp = DateUtils.format(new Date());
	/**
	 * Used in the list request both as a parameter and inside the pkey hash; the save request
	 * writes the literal "1" instead.
	 */
	private String platformSource = "1";
	/**
	 * Row tapped last; saveSelectedSchool and its callback read it, so it is set before the dialog
	 * opens.
	 */
	private SchoolListBean selectedSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_select_school);

	}

	@Override
	protected void initData() {
		from = getIntent().getStringExtra("from");
	}

	@Override
	protected void initViews() {
		leftBar = (TextView) findViewById(R.id.bar_left);
		listView = (ListView) findViewById(R.id.lv_select_school);
		if (from.equals("personal")) {
			leftBar.setVisibility(View.VISIBLE);
		} else {
			leftBar.setVisibility(View.GONE);
		}

		loadSchoolList();
	}

	private void loadSchoolList() {
		Map<String, String> map = new HashMap<String, String>();
		Properties props = BaseConfig.getInstance().getConfig();
		String version = AppInfo.getVersionName(this);
		// pkey is the MD5 of userID + platformSource + version + timeStamp + PERSONAL_KEY +
		// private key, joined in that order; the same time and version values are sent as
		// parameters below.
		String Pkey = Md5Utils.md5(
				PageExtra.getUid() + platformSource + version + timeStamp
						+ props.getProperty("PERSONAL_KEY")
						+ AppPreferences.getInstance().getPrivateKey());
		map.put("ltime", AppPreferences.getInstance().getLongTime());
		map.put("pkey", Pkey);
		map.put("platformSource", platformSource);
		map.put("time", timeStamp);
		map.put("userID", PageExtra.getUid());
		map.put("version", version);
		// The parameters are appended to the courseapi base plus the GETSCHOOLLISTBYTEA path, and
		// this StringRequest constructor sends a GET.
		String url = StringUtil.buildUrl(
				props.getProperty("courseapi")
						+ props.getProperty("GETSCHOOLLISTBYTEA"), map);
		StringRequest request = new StringRequest(url, new
		Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				DebugLog.info("request", json);
				try {
					JSONObject object = new JSONObject(json);
					String code = object.getString("code");
					// getString coerces a numeric code to text, so a JSON 1 also matches "1".
					if (code.equals("1")) {
						DebugLog.info(this, object.toString());
						try {
							SelectSchoolInfo schoolInfo = new Gson()
									.fromJson(json, SelectSchoolInfo.class);
							schools = schoolInfo.getSchoolList();
							// An empty or missing list leaves the adapter untouched, so any list
							// already shown stays on screen.
							if (schools == null || schools.size() == 0) {
								return;
							}
							// The adapter is created on the first non-empty reply and updated in
							// place after that.
							if (adapter == null) {
								adapter = new SchoolListAdapter(context, schools);
								listView.setAdapter(adapter);
							} else {
								adapter.setSchools(schools);
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							DebugLog.debug(SelectSchoolActivity.class
									.getSimpleName(), e.toString());
							return;
						}
					} else {
						// Any code other than "1" shows the server's msg; a missing msg throws and
						// is logged by the outer catch.
						String msg = object.getString("msg");
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.debug(SelectSchoolActivity.class.getSimpleName(),
							"JSONObject error");
					return;
				}

			}
		}, new
		Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors are only logged; the list stays empty and the user sees no
				// message.
				DebugLog.debug(SelectSchoolActivity.class.getSimpleName(),
						error.toString());
			}
		});

		BaseApplication.getInstance().addToRequestQueue(request);

	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes schools directly, the same list that was handed to the adapter.
				selectedSchool = schools.get(position);
				showSelectDialog();
			}
		});

		leftBar.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void showSelectDialog() {
		SchoolSelectDialog adb = new SchoolSelectDialog(this,
				R.style.MyDialogStyle, hintListener);
		adb.show();

	}

	SchoolSelectDialog.OnCheckedListener hintListener = new SchoolSelectDialog.OnCheckedListener() {
		@Override
		public void onChecked(boolean isChecked) {
			// A checked box sets the hint flag to false; in either case the school is then saved.
			if (isChecked) {
				PageExtra.setIsSelectSchoolHint(!isChecked);
			}
			saveSelectedSchool();
		}
	};

	private void saveSelectedSchool() {
		// Dismissed in both the success and the error listener.
		LoadingDialog.show(context);
		String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("SAVETEALOGINSCHOOL");
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new
				Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						LoadingDialog.dismiss(context);
						DebugLog.info(SelectSchoolActivity.class.getSimpleName(),
								json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							String message = null;
							// PageExtra changes only after the server answers with code "1".
							if ("1".equals(code)) {
								PageExtra.setSchoolId(selectedSchool
										.getSchoolID());
								PageExtra.setClassId(selectedSchool
										.getClassID());
								PageExtra.setSchoolName(selectedSchool
										.getSchoolName());
								// For "personal", the school name is posted under
								// "eventbus_get_school_name_tag" and the screen closes. Otherwise
								// this activity is finished through the application's activity
								// manager and MainActivity starts with fromSplash set to true.
								if (from.equals("personal")) {
									EventPoster.post(
											selectedSchool.getSchoolName(),
											"eventbus_get_school_name_tag");
									finish();
								} else {
									((ModelApplication) getApplicationContext())
											.getActivityManager().finishActivity(SelectSchoolActivity.class);
									Intent intent = new Intent();
									intent.putExtra("fromSplash", true);
									intent.setClass(context, MainActivity.class);
									startActivity(intent);
								}
							} else {
								message = jsonObject.getString("msg");
								Toast.makeText(context, message, Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new
				Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialog.dismiss(context);
						Toast.makeText(context, "添加失败请检查网络", Toast.LENGTH_LONG)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley asks for these parameters when it builds the POST body, so timeString is
				// taken at send time and can differ from timeStamp.
				HashMap<String, String> params = new HashMap<String, String>();
				String timeString = DateUtils.format(new Date());
				String userTime = AppPreferences.getInstance().getLongTime();
				String userID = PageExtra.getUid();
				String privateKey = AppPreferences.getInstance().getPrivateKey();
				String appVersion = AppInfo.getVersionName(context);
				params.put("ltime", userTime);
				// Same pkey layout as the list request, with "1" as the platform source; the same
				// timeString also goes into the time parameter, so the hash and the fields agree.
				params.put(
						"pkey",
						Md5Utils.md5(userID
								+ "1"
								+ appVersion
								+ timeString
								+ BaseConfig.getInstance().getConfig()
										.getProperty("PERSONAL_KEY")
								+ privateKey));
				params.put("platformSource", "1");
				params.put("schoolID", selectedSchool.getSchoolID());
				params.put("time", timeString);
				params.put("userID", userID);
				params.put("version", AppInfo.getVersionName(context));
				return params;
			}
		};

		BaseApplication.getInstance().addToRequestQueue(request);

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void release() {

	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	private void confirmExit() {
		// For "personal", Back behaves normally. Otherwise a non-cancelable dialog asks whether to
		// quit, and confirming finishes all activities and exits the app.
		if (from.equals("personal")) {
			super.onBackPressed();
		} else {
			final ConfirmDialog2 adb = new ConfirmDialog2(this);
			adb.show();
			ConfirmDialog2.DialogViews vs = adb.getViews();
			vs.messageView.setText("您确定退出应用吗?");
			vs.confirmButton.setText("退出");
			adb.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					adb.dismiss();
					ModelApplication.getInstance().finishAllActivities();
					PackageUtils.exitApp(
							SelectSchoolActivity.this.context);
				}
			});
			adb.setCancelable(false);
		}
	}
}
