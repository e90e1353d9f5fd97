/*
 * Screen for creating or editing a lesson preparation, with three lists: pre-class tasks, in-class
 * activities and after-class tasks. Each time it resumes, it reads a prepareID from the "xjbk"
 * preference and asks the server for the detail. It then splits the reply into the three adapters
 * and recomputes each list's height. The icons open dialogs for adding items, after storing which
 * kind is meant. submit sends the edited title through PrepareDetailApi, and onResult turns the
 * outcome into a toast.
 */
package com.obdera.school.teacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.base.bean.ActivityListBen;
import com.obdera.school.base.bean.DailyTaskListBen;
import com.obdera.school.dialog.CourseWareDialog;
import com.obdera.school.dialog.LessonActivityDialog;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.teacher.adapter.PrepareLessonsAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewNrepareLessonsActivity extends ZSGXBaseActivity implements PrepareDetailApi.ThemeCallback {

    /**
     * Shared static list; finishAll calls finish on every activity in it.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();

    ImageView kqyxImage, ktjxImage, khrwImage;
    ListView listView1, listView2, listView3;
    public String type;
    EditText classTitleEdit;

    PrepareLessonsAdapter adapter1, adapter2, adapter3;
    public static String cacheKeyXjbk = "NewNrepareLessonsAdapter_xjbk";
    public static String cacheKeyXjbk2 = "NewNrepareLessonsAdapter_xjbk2";
    Lesson lesson;
    PrepareDetailApi submitHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nrepare_lessons);

        // "3" means editing and "2" means creating; any other value gets a placeholder title.
        type = getIntent().getStringExtra("type");
        if ("3".equals(type)) {
            titleBar.setTitle_tv1("编辑备课");
        } else if ("2".equals(type)) {
            titleBar.setTitle_tv1("新建备课");
        } else {
            titleBar.setTitle_tv1("----");
        }

        // The stored lesson supplies the IDs used by submit, which does nothing if it or its
        // prepareID is null.
        String strXjbk = AppPreferences.getInstance().readString("xjbk", "");
        lesson = JSON.parseObject(strXjbk, new TypeReference<Lesson>() {
        });

        kqyxImage = (ImageView) this.findViewById(R.id.iv_kqyx);
        kqyxImage.setOnClickListener(this);
        ktjxImage = (ImageView) this.findViewById(R.id.iv_ktjx);
        ktjxImage.setOnClickListener(this);
        khrwImage = (ImageView) this.findViewById(R.id.iv_khrw);
        khrwImage.setOnClickListener(this);

        classTitleEdit = (EditText) findViewById(R.id.tv_class_title);

        initListViews();

        submitHelper = new PrepareDetailApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the server every time the screen returns to the foreground, not only after
        // onCreate.
        loadLessonData();
    }

    @Override
    public void submit() {
        if (lesson == null || lesson.getPrepareID() == null) {
            return;
        }
        submitHelper.saveTheme(lesson.getPrepareID(), lesson.getLessonID(), classTitleEdit.getText().toString(), this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The courseware dialog is built for every click from the clicked view's tag, but shown
        // only for the pre-class and after-class icons.
        CourseWareDialog coursewareDialog = new CourseWareDialog(this, v.getTag().toString());
        if (R.id.iv_kqyx == v.getId()) {
            // 课前预习
            AppPreferences.getInstance().writeString("xjbk_detailType", "3");
            coursewareDialog.show();
        } else if (R.id.iv_khrw == v.getId()) {
            // 课后任务
            AppPreferences.getInstance().writeString("xjbk_detailType", "5");
            coursewareDialog.show();
        } else if (R.id.iv_ktjx == v.getId()) {
            // The in-class icon opens the activity dialog instead of the courseware dialog.
            LessonActivityDialog dialog = new LessonActivityDialog(this);
            dialog.show();
        }
    }

    /**
     * 初始化三个列表，并按条目调整列表高度
     */
    public void initListViews() {
        listView1 = (ListView) findViewById(R.id.lv_list1);
        // The tag and adapter type numbers match the list's role: 1 pre-class tasks, 2 in-class
        // activities, 3 after-class tasks, the same numbers passed to setData after loading.
        listView1.setTag("1");
        adapter1 = new PrepareLessonsAdapter(this, 1, this);
        listView1.setAdapter(adapter1);

        ResourceOpener.setListViewHeight(listView1);
        adapter1.notifyDataSetChanged();

        listView2 = (ListView) findViewById(R.id.lv_list2);
        listView2.setTag("2");
        adapter2 = new PrepareLessonsAdapter(this, 2, this);
        listView2.setAdapter(adapter2);
        ResourceOpener.setListViewHeight(listView2);
        adapter2.notifyDataSetChanged();

        listView3 = (ListView) findViewById(R.id.lv_list3);
        listView3.setTag("3");
        adapter3 = new PrepareLessonsAdapter(this, 3, this);
        listView3.setAdapter(adapter3);
        ResourceOpener.setListViewHeight(listView3);
        adapter3.notifyDataSetChanged();
    }

    public static void finishAll() {
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }


    @Override
    public void onResult(String error, String result) {
        // A null error means success and the result text is shown; otherwise error must be JSON
        // with a "msg" field, which is shown before leaving the screen.
        if (error == null) {
            ToastUtil.showToast(this, result);
        } else {
            JSONObject json = JSONObject.parseObject(error);
            ToastUtil.showToast(this, json.getString("msg"));
            onBackPressed();
        }
    }

    @SuppressWarnings("unused")
    public void loadLessonData() {
        try {
            String json_str = AppPreferences.getInstance().readString("xjbk", "");
            JSONObject json = JSONObject.parseObject(json_str);
            // No request is sent unless the stored preparation has a prepareID.
            if (json == null || TextUtils.isEmpty(json.getString("prepareID"))) {
                return;
            }
            // The same timestamp is sent as "time" and mixed into pkey, so both must come from
            // this one value.
            String time = DateUtils.formatDate(new Date());
            Map<String, String> param = new HashMap<String, String>();
            param.put("prepareID", json.getString("prepareID"));
            param.put("schoolID", PageExtra.getSchoolId());
            // pkey is the MD5 of prepareID, platform code, app version, time, personal key and
            // token joined in that order.
            param.put("pkey", Md5Utils.getMd5(json.getString("prepareID") + ApiClient.platformSourceCode + ApiClient.appVersion + time + ApiClient.personalKey + ApiClient.getInstance().getToken()));
            param.put("time", time);
            ApiClient.getInstance().requestWithParams(ApiPaths.prepareDetailTea, param, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    try {
                        JSONObject json = JSONObject.parseObject(result);
                        String code = json.getString("code");
                        String message = json.getString("msg");
                        // Only code "1" fills the lists; any other code shows the server message.
                        if ("1".equals(code)) {
                            // classTitle
                            classTitleEdit.setText(json.getString("classTitle"));

                            List<ActivityListBen> activityList = JSON.parseObject(json.getString("activityList"), new TypeReference<List<ActivityListBen>>() {
                            });
                            List<DailyTaskListBen> dailyTaskList = JSON.parseObject(json.getString("dailyTaskList"), new TypeReference<List<DailyTaskListBen>>() {
                            });
                            List<DailyTaskListBen> kqyxList = new ArrayList<DailyTaskListBen>();
                            List<DailyTaskListBen> khrwList = new ArrayList<DailyTaskListBen>();
                            // itemType "1" goes to the pre-class list and "3" to the after-class
                            // list; other types are dropped, e.g. types 1, 3, 2 give one item each
                            // and discard the third.
                            for (int i = 0; dailyTaskList != null && i < dailyTaskList.size(); i++) {
                                if ("1".equals(dailyTaskList.get(i).getItemType())) {
                                    kqyxList.add(dailyTaskList.get(i));
                                } else if ("3".equals(dailyTaskList.get(i).getItemType())) {
                                    khrwList.add(dailyTaskList.get(i));
                                }
                            }

                            // Task lists receive only tasks and list 2 receives only activities;
                            // each height is recomputed after its data changes.
                            adapter1.setData(1, null, kqyxList);
                            ResourceOpener.setListViewHeight(listView1);
                            adapter1.notifyDataSetChanged();

                            adapter2.setData(2, activityList, null);
                            ResourceOpener.setListViewHeight(listView2);
                            adapter2.notifyDataSetChanged();

                            adapter3.setData(3, null, khrwList);
                            ResourceOpener.setListViewHeight(listView3);
                            adapter3.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(NewNrepareLessonsActivity.this, message);
                        }
                    } catch (Exception e) {
                        // Malformed replies are only logged; the lists keep their previous
                        // contents.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
