/*
 * Shows a server-provided score page in a WebView, with an animated bar above it and a retry panel
 * when offline. onCreateView resolves the address, builds the views and loads the page. The
 * WebViewClient keeps navigation inside the view, turns the "exam" JavaScript bridge on or off by
 * host, and drives the bar. The bridge's click passes a title to the activity's handler. Any
 * navigation to a URL containing "nullHtml.shtm" closes the activity.
 */
package com.obdera.school.score;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.tool.UrlHelper;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.phone.request.ApiRequestImpl;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.score.view.BaseFragment;

@SuppressLint("SetJavaScriptEnabled")
public class ScoreMangerFragment extends BaseFragment {
	LoadErrLayout errorLayout2;
	/**
	 * This is the score page address and also the reference host for isPageHost, so it must be set
	 * before any navigation.
	 */
	String url = "";
	private String tag = "ScoreMangerFragment";
	ImageView loadingImage;
	private Handler handler;
	WebView webView;

	// 主fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. loadPage needs url, and setContentVisible inside it needs
		// errorLayout2 and webView to exist.
		url = new ApiRequestImpl(getActivity())
				.getRequestUrl(RequestType.SCORE_MANGER);
		LinearLayout view = (LinearLayout) super.onCreateView(inflater,
				container, savedInstanceState);
		errorLayout2 = getErrorLayout();
		errorLayout2.setRetryListener(new reLoadOnClickListener());
		view.setBackgroundColor(Color.parseColor("#ededed"));
		setupViews(view);
		loadPage(url);
		return view;
	}

	private void setupViews(LinearLayout view) {
		loadingImage = new ImageView(getActivity());
		loadingImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingImage.setMinimumHeight(DensityUtil.dip2px(4));
		loadingImage.setMinimumWidth(DensityUtil.dip2px(4));
		loadingImage.setImageResource(R.drawable.web_loading_progress); // 加载中图形框

		webView = new WebView(getActivity());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Starts history with an empty, non-http entry. The activity's back handling relies on
		// this to close instead of returning to a blank page.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		JavaScriptInterface jsi = new JavaScriptInterface();
		webView.addJavascriptInterface(jsi, "exam");
		webView.setWebViewClient(webViewClient);

		view.addView(loadingImage);
		view.addView(webView);

	}

	/**
	 * 重新加载页面
	 */
	class reLoadOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				setContentVisible(true);
				loadPage(url);
			} else {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps every link in this WebView. The bridge is added
			// back only for the score page's own host, so pages on other hosts lose click.
			if (StringUtil.isNotNull(url) && url.contains("nullHtml.shtm")) {
				getActivity().finish();
			} else {
				if (isPageHost(url)) {
					JavaScriptInterface jsi = new JavaScriptInterface();
					webView.addJavascriptInterface(jsi, "exam");
				} else {
					webView.removeJavascriptInterface("exam");
				}
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoading();
		}
	};

	private boolean isPageHost(String target) {
		if (!StringUtil.isNotNull(target) || !StringUtil.isNotNull(url)) {
			return false;
		}
		String host = Uri.parse(UrlHelper.formatUrl(url)).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
	}

	private void loadPage(String url) {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			setContentVisible(true);
			webView.loadUrl(UrlHelper.formatUrl(url));
		} else {
			setContentVisible(false);
		}
	}

	private void setContentVisible(boolean show) {
		if (show) {
			webView.setVisibility(View.VISIBLE);
			errorLayout2.setErrorVisible(false);
		} else {
			webView.setVisibility(View.GONE);
			errorLayout2.setErrorVisible(true);
			errorLayout2.setErrText("网络断开,请连接后重试");
		}
	}

	@Override
	public void showLoading() {
		loadingImage.setVisibility(View.VISIBLE);
		final AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
		loadingImage.post(new Runnable() {
			public void run() {
				drawable.start();
			}
		});
	}

	@Override
	public void hideLoading() {
		loadingImage.setVisibility(View.GONE);
		AnimationDrawable drawable = (AnimationDrawable) loadingImage
				.getDrawable();
		drawable.stop();
	}

	/**
	 * WebView calls these methods on a background thread, so click only forwards the title through
	 * the handler. Any exception is logged and not passed back to page script.
	 */
	class JavaScriptInterface {
		// 按钮JS回调
		@JavascriptInterface
		public void click(String value) {
			try {
				if (handler != null) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putString("title", value);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				DebugLog.error(tag, e.toString());
			}
		}

	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
