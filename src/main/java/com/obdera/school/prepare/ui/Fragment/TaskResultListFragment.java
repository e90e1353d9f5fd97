/*
 * Shows every student's submitted result for one task in a swipe-to-refresh list, optionally
 * filtered by student name, and lets the teacher hand out coins per student. A load sends an HTTP
 * request, parses the reply on a worker thread and posts it on an EventBus tag that this
 * fragment's own subscriber turns into adapter data. Coin editing is offered only when the task
 * arguments give curStatus 0 and a positive coin maximum. In that mode each row shows an EditText
 * whose watcher clamps input to 0..coins and writes it back into the row's record. Submitting
 * sends all records' coins as a JSON array and, on success, leaves edit mode and reloads.
 * Subscribers are registered only between onStart and onStop, so replies arriving while stopped
 * are not handled here.
 */
package com.obdera.school.prepare.ui.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.ChangeStudentCoin;
import com.obdera.school.prepare.entity.gson.GsonGetTaskResultList;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.score.view.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 作业结果列表
 */
public class TaskResultListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Latest list from the server; the adapter displays it and buildCoinsJson reads it, so coin
     * edits made through the row records are what get submitted.
     */
    private ArrayList<GsonGetTaskResultList.RecordListEntity> recordList;
    /**
     * Student id to the latest coin text, filled from the change-coins events that the row
     * watchers post.
     */
    private HashMap<String, String> coinsByStudent = new HashMap<>();

    private TaskResultAdapter adapter;
    private TextView submitCoinsView;
    private String taskId;
    private String studentName;// 搜索条件
    private boolean isScore;
    /**
     * True while rows show coin EditTexts; also keeps swipe refresh disabled so a reload cannot
     * overwrite values being typed.
     */
    private boolean editing;
    private int curStatus;
    /**
     * Maximum coins per student; -1 when no task entity was passed, which disables coin editing
     * together with curStatus -1.
     */
    private int coins;
    private String taskTypeId;
    private String courseId;
    private Context context;

    public static TaskResultListFragment newInstance(String taskId, GsonMyTaskList.TaskListEntity entity) {
        return newInstance(taskId, null, entity);
    }

    public static TaskResultListFragment newInstance(String taskId, String studentName) {
        return newInstance(taskId, studentName, null);
    }


    /**
     * Either studentName or entity may be null; a missing entity leaves the scoring keys absent so
     * onActivityCreated falls back to its defaults.
     */
    public static TaskResultListFragment newInstance(String taskId, String studentName, GsonMyTaskList.TaskListEntity entity) {

        Bundle arguments = new Bundle();
        arguments.putString("taskId", taskId);
        if (studentName != null) {
            arguments.putString("studentName", studentName);
        }
        if (entity != null) {
            // isScore is true only for the exact string "1"; curStatus and coins must be integer
            // strings or parseInt throws here.
            arguments.putBoolean("isScore", entity.getIsScore().equals("1"));
            arguments.putInt("curStatus", Integer.parseInt(entity.getCurStatus()));
            arguments.putInt("coins", Integer.parseInt(entity.getCoins()));
            arguments.putString("taskTypeId", entity.getTaskTypeID());
            arguments.putString("courseId", entity.getCourseID());
        }


        TaskResultListFragment fragment = new TaskResultListFragment();
        fragment.setArguments(arguments);
        return fragment;

    }


    /**
     * Whatever name is posted, the search filter is cleared and the full list reloaded.
     */
    @Subscriber(tag = "eventbus_tag_refresh_task_result")
    private void refreshTaskResult(String studentName) {
        setStudentName(null);
    }

    /**
     * Null events are ignored; a later event for the same student replaces the earlier value.
     */
    @Subscriber(tag = "eventbus_tag_change_students_coins")
    private void onChangeStudentCoins(ChangeStudentCoin coin) {
        if (coin != null) {
            coinsByStudent.put(coin.getStudentId(), coin.getNewMarkCoins());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout parent = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycle_view, container, false);
        submitCoinsView = (TextView) inflate.findViewById(R.id.tv_submit_coins);
        // Kept for dialogs, toasts and the submit callbacks, which run after the view exists.
        context = inflate.getContext();

        refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.srl_out_layout);
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.holo_red_light, android.R.color.darker_gray, android.R.color.holo_red_light);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rlv_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.list_divider_ten_height));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        parent.addView(inflate);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        taskId = getArguments().getString("taskId");
        studentName = getArguments().getString("studentName");
        isScore = getArguments().getBoolean("isScore", false);
        // Defaults here match the values newInstance omits when no entity is given.
        coins = getArguments().getInt("coins", -1);
        DebugLog.debug("AAA", coins + "{}");

        curStatus = getArguments().getInt("curStatus", -1);
        taskTypeId = getArguments().getString("taskTypeId");
        courseId = getArguments().getString("courseId");

        // Same condition as in bindItem and setEditMode: coin editing exists only for curStatus 0
        // with a positive maximum.
        if (curStatus == Integer.parseInt("0")
                && coins > 0) {
            submitCoinsView.setVisibility(View.VISIBLE);
            // An unscored task opens straight in edit mode, so the button submits; a scored one
            // opens read-only and the button first switches to editing. Example: isScore false,
            // coins 5 gives editing true, label "提交", rows prefilled with 5.
            editing = !isScore;
        } else {
            submitCoinsView.setVisibility(View.GONE);
        }
        submitCoinsView.setText(isScore ? "修改" : "提交");
        submitCoinsView.setOnClickListener(submitClickListener);
        // Arguments must be read first because the request uses taskId and studentName.
        loadTaskResults();
        initListeners();
    }

    /**
     * One button with two roles: in edit mode it asks for confirmation and submits, otherwise it
     * enters edit mode.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editing) {
                // 提交
                showSubmitConfirmDialog();
            } else {
                setEditMode(true);

            }
        }
    };

    /**
     * 使用studentName进行搜索
     *
     * @param studentName
     */
    public void setStudentName(String studentName) {
        // A null name requests the unfiltered list.
        this.studentName = studentName;
        showLoading();
        loadTaskResults();
    }


    protected void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadTaskResults();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstItemTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstItemTop = recyclerView.getChildAt(0).getTop();
                }
                // Outside edit mode, refresh is enabled only when the first visible child is not
                // scrolled above the top, i.e. the list is at its start; with no children it stays enabled.
                refreshLayout.setEnabled(firstItemTop >= 0 && !editing);
            }
        });
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    /**
     * A null fullname is passed through unchanged; loadTaskResults supplies the current filter.
     */
    private void requestTaskResults(String uid, String taskId, String fullname) {
        RequestHelper.request(new PrepareRequest().getTaskResultListUrl(uid, taskId, fullname), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing runs off the calling thread; results return only through the posted
                // tags, the first handled by onResponseGetTaskResult and the second by other
                // subscribers.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GsonGetTaskResultList resp = new GsonParser().parse(response, GsonGetTaskResultList.class);
                        // 任务结果列表
                        EventPoster.post(resp, "eventbugs_tag_get_task_result");
                        EventPoster.post(resp, "eventbus_tag_update_join_student_num");
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // Network failure stops the spinner and shows the empty state with a retry button.
                refreshLayout.setRefreshing(false);
                showEmptyState(true);
            }
        });
    }

    /**
     * error selects whether a retry button appears; an empty but successful result shows only the
     * text.
     */
    private void showEmptyState(boolean error) {
        hideLoading();
        getErrorLayout().setErrorVisible(true);
        getErrorLayout().setErrText("暂无数据");
        getErrorLayout().setRetryVisible(error);
        // Retry hides the message, shows loading and repeats the same request with the current
        // filter.
        if (error) {
            getErrorLayout().setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyState();
                    showLoading();
                    loadTaskResults();
                }
            });
        }
    }

    private void hideEmptyState() {
        getErrorLayout().setErrorVisible(false);
    }

    /**
     * The adapter is created once; later loads replace its data in place.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new TaskResultAdapter(recordList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(recordList);
            adapter.notifyDataSetChanged();
        }

        // The whole list arrives in one response, so paging is turned off.
        adapter.setEnableLoadMore(false);


        // An empty or missing list shows the no-data message without retry.
        if (ListUtil.isEmpty(recordList)) {
            showEmptyState(false);
        } else {
            hideEmptyState();
        }
    }

    private void loadTaskResults() {
        requestTaskResults(PageExtra.getUid(), taskId, studentName);
    }

    @Subscriber(tag = "eventbugs_tag_get_task_result")
    private void onResponseGetTaskResult(GsonGetTaskResultList resp) {
        // Runs for both user swipes and programmatic loads, so the spinner always stops when a
        // reply arrives.
        refreshLayout.setRefreshing(false);

        if (ResponseCodeChecker.isSuccess(resp.getCode())) {
            // The parsed list replaces the previous one wholesale, discarding any unsubmitted coin
            // edits.
            recordList = (ArrayList<GsonGetTaskResultList.RecordListEntity>) resp.getRecordList();
            updateAdapter();
        } else {
            Toast.makeText(ModelApplication.context, "获取任务结果列表失败 ", Toast.LENGTH_SHORT).show();
            showEmptyState(false);
        }
        // Loading is hidden one second later regardless of outcome.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the started state.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds one result row per record; it reads the fragment's curStatus, coins, editing and
     * isScore, so changes to those need a notifyDataSetChanged to show.
     */
    private class TaskResultAdapter extends BaseQuickAdapter {


        TaskResultAdapter(List<GsonGetTaskResultList.RecordListEntity> data) {
            super(R.layout.item_task_result_list, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object recordEntity) {
            bindItem(baseViewHolder, (GsonGetTaskResultList.RecordListEntity) recordEntity);
        }


        protected void bindItem(BaseViewHolder baseViewHolder, GsonGetTaskResultList.RecordListEntity recordEntity) {
            // Name, class and date are shown for every row, whether or not coin editing is on.
            baseViewHolder.setText(R.id.tv_student_name, recordEntity.getFullname());
            baseViewHolder.setText(R.id.tv_class_name, recordEntity.getClassName());
            baseViewHolder.setText(R.id.tv_time, recordEntity.getRecordDate());

            // 是否显示金豆
            if (curStatus == Integer.parseInt("0")
                    && coins > 0) {
                // Rows get the coin area only under the same condition that shows the submit
                // button.
                bindCoinsEditor(baseViewHolder, recordEntity);
            } else {
                baseViewHolder.setVisible(R.id.edit_bean, false);
            }


            CourseUtils.showImageContent(getContext(), recordEntity.getUserAnswer(),
                    (TextView) baseViewHolder.getView(R.id.tv_answer_content),
                    (MultiImageView) baseViewHolder.getView(R.id.ll_image_layout));

        }


        /**
         * Called for every bind, so each rebind in edit mode reapplies the default or stored value
         * to that row.
         */
        private void bindCoinsEditor(BaseViewHolder baseViewHolder, final GsonGetTaskResultList.RecordListEntity recordEntity) {
            baseViewHolder.setVisible(R.id.edit_bean, true);
            // Binding also keeps refresh disabled while editing, in case a scroll callback
            // re-enabled it.
            refreshLayout.setEnabled(!editing);
            if (editing) {
                EventPoster.post(false, "event_bus_tag_on_edit_bean_module");
            }

            baseViewHolder.setVisible(R.id.coins_et2, editing);
            baseViewHolder.setVisible(R.id.coins_tv, !editing);
            // A null value shows a plain "0"; otherwise the stored value followed by "个", e.g.
            // "3个".
            baseViewHolder.setText(R.id.coins_tv, recordEntity.getGetCoins() == null ? "0" : recordEntity.getGetCoins() + "个");

            // 编辑金豆
            final EditText view = baseViewHolder.getView(R.id.coins_et2);
            // Row views are recycled, so the watcher left by a previous record is removed first;
            // otherwise the setText below would write into that other record.
            if (view.getTag() instanceof TextWatcher) {
                view.removeTextChangedListener((TextWatcher) view.getTag());
            }
            if (editing) {
                // A scored task shows the saved value; an unscored one resets the record to the
                // maximum, so every unscored student defaults to full coins.
                if (isScore) {
                    view.setText(recordEntity.getGetCoins() == null ? "0" : recordEntity.getGetCoins());
                } else {
                    recordEntity.setNum(coins);
                    recordEntity.setGetCoins(coins + "");
                    view.setText(coins + "");
                }
                // Added after the prefill setText, so prefilling does not fire it.
                TextWatcher textWatcher = new TextWatcher() {

                    private String previousText;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Remembered so the handler can tell that the field held exactly "0"
                        // before this edit.
                        previousText = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each s.replace below makes the framework call afterTextChanged again
                        // with the new text, and the branches that return rely on that nested call
                        // to store the value.
                        int num = 0;
                        try {
                            num = Integer.parseInt(s.toString());
                            // Example: "-3" becomes "0" and 0 is stored.
                            if (num < 0) {
                                Toast.makeText(mContext, "金豆数最小为0", Toast.LENGTH_SHORT).show();
                                s.replace(0, s.length(), "0");
                                num = 0;
                                // 去掉开头的0
                            } else if (s.toString().length() > 1 && s.toString().substring(0, 1).equals("0")) {
                                // Example: "05" is replaced by "5"; the nested call then stores 5.
                                s.replace(0, s.length(), num + "");
                                return;
                                // 原来为0时在前面输入了数字
                            } else if (num > 9
                                    && previousText != null
                                    && previousText.equals("0")) {
                                // Covers a digit typed in front of a lone "0": "30" is cut to "3"
                                // by integer division.
                                s.replace(0, s.length(), (num / 10) + "");
                                return;
                            } else if (num > coins) {
                                // Example: with coins 5, "8" becomes "5" and 5 is stored, both by
                                // the nested call and by this one.
                                num = coins;
                                Toast.makeText(mContext, "金豆数不能超过设定的最大值", Toast.LENGTH_SHORT).show();
                                s.replace(0, s.length(), coins + "");
                            }
                        } catch (NumberFormatException e) {
                            //　不是整数
                            s.replace(0, s.length(), "0");
                            // Empty text or a bare "-" also lands here, so the field never stays
                            // empty.
                            num = 0;
                        }
                        // The record fields keep the value for buildCoinsJson and rebinds; the
                        // event feeds coinsByStudent.
                        final ChangeStudentCoin coin = new ChangeStudentCoin();
                        coin.setStudentId(recordEntity.getStudentID());
                        coin.setNewMarkCoins(num + "");
                        recordEntity.setGetCoins(num + "");
                        recordEntity.setDefaltCoin(num);
                        recordEntity.setNum(num);
                        EventPoster.post(coin, "eventbus_tag_change_students_coins");
                    }
                };
                view.addTextChangedListener(textWatcher);
                view.setTag(textWatcher);


            }
        }
    }

    /**
     * Expects recordList to be loaded; produces one object per record, for example
     * [{"coins":"3","studentUid":"42"}], with coins kept as a string.
     */
    private JSONArray buildCoinsJson() {
        JSONArray array = new JSONArray();

        for (int i = 0; i < recordList.size(); i++) {
            String getCoin = recordList.get(i).getGetCoins() + "";
            String studentUid = recordList.get(i).getStudentID();
            JSONObject obj = new JSONObject();
            try {
                obj.put("coins", getCoin);
                obj.put("studentUid", studentUid);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


    /**
     * 提交打分数据
     */
    private void submitScores() {

        // The courseware id comes from the course looked up by the courseId passed in the
        // arguments.
        String courseWareId = CourseUtils.findCourseById(courseId).getCwareID();
        String scoresJson = buildCoinsJson().toString();
        Map<String, String> params = new PrepareRequest().getSubmitScoreParams(PageExtra.getUid(), taskId, courseWareId, scoresJson, null, taskTypeId);

        RequestHelper.post(new PrepareRequest().getSubmitScoreUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                GsonCommonRes resp = new GsonParser().parse(response, GsonCommonRes.class);
                LoadingDialog.dismiss(context);
                // The HTTP call can succeed while the server rejects the data, so the response
                // code decides.
                if (ResponseCodeChecker.isSuccess(resp.getCode())) {
                    Toast.makeText(context, "打分成功", Toast.LENGTH_SHORT).show();
                    // Leaving edit mode also reloads the list, so rows show the coins as the
                    // server stored them.
                    setEditMode(false);
                } else {
                    Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // On failure edit mode stays on, so the typed values remain for another attempt.
                LoadingDialog.dismiss(context);
                Toast.makeText(context, "打分失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSubmitConfirmDialog() {
        // The texts are set on the views obtained after show; confirming submits and then closes
        // the dialog.
        final ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context);
        confirmDialog2.show();
        ConfirmDialog2.DialogViews dialogViews = confirmDialog2.getViews();
        dialogViews.messageView.setText("您是否确认按照目前显示的金豆进行分配？");
        dialogViews.confirmButton.setText("确定");
        confirmDialog2.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitScores();
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.setCancelable(true);
    }

    /**
     * No effect when coin editing is not offered, so the button cannot switch modes there.
     */
    private void setEditMode(boolean editing) {
        if (curStatus == Integer.parseInt("0")
                && coins > 0) {
            this.editing = editing;
            // Posts the opposite of editing, the same value bindCoinsEditor posts when rows are
            // bound in edit mode.
            EventPoster.post(!editing, "event_bus_tag_on_edit_bean_module");
            submitCoinsView.setText(editing ? "提交" : "修改");
            refreshLayout.setEnabled(!editing);

            if (editing) {
                if (adapter != null) {
                    // Rebinding swaps each row's TextView for its EditText; for an unscored task
                    // this also resets every row to the maximum.
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Leaving edit mode reloads from the server rather than keeping local values.
                showLoading();
                loadTaskResults();
            }

        }
    }
}
