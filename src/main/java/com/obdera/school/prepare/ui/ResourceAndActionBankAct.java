/*
 * Shows a tabbed library of either activities (bankType "2") or resources (any other bankType),
 * each with four list fragments built by ResourceTabAdapter. Base-class hooks read the intent
 * extras, bind the title bar and pager, set the titles and adapter, and attach the click handlers.
 * Items picked in a list arrive through the EventBus tag or a request-200 result and accumulate in
 * selectedAction, which is handed back as the activity result when the user leaves. Tapping a
 * single item instead opens CreateTaskActivity. The "new" button offers four activity types, each
 * started for request code 200.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseFragmentActivity;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.prepare.entity.ResourceActionQueryBean;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.Fragment.ResourceAndActionListFragment;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.view.MenuPopupWindow;
import com.obdera.school.prepare.view.ResourcePopup;
import com.obdera.school.second.homework.teacher.edit.NextNoShowDialog;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.teacher.activity.PrepareDetailApi;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.util.AppLog;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.EventType;
import org.simple.eventbus.Subscriber;

/** 资源/活动库
 */
public class ResourceAndActionBankAct extends ZSGXBaseFragmentActivity {
    /**
     * Read from the "bankType" extra in initData. It must be non-null before initContent or an
     * item tap, because both call bankType.equals on it.
     */
    private String bankType;
    private String[] activityTabTitles = {"平台活动", "本校活动", "我的活动", "我的收藏"};
    private String[] resourceTabTitles = {"平台资源", "本校资源", "我的资源", "我的收藏"};
    /**
     * Overwritten by every getFragmentForPage call, so it holds only the most recently created
     * page fragment, not the one on screen.
     */
    ResourceAndActionListFragment listFragment;
    /**
     * Created lazily by getResourceItems. The back handlers pass this field itself to
     * submitResources, not the getter's result.
     */
    public List<GsonResourceItem.ResourceListEntity> resourceItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calling equals on the literal makes a null state return false instead of throwing. Only the
     * exact string "0" returns true.
     */
    public static boolean isStateZero(String state) {
        if ("0".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the exact string "1". Null and other values give false.
     */
    public static boolean isStateOne(String state) {
        if ("1".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same "0" test as isStateZero.
     */
    public static boolean isStateZeroCheck(String state) {
        if ("0".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same list on every call after the first, so items added through it stay in the
     * field that the back handlers submit.
     */
    public List<GsonResourceItem.ResourceListEntity> getResourceItems() {
        if (resourceItems == null) {
            resourceItems = new ArrayList<>();
        }
        return resourceItems;
    }

    public String pageType;
    public String courseId;
    public String cwName;
    public String cwareId;
    MenuPopupWindow typePopup;
    ResourcePopup resourcePopup;
    private String sourceFrom;
    private String taskCourseId;  //从 布置任务界面 传过来的courseId
    /**
     * Gives each list fragment the shared selectedAction and turns a tap on one entity into a
     * CreateTaskActivity launch.
     */
    ResourceAndActionListFragment.SelectionHost resourceItemListener = new ResourceAndActionListFragment.SelectionHost() {

        @Override
        public SelectedResourceAction getSelectedAction() {
            return selectedAction;
        }

        @Override
        public void onEntitySelected(GsonResourceItem.ResourceListEntity entity) {
            // When no task course id was passed in, the screen's own courseId is used. That value
            // is then kept for later taps.
            if (TextUtils.isEmpty(taskCourseId)) {
                taskCourseId = courseId;
            }
            // libType becomes "1" only when bankType is "1". For "2" or any other value, such as
            // "3", it stays "2".
            String libType = "2";
            if (bankType.equals("2")) {
                libType = "2";
            } else if (bankType.equals("1")) {
                libType = "1";
            }

            CreateTaskParamsBean bean = new CreateTaskParamsBean(entity.getResourceName(), taskCourseId, entity.getResourceID(), entity.getResourceTypeID(), libType);
            bean.setCwareID(cwareId);
            bean.setCourseID(courseId);
            bean.setTaskTypeName(entity.getDetailTypeName()); //任务类型名称
            bean.setTypeName(entity.getResourceType());       //分类型名称
            bean.setLinkPath(entity.getLinkPath());
            bean.setRsc_type_id(entity.getRsc_type_id());

            bean.setRsc_swf_pathNew(entity.getRsc_swf_pathNew());
            bean.setFilePath(entity.getFilePath());
            bean.setSuffix(entity.getSuffix());
            bean.setHourFlag(entity.getHourFlag());

            // The page type is forwarded only when the caller supplied the "pagetype" extra.
            if (pageType != null) {
                CreateTaskActivity.start(activity, bean, pageType);
            } else {
                CreateTaskActivity.start(activity, bean);
            }
        }
    };
    /**
     * Maps the popup item's value "1" to "4" straight to dispatchAction. A value outside that
     * range does nothing.
     */
    MenuPopupWindow.MenuItemClickListener popupItemListener = new MenuPopupWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(MenuPopupWindow.MenuItem item, int pos) {
            switch (item.getValue()) {
                case "1":
                    dispatchAction("1");
                    break;
                case "2":
                    dispatchAction("2");
                    break;
                case "3":
                    dispatchAction("3");
                    break;
                case "4":
                    dispatchAction("4");
                    break;
            }
        }
    };
    private ResourceAndActionBankAct activity;
    private int tabIndex = 0;
    /**
     * Paired by index in MenuPopupWindow.createItems, so "随堂测" carries code "3". A new type needs
     * an entry in both arrays plus a case in dispatchAction and in TipsDialogListener.
     */
    private String[] popupTitles = {"调查/问卷", "头脑风暴", "随堂测", "分组任务"};
    private String[] popupTypeCodes = {"1", "2", "3", "4"};
    private TextView leftBarText;
    private TextView rightText;
    private ImageView rightImage;
    private Indicator indicator;
    private IndicatorViewPager indicatorHelper;
    private TextView titleText;
    private LinearLayout categoryLayout;
    private LinearLayout centerLayout;
    private NextNoShowDialog tipsDialog;
    /**
     * Passed to loadResourceTypes. Its handleMessage is empty, so any message it receives has no
     * effect here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch this screen. No result comes back
     * to the caller.
     */
    public static void start(Context context, String bankType) {
        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
        intent.putExtra("bankType", bankType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so it must be one. The fromWhere and pagetype extras decide
     * the back-button result logic and which CreateTaskActivity.start overload runs.
     */
    public static void startForResult(Context context, String bankType, String sourceFrom, int requestCode, String pageType) {
        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
        intent.putExtra("bankType", bankType);
        intent.putExtra("fromWhere", sourceFrom);
        intent.putExtra("pagetype", pageType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initLayout() {
        // courseID, cwName and cwareID are read here, but neither start helper puts them in, so
        // any of them may be null.
        courseId = getIntent().getStringExtra("courseID");
        sourceFrom = getIntent().getStringExtra("fromWhere");
        pageType = getIntent().getStringExtra("pagetype");
        cwName = getIntent().getStringExtra("cwName");
        cwareId = getIntent().getStringExtra("cwareID");
        View view = LayoutInflater.from(this).inflate(R.layout.act_resource_action_bank, null);
        LinearLayout linearBottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        // The bottom bar appears only when sourceFrom is exactly "TeaCoursePopUpWindow". A null or
        // empty value hides it.
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("TeaCoursePopUpWindow")) {
            linearBottom.setVisibility(View.VISIBLE);
        } else {
            linearBottom.setVisibility(View.GONE);
        }
        CourseTabBinder.bindCourseTabs(view, this);
        setContentView(view);
    }

    @Override
    protected void initData() {
        AppLog.logDebug(">]资源库");
        // Only pages of these two NewNrepareLessonsActivity cache keys add this instance to its
        // activityStack.
        if (NewNrepareLessonsActivity.cacheKeyXjbk.equals(pageType) || NewNrepareLessonsActivity.cacheKeyXjbk2
                .equals(pageType)) {
            NewNrepareLessonsActivity.activityStack.add(this);
        }
        tabIndex = getIntent().getIntExtra("index", 0);
        bankType = getIntent().getStringExtra("bankType");
        taskCourseId = getIntent().getStringExtra("courseIdFromTask");
        activity = this;
        // Uses a selection passed in through the "object" extra or starts an empty one. After this
        // step selectedAction is never null, and onKeyDown and the back button depend on that.
        selectedAction = (SelectedResourceAction) getIntent().getSerializableExtra("object");
        if (selectedAction == null) {
            selectedAction = new SelectedResourceAction();
        }
    }

    @Override
    protected void initViews() {
        leftBarText = (TextView) findViewById(R.id.bar_left);
        titleText = (TextView) findViewById(R.id.bar_title);
        rightText = (TextView) findViewById(R.id.bar_right);
        centerLayout = (LinearLayout) findViewById(R.id.center_ll);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        rightImage = (ImageView) findViewById(R.id.iv_base_right1);
        // The category icon is always shown. Tapping it toggles resourcePopup.
        rightImage.setVisibility(View.VISIBLE);

        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        indicator = (Indicator) findViewById(R.id.tabmain_indicator);

        //设置颜色和大小的监听器
        indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(ResourcesCompat.getColor(getResources(), R.color.c_title_bar_bg_color, getTheme()),
                        ResourcesCompat.getColor(getResources(), R.color.text_black_public, getTheme()))
                .setSize(1.2F * 14.0F, 14.0F));

        /**
         * 底部下划线
         */
        ColorBar slideBar = new ColorBar(getApplicationContext(),
                ResourcesCompat.getColor(getResources(), R.color.c_title_bar_bg_color, getTheme()), 5);
        slideBar.setWidth(120);
        indicator.setScrollBar(slideBar);

        // Binds the indicator tabs to the pager. The adapter is attached later in initContent.
        indicatorHelper = new IndicatorViewPager(indicator, viewPager);
        // 设置ViewPager是否可以滚动
        viewPager.setCanScroll(true);
        /**
         * 设置界限，默认是1，缓存宽度，缓存数据
         */
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initContent() {
        // The "new" button appears only in the activity bank when sourceFrom is neither "0" nor
        // "1". For example, a null sourceFrom with bankType "2" shows it.
        if (!isStateZero(sourceFrom) && !isStateOne(sourceFrom) && "2".equals(bankType)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setBackgroundResource(R.drawable.nav_btn_xj);
        }
        //设置标题
        if ("2".equals(bankType)) {
            titleText.setText("全部活动库");
        } else {
            titleText.setText("全部资源库");
        }

        // A non-empty cwName replaces the "全部…" title with the shorter one. Tapping the title then
        // briefly shows cwName.
        if (!TextUtils.isEmpty(cwName)) {
            if ("2".equals(bankType)) {
                titleText.setText("活动库");
            } else {
                titleText.setText("资源库");
            }
        }

        /**
         * ViewPager的适配器，在View上展示
         */
        ResourceTabAdapter adapter = new ResourceTabAdapter(getSupportFragmentManager(), bankType.equals("2") ?
                activityTabTitles : resourceTabTitles, bankType);

        indicatorHelper.setAdapter(adapter);
        // Jumps without animation to the tab from the "index" extra, which defaults to 0.
        indicatorHelper.setCurrentItem(tabIndex, false);
        loadResourceData();
    }

    /**
     * 单击系统返回键时取资源库中我收藏的资源或者活动
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press (repeat count 0) is handled here. Every other key
        // goes to super.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //通过新建备课收藏的资源
            if (NewNrepareLessonsActivity.cacheKeyXjbk2.equals(pageType)) {
                // In this mode the selection is submitted and the activity is not finished here.
                new PrepareDetailApi().submitResources(resourceItems);
            } else {
                // 判断从哪里进入的资源库
                if (isStateZero(sourceFrom)) {
                    // A result is set only when at least one item was chosen. Otherwise the caller
                    // gets the default result, RESULT_CANCELED.
                    if (selectedAction != null && ListUtil.isNotEmpty(selectedAction.getChooseItems())) {
                        setResultIntent();
                    }
                } else if (isStateZeroCheck(sourceFrom)) {
                    if (selectedAction != null && ListUtil.isNotEmpty(selectedAction.getChooseItems())) {
                        setResultIntent();
                    }
                }
                // Finishes for every sourceFrom value outside the cacheKeyXjbk2 mode, whether or
                // not a result was set.
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private SelectedResourceAction selectedAction;

    /**
     * Returns bankType as "type" and the whole selectedAction as "chooseItems". It has to run
     * before finish for the caller to receive it.
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("type", bankType);
        intent.putExtra("chooseItems", selectedAction);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void initListeners() {
        leftBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebug(">]回退");
                if (NewNrepareLessonsActivity.cacheKeyXjbk2.equals(pageType)) {
                    new PrepareDetailApi().submitResources(resourceItems);
                } else {
                    // Unlike onKeyDown, this ignores sourceFrom and calls size() on
                    // getChooseItems() directly, so that list must be non-null.
                    if (selectedAction.getChooseItems().size() > 0) {
                        setResultIntent();
                    }
                    finish();
                }
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleResourcePopup();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type popup needs a course, because each launched creator receives courseId.
                if (!TextUtils.isEmpty(courseId)) {
                    toggleTypePopup(rightText);
                } else {
                    Toast.makeText(ResourceAndActionBankAct.this, "请先选择具体课程", Toast.LENGTH_SHORT).show();
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(cwName)) {
                    titleText.setText(cwName);

                    // Shows cwName for 1000 ms, then restores the short title that matches
                    // bankType.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if ("2".equals(bankType)) {
                                titleText.setText("活动库");
                            } else {
                                titleText.setText("资源库");
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Checks the stored "is_show_tips" flag. When it is true the tips dialog appears first and
     * starts the type on confirm; otherwise the matching creator starts at once.
     */
    private void dispatchAction(String actionType) {
        boolean isShow = EventTracker.getBoolean("is_show_tips");
        LogUtil.log("-->" + isShow);
        if (isShow) {
            //弹出对话框提示
            showTipsDialog(actionType);
        } else {
            switch (actionType) {
                case "1":
                    //调查问卷
                    startVoteActivity();
                    break;
                case "2":
                    startBrainstormActivity();
                    break;
                case "3":
                    startQuizActivity();
                    break;
                case "4":
                    startGroupActivity();
                    break;
            }
        }
    }

    private void showTipsDialog(String actionType) {
        //提示对话框
        String desc = getResources().getString(R.string.all_no_show_dialog);
        // A new dialog is built on every call. tipsDialog keeps only the latest one, which
        // onDestroy dismisses.
        tipsDialog = new NextNoShowDialog(activity, R.style.MyDialogStyle, desc);
        tipsDialog.show();
        tipsDialog.setOnConfirmListener(new TipsDialogListener(actionType));
    }

    private class TipsDialogListener implements NextNoShowDialog.OnConfirmListener {
        private String actionCode;

        public TipsDialogListener(String actionCode) {
            this.actionCode = actionCode;
        }

        @Override
        public void onConfirm(boolean isShow) {
            // Stores the inverse of the confirm value. onConfirm(true) saves false, so later taps
            // in dispatchAction skip the dialog.
            EventTracker.putBoolean("is_show_tips", !isShow);
            switch (actionCode) {
                case "1":
                    //调查问卷
                    startVoteActivity();
                    break;
                case "2":
                    startBrainstormActivity();
                    break;
                case "3":
                    //随堂测
                    startQuizActivity();
                    break;
                case "4":
                    startGroupActivity();
                    break;
            }
        }
    }

    /**
     * The first call creates the popup and the trailing check shows it. When it is showing, it is
     * dismissed and nulled, so the next call rebuilds it. When it is hidden, it is shown and the
     * trailing check then sees it showing and does nothing.
     */
    private void toggleTypePopup(View v) {
        if (typePopup == null) {
            typePopup = new MenuPopupWindow(this, MenuPopupWindow.createItems(popupTitles, popupTypeCodes));
            typePopup.setItemClickListener(popupItemListener);
        } else {
            if (typePopup.isShowing()) {
                typePopup.dismiss();
                typePopup = null;
            } else {
                showTypePopup(v);
            }
        }

        if (typePopup != null && typePopup.isShowing() == false) {
            showTypePopup(v);
        }
    }

    private void showTypePopup(View v) {
        // measure(0, 0) passes MeasureSpec UNSPECIFIED, so the measured width is the content's
        // natural width.
        typePopup.getContentView().measure(0, 0);
        int popupWidth = typePopup.getContentView().getMeasuredWidth();
        int padding = (int) DisplayUtil.dpToPxExact(this, 35);
        // The x offset moves the popup's right edge to 35dp past the anchor's left edge. For
        // example, a 300px popup at 3x density gives x = 105 - 300 = -195, and the popup is raised
        // 30px.
        int x = padding - popupWidth;
        int y = 0 - (int) DisplayUtil.dpToPxExact(this, 10);
        typePopup.showAsDropDown(v, x, y);
    }

    private void startQuizActivity() {
        //随堂测
        Intent intent = new Intent(this, NewSuitangceActivity.class);
        intent.putExtra("courseId", courseId);
        // The quiz screen receives a ClassGroup whose grade name holds courseId and whose class
        // type is empty.
        ClassGroup classGroup = new ClassGroup();
        classGroup.setGradeName(courseId);
        classGroup.setClassType("");
        intent.putExtra("teacherCourseBean", classGroup);
        // All four creators use request code 200, which onActivityResult handles.
        startActivityForResult(intent, 200);
    }

    private void startGroupActivity() {
        //分组任务
        Intent intent = new Intent(this, AddGroupActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);
    }

    private void startBrainstormActivity() {
        // 头脑风暴
        Intent intent = new Intent(this, AddBrainStromActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);
    }

    private void startVoteActivity() {
        //调查问卷
        Intent intent = new Intent(this, AddVoteActivity.class);
        intent.putExtra("courseId", courseId);
        startActivityForResult(intent, 200);
    }

    /**
     * Toggles like toggleTypePopup, anchored below categoryLayout. courseId is passed when the
     * popup is created and refreshed before a reshow.
     */
    private void toggleResourcePopup() {
        if (resourcePopup == null) {
            resourcePopup = new ResourcePopup(this, bankType, courseId);
        } else {
            if (resourcePopup.isShowing()) {
                resourcePopup.dismiss();
                resourcePopup = null;
            } else {
                resourcePopup.setCourseId(courseId);
                resourcePopup.showAsDropDown(categoryLayout);
            }
        }

        if (resourcePopup != null && resourcePopup.isShowing() == false) {
            resourcePopup.showAsDropDown(categoryLayout);
        }
    }

    @Override
    protected void loadResourceData() {
        // The request always uses ResourcesActivity.activityTypeCode, whatever bankType is, and
        // replies go to the empty handler.
        new PrepareRequest().loadResourceTypes(ResourcesActivity.activityTypeCode, activity, handler);
    }

    public class ResourceTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private String[] titles;
        private LayoutInflater inflater;
        String bankType;

        public ResourceTabAdapter(FragmentManager fragmentManager, String[] titles, String bankType) {
            super(fragmentManager);
            this.titles = titles;
            this.bankType = bankType;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) inflater.inflate(R.layout.tab_main, container, false);
            }
            textView.setText(titles[position]);
            textView.setBackgroundResource(R.drawable.common_btn_gray_selector);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Maps tab position to query type as 0 to "1", 1 to "4", 2 to "2" and 3 to "3". So
            // "本校" tabs query "4" and "我的" tabs query "2".
            String type = "1";
            switch (position) {
                case 0:
                    type = "1";
                    break;
                case 1:
                    type = "4";
                    break;
                case 2:
                    type = "2";
                    break;
                case 3:
                    type = "3";
                    break;
            }

            // Each page fragment gets its query, sourceFrom, the shared selection listener and a
            // back-reference to this activity.
            listFragment = ResourceAndActionListFragment.newInstance(new ResourceActionQueryBean(type, bankType), sourceFrom);
            listFragment.setSelectionHost(resourceItemListener);
            listFragment.bankAct = ResourceAndActionBankAct.this;
            return listFragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 is handled, for any resultCode, including a cancelled creator.
        switch (requestCode) {
            case 200:
                // The loading dialog stays up for 500 ms until the refresh event is posted, then
                // it is dismissed.
                LoadingDialog.show(activity, "加载中");
                // With null data or no "item" extra, nothing is added, but the list refresh is
                // still posted.
                GsonResourceItem.ResourceListEntity entity = data == null ? null : (GsonResourceItem.ResourceListEntity) data.getSerializableExtra("item");
                if (entity != null) {
                    addChosenItem(entity);
                }
                //延时500毫秒再发送EventBus通知界面刷新资源或者活动列表
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventPoster.post(true, "eventbus_tag_only_refresh");
                        LoadingDialog.dismiss(activity);
                    }
                }, 500);
                break;
        }
    }

    /**
     * Items selected in a list fragment arrive here while this activity is registered, between
     * onStart and onStop.
     */
    @Subscriber(tag = "EVENTBUS_TAG_SELECT_RESOURCE_ACTION")
    private void onResponseSelectResourceAction(GsonResourceItem.ResourceListEntity item) {
        addChosenItem(item);
    }

    private void addChosenItem(GsonResourceItem.ResourceListEntity item) {
        // IDs are kept as one comma-joined string, for example "12" and then "12,34". An item
        // whose ID is already one of its entries is skipped, and getChooseItemIds must be non-null
        // here.
        if (!("," + selectedAction.getChooseItemIds() + ",").contains("," + item.getResourceID() + ",")) {
            // The entity is added to the list before its ID is appended to the string, which keeps
            // both records of the selection in step.
            selectedAction.getChooseItems().add(item);
            if (StringUtil.isNotEmpty(selectedAction.getChooseItemIds())) {
                selectedAction.setChooseItemIds(selectedAction.getChooseItemIds() + "," + item.getResourceID());
            } else {
                selectedAction.setChooseItemIds(item.getResourceID());
            }
        }
    }

    /**
     * Any non-empty string switches the activity bank to tab 2 ("我的活动"). The resource bank ignores
     * the event.
     */
    @Subscriber(tag = "refresh_layout")
    private void updateIndex(String isRefresh) {
        if (!StringUtil.isEmpty(isRefresh)) {
            if ("2".equals(bankType)) {
                tabIndex = 2;
                indicatorHelper.setCurrentItem(tabIndex, false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered for normal and sticky events on every start and unregistered in onStop, so
        // events are received only while the activity is started.
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
        LogUtil.log("--->" + "onStart");
    }

    @Override
    protected void onStop() {
        //允许在onStop之前移除保留的事件
        EventBus.getDefault().unregister(this);
        // Clears the list returned by getStickyEvents after unregistering, before the base onStop
        // runs.
        List<EventType> arrayList = EventBus.getDefault().getStickyEvents();
        if (arrayList != null) {
            if (arrayList.size() > 0) {
                arrayList.clear();
            }
        }
        super.onStop();
        LogUtil.log("--->" + "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the most recent tips dialog, if one was ever shown.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        LogUtil.log("--->" + "onDestroy");
    }
}
