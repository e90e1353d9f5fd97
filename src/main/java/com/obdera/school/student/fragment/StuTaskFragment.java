/*
 * Shows a student's task list for one course in a pull-to-refresh XListView and opens a tapped
 * task through TaskNavigator. onResume resets to the first page, fills missing IDs from
 * CourseDetailStore and calls bindLeftButton. bindLeftButton asks TaskListLoader for a range, and
 * the loader answers through showTaskList or showError. Load-more moves pageIndex forward and sets
 * isLoadMore. Both callbacks move pageIndex back when that page comes back empty or fails.
 */
package com.obdera.school.student.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.Fragment.TaskListFragment;
import com.obdera.school.student.adapter.TaskListAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.lesson.TaskNavigator;

import java.util.List;

public class StuTaskFragment extends BaseFragment implements TaskListLoader.TaskListView {


    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    private TaskListAdapter adapter;

    private String courseId;
    private String boardId;
    private LessonListBean.LessonDetail lessonDetail;
    private String cwId;
    private String cwareId;
    /**
     * 1-based start of the requested range, e.g. 1 becomes 22 on load-more and returns to 1 if
     * that page is empty.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoadMore = false;
    private List<GsonMyTaskList.TaskListEntity> taskList;

    /**
     * Created with the fragment. bindLeftButton passes this fragment as the view on every call.
     */
    private TaskListLoader presenter = new TaskListLoader();

    /**
     * Index of the last tapped task. Each reload restores it with setSelection.
     */
    private int currentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_student;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Clears the app-wide login flag in ModelApplication before any request is made.
        ModelApplication.isLogin = false;
        // getArguments() must be non-null. An empty courseID or boardID is filled in onResume.
        courseId = getArguments().getString("courseID");
        boardId = getArguments().getString("boardID");
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnPullListener(new XListView.OnPullListener() {

            @Override
            public void onRefresh() {
                // Refresh leaves isLoadMore as it is. showTaskList clears it when the response
                // arrives.
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while opening a task, including a null task type, is printed and
                // the tap is dropped.
                try {
                    currentPosition = position - 1;
                    GsonMyTaskList.TaskListEntity listEntity = taskList.get(position - 1);
                    listEntity.setBoardID(boardId);
                    listEntity.setCwID(cwId);
                    // Type "2" tasks also record their ID and current status in PageExtra before
                    // opening.
                    if (listEntity.getTaskTypeID().equals("2")) {
                        PageExtra.setCurrentShowTaskId(listEntity.getDailyTaskID());
                        PageExtra.setCurrentShowTaskStatus(listEntity.getCurStatus());
                    }
                    // The report is sent before navigation, and navigation does not wait for its
                    // result.
                    reportStatus(listEntity.getDailyTaskID());
                    TaskNavigator.openTask(getCurrentActivity(), listEntity, cwareId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void bindLeftButton() {

        LoadingDialog.show(getActivity(), "加载中。。。");
        // Type and status filters are empty strings, so only the course ID filters the list. The
        // last argument ends the range at pageIndex + pageSize.
        TaskListFragment.TaskFilterParams params = new TaskListFragment.TaskFilterParams();
        params.setCourseId(courseId);
        params.setTaskTypeId("");
        params.setTaskStatusId("");

        presenter.loadTaskList(this, params, pageIndex, pageIndex + pageSize);

    }

    @Override
    public void showTaskList(GsonMyTaskList tList) {

        LoadingDialog.dismiss(getActivity());

        listView.finishLoading();

        // An empty load-more page steps pageIndex back by pageSize + 1. Otherwise the rows are
        // appended.
        if (isLoadMore) {
            if (tList == null || tList.getTaskList() == null || tList.getTaskList().size() == 0) {
                // Worked example of the step back: 22 - 20 - 1 = 1.
                pageIndex = pageIndex - pageSize - 1;
            } else if (taskList == null)
                taskList = tList.getTaskList();
            else
                taskList.addAll(tList.getTaskList());
        } else {
            // On refresh, a null response keeps the old list. A response holding a null list sets
            // taskList to null, and the adapter update below is skipped.
            if (tList != null)
                taskList = tList.getTaskList();
        }
        isLoadMore = false;

        if (taskList != null) {
            // The adapter is rebuilt on each response with cwareId, and the scroll returns to the
            // last tapped row.
            adapter = new TaskListAdapter(getActivity(), taskList, cwareId);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(currentPosition);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // The loading state is ended and a failed load-more steps pageIndex back. No message is shown.
        LoadingDialog.dismiss(getCurrentActivity());
        listView.finishLoading();
        if (isLoadMore) {
            pageIndex = pageIndex - pageSize - 1;
            isLoadMore = false;
        }
    }


    /**
     * Builds a request from the task ID and "2". Neither callback acts on the outcome.
     */
    public void reportStatus(String type) {
        ActionRequestBuilder requestBuilder = new ActionRequestBuilder();

        RequestHelper.request(requestBuilder.build(type, "2"), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {
            }
        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;

        // courseId and boardId fall back to CourseDetailStore independently. cwId and cwareId have
        // no fallback.
        if (TextUtils.isEmpty(courseId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
        }

        if (TextUtils.isEmpty(boardId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            // boardID is turned into a string by concatenation.
            boardId = lessonDetail.boardID + "";
        }

        bindLeftButton();
    }

}
