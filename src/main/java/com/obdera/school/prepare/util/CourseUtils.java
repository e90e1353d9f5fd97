/*
 * Static helpers for the lesson-preparation screens. They turn chapter, knowledge-point,
 * activity-type and course ids into display names or entities, debounce clicks, render text that
 * may embed images, and do arithmetic on "yyyy-MM-dd HH:mm" time strings. The lookups scan
 * in-memory lists, or the course JSON cached in AppPreferences for the current uid, and fall back
 * to placeholder labels or empty entities instead of null. The time helpers parse with a fresh
 * SimpleDateFormat on each call and return an empty string or zero when parsing fails. isFastClick
 * keeps its only state in the static lastClickTime, which every caller shares.
 */
package com.obdera.school.prepare.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.entity.gson.GsonSimpleCourse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通用工具
 */
public class CourseUtils {
	/**
	 * Time of the most recent isFastClick call in milliseconds; it is static, so one value is
	 * shared by all screens.
	 */
	public static long lastClickTime; // 上一次按下的时间

	/** 查询章节名称 */
	public static String findChapterName(List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList, String chapterId) {
		// Linear scan by chapter id; an empty list or no matching id yields the placeholder label
		// for an optional chapter, which the caller can show directly.
		if (ListUtil.isNotEmpty(chapterList)) {
			for (GsonResouceType.CourseListEntity.ChapterListEntity chapter : chapterList) {
				if (chapterId.equals(chapter.getChapterID())) {
					return chapter.getChapterName();
				}
			}
		}
		return "章节(选填)";
	}

	/** 查询知识点名称 */
	public static String findPointName(List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList, String pointId) {
		// Same scan as findChapterName but over knowledge points; no match returns the placeholder
		// label for an optional knowledge point.
		if (ListUtil.isNotEmpty(pointList)) {
			for (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity point : pointList) {
				if (pointId.equals(point.getPointID())) {
					return point.getPointName();
				}
			}
		}
		return "知识点(选填)";
	}

	/** 查询活动分类名称 */
	public static String findActivityTypeName(List<GsonResouceType.TypeListEntity> typeList, String typeId) {
		if (ListUtil.isNotEmpty(typeList)) {
			for (GsonResouceType.TypeListEntity type : typeList) {
				// The null check lets a missing typeId fall through to the placeholder label
				// instead of failing.
				if (typeId != null && typeId.equals(type.getTypeIdID())) {
					return type.getTypeName();
				}
			}
		}
		return "活动类别（选填）";
	}

	/** 判断是否快速点击 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A call within 600 ms of the previous one counts as fast. The timestamp is updated on
		// both paths, so steady tapping keeps being rejected: calls at 0, 500 and 1200 ms return
		// false (when earlier calls were long ago), then true, then false, since 1200 - 500 = 700.
		if (time - lastClickTime < 600) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/** 根据课程id查找课程 */
	public static GsonSimpleCourse.CourseListEntity findCourseById(String courseid) {
		// Never returns null: an empty id, no cached course data or no matching course each give a
		// new empty CourseListEntity.
		if (TextUtils.isEmpty(courseid)) {
			return new GsonSimpleCourse.CourseListEntity();
		}
		GsonSimpleCourse.CourseListEntity courseListEntity = null;
		GsonParser gsonParser = new GsonParser();
		String uid = PageExtra.getUid();
		// Courses come from the JSON cached in preferences under the current user's uid, and this
		// JSON is parsed again on every call.
		String courseData = AppPreferences.getInstance().getCourseData(uid);
		if (StringUtil.isNotEmpty(courseData)) {
			GsonSimpleCourse courselist = gsonParser.parse(courseData, GsonSimpleCourse.class);
			List<GsonSimpleCourse.CourseListEntity> courses = courselist.getCourseList();
			for (GsonSimpleCourse.CourseListEntity course : courses) {
				if (courseid.equals(course.getCourseID())) {
					courseListEntity = course;
					break;
				}
			}
		}
		if (courseListEntity == null) {
			return new GsonSimpleCourse.CourseListEntity();
		} else {
			return courseListEntity;
		}

	}
	
