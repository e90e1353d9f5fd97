/*
 * Checks a phone number by SMS code, then rebinds the user's number or opens password reset. The
 * FORM_TAG extra, read in initViewsByForm, is "login" or "change_number", and the change-number
 * button switches it to "change"; it picks which number is used, which send request runs, and
 * where back and success lead. A send reply of "1" stores the returned code with an expiry through
 * VerifyCodeDao and starts a 60-second CodeCountDownTimer that locks the send button. OK digests
 * the typed code with USER_NOTIFY_KEY, and checkVerifyCode matches it against unexpired stored
 * codes for the number; a match leads to changePhoneNumber or openPasswordReset.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.obdera.school.phone.entity.PassWordInfo;
import com.obdera.school.phone.ui.widget.ErrorToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电话号码验证UI
 *
 */
public class PhoneNumberActivity extends BaseActivity {
    private TextView checkNumberText;
    private EditText checkNumberEdit;
    private EditText identifyingEdit;
    private Button identifyingButton;
    private Button okButton;
    private Button changeNumButton;
    /**
     * Holds "login", "change" or "change_number". Most handlers call equals on it, so the intent
     * must carry FORM_TAG for initViewsByForm to set it.
     */
    private String formTag;
    /**
     * Set only for "change_number", from the "newNumber" extra, and prefilled into the number
     * field.
     */
    private String newNumber;
    /**
     * Holds the timer from the latest successful send; release cancels it when set.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * 自定义title开始
     */
    private View titleView;// 绑定titleView
    private TextView rightButton;// 右边按钮
    private TextView leftButton;// 左边按钮
    private TextView titleTextView;// 中间的文字

    @Override
    protected void initLayout() {
        setContentView(R.layout.phone_check_number);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        checkNumberEdit = (EditText) findViewById(R.id.check_number);
        checkNumberText = (TextView) findViewById(R.id.check_number_text);
        identifyingEdit = (EditText) findViewById(R.id.check_identifying);
        identifyingButton = (Button) findViewById(R.id.check_identifying_btn);
        okButton = (Button) findViewById(R.id.check_ok_btn);
        changeNumButton = (Button) findViewById(R.id.check_change_num_btn);

        titleView = findViewById(R.id.check_title);
        // Title controls are looked up inside the included title view rather than the activity
        // root.
        rightButton = (TextView) titleView.findViewById(R.id.rightButton);
        leftButton = (TextView) titleView.findViewById(R.id.leftButton);
        titleTextView = (TextView) titleView
                .findViewById(R.id.titlebarTextView);

        rightButton.setVisibility(View.GONE);
        titleTextView.setText(getResources().getString(
                R.string.check_title_string));

        // Runs after all views are found because it changes their visibility and text; it also
        // sets formTag, which every click handler reads.
        initViewsByForm();
    }

