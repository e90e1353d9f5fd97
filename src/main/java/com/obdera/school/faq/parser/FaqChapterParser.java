/*
 * Builds a FaqChapterInfo from a JSON response with a "code" field, a "faqInfoList" of category
 * and mode entries, and a top-level "chapterInfoList". Chapters are attached only when some entry
 * has modeView 0. Any exception is printed, and the partly filled object is returned.
 */
package com.obdera.school.faq.parser;

import android.content.Context;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.faq.entity.ChapterInfo;
import com.obdera.school.faq.entity.FaqChapterInfo;
import com.obdera.school.faq.entity.FaqInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqChapterParser extends Parser<FaqChapterInfo> {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FaqChapterParser(Context context) {
		this.context = context;
	}

	/**
	 * 解析文件信息
	 * 
	 * @param result
	 *            解析内容
	 */
	public FaqChapterInfo parseChapterInfo(String result) {
		FaqChapterInfo faqInfo = new FaqChapterInfo();
		List<FaqInfo> faqlist = new ArrayList<FaqInfo>();
		List<ChapterInfo> chapterlist = new ArrayList<ChapterInfo>();
		try {
			JSONObject chapterObj = new JSONObject(result);
			// getString throws when "code" is absent; the catch below then returns an empty
			// FaqChapterInfo with no code set.
			String code = chapterObj.getString("code");
			DebugLog.log("ChapterParser", code);
			// A code of "0" skips everything, so the result has neither lists nor code.
			if (code != null && !"0".equals(code)) {
				JSONArray faqInfoList = chapterObj.optJSONArray("faqInfoList");
				if (faqInfoList != null) {
					for (int i = 0; i < faqInfoList.length(); i++) {
						FaqInfo info = new FaqInfo();
						// A non-object element makes obj null; the following call throws and ends
						// parsing through the catch.
						JSONObject obj = faqInfoList.optJSONObject(i);
						info.setCategoryID(obj.optInt("categoryID"));
						info.setCategoryName(obj.optString("categoryName"));
						info.setModeID(obj.optInt("modeID"));
						info.setModeName(obj.optString("modeName"));
						info.setModeDesc(obj.optString("modeDesc"));
						info.setModeView(obj.optInt("modeView"));
						// The chapters come from the top-level object, not from the entry. The one
						// chapterlist is shared by every entry, so two entries with modeView 0
						// each append the whole array to it.
						if (info.getModeView() == 0) {
							JSONArray chapterInfoList = chapterObj
									.optJSONArray("chapterInfoList");
							for (int j = 0; chapterInfoList != null && j < chapterInfoList.length(); j++) {
								ChapterInfo chapter = new ChapterInfo();
								JSONObject object = chapterInfoList
										.optJSONObject(j);
								chapter.setChapterListID(object
										.optInt("chapterListID"));
								chapter.setChapterID(object
										.optString("chapterID"));
								chapter.setChapterName(object
										.optString("chapterName"));
								chapterlist.add(chapter);
							}
							// The chapter list is set only when an entry has modeView 0; otherwise
							// it keeps whatever FaqChapterInfo starts with.
							faqInfo.setChapterInfolist(chapterlist);
						}
						faqlist.add(info);
					}
					// The FAQ list is set only when "faqInfoList" is an array.
					faqInfo.setFaqInfoList(faqlist);
				}
				// The code is recorded for every non-"0" response, even when "faqInfoList" is
				// missing.
				faqInfo.setCode(code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return faqInfo;
	}
}
