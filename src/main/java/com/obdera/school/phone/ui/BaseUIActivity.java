/*
 * Abstract base that builds a shared frame from faq_container: a NavigationBar goes into
 * frame_title, and the subclass's body view fills frame_body. It keeps the load-error, loading and
 * progress-dialog widgets for subclasses to use. Title bar clicks are sent by view id to the
 * onLeftClick and onRightClick hooks. The activity is registered with the default EventBus only
 * between onStart and onStop.
 */
package com.obdera.school.phone.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.LoadingView;
import com.obdera.school.phone.ui.widget.MessageDialog;
import com.obdera.school.phone.ui.widget.NavigationBar;

import org.simple.eventbus.EventBus;

/**
 * 扩展类UI的基类
 *
 */

public abstract class BaseUIActivity extends BaseActivity {

    protected LayoutInflater inflater;
    protected NavigationBar titleBar;
    protected LoadErrLayout loadErrLayout;// 请求页面
    private LoadingLayout loadingLayout;
    private LoadingView loadingView;
    private MessageDialog progressDialog;

    /**
     * Called once from initLayout after the frame is built; the returned view is stretched to fill
     * frame_body.
     */
    protected abstract View createBodyView();



    @Override
    @SuppressLint("WrongViewCast")
    protected void initLayout() {
        inflater = LayoutInflater.from(this);
        View contianer = inflater.inflate(R.layout.faq_container, null);
        setContentView(contianer);
        LinearLayout titleContainer = (LinearLayout) contianer
                .findViewById(R.id.frame_title);
        titleBar = new NavigationBar(this);
        titleContainer.addView(titleBar.getRootView());
        // Passes one shared listener to the bar, and titleClickListener tells the buttons apart by
        // view id.
        titleBar.setClickListeners(titleClickListener);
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
        bodyContainer.addView(createBodyView(), params);
        // Runs after the body view has been added, so ButterKnife can resolve views inside the
        // body as well as in the frame.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViews() {

    }


    @Override
    protected void release() {

    }

    /**
     * Only bar_left and bar_right are acted on; clicks from any other bar view fall through to the
     * empty default case.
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
     * 预留显示加载数据的界面
     */
    protected void showLoading() {
        // loadingLayout is only set in initLayout, so this and hideLoading need the frame to be
        // built first.
        loadingLayout.show();
    }

    /**
     * 预留隐藏加载数据的界面
     */
    protected void hideLoading() {
        loadingLayout.hide();
    }

    public void showProgressDialog(String msg) {
        // Skipped while the screen is finishing. Any earlier dialog is cancelled first, so at most
        // one dialog is tracked at a time.
        if (context!=null &&!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            progressDialog = new MessageDialog(context,
                    R.style.MyDialogStyle, R.layout.custom_progress_dialog);
            progressDialog.show();
            progressDialog.setMessage(msg);
        }
    }

    public void dismissProgressDialog() {
        // Resets the field to null, so repeated calls, or a call with no dialog shown, do nothing.
        if (context!=null &&progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister call in onStop, so events only reach the activity while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
