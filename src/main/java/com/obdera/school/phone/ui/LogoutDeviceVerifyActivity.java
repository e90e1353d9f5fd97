package com.obdera.school.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.school.R;
import com.obdera.school.phone.checkphone.VerifyCodeManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑设备：向绑定手机发送验证码，校验通过后解绑所选设备，再回到登录页重新登录
 */
public class LogoutDeviceVerifyActivity extends BaseTitleActivity implements View.OnClickListener {
    private VerifyCodeManager verifier;
    private EditText codeInput;
    private TextView sendButton, okButton;
    private String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("验证手机号");
        getLayoutInflater().inflate(R.layout.activity_logout_device_verify, (android.view.ViewGroup) findViewById(R.id.container));
        verifier = new VerifyCodeManager(this);
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        ((TextView) findViewById(R.id.tv_phone)).setText(mobilePhone);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendButton = (TextView) findViewById(R.id.tv_send_code);
        okButton = (TextView) findViewById(R.id.tv_unbind);
        sendButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_code) {
            verifier.sendVerifyCode(getIntent().getStringExtra("username"), mobilePhone, sendButton, okButton);
        } else if (v.getId() == R.id.tv_unbind) {
            if (verifier.checkVerifyCode(codeInput.getText().toString().trim(), mobilePhone)) {
                unbindDevice();
            } else {
                Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void unbindDevice() {
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("LOGOUT_DEVICE");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj != null && "1".equals(obj.optString("code"))) {
                    Toast.makeText(LogoutDeviceVerifyActivity.this, "设备已解绑，请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LogoutDeviceVerifyActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LogoutDeviceVerifyActivity.this, obj == null ? "解绑失败" : obj.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LogoutDeviceVerifyActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", getIntent().getStringExtra("userID"));
                params.put("id", getIntent().getStringExtra("id"));
                params.put("stat", getIntent().getStringExtra("stat"));
                params.put("platformSource", "1");
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
