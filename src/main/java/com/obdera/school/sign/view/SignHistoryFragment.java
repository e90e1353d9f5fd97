/*
 * Fragment that shows the sign history report in a WebView, or a retry page when offline.
 * onCreateView builds a plain LinearLayout and fills it through loadContent, which checks the
 * network to choose between the web page and NetErrorView. Retrying empties the layout and runs
 * the same check again. The WebView keeps navigation inside itself and toggles an animated loading
 * bar from its page start and finish callbacks.
 */
package com.obdera.school.sign.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.frame.tool.UrlUtil;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.sign.util.SignHelper;
import com.obdera.frame.util.NetworkUtil;

/**
 * 描述功能：查看历史签到报表
 */

public class SignHistoryFragment extends Fragment {

    /**
     * Root returned to the host. loadContent and the retry handler add and remove children here,
     * so it must exist before either of them runs.
     */
    private LinearLayout contentLayout;

    private WebView webView;
    private ImageView loadingView;
    private NetErrorView errorView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createContainer();
        loadContent();
        return contentLayout;
    }


    private View createContainer() {
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return contentLayout;
    }

    private void loadContent() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showWebView();
        } else {
            showError();
        }
    }

    private void showError() {
        errorView = new NetErrorView(getActivity());
        errorView.setMessage("加载失败，请连接网络重试！");
        errorView.setRetryListener(retryListener);
        errorView.getRetryView().setText("重试");
        contentLayout.addView(errorView.getRootView());
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Removing the old children first keeps a second attempt from stacking another error
            // view or WebView under the first.
            contentLayout.removeAllViews();
            loadContent();
        }
    };

    private void showWebView() {
        loadingView = new ImageView(getActivity());
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingView.setMinimumHeight(DensityUtil.dip2px(4));
        loadingView.setMinimumWidth(DensityUtil.dip2px(4));

        // showLoadingAnimation and hideLoadingAnimation cast this drawable to AnimationDrawable,
        // so the resource must be a frame animation.
        loadingView.setImageResource(R.drawable.web_loading_progress);

        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);

        // 不读本地缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Starts from an empty HTML page before the real address is requested.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        // The address comes from SignHelper for this activity and is passed through
        // UrlUtil.buildUrl before loading.
        webView.loadUrl(UrlUtil.buildUrl(SignHelper
                .getUrl(getActivity())));

        webView.setWebViewClient(webViewClient);
        contentLayout.addView(loadingView);
        contentLayout.addView(webView);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every link opens in this same WebView; returning true tells the WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start, including links followed above, shows the bar again, and
            // onPageFinished hides it.
            showLoadingAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadingAnimation();
        }
    };


    public void showLoadingAnimation() {
        loadingView.setVisibility(View.VISIBLE);
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingView
                .getDrawable();
        // start is posted to the view's message queue, so it runs after the current call returns
        // rather than inside the WebView callback.
        loadingView.post(new Runnable() {

            @Override
            public void run() {
                animationDrawable.start();
            }
        });
    }

    public void hideLoadingAnimation() {
        // GONE removes the bar from the layout, so the WebView takes back its height while no page
        // is loading.
        loadingView.setVisibility(View.GONE);
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingView
                .getDrawable();
        animationDrawable.stop();
    }


}
