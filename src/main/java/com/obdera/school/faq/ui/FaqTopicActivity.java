/*
 * Lists the questions linked to one exam question (qNo) in pages of 20 and opens the ask screen
 * when there are none. Three flags record which kind of load is running. pullRefreshFlag means a
 * pull refresh, loadMoreFlag means load-more, and with both clear it is a full-screen load. The
 * response and error paths read these flags to choose which indicator to stop, then clear them. A
 * ContentObserver on question/insert starts a refresh one second after a change. In each received
 * page the signed-in user's questions come before everyone else's. Any audio playing in the
 * adapter is stopped on refresh, pause and destroy.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.faq.adapter.FaqQuestionAdapter;
import com.obdera.school.faq.conants.QuestionContentProvider;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqCategoryHelper;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.view.adapter.FaqHeaderWrapperAdapter;
import com.obdera.school.faq.request.FaqQuestionListRequest;
import com.obdera.school.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：与本题相关的答疑
 *
 */
public class FaqTopicActivity extends BaseUIActivity {

    /**
     * Load-more starts off and is turned on only when a response returns a full page.
     */
    private XListView listView;
    private FaqQuestionAdapter adapter;
    private TextView submitButton;
    private LoadErrLayout errLayout;
    private List<FaqQuestion> questionList = new ArrayList<FaqQuestion>();
    private HashMap<String, String> paramMap;
    /**
     * Shared by loadQuestions and openAskPage; each one sets its own category on it before use.
     */
    private FaqQuestion question = new FaqQuestion();
    private String qNo; // 题号
    private String qNoName; // 题号名称
    private String qNoPaperName; // 试卷名称
    private boolean refreshFlag = false;
    private boolean loadMoreFlag = false;
    private boolean pullRefreshFlag = false;
    private QuestionChangeObserver observer;
    private String courseId;

    @Override
    @SuppressLint("InflateParams")
    protected View createBodyView() {
        return inflater.inflate(R.layout.faq_from_layout, null);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        qNo = intent.getStringExtra("QNo");
        qNoName = intent.getStringExtra("QNoName");
        qNoPaperName = intent.getStringExtra("QNoPaperName");
        courseId = intent.getStringExtra("siteCourseID");
        observer = new QuestionChangeObserver(new Handler());
        registerObserver();
    }

    private void registerObserver() {
        // notifyForDescendants is true, so changes to URIs below question/insert also reach the
        // observer.
        getContentResolver().registerContentObserver(
                QuestionContentProvider.buildUri("question/insert"), true,
                observer);
    }

    private class QuestionChangeObserver extends ContentObserver {

        public QuestionChangeObserver(android.os.Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // refreshDelayed sets its own flags when it runs, so this early assignment only
            // affects a load that starts during the one-second wait.
            refreshFlag = true;
            refreshDelayed();
            super.onChange(selfChange);
        }
    }

