/*
 * Runs the network and local lookups behind the FAQ screens and hands the results back through
 * callbacks or Handler messages. Question lists, chapters and voice info go out as Volley requests
 * added to the application queue. Their replies reach questionCallback, chapterCallback and
 * voiceCallback. searchQuestions queries the local DAO and answers with a message. uploadQuestion
 * starts one of three background tasks, depending on whether the question has images, a voice file
 * or neither. Each callback must be set through its setter before the matching request, because
 * responses call it without a null check.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.faq.callback.QuestionCallback;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.Category;
import com.obdera.school.faq.entity.FaqChapterInfo;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.util.FaqQuestionManager;
import com.obdera.school.faq.request.FaqChapterRequest;
import com.obdera.school.faq.request.FaqQuestionsRequest;
import com.obdera.school.faq.request.ImageUploadTask;
import com.obdera.school.faq.request.SubmitQuestionTask;
import com.obdera.school.faq.request.VoiceUploadTask;
import com.obdera.school.phone.request2.TokenManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于从服务器端加载数据的对象，负责处理Faq的各种异步请求，并返回结果
 */
public class FaqDataLoader {

	private static final String TAG = BaseActivity.class.getSimpleName();

	private Context context;

	/**
	 * This shared instance builds the question-list URL from the current list state.
	 */
	private FaqQuestionManager questionManager;

	/**
	 * This builder is used for the voice-info URL. loadChapters creates its own builder instead.
	 */
	private FaqParamsBuilder urlProvider;

	private FaqResultCallback<FaqChapterInfo> chapterCallback;

	private QuestionCallback questionCallback;

	private FaqResultCallback<String> voiceCallback;

	public FaqDataLoader(Context context) {
		super();
		this.context = context;
		questionManager = FaqQuestionManager.getInstance(context);
		urlProvider = new FaqParamsBuilder();
	}

	public void setQuestionCallback(QuestionCallback questionCallback) {
		this.questionCallback = questionCallback;
	}

	public void setChapterCallback(
			FaqResultCallback<FaqChapterInfo> chapterCallback) {
		this.chapterCallback = chapterCallback;
	}

	public void loadQuestionList(List<FaqQuestion> questions, boolean isChange,
			int page, String status, String courseId, final String chapterId) {
		// The current list and the change flag go into the URL builder together with the page and
		// status.
		String url = questionManager.buildQuestionListUrl(courseId, questions,
				isChange, page, status);
		FaqQuestionsRequest request = new FaqQuestionsRequest(url,
				new Response.Listener<List<FaqQuestion>>() {

					@Override
					public void onResponse(List<FaqQuestion> result) {
						// chapterId is captured from the call and passed along, so the callback
						// can tell which chapter these results belong to.
						questionCallback.onResult(result, chapterId);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						questionCallback.onError();
					}
				}, context);
		// Only this request is queued with TAG. The voice and chapter requests are queued without
		// a tag.
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	public void setVoiceCallback(FaqResultCallback<String> voiceCallback) {
		this.voiceCallback = voiceCallback;
	}

	public void searchQuestions(Handler handler, int page, int totalRec,
			String keywords) {
		// This runs on the calling thread. page and totalRec are turned into strings for the DAO
		// query.
		List<FaqQuestion> questions = QuestionDao.queryQuestions(keywords, ""
				+ page, "" + totalRec);
		Message msg = new Message();
		if (questions != null && questions.size() > 0) {
			// what 10 carries the found list in obj. what 20 is sent without obj when the result
			// is null or empty.
			msg.what = 10;
			msg.obj = questions;
		} else {
			msg.what = 20;
		}
		handler.sendMessage(msg);
	}

	public void uploadQuestion(Handler handler, FaqQuestion question,
			Map<String, String> params, String chapterId, int from) {
		// Images take precedence. A question with both images and a voice file starts
		// ImageUploadTask here, and VoiceUploadTask is chosen only when there are no images.
		if (question.getImages() != null && question.getImages().size() > 0) {
			// 如果存在图片，先上传图片
			ImageUploadTask uploadTask = new ImageUploadTask(context, handler,
					question.getImages(), question, chapterId, from);
			uploadTask.execute(params);
		} else if (question.getArmPath() != null) {
			// 如果录制了语音，先上传语音
			VoiceUploadTask task = new VoiceUploadTask(context, handler,
					question.getArmPath(), question, chapterId, from);
			task.execute(params);
		} else {
			// 没有图片和语音，直接提交
			SubmitQuestionTask task = new SubmitQuestionTask(context, handler,
					question, chapterId, from);
			task.execute(params);
		}
	}

	/**
	 * fetch the url of voice by the given id
	 */
	public void fetchVoiceInfo(String id) {
		String infoUrl = urlProvider.buildVoiceInfoUrl(id);
		JsonObjectRequest jo = new JsonObjectRequest(Request.Method.GET, infoUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							String code = json.getString("code");
							if ("1".equals(code)) {
								// 成功，将音频请求地址返回
								JSONObject resultVal = json
										.getJSONObject("resultValue");
								// Success needs a non-empty isVoice value as well as code "1". For
								// example, {"code":"1","resultValue":{"isVoice":""}} still ends in
								// onFailure.
								String url = resultVal.getString("isVoice");
								if (url != null && !"".equals(url)) {
									voiceCallback.onSuccess(url);
								} else {
									voiceCallback.onFailure();
								}

							} else if ("101".equals(code)) {
								// token失效，重新获取token
								TokenManager.getInstance().requestToken();
								// Even after asking for a new token, this call reports failure and
								// is not retried here.
								voiceCallback.onFailure();
							} else {
								voiceCallback.onFailure();
							}
						} catch (Exception e) {
							// A missing key throws JSONException, which is printed and reported
							// through onFailure.
							e.printStackTrace();
							voiceCallback.onFailure();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						voiceCallback.onFailure();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(jo);
	}

	public void loadChapters(Category current) {
		FaqParamsBuilder urls = new FaqParamsBuilder();
		// The category id and list id become strings by joining them with "".
		String chapterUrl = urls.buildChapterUrl("" + current.getId(), ""
				+ current.getListID());
		DebugLog.log(TAG, "ChapterApiUrl : " + chapterUrl);
		FaqChapterRequest chapterRequest = new FaqChapterRequest(chapterUrl,
				new Response.Listener<FaqChapterInfo>() {

					@Override
					public void onResponse(FaqChapterInfo result) {
						chapterCallback.onSuccess(result);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						chapterCallback.onFailure();
					}
				}, context);
		BaseApplication.getInstance().addToRequestQueue(chapterRequest);
	}
}
