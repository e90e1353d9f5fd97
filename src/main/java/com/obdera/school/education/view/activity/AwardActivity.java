/*
 * Shows the groups of a chosen class in an expandable list, collects a score for each group and
 * submits them all in one request. A class loader fills classList, selects its first entry and
 * calls loadGroups, which clears groupList and scoreList and refills them from the server in the
 * same order, so one index addresses the same group in both lists. The adapter edits scores
 * through a listener that writes into both lists by that index. The right button checks that every
 * group has a score before sending scoreList as JSON. Every request is added to one
 * CompositeDisposable that onDestroy disposes.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.adapter.AwardAdapter;
import com.obdera.school.education.bean.GroupAddScoreTempInfo;
import com.obdera.school.education.bean.StudentClassInfo;
import com.obdera.school.education.bean.StudentManagerInfo;
import com.obdera.school.education.callback.GroupExpandListener;
import com.obdera.school.education.helper.StudentClassLoader;
import com.obdera.school.education.widget.NoScrollExpandableListView;
import com.obdera.school.education.widget.TopMiddlePopup;
import com.obdera.school.exam.submit.ListJsonUtil;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemClickListener so it can be handed to TopMiddlePopup and receive class picks in
 * onItemClick.
 */
public class AwardActivity extends MBaseActivity implements AdapterView.OnItemClickListener {

    private ApiService statisticsApi = new ApiService();
    /**
     * Holds the class load, every loadGroups call and every submit, so onDestroy can cancel all
     * pending requests at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<StudentManagerInfo.GroupListInfo> groupList = new ArrayList<>();
    private List<StudentClassInfo.ClassListInfo> classList = new ArrayList<>();

    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;
    @BindView(R.id.tv_class_name)
    TextView classNameTv;
    @BindView(R.id.tv_rule_line)
    View ruleLineTv;
    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;

    private AwardAdapter adapter;
    private TopMiddlePopup classPopup;
    /**
     * One entry per group, built in loadGroups in groupList order; an empty score means the group
     * has not been rated yet.
     */
    private List<GroupAddScoreTempInfo> scoreList = new ArrayList<>();

