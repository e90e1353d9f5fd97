package com.obdera.school.faq.parser;

import android.content.Context;

import com.obdera.school.faq.entity.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser extends Parser<List<Category>> {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CategoryParser(Context context) {
		this.context = context;
	}

	/**
	 * 解析习题分类
	 * 
	 * @param result
	 *            解析内容
	 */
	public List<Category> parseCategories(String result) {
		// The result is never null: malformed JSON or no myQueList gives an empty list.
		List<Category> list = new ArrayList<Category>();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("myQueList")) {
				JSONArray categoryArray = obj.optJSONArray("myQueList");
				for (int i = 0; i < categoryArray.length(); i++) {
					JSONObject object = categoryArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped instead of failing the whole
					// parse.
					if (object == null) {
						continue;
					}
					Category category = new Category();
					// Missing numeric fields default to 0 and a missing name to an empty string.
					int categoryID = object.optInt("categoryID");
					int boardID = object.optInt("boardID");
					int listID = object.optInt("listID");
					String categoryName = object.optString("categoryName");
					// 跳过“练习中心”分类
					if (!"练习中心".equals(categoryName)) {
						category.setId(categoryID); // 分类ID
						category.setCourseID(boardID);
						category.setListID(listID);
						category.setName(categoryName);
						list.add(category);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
