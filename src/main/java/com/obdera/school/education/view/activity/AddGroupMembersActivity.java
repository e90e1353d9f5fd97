/*
 * Lets the user pick students to add to a group. The intent extras supply the class id, the
 * group's current members (tempList) and students to leave out (mTempList, held in
 * preselectedList). loadMembers queries the class's students, optionally filtered by a search key,
 * keeps those in the group whose number is -1, removes any that appear in preselectedList, and
 * shows the rest. Tapping a row toggles its select flag and its entry in chosenList. Save returns
 * the current members, with their grouper flag reset to 0, followed by the chosen students, as
 * result code 201 under "add_student_list".
 */
package com.obdera.school.education.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.ChooseGroupMembersAdapter;
import com.obdera.school.education.bean.AddGroupTempInfo;
import com.obdera.school.golessons.util.ListUtil;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddGroupMembersActivity extends MBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.et_search_input)
    EditText searchInputEt;
    @BindView(R.id.rv_recycler_view)
    RecyclerView recyclerViewRv;
    @BindView(R.id.iv_search_delete)
    ImageView searchDeleteIv;
    private ApiService service = new ApiService();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ChooseGroupMembersAdapter adapter;
    /**
     * The group's current members as passed in; on save they are returned ahead of the new picks.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList;
    private String classId;
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentList = new ArrayList<>();
    /**
     * Changed only by row taps and never cleared by loadMembers, so students picked before a new
     * search are still returned on save.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> chosenList = new ArrayList<>();
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> preselectedList;
    /**
     * Static, so the value is shared by every instance; it is set to the loaded count before the
     * preselected students are removed.
     */
    public static int selectedCount = 0;
    private boolean allSelected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group_members;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getCurrent().getIntent().getExtras();
        // Both lists must have been put in the extras as Serializable under these keys; the casts
        // are unchecked.
        tempList = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) bundle.getSerializable("tempList");
        preselectedList = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) bundle.getSerializable("mTempList");
        classId = bundle.getString("classID");
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle("添加组员");
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new DividerItemDecoration(this, 1));

    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new ChooseGroupMembersAdapter(studentList);
        recyclerViewRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The first load runs with an empty search key.
        loadMembers(classId, "");
    }

    private void loadMembers(String classId, String searchKey) {
        // Old rows are cleared before the request, but the adapter is notified only when the
        // request ends, in either handler.
        if (ListUtil.isNotEmpty(studentList)) {
            studentList.clear();
        }
        // Dismissed in both the success handler and the error handler.
        LoadingDialog.show(getCurrent(), "加载中。。。");
        Disposable disposable = service.queryStudents("", classId, searchKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        LoadingDialog.dismiss(getCurrent());
                        AddGroupTempInfo info = JSON.parseObject(responseBody.string(), AddGroupTempInfo.class);
                        // A code of 1 is treated as success; any other code shows the server's
                        // message.
                        if (1 == info.getCode()) {
                            List<AddGroupTempInfo.GroupListInfo> groupList = info.getGroupList();
                            if (info.getGroupList() != null && groupList.size() > 0) {
                                for (int index = 0; index < groupList.size(); index++) {
                                    // Only entries whose group number is -1 are kept; if several
                                    // match, their students are all appended.
                                    if (-1 == groupList.get(index).getGroupNo()) {
                                        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentList = info.getGroupList().get(index).getStudentList();
                                        AddGroupMembersActivity.this.studentList.addAll(studentList);
                                        selectedCount = AddGroupMembersActivity.this.studentList.size();
                                        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> copy = new ArrayList<>(AddGroupMembersActivity.this.studentList);
                                        if (ListUtil.isNotEmpty(preselectedList)) {
                                            for (int i = 0; i < preselectedList.size(); i++) {
                                                // The select and grouper flags are reset on the
                                                // preselected objects themselves; removeAll then
                                                // matches list entries using the element's equals.
                                                preselectedList.get(i).setSelect(false);
                                                preselectedList.get(i).setIsGrouper(0);
                                            }
                                            copy.removeAll(preselectedList);
                                            AddGroupMembersActivity.this.studentList.clear();
                                            AddGroupMembersActivity.this.studentList.addAll(copy);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.show(getCurrent(), "暂无数据");
                            }
                        } else {
                            ToastUtil.show(getCurrent(), info.getMsg());
                        }
                        // Runs for every outcome, including "no data" and server errors, so the
                        // cleared list is redrawn empty.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        LoadingDialog.dismiss(getCurrent());
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(getCurrent(), throwable.toString());
                    }
                });

        compositeDisposable.add(disposable);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon is shown only while the box holds text.
                if (charSequence.length() == 0) {
                    searchDeleteIv.setVisibility(View.GONE);
                } else {
                    searchDeleteIv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Handling only ACTION_DOWN means one Enter press triggers one search; returning
                // false leaves the key event to default handling.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // 用于隐藏输入法软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    setBackListener();
                }
                return false;
            }
        });
    }

    private void setBackListener() {
        String searchKey = searchInputEt.getText().toString().trim();
        // An empty key is refused with a toast. The delete icon only clears the box and does not
        // reload, so a new search is the only way to refresh the list.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtil.show(getCurrent(), "输入框为空，请输入");
        } else {
            searchStudents(searchKey);
        }
    }

    private void searchStudents(String keyword) {
        loadMembers(classId, keyword);
    }

    @OnClick({R.id.iv_search_delete, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                searchInputEt.setText("");
                searchDeleteIv.setVisibility(View.GONE);
                break;
            case R.id.btn_save:
                Intent intent = new Intent();
                List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = new ArrayList<>();
                if (ListUtil.isNotEmpty(this.tempList)) {
                    tempList.addAll(this.tempList);
                }
                if (tempList.size() > 0) {
                    for (int index = 0; index < tempList.size(); index++) {
                        // These are the same objects as in the tempList field, so the grouper
                        // reset also applies to them.
                        tempList.get(index).setIsGrouper(0);
                    }
                }
                // Example: two current members and three picks give five entries, members first.
                tempList.addAll(chosenList);
                intent.putExtra("add_student_list", (Serializable) tempList);
                // The caller reads the result code 201 together with the list stored in the
                // intent.
                setResult(201, intent);
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Reads from the adapter's data, which is studentList.
        AddGroupTempInfo.GroupListInfo.StudentListInfo studentListInfo = (AddGroupTempInfo.GroupListInfo.StudentListInfo) baseQuickAdapter.getData().get(i);
        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = new ArrayList<>();
        tempList.add(studentListInfo);
        if (!studentListInfo.isSelect()) {
            studentListInfo.setSelect(true);
            // Removing before adding keeps the student from appearing twice in chosenList if it
            // was already there.
            chosenList.remove(studentListInfo);
            chosenList.addAll(tempList);
        } else {
            // Deselecting removes the student from chosenList, so it is left out of the saved
            // result.
            studentListInfo.setSelect(false);
            allSelected = false;
            chosenList.remove(studentListInfo);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        // clear disposes any pending load before the activity is torn down, so the handlers do not
        // run afterwards.
        compositeDisposable.clear();
        super.onDestroy();
    }

}
