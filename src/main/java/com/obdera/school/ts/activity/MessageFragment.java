/*
 * Shows the message list as a pull-to-refresh list loaded through CwareListRequest.loadCwareList,
 * filtered by a cware id and a time range chosen from two popups. onResult always appends rows
 * with addItems, so resume, pull-down and each filter choice clear the adapter before asking
 * again. Pull-up asks for the next window without clearing, and its rows are added after the ones
 * shown. A code "1" reply also shows the total count in tv_desc_list, with different wording for
 * teachers and other users. Teachers get a right button that opens CreateMessageActivity with
 * pageType "0".
 */
package com.obdera.school.ts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.CourseAndClasBen;
import com.obdera.school.base.bean.MessageBen;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.adapter.MessageAdapter;
import com.obdera.school.ts.lesson.CountDownVisibilityTimer;
import com.obdera.school.widget.EmptyView2;
import com.obdera.school.widget.MessageCoursePopup;
import com.obdera.school.widget.MessageTypePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 消息列表的Fragment
 */

public class MessageFragment extends BaseFragment implements CwareListRequest.ListCallback,
        MessageCoursePopup.MessageCourseCallback,
        MessageTypePopup.MessageTypeCallback {
    /**
     * Filled by MessageFragment_ViewBinding from the ids named here, and all of them are set back
     * to null by unbind.
     */
    @BindView(R.id.lv_list)
    PullToRefreshListView lv_list;

    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    @BindView(R.id.ll_pop)
    LinearLayout ll_pop;
    @BindView(R.id.ll_cklb)
    LinearLayout ll_cklb;
    @BindView(R.id.ll_cklx)
    LinearLayout ll_cklx;
    @BindView(R.id.tv_cklb)
    TextView tv_cklb;
    @BindView(R.id.tv_cklx)
    TextView tv_cklx;
    @BindView(R.id.tv_desc_list)
    TextView tvDescListView;

    CwareListRequest presenter;

    MessageAdapter adapter;
    MessageCoursePopup coursePopup;
    MessageTypePopup typePopup;
    /**
     * Filters sent with every request. Null means all courses or all time; timeRange is "0" for
     * this week and "1" for this month.
     */
    public String cwareId;
    public String timeRange;
    /**
     * Starts at page 1, size 10. Each pull-up moves page to pageSize + 1 and raises pageSize by
     * 10, so the window goes from 1/10 to 11/20 to 21/30.
     */
    int pageSize = 10;
    int page = 1;

    public MessageFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public MessageFragment(Context context) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected String getTitle() {
        return "消息";
    }


    @Override
    protected void initEvents() {
        super.initEvents();
        EmptyView2 empty = new EmptyView2(getCurrentContext(), "您还未发布过消息~");
        empty.extraView.setVisibility(View.GONE);
        ll_null.addView(empty.contentView);
        coursePopup = new MessageCoursePopup(getCurrentActivity(), this, tv_cklb);
        typePopup = new MessageTypePopup(getCurrentActivity(), this, tv_cklx);
        lv_list.getRefreshableView().setDividerHeight(0);
        adapter = new MessageAdapter(getCurrentActivity());
        // Copied once here, so later course choices change cwareId but not the adapter's field.
        adapter.cwareId = cwareId;
        lv_list.setAdapter(adapter);
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                page = 1;
                pageSize = 10;
                // Cleared before the request because the reply is appended to the adapter, not put
                // in place of its rows.
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                presenter.loadCwareList(cwareId, timeRange, page, pageSize, MessageFragment.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is cleared, so the reply for this window is added after the rows already
                // shown.
                page = pageSize + 1;
                pageSize = pageSize + 10;
                presenter.loadCwareList(cwareId, timeRange, page, pageSize, MessageFragment.this);
            }
        });
        if (PageExtra.isTeacher()) {
            getRightButton().setVisibility(View.VISIBLE);
            getRightButton().setText("发新消息");
        }
        // Created after the pull listeners, which only use it once a pull happens. onResume relies
        // on it being set here.
        presenter = new CwareListRequest();
        ll_cklb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coursePopup.showAsDropDown(ll_cklb);

            }
        });
        // Only the text view opens the time-range popup, and the popup drops under the course
        // filter layout ll_cklb.
        tv_cklx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.showAsDropDown(ll_cklb);

            }
        });

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentActivity().finish();
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pubLish = new Intent(getCurrentActivity(), CreateMessageActivity.class);
                pubLish.putExtra("pageType", "0");
                getCurrentActivity().startActivity(pubLish);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // page returns to 1 but pageSize is kept, so after one pull-up a resume asks for page 1
        // with size 20.
        page = 1;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        LoadingDialog.show(getCurrentActivity(), "加载中。。。");
        presenter.loadCwareList(cwareId, timeRange, page, pageSize, this);
    }

    @Override
    public void onResult(String result, String ex) {
        LoadingDialog.dismiss(getCurrentActivity());
        try {
            lv_list.onRefreshComplete();
            // The empty view is shown first when nothing is loaded, and only a code "1" reply swaps
            // it back to the list. Errors therefore keep already loaded items showing.
            if (adapter.items.isEmpty()) {
                ll_null.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            }
            if (ex != null) {
                ToastUtil.show(getCurrentActivity(), ex);

            } else {
                JSONObject gsonUtil = JSON.parseObject(result);
                if ("1".equals(gsonUtil.getString("code"))) {
                    if (PageExtra.isTeacher()) {
                        // totalNum fills the %s. For example, a totalNum of 12 gives 共发送12条消息 for
                        // a teacher and 共12条消息 for other users.
                        tvDescListView.setText(String.format("共发送%s条消息", gsonUtil.getString("totalNum")));
                        //显示在前几秒钟
                        CountDownVisibilityTimer countDownVisibilityTimer = new CountDownVisibilityTimer(2 * 1000, 1000, tvDescListView);
                        countDownVisibilityTimer.start();
                    } else {
                        tvDescListView.setText(String.format("共%s条消息", gsonUtil.getString("totalNum")));
                        //显示在前几秒钟
                        CountDownVisibilityTimer countDownVisibilityTimer = new CountDownVisibilityTimer(2 * 1000, 1000, tvDescListView);
                        countDownVisibilityTimer.start();
                    }
                    // A code "1" reply always shows the list and hides ll_null, even when
                    // noticeList is empty.
                    lv_list.setVisibility(View.VISIBLE);
                    ll_null.setVisibility(View.GONE);
                    List<MessageBen> messageBendList = JSON.parseObject(gsonUtil.getString("noticeList"), new TypeReference<List<MessageBen>>() {
                    });

                    // A null or empty noticeList adds nothing, so a pull-up past the end leaves
                    // the rows unchanged.
                    if (messageBendList != null && messageBendList.size() > 0) {
                        adapter.addItems(messageBendList);
                    }
                } else {
                    ToastUtil.show(getCurrentActivity(), gsonUtil.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTimeRangeSelected(String typeKey, String typeName) {
        // Unlike onResume, no loading dialog is shown here, although onResult still dismisses one.
        tv_cklx.setText(typeName);
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        // A name other than these three keeps the previous timeRange.
        if ("本周".equals(typeName)) {
            timeRange = "0";
        } else if ("本月".equals(typeName)) {
            timeRange = "1";
        } else if ("全部".equals(typeName)) {
            timeRange = null;
        }
        presenter.loadCwareList(cwareId, timeRange, page, pageSize, this);
        typePopup.dismiss();
    }

    CourseAndClasBen course;

    @Override
    public void onCourseSelected(CourseAndClasBen course) {

        // Kept in the course field. This method does not dismiss the popup.
        this.course = course;
        page = 1;
        pageSize = 10;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        // Only the name "全部课程" selects all courses and nulls cwareId.
        if ("全部课程".equals(course.getCourseName())) {
            page = 1;
            pageSize = 10;
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            cwareId = null;
            presenter.loadCwareList(cwareId, timeRange, page, pageSize, MessageFragment.this);
        } else {
            cwareId = course.getCwareID();
            presenter.loadCwareList(cwareId, timeRange, page, pageSize, MessageFragment.this);
        }
        tv_cklb.setText(course.getCourseName());

    }
}
