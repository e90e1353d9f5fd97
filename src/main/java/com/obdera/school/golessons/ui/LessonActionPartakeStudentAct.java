/*
 * Lists the students who have and have not taken part in an action, task, work or paper, in two
 * tabs that can be narrowed to one class. Each onStart cancels any earlier StudentListPresenter,
 * builds a new one from the intent extras and calls onConfirm on it. Results come back through
 * onLoadSuccess or onLoadFailed. On success refreshTabs pulls the class names and sets a new pager
 * adapter, whose fragments get the presenter's lists filtered by joined or not and by
 * currentClassFilter. Picking a class in the drop-down popup changes currentClassFilter and
 * rebuilds the tabs the same way.
 */
package com.obdera.school.golessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.util.DisplayUtil;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.prepare.view.MenuPopupWindow;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 已参加学生列表
 */
public class LessonActionPartakeStudentAct extends BaseFragmentActivity implements
        PartakeStudentContract.StudentLoadCallback {

    /**
     * Replaced on every onStart. The tabs, the count text and the class list all read from it.
     */
    PartakeStudentContract.StudentFilter studentListManager;
    MenuPopupWindow filterPopup;

    private String actionId;
    private String actionType;
    private String taskId;

    private String workId;
    private String paperId;
    private String classId;

    private String prepareID;
    private boolean isBrainStorm;
    private String actionFromWhereGo;

    private IndicatorViewPager tabHelper;
    private TextView descView;
    private TextView leftBarView;
    private TextView rightBarView;

    /**
     * Passed to both tab fragments as the flag for showing coins.
     */
    private boolean isActionStarted;
    /**
     * The class label the lists are filtered by; it starts as "全部班级" (all classes) and then holds
     * the label last picked in the popup.
     */
    private String currentClassFilter;
    /**
     * Refilled from the presenter on each refreshTabs; the popup is built from it when it is
     * created.
     */
    private ArrayList<String> classNames = new ArrayList<>();

    /**
     * Action entry points mark actionFromWhereGo as "0"; this overload alone also passes the
     * brain-storm flag.
     */
    public static void start(Context context, String actionId, String actionType, int actionState,
                             String prepareID, boolean isBrainStrom) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("isBrainStrom", isBrainStrom);
        intent.putExtra("actionFromWhereGo", "0");
        intent.putExtra("actionStatus", actionState);
        context.startActivity(intent);
    }

    public static void start(Context context, String actionId, String actionType, int actionState,
                             String prepareID) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionFromWhereGo", "0");
        intent.putExtra("actionStatus", actionState);
        context.startActivity(intent);
    }

    public static void start(Context context, String actionId, String actionType,
                             String actionFromWhereGo, int actionState, String taskId, String prepareID) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("prepareID", prepareID);
        intent.putExtra("actionFromWhereGo", actionFromWhereGo);
        intent.putExtra("actionStatus", actionState);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 200, so context must be an Activity or the cast
     * throws ClassCastException.
     */
    public static void start(Context context, String taskId, String courseId, String taskTypeId, int processState) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("taskTypeId", taskTypeId);
        intent.putExtra("actionStatus", processState);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    public static void start(Context context, String taskId, String courseId,
                             String actionId, String actionType, String taskTypeId,
                             int processState, String prepareId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("taskTypeId", taskTypeId);
        intent.putExtra("prepareID", prepareId);
        intent.putExtra("actionStatus", processState);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * Work lists use type "5" and state 0. A non-empty workID hides the class filter.
     */
    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("workID", workId);
        intent.putExtra("actionType", "5");
        intent.putExtra("actionStatus", 0);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * Paper lists use type "6" and state 0, scoped by the given class id.
     */
    public static void start(Context context, String paperId, String classId) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        intent.putExtra("paperID", paperId);
        intent.putExtra("classID", classId);
        intent.putExtra("actionType", "6");
        intent.putExtra("actionStatus", 0);
        ((Activity) context).startActivityForResult(intent, 200);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activit_partake_student);
    }

    @Override
    protected void readIntentExtras() {
        actionId = getIntent().getStringExtra("actionId");
        actionType = getIntent().getStringExtra("actionType");
        taskId = getIntent().getStringExtra("taskId");

        workId = getIntent().getStringExtra("workID");
        paperId = getIntent().getStringExtra("paperID");
        classId = getIntent().getStringExtra("classID");

        prepareID = getIntent().getStringExtra("prepareID");
        isBrainStorm = getIntent().getBooleanExtra("isBrainStrom", false);
        actionFromWhereGo = getIntent().getStringExtra("actionFromWhereGo");
        // Defaults to 3 when absent; ResponseCodeChecker decides whether that counts as started.
        int actionStatus = getIntent().getIntExtra("actionStatus", 3);
        if (ResponseCodeChecker.isStarted(actionStatus)) {
            isActionStarted = true;
        }
        currentClassFilter = "全部班级";
    }

    @Override
    protected void initViews() {
        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        com.shizhefei.view.indicator.Indicator topIndicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.tabmain_indicator);
        int selectColor = ResourcesCompat.getColor(getResources(),
                R.color.c_title_bar_bg_color, getTheme()); // readable on the tabs' light grey
        int normalColor = ResourcesCompat.getColor(getResources(),
                R.color.text_black_public, getTheme());
        // The selected tab's text is drawn at 1.2 × 14 = 16.8 and the others at 14.
        topIndicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener()
                .setColor(selectColor, normalColor).setSize(1.2F * 14.0F, 14.0F));
        tabHelper = new IndicatorViewPager(topIndicator, viewPager);
        viewPager.setCanScroll(true);
        // Keeps two pages on either side, so both tab fragments stay alive while switching.
        viewPager.setOffscreenPageLimit(2);

        descView = (TextView) findViewById(R.id.tv_desc);
        leftBarView = (TextView) findViewById(R.id.bar_left);
        rightBarView = (TextView) findViewById(R.id.bar_right);
        // With a workId the filter button is hidden, and setListeners also skips its click
        // listener.
        if (!TextUtils.isEmpty(workId)) {
            rightBarView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        tabHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int position, int lastPosition) {
                // The text is chosen by lastPosition: 0 gives the joined count and 1 the
                // not-joined count, both filtered by the current class.
                if (lastPosition == 0) {
                    descView.setText("参与人数：" +
                            studentListManager.filterStudents(true,
                                    currentClassFilter)
                                    .size() + "人");
                } else if (lastPosition == 1) {
                    descView.setText("未参与人数：" +
                            studentListManager.filterStudents(false, currentClassFilter).size()
                            + "人");
                }
            }
        });

        leftBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (TextUtils.isEmpty(workId)) {
            rightBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPopup(v);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onLoadSuccess() {
        refreshTabs();
    }

    @Override
    public void onLoadFailed() {
        showToast("请求数据失败，请检查网络");
        // A failed load closes the screen after the toast.
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void refreshTabs() {
        classNames = studentListManager.getClassNames();

        descView.setText("参与人数：" +
                studentListManager.filterStudents(true,
                        currentClassFilter).size() + "人");
        // A fresh adapter is set so the pages are asked again for fragments built from the current
        // filter.
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabHelper.setAdapter(tabAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so the list reloads each time; the
        // earlier presenter is cancelled first.
        if (studentListManager != null) {
            studentListManager.onCancel();
        }
        studentListManager = new StudentListPresenter(
                this, actionId,
                taskId, workId, paperId, classId,
                actionType, actionFromWhereGo, prepareID, isBrainStorm);
        studentListManager.onConfirm();
        // Registered here and unregistered in onStop, so events are received only while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        studentListManager.onCancel();
    }

    /**
     * tab 适配器
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabTitles;
        private LayoutInflater inflater;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles = new String[]{"参与学生", "未参与学生"};
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            // Two tabs: joined and not joined.
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only its text and background are set again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            String title = tabTitles[position];
            TextView indicatorView = (TextView) convertView;
            indicatorView.setText(title);
            indicatorView.setBackgroundResource(R.drawable.common_btn_gray_selector);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment childFragment;
            // Page 0 gets the joined students and page 1 those not joined, each for the current
            // class filter.
            if (position == 0) {
                childFragment = LessonActionPartakeStudentListFragment
                        .newInstanceShowCoins(studentListManager
                                .filterStudents(true, currentClassFilter), isActionStarted);
            } else if (position == 1) {
                childFragment = LessonActionPartakeStudentListFragment
                        .newInstanceShowCoins(studentListManager
                                .filterStudents(false, currentClassFilter), isActionStarted);
            } else {
                childFragment = LessonActionPartakeStudentListFragment
                        .newInstance(studentListManager.filterStudents(true, currentClassFilter));
            }
            return childFragment;
        }
    }

    private void showFilterPopup(View rightBar) {
        // Works as a toggle. The first call builds the popup and the check at the end shows it. A
        // call while it is showing dismisses it and drops it, so the next call rebuilds it from
        // the latest classNames. A popup that exists but was closed some other way is shown in the
        // else branch, and the final check then finds it showing and does not show it twice.
        if (filterPopup == null) {
            filterPopup = new MenuPopupWindow(this, MenuPopupWindow
                    .createItems(classNames, classNames));
            filterPopup.setItemClickListener(filterListener);
        } else if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            filterPopup = null;
        } else {
            showPopupAt(rightBar);
        }
        if (filterPopup != null && !filterPopup.isShowing()) {
            showPopupAt(rightBar);
        }
    }

    private void showPopupAt(View anchor) {
        // Measured first, because the width is needed before the popup has ever been laid out.
        filterPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popupWidth = filterPopup.getContentView().getMeasuredWidth();
        int xoff = (int) DisplayUtil.dpToPxExact(this, 30.0F);
        // The popup is shifted left by its width less 30 dp, so its right edge sits 30 dp right of
        // the anchor's left edge. For example, a 200 px popup at 3× density gives 90 − 200 = −110
        // px.
        filterPopup.showAsDropDown(anchor, xoff - popupWidth, 0);
    }

    MenuPopupWindow.MenuItemClickListener filterListener = new MenuPopupWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(MenuPopupWindow.MenuItem item, int position) {
            // The tabs rebuild only when the picked item differs from the current filter; the
            // item's label is stored as the new filter.
            if (!currentClassFilter.equals(item.getValue())) {
                currentClassFilter = item.getLabel();
                refreshTabs();
            }
        }
    };
}
