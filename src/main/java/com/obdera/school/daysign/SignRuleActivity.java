/*
 * Shows the check-in rules in a WebView. The layout comes from getLayoutId, and initViews enables
 * JavaScript and loads the URL built from SignHelper's rule address.
 */
package com.obdera.school.daysign;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.tool.UrlUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.sign.util.SignHelper;

/** The rules of the daily check-in, a web page. */
public class SignRuleActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_rule;
    }

    @Override
    protected void initViews() {
        setTitle("签到规则");
        WebView ruleWv = (WebView) findViewById(R.id.wv_sign_rule);
        ruleWv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        ruleWv.setWebViewClient(new WebViewClient());
        ruleWv.loadUrl(UrlUtil.buildUrl(SignHelper.getRuleUrl(this)));
    }
}
