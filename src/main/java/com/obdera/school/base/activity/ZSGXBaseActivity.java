package com.obdera.school.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;

/** FragmentActivity with itself as context and click handler for the screens that set their own layout. */
public abstract class ZSGXBaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    /** The title row of layouts that hold one (zsgx_back, zsgx_title, zsgx_submit); bound after each setContentView. */
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleBar = new TitleBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zsgx_back) finish();
        else if (v.getId() == R.id.zsgx_submit || v.getId() == R.id.bar_right) submit();
    }

    /** The title bar's right button. */
    public void submit() {
    }

    public class TitleBar {
        public final TextView titleText = findView(R.id.zsgx_title);

        TitleBar() {
            for (int id : new int[]{R.id.zsgx_back, R.id.zsgx_submit}) {
                View v = findViewById(id);
                if (v != null) v.setOnClickListener(ZSGXBaseActivity.this);
            }
        }

        public void setTitle_tv1(String title) {
            titleText.setText(title);
        }
    }
}
