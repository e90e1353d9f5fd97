/*
 * Lists the students who joined a task in a four-column grid and opens one student's results in a
 * fragment. On load it requests the task's student list, keeps only entries whose join flag is
 * "1", and hands them to an inner adapter. Tapping a name, or searching by a typed name, hides the
 * grid, shows the content frame and places a single result-list fragment there. That fragment is
 * created on first use and afterwards only has its student name updated.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.school.prepare.ui.Fragment.TaskResultListFragment;
import com.obdera.school.prepare.util.PrepareRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找学生
 */

public class TaskSearchStudentResultActivity extends BaseUIFragmentActivity {

    /**
     * Grid of joined students; hidden for good once the first result is shown, since nothing makes
     * it visible again.
     */
    private RecyclerView studentRecyclerView;

    private TextView searchButton;
    private TextView closeButton;
    private EditText searchEditText;
    private StudentResultAdapter adapter;
    private FrameLayout contentLayout;
    private LinearLayout submitStudentLayout;

    /**
     * Task id read from the launch intent; used by both the student-list request and the result
     * fragment.
     */
    private String taskId;
    /**
     * Created lazily on the first search and reused for every later one, so it always keeps the
     * task id it was created with.
     */
    private TaskResultListFragment resultListFragment;

    /**
     * Puts the task id under the "taskId" extra, the same key initData reads back.
     */
    public static void start(Context context, String taskId) {
        Intent intent = new Intent(context, TaskSearchStudentResultActivity.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        // The right-hand title bar text has no use on this screen, so it is hidden.
        titleBar.getRightText().setVisibility(View.GONE);
        taskId = getIntent().getStringExtra("taskId");
    }

    @Override
    protected void findViews() {
        super.findViews();
        searchEditText = (EditText) findViewById(R.id.et_search_content);
        searchButton = (TextView) findViewById(R.id.tv_search);
        closeButton = (TextView) findViewById(R.id.tv_close);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        submitStudentLayout = (LinearLayout) findViewById(R.id.ll_submit_student);
        studentRecyclerView = (RecyclerView) findViewById(R.id.rlv_submit_student);
        studentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        studentRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1,
                R.drawable.list_divider_ten_height));
        // Four student names per row.
        studentRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both a tap on the whole item and a tap on the name view open results; the name view
        // needs its own branch because bindStudentName registers it as a clickable child.
        studentRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which holds only joined students, not
                // the full server list.
                GsonTaskStudentInfoList.StudentListEntity entity = (GsonTaskStudentInfoList.StudentListEntity)
                        adapter.getData().get(position);
                showSearchResult(entity.getFullname());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GsonTaskStudentInfoList.StudentListEntity entity = (GsonTaskStudentInfoList.StudentListEntity)
                        adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_student_name:
                        showSearchResult(entity.getFullname());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows a prompt toast and runs no search; text made only of spaces
                // is not empty and is searched as typed.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    Toast.makeText(TaskSearchStudentResultActivity.this, "请输入学生姓名", Toast.LENGTH_SHORT).show();
                } else {
                    showSearchResult(searchEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Swaps the student grid for the result frame and shows results for the given name, keeping
     * one fragment instance across searches.
     */
    private void showSearchResult(String studentName) {
        submitStudentLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (resultListFragment == null) {
            resultListFragment = TaskResultListFragment.newInstance(taskId, studentName);
        } else {
            // Later searches reuse the existing fragment and only pass it the new name instead of
            // building a new instance.
            resultListFragment.setStudentName(studentName);
        }
        // The same fragment instance is placed into fl_content on every call.
        replaceFragment(R.id.fl_content, resultListFragment);
    }

    @Override
    protected void loadData() {
        // Requests the list for the current user id and the task id read in initData.
        requestStudentList(PageExtra.getUid(), taskId);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_task_search_student_answer, null);
    }

    /**
     * Each response builds a new adapter instead of updating the old one, so the grid shows only
     * the latest list.
     */
    private void showStudents(ArrayList<GsonTaskStudentInfoList.StudentListEntity> entityList) {
        adapter = new StudentResultAdapter(entityList);
        studentRecyclerView.setAdapter(adapter);
    }

    private void requestStudentList(String uid, String taskId) {
        // 请求学生列表
        RequestHelper.request(new PrepareRequest().getTaskStudentListUrl(uid, taskId), new RequestHelper.HttpCallback() {

            @Override
            public void onFailure() {
                // Only a failed request shows this toast; an unparsable reply or an error code
                // leaves the grid empty without a message.
                Toast.makeText(TaskSearchStudentResultActivity.this, "获取学生列表失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                GsonTaskStudentInfoList studentInfoList = new GsonParser().parse(content, GsonTaskStudentInfoList.class);
                if (studentInfoList != null && ResponseCodeChecker.isSuccess(studentInfoList.getCode())) {
                    ArrayList<GsonTaskStudentInfoList.StudentListEntity> submitStudent = new ArrayList<>();
                    for (GsonTaskStudentInfoList.StudentListEntity entity : studentInfoList.getStudentList()) {
                        // Only entries whose join flag is exactly "1" are kept; for example, flags
                        // "1", "0", "1" leave two students in the grid.
                        if (entity.getIsJoin().equals("1")) {
                            submitStudent.add(entity);
                        }
                    }
                    showStudents(submitStudent);
                }
            }
        });
    }

    /**
     * Binds each joined student to the small name item layout.
     */
    class StudentResultAdapter extends BaseQuickAdapter<GsonTaskStudentInfoList.StudentListEntity, BaseViewHolder> {

        public StudentResultAdapter(List<GsonTaskStudentInfoList.StudentListEntity> data) {
            super(R.layout.item_task_result_student_partke, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, GsonTaskStudentInfoList.StudentListEntity student) {
            bindStudentName(holder, student);
        }

        protected void bindStudentName(BaseViewHolder holder, GsonTaskStudentInfoList.StudentListEntity student) {
            holder.setText(R.id.tv_student_name, student.getFullname());
            // Registering the name view as a clickable child is what routes taps on it to
            // onItemChildClick.
            holder.addOnClickListener(R.id.tv_student_name);
        }

    }
}
