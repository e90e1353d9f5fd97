/*
 * Lets the user enter a new phone number, request an SMS verification code for it, and submit the
 * number once the code checks out. The send button checks the number locally and issues a Volley
 * request. A success response locks the button behind a 60-second countdown and stores the
 * returned code with an expiry through VerifyCodeDao. The confirm button hashes the typed code
 * with the configured USER_NOTIFY_KEY and compares it with the stored records for the typed
 * number. On a match it sends the modify request, whose success moves on to the next screen. The
 * back key and back icon both return to LoginActivity.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.phone.checkphone.PhoneHelper;
import com.obdera.school.phone.checkphone.PhoneRequestBuilder;
import com.obdera.school.phone.checkphone.VerifyResponseParser;
import com.obdera.school.phone.checkphone.verifycode.VerifyCodeDao;
import com.obdera.school.phone.checkphone.verifycode.VerifyCodeRecord;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.ui.widget.ErrorToast;

import java.util.ArrayList;
import java.util.Map;

public class NewPhoneNumberActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private ImageView backIcon;
    private RelativeLayout confirmButton;
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    /**
     * Created anew on each successful send. release cancels it so later ticks stop touching this
     * screen's views.
     */
    private CodeCountDownTimer countDownTimer;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnToLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop. The colour shows only when
        // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // 设置StatusBar背景颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_new_phone_number);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        phoneInput = (EditText) findViewById(R.id.check_number);
        codeInput = (EditText) findViewById(R.id.check_identifying);
        sendCodeButton = (Button) findViewById(R.id.check_identifying_btn);
        confirmButton = (RelativeLayout) findViewById(R.id.check_ok_btn);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        readIntentExtras();
    }

    @Override
    protected void setListeners() {
        // Both the send and confirm clicks go to onClick below, which tells them apart by view id.
        sendCodeButton.setOnClickListener(this);
        backIcon.setOnClickListener(backClickListener);
        confirmButton.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {
        // The timer exists only after a successful send, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 发送验证码请求
    private void sendVerifyCode(final String phone) {

        String url = PhoneRequestBuilder.requestVerifyCodeForUid(NewPhoneNumberActivity.this, phone);
        // Disabled so a second request can't start while one is in flight. Both the response and
        // the error callbacks enable it again. After a success, the countdown's onTick keeps it
        // disabled.
        sendCodeButton.setClickable(false);
        DebugLog.info("request", url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null result means the response could not be parsed. It takes the generic
                // failure branch at the bottom.
                Map<String, String> result = VerifyResponseParser.parseVerifyResponse(response);
                DebugLog.info("request", response);
                sendCodeButton.setClickable(true);
                if (result != null) {
                    DebugLog.info("nodecode", response);
                    String code = result.get("code");
                    // "1" is the only success code. Every other branch restores the "获取验证码" label
                    // that onClick replaced with "获取中..." before sending.
                    if (code.equals("1")) {
                        // 60000 ms in 1000 ms steps gives about one onTick per second until
                        // onFinish unlocks the button.
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        countDownTimer.start();

                        String verifyCode = result.get("verifycode");
                        VerifyCodeRecord record = new VerifyCodeRecord();
                        record.setPhoneNumber(phone);
                        record.setVerifyCode(verifyCode);
                        // The expiry is kept as a string. isCodeValid later parses it as a long
                        // and compares it with the current time.
                        record.setTime(DeviceInfo.getExpireTime());
                        // Kept locally so the confirm step can check the code without another
                        // request.
                        VerifyCodeDao.saveVerifyCode(record);

                        Toast.makeText(getApplicationContext(), "验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-100")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "手机号码有误", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("2")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "请求次数过多", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("101")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "请求超时！", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-2")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "手机号已被绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendCodeButton.setText("获取验证码");
                    Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure restores the button but shows no message, only a log entry.
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
                Log.v(TAG, error.toString());
            }
        });
        // A 10-second timeout with 0 retries and a backoff multiplier of 1.0 means the request is
        // tried exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                1.0f));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 提交新手机号
     */
    public void submitNewNumber(String uid, final String phone) {

        String url = PhoneRequestBuilder.requestModifyUserData(
                getApplicationContext(), uid, phone);
        DebugLog.info("request", url);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Map<String, String> result = VerifyResponseParser
                                .parseCodeResponse(response);
                        DebugLog.info("request", response);
                        // A null parse result shows nothing, and a network error is only logged,
                        // so in both cases the user stays on this screen.
                        if (result != null) {
                            String code = result.get("code");
                            if (code.equals("1")) {
                                // jumpAfterChange finishes this activity. The toast uses the
                                // application context, so it still appears afterwards.
                                jumpAfterChange();
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG, error.toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 开始去验证验证码的实际性
     */
    private void verifyCode(String input) {
        if (input.equals("") && input.equals(null)) {
            Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!", Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is closed before the check so the toast and the next screen are not
            // hidden behind it.
            PhoneHelper.closeKeyboard(this);
            PageExtra.getNotify();
            // The records are looked up by the number typed now. If the number was edited after
            // the code was sent, no stored record is found for it.
            String inputPhone = getPhoneInput();

            // input is already the hash built in onClick, not the raw digits the user typed.
            if (isCodeValid(input, inputPhone)) {
                submitNewNumber(PageExtra.getUid(), inputPhone); // 提交新的手机号
            } else {
                Toast.makeText(getApplicationContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to a fresh LoginActivity, not to the previous screen. Returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToLogin();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_identifying_btn:// 获取验证码
                // 联网发送
                if (NetworkUtil.isNetworkAvailable(NewPhoneNumberActivity.this)) {
                    String phone = getPhoneInput();
                    if (phone.equals("") || phone.equals(null)) {
                        showErrorToast(R.string.check_no_number);
                    } else {

                        // Only the length and the first character are checked, not whether all
                        // characters are digits. An 11-character value starting with "1" is sent;
                        // a 10-character one, or one starting with "2", gets check_right_number.
                        if (phone.length() != 11) {
                            showErrorToast(R.string.check_right_number);
                            // Leaves the switch early, so no request is sent.
                            break;
                        }

                        if (phone.startsWith("1")) {
                            sendCodeButton.setText("获取中...");
                            // The key is fetched here only for the debug log line.
                            String key = PageExtra.getNotify();
                            DebugLog.debug(TAG, phone.toString() + key);
                            sendVerifyCode(phone);
                        } else {
                            showErrorToast(R.string.check_right_number);
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_ok_btn:
                String code = codeInput.getText().toString().trim();
                if (code.equals("")) {
                    showErrorToast(R.string.check_no_code);
                } else {
                    // The stored code matches only if the value saved from the server equals this
                    // hash of the typed code plus the notify key.
                    String newCode = DigestUtil.hash(code + getNotifyKey());
                    verifyCode(newCode);
                }
                break;
            default:
                break;
        }
    }

    public void showErrorToast(int errorMsg) {
        new ErrorToast(this).setIconRes(R.drawable.error_toast_icon).setTextRes(errorMsg)
                .show2();
    }

    /**
     * 返回登录页面
     */
    public void returnToLogin() {
        // Opens LoginActivity and finishes this one, so this screen is not left on the back stack.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    // 读取参数
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
    }

    // 获取输入框内容
    private String getPhoneInput() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * 为设置新的手机号后跳转页面
     */
    private void jumpAfterChange() {
        // Two separate SenceSyncManager instances start the syllabus and prepare-data requests
        // before the screen changes.
        new SenceSyncManager(this).requestSyllabus("start");
        new SenceSyncManager(this).requestPrepareData();

        // Only when all three flags are true does the user go to SelectSchoolActivity, marked as
        // coming from login. Otherwise LoginActivity is closed through the application's activity
        // manager and MainActivity opens with fromSplash set.
        if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
            Intent selectSchoolIntent = new Intent(NewPhoneNumberActivity.this, SelectSchoolActivity.class);
            selectSchoolIntent.putExtra("from", "login");
            startActivity(selectSchoolIntent);
        } else {
            ((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(LoginActivity.class);
            Intent intent = new Intent();
            intent.putExtra("fromSplash", true);
            intent.setClass(NewPhoneNumberActivity.this, MainActivity.class);
            startActivity(intent);
        }

        // Runs after either branch, so this activity always closes once the number has been
        // changed.
        finish();
    }

    // 取配置中的USER_NOTIFY_KEY
    private String getNotifyKey() {
        // Returns null if the property is absent. The string concatenation in onClick then appends
        // the text "null" before hashing.
        return BaseConfig.getInstance().getProperties().getProperty("USER_NOTIFY_KEY");
    }

    // 判断验证码是否有效
    private boolean isCodeValid(String code, String phone) {
        // Any exception, such as a time string that does not parse, leaves isValid false, and the
        // code is rejected.
        ArrayList<VerifyCodeRecord> list = new ArrayList<>();
        boolean isValid = false;
        try {
            list = VerifyCodeDao.queryVerifyCodes(phone);
            for (int i = 0; i < list.size(); i++) {
                VerifyCodeRecord record = list.get(i);
                String codefor = record.getVerifyCode();
                String validTime = record.getTime();
                String currentTime = DeviceInfo.getCurrentTime();
                long nowTime = Long.parseLong(currentTime);
                long vailTime = Long.parseLong(validTime);
                // Expiry is inclusive. With an expiry of 1000, a current time of 1000 passes and
                // 1001 fails.
                if (code.equals(codefor) && (nowTime <= vailTime)) {
                    isValid = true;
                    // On the first match, the stored record for this number is deleted so the same
                    // code cannot be used again.
                    VerifyCodeDao.deleteVerifyCode(phone);
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.error(TAG, e.toString());
        }
        return isValid;
    }

    /**
     * 获取手机验证码倒计时类
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Undoes what onTick locked: the label, the button's clickability and the phone
            // field's focus, then moves focus back to the phone field.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reapplied on every tick so neither the button nor the phone number can be used while
            // the countdown runs.
            sendCodeButton.setClickable(false);
            phoneInput.setFocusable(false);
            // Shows whole seconds left, for example 45300 ms remaining becomes "45秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
