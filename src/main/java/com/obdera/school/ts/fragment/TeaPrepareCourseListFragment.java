/*
 * Shows a class's lessons with their prep state and opens a lesson's prep on tap. The host sets
 * the public course fields and classList before the view is created. onCreateView picks a default
 * class and calls reload, which fetches the list and refills two parallel lists: lessons for the
 * data and rows for the text. updateFilter swaps class and status, then reloads.
 */
package com.obdera.school.ts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.ui.PrepareDetailListActivity;
import com.obdera.school.ts.bean.TeaGoLessonListBean;
import com.obdera.school.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the course prep list (TeaPrepareCourseListActivity): the lessons of the chosen class
 * with their prep state; a row opens the prep (PrepareDetailListActivity).
 */
public class TeaPrepareCourseListFragment extends Fragment {

    /** Filters: class, prep state, and the class just switched to ("" when unchanged). */
    public static class FilterParams {
        /**
         * Package-private; updateFilter reads classId and taskStatus directly.
         */
        String classId;
        String taskStatus;
        String changedClassId;

        public void setClassId(String classId) { this.classId = classId; }
        public void setTaskStatus(String taskStatus) { this.taskStatus = taskStatus; }
        public void setChangedClassId(String changedClassId) { this.changedClassId = changedClassId; }
    }

    /**
     * Classes as JSON objects read by their "classID" key; used only to pick the default class.
     */
    public JSONArray classList;
    public String courseId;
    public String cwareId;
    public String courseName;
    public String extraId;
    public String classId;
    /**
     * "" means no status filter; updateFilter turns a null status into "".
     */
    private String status = "";
    private ListView listView;
    /**
     * Parallel to rows: lessons.get(i) is the lesson drawn in row i, which is how a tapped
     * position finds its lesson. Both lists are cleared and refilled together.
     */
    private final List<TeaGoLessonListBean.ClassScheduleInfo> lessons = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Wraps rows directly, so changing rows and calling notifyDataSetChanged redraws the list;
     * null before onCreateView.
     */
    private ArrayAdapter<String> adapter;

    public static TeaPrepareCourseListFragment newInstance() {
        return new TeaPrepareCourseListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPrepare(lessons.get(position));
            }
        });
        // A classId the host set first wins. Otherwise the first class is used; for example,
        // classList [{classID:"c1"},{classID:"c2"}] gives "c1".
        if (classId == null && classList != null && classList.size() > 0) {
            classId = classList.getJSONObject(0).getString("classID");
        }
        reload();
        return listView;
    }

    /**
     * Overwrites classId even with null, and turns a null status into the empty filter.
     */
    public void updateFilter(FilterParams params, boolean classChanged) {
        classId = params.classId;
        status = params.taskStatus == null ? "" : params.taskStatus;
        reload();
    }

    /**
     * The query uses the course, courseware, class and status values as they stand at call time.
     */
    public void reload() {
        RequestHelper.request(CommonParams.url("courseapi", "/mobile/gaiban/prepareLesson/getPrepareList.shtm",
                "courseID", courseId, "cwareID", cwareId, "classID", classId, "status", status),
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // A null bean or a missing list leaves both lists empty, so an unparseable
                        // reply shows an empty list.
                        TeaGoLessonListBean bean = GsonParser.parse(json, TeaGoLessonListBean.class);
                        lessons.clear();
                        rows.clear();
                        if (bean != null && bean.classScheduleInfoList != null) {
                            for (TeaGoLessonListBean.ClassScheduleInfo info : bean.classScheduleInfoList) {
                                lessons.add(info);
                                // For example, lessonNo "3" with a null title and an empty
                                // prepareID gives the date, then " 第3节 ", then "  未备课". A null
                                // date or lessonNo prints "null".
                                rows.add(info.lessonDate + " 第" + info.lessonNo + "节 " + (info.lessonTitle == null ? "" : info.lessonTitle)
                                        + ("".equals(info.prepareID) || info.prepareID == null ? "  未备课" : ""));
                            }
                        }
                        // adapter is null if a reply lands before onCreateView has built it; the
                        // lists are still updated.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        // A failure empties the list rather than keeping the previous rows.
                        lessons.clear();
                        rows.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                });
    }

    private void openPrepare(TeaGoLessonListBean.ClassScheduleInfo info) {
        Lesson lesson = new Lesson();
        lesson.setPrepareID(info.prepareID);
        lesson.setLessonID(info.lessonID);
        lesson.setLessonTitle(info.lessonTitle);
        lesson.setIsOver(info.lessonStatus);
        Intent intent = new Intent(getActivity(), PrepareDetailListActivity.class);
        intent.putExtra("lesson", lesson);
        intent.putExtra("classList", CommonUtils.formatForLog(info.classList));
        intent.putExtra("prepareID", info.prepareID);
        // The lesson id is sent twice: inside lesson and again as "syllabusID".
        intent.putExtra("syllabusID", info.lessonID);
        intent.putExtra("lessonTitle", info.lessonTitle);
        intent.putExtra("courseID", courseId == null ? info.courseID : courseId); // the list opened without a course: the row's
        // Same fallback as courseID: the fragment's own value wins, and the row's value fills in
        // when the host left it null; for example, a null courseName gives schoolCourseName.
        intent.putExtra("cwareID", cwareId == null ? info.cwareID : cwareId);
        intent.putExtra("cwName", courseName == null ? info.schoolCourseName : courseName);
        // cwID always comes from the row; the fragment has no field for it.
        intent.putExtra("cwID", info.cwID);
        startActivity(intent);
    }
}