    @Override
    protected void setListeners() {
        // The three buttons share this activity's onClick, which switches on view id; the left
        // title button goes straight to goBack.
        identifyingButton.setOnClickListener(this);
        leftButton.setOnClickListener(backClickListener);
        okButton.setOnClickListener(this);
        changeNumButton.setOnClickListener(this);
        checkNumberEdit.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {
        // Stays null until a send succeeds, since the timer is only created on a "1" reply.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            goBack();
        }
    };
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    // 请求向该手机号发送验证码
    private void requestVerifyCode(final String phone_number) {
        // The URL comes from PhoneRequestBuilder and the reply is parsed by VerifyResponseParser;
        // a null map counts as failure. The send button stays unclickable until the reply or error
        // arrives. Every non-"1" path resets its text from "获取中..." back to "获取验证码" and shows a
        // message chosen by the code.
        String url = PhoneRequestBuilder.requestVerifyCode(this,
                phone_number);
        // 请求期间设置控件不可点击
        identifyingButton.setClickable(false);
        DebugLog.d("request", url);
        StringRequest stringRequest = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> map = VerifyResponseParser
                        .parseVerifyResponse(response);
                DebugLog.d("request", response);
                identifyingButton.setClickable(true);
                if (map != null) {
                    DebugLog.d("nodecode", response);

                    String code = map.get("code");
                    if (code.equals("1")) {
                        // Runs 60 * 1000 ms in 1000 ms steps, so the button counts down about once
                        // per second for a minute before onFinish unlocks it.
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                        String verify_code = map.get("verifycode");
                        VerifyCodeRecord record = new VerifyCodeRecord();
                        record.setPhoneNumber(phone_number);
                        record.setVerifyCode(verify_code);
                        // The stored code and expiry are what checkVerifyCode later compares
                        // against, so verifying needs no further request.
                        record.setTime(DeviceInfo.getExpireTime());
                        VerifyCodeDao.saveVerifyCode(record);

                        Toast.makeText(getApplicationContext(), "验证码已经发送到您的手机，请注意查收",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-100")) {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "手机号码有误",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("2")) {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "请求次数过多",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("101")) {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "请求超时！",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-2")) {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "手机号已被绑定",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "验证码发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    identifyingButton.setText("获取验证码");
                    Toast.makeText(getApplicationContext(), "验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                identifyingButton.setClickable(true);
                identifyingButton.setText("获取验证码");
                // Network errors only restore the button and log; no message is shown.
                Log.v(TAG, volleyError.toString());
            }
        });
        // 设置超时时间和重新尝试次数，目前是10秒超时，尝试次数0次
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // Queued on the shared queue held by BaseApplication. Volley delivers listeners on the
        // main thread, which is why they can touch views directly.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }

    // 为已绑定手机号的用户发送验证码
    public void sendVerifyCode(String username, final String number) {
        // Used for users whose number is already bound. The URL carries both the user name and the
        // number, and the reply is read as JSON here rather than through VerifyResponseParser.
        String url = PhoneRequestBuilder.requestSendVerifyOnly(
                getApplicationContext(), username, number);
        // 请求期间设置控件不可点击
        identifyingButton.setClickable(false);
        DebugLog.d("request", url);
        StringRequest stringRequest = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.d("request", response);
                identifyingButton.setClickable(true);
                // Both fields default to empty. A parse failure, or a reply with no "code", leaves
                // code empty and ends in the generic failure message. If "code" is read but
                // "verifycode" is absent, code keeps its value, so {"code":"2"} still shows
                // "请求次数过多".
                String code = "";
                String verify_code = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.getString("code");
                    verify_code = obj.getString("verifycode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!code.equals("")) {
                    DebugLog.d("nodecode", response);
                    if (code.equals("1")) {
                        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                        VerifyCodeRecord record = new VerifyCodeRecord();
                        record.setPhoneNumber(number);
                        record.setVerifyCode(verify_code);
                        record.setTime(DeviceInfo.getExpireTime());
                        VerifyCodeDao.saveVerifyCode(record);

                        Toast.makeText(getApplicationContext(), "验证码已经发送到您的手机，请注意查收",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("-2") || code.equals("-4")
                            || code.equals("-5")) {
                        // The codes "-2", "-4" and "-5" share this one message about the receiving
                        // number.
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "接受手机号码有误",
                                Toast.LENGTH_SHORT).show();
                    } else if (code.equals("2")) {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "请求次数过多",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        identifyingButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(), "验证码发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    identifyingButton.setText("获取验证码");
                    Toast.makeText(getApplicationContext(), "验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                identifyingButton.setClickable(true);
                identifyingButton.setText("获取验证码");
                DebugLog.e(TAG, volleyError.toString());
            }
        });
        // 设置超时时间和重新尝试次数，目前是10秒超时，尝试次数0次
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    public void changePhoneNumber(String uid, String phone_number) {
        // Sends the uid and number through PhoneRequestBuilder.requestModifyUserData, and
        // parseCodeResponse yields the code map. No retry policy is set, so Volley's default
        // applies, unlike the two send requests.
        String url = PhoneRequestBuilder
                .requestModifyUserData(getApplicationContext(),
                        uid, phone_number);
        DebugLog.d("request", url);
        StringRequest stringRequest = new StringRequest(
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> map = VerifyResponseParser
                        .parseCodeResponse(response);
                DebugLog.d("request", response);
                // A null map, like a network error, only logs and shows nothing. verifyCode
                // finishes the activity right after queueing this request, so the reply arrives
                // during or after finishing; the toasts use the application context.
                if (map != null) {
                    String code = map.get("code");
                    if (code.equals("1")) {
                        // Reached only for "change" or "change_number", since verifyCode calls
                        // this just for those; "change" also opens password reset.
                        if (formTag.equals("change_number")) {
                            Toast.makeText(getApplicationContext(), "修改成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            openPasswordReset();
                            Toast.makeText(getApplicationContext(), "修改成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "修改失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v(TAG, volleyError.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }

    private void verifyCode(String code) {
        if (code.equals("") && code.equals(null)) {
            Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!",
                    Toast.LENGTH_SHORT).show();
        } else {
            PhoneHelper.closeKeyboard(this);
            PageExtra.getNotify();
            // The number is read again at submit time, so the stored codes searched follow the
            // current FORM_TAG and field, not the number the code was sent to.
            String phoneNumber = getPhoneNumber();
            boolean result = checkVerifyCode(code, phoneNumber);
            // A "change" or "change_number" match rebinds the number, and a "login" match opens
            // password reset; either way the activity finishes at once.
            if (result) {
                // 验证通过后修改绑定的手机号
                if (formTag.equals("change")
                        || formTag.equals("change_number")) {
                    changePhoneNumber(PageExtra.getUid(), phoneNumber);
                    finish();
                }
                // 登录验证通过后跳转到重置密码
                else if (formTag.equals("login")) {
                    openPasswordReset();
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "验证码输入有误",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works on the activity's views: each tick keeps the send button unclickable and the number
     * field unfocusable, and onFinish restores both.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            identifyingButton.setText("获取验证码");
            identifyingButton.setClickable(true);
            checkNumberEdit.setFocusable(true);
            // setFocusable(false) also clears focusable-in-touch-mode, so both flags have to be
            // set back for the field to take touch focus again.
            checkNumberEdit.setFocusableInTouchMode(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifyingButton.setClickable(false);
            checkNumberEdit.setFocusable(false);
            // Shows whole seconds left; for example, 45300 ms shows "45秒重新获取".
            identifyingButton.setText(millisUntilFinished / 1000 + "秒重新获取");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 这段代码用于点击back键，跳转返回的逻辑
        // Consumes the back key so it follows the same route as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_identifying_btn:
                // Checks run in order: network, empty, length 11, then a leading "1". For example,
                // a 10-digit number gets check_right_number, as does an 11-digit one starting with
                // "2".
                if (NetworkUtil.isNetworkAvailable(this)) {
                    String phoneNumber = getPhoneNumber();
                    if (phoneNumber.equals("") || phoneNumber.equals(null)) {
                        showErrorToast(R.string.check_no_number);
                    } else if (phoneNumber.length() != 11) {
                        showErrorToast(R.string.check_right_number);
                    } else if (phoneNumber.startsWith("1")) {
                        identifyingButton.setText("获取中...");
                        // With notify "0", "change" and "change_number" always use
                        // requestVerifyCode. "login" uses sendVerifyCode only when the stored
                        // phone for the uid is non-null, non-empty and not the text "null". Any
                        // other notify value always uses requestVerifyCode.
                        String isNotify = PageExtra.getNotify();
                        DebugLog.i(TAG, phoneNumber.toString() + isNotify);
                        // 格式验证通过之后，开始发送网络请求
                        if (isNotify.equals("0")) {
                            if (formTag.equals("change")
                                    || formTag.equals("change_number")) {
                                requestVerifyCode(phoneNumber);
                            }
                            else {
                                // 用户已经绑定了手机号码
                                if (PageExtra.getPhone(PageExtra.getUid()) != null
                                        && !PageExtra.getPhone(
                                        PageExtra.getUid()).equals("")
                                        && !PageExtra
                                        .getPhone(
                                                PageExtra.getUid())
                                        .equals("null")) {
                                    sendVerifyCode(
                                            PageExtra.getUserName(),
                                            phoneNumber);
                                }
                                // 用户还没有绑定手机号码
                                else {
                                    requestVerifyCode(phoneNumber);
                                }
                            }

                        }
                        else {
                            requestVerifyCode(phoneNumber);

                        }

                    } else {
                        showErrorToast(R.string.check_right_number);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_ok_btn:
                String identifyingCode = identifyingEdit.getText().toString()
                        .trim();
                if (identifyingCode.equals("")) {
                    showErrorToast(R.string.check_no_code);
                } else {

                    // The trimmed code is joined with USER_NOTIFY_KEY and digested, and that
                    // digest, not the typed text, is what gets matched against stored codes.
                    String enCode = DigestUtil.digest(identifyingCode + getNotifyKey());
                    verifyCode(enCode);
                }
                break;
            case R.id.check_change_num_btn:
                // Switching to "change" makes getPhoneNumber read the typed field, so a user in
                // the login flow can enter a different number.
                formTag = "change";
                // 绑定手机号验证码的发送
                identifyingButton.setText("获取验证码");
                checkNumberEdit.setVisibility(View.VISIBLE);
                checkNumberEdit.setHint("手机号");
                checkNumberText.setVisibility(View.GONE);
                changeNumButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 弹出错误提示
     *
     * @param textRes 错误内容的ID
     */
    public void showErrorToast(int textRes) {
        new ErrorToast(this).setIconRes(R.drawable.error_toast_icon)
                .setTextRes(textRes).show2();
    }

    public void goBack() {
        // Only "change_number" returns to its caller; "login" and "change" go to LoginActivity
        // before finishing.
        if (formTag.equals("change_number")) {
            finish();
        } else {
            startActivity(new Intent(this.getApplicationContext(),
                    LoginActivity.class));
            finish();
        }
    }

    /**
     * 根据 FORM_TAG 不同来初始化电话号码输入框和提示框
     * <p>
     * <li>login</br>显示已绑定的手机号，未绑定时显示输入框
     * <p>
     * <li>change_number</br>在输入框中填入新的手机号
     */
    private void initViewsByForm() {
        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null and carry FORM_TAG, since formTag is used with equals
        // everywhere.
        formTag = bundle.getString("FORM_TAG");
        if (formTag.equals("login")) {
            checkNumberText.setVisibility(View.VISIBLE);
            // For "login" with a stored phone, the bound number is shown in the text view. Without
            // one, the text and change button are hidden and the field is shown for typing.
            if (PageExtra.getPhone(PageExtra.getUid()) != null
                    && !PageExtra.getPhone(PageExtra.getUid()).equals("")) {
                String num = PageExtra.getPhone(PageExtra.getUid());
                // Strings of 11 or more characters keep the first 3 characters and everything from
                // index 7, so "12345678901" becomes "123****8901". Shorter values are shown as
                // they are.
                if (num.length() >= 11) {
                    String start = num.substring(0, 3);
                    String end = num.substring(7, num.length());
                    num = start + "****" + end;
                }
                checkNumberText.setText("绑定手机：" + num);
            } else {
                checkNumberEdit.setVisibility(View.VISIBLE);
                checkNumberText.setVisibility(View.GONE);
                changeNumButton.setVisibility(View.GONE);
            }
        } else if (formTag.equals("change_number")) {
            newNumber = bundle.getString("newNumber");
            checkNumberEdit.setText(newNumber);
            checkNumberEdit.setVisibility(View.VISIBLE);
            checkNumberText.setVisibility(View.GONE);
            changeNumButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据不同的 FORM_TAG 来返回电话号码
     * <p>
     * <li>login</br>
     * <li>change</br>
     * <li>change_number</br>
     *
     * @return 用户输入的电话号码
     */
    private String getPhoneNumber() {
        // "login" prefers the stored phone for the uid and falls back to the typed field. "change"
        // and "change_number" always use the typed field, and any other tag yields an empty
        // string.
        String phoneNumber = "";
        if (formTag.equals("login")) {
            phoneNumber = PageExtra.getPhone(
                    PageExtra.getUid()) != null
                    && !PageExtra.getPhone(
                    PageExtra.getUid()).equals("") ? PageExtra
                    .getPhone(PageExtra.getUid())
                    : checkNumberEdit.getText().toString().trim();
        } else if (formTag.equals("change")
                || formTag.equals("change_number")) {
            phoneNumber = checkNumberEdit.getText().toString().trim();
        }
        return phoneNumber;
    }

    private void openPasswordReset() {
        // Opens PersonalModifyActivity on its "nitify" page with CENTER and index 3. There these
        // become a ModifyInfo whose success returns a result rather than opening LoginActivity.
        Intent intent = new Intent(this, PersonalModifyActivity.class);
        final PassWordInfo info = new PassWordInfo();
        info.content = "重置密码";
        info.gravity = Gravity.CENTER;
        info.index = 3;
        intent.putExtra("page", "nitify");
        intent.putExtra("modify_info", info);
        startActivity(intent);

    }

    private String getNotifyKey() {
        // Read from the BaseConfig properties on every call.
        return BaseConfig.getInstance().getConfig()
                .getProperty("USER_NOTIFY_KEY");
    }

    private boolean checkVerifyCode(String code, String phoneNumber) {
        // Each stored record for the number is checked for an equal code and a current time at or
        // before its expiry, both parsed as longs; an expiry of 500 with a current time of 500
        // still passes, while 501 fails. The first match deletes the number's stored codes by
        // phone number and returns true. An empty list, a parse error or any DAO exception gives
        // false.
        ArrayList<VerifyCodeRecord> records = new ArrayList<VerifyCodeRecord>();
        try {
            records = VerifyCodeDao.queryVerifyCodes(phoneNumber);
            for (int i = 0; i < records.size(); i++) {
                VerifyCodeRecord obj = records.get(i);
                String dbCode = obj.getVerifyCode();
                String expireTime = obj.getTime();
                long currentTime = Long.parseLong(DeviceInfo
                        .getCurrentTime());
                long dbExpire = Long.parseLong(expireTime);
                if (code.equals(dbCode) && currentTime <= dbExpire) {
                    VerifyCodeDao.deleteVerifyCode(phoneNumber);
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.toString());
        }
        return false;
    }
}
