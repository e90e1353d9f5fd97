/*
 * Displays the image URL from the "img" extra in a WebView. JavaScript and file access are off,
 * loading is cache-first, and pinch zoom works without on-screen controls. An empty or missing URL
 * shows a toast instead of loading anything.
 */
package com.obdera.school.exam.newexam.util;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;

public class ShowPictureActivity extends MBaseActivity {

    /**
     * Package-visible so that ShowPictureActivity_ViewBinding can assign and clear it directly.
     */
    @BindView(R.id.wv_picture_show)
    WebView pictureShowWv;

    private String imagePath;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_picture;
    }

    @Override
    protected void initData() {
        super.initData();
        imagePath = getIntent().getStringExtra("img");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initData must already have set imagePath; an empty value skips all WebView setup.
        if (StringUtil.isNotEmpty(imagePath)) {
            WebSettings webSettings = pictureShowWv.getSettings();
            webSettings.setJavaScriptEnabled(false);

            // 数据统一使用utf-8编码集
            webSettings.setDefaultTextEncodingName("utf-8");
            // 不阻止加载网络图片
            webSettings.setBlockNetworkImage(false);
            // 5.0以上允许加载http和https混合的页面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed content modes exist only from API 21, hence the version check.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // 自适应屏幕
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setSupportZoom(true);
            // 设置出现缩放工具
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            // 优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // 禁用文件访问
            webSettings.setAllowFileAccess(false);

            // 自动加载图片
            webSettings.setLoadsImagesAutomatically(true);

            // All settings above are applied before this call, so they take effect for this load.
            pictureShowWv.loadUrl(imagePath);
        } else {
            ToastUtil.show(MBaseActivity.getCurrent(), "图片路径不存在！");
        }
    }

}
