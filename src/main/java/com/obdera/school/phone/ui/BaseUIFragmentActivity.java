/*
 * Builds the same faq_container frame as BaseUIActivity on top of BaseFragmentActivity, but the
 * title bar is optional and there is no ButterKnife binding. Subclasses supply the body view, can
 * swap fragments into any container id, and get an empty onClick so they can pass themselves as a
 * click listener. Title bar clicks are routed by id to onLeftClick and onRightClick. The activity
 * is registered with EventBus only while it is started.
 */
package com.obdera.school.phone.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.LoadingView;
import com.obdera.school.phone.ui.widget.NavigationBar;

import org.simple.eventbus.EventBus;

public abstract class BaseUIFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected NavigationBar titleBar;
    protected LoadErrLayout loadErrLayout;// 请求页面
    private LoadingLayout loadingLayout;
    private LoadingView loadingView;

    protected abstract View createBodyView();

    /**
     * Returning false leaves titleBar null and frame_title empty, so a subclass that turns the bar
     * off must not use titleBar.
     */
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Empty default, so subclasses only override it when they pass this activity as a listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initLayout() {
        inflater = LayoutInflater.from(this);
        View contianer = inflater.inflate(R.layout.faq_container, null);
        setContentView(contianer);
        if (hasTitleBar()) {
            LinearLayout titleContainer = (LinearLayout) contianer
                    .findViewById(R.id.frame_title);
            titleBar = new NavigationBar(this);
            titleContainer.addView(titleBar.getRootView());
            titleBar.setClickListeners(titleClickListener);
        }
        loadErrLayout = (LoadErrLayout) contianer
                .findViewById(R.id.LoadErrLayout);
        loadingLayout = (LoadingLayout) contianer
                .findViewById(R.id.LoadingLayout);
        loadingView = (LoadingView) contianer.findViewById(R.id.faq_LoadingView);
        RelativeLayout bodyContainer = (RelativeLayout) contianer
                .findViewById(R.id.frame_body);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The body view from the subclass is always added, whether or not a title bar was built.
        bodyContainer.addView(createBodyView(), params);
    }

    /**
     * Sends bar_left and bar_right clicks to the hooks below and ignores every other id.
     */
    private View.OnClickListener titleClickListener = v -> {
        int id = v.getId();
        switch (id) {
            case R.id.bar_left:
                onLeftClick();
                break;
            case R.id.bar_right:
                onRightClick();
                break;
            default:
                break;
        }
    };


    protected void onLeftClick() {

    }

    protected void onRightClick() {

    }

    /**
     * res is the id of the container that will hold the fragment. A null fragment is ignored, and
     * the commit is scheduled rather than run at once.
     */
    protected void replaceFragment(int res, Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(res, fragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister call in onStop, so registration lasts only while the screen is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
