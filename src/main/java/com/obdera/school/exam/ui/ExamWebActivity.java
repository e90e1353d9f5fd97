/*
 * Runs a mock exam as a web page inside a WebView. onCreate first builds a signed login URL from
 * the intent's subject id, the user id, the app version and the current time. It then sets up the
 * WebView with JavaScript and an "exam" bridge, installs the clients and loads the URL. The page
 * can close the screen in two ways: by calling exam.close(), which is passed to the main thread
 * through the handler, or by navigating to a URL containing "nullHtml.shtm". When the WebView has
 * history, Back first asks for confirmation.
 */
package com.obdera.school.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 进入网校模拟考
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExamWebActivity extends Activity {
	/**
	 * loadUrlWithParams rebuilds this URL before onCreate loads it.
	 */
	private String url = "https://member.school-exam.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=00000000&flag=&eduSubjectID=149&pkey=YOUR_PKEY";
	private WebView webView;
	private Context context;
	/**
	 * The message code that the handler handles by finishing the activity.
	 */
	private final int closeMessage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_web);
		findViewById(R.id.bar_left).setOnClickListener(v -> finish()); // the bar's 返回 closes the page
		context = this;
		// The URL must be built before the load call, and initWebView must run before initClients,
		// which uses the webView field.
		loadUrlWithParams();
		initWebView();
		initClients();
		initExtras();
		// The time parameter has a space between date and time, so spaces are encoded as %20
		// before loading.
		webView.loadUrl(url.replace(" ","%20"));
	}

	@SuppressLint("SimpleDateFormat")
	private void loadUrlWithParams() {
		// getExtras() returns null when the intent has no extras, so the launching intent must
		// supply the "eduSubjectID" extra.
		String key = getIntent().getExtras().getString("eduSubjectID");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(new Date());
		String version = PackageUtils.getPackageInfo(this).versionName;
		String userID = PageExtra.getUid();
		// pkey is Md5Utils.md5 over userID, subject id, platform source "1", version and time
		// joined in that order, so these must match the other parameters sent.
		url = "https://interface.school-exam.example/mobile/wap/moniexam/login/loginExam.shtm?" + "userID=" + userID
				+ "&time=" + time + "&eduSubjectID=" + key + "&version=" + version + "&platformSource=1" + "&pkey=" + Md5Utils.md5(userID + key
						+ "1" + version + time + "");
		// Only the part before '?' is logged, which keeps userID, time and pkey out of the log.
		DebugLog.info("request", url.substring(0, url.indexOf('?')));
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.exam_web_webview);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		//关闭网校模拟考
		ExamJsInterface javaScriptInterface = new ExamJsInterface();
		// Exposes ExamJsInterface to page scripts as the global object exam.
		webView.addJavascriptInterface(javaScriptInterface, "exam");
	}

	/**
	 * 初始化客户端
	 */
	private void initClients() {
		webView.setWebViewClient(new WebViewClient() {// 跳转到新页面
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				ExamJsInterface javaScriptInterface = new ExamJsInterface();
				webView.addJavascriptInterface(javaScriptInterface, "exam");
				return true;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// On a certificate error the load is cancelled. Each link is opened in this WebView,
		// except that "nullHtml.shtm" closes the screen.
		webView.setWebViewClient(new SslWebViewClient());
	}

	private void initExtras() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no page history, Back falls through to the default behaviour and closes the
		// activity without asking.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())  {// 退出前确认
			new AlertDialog.Builder(this).setMessage("")
					.setPositiveButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	// 网校模拟考JS交互
	class ExamJsInterface{
		/** 关闭考试 */
		@JavascriptInterface
		public void close() {
			// JavascriptInterface methods run off the main thread, so finishing goes through this
			// handler, which was created on the main thread.
			handler.sendEmptyMessage(closeMessage);
		}
	}
////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case closeMessage:// 关闭
					finish();
					break;
				default:
					break;
			}
		}
	};
	//证书异常
	class SslWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {// 证书异常
            // Cancelling stops loading any page whose certificate fails.
            handler.cancel();// 拒绝不受信任的证书
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView does not handle the URL itself, because it was
			// either loaded here or the screen was closed.
			if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
				finish();
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
