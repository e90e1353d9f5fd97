/*
 * Lists the attendance of the task named by ModelApplication.lastCourse and lastSection. initViews
 * binds the adapter to the shown list and calls onRefresh, which builds the attendance URL from
 * config, the user id and those two ids, fetches it with RequestHelper and parses it with
 * fastjson. A good reply replaces all; show then copies into shown the entries that match filter
 * and notifies the adapter. Tapping the status label opens a picker whose choice becomes filter.
 * Tapping a request's agree view opens answerLeave, which sends the answer through ApiService and
 * refreshes when the reply arrives.
 */
package com.obdera.school.education.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.education.adapter.SignAndLeaveAdapter;
import com.obdera.school.education.bean.SignAndLeaveInfo;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The teacher's attendance of one task (ModelApplication.lastCourse / lastSection): every
 * student's state and leave request, filtered by state. "Start sign" sets the task's sign code.
 */
public class SignAndLeaveActivity extends MBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    TextView startSignTv;
    TextView signStatusTv;
    View signLineV;
    RecyclerView showItemRv;
    SwipeRefreshLayout refreshItemSrl;
    /**
     * Status labels in attStatus order, starting at 1. onClick puts "全部" in front, so a picked
     * index equals the attStatus it filters.
     */
    String[] status;
    int dividerColor;

    /**
     * Every entry of the last good reply. shown is the filtered copy the adapter draws, so changes
     * to the visible rows go through show.
     */
    private final List<SignAndLeaveInfo.AttendanceListInfo> all = new ArrayList<>();
    private final List<SignAndLeaveInfo.AttendanceListInfo> shown = new ArrayList<>();
    private SignAndLeaveAdapter adapter;
    /** 0 shows everyone, otherwise only students whose attStatus equals it. */
    private int filter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_and_leave;
    }

    @Override
    protected void initViews() {
        setTitle("考勤");
        // shown is final and is handed over once here. show clears and refills this same list in
        // place, then notifies the adapter.
        adapter = new SignAndLeaveAdapter(shown);
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        showItemRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter a, View view, int position) {
                // position indexes shown, not all, because the adapter draws the filtered list.
                if (view.getId() == R.id.tv_sign_agree) answerLeave(shown.get(position).getLeaveID());   // 批复, on an unanswered request
            }
        });
        showItemRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, dividerColor));
        refreshItemSrl.setOnRefreshListener(this);
        onRefresh();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_sign) {
            startActivity(new Intent(this, YRSignTypeActivity.class));
        } else {
            // Example: with five status labels the picker has six items. Picking index 4 sets
            // filter 4, the late state, and index 0 shows everyone.
            final String[] items = new String[status.length + 1];
            items[0] = "全部";
            System.arraycopy(status, 0, items, 1, status.length);
            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    filter = which;
                    signStatusTv.setText(items[which]);
                    show();
                }
            }).show();
        }
    }

    /** 批复: the teacher agrees (isAllow 1) or refuses (2) the leave request; the list is asked again. */
    private void answerLeave(final String leaveID) {
        // The picked index plus one becomes isAllow, so the first item sends 1 (granted) and the
        // second sends 2 (refused). The string array must therefore list agree first.
        new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.lay_ae_leave_answers), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request runs on an IO thread and its reply is handled on the main thread,
                // where the toast and the refresh touch views.
                new com.obdera.school.check.api.request.ApiService().allowLeave(leaveID, String.valueOf(which + 1))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                            @Override
                            public void accept(okhttp3.ResponseBody body) throws Exception {
                                // The reply's msg is shown whatever its code, and the list is then
                                // fetched again so it shows the new isAllow.
                                ToastUtil.show(SignAndLeaveActivity.this, JSON.parseObject(body.string()).getString("msg"));
                                onRefresh();
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On any error a generic toast appears and the list stays as it
                                // was.
                                ToastUtil.show(SignAndLeaveActivity.this, "服务器错误，请稍后重试！");
                            }
                        });
            }
        }).show();
    }

    private void show() {
        shown.clear();
        for (SignAndLeaveInfo.AttendanceListInfo info : all) {
            // filter 0 keeps every entry; otherwise only matching states stay, so filter 5 keeps
            // only absent students.
            if (filter == 0 || info.getAttStatus() == filter) shown.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        Properties prop = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("actID", ModelApplication.lastCourse);
        params.put("actTaskID", ModelApplication.lastSection);
        // The courseapi base plus the attendance path, with userID, actID and actTaskID as
        // parameters.
        String url = StringUtil.buildUrl(prop.getProperty("courseapi") + prop.getProperty("EDU_TASK_ATTENDANCE_INTERFACE"), params);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The spinner stops before parsing, so it also stops when the reply is not OK.
                refreshItemSrl.setRefreshing(false);
                SignAndLeaveInfo info = JSON.parseObject(response, SignAndLeaveInfo.class);
                // A reply whose code is not 1 shows msg in a toast and keeps the old list; a null
                // parse result changes nothing and shows nothing.
                if (info != null && info.isOk()) {
                    all.clear();
                    // A null attendanceList leaves all empty, and show then empties the visible
                    // list as well.
                    if (info.getAttendanceList() != null) all.addAll(info.getAttendanceList());
                    show();
                } else if (info != null) {
                    ToastUtil.show(SignAndLeaveActivity.this, info.getMsg());
                }
            }

            @Override
            public void onFailure() {
                // A failed request also stops the spinner, and the old list stays in place.
                refreshItemSrl.setRefreshing(false);
                ToastUtil.show(SignAndLeaveActivity.this, "加载失败");
            }
        });
    }
}
