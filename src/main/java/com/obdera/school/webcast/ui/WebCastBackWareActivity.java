/*
 * Shows the user's live-course lessons in a pull-to-refresh list and opens the chapter screen for
 * a tapped lesson. Loading starts at the end of initView and again on each pull-down. Both go
 * through loadBackWare, which shows a loading dialog and asks LessonListApi for data with this
 * activity as the callback. onSuccess and onError each dismiss the dialog and end the refresh
 * animation, and only a non-null result with a list replaces what is shown.
 */
package com.obdera.school.webcast.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.webcast.adapter.WebCastBackWareAdapter;

import java.util.List;

/**
 * 我的直播
 */
public class WebCastBackWareActivity extends BaseUIFragmentActivity implements
        LessonListApi.LessonListCallback {

    private XListView listView;
    private LinearLayout emptyView;
    private LessonListApi presenter;
    private WebCastBackWareAdapter adapter;
    /**
     * Holds the last list received. The item click handler reads it, so it stays null until the
     * first successful load.
     */
    private List<LessonListBean.LessonDetail> lessons;

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(
                R.layout.activity_back_ware_web_cast, null);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initParams() {
        presenter = new LessonListApi();
    }

    @Override
    protected void initView() {
        titleBar.setTitle("我的直播"); // the title bar exists once the page is laid out (after initParams)
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Only pull-to-refresh is used; paging is off, so onLoadMore stays empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBackWare();
            }

            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position counts the list header
                LessonListBean.LessonDetail lesson = lessons.get(position - 1);
                Intent intent = new Intent(WebCastBackWareActivity.this,
                        WebCastChapterActivity.class);
                // Appending an empty string turns these values into String extras, which the
                // chapter screen reads with getStringExtra.
                intent.putExtra("cwareID", lesson.cwareId + "");
                intent.putExtra("cwName", lesson.cwName + "");
                intent.putExtra("courseID", lesson.courseID);
                startActivity(intent);
            }
        });
        loadBackWare();
    }

    private void loadBackWare() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.loadLessonList(this);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onSuccess(LessonListBean bean) {
        LoadingDialog.dismiss(this);
        listView.stopRefresh();
        if (bean != null && bean.cwList != null) {
            lessons = bean.cwList;
            // Each successful load builds a new adapter over the received list rather than
            // updating the old one. On error the previous list stays on screen.
            adapter = new WebCastBackWareAdapter(this, lessons);
            listView.setAdapter(adapter);
            // The empty view is bound only after data arrives, so it can appear only once a
            // response has been shown.
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onError(String message) {
        LoadingDialog.dismiss(this);
        listView.stopRefresh();
        ToastUtil.show(this, message);
    }
}
