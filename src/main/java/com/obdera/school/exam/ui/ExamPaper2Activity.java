/*
 * Shows the exam course list for the current user. The list comes from a single request, and the
 * page falls back to the local database when offline, when the server answers code 101, or when
 * parsing fails. requestPapers sends the request through a lazily created Volley queue. Its
 * response listener parses subjects, papers and course units, writes each to ExamDataAccess or
 * PaperDao, attaches papers and same-subject simulated-exam courses to each regular course, and
 * posts the regular courses to handler. handler runs showCourses or loadCachedData on the main
 * thread. listView is assigned only in initWidgets, so that call has to come before bindListeners,
 * loadData or any refresh.
 */
package com.obdera.school.exam.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.exam.adapter.ExamPaperAdapter;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.PaperDao;
import com.obdera.school.exam.entity.CwareForExam;
import com.obdera.school.exam.entity.EduSubject;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.record.ui.RecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试界面
 */
public class ExamPaper2Activity extends BaseUIActivity {

    /**
     * Pull-to-refresh list. Every path through requestPapers closes its refresh header with
     * stopRefresh.
     */
    private XListView listView;
    /**
     * Supplies the paper list URL. It is created in initData, so requestPapers must not run before
     * that.
     */
    private ExamNetworkCheck paperRequest;
    /**
     * Holds the list last handed to showCourses. It is set by handler for network data and
     * directly by loadCachedData for cached data.
     */
    private List<CwareForExam> cwareList;

    private ExamPaperAdapter adapter;
    /**
     * True only while a pull refresh started the current request, so requestPapers skips the
     * loading view. The success, error and offline paths each set it back to false.
     */
    private boolean isRefreshing;
    /**
     * Created on the first request, reused afterwards and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * handler处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1581: // 网络数据
                    // Unchecked cast that relies on requestPapers putting the List<CwareForExam>
                    // of regular courses into obj.
                    cwareList = (List<CwareForExam>) msg.obj;
                    showCourses(cwareList);
                    break;

                case 1515: // 本地数据
                    showCourses(cwareList);
                    break;
                case 1582: // 读取本地数据
                    // loadCachedData answers with 1515 or 1512, so a cache fallback passes through
                    // this handler twice.
                    loadCachedData();
                    break;
                case 1512: // 获取失败
                    ToastUtil.showToast(ExamPaper2Activity.this, "获取数据失败");
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not sent after the page
        // is gone. The queue is null if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected View createBodyView() {

        View view = View.inflate(this, R.layout.exam_paper_activity, null);
        return view;
    }

    /**
     * 显示课程单元
     */
    protected void showCourses(List<CwareForExam> dataList) {
        // Both branches build a fresh adapter over dataList and attach it. Each call rebuilds the
        // list rather than updating the old adapter in place.
        if (adapter != null) {
            adapter = null;
            adapter = new ExamPaperAdapter(context, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter = new ExamPaperAdapter(context, dataList);
            listView.setAdapter(adapter);
        }
    }

    // 初始化标题头部
    @Override
    protected void initData() {

        // requestPapers reads the URL from this object, so it must exist before loadData runs.
        paperRequest = new ExamNetworkCheck(this);

        titleBar.setTitle("考试");

        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_history_selector);
        // A Drawable's bounds default to zero size. Setting them to its minimum width and height
        // lets it draw at its own size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleBar.setRightDrawable(drawable);

    }

