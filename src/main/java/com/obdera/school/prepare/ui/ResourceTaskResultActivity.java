/*
 * Shows students' answers for one task, passed in as a GsonMyTaskList.TaskListEntity through
 * start. initData takes the daily task ID and course ID from that entity. The search tap, the
 * answer list fragment and the "参与情况" participation screen all use those IDs. A request-200 result
 * that carries isMarked marks the task as scored and posts a refresh event.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.Fragment.TaskResultListFragment;

/**资源任务结果列表界面
 */
public class ResourceTaskResultActivity extends BaseUIFragmentActivity {
    private FrameLayout searchLayout, contentLayout;
    private String dailyTaskId, courseId;
    private GsonMyTaskList.TaskListEntity taskDetail;

    public static void start(Context context, GsonMyTaskList.TaskListEntity taskDetail) {
        context.startActivity(new Intent(context, ResourceTaskResultActivity.class).putExtra("taskDetail", taskDetail));
    }

    @Override
    protected View createBodyView() {
        return android.view.View.inflate(this, R.layout.act_resource_task_result, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("学生回答");
        titleBar.getRightText().setText("参与情况");

        // The "taskDetail" extra must be present, because its getters are called right away. start
        // always supplies it.
        taskDetail = (GsonMyTaskList.TaskListEntity) getIntent().getSerializableExtra("taskDetail");
        dailyTaskId = taskDetail.getDailyTaskID();
        courseId = taskDetail.getCourseID();
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchLayout = (FrameLayout) findViewById(R.id.fl_search);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    protected void initListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TaskSearchStudentResultActivity.start(ResourceTaskResultActivity.this.context, dailyTaskId);
            }
        });
    }

    @Override
    protected void initContent() {
        replaceFragment(R.id.fl_content, TaskResultListFragment.newInstance(dailyTaskId, taskDetail));
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The last argument is 3 when the task's current status is "0" and 1 for any other status,
        // including null.
        LessonActionPartakeStudentAct.start(this, dailyTaskId, courseId, "3", "0".equals(taskDetail.getCurStatus()) ? 3 : 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with non-null data is handled. The refresh event is posted even when
        // isMarked is false.
        if (requestCode == 200) {
            if (data != null) {
                boolean isMarked = data.getBooleanExtra("isMarked", false);
                if (isMarked) {
                    taskDetail.setIsScore("1");
                }
                EventPoster.post("", "eventbus_tag_refresh_task_result");
            }
        }
    }
}
