/*
 * Turns server JSON into entity lists: lessons for the preparation timetable, exam chapters with
 * their knowledge points, and question types. Each method catches JSONException and returns the
 * list built up to that point, so bad input gives a partial or empty list rather than an error.
 * Chapter, point and type lists each begin with a 全部 entry with an empty id when their source
 * array has items.
 */
package com.obdera.school.prepare.util;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.exam.teacher.entity.Chapter;
import com.obdera.school.exam.teacher.entity.PointData;
import com.obdera.school.exam.teacher.entity.SelectItem;
import com.obdera.school.prepare.entity.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * 备课课表解析
	 */
	public static List<Lesson> parseLessons(JSONObject json) {
		List<Lesson> lessons = new ArrayList<Lesson>();
		try {
			// optJSONArray returns null for a missing or non-array LessonList, giving an empty
			// list. Absent fields become empty strings through optString.
			JSONArray jsonArray = json.optJSONArray("LessonList");
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					Lesson lesson = new Lesson();
					JSONObject js = jsonArray.getJSONObject(i);
					lesson.setLessonID(js.optString("LessonID"));
					lesson.setLessonIndex(js.optString("LessonIndex"));
					lesson.setLessonNum(js.optString("LessonNum"));
					lesson.setLessonTitle(js.optString("LessonTitle"));
					// The class name is taken from the roomName field.
					lesson.setClassName(js.optString("roomName"));
					lesson.setIsNowWeek(js.optString("isNowWeek"));
					lesson.setIsPrepare(js.optString("isPrepare"));
					lesson.setStepsNum(js.optString("stepsNum"));
					lesson.setWeek(js.optString("week"));
					lesson.setDate(js.optString("date"));
					lesson.setIsOver(js.optString("isOver"));
					lesson.setPrepareID(js.optString("prepareID"));
					lesson.setStartTime(js.optString("startTime"));
					lessons.add(lesson);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lessons;
	}

	/**
	 * 解析试卷章节
	 */
	public static List<Chapter> parseChapters(JSONObject json) {
		List<Chapter> chapterList = new ArrayList<Chapter>();
		JSONArray jsonArray = null;
		try {
			// Unlike parseLessons, a missing chapterData throws and is caught, so the result is
			// empty.
			jsonArray = json.getJSONArray("chapterData");
			if (jsonArray != null && jsonArray.length() > 0) {
				Chapter chapter = new Chapter();
				chapter.setChapterName("全部");
				chapter.setChapterID("");
				chapterList.add(chapter);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject chapterJson = jsonArray.getJSONObject(i);
					Chapter chapterInfo = new Chapter();
					chapterInfo.setChapterID(chapterJson.optString("chapterID"));
					chapterInfo.setChapterName(chapterJson
							.optString("chapterName"));
					// A chapter is kept only if pointData reads as non-empty text; chapters
					// without it are skipped, so the list can hold just the 全部 entry. An empty
					// array reads as the text [], so such a chapter is kept with an empty point
					// list.
					if (StringUtil.isNotEmpty(chapterJson.optString("pointData"))) {
						// If pointData is a string rather than an array, this throws and ends the
						// whole parse, keeping only the chapters added so far.
						JSONArray pointArray = chapterJson
								.getJSONArray("pointData");
						List<PointData> kenList = new ArrayList<PointData>();
						if (pointArray != null && pointArray.length() > 0) {
							PointData ken = new PointData();
							ken.setPointName("全部");
							ken.setPointID("");
							kenList.add(ken);
							for (int j = 0; j < pointArray.length(); j++) {
								JSONObject pointJson = pointArray
										.getJSONObject(j);
								PointData pointData = new PointData();
								pointData.setPointID(pointJson
										.optString("pointID"));
								pointData.setPointName(pointJson
										.optString("pointName"));
								// Missing counts read as 0 through optInt.
								pointData.setArrangedCount(pointJson
										.optInt("arrangedCount"));
								pointData.setNoArrangedCount(pointJson
										.optInt("noArrangedCount"));
								pointData.setQuesTotal(pointJson
										.optString("quesTotal"));
								kenList.add(pointData);
							}
						}
						chapterInfo.setPointDatas(kenList);
						chapterList.add(chapterInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chapterList;
	}

	/**
	 * 解析试卷题型
	 */
	public static List<SelectItem> parseQuestionTypes(JSONObject json) {
		List<SelectItem> questionTypes = new ArrayList<SelectItem>();
		JSONArray jsonArray = null;
		try {
			// A missing quesTypeData throws and yields an empty list.
			jsonArray = json.getJSONArray("quesTypeData");
			if (jsonArray != null && jsonArray.length() > 0) {
				SelectItem itemInfo = new SelectItem();
				itemInfo.setId("");
				itemInfo.setName("全部");
				questionTypes.add(itemInfo);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject chapterJson = jsonArray.getJSONObject(i);
					SelectItem typeInfo = new SelectItem();
					typeInfo.setId(chapterJson.optString("quesTypeID"));
					typeInfo.setName(chapterJson.optString("quesTypeName"));
					questionTypes.add(typeInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return questionTypes;
	}

}
