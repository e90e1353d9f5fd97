/*
 * Shows only the simulated-exam course units and opens ExamWebActivity with the subject of the
 * tapped unit. requestPapers sends the same request as ExamPaper2Activity and stores subjects,
 * papers and all course units through ExamDataAccess and PaperDao. It then posts just the units
 * whose class name is the simulated-exam name to handler. With no network or on code 101,
 * loadCachedData reads the cache and applies the same name filter. isRefreshing is copied into
 * each request and reset at once, so each callback decides from its own copy whether it hides the
 * loading view.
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
import com.obdera.school.exam.adapter.CwareGridAdapter;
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

public class ExamPaperActivity extends BaseUIActivity {
    private XListView listView;
    private ExamNetworkCheck paperRequest;
    /**
     * Also backs item clicks: showCourses is always given this same list, so adapter row n maps to
     * index n here.
     */
    private List<CwareForExam> cwareList;

    /**
     * Replaced by a new instance on every showCourses call.
     */
    private CwareGridAdapter adapter;
    /**
     * Set by onRefresh just before requestPapers, and reset to false as soon as requestPapers
     * reads it.
     */
    private boolean isRefreshing;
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
                    // Unchecked cast that relies on requestPapers putting camCwares into obj.
                    cwareList = (List<CwareForExam>) msg.obj;
                    showCourses(cwareList);
                    break;

                case 1515: // 本地数据
                    showCourses(cwareList);
                    break;
                case 1582: // 读取本地数据
                    loadCachedData();
                    break;
                case 1512: // 获取失败
                    ToastUtil.showToast(ExamPaperActivity.this, "获取数据失败");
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
        // Halts the dispatchers so no queued request is sent after the page is gone.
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
        // Always a fresh adapter over dataList; the old one is dropped rather than updated.
        if (adapter != null) {
            adapter = null;
            adapter = new CwareGridAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter = new CwareGridAdapter(this, dataList);
            listView.setAdapter(adapter);
        }
    }

    // 初始化标题头部
    @Override
    protected void initData() {

        // requestPapers reads the URL from this object, so it must be created before loadData.
        paperRequest = new ExamNetworkCheck(this);

        titleBar.setTitle("无纸化模拟考试系统");

        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_history_selector);
        // Bounds default to zero size; these give the icon its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleBar.setRightDrawable(drawable); // the history button (onRightClick) shows its picture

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
                // 列表带有头部，位置需减一
                Intent intent = new Intent(context, ExamWebActivity.class);
                // Only the subject id of the tapped unit is handed on, not the unit itself.
                intent.putExtra("eduSubjectID", cwareList.get(position - 1).getEduSubjectID());
                context.startActivity(intent);
            }

        });

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Set before the call so requestPapers captures it and keeps the loading view
                // hidden for a pull refresh.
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
        // Initial fetch with isRefreshing false, so the loading view is shown.
        requestPapers();
    }

    /**
     * 加载本地数据
     */
    private void loadCachedData() {

        // The cached list is filtered by class name like the online list. A null or empty
        // result ends in the failure toast.
        List<CwareForExam> cached = ExamDataAccess.getCoursewares(PageExtra.getUid());
        cwareList = new ArrayList<CwareForExam>();
        if (cached != null) {
            for (CwareForExam c : cached) {
                // Exact match on the same class name the network path uses to fill camCwares.
                if ("无纸化考试模拟系统".equals(c.getCwareClassName())) {
                    cwareList.add(c);
                }
            }
        }
        if (cwareList.size() > 0) {
            handler.sendEmptyMessage(1515);
        } else {
            handler.sendEmptyMessage(1512);
        }
    }

    // 初始化组件
    @Override
    protected void initWidgets() {
        listView = (XListView) findViewById(R.id.xlv_course_list);
        // Only pull refresh is used; load-more is disabled.
        listView.setPullLoadEnable(false);
    }

    // 请求试卷
    private void requestPapers() {
        // The final local lets both callbacks read this request's value even if another refresh
        // sets the field in the meantime. Resetting the field at once means the next request
        // starts from false unless onRefresh sets it again.
        final boolean refreshing = isRefreshing;
        isRefreshing = false;
        if (NetworkUtil.isNetworkAvailable(context)) {

            // The response listener hides the loading view under the same test, so a pull refresh
            // neither shows nor hides it.
            if (!refreshing) {
                showLoading();
            }

            // A GET request; Volley calls both listeners on the main thread.
            String url = paperRequest.getPaperUrl();

            StringRequest papersRequest = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        if (!refreshing) {
                            hideLoading();
                        }

                        JSONObject obj = new JSONObject(response);
                        // A missing code gives an empty string, which matches neither branch. The
                        // refresh header is then closed and the list is left unchanged.
                        String code = obj.optString("code");
                        List<EduSubject> subjects = new ArrayList<EduSubject>();
                        List<Paper> papers = new ArrayList<Paper>();
                        List<CwareForExam> cwares = new ArrayList<CwareForExam>();
                        List<CwareForExam> camCwares = new ArrayList<CwareForExam>();
                        if ("1".equals(code)) {

                            // 解析科目数据
                            JSONArray eduSubjectList = obj
                                    .optJSONArray("eduSubjectList");
                            if (eduSubjectList != null
                                    && eduSubjectList.length() > 0) {
                                for (int i = 0; i < eduSubjectList.length(); i++) {
                                    EduSubject subject = new EduSubject();
                                    // A non-object element gives null here. The following call
                                    // throws and the catch below closes the refresh header and
                                    // shows the failure toast.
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
                                    // A subject is inserted once per user and boardID; existing
                                    // rows are left untouched.
                                    if (!ExamDataAccess
                                            .isEduSubjectExist(
                                                    PageExtra.getUid(),
                                                    subjectObj
                                                            .optString("boardID"))) {
                                        ExamDataAccess
                                                .insertEduSubject(
                                                        subject,
                                                        PageExtra.getUid());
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

                                    // Saved on every response. The done-times row is created only
                                    // if none exists for this paperID and siteCourseID, so an
                                    // existing row is kept as it is.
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

                                    // The class name decides the split. An empty name from a
                                    // missing key goes to cwares.
                                    if ("无纸化考试模拟系统".equals(cware.getCwareClassName())) {
                                        camCwares.add(cware);
                                    } else {
                                        cwares.add(cware);
                                    }
                                    // Every unit is saved whichever list it joins, although only
                                    // camCwares is shown.
                                    PaperDao.saveCware(cware);
                                }
                            }


                            // 只显示无纸化模拟考试课程
                            Message message = Message.obtain();
                            message.obj = camCwares;
                            message.what = 1581;
                            // The handler runs on this same thread, so the list swap happens after
                            // this callback returns, after stopRefresh below.
                            handler.sendMessage(message);

                        } else if ("101".equals(code)) {
                            // Code 101 shows the filtered cache and asks TokenManager for a new
                            // token. The request is not repeated here.
                            handler.sendEmptyMessage(1582);
                            TokenManager.getInstance().requestToken();
                        }

                        listView.stopRefresh();

                    } catch (Exception e) {
                        e.printStackTrace();
                        listView.stopRefresh();
                        // Unlike code 101, this path does not read the cache.
                        handler.sendEmptyMessage(1512);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Called even for a pull refresh, where no loading view was shown. No cache
                    // fallback or toast follows, so the old list stays.
                    hideLoading();
                    listView.stopRefresh();
                }
            });

            // Created once and reused for later refreshes.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(papersRequest);
        } else {
            // The flag was already cleared at the top, so only the header needs closing here.
            listView.stopRefresh();
            loadCachedData();
            // An empty cache also queues the failure toast, so two toasts can follow one another.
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
        // The same flag value that ExamPaper2Activity passes to RecordActivity.
        intent.putExtra("flag", "2");
        startActivity(intent);
    }
}
