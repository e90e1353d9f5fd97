/*
 * Shows a student's homework, grouped by chapter, for one selected course, with a drop-down to
 * switch courses and pull-to-refresh. Every reload goes through presenter.loadHomework with the
 * current courseId. While courseId is unset, the presenter fetches the course list and calls back
 * showCourse, which stores the chosen id and loads again. Once it is set, homework arrives in
 * showHomework or a failure in showError, and both close the loading dialog and stop the refresh
 * spinner. Tapping a homework row opens the question screen with that row's data.
 */
package com.obdera.school.second.homework.student;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.prepare.entity.gson.GsonCourse;

import android.content.Intent;

import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.second.module.StudentHomeworkListBean;

import java.util.ArrayList;

public class StudentHomeworkAct extends BaseUIActivity implements StudentHomeworkContract.View2 {
    @BindView(R.id.course)
    TextView courseTv;
    @BindView(R.id.course_icon)
    ImageView courseIcon;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.cut_line)
    View cutLine;
    /**
     * Built on the first menu tap once the presenter has a course list, then reused, so its labels
     * come from that first list.
     */
    CommonListPopuWindow coursePopup;

    /**
     * Null until showCourse or a popup pick sets it; loadHomework treats an empty id as a request
     * to fetch the courses first.
     */
    private String courseId;
    /**
     * Read from the launching intent and handed to the presenter through getCwId, which preselects
     * the course whose cwID matches it.
     */
    private String cwId;
    private String chapterId;
    private String cwareId;

    StudentHomeworkContract.Presenter presenter;
    private StudentHomeworkAdapter adapter;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_student_homework, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我的作业");
        cwId = getIntent().getStringExtra("outCwID");
        chapterId = getIntent().getStringExtra("outChapterID");
        cwareId = getIntent().getStringExtra("cwareID");
        presenter = new StudentHomeworkPresenter(this, context);
    }

    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white,
                android.R.color.darker_gray, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadingDialog.show(context, "加载中。。。", true);
                presenter.loadHomework(courseId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudentHomeworkAdapter(context, new StudentHomeworkAdapter.OnHomeworkClickListener() {
            @Override
            public void onHomeworkClick(int flag, String name, String showAnswer, HomeworkEntity paper, int isRecord) {
                Intent intent = new Intent(context, GBDoQuestionActivity.class);
                // An isRecord of 1 (done) opens the question screen with cmd 1; any other value,
                // such as 0 for not done, sends cmd 5.
                intent.putExtra("cmd", isRecord == 1 ? 1 : 5);
                intent.putExtra("from", "homework");
                // The cast to Serializable lets the entity travel as an intent extra.
                intent.putExtra("homework", (java.io.Serializable) paper);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showHomework(java.util.List<StudentHomeworkListBean.ChapterItem> chapters) {
        LoadingDialog.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Replaces the whole data set, so every chapter row is bound again from the new list.
        adapter.setNewData(chapters);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @OnClick({R.id.course, R.id.course_icon})
    void openCourseMenu() {
        // The popup is built only once and later taps just toggle it; with no course list yet, a
        // toast appears and nothing opens.
        if (coursePopup == null) {
            ArrayList<GsonCourse.CourseListEntity> list = presenter.getCourseList();
            if (list == null || list.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            String[] labels = new String[list.size()];
            String[] ids = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                labels[i] = list.get(i).getCourseName();
                ids[i] = list.get(i).getCourseID();
            }
            ArrayList<CommonListPopuWindow.OptionItem> courses = CommonListPopuWindow.createItems(labels, ids);
            // Passes the current courseId so the popup marks that course as selected.
            showCoursePopup(courseId, courses);
        }
        toggleCoursePopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so homework status is fetched again after returning from the
        // question screen; on the first resume courseId is null and the presenter fetches courses
        // first.
        LoadingDialog.show(context, "加载中。。。", true);
        presenter.loadHomework(courseId);
    }

    @Override
    public void showCourse(String id, String courseName) {
        this.courseId = id;
        courseTv.setText(courseName);
        // No new loading dialog here; the one shown by the call that led to the course fetch stays
        // up until showHomework or showError closes it.
        presenter.loadHomework(courseId);
    }

    @Override
    public void showError(String message) {
        LoadingDialog.dismiss(context);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(context, message);
    }

    @Override
    public String getCwId() {
        return cwId;
    }

    private void showCoursePopup(String selectValue, ArrayList<CommonListPopuWindow.OptionItem> options) {
        coursePopup = new CommonListPopuWindow(context, options, "");
        coursePopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopuWindow.OptionItem t, int position) {
                // Picking the course that is already selected returns at once, so no request is
                // made.
                if (courseId.equals(t.getValue())) return;
                courseId = t.getValue();
                courseTv.setText(t.getLabel());

                LoadingDialog.show(context, "加载中。。。", true);
                presenter.loadHomework(courseId);
                coursePopup.updateSelection(t.getValue());
            }
        });
        coursePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the expand arrow whenever the popup closes, whether by a pick or by a
                // touch outside.
                courseIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }

        });
        if (!TextUtils.isEmpty(selectValue)) {
            coursePopup.updateSelection(selectValue);
        }
    }

    private void toggleCoursePopup() {
        if (coursePopup.isShowing()) {
            coursePopup.dismiss();
        } else {
            coursePopup.showAsDropDown(cutLine);
            // Switches to the collapse arrow while the popup is open; the dismiss listener
            // switches it back.
            courseIcon.setImageResource(R.drawable.list_btn_shouqi_n);
        }
    }
}
