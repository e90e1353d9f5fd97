/*
 * Collects feedback text, an optional phone number and optional images, validates them and posts
 * them as a signed form to an endpoint built from config properties. The questionId field decides
 * the mode: empty or null means a new question, with the history button and phone field shown, and
 * any other value means a follow-up, with both hidden; init sets it from the "questionID" extra.
 * Submit either posts at once or, when images are picked, starts an UploadTask, whose URL comes
 * back through the "TAG_UPLOAD_IMG" subscriber and is posted from there. The content, phone and
 * imageUrl fields carry values from those handlers into getParams, which Volley calls when it
 * builds the request body.
 */
package com.obdera.school.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.task.UploadTask;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.widget.LoginToast;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.prepare.view.EditTextWithMultiImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 问题反馈Activity
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * 输入的内容
     */
    private String content;
    /**
     * Trimmed phone input read on submit and sent as mobilePhone; it can be empty when the phone
     * field is hidden for a follow-up.
     */
    private String phone;
    /**
     * 输入内容的控件
     */
    private EditText contentEditText;
    /**
     * Hidden for follow-ups, which also turns off the phone check in the submit handler.
     */
    private EditText phoneEditText;
    /**
     * Set only by onResponseUploadImg; while it is null or empty per StringUtil.isNotNull, "img"
     * is sent as an empty string.
     */
    private String imageUrl;

    /**
     * 返回按钮
     */
    private TextView leftButton;
    /**
     * 标题
     */
    private TextView titleTextView;
    /**
     * 历史记录按钮
     */
    private TextView historyButton;
    /**
     * The title bar's tv_next view, used here as the submit action.
     */
    private TextView submitButton;

    /**
     * Passed as the argument to UploadTask.execute when images are present.
     */
    private Map<String, String> uploadParams;
    /**
     * getStringExtra in init can replace the empty default with null; TextUtils.isEmpty treats
     * null and "" alike, so both mean a new question.
     */
    String questionId = "";
    /**
     * Holds the picked image paths; onActivityResult forwards picker results to it.
     */
    private EditTextWithMultiImage multiImageEditText;

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this,
                        FeedbackHistoryActivity.class);
                startActivity(intent);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only the no-internet warning is shown and nothing is validated or sent.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // 输入的反馈信息
                    content = contentEditText.getText().toString().trim();
                    phone = phoneEditText.getText().toString().trim();
                    // 输入的字符长度
                    int length = content.length();
                    // Only the first failing check shows a message, in this order: empty, over
                    // 300, under 6, then a missing phone while the phone field is visible. For
                    // example 5 characters gives the minimum warning, and 6 to 300 pass.
                    if ("".equals(content)) {
                        ToastUtil.show(context, ToastUtil.ToastType.WARNING, R.string.setting_feedback_input_content);
                    } else if (300 < length) {
                        ToastUtil.show(context, ToastUtil.ToastType.WARNING, R.string.setting_feedback_max);
                    } else if (6 > length) {
                        ToastUtil.show(context, ToastUtil.ToastType.WARNING, R.string.setting_feedback_min);
                    } else if (phoneEditText.getVisibility() == View.VISIBLE && "".equals(phone)) {
                        showAlert(R.string.setting_feed_back_input_phone1, R.string.setting_feed_back_input_phone2);

                    } else {
                        // The dialog is dismissed by the response or error listener inside
                        // submitFeedback.
                        LoadingDialog.show(FeedbackActivity.this,
                                "请稍候...");
                        // Without images the form is posted now; with images the upload runs first
                        // and onResponseUploadImg posts once it has a URL.
                        if (ListUtil.isEmpty(multiImageEditText.getPicPathList())) {
                            submitFeedback();
                        } else {
                            new UploadTask(multiImageEditText.getPicPathList()).execute(uploadParams);
                        }
                    }
                } else {
                    ToastUtil.show(context, ToastUtil.ToastType.WARNING, R.string.global_no_internet);
                }
            }
        });

    }

    @Override
    protected void findViews() {
        multiImageEditText = (EditTextWithMultiImage) findViewById(R.id.view_edittext_multiimage);
        // 标题
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText("问题反馈");
        // 返回按钮
        leftButton = (TextView) findViewById(R.id.leftButton);
        // Widens the back button's touch area by 100 on every side, in the units DensityUtil uses.
        DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
        leftButton.setVisibility(View.VISIBLE);
        // 输入反馈内容
        contentEditText = (EditText) findViewById(R.id.feedbackMessageEditText);
        InputMethodManager imm = (InputMethodManager) contentEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEditText, 0);
        // 历史记录
        historyButton = (TextView) findViewById(R.id.rightButton);
        historyButton.setText("历史记录");
        historyButton.setVisibility(View.VISIBLE);
        // Clears the background the shared rightButton view would otherwise show.
        historyButton.setBackgroundDrawable(null);
        
        submitButton = (TextView) findViewById(R.id.tv_next);
        // 输入的反馈联系方式
        phoneEditText = (EditText) findViewById(R.id.feedbackPhoneEditText);
        // setMaxEms limits the field's width in ems; it does not cap how many characters can be
        // typed.
        phoneEditText.setMaxEms(11);
        multiImageEditText.setEditVisible(false);
        // Reads questionId, so it must already hold the intent extra at this point to pick the
        // right mode.
        if (!TextUtils.isEmpty(questionId)) {
            historyButton.setVisibility(View.GONE);
            phoneEditText.setVisibility(View.GONE);

        } else {
            historyButton.setVisibility(View.VISIBLE);
            phoneEditText.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.new_update_message);
        // The new_update_message indicator shows only while PageExtra.isRead() is false.
        if (PageExtra.isRead()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.setting_feedback);
    }

    @Override
    protected void init() {
        questionId = getIntent().getStringExtra("questionID");
        // Asks for storage and camera up front, presumably for the image picker in
        // multiImageEditText.
        checkAndRequestPermissions();
    }

    /**
     * Request the storage and camera permissions
     */
    private void checkAndRequestPermissions() {
        // Denied permissions are requested together in one call, with request code 28.
        List<String> needed = new ArrayList<String>();
        // Only permissions still denied are collected, so nothing is requested when both are
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            needed.add(Manifest.permission.CAMERA);
        }
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]),
                    28);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }

    /**
     * Shows a LoginToast with a main and a sub text resource; the submit handler uses it for the
     * missing-phone case.
     */
    public void showAlert(int firstString, int secondString) {
        new LoginToast(context).setTextRes(firstString).setSubTextRes(secondString).show2();
    }

    /**
     * Receives the uploaded image URL from the event bus, keeps it for getParams, then posts the
     * feedback.
     */
    @Subscriber(tag = "TAG_UPLOAD_IMG")
    public void onResponseUploadImg(String url) {
        imageUrl = url;
        submitFeedback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the image widget can pick up the images chosen or captured.
        multiImageEditText.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // The endpoint is the "courseapi" property followed directly by the "SAVEFEEDBACKINFO"
        // property, with nothing added between them.
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("SAVEFEEDBACKINFO");
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the response contains.
                LoadingDialog.dismiss(FeedbackActivity.this);
                DebugLog.log(FeedbackActivity.class.getSimpleName(), response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Android's JSONObject.getString turns a numeric code into text, so both 1 and
                    // "1" count as success.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                        // Only a successful submit closes the screen; otherwise the user stays
                        // with their input.
                        finish();
                    } else {
                        // A missing "msg" throws JSONException, which is only printed, so no toast
                        // appears.
                        String errMsg = jsonObject.getString("msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors only close the dialog; no message is shown.
                LoadingDialog.dismiss(FeedbackActivity.this);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // One timestamp is used both inside pkey and as the "time" field, so the two
                // always match.
                String currentTime = DateUtils.format(new Date());
                String token = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                map.put("content", content);
                map.put("deviceName", AppInfo.getDeviceName(context));
                if (StringUtil.isNotNull(imageUrl)) {
                    map.put("img", imageUrl);
                } else {
                    map.put("img", "");
                }
                // A new question sends isFirst "0" and no questionID; a follow-up sends isFirst
                // "1" plus the questionID.
                if (TextUtils.isEmpty(questionId)) {
                    map.put("isFirst", "0");
                } else {
                    map.put("isFirst", "1");
                    map.put("questionID", questionId);
                }
                map.put("ltime", ltime);
                map.put("mobilePhone", phone);
                // The signature input is uid, the literal "1" (also sent as platformSource),
                // version name, time, the PERSONAL_KEY property and the stored private key, joined
                // in that order and hashed with MD5.
                String pkey = PageExtra.getUid() + "1" + AppInfo.getVersionName(context) + currentTime
                        + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + token;
                map.put("pkey", Md5Utils.getMD5(pkey));
                map.put("platformSource", "1");
                map.put("schoolID", PageExtra.getSchoolId());
                map.put("time", currentTime);
                map.put("userID", PageExtra.getUid());
                map.put("version", AppInfo.getVersionName(context));
                return map;
            }
        };
        // Queued only; the listeners above run when Volley completes the request.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
