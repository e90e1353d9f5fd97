/*
 * Loads one page of the user's task list and hands it to a TaskListView. The request URL is built
 * from the user and school ids, the four filter values and the start and end indices. The response
 * is parsed into GsonMyTaskList.
 */
package com.obdera.school.student.fragment;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.ui.Fragment.TaskListFragment;
import com.obdera.school.prepare.util.PrepareRequest;

public class TaskListLoader {


    public void loadTaskList(final TaskListView view, TaskListFragment.TaskFilterParams filterParams, int start, int end) {
        // Indices go in as strings, so start 0 and end 9 become "0" and "9".
        String postStr = new PrepareRequest().buildTaskListUrl(PageExtra.getUid(),
                PageExtra.getSchoolId(),
                filterParams.getFilterCategory(),
                filterParams.getFilterScope(),
                filterParams.getFilterType(),
                filterParams.getFilterStatus(),String.valueOf(start),String.valueOf(end));
        RequestHelper.request(postStr, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                // The response is parsed here and the result goes to the view as it is.
                view.showTaskList(new GsonParser().parse(responseString, GsonMyTaskList.class));
            }

            @Override
            public void onFailure() {
                // Every failure shows one fixed message, with no detail from the request.
                view.showError("数据获取失败！");

            }
        }, 10000);

    }

    public interface TaskListView {
        public void showTaskList(GsonMyTaskList gsonMyTaskList);

        public void showError(String msg);
    }
}
