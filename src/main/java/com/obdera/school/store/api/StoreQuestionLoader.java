/*
 * Sends requests about collected questions through the application-wide Volley queue, and turns a
 * loaded question list into per-chapter positions. loadQuestions builds a signed list URL with
 * StoreUrlBuilder and passes it to CollectSyncRequest together with the caller's Handler.
 * removeQuestion asks the server to delete one question, and changes local storage only after the
 * server confirms. groupByChapter is pure local work on a list the caller supplies.
 */
package com.obdera.school.store.api;

import android.content.Context;
import android.os.Handler;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.store.database.StoreDao;
import com.obdera.school.store.net.CollectSyncRequest;
import com.obdera.school.store.net.StoreCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreQuestionLoader {

	private Context context;
	private Handler handler;
	private StoreUrlBuilder urlBuilder;

	public StoreQuestionLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.urlBuilder = new StoreUrlBuilder(context);
	}

	public void loadQuestions(String courseID, String startRow) {
		//同步收藏
		String url = urlBuilder.buildQuestionListUrl(courseID, startRow);
		CollectSyncRequest storeRequest = new CollectSyncRequest(handler, context, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure is reported only as message 936 on the caller's Handler. The
				// success path is left entirely to CollectSyncRequest.
				handler.sendEmptyMessage(936);
			}
		});
		// All calls share one request queue.
		BaseApplication.getRequestQueue().add(storeRequest);
	}

	/*
	 * 移除报错
	 */
	public void removeQuestion(final String questionID, final String courseID, final int position,
			final StoreCallback<Integer> callback) {
		String url = urlBuilder.buildRemoveQuestionUrl(questionID, courseID);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String code = json.optString("code");
					// Only the string "1" counts as success. If the field is missing, optString
					// yields an empty string, so that reply takes the error branch.
					if ("1".equals(code)) {
						// The local row is deleted only after the server has accepted the removal,
						// so the local copy never drops a question the server still holds.
						StoreDao.deleteQuestion(courseID,questionID);
						// The position is handed back unchanged so the caller knows which list row
						// to remove.
						callback.onSuccess(position);
					} else {
						callback.onError();
					}

				} catch (JSONException e) {
					// A body that is not valid JSON is treated the same as a refusal.
					e.printStackTrace();
					callback.onError();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.error("removeStoreQuestion", "net error");
				callback.onError();
			}
		});
		BaseApplication.getRequestQueue().add(request);
	}

	/**
	 * Sorts the caller's list in place, then walks it once. Each question gets a 1-based chapter
	 * number (partIndex) and a 1-based index within that chapter, keyed by question ID. For
	 * example, chapter IDs A, A, B give (1,1), (1,2), (2,1). An empty list gives an empty map, and
	 * a duplicate question ID keeps the last position.
	 */
	public HashMap<String, QuestionPosition> groupByChapter(List<HomeworkQuestion> questions) {
		Collections.sort(questions);
		int curPos = 0;
		int chapterIndex = 0;
		int chapterPos = 0;
		String curChapterID = null;
		String curQuestionID;
		HashMap<String, QuestionPosition> pos = new HashMap<String, QuestionPosition>();
		while (curPos < questions.size()) {
			chapterPos = chapterPos + 1;
			String chapterID = questions.get(curPos).getChapterID();
			curQuestionID = questions.get(curPos).getQuestionId();
			// Chapters are counted as runs of equal IDs in the sorted order. A chapter ID that
			// reappears after another ID therefore starts a new partIndex. A null chapter ID
			// leaves curChapterID null, so every such question opens its own chapter.
			if (curChapterID == null || !curChapterID.equals(chapterID)) {
				// 进入新的章节
				chapterIndex = chapterIndex + 1;
				chapterPos = 1;
			} else {
				chapterID = curChapterID;
			}
			QuestionPosition p = new QuestionPosition();
			p.setQuestionId(curQuestionID);
			p.setChapterID(chapterID);
			p.setState(0);
			p.setPartIndex(chapterIndex);
			p.setIndex(chapterPos);
			pos.put(curQuestionID, p);
			curPos = curPos + 1;
			curChapterID = chapterID;
		}
		return pos;
	}

}
