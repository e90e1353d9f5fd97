/*
 * Turns a JSON response holding a "boardList" array into Course objects and stores each one
 * through QuestionDao as it is read. Each course is stamped with the uid from PageExtra before it
 * is saved. Entries that are not JSON objects are skipped. Parse errors are printed, and whatever
 * was collected so far is returned.
 */
package com.obdera.school.faq.parser;

import android.content.Context;

import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseParser extends Parser<List<Course>> {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CourseParser(Context context) {
		this.context = context;
	}

	/**
	 * 解析文件信息
	 * 
	 * @param result
	 *            解析内容
	 */
	public List<Course> parseCourses(String result) {
		List<Course> list = new ArrayList<Course>();
		try {
			JSONObject obj = new JSONObject(result);
			// Without "boardList", or when it is not an array, the result is an empty list rather
			// than null.
			if (obj.has("boardList")) {// 版块列表
				JSONArray courseArray = obj.optJSONArray("boardList");
				if (courseArray != null) {
					for (int i = 0; i < courseArray.length(); i++) {
						JSONObject object = courseArray.optJSONObject(i);
						if (object != null) {
							Course course = new Course();
							// optInt falls back to 0 and optString to an empty string, so missing
							// keys never throw here.
							course.setId(object.optInt("boardID"));
							course.setName(object.optString("boardName"));
							course.setCourseID(object.optString("courseID"));
							course.setCwareID(object.optString("cwareID"));
							course.setCwID(object.optString("cwID"));
							list.add(course);
							// The course is already in the list, but this is the same object, so
							// the list entry also carries the uid; the uid is set before the save
							// on the next line.
							course.setUid(PageExtra.getUid());
							// 保存版块
							QuestionDao.saveCourse(course);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed document, such as input that is not a JSON object, ends up here, and the
			// list is returned as it stands.
			e.printStackTrace();
		}
		return list;
	}
}
