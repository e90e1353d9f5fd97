// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdera.frame.extra.BaseConfig;

import java.util.Properties;

/**
 * Base screen: onCreate runs the early hooks, then the content view, the intent and data hooks, then
 * the views, the listeners and loading; onDestroy runs release().
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected BaseFragmentActivity context, activity, mContext;
    protected Handler handler = new Handler();
    protected String tag = getClass().getSimpleName(), TAG = tag;
    protected Properties properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = mContext = this;
        properties = BaseConfig.getInstance().getConfig();
        initParams(); init(); initPresenter(); 
        initContentView(); initLayout(); setContentLayout(); setLayout(); readIntentExtras(); readIntent(); initData(); initContent(); // after the layout: subclasses set the title bar there (FaqTeaActivity in readIntent, MessageInfoActivity in readIntentExtras)
        findViews(); initViews(); initView(); setupViews(); initNav(); initNavIcon(); setupTitleBar(); loadTitleIcon(); initFragment(); initEmptyState(); 
        setListeners(); initListeners(); initListener(); bindListeners(); addListeners(); setupListeners(); initEvents(); initEvent(); 
        bindData(); prepare(); loadData(); refreshView(); loadDataIntoViews(); loadFragment(); startLoading(); onInit(); initOther(); initOthers(); 
    }

    protected void readIntent() {}
    protected void readIntentExtras() {}
    protected void initParams() {}
    protected void init() {}
    protected void initPresenter() {}
    protected void initData() {}
    protected void initContentView() {}
    protected void initLayout() {}
    protected void setContentLayout() {}
    protected void setLayout() {}
    protected void initContent() {}
    protected void findViews() {}
    protected void initViews() {}
    protected void initView() {}
    protected void setupViews() {}
    protected void initNav() {}
    protected void initNavIcon() {}
    protected void setupTitleBar() {}
    protected void loadTitleIcon() {}
    protected void initFragment() {}
    protected void initEmptyState() {}
    protected void setListeners() {}
    protected void initListeners() {}
    protected void initListener() {}
    protected void bindListeners() {}
    protected void addListeners() {}
    protected void setupListeners() {}
    protected void initEvents() {}
    protected void initEvent() {}
    protected void bindData() {}
    protected void prepare() {}
    protected void loadData() {}
    protected void refreshView() {}
    protected void loadDataIntoViews() {}
    protected void loadFragment() {}
    protected void startLoading() {}
    protected void onInit() {}
    protected void initOther() {}
    protected void initOthers() {}
    protected void release() {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
