/*
 * Shows one user's questions on one board as a paged list and keeps it in step with what happens
 * on the detail screen. loadData sets a 20-item range and asks the presenter for that range. The
 * presenter answers through showFaqList, which adds the rows to faqList, the same list the adapter
 * draws from. Pull-to-refresh clears the list and reloads page 0, while load-more moves to the
 * next page. Tapping a row opens the detail screen for a result, and onActivityResult writes the
 * returned answer and collect flags back into the matching row.
 */
package com.obdera.school.faq.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.faq.adapter.FaqTeaAdapter;
import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqTeaPersonActivity extends BaseActivity implements
        FaqTeaListContract.View2 {
    /**
     * The adapter is built over this same list object, so clearing it or adding to it and then
     * calling notifyDataSetChanged updates the view.
     */
    List<FaqTeaObj> faqList = new ArrayList<FaqTeaObj>();
    private XListView listView;
    private TextView leftButton;
    private TextView titleView;
    private TextView countView;
    private int startIndex;
    private int endIndex;
    /**
     * Zero-based page counter; only loadData changes it, moving it up on load-more and back to 0
     * on a fresh load.
     */
    private int pageIndex = 0;
    private int boardId;
    private int userId;
    private FaqTeaListContract.Presenter presenter;
    private FaqTeaAdapter adapter;
    private RelativeLayout noDataLayout;
    private String detailFlag;
    private int position, isAnswer, isCollect;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.act_faq_tea_person);
    }

    @Override
    protected void init() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        leftButton = (TextView) findViewById(R.id.leftButton);
        countView = (TextView) findViewById(R.id.tv_faqteaperson_num);
        listView = (XListView) findViewById(R.id.lv_faqteaperson);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);

        presenter = new FaqTeaListPresenter(this, activity);
        // The "obj" extra must be present, since its board ID and user ID become the filters for
        // every list request.
        FaqTeaObj faqTeaObj = (FaqTeaObj) getIntent().getSerializableExtra(
                "obj");
        titleView.setText(faqTeaObj.getFullname() + "的提问详情");

        boardId = faqTeaObj.getBoardID();
        userId = faqTeaObj.getUserID();
        detailFlag = "N";

    }

    @Override
    protected void prepare() {
        // The first request covers the range 0 to 20; loadData(false, ...) resets to the same
        // range.
        startIndex = 0;
        endIndex = 20;
    }

    @Override
    protected void addListeners() {
        leftButton.setOnClickListener(this);
        // 每一项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                detailFlag = "N";
                Intent in = new Intent(FaqTeaPersonActivity.this,
                        FaqTeaDetailActivity.class);
                Bundle b = new Bundle();
                // The code treats the list position as one higher than the faqList index, so every
                // lookup here uses position - 1.
                b.putString("faqID", faqList.get(position - 1).getFaqID() + "");
                b.putString("boardID", faqList.get(position - 1).getBoardID()
                        + "");
                b.putString("topicID", faqList.get(position - 1).getTopicID()
                        + "");
                b.putString("questionID", faqList.get(position - 1)
                        .getQuestionID());
                b.putString("personID", faqList.get(position - 1).getUserID()
                        + "");
                b.putString("isAnswer", faqList.get(position - 1)
                        .getIsAnswer()
                        + "");
                b.putString("faqFlag", faqList.get(position - 1)
                        .getFaqFlag() + "");
                // The raw list position is sent, and onActivityResult expects the same value back
                // so it can apply the same -1 offset.
                b.putInt("position", position);
                in.putExtras(b);
                startActivityForResult(in, 0);

            }
        });
    }

    @Override
    protected void loadContent() {
        // The first load is a fresh load and shows the loading dialog.
        loadData(false, true);

    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.leftButton == id) {
            Intent intent = new Intent(this, FaqTeaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showFaqList(List<FaqTeaObj> aList, String facCount) {
        // 结束刷新和加载
        finishRefresh();
        // The no-data layout appears only when the first page comes back empty; an empty later
        // page keeps the rows already shown.
        if (aList.size() == 0 && pageIndex == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // 学生提问总数
        String countstr = "该学生共提问过" + facCount + "个问题";
        SpannableStringBuilder style = new SpannableStringBuilder(countstr);
        // The red span runs from index 7 to length - 3, which covers only facCount: with "12" the
        // text is 12 characters long and the span is 7..9.
        style.setSpan(new ForegroundColorSpan(Color.rgb(225, 0, 0)), 7,
                countstr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(style);

        // 刷新页面
        faqList.addAll(aList);

        if (adapter == null) {
            adapter = new FaqTeaAdapter(getApplicationContext(), faqList, "");
            adapter.setActionListener(new FaqTeaAdapter.OnFaqTeaActionListener() {
                @Override
                public void onItemAction(FaqTeaObj faqTeaObj) {

                }

                @Override
                public void onCollectClick(int isCollect, int faqID, int userID) {
                    // The presenter's reply arrives at onDeleted, which flips the row's collect
                    // flag.
                    presenter.deleteAnswer(faqID, isCollect, userID);
                }
            });
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Scrolls to the top only when the adapter is first set up.
            listView.setSelection(0);
        } else {
            adapter.notifyDataSetChanged();
        }

        // A full page of 20 rows means more may exist: 20 rows enable load-more, 15 disable it.
        listView.setPullLoadEnable(aList.size() > 19);
        listView.setPullRefreshEnable(true);

        // The listener is set again on every result, with the same behaviour each time.
        listView.setRefreshListener(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                boolean flag = NetworkUtil.isConnected(activity);
                // When offline, the running indicator and the dialog are stopped here because no
                // showFaqList call will follow to stop them.
                if (!flag) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopRefresh();
                    LoadingDialog.dismiss(activity);
                } else {
                    loadData(false, true);
                }
            }

            @Override
            public void onLoadMore() {
                boolean flag = NetworkUtil.isConnected(activity);
                if (!flag) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(activity);
                } else {
                    loadData(true, true);
                }
            }

        });
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onDeleted(int faqId) {
        // Every row with this faqID has its collect flag toggled: 0 becomes 1, and any other value
        // becomes 0.
        for (int i = 0; i < faqList.size(); i++) {
            if (faqList.get(i).getFaqID() == faqId) {
                if (faqList.get(i).getIsCollect() == 0) {
                    faqList.get(i).setIsCollect(1);
                } else {
                    faqList.get(i).setIsCollect(0);
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * flag true asks for the next page and flag false restarts from page 0; isLoading only decides
     * whether the dialog appears.
     */
    public void loadData(boolean flag, boolean isLoading) {
        if (isLoading) {
            LoadingDialog.show(activity, "加载中。。。", true);
        }
        if (flag) {
            pageIndex += 1;
            // Page 1 asks for 21..40 and page 2 asks for 41..60.
            startIndex = pageIndex * 20 + 1;
            endIndex = pageIndex * 20 + 20;
        } else {
            if (faqList != null || faqList.size() != 0) {
                faqList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            pageIndex = 0;
            startIndex = 0;
            endIndex = 20;
        }
        // The result comes back through showFaqList.
        presenter.loadList(startIndex, endIndex, boardId, userId);

    }

    /**
     * Both indicators are stopped whichever one was running, and the refresh time is updated.
     */
    private void finishRefresh() {
        LoadingDialog.dismiss(activity);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getNowTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the request code is not checked.
        switch (resultCode) {
            case RESULT_OK:

                position = data.getExtras().getInt("position");
                isAnswer = data.getExtras().getInt("IsAnswer");
                isCollect = data.getExtras().getInt("IsCollect");

                // The returned position goes through the same -1 offset used when the detail
                // screen was opened.
                faqList.get(position - 1).setIsAnswer(isAnswer);
                faqList.get(position - 1).setIsCollect(isCollect);
                adapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    // 返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key returns to FaqTeaActivity with the cwareID and cwName extras this screen
        // received. Every key returns false, and super is never called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent(this, FaqTeaActivity.class);
                intent.putExtra("cwareID", getIntent().getStringExtra(
                        "cwareID"));
                intent.putExtra("cwName", getIntent()
                        .getStringExtra("cwName"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return false;
            }
        }
        return false;
    }
}
