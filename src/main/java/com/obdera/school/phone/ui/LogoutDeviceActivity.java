/*
 * Fetches the signed-in user's bound devices from the server, shows at most the first two as radio
 * choices, and hands the chosen one to LogoutDeviceVerifyActivity. initData reads the incoming
 * intent extras, then calls loadDeviceList, which posts a signed Volley request and fills the
 * radio buttons from the parsed DeviceBean. When the next button is pressed, onViewClicked maps
 * the checked button to index 0 or 1 of deviceList. It then forwards that device's id and stat
 * along with the extras it received. deviceList is the state the two methods share: it stays null
 * until a response with code "1" arrives.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.R;
import com.obdera.school.phone.entity.DeviceBean;
import com.obdera.school.phone.session.AppPreferences;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择要解绑的设备
 */
public class LogoutDeviceActivity extends BaseActivity {

    /**
     * These fields are filled by LogoutDeviceActivity_ViewBinding when ButterKnife.bind runs.
     * Because there are only two radio buttons, any device after the second in the server list
     * cannot be chosen here.
     */
    @BindView(R.id.rb_selected_1)
    RadioButton rbSelected1;
    @BindView(R.id.rb_selected_2)
    RadioButton rbSelected2;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.bar_title)
    TextView barTitle;
    @BindView(R.id.bar_left)
    TextView barLeft;

    /**
     * uid
     */
    private String uid;
    /**
     * username
     */
    private String loginName;

    /**
     * 设备列表
     */
    private List<DeviceBean.DeviceListBean> deviceList;

    /**
     * Read from the launching intent and passed on unchanged under the same "code" key.
     */
    private String code;
    /**
     * 所要取消的设备的ID
     */
    private String deviceId;

    /**
     * Stat of the chosen device, copied from the same list entry as deviceId and forwarded under
     * "stat".
     */
    private String deviceStat;

    /**
     * 手机号
     */
    private String mobilePhone;
    /**
     * userName, extraValue and type are not used on this screen; they are only carried through to
     * the verify screen.
     */
    private String userName;
    private String extraValue;
    private String type;

    @Override
    protected void initLayout() {
        // The layout must be inflated before binding, because the binding looks up each required
        // view inside it and throws if one is missing.
        setContentView(R.layout.activity_logout_device);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    protected void refreshViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initData() {

        // The user id arrives under the key "uid" but is sent on under "userID", so the two
        // screens use different keys for the same value.
        code = getIntent().getStringExtra("code");

        uid = getIntent().getStringExtra("uid");
        loginName = getIntent().getStringExtra("username");
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        userName = getIntent().getStringExtra("userName");
        extraValue = getIntent().getStringExtra("");

        type = getIntent().getStringExtra("type");

        barTitle.setText("");

        // Runs after uid is set, because getParams reads uid and puts it both in the request body
        // and in the pkey digest.
        loadDeviceList();

    }

    private void loadDeviceList() {
        // The dialog is dismissed in both the success and the error listener, so every outcome of
        // the request closes it.
        LoadingDialog.show(context);
        // The endpoint is the "courseapi" base property joined directly to the "DEVICELIST" path
        // property, with no separator added.
        String deviceListUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("DEVICELIST");
        StringRequest textRequest = new StringRequest(Request.Method.POST, deviceListUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismiss(context);
                        DebugLog.info(tag, response);
                        try {
                            // The parsed object is discarded; this call only checks that the body
                            // is JSON. A non-JSON body throws JSONException and goes to the catch
                            // block before Gson ever sees it.
                            new JSONObject(response);
                            if (response != null) {
                                Gson gson = new Gson();
                                DeviceBean deviceBean = gson.fromJson(response, DeviceBean.class);
                                // Only a code of "1" is treated as success; any other code shows
                                // the server's msg text instead of a list.
                                if (deviceBean.getCode().equals("1")) {
                                    deviceList = deviceBean.getDeviceList();
                                    if (deviceList != null && deviceList.size() != 0) {
                                        // With one device, only the first button is shown. With
                                        // two or more, for example three, the first two names go
                                        // to the two buttons and the third is never offered.
                                        if (deviceList.size() == 1) {
                                            // INVISIBLE hides the second button but keeps its
                                            // space in the layout.
                                            rbSelected2.setVisibility(View.INVISIBLE);
                                            rbSelected1.setVisibility(View.VISIBLE);
                                            rbSelected1.setText(deviceList.get(0).getMname());
                                        } else {
                                            rbSelected1.setVisibility(View.VISIBLE);
                                            rbSelected1.setText(deviceList.get(0).getMname());
                                            rbSelected2.setVisibility(View.VISIBLE);
                                            rbSelected2.setText(deviceList.get(1).getMname());
                                        }
                                    } else {
                                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, deviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.dismiss(context);
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so uid, the stored keys and the
                // timestamp are read at send time rather than when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                String time = DateUtils.format(new Date());
                String privateKey = AppPreferences.getInstance().getPrivateKey();
                params.put("ltime", AppPreferences.getInstance().getLongTime());
                // The digest covers uid, then "1", then the version name, the formatted time, the
                // PERSONAL_KEY property and the stored private key, concatenated with no
                // separators. For example, uid "42" starts the input as "421" followed by the
                // version name. The same time string is also sent as "time", so both sides hash
                // the same value.
                params.put("pkey", Md5Utils.encrypt(uid + "1" + AppInfo.getVersionName(context) + time + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY") + privateKey));
                params.put("platformSource", "1");
                params.put("appname", "1");
                params.put("time", time);
                params.put("userID", uid);
                params.put("version", AppInfo.getVersionName(context));
                return params;
            }
        };
        // The request is sent through the application-wide queue; both listeners run later, after
        // initData has already returned.
        BaseApplication.getInstance().addToQueue(textRequest);

    }

    /**
     * LogoutDeviceActivity_ViewBinding routes clicks on both the back text and the next row to
     * this one method.
     */
    @OnClick({R.id.bar_left, R.id.rl_btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.rl_btn_next:
                // If neither button is checked, the user is only prompted to choose and nothing is
                // forwarded.
                if (rbSelected1.isChecked() || rbSelected2.isChecked()) {
                    if (rbSelected1.isChecked()) {
                        // 当前选中第一个checkBox
                        deviceId = deviceList.get(0).getId();
                        // Index 0 always matches the first button, since loadDeviceList put
                        // deviceList.get(0)'s name on it.
                        deviceStat = deviceList.get(0).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), deviceId);
                    } else if (rbSelected2.isChecked()) {
                        // 当前选中第二个checkBox
                        deviceId = deviceList.get(1).getId();
                        // Index 1 is read only when the second button is checked; loadDeviceList
                        // makes that button visible only when the list has at least two entries.
                        deviceStat = deviceList.get(1).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), deviceId);
                    }

                    //跳转之前准备把：要解绑的设备ID、登录时如果携带的参数   向下一个页面传递
                    Intent intentNext = new Intent(LogoutDeviceActivity.this, LogoutDeviceVerifyActivity.class);
                    // Everything received in initData is passed on, together with the chosen
                    // device's id and stat.
                    intentNext.putExtra("userID", uid);
                    intentNext.putExtra("username", loginName);
                    intentNext.putExtra("mobilePhone", mobilePhone);
                    intentNext.putExtra("id", deviceId);
                    intentNext.putExtra("stat", deviceStat);
                    intentNext.putExtra("code", code);
                    intentNext.putExtra("userName", userName);
                    intentNext.putExtra("", extraValue);
                    intentNext.putExtra("type", type);
                    startActivity(intentNext);
                } else {
                    Toast.makeText(context, "请先选择要解绑的设备", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