	/**
	 * 显示带图片的内容或纯文字
	 *
	 * @param context
	 * @param content 包含图片路径的内容
	 * @param textView 文字内容显示控件
	 * @param multiImageView 图片显示控件
	 */
	public static void showImageContent(final Context context, String content, TextView textView, MultiImageView multiImageView){
		// With images, the text view gets the content minus its image markup and the grid shows
		// the parsed image paths; without images, the raw content is shown and the grid is hidden.
		if (ContentParser.hasImage(content)) {
			textView.setText(ContentParser.stripImages(content));
			final ArrayList<String> imageList = ContentParser.parseImages(content);
			multiImageView.setList(imageList);
			multiImageView.setVisibility(View.VISIBLE);
			multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					String imagePath = imageList.get(position);
					// Tapping an image opens the full-screen viewer with the whole image list and
					// the tapped position.
					Intent intent = new Intent(context, TouchNewActivity.class);
					intent.putStringArrayListExtra("pathList", imageList);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		} else {
			textView.setText(content);
			multiImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 指定一个格式为yyyy-MM-dd HH:mm的时间字符串，再加上一定的秒数，得到另一时间字符串
	 * 
	 * @param time
	 * @param second
	 * @return
	 */
	public static String addSecondsToTime(String time, long second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String newtime = "";
		try {
			// Keeps the first ten digits of the millisecond value, which for a 13-digit timestamp
			// are the whole seconds, then multiplies back by 1000 before adding the offset. The
			// format has no seconds field, so adding 90 seconds to 10:00 gives 10:01.
			String dates = String.valueOf(format.parse(time).getTime());
			dates = dates.substring(0, 10);
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			newtime = format
					.format(Long.valueOf(dates) * 1000 + 1000 * second);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;

	}
	
	/**
	 * 在指定的时间里再减去一定的秒数
	 * 
	 * @param time
	 * @param second
	 * @return
	 */
	public static String subtractSecondsFromTime(String time, long second) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String newtime = "";
		try {
			// Uses the same seconds truncation as addSecondsToTime, then subtracts: taking 120
			// seconds from 10:00 gives 09:58. A parse failure returns an empty string.
			String dates = String.valueOf(format.parse(time).getTime());
			dates = dates.substring(0, 10);
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			newtime = format
					.format(Long.valueOf(dates) * 1000 - 1000 * second);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;

	}
	
	/**
	 * 在一个时间的基础上添加一定的分钟数，得到新的一个时间
	 * 
	 * @param date
	 * @param minute
	 * @return
	 */
	public static String addMinutesToTime(String date, int minute) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date parsed = null;
		try {
			parsed = format.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparsable date leaves parsed null, and the method returns an empty string.
		if(parsed == null) {
			return "";
		}
		System.out.println("front:" + format.format(parsed));
		// Calendar carries minutes into hours and days, so 23:50 plus 20 minutes becomes 00:10 of
		// the next day; negative minutes move backwards.
		Calendar cal = Calendar.getInstance();
		cal.setTime(parsed);
		cal.add(Calendar.MINUTE, minute);
		Date shifted = cal.getTime();
		System.out.println("after:" + format.format(shifted));
		return	format.format(shifted);
	}
	
	/**
	 * 由两个日期字符串，得到他们之间的分钟差
	 * 
	 * @param featime
	 * @param backtime
	 * @return
	 */
	public static long minutesBetween(String featime, String backtime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff = 0;
		try {
			Date d1 = df.parse(featime);
			Date d2 = df.parse(backtime);
			// Absolute difference in whole minutes regardless of argument order, truncated by
			// integer division: 10:00 and 11:30 give 90 either way. A parse failure leaves 0.
			diff = d1.getTime() > d2.getTime() ? (d1.getTime() - d2.getTime())
					/ (60 * 1000) : (d2.getTime() - d1.getTime()) / (60 * 1000);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}

}
