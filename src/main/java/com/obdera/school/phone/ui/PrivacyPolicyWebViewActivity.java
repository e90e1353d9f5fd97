/*
 * Shows a policy or agreement page in a WebView with JavaScript on, using the loaded page's title
 * as the bar title. start rejects an empty URL and, for non-default builds, swaps the
 * PRIVACY_POLICY address for the policy property. It then passes the result as the url extra,
 * which initData reads and loadPage loads.
 */
package com.obdera.school.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EditTextUtil;

/**
 * 隐私政策,用户协议
 */
public class PrivacyPolicyWebViewActivity extends BaseActivity{

	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private WebView webView;
	private String pageUrl;

	public static void start(Context context, String url) {
		// When StringUtil.isNotEmpty rejects the URL, a toast is shown and no screen opens.
		if (!StringUtil.isNotEmpty(url)) {
			ToastUtil.showToast(context, R.string.urlErrorTip);
			return;
		}
		Intent tIntent = new Intent(context, PrivacyPolicyWebViewActivity.class);
		// Only an exact match with the PRIVACY_POLICY value is swapped; any other URL, including
		// the user agreement, passes through unchanged.
		tIntent.putExtra("url", !EditTextUtil.isDefaultVersion(context)
				&& url.equals(BaseConfig.getInstance().getConfig()
						.getProperty("PRIVACY_POLICY")) ? BaseConfig.getInstance().getConfig()
				.getProperty("policy") : url);
		context.startActivity(tIntent);

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_privacy_webview);
	}

	@Override
	protected void initData() {
		pageUrl = getIntent().getStringExtra("url");
	}

	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.bar_title);
		rightButton = (TextView) findViewById(R.id.bar_right);
		leftButton = (TextView) findViewById(R.id.bar_left);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar title follows the page title once loading ends; an empty title keeps the
				// current text.
				String titleStr = view.getTitle();
				if (!TextUtils.isEmpty(titleStr))
					titleText.setText(titleStr);
			}
		});
	}

	@Override
	protected void loadPage() {
		// Nothing is loaded when no url extra was given.
		if (!StringUtil.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
		}
	}

	@Override
	protected void initOther() {
	}
}
