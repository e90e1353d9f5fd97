/*
 * Student exam list screen that pages through the exams of the selected course and routes a tapped
 * exam either to answer review or to a new timed attempt. Data flows through the presenter:
 * loadExams asks it for an index window, and it answers through showPapers, showCourse, showPaper
 * or showMessage. examList, pageCount and the index strings are shared between loadExams and
 * showPapers and always describe the pages already shown. Starting an exam runs in order:
 * StartExamDialog, then presenter.openPaper, then showPaper, which opens DoQuestionActivity with a
 * countdown. Picking a course in the popup updates courseId and the static ModelApplication URLs,
 * then reloads from the first page.
 */
package com.obdera.school.exam.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.exam.adapter.ExamStuAdapter;
import com.obdera.school.exam.dialog.StartExamDialog;
import com.obdera.school.exam.entity.ExamStuObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.popup.CommonListPopuWindow;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;
import com.obdera.frame.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试
 */

public class ExamStuActivity extends BaseActivity implements
        ExamContract.ExamView2 {

    /**
     * Index window of the current page, kept as strings because they go straight to
     * presenter.loadPapers; showPapers also parses startIndex to scroll the list.
     */
    private String endIndex;
    private String startIndex;
    private TextView titleTextView;
    private TextView rightButton;
    private TextView leftButton;

    /**
     * Holds every page loaded since the last reset, so list position p (from 1) maps to
     * examList.get(p - 1).
     */
    List<ExamStuObj> examList = new ArrayList<ExamStuObj>();
    ExamStuAdapter examAdapter;
    /**
     * Zero-based number of the last page requested; loadExams increments it on load-more and
     * resets it on any other load.
     */
    private int pageCount = 0;
    private XListView listView;

    private RelativeLayout noDataLayout;
    private TextView courseTextView;
    private ImageView courseIcon;

    Drawable courseArrowDrawable;
    private LinearLayout courseLayout;
    CommonListPopuWindow coursePopup;

    private View cutLine;
    private View cutLine2;

    private TextView totalNumTextView;
    private TextView doingNumTextView;
    private TextView finishedNumTextView;

    ExamContract.ExamPresenter presenter;
    /**
     * Set by showCourse and by a popup pick; the popup compares against it to skip reloading when
     * the same course is chosen again.
     */
    private String courseId;
    /**
     * Course ware id taken from the launching intent and handed to the presenter through
     * getSelectedCwId.
     */
    private String outCwId;
    /**
     * Stays null until the course menu first opens, then holds "menu_of_course"; showCourseMenu
     * tests it with the popup so it only rebuilds the popup when needed.
     */
    private String menuState;
    private StartExamDialog paperDialog;

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_student_exam);
    }

    @Override
    protected void findViews() {
        //考试
        AppLog.logDebug(">] 考试");
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        courseTextView = (TextView) findViewById(R.id.course_tv);
        totalNumTextView = (TextView) findViewById(R.id.tv_examstu_totalnum);
        doingNumTextView = (TextView) findViewById(R.id.tv_examstu_jinxingnum);
        finishedNumTextView = (TextView) findViewById(R.id.tv_examstu_jieshunum);
        courseLayout = (LinearLayout) findViewById(R.id.course_place);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);
        cutLine = findViewById(R.id.cut_line);
        cutLine2 = findViewById(R.id.cut_line2);
        examList.clear();
        courseIcon = (ImageView) findViewById(R.id.course_icon);
        titleTextView.setText("我的考试");
        listView = (XListView) findViewById(R.id.lv_examstu);
        // The presenter calls back into this activity, so it must exist before setListeners and
        // onResume trigger the first load.
        presenter = new ExamPresenterImpl(this, context);
        // Static course URLs are cleared on entry and only filled again when the user picks a
        // course from the popup.
        ModelApplication.baseUrl = "";
        ModelApplication.courseUrl = "";
        outCwId = getIntent().getStringExtra("outCwID");
    }

    @Override
    protected void init() {
        // First page covers indices 0 to 20, the same values loadExams uses when it resets.
        startIndex = "0";
        endIndex = "20";

    }

    @Override
    protected void setListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        courseLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                AppLog.logDebug(">] ExamStuObj onItemClick=");
                // Position 0 is not an exam row, so it is ignored, and the other positions are
                // shifted down by one to index examList.
                if (position < 1) {
                    return;
                }
                if (examList.size() <= 0) {
                    return;
                }
                final ExamStuObj exam = examList.get(position - 1);
                // 有做题记录
                if (exam.getIsRecord() == 1) {
                    // 考试是否已经结束
                    if (exam.getIsClose() == 1) {
                        // 可查看答案
                        if (exam.getShowAnswer() == 1) {
                            // Review launch uses cmd 1 and record type "5"; the RecordBean carries
                            // the site course id and the paper name as its view id.
                            ModelApplication.isLogin = true;
                            Intent intent = new Intent(ExamStuActivity.this.context,
                                    DoQuestionActivity.class);
                            RecordBean recordBean = new RecordBean();
                            recordBean.setSiteCourseIdValue(exam.getSiteCourseID());
                            recordBean.setPaperViewIdValue(exam.getPaperName());
                            intent.putExtra("recordBean", recordBean);
                            intent.putExtra("recordType", "5");
                            intent.putExtra("cmd", 1);
                            intent.putExtra("title", exam.getPaperName());
                            intent.putExtra("cwID", exam.getCwID());
                            intent.putExtra("paperID", exam.getPaperID() + "");
                            intent.putExtra("locationDesc", "5");

                            // The static paper id is set before either branch, so
                            // openPaperThenStart and a direct start both see the same value.
                            ExamPaperCache.paperId = exam.getPaperID() + "";
                            // Only when the stored "isExam" flag is true and the user is not a
                            // teacher does the launch go through the paper cache; otherwise the
                            // review activity starts directly.
                            if (AppPreferences.getInstance().readBoolean("isExam", false) && !PageExtra.isTeacher()) {
                                ExamPaperCache.getInstance().openPaperThenStart(ExamStuActivity.this.context, intent, exam.getPaperID() + "", exam.getCwID());
                            } else {
                                startActivity(intent);
                            }

                        } else {
                            ToastUtil.show(ExamStuActivity.this.context, "本次考试已结束！");
                        }
                    } else {
                        ToastUtil.show(ExamStuActivity.this.context, "您已提交过试卷！");
                    }
                } else { // 无做题记录 新考试
                    if (exam.getIsClose() == 1) {
                        ToastUtil.show(ExamStuActivity.this.context, "本次考试已结束！");
                    } else {
                        // Unread exams are reported as read to the server before the start dialog
                        // shows; the list is not updated locally.
                        if (exam.getIsRead() == 0) {
                            markPaperRead(exam.getPaperID() + "");
                        }

                        // The exam's paper id is also used as the view id and the site course id,
                        // so buildCachePath yields a path like "/42/42-42" for paper 42.
                        Paper paper = new Paper();
                        paper.setCwID(exam.getCwID());
                        paper.setContestTimeLimit(exam.getTimeLimit());
                        paper.setContestTimes(1);
                        paper.setPaperID(exam.getPaperID() + "");
                        paper.setPaperViewID(exam.getPaperID() + "");
                        paper.setSiteCourseID(exam.getPaperID() + "");
                        paper.setPaperViewName(exam.getPaperName());
                        paper.setStartTime(exam.getStartTime());

                        // The cache flag decides what the dialog offers, and the dialog passes it
                        // back as isCache in onConfirm.
                        boolean hasCache = checkPaperCache(paper);

                        // Reloads the first page silently while the dialog is open; the captured
                        // exam object is still used for its end time even though examList is
                        // cleared.
                        loadExams(false, false);
                        paperDialog = new StartExamDialog(ExamStuActivity.this.context,
                                R.style.MyDialogStyle, paper, hasCache, new StartExamDialog.StartExamListener() {
                            @Override
                            public void onConfirm(Paper paper, boolean isCache) {
                                LoadingDialog.show(ExamStuActivity.this.context, "加载中...", true);
                                AppLog.logDebug(">]确认dialog");
                                // The presenter gets the exam's end time so that showPaper can
                                // later work out the remaining time.
                                presenter.openPaper(paper, isCache, exam.getEndTime());
                            }

                        });
                        paperDialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including after an exam, reloads from the first page behind
        // a loading dialog.
        loadExams(false, true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.leftButton == id) {
            finish();
        } else if (R.id.course_place == id) {
            showCourseMenu();
        }
    }


    /**
     * 课程菜单列表
     */
    public void showCourseMenu() {
        // The popup is rebuilt only when it is null (first open, or after showCourse cleared it)
        // or the menu state differs; otherwise the existing popup is just toggled.
        if (coursePopup == null || !this.menuState.equals("menu_of_course")) {
            ArrayList<GsonCourse.CourseListEntity> courseList = presenter.getCourseList();
            if (courseList == null || courseList.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            // The two arrays follow the presenter's course list order, which the popup click
            // handler relies on when it indexes getCourseList by position.
            String[] nameArray = new String[courseList.size()];
            String[] courseIdArray = new String[courseList.size()];
            for (int i = 0; i < courseList.size(); ++i) {
                nameArray[i] = courseList.get(i).getCourseName();
                courseIdArray[i] = courseList.get(i).getCourseID();
            }
            ArrayList<CommonListPopuWindow.OptionItem> courseDict = CommonListPopuWindow.createItems(nameArray, courseIdArray);
            showCoursePopup(this.courseId, courseDict);
        }
        menuState = "menu_of_course";
        toggleCourseMenu();
    }

    /**
     * 显示课程列表结构数据
     */
    private void showCoursePopup(String selectedVal, final ArrayList<CommonListPopuWindow.OptionItem> data) {
        coursePopup = new CommonListPopuWindow(context, data, "");
        coursePopup.setOnItemClickListener(new CommonListPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopuWindow.OptionItem opt, int position) {
                // Picking the current course again does nothing; a new pick stores the course's
                // cware id as courseUrl and its cw id as baseUrl before reloading.
                if (!courseId.equals(opt.getValue())) {
                    ArrayList<GsonCourse.CourseListEntity> listEntites = presenter.getCourseList();
                    ModelApplication.courseUrl = listEntites.get(position).getCwareID();
                    ModelApplication.baseUrl = listEntites.get(position).getCwID();
                    courseId = opt.getValue();
                    courseTextView.setText(opt.getLabel());
                    loadExams(false, true);
                    coursePopup.updateSelection(opt.getValue());
                }
            }
        });
        coursePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the expand icon however the popup is closed, including a tap outside
                // it.
                courseIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }
        });
        if (!TextUtils.isEmpty(selectedVal)) {
            coursePopup.updateSelection(selectedVal);
        }
    }

    private void toggleCourseMenu() {
        // The same tap on the course bar opens the popup under cutLine or closes it if it is
        // showing.
        if (coursePopup.isShowing()) {
            coursePopup.dismiss();
        } else {
            coursePopup.showAsDropDown(this.cutLine);
            if (this.menuState.equals("menu_of_course")) {
                courseTextView.setCompoundDrawables(null, null, courseArrowDrawable, null);
                courseIcon.setImageResource(R.drawable.list_btn_shouqi_n);
            }
        }
    }


    @Override
    public void showPapers(List<ExamStuObj> exams, String doingCount, String finishedCount) {
        finishRefresh();
        // The empty view appears only when the first page comes back empty; an empty later page
        // leaves the loaded rows visible.
        if (exams.size() == 0 && pageCount == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        // Total is the sum of the two counts, e.g. "3" in progress and "5" finished shows 8;
        // non-numeric counts make parseInt throw.
        totalNumTextView.setText("共有试卷：" + (Integer.parseInt(doingCount) + Integer.parseInt(finishedCount)));
        doingNumTextView.setText("进行中：" + doingCount);
        finishedNumTextView.setText("已结束：" + finishedCount);

        // Appends rather than replaces, because loadExams already cleared the list for a fresh
        // load.
        examList.addAll(exams);

        examAdapter = new ExamStuAdapter(ExamStuActivity.this, examList);
        examAdapter.notifyDataSetChanged();
        listView.setAdapter(examAdapter);

        // A page of 20 or more items enables load-more; a shorter page means the end was reached.
        listView.setPullLoadEnable(exams.size() > 19);
        // Scrolls to the start of the page just loaded, e.g. index 21 after the first load-more.
        listView.setSelection(Integer.parseInt(startIndex));
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh reloads from the first page and load-more fetches the next page; with no
        // network both stop the spinner and show a toast instead.
        listView.setRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    listView.stopRefresh();
                    LoadingDialog.dismiss(context);
                } else {
                    loadExams(false, true);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(context);
                } else {
                    loadExams(true, true);
                }
            }
        });
    }

    @Override
    public void showCourse(String id, String name) {
        this.courseId = id;
        courseTextView.setText(name);
        coursePopup = null;
        loadExams(false, false);
    }

    public void loadExams(boolean isMore, boolean isShowDialog) {
        if (isShowDialog) {
            LoadingDialog.show(context, "加载中....", true);
        }
        // Load-more windows run in steps of 20, e.g. pageCount 1 gives 21 to 40 and pageCount 2
        // gives 41 to 60; a reset goes back to 0 to 20.
        if (isMore) {
            pageCount++;
            startIndex = pageCount * 20 + 1 + "";
            endIndex = pageCount * 20 + 20 + "";
        } else {
            // examAdapter is non-null here, because the list only gains rows in showPapers, which
            // creates the adapter; clearing first lets showPapers append the fresh first page.
            if (examList != null && examList.size() != 0) {
                examList.clear();
                examAdapter.notifyDataSetChanged();
            }
            pageCount = 0;
            startIndex = "0";
            endIndex = "20";
        }
        DebugLog.log("AAA", "isMore=" + isMore);
        DebugLog.log("AAA", "startIndex=" + startIndex);
        DebugLog.log("AAA", "endIndex=" + endIndex);

        presenter.loadPapers(startIndex, endIndex);
    }

    /**
     * Ends whichever of refresh or load-more is running, since a single showPapers answers both,
     * and stamps the refresh time.
     */
    private void finishRefresh() {
        LoadingDialog.dismiss(context);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.now());
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(context);
        ToastUtil.show(context, msg);
    }

    @Override
    public void showPaper(long startTime, Paper paper, boolean isCache, String endTime) {
        try {
            long distanceTime;
            // endTime must match yyyy-MM-dd HH:mm:ss. Remaining seconds are (end - startTime) /
            // 1000 minus a 5 second margin, floored at 1: end 10:30:00 with start 10:00:00 gives
            // 1800 - 5 = 1795, and an end already passed gives 1.
            long time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime)).getTime();
            DebugLog.log("AAA", "结束时间：" + time);
            long remaining = (time - startTime) / 1000;
            distanceTime = remaining - 5;
            if (distanceTime < 1) {
                distanceTime = 1;
            }
            DebugLog.log("AAA", "考试倒计时：" + distanceTime);
            LoadingDialog.dismiss(context);
            AppLog.logDebug(">] 跳转到DoQuestionActivity");
            Intent intent = new Intent(context, DoQuestionActivity.class);
            intent.putExtra("paper", paper);
            // cmd 9 opens a new attempt; the paper and the cache flag let DoQuestionActivity
            // decide whether to use the cached paper.
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", isCache);
            intent.putExtra("lastTime", distanceTime);
            context.startActivity(intent);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.show(context, e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop pending work so no callback reaches this activity after it is
        // destroyed.
        presenter.onCancel();
    }

    private boolean checkPaperCache(Paper paper) {
        // Looks for saved exam data under the same path pattern that buildCachePath produces for
        // this paper.
        String basePath = buildCachePath(paper);
        return ExamPaperUtils.hasExamData(context, basePath);
    }

    private String buildCachePath(Paper paper) {
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
    }
    @Override
    public String getSelectedCwId() {
        return outCwId;
    }

    public void markPaperRead(String paperId) {
        // Builds the request URL from the paper id and action code "3", then sends it with 20000
        // as the timeout argument; neither success nor failure changes this screen's state.
        final ActionRequestBuilder tester = new ActionRequestBuilder();
        String url = tester.build(paperId, "3");
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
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
}
