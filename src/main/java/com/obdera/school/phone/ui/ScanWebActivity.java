/*
 * Loads a scanned address in a WebView after tagging it with inApp=1 and the current schoolID.
 * initData builds the address from the "URI" extra and closes the screen when it is empty or not
 * http/https. loadData enables JavaScript, blocks file access and loads the address only when the
 * network is connected. Links whose last path segment contains ".apk" go to the system as a VIEW
 * intent instead of loading in the page. The back key walks the WebView history before closing.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;

public class ScanWebActivity extends BaseActivity {

	private WebView webView;
	private TextView leftBar, titleText;
	/**
	 * Stays empty unless initData finds a non-empty "URI" extra; loadData checks it again before
	 * loading.
	 */
	private String url = "";

	@Override
	protected void initContentView() {
		setContentView(R.layout.web_layout);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String uri = bundle.getString("URI");
			if (!StringUtil.isEmpty(uri)) {
				// Joins with & when a query already exists, otherwise with ?. A URI holding ?a=1
				// becomes ...?a=1&inApp=1&schoolID= plus the id, while one without a query gets
				// ?inApp=1&schoolID= plus the id.
				url = uri + (uri.contains("?") ? "&" : "?")
						+ "inApp=1&schoolID=" + PageExtra.getSchoolId();
			}
		}

		DebugLog.info("", "scanUri " + url);

		if (StringUtil.isEmpty(url)) {
			Toast.makeText(this, "扫描内容为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Any other scheme closes the screen silently, without the toast used for empty content.
		if (!isWebUrl(url)) {
			finish();
			return;
		}

	}

	/**
	 * Compares only the parsed scheme, ignoring case; an address with no scheme gives null, and
	 * the method returns false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		leftBar = (TextView) findViewById(R.id.bar_left);
		DensityUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
		titleText = (TextView) findViewById(R.id.bar_title);
		titleText.setText("扫描结果");
	}

	@Override
	protected void initListeners() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap picture) {
				super.onPageStarted(view, url, picture);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// 按url最后一段判断是否为apk下载
				String tmp = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				// tmp is the text after the last slash. Because contains is used, a segment like
				// app.apk?x=1 still matches, while a .apk earlier in the path does not.
				if (tmp.contains(".apk")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					// Returning true keeps the WebView from loading the link itself.
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});

		leftBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();

			}

		});
	}

	@Override
	protected void loadData() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		// The scheme is checked again so that an address initData rejected is never loaded; with
		// no network nothing loads and no message appears.
		if (NetworkUtil.isConnected(context) && isWebUrl(url)) {
			loadUrl(url);
		}
	}

	private void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// 返回键goback
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				handled = true;
				webView.goBack();
			} else {
				// Back is consumed in both branches, so super.onKeyDown only sees other keys.
				handled = true;
				// 退出当前页面
				exit();
			}
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}

	private void exit() {
		finish();
	}

	@Override
	protected void release() {
		DebugLog.verbose("info", "release " + requestTag + "'S  request");
		// 释放webView
		webView.destroy();
		// Cancels queued network requests tagged with this activity's requestTag.
		BaseApplication.getInstance().cancelPendingRequests(
				requestTag);
	}
}