    private String className = "";
    private String classId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter gets the groupList object itself, so loadGroups changes that list in place
        // with clear and addAll; assigning a new list would leave the adapter showing the old one.
        adapter = new AwardAdapter(getCurrent(), groupList);
        taskListLv.setAdapter(adapter);
        // Removes the list's default arrow; adapter.updateIndicator draws the expand state
        // instead.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ActivityStack.init(this);
        StudentClassLoader.getInstance().loadStudentClasses(getCurrent(), statisticsApi, disposables, "", new StudentClassLoader.ClassListCallback() {
            @Override
            public void onClassesLoaded(List<StudentClassInfo.ClassListInfo> classes) {
                classList = classes;
                // The first class becomes the current selection, e.g. classes [A, B] show A's name
                // and load A's groups; choosing B later goes through onItemClick.
                className = classes.get(0).getClassName();
                classId = classes.get(0).getClassID();
                classNameTv.setText(className);
                loadGroups(classes.get(0).getClassID());
            }
        });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before the list toggles the group, so isExpand is the state the click is
                // leaving; returning false lets the list do its default expand or collapse.
                boolean isExpand = parent.isGroupExpanded(groupPosition);
                adapter.updateIndicator(groupPosition, isExpand);
                return false;
            }
        });
        adapter.setGroupExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                collapseOtherGroups(groupPosition);
            }
        });
        adapter.setScoreListener(new AwardAdapter.ScoreChangeListener() {
            @Override
            public void onScoreChanged(String score, int position) {
                // position indexes scoreList and groupList alike, which holds because loadGroups
                // builds them in the same order.
                scoreList.get(position).setScore(String.valueOf(score));
                groupList.get(position).setTempScore(score);
            }
        });
    }

    @OnClick({R.id.tv_left_btn, R.id.tv_right_btn, R.id.tv_class_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:
                // Stops at the first group with an empty score and names it in a toast; with no
                // groups loaded the check is skipped and the list is sent as is.
                if (ListUtil.isNotEmpty(scoreList)) {
                    for (int i = 0; i < scoreList.size(); i++) {
                        if (StringUtil.isEmpty(scoreList.get(i).getScore())) {
                            ToastUtil.show(getCurrent(), "第" + scoreList.get(i).getGroupName() + "组还未评分");
                            return;
                        }
                    }
                }
                // The request names ModelApplication.lastCourse and lastSection; the activity only
                // finishes when the response reports success, so after a failure the entered
                // scores stay for another try.
                Disposable submitDisposable = statisticsApi.submitScores(ModelApplication.lastCourse, ModelApplication.lastSection, ListJsonUtil.toJson(scoreList))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody body) throws Exception {
                                BaseJsonBean bean = JSON.parseObject(body.string(), BaseJsonBean.class);
                                if (bean.isOk()) {
                                    ToastUtil.show(getCurrent(), bean.getMsg());
                                    finish();
                                } else {
                                    ToastUtil.show(getCurrent(), bean.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.show(getCurrent(), throwable.toString());
                            }
                        });
                disposables.add(submitDisposable);
                break;
            case R.id.tv_class_name:
                // Built anew on each tap, so the popup always lists the current classList.
                classPopup = new TopMiddlePopup(getCurrent(), this, classList);
                classPopup.show(ruleLineTv);
                break;
            default:
                break;
        }
    }

    // Collapses every expanded group except the one at groupPosition.
    private boolean collapseOtherGroups(int groupPosition) {
        ExpandableListAdapter listAdapter = taskListLv.getExpandableListAdapter();
        int groupCount = listAdapter.getGroupCount();
        // Starts true and ANDs each collapseGroup result, so it stays true only if every collapse
        // reports a change; e.g. with four groups where 1 and 3 are open and 3 was just expanded,
        // only group 1 is collapsed.
        boolean collapsed = true;
        for (int i = 0; i < groupCount; i++) {
            if (i != groupPosition && taskListLv.isGroupExpanded(i)) {
                collapsed &= taskListLv.collapseGroup(i);
            }
        }
        return collapsed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes classList as handed to the popup; classPopup must already exist, which
        // holds when the pick comes from the popup opened in onClick.
        String selectedClassId = classList.get(position).getClassID();
        className = classList.get(position).getClassName();
        classId = selectedClassId;
        classPopup.dismiss();
        classNameTv.setText(className);
        loadGroups(selectedClassId);
    }

    private void loadGroups(String classId) {
        // Both lists are emptied before the request, so scores entered for the previous class are
        // dropped even if this load fails.
        if (ListUtil.isNotEmpty(groupList)) {
            groupList.clear();
        }
        if (ListUtil.isNotEmpty(scoreList)) {
            scoreList.clear();
        }
        // Dismissed first thing in both the success and the error callback, so the dialog never
        // outlives the request.
        LoadingDialog.show(getCurrent(), "正在加载中...");
        Disposable disposable = statisticsApi.getGroupScores(ModelApplication.lastSection, classId, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(getCurrent());
                        StudentManagerInfo info = JSON.parseObject(body.string(), StudentManagerInfo.class);
                        if (info.isOk()) {
                            // The submit button shows when getExtraGroupScore is empty or
                            // ListUtil.containsNonZero reports true for it, and is hidden
                            // otherwise.
                            if (ListUtil.isEmpty(info.getExtraGroupScore()) || ListUtil.containsNonZero(info.getExtraGroupScore())) {
                                rightBtnTv.setVisibility(View.VISIBLE);
                            } else {
                                rightBtnTv.setVisibility(View.GONE);
                            }
                            if (ListUtil.isNotEmpty(info.getGroupList())) {
                                groupList.addAll(info.getGroupList());
                                for (StudentManagerInfo.GroupListInfo groupInfo : groupList) {
                                    // Each group gets an entry with an empty score, which the
                                    // right-button check treats as not yet rated until the adapter
                                    // reports a value.
                                    GroupAddScoreTempInfo tempInfo = new GroupAddScoreTempInfo();
                                    tempInfo.setScore("");
                                    tempInfo.setGroupNo(groupInfo.getGroupNo());
                                    tempInfo.setGroupName(groupInfo.getGroupName());
                                    scoreList.add(tempInfo);
                                }
                            } else {
                                ToastUtil.show(getCurrent(), "暂无数据");
                            }
                        } else {
                            ToastUtil.show(getCurrent(), info.getMsg());
                        }
                        // Runs on every path, including the error callback, because the lists were
                        // already cleared and the adapter must stop showing the old rows.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrent());
                        ToastUtil.show(getCurrent(), throwable.toString());
                        adapter.notifyDataSetChanged();
                    }
                });
        disposables.add(disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback touches views of a destroyed activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // LoadingDialog.dialog is a static reference, so a dialog still up when the activity goes
        // away is dismissed here.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }
}
