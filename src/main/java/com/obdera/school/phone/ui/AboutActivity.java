/*
 * Shows the about screen: fixed resource texts, the app's version name, a build label and a title
 * taken from the launching intent, plus three links that open the privacy policy, user agreement
 * and permission notes in X5WebActivity. The layout is set in initLayout, and findViews looks up
 * views in it, so the layout must already be in place. findViews also fills all the texts through
 * initTexts. setListeners then wires the back button and the three links, which only differ in the
 * theme text and the config key used for the file path.
 */
package com.obdera.school.phone.ui;

import com.obdera.frame.extra.BaseConfig;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EditTextUtil;
import com.obdera.school.prepare.ui.X5WebActivity;

/**
 * 关于我们的页面
 *
 */
public class AboutActivity extends BaseActivity {

    /**
     * Filled in initTexts with a fixed prefix followed by the name from AppInfo.getVersionName.
     */
    private TextView versionText;// 版本号
    private TextView siteNameText;
    private TextView suggestText1;
    private TextView suggestText2;
    private TextView suggestText3;
    private TextView suggestText4;
    private TextView suggestText5;
    private TextView suggestText6;

    private RelativeLayout aboutLayout;
    private ScrollView scrollView;

    private TextView titleText, leftButton;

    private TextView privacyPolicyText;//隐私政策
    private TextView termsOfServiceText;//用户使用协议
    private TextView authorityText;//权限说明

    private String title;

    @Override
    protected void initData() {
    }

    @Override
    protected void findViews() {
        versionText = (TextView) findViewById(R.id.appcode);
        siteNameText = (TextView) findViewById(R.id.about_text1);
        suggestText1 = (TextView) findViewById(R.id.about_text2);
        suggestText2 = (TextView) findViewById(R.id.about_text3);
        suggestText3 = (TextView) findViewById(R.id.about_text4);
        suggestText4 = (TextView) findViewById(R.id.about_text5);
        suggestText5 = (TextView) findViewById(R.id.about_text6);
        suggestText6 = (TextView) findViewById(R.id.about_text7);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_linerlayout);
        scrollView = (ScrollView) findViewById(R.id.about_scrollview);
        this.titleText = (TextView) findViewById(R.id.titlebarTextView);
        this.termsOfServiceText = (TextView) findViewById(R.id.tv_terms_of_service);
        this.privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        this.authorityText = (TextView) findViewById(R.id.tv_authority);
        this.leftButton = (TextView) findViewById(R.id.leftButton);

        // Passes 100 for each of the four sides, widening the back button's tap area beyond its
        // drawn bounds.
        DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
        this.leftButton.setVisibility(View.VISIBLE);
        findViewById(R.id.rightButton).setVisibility(View.GONE);

        // Intent.getExtras returns null when the intent carries no extras, so callers must start
        // this screen with a "title" extra or this line throws.
        this.title = getIntent().getExtras().getString("title");
        this.titleText.setText(title);
        // Must follow the lookups above, because initTexts writes into every text view found
        // there.
        this.initTexts();

        // The build label is a fixed literal and does not follow the version name shown in
        // versionText.
        TextView buildText = (TextView) findViewById(R.id.tv_versionCode);
        buildText.setText("by202102031005");
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 0 for the incoming screen and activity_down_out for this one, so only
                // this screen animates as it closes.
                overridePendingTransition(0, R.anim.activity_down_out);
                finish();
            }
        });
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                // All three links send the same two extras, "theme" and "filepath", so
                // X5WebActivity needs nothing else to tell them apart.
                intent.putExtra("theme", "隐私政策");
                // Only the privacy link branches on EditTextUtil.isDefaultVersion: the default
                // version reads PRIVACY_POLICY from BaseConfig, and any other version reads
                // "policy" from the properties field inherited from BaseActivity.
                if (EditTextUtil.isDefaultVersion(AboutActivity.this)) {
                    intent.putExtra("filepath", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY"));
                }else {
                    intent.putExtra("filepath", properties.getProperty("policy"));
                }
                startActivity(intent);
            }
        });
        termsOfServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "用户使用协议");
                // Unlike the privacy link, this path comes from BaseConfig with no version check,
                // and so does the permission link below.
                intent.putExtra("filepath", BaseConfig.getInstance().getConfig().getProperty("USER_AGREEMENT"));
                startActivity(intent);
            }
        });
        authorityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "权限说明");
                intent.putExtra("filepath", BaseConfig.getInstance().getConfig().getProperty("AUTHORITY"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initLayout() {
        // findViews finds its views in this layout, so this must run before it.
        setContentView(R.layout.setting_about);
    }

    /**
     * Sets each text from a string resource, so the wording can change without touching code. The
     * version line uses the context field inherited from BaseActivity.
     */
    private void initTexts() {
        siteNameText.setText(R.string.site_name);
        suggestText1.setText(R.string.about_suggest1);
        suggestText2.setText(R.string.about_suggest2);
        suggestText3.setText(R.string.about_suggest3);
        suggestText4.setText(R.string.about_suggest4);
        suggestText5.setText(R.string.about_suggest5);
        suggestText6.setText(R.string.about_suggest6);
        versionText.setText("当前版本：" + AppInfo.getVersionName(context));
    }
}
