/*
 * Lets the user split a class into named groups of students, pick a leader in each group and
 * submit the result. All edits go to groupList, which the expandable list adapter displays, and
 * each change is followed by notifyDataSetChanged. Adapter callbacks add, rename and delete
 * groups, move a student between groups and set the leader. Adding members opens
 * AddGroupMembersActivity with request code 200, and a result code of 201 replaces the clicked
 * group's students. Saving requires every group to have students and a leader, and the total
 * number of grouped students to equal AddGroupMembersActivity.selectedCount. The groups are then
 * posted as JSON, and the screen finishes on success.
 */
package com.obdera.school.education.view.activity;

import com.alibaba.fastjson.JSON;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.adapter.AddGroupManagerAdapter;
import com.obdera.school.education.adapter.DialogListAdapter;
import com.obdera.school.education.bean.AddGroupListInfo;
import com.obdera.school.education.bean.AddGroupTempInfo;
import com.obdera.school.education.callback.GroupExpandListener;
import com.obdera.school.education.widget.AddGroupDialog;
import com.obdera.school.education.widget.EditGroupDialog;
import com.obdera.school.education.widget.MoveGroupDialog;
import com.obdera.school.education.widget.NoScrollExpandableListView;
import com.obdera.school.exam.submit.ListJsonUtil;
import com.obdera.school.golessons.util.ListUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生端-添加分组
 *
 */

public class StudentAddGroupActivity extends MBaseActivity {

    /*请求参数类*/
    private ApiService signRequestParams = new ApiService();

    /**
     * Created in initViews over groupList. Every mutation of groupList in this class is followed
     * by a notifyDataSetChanged call on this adapter.
     */
    private AddGroupManagerAdapter groupAdapter;

    @BindView(R.id.lv_task_list)
    NoScrollExpandableListView taskListLv;