    /**
     * 绑定事件
     */
    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }

        });

        // A pull refresh marks isRefreshing first so requestPapers keeps the loading view hidden.
        // Load-more never fires because initWidgets disables it.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                requestPapers();
            }

            @Override
            public void onLoadMore() {

            }
        }, 0x144);

    }

    /**
     * 获取数据
     */
    @Override
    protected void loadData() {
        // First fetch. isRefreshing is still false, so the loading view is shown.
        requestPapers();
    }

    /**
     * 加载本地数据
     */
    private void loadCachedData() {

        // No class-name filter is applied here, unlike the split done on network data.
        cwareList = ExamDataAccess.getCoursewares(PageExtra.getUid());
        // Null and empty both count as no cache and end in the failure toast.
        if (cwareList != null && cwareList.size() > 0) {
            handler.sendEmptyMessage(1515);
        } else {
            handler.sendEmptyMessage(1512);
        }
    }

    // 初始化组件
    @Override
    protected void initWidgets() {
        listView = (XListView) findViewById(R.id.xlv_course_list);
        // Only pull refresh is used; load-more is switched off.
        listView.setPullLoadEnable(false);
    }

    // 请求试卷
    private void requestPapers() {
        // Offline calls never reach the queue; the else branch shows the cache instead.
        if (NetworkUtil.isNetworkAvailable(context)) {

            if (!isRefreshing) {
                showLoading();
            }

            // A StringRequest built with only a URL and listeners sends a GET. Volley delivers
            // both callbacks on the main thread.
            String url = paperRequest.getPaperUrl();

            StringRequest papersRequest = new StringRequest(
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        // The loading view is hidden whether or not this was a pull refresh, and
                        // the refresh mark is cleared.
                        hideLoading();
                        isRefreshing = false;

                        JSONObject obj = new JSONObject(response);
                        // optString gives an empty string when code is missing. Such a reply
                        // matches neither branch, so it only closes the refresh header and leaves
                        // the shown list unchanged.
                        String code = obj.optString("code");
                        List<EduSubject> subjects = new ArrayList<EduSubject>();
                        List<Paper> papers = new ArrayList<Paper>();
                        List<CwareForExam> cwares = new ArrayList<CwareForExam>();
                        // camCwares collects the simulated-exam course units and cwares all the
                        // others. Only cwares is posted for display.
                        List<CwareForExam> camCwares = new ArrayList<CwareForExam>();
                        if ("1".equals(code)) {

                            // 解析科目数据
                            JSONArray eduSubjectList = obj
                                    .optJSONArray("eduSubjectList");
                            if (eduSubjectList != null
                                    && eduSubjectList.length() > 0) {
                                for (int i = 0; i < eduSubjectList.length(); i++) {
                                    EduSubject subject = new EduSubject();
                                    // optJSONObject returns null for an element that is not an
                                    // object. The next call then throws and the outer catch
                                    // closes the refresh and falls back to the cached list.
                                    JSONObject subjectObj = eduSubjectList
                                            .optJSONObject(i);
                                    subject.setBoardID(subjectObj
                                            .optString("boardID"));
                                    subject.setCourseEduID(subjectObj
                                            .optString("courseEduID"));
                                    subject.setDispOrder(subjectObj
                                            .optInt("dispOrder"));
                                    subject.setEduSubjectID(subjectObj
                                            .optString("eduSubjectID"));
                                    subject.setEduSubjectName(subjectObj
                                            .optString("eduSubjectName"));
                                    subject.setOrderNo(subjectObj
                                            .optInt("orderNo"));
                                    subjects.add(subject);
                                    // A subject is inserted once per user and boardID. A row that
                                    // already exists is left as it is.
                                    if (!ExamDataAccess
                                            .isEduSubjectExist(
                                                    PageExtra.getUid(),
                                                    subjectObj
                                                            .optString("boardID"))) {
                                        ExamDataAccess
                                                .insertEduSubject(
                                                        subject,
                                                        PageExtra
                                                                .getUid());
                                    }
                                }
                            }

                            // 解析试卷数据
                            JSONArray paperViewList = obj
                                    .optJSONArray("paperViewList");
                            if (paperViewList != null
                                    && paperViewList.length() > 0) {
                                for (int i = 0; i < paperViewList.length(); i++) {
                                    Paper paper = new Paper();
                                    JSONObject paperObj = paperViewList
                                            .optJSONObject(i);
                                    paper.setContestTimeLimit(paperObj
                                            .optInt("contestTimeLimit"));
                                    paper.setContestTimes(paperObj
                                            .optInt("contestTimes"));
                                    paper.setCwID(paperObj.optString("cwID"));
                                    paper.setEduSubjectID(paperObj
                                            .optString("eduSubjectID"));
                                    paper.setOutChapterID(paperObj
                                            .optInt("outChapterID"));
                                    paper.setPaperID(paperObj
                                            .optString("paperID"));
                                    paper.setPaperViewID(paperObj
                                            .optString("paperViewID"));
                                    paper.setPaperViewName(paperObj
                                            .optString("paperViewName"));
                                    paper.setSiteCourseID(paperObj
                                            .optString("siteCourseID"));
                                    paper.setSubmitTimes(paperObj
                                            .optString("submitTimes"));
                                    paper.setPaperUse(paperObj
                                            .optString("paperUse"));
                                    papers.add(paper);

                                    // Every paper is saved on each response. The done-times row is
                                    // created only when none exists for that paperID and
                                    // siteCourseID, so repeated refreshes keep an existing row
                                    // untouched.
                                    PaperDao.savePaper(paper);
                                    // 初始化试卷做题次数
                                    if (!PaperDao.hasPaperDoneTimes(paper.getPaperID(),
                                            paper.getSiteCourseID())) {
                                        PaperDao.insertPaperDoneTimes(
                                                paper.getPaperID(),
                                                paper.getSiteCourseID());
                                    }
                                }
                            }

                            // 课程单元
                            JSONArray cwIDList = obj.optJSONArray("cwIDList");
                            if (cwIDList != null && cwIDList.length() > 0) {
                                for (int i = 0; i < cwIDList.length(); i++) {
                                    JSONObject cwObj = cwIDList
                                            .optJSONObject(i);
                                    CwareForExam cware = new CwareForExam();
                                    cware.setUserID(PageExtra.getUid());
                                    cware.setCwareClassName(cwObj
                                            .optString("cwareClassName"));
                                    cware.setCwID(cwObj.optString("cwID"));
                                    cware.setEduSubjectID(cwObj
                                            .optString("eduSubjectID"));
                                    cware.setCwShowName(cwObj
                                            .optString("cwShowName"));
                                    cware.setRownum(cwObj.optInt("rownum"));

                                    // An exact match on the class name decides the split. Any
                                    // other name, including the empty string from a missing key,
                                    // counts as a regular course.
                                    if ("无纸化考试模拟系统".equals(cware.getCwareClassName())) {
                                        camCwares.add(cware);
                                    } else {
                                        cwares.add(cware);
                                    }
                                    // Both kinds are saved, whichever list they join.
                                    PaperDao.saveCware(cware);
                                }
                            }

                            if (cwares.size() > 0) {
                                for (CwareForExam cware : cwares) {

                                    // Papers are matched by cwID, which optString never leaves
                                    // null. Example: papers with cwID A, A and B and courses A and
                                    // C give A two papers and C an empty list. With no papers in
                                    // the reply, setPapers is not called at all.
                                    if (papers.size() > 0) {// 为课程id匹配试卷
                                        List<Paper> paperList = new ArrayList<Paper>();
                                        for (Paper paper : papers) {
                                            if (paper.getCwID().equals(
                                                    cware.getCwID())) {
                                                paperList.add(paper);
                                            }
                                        }
                                        cware.setPapers(paperList);
                                    }

                                    // Each regular course gets the simulated-exam courses that
                                    // share its eduSubjectID, which may be none. With no
                                    // simulated-exam courses in the reply, the setter is skipped.
                                    if (camCwares.size() > 0) {//为普通课程绑定虚拟模拟考试
                                        List<CwareForExam> camCwareList = new ArrayList<CwareForExam>();
                                        for (CwareForExam camCware : camCwares) {
                                            //只匹配同科目的模拟考试
                                            if (cware.getEduSubjectID().equals(camCware.getEduSubjectID()))
                                                camCwareList.add(camCware);
                                        }
                                        cware.setNoPaperSystemCwares(camCwareList);
                                    }
                                }
                            }


                            // Posting instead of calling showCourses directly means the list swap
                            // happens after this callback returns, so after stopRefresh below.
                            Message message = Message.obtain();
                            message.obj = cwares;
                            message.what = 1581;
                            handler.sendMessage(message);

                        } else if ("101".equals(code)) {
                            // Code 101 shows the cached list and asks TokenManager for a new
                            // token. This request is not retried here.
                            handler.sendEmptyMessage(1582);
                            TokenManager.getInstance().requestToken();
                        }

                        listView.stopRefresh();

                    } catch (Exception e) {
                        // Any failure in parsing or in the database calls, including a body that
                        // is not JSON, falls back to the cached list through 1582.
                        e.printStackTrace();
                        listView.stopRefresh();
                        handler.sendEmptyMessage(1582);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error only clears the loading state. No cache fallback or
                    // toast follows, so the previously shown list stays.
                    hideLoading();
                    isRefreshing = false;
                    listView.stopRefresh();
                }
            });

            // One queue per activity, created on first use.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(papersRequest);
        } else {
            // Cleared here because no callback will run to clear it.
            isRefreshing = false;
            listView.stopRefresh();
            loadCachedData();
            // An empty cache also queues the failure toast, so two toasts can appear one after the
            // other.
            ToastUtil.showToast(context, "请连接网络");
        }
    }

    @Override
    protected void onLeftClick() {
        this.finish();
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(this, RecordActivity.class);
        // The same flag value is passed by ExamPaperActivity.
        intent.putExtra("flag", "2");
        startActivity(intent);
    }
}
