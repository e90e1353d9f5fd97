/*
 * Shows the pending-item list: a pull-to-refresh list fed by HomeRequest.loadItems, filtered by
 * three course ids and a type code chosen from two popups. Resume, pull-down and each filter
 * choice reset paging to page 1 and size 10 and reload. Pull-up advances the window and sets
 * loadingMore so that its reply is appended. onResult2 parses the JSON reply into pendItems, hands
 * that list to the adapter and restarts a 60-second timer that sets the same list again on the
 * handler's thread. A code "101" reply fetches a new token and then repeats the same request.
 */
package com.obdera.school.ts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.PendItem;
import com.obdera.school.base.fragment.ZSGXBaseFragment;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.ts.adapter.PendItemAdapter;
import com.obdera.school.ts.view.PendingTaskDialog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.widget.EmptyView2;
import com.obdera.school.widget.PendCoursePopup;
import com.obdera.school.widget.PendTypePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaiBanListFragment extends ZSGXBaseFragment implements HomeRequest.ItemsCallback,
        PendCoursePopup.PendCourseCallback,
        PendTypePopup.PendTypeCallback {

    Context context;
    public TextView courseText, typeText;
    LinearLayout courseLayout, typeLayout;
    LinearLayout emptyLayout;
    LinearLayout popLayout;
    PendTypePopup typePopup;
    PendCoursePopup coursePopup;
    PullToRefreshListView listView;
    public ImageView rightImage;
    PendItemAdapter adapter;
    /**
     * Course filter ids sent with every loadItems call. They start null, all three are set to null
     * when "全部课程" is chosen, and otherwise they are copied from the chosen course.
     */
    public String courseId;
    public String cwID;

    HomeRequest presenter;
    /**
     * Type filter sent to loadItems: null means all types, otherwise "1" to "5" as mapped in
     * onTypeSelected.
     */
    public String typeCode;
    public String cwareId;
    /**
     * Read only in initView, so it must be set before the view is built. For teachers it decides
     * whether the course filter is shown.
     */
    public boolean showPop;
    /**
     * page and pageSize move together: both return to 1 and 10 after every reset, and each pull-up
     * moves them to pageSize + 1 and pageSize + 10.
     */
    int pageSize = 10;
    int page = 1;

    /**
     * The list last handed to the adapter. Pull-up replies are appended to it, and the
     * auto-refresh hands it to the adapter again.
     */
    private List<PendItem> pendItems;

    public DaiBanListFragment() {
        super();
    }

    /**
     * The context must be an Activity because it is cast. initView later replaces context with
     * getActivity().
     */
    @SuppressLint("ValidFragment")
    public DaiBanListFragment(Context context) {
        activity = (Activity) context;
        this.context = context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dai_ban_list;
    }

    /** The list carries its own bar (返回, the title, the notice): no second bar above it. */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initView() {
        context = getActivity();
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_null);
        EmptyView2 empty = new EmptyView2(context);
        emptyLayout.addView(empty.contentView);
        popLayout = (LinearLayout) rootView.findViewById(R.id.ll_pop);
        courseText = (TextView) rootView.findViewById(R.id.tv_cklb);
        typeText = (TextView) rootView.findViewById(R.id.tv_cklx);
        typeText.setOnClickListener(this);
        courseLayout = (LinearLayout) rootView.findViewById(R.id.ll_cklb);
        courseLayout.setOnClickListener(this);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cklx);
        typeLayout.setOnClickListener(this);
        coursePopup = new PendCoursePopup(context, this, courseText);
        typePopup = new PendTypePopup(context, this, typeText);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new PendItemAdapter(getCurrentActivity());
        // Copied once here, so later course choices change courseId but not this tag.
        adapter.courseTag = courseId;
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyLayout);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which asks for the next
        // window.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                page = 1;
                pageSize = 10;
                // Clears the shown rows before the request so old results do not stay on screen.
                // The reply then replaces pendItems because loadingMore is false.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                        DaiBanListFragment.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                // Worked example from page 1, size 10: the first pull-up asks for page 11, size
                // 20, and the second for page 21, size 30. page must be set before pageSize grows,
                // because it is computed from the old size.
                page = pageSize + 1;
                pageSize = pageSize + 10;
                presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                        DaiBanListFragment.this);
            }
        });
        // Teachers never see the type filter. The course filter shows only when showPop is set,
        // and without it the whole filter bar ll_pop is hidden. Other users always get the type
        // filter.
        if (PageExtra.isTeacher()) {
            typeLayout.setVisibility(View.GONE);
            if (showPop) {
                courseLayout.setVisibility(View.VISIBLE);
            } else {
                popLayout.setVisibility(View.GONE);
                courseLayout.setVisibility(View.GONE);
            }
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }
        // Created after the pull listeners, which only use it once a pull happens. onResume also
        // uses it, so initView has to run first.
        presenter = new HomeRequest();
        titleView = (TextView) rootView.findViewById(R.id.title_tv1);
        titleView.setText("待办列表");
        rootView.findViewById(R.id.left_ll).setOnClickListener(this);
        rightImage = (ImageView) rootView.findViewById(R.id.right_iv2);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.nav_btn_sjtw);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the first window, so rows loaded by pull-up are dropped. The
        // reply replaces pendItems unless a pull-up is still marked loadingMore.
        pageSize = 10;
        page = 1;
        LoadingDialog.show(getCurrentActivity());
        presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only the scheduled task. The next successful reply builds a new Timer in
        // startAutoRefresh.
        if (refreshTask != null) {
            refreshTask.cancel();
        }

    }

    @Override
    public void onBack() {
        super.onBack();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_ll) {
            getActivity().finish();
        } else if (v.getId() == R.id.ll_cklb) {
            coursePopup.showAsDropDown(courseLayout);

        } else if (v.getId() == R.id.tv_cklx || v.getId() == R.id.ll_cklx) {
            // The type popup is anchored under the course filter, the same anchor the course popup
            // uses.
            typePopup.showAsDropDown(courseLayout);

        } else if (v.getId() == R.id.right_iv2) {
            PendingTaskDialog mDialog = new PendingTaskDialog(getActivity());
            mDialog.show();
        } else if (v.getTag() != null) {
            v.getTag().toString();
        }
    }

    @Override
    public void onResult2(String jsonStr, String ex) {
        LoadingDialog.dismiss(getCurrentActivity());
        try {
            // Ends the pull indicator for every reply, whether it carries an error or not, before
            // any parsing can throw.
            listView.onRefreshComplete();
            // A transport error clears loadingMore, so the next reply is not appended, and the
            // rows already shown stay as they are.
            if (ex != null) {
                loadingMore = false;
                ToastUtil.show(activity, ex);

            } else {
                JSONObject gsonUtil = JSON.parseObject(jsonStr);
                // Only code "1" carries data, in pendItemsList. Code "101" means the token
                // expired, and any other code is shown to the user as its msg.
                if ("1".equals(gsonUtil.getString("code"))) {
                    List<PendItem> items = JSON.parseObject(gsonUtil.getString("pendItemsList"), new TypeReference<List<PendItem>>() {
                    });
                    // Appending needs an earlier reply to have set pendItems; otherwise the reply
                    // replaces it.
                    if (loadingMore && pendItems != null) {
                        pendItems.addAll(items);
                    } else {
                        pendItems = items;
                    }
                    loadingMore = false;
                    if (pendItems != null) {
                        adapter.setItems(pendItems);
                        // Each successful reply replaces the timer (the old one is cancelled);
                        // onStop cancels its task.
                        startAutoRefresh();
                    }
                    adapter.notifyDataSetChanged();
                } else if ("101".equals(gsonUtil.getString("code"))) {
                    // token expired: refresh it, then reload the list
                    TokenManager tokenManager = new TokenManager();
                    tokenManager.setCallback(new TokenManager.TokenCallback() {
                        @Override
                        public void onSuccess() {
                            // Retries with the same page and pageSize. loadingMore was left set,
                            // so a retried pull-up still appends.
                            presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                                    DaiBanListFragment.this);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    tokenManager.requestToken();
                } else {
                    loadingMore = false;
                    ToastUtil.show(activity, gsonUtil.getString("msg"));
                }
            }
        } catch (Exception e) {
            // A parse or view failure is only printed. The loading dialog has already been
            // dismissed by then.
            e.printStackTrace();
        }

    }


    @Override
    public void onCourseSelected(GsonCourse.CourseListEntity course, PendCoursePopup popup) {

        // The paging reset and clearing happen before the branch, so both branches start from page
        // 1 with an empty list.
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        // Only the name "全部课程" selects all courses, which nulls all three ids.
        if ("全部课程".equals(course.getCourseName())) {
            page = 1;
            pageSize = 10;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            courseId = null;
            cwareId = null;
            cwID = null;
            LoadingDialog.show(getCurrentActivity());
            presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                    DaiBanListFragment.this);
        } else {
            courseId = course.getCourseID();
            cwareId = course.getCwareID();
            cwID = course.getCwID();
            LoadingDialog.show(getCurrentActivity());
            presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                    DaiBanListFragment.this);
        }
        // Stores the chosen course's class list in AppPreferences under "classList", formatted by
        // CommonUtils.formatForLog.
        AppPreferences.getInstance().writeString("classList", CommonUtils.formatForLog(course.getClassList()));
        courseText.setText(course.getCourseName());
        popup.dismiss();
    }

    @Override
    public void onTypeSelected(String typeKey, String typeName) {
        typeText.setText(typeName);
        // Maps the shown name to a type code. A name not listed here keeps the previous typeCode,
        // yet the list still reloads.
        if ("全部类型".equals(typeName)) {
            typeCode = null;
        } else if ("作业".equals(typeName)) {
            typeCode = "1";
        } else if ("考试".equals(typeName)) {
            typeCode = "2";
        } else if ("任务".equals(typeName)) {
            typeCode = "3";
        } else if ("消息".equals(typeName)) {
            typeCode = "4";
        } else if ("直播".equals(typeName)) {
            typeCode = "5";
        }
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.show(getCurrentActivity());
        presenter.loadItems(courseId, cwareId, cwID, page, pageSize, typeCode,
                DaiBanListFragment.this);
        typePopup.dismiss();

    }

    TimerTask refreshTask;
    Timer refreshTimer;

    /**
     * Each call cancels the previous Timer, then runs the task at once and again every 60 * 1000
     * ms, which is 60 seconds. The task runs on the Timer thread and only posts refreshRunnable,
     * so adapter work happens on the handler's thread.
     */
    public void startAutoRefresh() {
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(refreshRunnable);
                }
            };
            refreshTimer.schedule(refreshTask, 0, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by pull-up and cleared after every reply except a code "101" reply.
     */
    private boolean loadingMore = false;

    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Hands the adapter the same pendItems list again. No request is made, so the rows
            // come only from the last reply.
            adapter.setItems(pendItems);
        }
    };

}
