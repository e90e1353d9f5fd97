/*
 * Base for fragment-hosting screens that share a title bar from phone_base_layout. On create it
 * registers itself with the application's activity manager, sets the layout and wires the bar, and
 * on destroy it removes itself again. Subclasses fill R.id.container through addFragment or
 * replaceFragment and change the bar through the getters. Clicking the left bar button closes the
 * screen and hides the soft keyboard. The lifecycle hooks inherited from BaseFragmentActivity are
 * left empty here.
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.tool.ActivityInitializer;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;

public class BaseTitleActivity extends BaseFragmentActivity {
    private TextView titleText, leftText, rightText;
    private View navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
        ((BaseApplication) getApplication()).getActivityManager().addActivity(this);
        setContentView(R.layout.phone_base_layout);
        // Must follow setContentView, since the title bar views are looked up in
        // phone_base_layout.
        initTitleBar();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void release() {

    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.bar_title);
        rightText = (TextView) findViewById(R.id.bar_right);
        leftText = (TextView) findViewById(R.id.bar_left);
        navigationBar = findViewById(R.id.navigation_bar);
        // Clears the navigation bar's background drawable, so whatever lies behind the bar shows
        // through.
        navigationBar.setBackgroundDrawable(null);
        // findViewById returns null when the layout lacks bar_left, so the click wiring and the
        // wider tap area are skipped in that case.
        if (null != leftText) {
            leftText.setCompoundDrawablePadding(10);
            leftText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores the click while the button or any of its ancestors is hidden.
                    if (v.isShown()) {
                        BaseTitleActivity.this.finish();
                        // finish only schedules the close, so the focused view and its window
                        // token are still there for hideKeyboard to use.
                        hideKeyboard();

                    }
                }
            });
            DensityUtil.expandTouchArea(leftText, 100, 100, 100, 100);

        }
    }

    /**
     * Writes the title into the bar's text view rather than the window title, and does nothing
     * when the layout has no bar_title.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (null != titleText)
            titleText.setText(title);
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public View getNavigationBar() {
        return navigationBar;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Adds the fragment on top of any already in R.id.container. A null fragment is ignored, and
     * commit only schedules the change rather than applying it at once.
     */
    protected void addFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }

    /**
     * Unlike addFragment, replace first removes the fragments already in R.id.container.
     */
    protected void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    private void hideKeyboard() {
        View focusView = getCurrentFocus();
        // 没有获得焦点的控件时无需隐藏键盘
        if (focusView != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focusView
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
