/*
 * First step of creating an activity: the user enters a name and an optional description and picks
 * classes from a list fetched from the server. Selection state lives in four places that must
 * change together: each item's select flag, classIds, selectedCount and allSelected. Item clicks
 * and the select-all toggle both update all four. The next button joins the chosen class IDs with
 * commas into a CreateOrEditActivityTempInfo, posts it on RxBus and launches
 * CreateActivityActivity. The screen finishes when a "closeNewEducateAct" event carries a
 * non-empty string.
 */
package com.obdera.school.education.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.ChooseClassAdapter;
import com.obdera.school.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.school.education.bean.EducationClassListInfo;
import com.obdera.school.faq.widget.ScrollEditTextWidget;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.simple.eventbus.Subscriber;

public class NewEducateActivity extends MBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.et_task_describe)
    ScrollEditTextWidget taskDescribeEt;
    @BindView(R.id.et_task_name)
    EditText taskNameEt;
    @BindView(R.id.tv_task_describe_limit)
    TextView taskDescribeLimitTv;
    @BindView(R.id.rv_recycler_view)
    RecyclerView recyclerViewRv;
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    /**
     * The class-list request; it is also added to disposables so onDestroy can dispose it.
     */
    private Disposable subscription;
    private ApiService apiService = new ApiService();
    /**
     * Disposed in onDestroy, which drops the request if it is still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The adapter receives this same list, both in its constructor and in setNewData.
     */
    private List<EducationClassListInfo.ClasstListInfo> classes = new ArrayList<>();
    private ChooseClassAdapter adapter;
    /**
     * IDs of selected classes in click order; deselecting removes one matching entry.
     */
    private List<String> classIds = new ArrayList<>();
    /**
     * True only while every listed class is selected; it drives the select-all label and icon.
     */
    private boolean allSelected = false;
    /**
     * Must equal the number of selected items, because onItemClick compares it with the list size.
     */
    private int selectedCount = 0;
    /**
     * Filled only when the next button is pressed with a name and at least one class.
     */
    private CreateOrEditActivityTempInfo tempInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_educate;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("创建活动");
        showRightButton(true, "下一步");
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new DividerItemDecoration(this, 1));
        tempInfo = new CreateOrEditActivityTempInfo();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a network connection, only a toast is shown and no request is made.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            LoadingDialog.show(getCurrent(), "加载中。。。");
            // The request runs on the io scheduler and both callbacks run on the main thread, so
            // they can touch views. Passing "" is the argument this screen uses.
            subscription = apiService.getClassList("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                @Override
                public void accept(ResponseBody responseBody) throws Exception {
                    LoadingDialog.dismiss(getCurrent());
                    // The raw body is read as a string and parsed with fastjson into
                    // EducationClassListInfo.
                    String res = responseBody.string();
                    EducationClassListInfo info = JSON.parseObject(res, EducationClassListInfo.class);
                    if (info.isOk()) {
                        if (info.getClassList() != null && info.getClassList().size() > 0) {
                            for (int i = 0; i < info.getClassList().size(); i++) {
                                // Every class is reset to unselected so the selection state starts
                                // empty, matching selectedCount 0.
                                info.getClassList().get(i).setSelect(false);
                            }
                            classes.addAll(info.getClassList());
                            // Classes from the response are appended to the shared list and the
                            // adapter is refreshed.
                            adapter.setNewData(classes);
                        } else {
                            ToastUtil.show(getCurrent(), "班级列表为空！");
                        }

                    } else {
                        ToastUtil.show(getCurrent(), info.getMsg());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LoadingDialog.dismiss(getCurrent());
                    // Failure shows the throwable's toString text.
                    ToastUtil.show(getCurrent(), throwable.toString());
                }
            });
            disposables.add(subscription);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The success callback calls adapter.setNewData, so this adapter must exist before a
        // response arrives.
        adapter = new ChooseClassAdapter(R.layout.item_choose_class, classes);
        recyclerViewRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        taskDescribeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter rule as elsewhere: 250 characters gives "250/1000", exactly 1000
                // adds a toast, and longer lengths leave the label as it was.
                if (s.length() < 1000) {
                    taskDescribeLimitTv.setText(s.length() + "/1000");
                } else if (s.length() == 1000) {
                    taskDescribeLimitTv.setText("1000/1000");
                    ToastUtil.show(BaseApplication.context, "最多输入1000字");
                }
            }
        });

    }

    @OnClick({R.id.tv_right_btn, R.id.tv_select_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_btn:
                // A name is required; an empty description is stored as "".
                if (StringUtil.isNotEmpty(taskNameEt.getText().toString())) {
                    tempInfo.setClassName(taskNameEt.getText().toString());
                    if (StringUtil.isNotEmpty(taskDescribeEt.getText().toString())) {
                        tempInfo.setDescriber(taskDescribeEt.getText().toString());
                    } else {
                        tempInfo.setDescriber("");
                    }
                    if (classIds != null && classIds.size() > 0) {
                        String clsIds = "";
                        for (int i = 0; i < classIds.size(); i++) {
                            // Joins IDs with a trailing comma, then trims it: ["12","34"] builds
                            // "12,34," and substring gives "12,34". The list is non-empty here, so
                            // the length is at least 2.
                            clsIds += classIds.get(i) + ",";
                        }
                        tempInfo.setClassIDStr(clsIds.substring(0, clsIds.length() - 1));
                        // The info is posted before the next screen is launched.
                        RxBus.getInstance().post(new EventMsg("CreateOrEditActivityTempInfo", tempInfo));
                        launch(CreateActivityActivity.class);
                    } else {
                        ToastUtil.show(getCurrent(), "请选择班级！");
                    }
                } else {
                    ToastUtil.show(getCurrent(), "请输入活动名称！");
                }
                break;
            case R.id.tv_select_all:
                toggleSelectAll();
                break;
            default:
                break;

        }
    }

    private void toggleSelectAll() {
        // The counter and ID list are reset first, so both branches rebuild them from scratch.
        selectedCount = 0;
        if (classIds != null && classIds.size() > 0) {
            classIds.clear();
        }
        if (adapter != null) {
            if (allSelected) {
                // Deselect-all branch: clears every flag and leaves classIds and selectedCount
                // empty.
                int size = adapter.getClasses().size();
                for (int i = 0; i < size; i++) {
                    adapter.getClasses().get(i).setSelect(false);
                }
                selectAllTv.setText("全选");
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
                allSelected = false;
            } else {
                // Select-all branch: sets every flag and re-adds every class ID, so classIds is
                // never duplicated.
                int size = adapter.getClasses().size();
                for (int i = 0; i < size; i++) {
                    adapter.getClasses().get(i).setSelect(true);
                    classIds.add(adapter.getClasses().get(i).getClassID());
                }
                selectAllTv.setText("反选");
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
                allSelected = true;
                // With all classes selected, the counter equals the list size, which onItemClick
                // relies on.
                selectedCount = size;
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The parameter adapter hides the field, so getData here reads the clicked adapter's list.
        EducationClassListInfo.ClasstListInfo cls = (EducationClassListInfo.ClasstListInfo) adapter.getData().get(position);
        List<EducationClassListInfo.ClasstListInfo> list = adapter.getData();
        if (!cls.isSelect()) {
            selectedCount++;
            cls.setSelect(true);
            classIds.add(cls.getClassID());
            // Reaching the list size flips to all-selected. For example, with 3 classes and 2
            // chosen, picking the third makes selectedCount 3.
            if (selectedCount == list.size()) {
                allSelected = true;
                selectAllTv.setText("反选");
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
            }
        } else {
            // Deselecting always clears allSelected. List.remove(Object) drops the first matching
            // ID.
            selectedCount--;
            cls.setSelect(false);
            allSelected = false;
            classIds.remove(cls.getClassID());
            selectAllTv.setText("全选");
            DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
        }
        // this.adapter names the field, because the parameter of the same name hides it.
        this.adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String updated) {
        LogUtil.log("--->" + updated);
        // Only a non-empty string, as judged by StringUtil.isNotEmpty, finishes the screen.
        if (StringUtil.isNotEmpty(updated)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the class-list callback from running after the activity is gone.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Dismisses LoadingDialog's static dialog if one is still set, for example when the screen
        // closes mid-load.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
