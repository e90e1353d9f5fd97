/*
 * Lists task-library entries for selection. The presenter is built in initViews and loads the list
 * on each onStart, returning it through showTaskList or showError, and both of these close the
 * loading dialog opened before the load. Tapping a row or the plus button passes the choice to the
 * next screen through ModelApplication static fields, not Intent extras. An adapter callback posts
 * a chosen task on EventBus under "taskListInfo" and then finishes, and a "FINISHACTTTT" event
 * with a non-empty value also closes the screen.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.education.adapter.TaskListAdapter;
import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.education.presenter.TaskListPresenter;
import com.obdera.school.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 任务库
 */
public class YRTaskListActivity extends BaseActivity implements
        TaskListContract.View2 {
    private TextView titleView, rightButton, leftButton;// 左右按钮
    private ListView taskListView;
    /**
     * showTaskList replaces this reference wholesale, and item clicks index it by position, so it
     * must stay the same list the adapter shows.
     */
    private List<TaskListObj> taskList = new ArrayList<TaskListObj>();
    TaskListContract.Presenter presenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_yuren_tasklist);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setBackgroundResource(0);
        rightButton.setText("+");
        rightButton.setTextColor(Color.WHITE);
        rightButton.setTextSize(26);
        // The plus button for creating a task appears only when ModelApplication.downloadUrl is
        // exactly "create". Any other value, null included, hides it.
        if ("create".equals(ModelApplication.downloadUrl)) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        leftButton = (TextView) findViewById(R.id.leftButton);
        taskListView = (ListView) findViewById(R.id.lv_tasklist);
        View emptyView = findViewById(R.id.empty_yuren_tasklist);
        taskListView.setEmptyView(emptyView);
        titleView.setText("任务库");
        presenter = new TaskListPresenter(this, this.context);
        // onConfirm runs once here, while load runs on every onStart, so the presenter must exist
        // before the first onStart.
        presenter.onConfirm();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // taskId and lastSync "moban" are the only inputs given to YRTaskDetailActivity
                // here; no extras are attached.
                ModelApplication.taskId = taskList.get(position).getTaskID();
                ModelApplication.lastSync = "moban";
                startActivity(new Intent(YRTaskListActivity.this,
                        YRTaskDetailActivity.class));
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void handleExtras() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of initViews refreshes the list each time the screen comes
        // back into view, for example after returning from the create screen.
        LoadingDialog.show(this.context, "请稍候...");
        presenter.load();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            ModelApplication.lastSync = "moban";
            // An empty taskId separates creation from the row-click path, which stores the
            // selected task's ID.
            ModelApplication.taskId = "";
            startActivity(new Intent(context, YRCreateTaskActivity.class));

        } else if (R.id.leftButton == id) {
            finish();
        }
    }

    @Override
    public void showTaskList(List<TaskListObj> taskList) {
        LoadingDialog.dismiss(context);
        this.taskList = taskList;
        // A new adapter and listener are built on every load, so each reload rebinds the whole
        // list.
        TaskListAdapter adapter = new TaskListAdapter(this, this.taskList);
        adapter.setListener(new TaskListAdapter.TaskAddListener() {
            @Override
            public void onTaskAdd(TaskListObj task) {
                EventBus.getDefault().post(task, "taskListInfo");
                finish();
            }
        });
        taskListView.setAdapter(adapter);
    }

    @Override
    public void showError(String error) {
        LoadingDialog.dismiss(context);
        ToastUtil.show(context, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onConfirm call in initViews.
        presenter.onCancel();
    }

    @Subscriber(tag = "FINISHACTTTT")
    public void closeActivity(String value) {

        // An empty value leaves the screen open.
        if (StringUtil.isNotEmpty(value)) {
            finish();
        }
    }

}