    /**
     * Holds the submit request's subscription so onDestroy can dispose it if the screen closes
     * while the request is still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    //分组中所有数据
    private List<AddGroupTempInfo.GroupListInfo> groupList = new ArrayList<>();
    //提交分组时最终数据
    private List<AddGroupListInfo> selectedGroupList = new ArrayList<>();
    //所有分组学生集合
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentList = new ArrayList<>();
    private String className;//班级名称
    private String classId;//班级ID
    /**
     * Supplies each new group's groupNo and is incremented after use. It is reset to 0 only when
     * the last group is deleted, so numbers are not reused while any group remains. For example,
     * adding A gives 0 and B gives 1; after deleting A, adding C gives 2.
     */
    private int groupCounter = 0;//分组计数器
    private MoveGroupDialog moveGroupDialog;
    private ConfirmDialog2 deleteDialog;
    private AddGroupDialog addGroupDialog;
    private EditGroupDialog editGroupDialog;
    //点击的分组的下标（位置）
    private int clickedGroupPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_add_group;
    }

    @Override
    protected void initExtras() {
        super.initExtras();

        Intent intent = getCurrent().getIntent();
        Bundle bundle = intent.getExtras();

        // Both values come from the launching intent's extras, under the keys className and
        // classID.
        className = bundle.getString("className");
        classId = bundle.getString("classID");
    }

    @Override
    protected void initMvp() {
        super.initMvp();

        // Relies on className having been read in initExtras.
        setTitle(className);
        showRightButton(true, "保存");
    }

    @Override
    protected void initViews() {
        super.initViews();

        groupAdapter = new AddGroupManagerAdapter(getCurrent(), groupList);
        taskListLv.setAdapter(groupAdapter);
        // Removes the built-in expand arrow. The adapter shows its own indicator state through
        // updateIndicator.
        taskListLv.setGroupIndicator(null);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        taskListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The state is read before the click is handled, so true here means this click
                // will collapse the group.
                boolean groupExpanded = parent.isGroupExpanded(groupPosition);
                groupAdapter.updateIndicator(groupPosition, groupExpanded);
                // Returning false lets ExpandableListView run its normal expand or collapse for
                // the click.
                return false;
            }
        });


        // 设置组被伸展时的监听器
        groupAdapter.setGroupExpandListener(new GroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one group stays expanded.
                collapseOtherGroups(groupPosition);
            }
        });

        //设置添加学生的监听
        groupAdapter.setAddListener(new AddGroupManagerAdapter.GroupAddListener() {
            @Override
            public void onAddClick(int groupPosition) {
                Intent intent;
                Bundle bundle;
                clickedGroupPosition = groupPosition;
                    intent = new Intent(getCurrent(), AddGroupMembersActivity.class);
                    bundle = new Bundle();

                    //清空之前的数据
                    if (ListUtil.isNotEmpty(studentList)) {
                        // studentList is reused across taps, so it is emptied first to avoid
                        // piling up students from an earlier snapshot.
                        studentList.clear();
                    }


                    //汇总所有分组中已有的学生
                    for (int i = 0; i < groupList.size(); i++) {
                        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentListInfo = new ArrayList<>();
                        if (ListUtil.isNotEmpty(groupList.get(i).getStudentList())) {
                            studentListInfo.addAll(groupList.get(i).getStudentList());
                            studentList.addAll(studentListInfo);
                        }

                    }
                    if (ListUtil.isNotEmpty(studentList)) {
                        // The extra is added only when the list is non-empty, so the next screen
                        // finds no mTempList key when nobody has been grouped yet.
                        bundle.putSerializable("mTempList", (Serializable) studentList);
                    }

                    //当前分组选中的学生集合
                    List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = groupList.get(groupPosition).getStudentList();
                    if (ListUtil.isNotEmpty(tempList)) {
                        bundle.putSerializable("tempList", (Serializable) tempList);
                    }

                    bundle.putString("classID", classId);
                    intent.putExtras(bundle);
                    // Request code 200 is the value that onActivityResult checks for.
                    startActivityForResult(intent, 200);

            }
        });

        //删除一个分组
        groupAdapter.setDeleteListener(new AddGroupManagerAdapter.GroupDeleteListener() {
            @Override
            public void onDeleteClick(final int position) {
                // A new confirmation dialog is built on each tap. The position captured here is
                // the one removed on confirm.
                deleteDialog = new ConfirmDialog2(getCurrent());
                deleteDialog.show();
                ConfirmDialog2.DialogViews views = deleteDialog.getViews();
                views.messageView.setText("确认删除?");
                views.confirmButton.setText("确认");

                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        groupList.remove(position);
                        if (ListUtil.isEmpty(groupList)) {
                            // The counter restarts only when no groups are left. Otherwise new
                            // groups keep counting up, so groupNo values stay distinct.
                            groupCounter = 0;
                        }
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        //编辑分组名
        groupAdapter.setNameEditListener(new AddGroupManagerAdapter.GroupNameEditListener() {
            @Override
            public void onNameEdited(String groupName, final int position) {
                editGroupDialog = new EditGroupDialog(getCurrent());
                // The current name is shown as the hint, and onSure writes the entered name back
                // to the group at the captured position.
                editGroupDialog.setTextHint(groupName);
                editGroupDialog.setOnDialogClickListener(new EditGroupDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        editGroupDialog.dismiss();
                    }

                    @Override
                    public void onSure(String newsGroupName) {
                        groupList.get(position).setGroupName(newsGroupName);
                        groupAdapter.notifyDataSetChanged();
                        editGroupDialog.dismiss();
                    }
                });
                editGroupDialog.show();
            }
        });

        //学生移组与设置组长的监听
        groupAdapter.setStudentActionListener(new AddGroupManagerAdapter.StudentActionListener() {
            @Override
            public void onStudentDelete(final int groupPosition, final int studentPosition) {

                // Moving needs a group to move into, so nothing happens when only one group
                // exists.
                if (groupList.size() > 1) {
                    // The anonymous subclass supplies the dialog body: a list of all groups,
                    // filled by showMoveGroupList.
                    moveGroupDialog = new MoveGroupDialog(getCurrent()) {
                        @Override
                        protected View setDialogLayout() {
                            View view = View.inflate(getCurrent(), R.layout.item_dialog_list_item, null);
                            ListView list = (ListView) view.findViewById(R.id.lv_list);
                            showMoveGroupList(list, groupPosition, studentPosition);
                            return view;
                        }

                    };
                    moveGroupDialog.setOnDialogClickListener(new MoveGroupDialog.OnDialogClickListener() {
                        @Override
                        public void onSure() {

                        }

                        @Override
                        public void onCancel() {
                            moveGroupDialog.dismiss();
                        }
                    });
                    moveGroupDialog.show();
                }
            }

            @Override
            public void onStudentLeaderChange(int groupPosition, int studentPosition) {
                // Exactly one student in the group ends with isGrouper 1, the tapped one, and all
                // others get 0. For example, tapping index 2 of four students gives flags 0,0,1,0.
                for (int i = 0; i < groupList.get(groupPosition).getStudentList().size(); i++) {
                    if (i == studentPosition) {
                        groupList.get(groupPosition).getStudentList().get(studentPosition).setIsGrouper(1);
                    } else {
                        groupList.get(groupPosition).getStudentList().get(i).setIsGrouper(0);
                    }
                }
                groupAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 折叠其它组
     *
     * @param indexGroup:当前选中的组索引
     */
    private boolean collapseOtherGroups(int indexGroup) {
        // Starts as true, so it stays true when no other group was expanded.
        boolean allCollapsed = true;
        int groupCount = taskListLv.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            if (i != indexGroup) {
                if (taskListLv.isGroupExpanded(i)) {
                    boolean collapseGroup = taskListLv.collapseGroup(i);
                    // The non-short-circuit & makes the result true only if every collapseGroup
                    // call returned true.
                    allCollapsed = allCollapsed & collapseGroup;
                }
            }
        }
        return allCollapsed;
    }

    /**
     * Every group, including the student's current one, is listed as a possible destination.
     */
    private void showMoveGroupList(final ListView list, final int groupPosition, final int studentPosition) {
        DialogListAdapter adapter = new DialogListAdapter(getCurrent(), groupList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddGroupTempInfo.GroupListInfo item = (AddGroupTempInfo.GroupListInfo) parent.getItemAtPosition(position);
                // The student is fetched before removal because removing it shifts the later
                // students' indices.
                AddGroupTempInfo.GroupListInfo.StudentListInfo student = groupList.get(groupPosition).getStudentList().get(studentPosition);

                groupList.get(groupPosition).getStudentList().remove(studentPosition);
                for (int i = 0; i < groupList.size(); i++) {

                    // The destination is matched by groupNo rather than by list position. Choosing
                    // the student's own group removes the student and appends them at the end.
                    if (item.getGroupNo() == groupList.get(i).getGroupNo()) {
                        // A destination with no student list gets a new one containing only the
                        // moved student.
                        if (ListUtil.isEmpty(groupList.get(i).getStudentList())) {
                            List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempList = new ArrayList<>();
                            tempList.add(student);
                            groupList.get(i).setStudentList(tempList);
                        } else {
                            groupList.get(i).getStudentList().add(student);
                        }
                    }
                }

                // Leader flags are cleared in every group after a move, so each group's leader has
                // to be chosen again before saving passes.
                for (int i = 0; i < groupList.size(); i++) {
                    if (ListUtil.isNotEmpty(groupList.get(i).getStudentList())) {
                        for (int j = 0; j < groupList.get(i).getStudentList().size(); j++) {
                            groupList.get(i).getStudentList().get(j).setIsGrouper(0);
                        }
                    }
                }

                groupAdapter.notifyDataSetChanged();
                moveGroupDialog.dismiss();
            }
        });
    }

    @OnClick({R.id.iv_group_add, R.id.tv_left_btn, R.id.tv_right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_group_add:
                addGroupDialog = new AddGroupDialog(getCurrent());
                addGroupDialog.show();
                addGroupDialog.setOnDialogClickListener(new AddGroupDialog.OnDialogClickListener() {
                    @Override
                    public void onAddCancel() {
                        addGroupDialog.dismiss();
                    }

                    @Override
                    public void onAddSure(String name) {
                        // An empty name keeps the dialog open and shows a prompt instead of adding
                        // a group.
                        if (!TextUtils.isEmpty(name)) {
                            AddGroupTempInfo.GroupListInfo groupInfo = new AddGroupTempInfo.GroupListInfo();
                            List<AddGroupTempInfo.GroupListInfo> newGroups = new ArrayList<>();
                            groupInfo.setGroupName(name);
                            //将序号设置成记录的顺序
                            groupInfo.setGroupNo(groupCounter++);
                            newGroups.add(groupInfo);
                            groupList.addAll(newGroups);
                            groupAdapter.notifyDataSetChanged();
                            addGroupDialog.dismiss();
                        } else {
                            ToastUtil.show(getCurrent(), "请您输入分组名称");
                        }
                        LogUtil.log("-->" + groupList.toString());

                    }
                });
                break;
            case R.id.tv_left_btn:
                finish();
                break;
            case R.id.tv_right_btn:
                int studentCount = 0;

                if (ListUtil.isEmpty(groupList)) {
                    ToastUtil.show(getCurrent(), "未添加分组");
                } else {
                    // Save can be pressed again after a failed validation, so the payload from the
                    // earlier attempt is discarded first.
                    if (ListUtil.isNotEmpty(selectedGroupList)) {
                        selectedGroupList.clear();
                    }
                    //设置顺序号
                    if (ListUtil.isNotEmpty(groupList)) {
                        for (AddGroupTempInfo.GroupListInfo group : groupList) {
                            // sequence copies groupNo, so gaps left by deleted groups carry into
                            // the submission. For example, groups numbered 0 and 2 submit
                            // sequences 0 and 2.
                            group.setSequence(group.getGroupNo());
                        }
                    }
                    if (ListUtil.isNotEmpty(groupList)) {
                        // The first group that fails a check shows a toast and stops the save with
                        // no request sent.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (ListUtil.isEmpty(groupList.get(i).getStudentList())) {
                                ToastUtil.show(getCurrent(), groupList.get(i).getGroupName() + "未添加学生");
                                return;
                            } else {
                                if (!ListUtil.isNotEmpty(groupList.get(i).getStudentList())) {
                                    ToastUtil.show(getCurrent(), groupList.get(i).getGroupName() + "未添加学生");
                                    return;
                                } else {
                                    // The scan stops at the first leader. If it reaches the last
                                    // index without finding one, the group is reported. Flags
                                    // 0,1,0 break at j=1, while 0,0,0 report at j=2.
                                    for (int j = 0; j < groupList.get(i).getStudentList().size(); j++) {
                                        if (1 == groupList.get(i).getStudentList().get(j).getIsGrouper()) {
                                            break;
                                        } else {
                                            if (j == groupList.get(i).getStudentList().size() - 1) {
                                                ToastUtil.show(getCurrent(), groupList.get(i).getGroupName() + "组未设置组长");
                                                return;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    //判断组内人数总和与所选择的人数时候相同
                    for (int i = 0; i < groupList.size(); i++) {
                        if (ListUtil.isNotEmpty(groupList.get(i).getStudentList())) {
                            studentCount += groupList.get(i).getStudentList().size();
                        }
                    }
                    // A mismatch with the static selectedCount means some picked students were
                    // left out of every group, and the else branch reports this.
                    if (studentCount == AddGroupMembersActivity.selectedCount) {
                        if (ListUtil.isNotEmpty(groupList)) {
                            for (int i = 0; i < groupList.size(); i++) {
                                // The payload keeps only the group name, the sequence, and each
                                // student's isGrouper and stuID.
                                AddGroupListInfo addGroupInfo = new AddGroupListInfo();
                                addGroupInfo.setGroupName(groupList.get(i).getGroupName());
                                addGroupInfo.setSequence(groupList.get(i).getSequence());

                                if (!ListUtil.isNotEmpty(groupList.get(i).getStudentList())) {
                                    return;
                                }
                                List<AddGroupListInfo.StudentListInfo> selectedStudent = new ArrayList<>();
                                for (int j = 0; j < groupList.get(i).getStudentList().size(); j++) {
                                    AddGroupListInfo.StudentListInfo selectedStudentInfo = new AddGroupListInfo.StudentListInfo();
                                    selectedStudentInfo.setIsGrouper(groupList.get(i).getStudentList().get(j).getIsGrouper());
                                    selectedStudentInfo.setStuID(groupList.get(i).getStudentList().get(j).getStuID());
                                    selectedStudent.add(selectedStudentInfo);
                                }
                                addGroupInfo.setStudentList(selectedStudent);
                                selectedGroupList.add(addGroupInfo);
                            }
                            LoadingDialog.show(getCurrent(), "加载中...");
                            // The request runs on the io scheduler, and the response is handled on
                            // the main thread because it shows toasts and may finish the activity.
                            Disposable disposable = signRequestParams.submitGroups(ListJsonUtil.toJson(selectedGroupList), classId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<ResponseBody>() {
                                        @Override
                                        public void accept(ResponseBody body) throws Exception {
                                            LoadingDialog.dismiss(getCurrent());
                                            // The body is parsed with fastjson. isOk decides
                                            // whether to finish, and the server message is shown
                                            // in both cases.
                                            BaseJsonBean backState = JSON.parseObject(body.string(), BaseJsonBean.class);
                                            if (backState.isOk()) {
                                                ToastUtil.show(getCurrent(), backState.getMsg());
                                                finish();
                                                return;
                                            }
                                            ToastUtil.show(getCurrent(), backState.getMsg());
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            LoadingDialog.dismiss(getCurrent());
                                            // On a failure, the loading dialog is closed and the
                                            // throwable's text is shown as the toast.
                                            ToastUtil.show(getCurrent(), throwable.toString());
                                        }
                                    });
                            disposables.add(disposable);
                        }
                    } else {
                        ToastUtil.show(getCurrent(), "还有未分组的学生！");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the add-members request (200) coming back with result code 201 is handled.
        if (200 == requestCode && 201 == resultCode) {
            List<AddGroupTempInfo.GroupListInfo.StudentListInfo> studentList;
            // The returned list replaces the clicked group's students entirely. A missing or empty
            // list leaves the group unchanged.
            studentList = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) data.getSerializableExtra("add_student_list");
            if (ListUtil.isNotEmpty(studentList)) {
                groupList.get(clickedGroupPosition).setStudentList(studentList);
                groupAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops any pending submit callback from running after the activity is
        // destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // LoadingDialog keeps its dialog in a static field, so it is closed here in case it is
        // still showing.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }


}
