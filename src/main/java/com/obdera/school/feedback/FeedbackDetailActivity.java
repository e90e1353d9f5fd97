/*
 * Shows the message thread for one feedback question and lets the user add a follow-up. The id
 * comes from the "question" extra, and tv_next passes it to FeedbackActivity under the different
 * key "questionID", which puts that screen in follow-up mode. Each onResume shows a loading dialog
 * and asks FeedbackDetailLoader for the detail, so coming back from a follow-up reloads the
 * thread. onResult dismisses the dialog, parses the JSON with Gson into FeedbackDetailBen and
 * replaces the adapter.
 */
package com.obdera.school.feedback;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.CommonToast;
import com.obdera.school.R;
import com.obdera.school.base.bean.FeedbackDetailBen;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.feedback.adapter.FeedbackDetailAdapter;

/**
 * 问题反馈详情
 */

public class FeedbackDetailActivity extends BaseUIActivity implements FeedbackDetailLoader.DetailCallback {

    /**
     * Bound by FeedbackDetailActivity_ViewBinding from the inflated body view.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_next)
    TextView tvNext;
    FeedbackDetailAdapter adapter;

    FeedbackDetailLoader loader;
    String questionId;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_feedback_detail, null);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {

    }


    @Override
    protected void init() {
        // Null when the extra is missing; it is then passed on as the questionID parameter and the
        // follow-up extra.
        questionId = getIntent().getStringExtra("question");
        titleBar.setTitle("问题反馈");
        loader = new FeedbackDetailLoader();
    }

    @Override
    protected void setListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackDetailActivity.this, FeedbackActivity.class);
                intent.putExtra("questionID", questionId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.show(context, "加载中....", false);
        // Runs on every resume, not only the first, so the list reflects any follow-up just
        // submitted.
        loader.loadDetail(questionId, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A new adapter replaces the old one each time, rather than updating its data.
     */
    private void showDetails(FeedbackDetailBen list) {
        adapter = new FeedbackDetailAdapter(list, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResult(String result, String error) {
        LoadingDialog.dismiss(this);
        try {
            // A non-null error means the request failed; its text is shown and result is ignored.
            if (error != null) {
                CommonToast.show(this, error);
            } else {
                Gson parser = new Gson();
                // Gson returns null for a null or empty string, and the getCode call that follows
                // then throws into the catch below.
                FeedbackDetailBen detailBen = parser.fromJson(result, FeedbackDetailBen.class);
                // Only code 1 with a non-empty list updates the view; an empty list leaves the
                // previous content in place. Parse exceptions are caught and shown as a toast.
                if (detailBen.getCode() == 1) {
                    if (detailBen.getFeedbackDetail() != null && detailBen.getFeedbackDetail().size() > 0) {
                        showDetails(detailBen);
                    }
                } else {
                    CommonToast.show(this, detailBen.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.show(this, "加载失败");
        }
    }
}
