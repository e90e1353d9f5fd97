package com.obdera.school.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;

/**
 * 首次启动引导页：点击开始后记下引导已看过，再进入 goto_activity 指定的页面（主页或登录页）
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_guide_layout);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setShowGuide(false);
                Class<?> next = (Class<?>) getIntent().getSerializableExtra("goto_activity");
                Intent intent = new Intent(GuideActivity.this, next == null ? LoginActivity.class : next);
                intent.putExtra("fromSplash", true);
                startActivity(intent);
                finish();
            }
        });
    }
}
