/*
 * Shows the signed-in user's courses and opens a course's record list when a row is tapped.
 * loadData first reads the course JSON cached in AppPreferences under the user id and parses it
 * with GsonParser. If there is no cache, or it yields no courses, requestCourseList fetches the
 * list with a signed Volley GET. The response is cached before it is checked, and updateAdapter
 * then shows the parsed list. courseList is shared by the loader, the network callback,
 * updateAdapter and the item click handler.
 */
package com.obdera.school.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.adapter.CourseListAdapter;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.util.AppLog;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LearnRecordActivity extends BaseActivity{
    private Context context;
    private ListView courseListView;
    private TextView titleTextView;
    private TextView leftButton;
    /**
     * Starts as an empty list, but loadData and the response handler replace the reference with
     * freshly parsed lists rather than filling it.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList = new ArrayList<GsonCourse.CourseListEntity>();
    /**
     * Created lazily by updateAdapter on the first non-empty list, then only notified.
     */
    CourseListAdapter adapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.record_course_layout);
    }

    @Override
    protected void initContext() {
        context=this;
    }

    @Override
    protected void initView() {
        AppLog.logDebug("");
        courseListView = (ListView) findViewById(R.id.courseListView);
        titleTextView = (TextView) findViewById(R.id.titlebarTextView);
        titleTextView.setText("");
        leftButton = (TextView) findViewById(R.id.leftButton);
        DensityUtil.setPaddingDp(leftButton,80,80,80,80);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(context, RecordListActivity.class);
                // Position i indexes courseList directly, so the list must hold the rows the
                // adapter displays.
                intent.putExtra("OUT_CourseID", courseList.get(i).getCourseID());
                intent.putExtra("OUT_CourseName", courseList.get(i).getCourseName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The cache is keyed by user id, so another account's stored course data is never read
        // here.
        String courseJson = AppPreferences.getInstance().getCourseData(PageExtra.getUid());
        if(StringUtil.isNotEmpty(courseJson)){
            GsonParser parser=new GsonParser();
            GsonCourse course=	parser.parse(courseJson, GsonCourse.class);
            if(course!=null){
                courseList=(ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
            }
            // A parse that returns null leaves courseList as it was (the initial empty list on
            // first load), which also leads to the network request.
            if(courseList==null||courseList.size()<1){
                requestCourseList();
            }else{
                updateAdapter();
            }
        }else{
            requestCourseList();
        }
    }

    @Override
    protected void onDestroyExtra() {

    }

    private void updateAdapter() {
        // A null or empty list does nothing, so whatever the list view already shows stays on
        // screen.
        if ((courseList != null) && (courseList.size() > 0)) {
            if (adapter == null) {
                adapter = new CourseListAdapter(context, courseList);
                courseListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取课程列表
     */
    private void requestCourseList() {
        // Without a network connection the method returns silently: no dialog, no request, no
        // message.
        if (NetworkUtil.isNetworkAvailable(this)) {// 网络连接可用时
            LoadingDialog.show(context, "");
            String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                    + BaseConfig.getInstance().getConfig()
                    .getProperty("COURSE_CLASS_INFO");
            Map<String, String> params = new HashMap<String, String>();
            String longTime = AppPreferences.getInstance().getLongTime();
            String personal_key = BaseConfig.getInstance().getConfig()
                    .getProperty("PERSONAL_KEY3");
            // The time string is computed once because the same value must go into both the pkey
            // digest and the time parameter.
            String time = DateUtils.formatDate(new Date());
            String sourceVersion = AppInfo.getVersionName(activity);
            String privateKey=AppPreferences.getInstance().getPrivateKey();
            String schoolid=PageExtra.getSchoolId();
            String uid=PageExtra.getUid();
            // The signature digests the uid, the platform source "1", the app version, the
            // PERSONAL_KEY3 config value, the stored private key and the time, concatenated in
            // that order.
            String pkey = DigestUtil.digest(uid + "1" + sourceVersion
                    + personal_key + privateKey + time);
            params.put("ltime", longTime);
            params.put("pkey", pkey);
            params.put("platformSource", "1");
            params.put("schoolID", schoolid);
            params.put("time", time);
            params.put("userID", uid);
            params.put("version", sourceVersion);
            params.put("classID", PageExtra.getClassId());
            String courselistUrl = StringUtil.buildUrl(url, params);
            // Method 0 is Volley's GET, so every parameter travels in the query string built
            // above.
            StringRequest request = new StringRequest(0,
                    courselistUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(
                        String response) {
                    try {
                        LoadingDialog.dismiss(context);
                        // The raw body is cached even when code is not 1; the next loadData then
                        // parses it and falls back to the network if it holds no course list.
                        AppPreferences.getInstance().saveCourseData(PageExtra.getUid(),response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // Only code 1 replaces the list; any other code just leaves the current
                        // view after the dialog closes.
                        if (code == 1) {
                            GsonCourse course=	new GsonParser().parse(response, GsonCourse.class);
                            courseList= (ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
                            updateAdapter();

                        }
                    } catch (Exception e) {
                        // Parse failures are only printed; the dialog has already been dismissed
                        // at this point.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(
                        VolleyError e) {
                    LoadingDialog.dismiss(context);
                    Toast.makeText(context,
                            "", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            // 10000 ms timeout, zero retries and a backoff multiplier of 1, so a failure reaches
            // onErrorResponse after one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            // A new request queue is created for each call.
            Volley.newRequestQueue(this).add(request);

        }
    }

}
