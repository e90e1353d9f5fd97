/*
 * Shows a paged, pull-to-refresh list of exams for one courseware. On tap it routes each exam by
 * its isClose, isRecord and showAnswer values to a toast, to DoQuestionActivity through
 * ExamPaperCache, to StuExamDetailActivity, or to a start dialog. CoursewareRequest does the
 * network work. It calls back onResponse with the JSON list, which Gson parses, and onTimeReady
 * with the server time, which turns the exam end time into a countdown for GBDoQuestionActivity.
 * pageIndex, loadingMore and examList are shared between the scroll listener, bindLeftButton and
 * onResponse, and onResume resets paging and the static flags and then reloads.
 */
package com.obdera.school.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.check.resp.ExamStuResp;
import com.obdera.school.exam.dialog.StartExamDialog;
import com.obdera.school.exam.entity.ExamStuObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.exam.newexam.ui.StuExamDetailActivity;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.student.adapter.ExamListAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.util.ExamPaperCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StuExamFragment extends BaseFragment implements CoursewareRequest.RequestListener {

    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    private int pageIndex = 1;
    private int pageSize = 20;
    private ExamListAdapter adapter;
    private boolean loadingMore = false;
    private List<ExamStuObj> examList;
    private CoursewareRequest presenter;
    private StartExamDialog examStartDialog;
    private com.google.gson.Gson gson;
    private String cwId;
    private String cwareId;
    private LessonListBean.LessonDetail lessonDetail;

    public StuExamFragment() {
        // The request object and parser exist from construction, before initParams or any callback
        // can use them.
        presenter = new CoursewareRequest();
        gson = new com.google.gson.Gson();
    }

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
        // Stores isHomeWork false and isExam true in app preferences before reading the ids;
        // getArguments() must be non-null.
        AppPreferences.getInstance().saveBoolean("isHomeWork",false);
        AppPreferences.getInstance().saveBoolean("isExam",true);
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // 是否启用加载更多
        listView.setPullLoadEnable(true);
        // 是否启用下拉刷新
        listView.setPullRefreshEnable(true);
        // 上拉、下拉监听
        listView.setRefreshLoadListener(new XListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Clears loadingMore so the reply replaces the list rather than appending to it.
                loadingMore = false;
                pageIndex = 1;
                bindLeftButton();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // From 1 the next request is rows 22 to 42 (1 + 20 + 1 = 22).
                pageIndex = pageIndex + pageSize + 1;
                bindLeftButton();
            }
        });
        // 列表点击跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on position 0 and taps before any data arrives; position 1 maps to
                // examList index 0.
                if (position < 1 || examList == null || examList.size() <= 0) {
                    return;
                }

                final ExamStuObj exam = examList.get(position - 1);
                // isClose 1 and 0 both give the not-started toast; every other value falls through
                // to the record check.
                if (exam.getIsClose()==1){
                    ToastUtil.showToast(getCurrentActivity(),"该考试未开始");
                } else if (exam.getIsClose()==0) {
                    ToastUtil.showToast(getCurrentActivity(),"该考试未开始");
                } else {
                    // Recorded exams can only be reviewed, and only when isClose is 3 and
                    // showAnswer is 1.
                    if (exam.getIsRecord()==1){
                        if (exam.getIsClose()==3){
                            if (exam.getShowAnswer()==1){
                                // Set true for the review screen; onResume sets it back to false.
                                ModelApplication.isLogin=true;
                                Intent intent=new Intent(getActivity(),DoQuestionActivity.class);
                                RecordBean recordBean=new RecordBean();
                                recordBean.setSiteCourseIdValue(exam.getSiteCourseID());
                                recordBean.setTitleName(exam.getPaperName());
                                intent.putExtra("recordBean",recordBean);

                                intent.putExtra("recordType", "5");
                                intent.putExtra("cmd", 1);
                                intent.putExtra("title", exam.getPaperName());
                                intent.putExtra("cwID", exam.getCwID());
                                intent.putExtra("paperID", exam.getPaperID()+"");
                                intent.putExtra("locationDesc", "5");
                                ExamPaperCache.paperId=exam.getPaperID()+"";
                                // The intent is handed to ExamPaperCache.openPaperThenStart rather
                                // than started here; the paper id is first stored in the static
                                // paperId as well.
                                ExamPaperCache.getInstance().openPaperThenStart(getActivity(), intent, exam.getPaperID()+"", exam.getCwID());
                            }else {
                                ToastUtil.showToast(getActivity(),"此试卷不允许查看答案解析");
                            }
                        }else {
                            ToastUtil.showToast(getActivity(),"考试未结束不允许查看答案解析");
                        }

                    }else {
                        // Not yet recorded: with isClose 3 and showAnswer 1 the detail screen
                        // opens with a one-attempt Paper; any other isClose leads to the start
                        // dialog.
                        if (exam.getIsClose()==3){
                            if (exam.getShowAnswer()==1){
                                Intent intent = new Intent(getCurrentActivity(), StuExamDetailActivity.class);
                                intent.putExtra("title", exam.getPaperName());
                                RecordBean recordBean=new RecordBean();
                                recordBean.setSiteCourseIdValue(exam.getSiteCourseID());
                                recordBean.setTitleName(exam.getPaperName());
                                intent.putExtra("recordBean",recordBean);
                                intent.putExtra("locationDesc", "5");
                                intent.putExtra("cwID", exam.getCwID());
                                intent.putExtra("paperID", exam.getPaperID()+"");
                                intent.putExtra("cwareID", cwareId);
                                Paper paper = new Paper();
                                paper.setCwID(exam.getCwID());
                                paper.setContestTimeLimit(exam.getTimeLimit());
                                paper.setContestTimes(1);
                                paper.setPaperID(exam.getPaperID()+"");
                                paper.setPaperViewID(exam.getPaperID()+"");
                                paper.setSiteCourseID(exam.getPaperID()+"");
                                paper.setPaperViewName(exam.getPaperName());
                                paper.setStartTime(exam.getStartTime());
                                intent.putExtra("paper", paper);
                                startActivity(intent);
                            }else {
                                ToastUtil.showToast(getActivity(),"此试卷不允许查看答案解析");
                            }
                        }else {
                            // Study state is reported only while isRead is 0.
                            if (exam.getIsRead()==0){
                                presenter.reportStudyState(exam.getPaperID()+"");
                            }
                            Paper paper = new Paper();
                            paper.setCwID(exam.getCwID());
                            paper.setContestTimeLimit(exam.getTimeLimit()); // 考试限制时间
                            paper.setContestTimes(1); // 作答次数 1次
                            paper.setPaperID(exam.getPaperID()+"");
                            paper.setPaperViewID(exam.getPaperID()+"");
                            paper.setSiteCourseID(exam.getPaperID()+"");
                            paper.setPaperViewName(exam.getPaperName());
                            paper.setStartTime(exam.getStartTime());
                            // The on-disk check runs before the dialog so the dialog can show that
                            // state and pass it on.
                            boolean isCached = isPaperCached(paper);
                            examStartDialog = new StartExamDialog(getActivity(), R.style.MyDialogStyle, paper, isCached, new StartExamDialog.StartExamListener() {
                                @Override
                                public void onConfirm(Paper paper, boolean isCached) {
                                    LoadingDialog.showLoading(getActivity(), "加载中。。。", true);
                                    // Asks for the server time; the reply arrives in onTimeReady
                                    // with this paper, the cache flag and the exam's end time.
                                    presenter.fetchStudyTime(paper, isCached,exam.getEndTime());
                                }
                            });
                            examStartDialog.show();
                        }

                    }

                }
            }
        });
    }

    private void bindLeftButton() {
        LoadingDialog.showLoading(getActivity(), "加载中。。。");
        // Passes this fragment as listener and asks for rows pageIndex to pageIndex + pageSize,
        // e.g. 1 to 21.
        presenter.loadPageRange(this, cwId, cwareId, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onResponse(String response) {
        // The loading dialog and pull indicators stop before parsing, so they end even when the
        // reply fails to parse.
        LoadingDialog.hideLoading(getActivity());
        listView.stopRefreshAndLoad();
        try {
            ExamStuResp examStuResp = gson.fromJson(response, ExamStuResp.class);
            if (loadingMore) {
                if (examStuResp == null || examStuResp.paperList == null
                        || examStuResp.paperList.size() == 0) {
                    // An empty page undoes the load-more step (22 - 20 - 1 = 1) and returns early,
                    // leaving the current adapter and rows on screen.
                    pageIndex = pageIndex - pageSize - 1;
                    ToastUtil.showToast(getActivity(), "没有更多数据了!");
                    return;
                }
                examList.addAll(examStuResp.paperList);
            } else {
                examList = examStuResp.paperList;
            }
            loadingMore = false;
            if (examList != null) {
                // The adapter is rebuilt on every reply and the list scrolls to row pageIndex.
                adapter = new ExamListAdapter(getActivity(), examList);
                listView.setAdapter(adapter);
                listView.setEmptyView(emptyView);
                listView.setSelection(pageIndex);
            }
        } catch (Exception e) {
            // Any parse or list error is only printed; the list keeps its previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeReady(long serveTime, Paper paper, boolean isCached,String EndTime) {
        try {
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = sim.parse(EndTime);
            // Milliseconds from the server time to the end time, which is parsed in the device's
            // default zone. For example, end 10:00:00 and server time 09:58:00 give 120000 ms, so
            // lastTime is 120 - 5 = 115 seconds.
            long examLeft = endDate.getTime() - serveTime;
            long lastTime = examLeft / 1000 - 5;
            // An end time less than 6 seconds away, or already past, still yields 1 second.
            if (lastTime < 1) {
                lastTime = 1;
            }
            LoadingDialog.hideLoading(getActivity());
            Intent intent = new Intent(getActivity(), GBDoQuestionActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", isCached);
            intent.putExtra("lastTime", lastTime);
            getActivity().startActivity(intent);
        } catch (ParseException e) {
            // An EndTime not matching yyyy-MM-dd HH:mm:ss shows the exception text as a toast.
            ToastUtil.showToast(getActivity(), e.toString());
        }
    }

    private boolean isPaperCached(Paper paper) {
        return ExamPaperUtils.hasExamData(getActivity(), buildCachePath(paper));
    }

    private String buildCachePath(Paper paper) {
        // The key is "/" + siteCourseID + "/" + paperID + "-" + paperViewID + uid, with no
        // separator before the uid; with ids 7, 7 and 7 and uid u it is "/7/7-7u".
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-"
                + paper.getPaperViewID() + PageExtra.getUid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears the paper-loaded flag and isLogin, which the review branch set, then
        // reloads from the first range.
        ExamPaperCache.hasLoadedPaper = false;
        ModelApplication.isLogin=false;
        pageIndex = 1;
        // With no cwID in the arguments, both ids come from the stored lesson detail.
        if(TextUtils.isEmpty(cwId)){
            lessonDetail = CourseDetailStore.getCourseDetail();
            cwareId=lessonDetail.cwareId+"";
            cwId=lessonDetail.cwId;
        }
        bindLeftButton();
    }

}
