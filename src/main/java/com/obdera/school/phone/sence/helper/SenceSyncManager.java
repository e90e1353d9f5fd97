/*
 * Keeps local lesson and after-class reminder data in step with the course server. refresh checks
 * the reminder timestamp, then requests the syllabus. requestRemindList and requestSyllabus each
 * build a query signed with an MD5 pkey and send it on the shared Volley queue. On code 1 they
 * replace SenceDao rows and save the success time under remind or syllabus in the private Sence
 * preferences. The callbacks run later and use the context stored here.
 */
package com.obdera.school.phone.sence.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.SenceRecord;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.frame.util.NetworkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenceSyncManager {

	private final String TAG="sence";

	/**
	 * Opened on the Sence file; checkRemindTime reads the remind time from it.
	 */
	private SharedPreferences prefs;

	private Context context;
	private SharedPreferences.Editor editor;
	/**
	 * Reset to SenceDao.getStartTimes on each successful syllabus reply; only whether it is
	 * non-empty is used.
	 */
	private List<String> cachedIds;

	public SenceSyncManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("Sence", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Fetches reminders for a student; on code 1 they replace the stored entries handled with 5.
	 * Errors are ignored, so remind is not updated and the next checkRemindTime asks again.
	 */
	public void requestRemindList(String studentId) {
		String baseUrl = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("VISIT_CLASS_SCORE_REMID");
		Map<String, String> map = new HashMap<String, String>();
		String key = BaseConfig.getInstance().getConfig()
				.getProperty("PERSONAL_KEY3");
		String time = DateUtils.formatDateTime(new Date());
		String version = AppInfo.getVersionName(context);
		String uid = AppPreferences.getInstance().getPrivateKey();
		String classRID=PageExtra.getClassId();
		String ltime = AppPreferences.getInstance().getLongTime();
		// pkey is the MD5 of studentId, time, PERSONAL_KEY3 and the stored private key in that
		// order, and the same time string is also sent as its own parameter.
		map.put("pkey", Md5Utils.md5(studentId + time + key
				+ uid));
		map.put("time", time);
		map.put("userID", studentId);
		map.put("platformSource", "1");
		map.put("version", version);
		map.put("ltime", ltime);
		map.put("classID", classRID);
		String url = StringUtil.buildUrl(baseUrl, map);
		Log.v(TAG, url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.optInt("code", 0);
							if (code == 1) {
								// Old entries are deleted before parsing, so a code-1 reply with
								// an empty or missing list leaves none stored.
								SenceDao.deleteRecords(context, 5);
								JSONArray list = json.optJSONArray("list");
								for (int i = 0; list != null && i < list.length(); i++) {
									try {
										JSONObject recordJson = list
												.getJSONObject(i);
										SenceRecord senceRecord = new SenceRecord();
										// flag and style default to "1"; a non-numeric value
										// throws inside the per-item try, which skips only that
										// item.
										int flag = Integer.valueOf(recordJson.optString("flag","1"));
										int style = Integer.valueOf(recordJson.optString("style", "1"));
										// For styles other than 3 the content is parsed as JSON; a
										// parse failure skips the item, and content tagged A in
										// any case is not stored.
										if (style != 3&& recordJson.has("content")) {
											JSONObject contentJson=new JSONObject(recordJson.optString("content"));
											if(contentJson.has("tag")&&contentJson.optString("tag").equalsIgnoreCase("A")){
												// tag 为 A 的内容不存入离线缓存
												continue;
											}
										}
										senceRecord.setStyle(style);
										senceRecord.setFlag(flag);
										senceRecord.setContent(recordJson
												.optString("content", ""));
										SenceDao.insertRecord(context,
												senceRecord, 5);

									} catch (Exception e) {
									}

								}
								prefs = context.getSharedPreferences("Sence",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								// Saved after any code-1 reply, even when every item was skipped.
								editor.putLong("remind",
										System.currentTimeMillis());
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		BaseApplication.getRequestQueue().add(request);
	}
	/**
	 * Runs only when the network is available. It requests prepare data for the current user and
	 * school, sends the class id only for students, and saves the raw response under the uid. The
	 * loading dialog is dismissed on both success and failure.
	 */
	public void requestPrepareData(){
		if (NetworkUtil.isNetworkAvailable(ModelApplication.appContext)) {
			PrepareRequest request=new PrepareRequest();
			String url=request.buildPrepareUrl(PageExtra.getUid(), PageExtra.getSchoolId(),PageExtra.isTeacher()?null:PageExtra.getClassId());
			RequestHelper.request(url, new RequestHelper.HttpCallback() {
				@Override
				public void onSuccess(String response) {
					try {
						LoadingDialog.dismiss(context);
						AppPreferences.getInstance().savePrepareData(PageExtra.getUid(), response);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {
					LoadingDialog.dismiss(context);
				}
			},10000);

		}
	}

	/**
	 * The parameter shadows the TAG field; only "onClick" posts the raw response through
	 * EventPoster, and refresh passes "start". The loading dialog is dismissed after any reply or
	 * error.
	 */
	public void requestSyllabus(final String TAG) {
		String baseUrl = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("SYLLABUS_TIME_SUBJECT");
		Map<String, String> map = new HashMap<String, String>();
		String key = BaseConfig.getInstance().getConfig()
				.getProperty("PERSONAL_KEY3");
		String time = DateUtils.formatDateTime(new Date());
		String version = AppInfo.getVersionName(context);
		String uid = AppPreferences.getInstance().getPrivateKey();
		String schoolID = PageExtra.getSchoolId();
		String classRID = PageExtra.getClassId();
		String ltime = AppPreferences.getInstance().getLongTime();
		String date = DateUtils.formatDate(new Date());
		// 区分学生和老师
		String flag = "";
		String userID = PageExtra.getUid();
		// pkey hashes school id, user id, the literal "1", version, PERSONAL_KEY3, private key and
		// time in that order; a teacher still hashes "1" while flag sends 2.
		map.put("pkey", Md5Utils.md5(schoolID + userID + "1" + version
				+ key + uid + time));

		map.put("time", time);

		map.put("platformSource", "1");
		map.put("version", version);
		map.put("schoolID", schoolID);
		map.put("classID", classRID);
		if (PageExtra.isTeacher()) {
			flag = "2";
		} else {
			flag = "1";
		}
		map.put("flag", flag);
		map.put("ltime", ltime);
		map.put("startDate", date);
		map.put("userID", userID);
		final String url = StringUtil.buildUrl(baseUrl, map);
		Log.v(this.TAG, url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.optInt("code", 0);
							if (code == 1) {
								JSONArray array = json
										.optJSONArray("classScheduleInfoList");
								// Stored lessons (entries handled with 0) are cleared only on a
								// code-1 reply with some cached, so a failed request keeps the old
								// schedule.
								cachedIds = SenceDao.getStartTimes(context);
								if (cachedIds != null && cachedIds.size() > 0)
									// 清除本地原有课程
									SenceDao.deleteRecords(context, 0);
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										// A malformed item throws JSONException, which ends the
										// loop; lessons inserted before it stay, and the timestamp
										// and event are skipped.
										JSONObject jsonObejct = array
												.getJSONObject(i);
										SyllabusInfo entity = new SyllabusInfo();
										String startTimeStr = jsonObejct
												.optString("startTime", "");
										String endTimeStr = jsonObejct
												.optString("endTime", "");
										entity.setCourse(jsonObejct.optString(
												"schoolCourseName", "")); // 课程名字
										entity.setLessonDate(jsonObejct
												.optString("lessonDate", "")); // 日期
										// Combines lessonDate, a space and the padded time, so a
										// startTime of 8:0 becomes the date followed by 08:00.
										entity.setStartTime(jsonObejct.optString("lessonDate", "")+" "+formatTime(startTimeStr));
										entity.setEndTime(jsonObejct.optString(
												"lessonDate", "")+" "+formatTime(endTimeStr));
										entity.setSyllabusId(jsonObejct.optString("syllabusID", ""));
										entity.setRoomId(jsonObejct.optString(
												"roomID", "")); // 教室id
										entity.setRoomName(jsonObejct.optString(
												"roomName", "")); // 教室名字
										entity.setTeacher(jsonObejct.optString(
												"teachName", ""));
										if (jsonObejct.has("courseID")) {
											entity.setCourseId(jsonObejct
													.optString("courseID"));
										}
										// The prepare id, empty when absent, is saved under the
										// syllabus id before the lesson row is inserted.
										String prepareId=jsonObejct.optString("prepareID","");
										AppPreferences.getInstance().savePrepareId(entity.getSyllabusId(), prepareId);

										SenceDao.insertRecord(context,
												entity, 0);
									}

									// Reached only when the list exists, so a code-1 reply without
									// classScheduleInfoList clears stored lessons but records no
									// time.
									updateTime();
									if(TAG.equals("onClick")){
										EventPoster.post(response,TAG);
									}

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LoadingDialog.dismiss(context);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialog.dismiss(context);
					}
				});
		BaseApplication.getRequestQueue().add(request);
	}

	private void updateTime() {
		SharedPreferences prefs = context.getSharedPreferences("Sence",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("syllabus", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Reminders are refetched only after 24 hours since their last success; the syllabus is
	 * requested on every call.
	 */
	public void refresh() {
		checkRemindTime();
		loadSyllabusOnStart();
	}
	/**
	 * Pads each side of an H:M string to two digits, so "8:5" becomes "08:05" and "10:30" stays.
	 * Input StringUtil treats as empty, strings with no colon and those that do not split into
	 * exactly two parts come back unchanged.
	 */
	public static String formatTime(String time){

		try{
			if(!StringUtil.isNotEmpty(time)){
				return time;
			}

			if(time.contains(":")){
				String[] temp=time.split(":");
				if(temp!=null&&temp.length==2){
					if(temp[0].length()<2){
						temp[0]="0"+temp[0];
					}
					if(temp[1].length()<2){
						temp[1]="0"+temp[1];
					}
					time=temp[0]+":"+temp[1];
				}
			}
		}catch(Exception e){

		}
		return time;
	}

	private void loadSyllabusOnStart() {
		requestSyllabus("start");

	}

	private void checkRemindTime() {
		// Hours are truncated, so 23 h 59 min gives 23 and no request while 24 h requests; a
		// missing remind entry reads as 0, so the first run requests.
		long lastRemindTime = prefs.getLong("remind", 0);
		long lastFileUploadTime = System.currentTimeMillis() - lastRemindTime;
		long lastFileUploadTimeHour = lastFileUploadTime / (3600 * 1000);
		if (lastFileUploadTimeHour >= 24) {
			String uid = PageExtra.getUid();
			requestRemindList(uid);
			Log.i(TAG, "课后提醒更新时间;每24小时请求一次：" + "remindDiffTime=" + lastFileUploadTimeHour
					+ "小时");
		}
	}


}
