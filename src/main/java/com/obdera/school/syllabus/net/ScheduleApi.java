/*
 * Requests term data and course/class data from the course API, with each request signed by a
 * digest. Each method hashes a fixed sequence of values that ends with the stored private key and
 * the current time into "pkey", and sends it with the same time and other parameters as a GET URL.
 * RequestHelper sends the URL with a 10-second timeout and no retries. On success, a new thread
 * parses the JSON, writes to SyllabusDao or CacheUtil and posts an event under the caller's tag
 * through EventPoster. On failure, the user sees only a Toast.
 */
package com.obdera.school.syllabus.net;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClassInfoEvent;
import com.obdera.school.syllabus.entity.LessonTime;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.util.AppLog;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.simplelib.util.CacheUtil;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 获取课表接口
 */
public class ScheduleApi {

    /**
     * The digest covers schoolId, classId, the literal 1, the version, the configured platform
     * source, the private key and the time, in that order. The "time" parameter must be the same
     * string that went into the digest, which is why it is formatted only once.
     */
    public static void loadTermInfo(final String userId, final String schoolId, final String classId, final String tag) {
        final String platFormSource = BaseConfig.getInstance().getConfig()
                .getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String verCode = AppInfo.getVersion(ModelApplication.application);
        String time = DateUtil.format(new Date());
        String longTime = AppPreferences.getInstance().getLongTime();

        StringBuffer sb = new StringBuffer();
        sb.append(schoolId).append(classId).append(1).append(verCode).append(platFormSource).append(privateKey)
                .append(time);
        String pkey = DigestUtil.digest(sb.toString());

        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", verCode);
        params.put("schoolID", schoolId);
        params.put("classID", classId);
        params.put("ltime", longTime);
        // A fresh random long gives each built URL a different query string, even when every other
        // parameter is the same.
        params.put("random", String.valueOf(new Random().nextLong()));
        final String url = NetUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/classSchedule/getTermInfo.shtm",
                params);
        AppLog.logDebug(">] " + "课表列表");
        RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                // Parsing and the database writes run on a separate thread rather than on the
                // thread that delivered the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            // Only code 1 is handled. For any other code, and for any exception
                            // caught below, no TimeInfoEvent is posted to the tag.
                            if (code == 1) {
                                // 更新当前缓存
                                CacheUtil.remove("MainActivity" + userId + "WeeksAndTimes");
                                TimeInfoEvent infoEvent = new TimeInfoEvent();
                                infoEvent.setTermStartTime(object.optString("schoolTermStartTime"));
                                infoEvent.setTermEndTime(object.optString("schoolTermEndTime"));
                                int count = object.optInt("weekCount");
                                // Weeks are chained from the week start of the term start time. If
                                // the term start is missing, every week gets an empty start.
                                String weekStartTime = TextUtils.isEmpty(infoEvent.getTermStartTime()) ? ""
                                        : CourseColors.getWeekStart(infoEvent.getTermStartTime());
                                // The old weeks are deleted before inserting, so reloading
                                // replaces this user's weeks instead of adding duplicates.
                                SyllabusDao.deleteWeeks(userId);// 删除之前该用户所拥有的周数
                                // A missing "weekCount" gives 0 and no weeks. With a count of 3,
                                // the weeks are named 第1学周 to 第3学周 and stored with indexes 0 to 2.
                                // Each week starts where getNextWeekStart moved the previous
                                // start.
                                for (int i = 0; i < count; i++) {
                                    WeekInfo weekInfo = new WeekInfo();
                                    weekInfo.setName("第" + (i + 1) + "学周");
                                    weekInfo.setStartTime(weekStartTime);
                                    String weekEndTime = CourseColors.getWeekEnd(weekStartTime);
                                    weekInfo.setEndTime(weekEndTime);
                                    SyllabusDao.insertWeek(userId, weekInfo, i);// weekinfo入库
                                    infoEvent.getWeeks().add(weekInfo);
                                    weekStartTime = CourseColors.getNextWeekStart(weekStartTime);
                                }

                                JSONArray colorArray = object.optJSONArray("schoolCourseList");
                                // The null check sits in the loop condition, so a missing course
                                // list skips colour saving. The course at position i gets the
                                // colour pair at position i of the CourseColors arrays.
                                for (int i = 0; colorArray != null && colorArray.length() > 0
                                        && i < colorArray.length(); i++) {
                                    JSONObject course = colorArray.getJSONObject(i);
                                    SyllabusDao.saveWeekColor(userId, course.optString("schoolCourseID", ""),
                                            CourseColors.primaryColors[i],
                                            CourseColors.secondaryColors[i]);
                                }
                                JSONArray lessonList = object.optJSONArray("lessonTimeList");
                                // 更新缓存
                                SyllabusDao.deleteLessons(userId);
                                for (int i = 0; lessonList != null && lessonList.length() > 0
                                        && i < lessonList.length(); i++) {
                                    JSONObject lesson = lessonList.getJSONObject(i);
                                    LessonTime lessonTime = new LessonTime();
                                    lessonTime.setStartTime(lesson.optString("startTime", ""));
                                    lessonTime.setLessonId(lesson.optString("lessonID", ""));
                                    lessonTime.setEndTime(lesson.optString("endTime", ""));
                                    // Without a default, optString still returns an empty string
                                    // when "lessonNo" is absent.
                                    lessonTime.setLessonNo(lesson.optString("lessonNo"));
                                    SyllabusDao.insertLesson(userId, lessonTime);
                                    infoEvent.getLessons().add(lessonTime);
                                }
                                EventPoster.post(infoEvent, tag);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ModelApplication.application, "获取课表数据失败", Toast.LENGTH_SHORT).show();
            }
        };

        // In Volley's DefaultRetryPolicy, this means a 10000 ms initial timeout, 0 retries and a
        // backoff multiplier of 1.
        RequestHelper.request(url, callback, new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * This digest uses userId, "1", the version, the platform source, the private key and the
     * time. Unlike loadTermInfo, it covers no school or class ID.
     */
    public static void loadCourseAndClass(final String userId, final String schoolCode, final String classCode,
            boolean selectAll, final String tag) {
        String platFormSource = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String verCode = AppInfo.getVersion(ModelApplication.application);
        String time = DateUtil.format(new Date());
        String longTime = AppPreferences.getInstance().getLongTime();

        StringBuffer sb = new StringBuffer();
        sb.append(userId).append("1").append(verCode).append(platFormSource).append(privateKey).append(time);
        String pkey = DigestUtil.digest(sb.toString());
        Map<String, String> params = new HashMap<String, String>();
        params.put("ltime", longTime);
        params.put("pkey", pkey);
        params.put("platformSource", "1");
        params.put("schoolID", schoolCode);
        params.put("time", time);
        params.put("userID", userId);
        params.put("version", verCode);
        // When selectAll is true, classID is sent as an empty string instead of classCode.
        if (selectAll) {
            params.put("classID", "");
        } else {
            params.put("classID", classCode);
        }
        final String url = NetUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/classSchedule/getCourseAndClass.shtm",
                params);

        RequestHelper.HttpCallback callback = new RequestHelper.HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object;
                        // The event is created before parsing so it can be posted even when the
                        // response is not valid JSON. In that case its code and data are never
                        // set.
                        ClassInfoEvent event = new ClassInfoEvent();
                        try {
                            object = new JSONObject(response);
                            int code = object.optInt("code");
                            if (code == 1) {
                                // The raw response text is cached under the bare userId as the
                                // key, and only for code 1.
                                CacheUtil.put(userId, response);
                                event.setData(ScheduleParser.parse(object));
                            }
                            // The code is set for every parsed response, so subscribers can tell a
                            // server-side failure from success. They also get "msg" when the
                            // server sends one.
                            event.setCode(code);
                            if (object.has("msg")) {
                                event.setMsg(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike loadTermInfo, an event is posted on every successful HTTP
                        // response, whatever the code or parse outcome.
                        EventPoster.post(event, tag);
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ModelApplication.application, "获取课表科目与班级数据失败", Toast.LENGTH_SHORT).show();
            }
        };

        RequestHelper.request(url, callback, new DefaultRetryPolicy(10000, 0, 1f));
    }

}
