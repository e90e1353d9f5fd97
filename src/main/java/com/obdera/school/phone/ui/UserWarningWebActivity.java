/*
 * Shows a warning web page in a WebView. It loads the configured USER_WARNING address with a
 * signed query built from the uid and username passed in the intent. Page JavaScript can call
 * exam.close(), which posts a message to the handler so the activity finishes on the main thread.
 * Links open inside the same WebView instead of a browser.
 */
package com.obdera.school.phone.ui;

import com.obdera.frame.extra.BaseConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class UserWarningWebActivity extends Activity
{
	
	private Context context;

	// 外层webview
	private WebView webView;

	/**
	 * Read when the activity object is constructed, before onCreate runs.
	 */
	private String warningUrl = BaseConfig.getInstance().getConfig().getProperty("USER_WARNING");
	
	private final int closeWhat = 1;
	
	private String uid = "";
	private String userName = "";

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and
	 * finish is called from the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case closeWhat:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_web);
		findViewById(R.id.bar_left).setOnClickListener(v -> finish()); // the bar's 返回 closes the page
		context = this;
		initWebView();
		setupWebClients();
		initExtras();
		// uid and userName must be read before buildWarningUrl signs them. A missing extra leaves
		// null, which string concatenation turns into the text "null" in the hash input.
		uid = getIntent().getStringExtra("uid");
		userName = getIntent().getStringExtra("username");
		webView.loadUrl(buildWarningUrl());
	}

	/**
	 * 组装网址
	 */
	@SuppressLint("SimpleDateFormat")
	private String buildWarningUrl()
	{
		Map<String, String> map = new HashMap<String, String>();
		Date date = new Date();
		String currentTime = DateUtils.formatDate(date);
		map.put("platformSource", "1");
		String appVersion = AppInfo.getVersionName(context);
		// pkey is an MD5 of uid, the literal "1", the app version, the time and the stored private
		// key. The same time string is also sent as the time parameter.
		map.put("pkey", Md5Utils.md5(uid + "1" + appVersion
				+ currentTime  + AppPreferences.getInstance().getPrivateKey()));
		map.put("time", currentTime);
		map.put("version", appVersion);
		map.put("uid", uid);
		map.put("userName", userName);
		String url = StringUtil.buildUrl(warningUrl, map);
		DebugLog.info("WebActivity", url);
		return url;
	}

	/**
	 * 初始化webview
	 */
	private void initWebView()
	{
		webView = (WebView) findViewById(R.id.exam_web_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		ExamJsInterface jsInterface = new ExamJsInterface();
		// Exposes close() to page scripts as window.exam.close().
		webView.addJavascriptInterface(jsInterface, "exam");
	}

	/**
	 * 设置webClients
	 */
	private void setupWebClients()
	{
		// 处理url
		webView.setWebViewClient(new android.webkit.WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				ExamJsInterface jsInterface = new ExamJsInterface();
				webView.addJavascriptInterface(jsInterface, "exam");
				return true;
			}

		});
		// 处理进度条
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
		// 处理跳转
		webView.setWebViewClient(new UrlLoadWebViewClient());

	}

	private void initExtras()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	class ExamJsInterface
	{
		/**
		 * Bridge calls arrive off the main thread, so close only sends closeWhat to the handler
		 * instead of calling finish directly.
		 */
		@JavascriptInterface
		public void close()
		{

			handler.sendEmptyMessage(closeWhat);
		}
	}

	// 处理跳转页面
	class UrlLoadWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// 点击网页里面的链接仍在当前的webview里跳转，不跳到浏览器
			view.loadUrl(url);// 点击链接后，加载这个链接
			return true;
		}
	}

}
