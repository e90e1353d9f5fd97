/*
 * Lists the current user's homework courses in a grid and opens HomeworkChapterActivity for the
 * tapped course, passing it under "homeworkcourse". When online, requestCourses fetches a JSON
 * reply with Volley. A "1" code yields a course list: each course missing from HomeworkDao is
 * saved there, and the whole list is posted to the handler. When offline, the stored courses are
 * read back instead. The handler shows each list through a new CourseListAdapter, and the
 * refreshing flag, set by swipe-to-refresh, picks the swipe spinner or the full loading view; the
 * right title-bar button opens RecordActivity.
 */
package com.obdera.school.homework.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.homework.adapter.CourseListAdapter;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.dao.HomeworkDao;
import com.obdera.school.homework.entity.Course2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.record.ui.RecordActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业课程界面
 */
public class HomeworkCourseActivity extends BaseUIActivity {
    private GridView courseGrid;
    private CourseListAdapter adapter;
    /**
     * Filled either from the network reply or from HomeworkDao; grid clicks read it by position
     * and cast the Course2 to Serializable for the intent extra.
     */
    private List<Course2> courses;
    private HomeworkApi loader;
    private SwipeRefreshLayout swipeLayout;
    private boolean refreshing;
    private RequestQueue requestQueue;

    /**
     * Message codes: 1130 carries a new list in obj and stores it before showing it; 113 shows the
     * list that loadLocalCourses already put in the field; 192 reports no data with a toast; 1920
     * starts a local read.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 没有数据
                case 192:
                    ToastUtil.show(HomeworkCourseActivity.this, "获取数据失败");
                    break;
                // 网络请求成功
                case 1130:
                    courses = (List<Course2>) msg.obj;
                    showCourses(courses);
                    break;
                // 读取本地数据
                case 1920:
                    loadLocalCourses();
                    break;
                // 本地数据读取成功
                case 113:
                    showCourses(courses);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.homework_course_activity, null);
    }

    @Override
    protected void initData() {
        loader = new HomeworkApi(this);
        titleBar.setTitle("作业");
        Drawable d = getResources().getDrawable(R.drawable.ic_history_selector);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        titleBar.setRightDrawable(d);
    }

    @Override
    protected void initWidgets() {
        courseGrid = (GridView) findViewById(R.id.gv_course_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.srl_out_layout);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white,
                android.R.color.darker_gray, android.R.color.white);
    }

    @Override
    protected void initListeners() {
        courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeworkCourseActivity.this,
                        HomeworkChapterActivity.class);
                // The grid has no header, so the position indexes courses directly.
                intent.putExtra("homeworkcourse", (Serializable) courses.get(position));
                startActivity(intent);
            }
        });
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing before the request makes the response stop the swipe spinner
                // instead of hiding the loading view.
                refreshing = true;
                requestCourses();
            }
        });
    }

    @Override
    protected void loadData() {
        requestCourses();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void onInitDone() {

    }

    /**
     * 加载本地数据
     */
    private void loadLocalCourses() {
        // Stored courses are looked up by user id only; a null list and an empty list both count
        // as no data and lead to message 192.
        courses = HomeworkDao.listCourses(PageExtra.getUid());
        if (courses != null && courses.size() > 0) {
            handler.sendEmptyMessage(113);
        } else {
            handler.sendEmptyMessage(192);
        }
    }

    private void requestCourses() {
        if (NetworkUtil.isConnected(context)) {
            if (!refreshing) {
                showLoading();
            }
            // The course list URL is built from the current user id alone.
            String url = loader.buildCwareUrl(PageExtra.getUid());
            StringRequest request = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The indicator is cleared first, inside the try, so a JSONException from
                        // a malformed reply still leaves no spinner running.
                        if (refreshing) {
                            swipeLayout.setRefreshing(false);
                        } else {
                            hideLoading();
                        }
                        JSONObject object = new JSONObject(response);
                        // A reply whose code is neither "1" nor "101" shows nothing new and stores
                        // nothing.
                        String code = object.optString("code");
                        if ("1".equals(code)) {
                            JSONArray array = object.optJSONArray("workCwarList");
                            // An absent or empty workCwarList posts no message, so the grid keeps
                            // what it showed before.
                            if (array != null && array.length() > 0) {
                                List<Course2> courseList = new ArrayList<Course2>();
                                for (int i = 0; i < array.length(); i++) {
                                    // The object variable is reused for the current array element;
                                    // missing fields come back as defaults from the opt getters
                                    // (optInt gives 0) rather than throwing.
                                    object = array.optJSONObject(i);
                                    Course2 course = new Course2();
                                    course.setName(object.optString("cwName"));
                                    course.setCwareId(object.optInt("cwareId"));
                                    course.setMasterDegree(object.optString("masterDegree"));
                                    course.setCwId(object.optString("cwID"));
                                    courseList.add(course);
                                    // A course is saved only when HomeworkDao has no entry for
                                    // this user and cware id, so courses already stored are not
                                    // updated from the reply.
                                    if (!HomeworkDao.hasCourse(PageExtra.getUid(),
                                            course.getCwareId() + "")) {
                                        HomeworkDao.saveCourse(PageExtra.getUid(), course);
                                    }
                                }
                                // The full list from this reply is posted as message 1130,
                                // including courses that were already stored.
                                Message msg = Message.obtain();
                                msg.obj = courseList;
                                msg.what = 1130;
                                handler.sendMessage(msg);
                            }

                        } else if ("101".equals(code)) {
                            // Code "101" asks TokenManager to request a token; this request itself
                            // posts no list.
                            TokenManager.getInstance().requestToken();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only clears the indicator; unlike the offline path, it
                    // does not fall back to the stored courses.
                    if (refreshing) {
                        swipeLayout.setRefreshing(false);
                    } else {
                        hideLoading();
                    }
                }
            });

            // One queue is created lazily and shared by every later request; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(request);
        } else {
            // Offline, the stored courses are shown and a toast asks for a network connection.
            loadLocalCourses();
            ToastUtil.show(context, "请连接网络");
        }
    }

    private void showCourses(List<Course2> courses) {
        adapter = new CourseListAdapter(courses, this);
        courseGrid.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onRightClick() {
        // The record screen is opened with the flag "3".
        Intent intent = new Intent(HomeworkCourseActivity.this,
                RecordActivity.class);
        intent.putExtra("flag", "3");
        startActivity(intent);

    }

}
