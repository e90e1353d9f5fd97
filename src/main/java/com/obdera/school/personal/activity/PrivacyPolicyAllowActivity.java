/*
 * Shows the bundled privacy-policy page in an X5WebView with Allow and Refuse buttons, and reports
 * the choice to the caller through the activity result. Allow saves agreement in AppPreferences,
 * starts a version sync that writes both stored policy versions, and finishes with result code 2.
 * Back finishes with result code 3 unless the refusal dialog is open. Refuse only shows a dialog
 * whose button closes it, so the user stays on this page. Links inside the page open in
 * X5WebActivity instead of replacing the policy page.
 */
package com.obdera.school.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.permison.util.PrivacyPolicyVersionLoader;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.ui.X5WebActivity;
import com.obdera.school.prepare.util.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 功能: 查看隐私政策
 */
public class PrivacyPolicyAllowActivity extends BaseActivity implements View.OnClickListener {
    public X5WebView webView;
    public Button refuseButton;
    public Button allowButton;
    /**
     * Created on the first refusal and reused after that. onKeyDown and onDestroy check it for
     * null because it may never have been built.
     */
    private AlertDialog dialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_allow_privacy_policy);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        webView = (X5WebView) findViewById(R.id.privacy_privileges_webview);
        refuseButton = (Button) findViewById(R.id.privacy_privileges_refuse);
        allowButton = (Button) findViewById(R.id.privacy_privileges_allow);
    }

    @Override
    protected void setListeners() {
        // Depends on findViews having run first, since the button fields and webView stay null
        // until then; initViews has the same requirement.
        refuseButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        // 加载assets中的隐私政策页面
        webView.loadUrl("file:////android_asset/xxbszy.shtml");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接在新的页面中打开
                Intent intent = new Intent(PrivacyPolicyAllowActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "");
                intent.putExtra("filepath", url);
                startActivity(intent);
                // Returning true stops the embedded view from navigating, so the policy stays
                // loaded while the link opens in its own activity. The URL goes in the filepath
                // extra, with an empty theme.
                return true;
            }
        });
    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_privileges_refuse:
                showRefuseDialog();
                break;
            case R.id.privacy_privileges_allow:
                //同意该政策，并请求最新的隐私政策版本
                AppPreferences.getInstance().setAgreePrivacy(true);
                // The sync finishes asynchronously, possibly after this activity has closed, and
                // writes the fetched version as both the old and the new version.
                PrivacyPolicyVersionLoader.syncPrivacyPolicyVersion(this, "all");

                // Result code 2 tells the caller the policy was accepted; the Back key uses 3.
                setResult(2);
                finish();
                break;
        }
    }

    private void showRefuseDialog() {
        // A dialog that is already showing is dismissed before it is shown again.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (null == dialog) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.privacy_privileges_dialog_title))
                    .setMessage(getString(R.string.privacy_privileges_dialog_content))
                    .setPositiveButton(getString(R.string.privacy_privileges_dialog_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only button closes the dialog. Refusing never finishes the
                            // activity and never changes preferences.
                            dialog.dismiss();
                        }
                    }).create();
        }
        dialog.show();
    }

    /**
     * 返回键: 弹窗显示时关闭弹窗, 否则以结果码3关闭此页面.
     *
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first Back closes an open refusal dialog, and a second Back leaves with result
            // 3.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                setResult(3);
                finish();
            }
            // Back is handled here in both cases and is not passed to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that a dialog still showing closes together with the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
