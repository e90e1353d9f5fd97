/*
 * Builds a ListView in code and asks a TaskListLoader for the first page of tasks under the
 * current filters; the result comes back through the TaskListView callbacks. The course and cware
 * ids come from the newInstance arguments and are read in onActivityCreated, which also starts the
 * first load. applyFilter swaps in a whole new filter object and reloads. A row tap passes that
 * row's task and the cware id to TaskNavigator.openTask.
 */
package com.obdera.school.prepare.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.student.adapter.TaskListAdapter;
import com.obdera.school.student.fragment.TaskListLoader;
import com.obdera.school.ts.lesson.TaskNavigator;

/**
 * Body of the task screen (MyTaskActivity): the course's after-class tasks, filtered by class,
 * task type and state.
 */
public class TaskListFragment extends Fragment implements TaskListLoader.TaskListView {

    /** Task list filters: course, class, task type and task state ("" for all). */
    public static class TaskFilterParams {
        private String courseId = "";
        private String classId = "";
        private String taskTypeId = "";
        private String taskStatusId = "";

        public void setCourseId(String courseId) { this.courseId = courseId; }
        public void setClassId(String classId) { this.classId = classId; }
        public void setTaskTypeId(String taskTypeId) { this.taskTypeId = taskTypeId; }
        public void setTaskStatusId(String taskStatusId) { this.taskStatusId = taskStatusId; }
        /**
         * The getter names do not match the setters: category returns the course id, scope the
         * class id, type the task type and status the task state.
         */
        public String getFilterCategory() { return courseId; }
        public String getFilterScope() { return classId; }
        public String getFilterType() { return taskTypeId; }
        public String getFilterStatus() { return taskStatusId; }
    }

    /**
     * refresh always asks for page 1 with this size, and no code here asks for later pages.
     */
    private static final int PAGE_SIZE = 100;
    private final TaskListLoader loader = new TaskListLoader();
    private TaskFilterParams params = new TaskFilterParams();
    private ListView listView;
    private String cwareId;

    public static TaskListFragment newInstance(String courseId, String cwareId) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putString("courseID", courseId);
        args.putString("cwareID", cwareId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskNavigator.openTask(getActivity(), (GsonMyTaskList.TaskListEntity) parent.getItemAtPosition(position), cwareId);
            }
        });
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance. The course id is stored in params before the first refresh.
        cwareId = getArguments().getString("cwareID");
        params.setCourseId(getArguments().getString("courseID"));
        refresh();
    }

    public void refresh() {
        loader.loadTaskList(this, params, 1, PAGE_SIZE); // rows 1 to PAGE_SIZE, counted from 1 as StuTaskFragment asks
    }

    public void applyFilter(TaskFilterParams params) {
        // The caller's object replaces the old one entirely, so its course id must already be set;
        // otherwise the list loads with the default empty course id.
        this.params = params;
        refresh();
    }

    @Override
    public void showTaskList(GsonMyTaskList taskList) {
        // A null response or a null list leaves the previous rows in place. A result that arrives
        // while listView is still null, before onCreateView, is dropped.
        if (listView != null && taskList != null && taskList.getTaskList() != null) {
            listView.setAdapter(new TaskListAdapter(getActivity(), taskList.getTaskList(), cwareId));
        }
    }

    @Override
    public void showError(String msg) {
        if (getActivity() != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
