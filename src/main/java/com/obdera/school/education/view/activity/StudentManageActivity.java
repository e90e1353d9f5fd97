/*
 * Shows the student groups of one class at a time and lets the user switch class or open the
 * add-group screen. On setup the class list is fetched through StudentClassLoader, the first class
 * becomes the selection and its groups are requested. onRestart repeats this, so returning to the
 * screen resets the selection to the first class. Picking a class in the popup reaches
 * onItemClick, which records the choice and reloads the groups. Each groups request refills the
 * one groupList the adapter was built on, every subscription goes into one CompositeDisposable
 * that onDestroy disposes, and expanding a group collapses all the others.
 */
package com.obdera.school.education.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityTool;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.StudentManagerAdapter;
import com.obdera.school.education.bean.StudentClassInfo;
import com.obdera.school.education.bean.StudentManagerInfo;
import com.obdera.school.education.callback.GroupExpandListener;
import com.obdera.school.education.helper.StudentClassLoader;
import com.obdera.school.education.widget.NoScrollExpandableListView;
import com.obdera.school.education.widget.TopMiddlePopup;
import com.obdera.school.golessons.util.ListUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生管理
 */

public class StudentManageActivity extends MBaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;
    @BindView(R.id.tv_class_name)
    TextView classNameTv;
    /**
     * Anchor view under which the class popup is shown.
     */
    @BindView(R.id.tv_rule_line)
    View ruleLineTv;
    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;
    private ApiService api = new ApiService();
    /**
     * Holds each request subscription so onDestroy can cancel any still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private StudentManagerAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<StudentManagerInfo.GroupListInfo> groupList = new ArrayList<>();
    /**
     * Replaced by the loader's result; popup positions index into it.
     */
    private List<StudentClassInfo.ClassListInfo> classList = new ArrayList<>();
    /**
     * The currently selected class; the right button forwards both values to
     * StudentAddGroupActivity.
     */
    private String className = "";
    private String classId = "";
    private TopMiddlePopup classPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_manage;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new StudentManagerAdapter(getCurrent(), groupList);
        taskListLv.setAdapter(adapter);
        // A null indicator removes the default expand arrow; the expand state is instead passed to
        // the adapter through updateGroupIcon.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ActivityTool.init(this);
        // Starts the class request; the result arrives in the callback below.
        StudentClassLoader.getInstance().loadStudentClasses(getCurrent(), api, disposables, "", new StudentClassLoader.ClassListCallback() {
            @Override
            public void onClassesLoaded(List<StudentClassInfo.ClassListInfo> list) {
                classList = list;
                // The first class becomes the selection, so the callback needs a list with at
                // least one entry.
                className = list.get(0).getClassName();
                classId = list.get(0).getClassID();
                classNameTv.setText(className);
                loadStudentGroups(list.get(0).getClassID());
            }
        });

    }

    private void loadStudentGroups(String id) {
        // Clearing before the request makes the old groups disappear at the next notify, whether
        // the call succeeds or fails.
        if (ListUtil.isNotEmpty(groupList))
            groupList.clear();

        LoadingDialog.show(getCurrent(), "加载中。。。");
        Disposable disposable = api.getStudentGroupList("", id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(getCurrent());
                        // The body is read as a string and parsed with fastjson; isOk() decides
                        // between filling the list and showing the server message.
                        StudentManagerInfo info = JSON.parseObject(responseBody.string(), StudentManagerInfo.class);
                        if (info.isOk()) {
                            if (info.getGroupList() != null && info.getGroupList().size() > 0) {
                                for (int i = 0; i < info.getGroupList().size(); i++) {
                                    // The right button shows only when some group numbered -1 has
                                    // students. For example, groups numbered 1 and then -1 with
                                    // two students hide the button at index 0, show it at index 1
                                    // and stop. If no group matches, the last pass leaves it
                                    // hidden; with no groups its visibility is left unchanged.
                                    if (-1 == info.getGroupList().get(i).getGroupNo() && ListUtil.isNotEmpty(info.getGroupList().get(i).getStudentList())) {
                                        rightBtnTv.setVisibility(View.VISIBLE);
                                        break;
                                    } else
                                        rightBtnTv.setVisibility(View.GONE);
                                }

                                groupList.addAll(info.getGroupList());
                            } else
                                ToastUtil.show(getCurrent(), "暂无数据");
                        } else
                            ToastUtil.show(getCurrent(), info.getMsg());

                        // Runs on every outcome so the view matches groupList, including a list
                        // emptied by a failed response.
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

        disposables.add(disposable);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long groupItemId) {

                // The listener runs before the list toggles the group, so isExpanded is the state
                // before this click; returning false lets ExpandableListView perform the toggle
                // itself.
                boolean isExpanded = expandableListView.isGroupExpanded(i);
                adapter.updateGroupIcon(i, isExpanded);
                return false;
            }
        });

        adapter.setExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps only the newly expanded group open.
                collapseOtherGroups(groupPosition);
            }
        });

    }

    /**
     * Collapses every expanded group except groupPosition. Returns true when each of those
     * collapseGroup calls returned true, or when none needed collapsing.
     */
    private boolean collapseOtherGroups(int groupPosition) {
        int groupCount = taskListLv.getExpandableListAdapter().getGroupCount();
        boolean allCollapsed = true;
        // 这个遍历是把group count 都走一遍
        for (int i = 0; i < groupCount; i++) {
            // 现在除了当前不收缩，其他都收缩
            if (i != groupPosition && taskListLv.isGroupExpanded(i)) {
                allCollapsed &= taskListLv.collapseGroup(i);
            }
        }
        return allCollapsed;
    }

    @OnClick({R.id.tv_class_name, R.id.tv_left_btn, R.id.tv_right_btn})
    public void onClick(View view) {
        // Only the right-button branch fills the bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_class_name:
                // A new popup is built from the current classList on each tap and kept so
                // onItemClick can dismiss it; this activity is its item listener.
                classPopup = new TopMiddlePopup(getCurrent(), this, classList);
                classPopup.show(ruleLineTv);
                break;
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:
                bundle.putString("className", className);
                bundle.putString("classID", classId);
                launch(StudentAddGroupActivity.class, bundle, false);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-runs the class load, which reselects the first class and refreshes its groups.
        initListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position indexes classList, the list the popup was built from.
        String classID = classList.get(position).getClassID();
        String name = classList.get(position).getClassName();
        className = name;
        classId = classID;
        classPopup.dismiss();
        classNameTv.setText(name);
        loadStudentGroups(classID);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Disposing cancels pending requests so their callbacks don't touch views after
        // destruction.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();

        // The dialog is reached through a static field of LoadingDialog, so it is dismissed
        // directly here.
        if (LoadingDialog.dialog != null)
            LoadingDialog.dialog.dismiss();
    }

}
