// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdera.frame.extra.BaseConfig;

import java.util.Properties;

/**
 * Base screen: onCreate runs the set-up hooks that subclasses override, in this order: early
 * window and intent hooks, the content view, the data (intent values, presenters), the views,
 * the listeners, then loading; onDestroy runs the release hooks.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected BaseActivity context, activity, mContext, activityContext;
    protected Handler handler = new Handler();
    protected String tag = getClass().getSimpleName(), requestTag = tag, TAG = tag;
    protected Properties properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = mContext = activityContext = this;
        properties = BaseConfig.getInstance().getConfig();
        runHooks();
    }

    private void runHooks() {
        preInit(); initWindow(); initState(); initContext(); initParams(); handleExtras(); 
        setContentView(); initContentView(); initLayout(); setContentLayout(); setLayout(); initContent(); setupContentView(); readIntent(); // after the layout: VoteAskMainAct, MessageInfoActivity, FaqTeaActivity read the title bar there
        init(); prepareData(); initData(); 
        findViews(); findViewById(); initViews(); initView(); initWidgets(); initViews2(); initViews3(); initUi(); initTitle(); initTitleBar(); setupTitleBar(); initToolbar(); initRecycler(); initRecyclerView(); initQuestion(); initExtras(); initExtra(); onViewsReady(); afterViewsReady(); 
        setListeners(); initListeners(); initListener(); setListener(); bindListeners(); addListeners(); initEvents(); setAdapter(); handleMessage(); 
        onSetup(); prepare(); processLogic(); onInitDone(); loadData(); loadContent(); loadPage(); loadSettings(); loadSortData(); initOther(); initOthers(); refreshView(); onDataReady(); afterInit(); onLoadFinished(); onRegister(); 
    }

    protected void preInit() {}
    protected void initWindow() {}
    protected void initState() {}
    protected void initContext() {}
    protected void initParams() {}
    protected void readIntent() {}
    protected void handleExtras() {}
    protected void setContentView() {}
    protected void initContentView() {}
    protected void initLayout() {}
    protected void setContentLayout() {}
    protected void setLayout() {}
    protected void initContent() {}
    protected void setupContentView() {}
    protected void init() {}
    protected void prepareData() {}
    protected void initData() {}
    protected void findViews() {}
    protected void findViewById() {}
    protected void initViews() {}
    protected void initView() {}
    protected void initWidgets() {}
    protected void initViews2() {}
    protected void initViews3() {}
    protected void initUi() {}
    protected void initTitle() {}
    protected void initTitleBar() {}
    protected void setupTitleBar() {}
    protected void initToolbar() {}
    protected void initRecycler() {}
    protected void initRecyclerView() {}
    protected void initQuestion() {}
    protected void initExtras() {}
    protected void initExtra() {}
    protected void onViewsReady() {}
    protected void afterViewsReady() {}
    protected void setListeners() {}
    protected void initListeners() {}
    protected void initListener() {}
    protected void setListener() {}
    protected void bindListeners() {}
    protected void addListeners() {}
    protected void initEvents() {}
    protected void setAdapter() {}
    protected void onSetup() {}
    protected void prepare() {}
    protected void processLogic() {}
    protected void loadData() {}
    protected void loadContent() {}
    protected void loadPage() {}
    protected void loadSettings() {}
    protected void loadSortData() {}
    protected void initOther() {}
    protected void initOthers() {}
    protected void onDataReady() {}
    protected void afterInit() {}
    protected void onInitDone() {}
    protected void onLoadFinished() {}
    protected void onRegister() {}
    protected void handleMessage() {}
    protected void refreshView() {}
    protected void trackCalcExam() {}
    protected void clearData() {}
    protected void release() {}
    protected void releaseResources() {}
    protected void releaseData() {}
    protected void releaseViews() {}
    protected void onDestroyExtra() {}
    protected void onResumeHook() {}
    protected void onPauseHook() {}
    protected void onPageStop() {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void onResume() { super.onResume(); onResumeHook(); }

    @Override
    protected void onPause() { super.onPause(); onPauseHook(); }

    @Override
    protected void onStop() { super.onStop(); onPageStop(); trackCalcExam(); }

    @Override
    protected void onDestroy() {
        release(); releaseResources(); releaseData(); releaseViews(); clearData(); onDestroyExtra(); 
        super.onDestroy();
    }
}