    @Override
    protected void findViews() { // the base runs this hook before addListeners, which uses these views
        listView = (XListView) findViewById(R.id.faq_from_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        submitButton = (TextView) findViewById(R.id.faq_from_submit);
        errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
    }

    @Override
    protected void addListeners() {
        listView.setRefreshListenerWithKeys(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // The old adapter's player is stopped first, because the adapter is then dropped.
                if (adapter != null && adapter.getPlayer() != null
                        && adapter.getPlayer().isPlaying()) {
                    adapter.getPlayer().stop();
                    adapter.getPlayer().release();
                }
                // A null adapter makes refreshAdapter build a new adapter and header wrapper when
                // the next result arrives.
                adapter = null;
                refreshFlag = true;
                pullRefreshFlag = true;
                loadContent();
            }

            @Override
            public void onLoadMore() {
                refreshFlag = false;
                loadMoreFlag = true;
                loadContent();
            }

        }, new String[] {"1100" + qNo});

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PageExtra.isLogin()) {
                    openAskPage();
                } else {
                    ToastUtil.show(FaqTopicActivity.this, "请先登录");
                }
            }
        });

        // 加载失败点击重新加载
        setLoadErrClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadErrVisible(false);
                // Clearing both flags makes the retry a full-screen load, so the loading view
                // shows again.
                pullRefreshFlag = false;
                loadMoreFlag = false;
                refreshFlag = true;
                loadContent();
            }
        });
    }

    private void showEmptyView() {
        errLayout.setErrText("没有与本题相关的答疑");
        errLayout.setRetryVisible(false);
        errLayout.setVisibility(View.VISIBLE);
        // An empty result sends the user straight to the ask screen, on top of the empty message.
        openAskPage();
    }

    private void openAskPage() {
        Intent intent = new Intent(FaqTopicActivity.this,
                FaqAskPortraitActivity.class);
        intent.putExtra("type", 2);
        // paramMap is whatever loadQuestions last built.
        intent.putExtra("maps", paramMap);
        intent.putExtra("qNoName", qNoName);
        intent.putExtra("QNoPaperName", qNoPaperName);
        question.setUid(PageExtra.getUid());
        question.setCategoryID("16");
        question.setCourseID(courseId);
        question.setFaqType("0");
        intent.putExtra("question", question);
        startActivity(intent);
        this.overridePendingTransition(R.anim.zoom_enter,
                R.anim.zoom_exit);
    }

    @Override
    protected void loadContent() {
        titleBar.setTitle("与本题相关的答疑");
        titleBar.update();
        loadQuestions();
    }

    @Override
    protected void onLeftClick() {
        finish();
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    private void loadQuestions() {
        // The category is set here on every load because openAskPage overwrites it on the same
        // shared object.
        question.setCategoryID(FaqCategoryHelper
                .getCategoryId("200") + "");
        question.setCourseID(courseId);
        paramMap = new FaqParamsBuilder().build(PageExtra.getUid(),
                PageExtra.getUserName(), question, 20, qNo, "");
        if (NetworkUtil.isConnected(activity)) {
            // Pull and load-more have their own indicators, so the full-screen loading view is
            // used only for other loads.
            if (!pullRefreshFlag && !loadMoreFlag) {
                showLoadingView();
            }
            String params = new FaqParamsBuilder().buildListParams(questionList,
                    refreshFlag, 20, courseId, qNo);
            FaqQuestionListRequest request = new FaqQuestionListRequest(
                    activity, params,
                    new Response.Listener<List<FaqQuestion>>() {
                        @Override
                        public void onResponse(List<FaqQuestion> result) {
                            if (result != null) {
                                // A full page of 20 enables load-more; 19 or fewer disables it.
                                if (result.size() > 19) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                // An empty result stops whichever indicator is running and then
                                // shows the empty view when nothing is listed yet.
                                if (result.size() == 0) {
                                    if (loadMoreFlag) {
                                        listView.stopLoadMore();
                                        loadMoreFlag = false;
                                    } else if (pullRefreshFlag) {
                                        listView.stopRefresh();
                                        pullRefreshFlag = false;
                                    } else {
                                        hideLoadingView();
                                        ToastUtil.showRes(activity,
                                                R.string.faq_no_ask);
                                    }
                                    // The empty view appears only when nothing is listed yet; an
                                    // empty load-more page leaves the rows in place.
                                    if (questionList.isEmpty()) {
                                        showEmptyView();
                                    }
                                } else {
                                    errLayout.setVisibility(View.GONE);
                                    if (pullRefreshFlag) {
                                        listView.stopRefresh();
                                        // On a pull refresh the old rows are cleared only once new
                                        // rows have arrived, so a failed refresh keeps them on
                                        // screen.
                                        questionList.clear();
                                        pullRefreshFlag = false;
                                    } else if (loadMoreFlag) {
                                        listView.stopLoadMore();
                                        loadMoreFlag = false;
                                    } else {
                                        hideLoadingView();
                                    }
                                    List<FaqQuestion> myQuestion = new ArrayList<FaqQuestion>();
                                    List<FaqQuestion> otherQuestion = new ArrayList<FaqQuestion>();
                                    // Rows are split per page with order kept in each group: [A
                                    // other, B mine, C other] becomes [B, A, C]. On load-more the
                                    // new page is added after the earlier pages.
                                    for (FaqQuestion q : result) {
                                        if (q.getUid().equals(PageExtra.getUid())) {
                                            myQuestion.add(q);
                                        } else {
                                            otherQuestion.add(q);
                                        }
                                    }
                                    questionList.addAll(myQuestion);
                                    questionList.addAll(otherQuestion);
                                    refreshAdapter(questionList);
                                }
                            } else {
                                // A null result is treated like a network error.
                                onLoadError();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onLoadError();
                }
            });
            // Tagging the request with requestTag lets release() cancel it.
            BaseApplication.getInstance().addToRequestQueue(request, requestTag);
        } else {
            // When offline, any running indicator is stopped and the error layout is shown, even
            // for a pull refresh.
            if (pullRefreshFlag) {
                listView.stopRefresh();
                pullRefreshFlag = false;
            }
            if (loadMoreFlag) {
                listView.stopLoadMore();
                loadMoreFlag = false;
            }
            hideLoadingView();
            setLoadErrVisible(true);
        }
    }

    private void onLoadError() {
        // A failed pull or load-more keeps the list and shows a toast. A failed full-screen load
        // shows the error layout and turns load-more off.
        if (pullRefreshFlag) {
            listView.stopRefresh();
            pullRefreshFlag = false;
            ToastUtil.showRes(activity,
                    R.string.global_generic_server_down);
        } else if (loadMoreFlag) {
            listView.stopLoadMore();
            loadMoreFlag = false;
            ToastUtil.showRes(activity,
                    R.string.global_generic_server_down);
        } else {
            listView.setPullLoadEnable(false);
            hideLoadingView();
            setLoadErrVisible(true);
        }
    }

    private void refreshAdapter(List<FaqQuestion> list) {
        if (adapter == null) {
            // The adapter holds questionList itself, so later changes only need
            // notifyDataSetChanged.
            adapter = new FaqQuestionAdapter(activity, list);
            FaqHeaderWrapperAdapter wrapperAdapter = new FaqHeaderWrapperAdapter(
                    adapter);
            wrapperAdapter.setListView(listView);
            listView.setAdapter(wrapperAdapter);
        } else {
            adapter.notifyDataSetChanged();
            listView.invalidate();
        }
    }

    @Override
    protected void onPause() {
        // Playback stops when the screen leaves the foreground.
        if (adapter != null && adapter.getPlayer() != null
                && adapter.getPlayer().isPlaying()) {
            adapter.getPlayer().stop();
            adapter.getPlayer().release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before teardown, so an insert notification cannot start a
        // refresh on a destroyed screen.
        unregisterObserver();
        if (adapter != null && adapter.getPlayer() != null
                && adapter.getPlayer().isPlaying()) {
            adapter.getPlayer().stop();
            adapter.getPlayer().release();
        }
        super.onDestroy();
    }

    /**
     * 刷新列表
     */
    public void refreshDelayed() {
        // After one second the page reloads as a pull refresh. On a non-empty result the list is
        // cleared and refilled without the full-screen loading view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFlag = true;
                pullRefreshFlag = true;
                loadContent();
            }
        }, 1000);
    }

    private void unregisterObserver() {
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    protected void release() {
        // Cancels any list request still queued under this screen's tag.
        BaseApplication.getInstance().cancelPendingRequests(requestTag);
    }

}
