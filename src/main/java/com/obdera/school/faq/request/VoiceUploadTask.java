/*
 * Uploads a question's voice recording on a background thread. If the server returns an address,
 * it appends that address inside a cdel_voice tag to the question text, then starts
 * SubmitQuestionTask with the same params map. ImageUploadTask starts this task after adding image
 * tags when the question has a voice path. A null reply, a reply without a result field or bad
 * JSON stores the question as a draft and sends message 0 to the Handler.
 */
package com.obdera.school.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <li>所属包 com.obdera.school.faq.request</li>
 * <li>类名 上传语音数据的AsyncTask</li>
 */
public class VoiceUploadTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;

    private String voicePath;// 语音文件路径

    private FaqQuestion question;// 要提交的问题对象

    private int source; // 问题来源

    private String type;// 提问类型

    private Context context;
    /**
     * Filled from the first execute argument. The same map object gets the new content and is
     * passed on to SubmitQuestionTask.
     */
    private Map<String, String> params;

    public VoiceUploadTask(Context context, Handler handler, String voicePath,
                           FaqQuestion mQuestion, String type, int source) {
        this.handler = handler;
        this.voicePath = voicePath;
        this.question = mQuestion;
        this.context = context;
        this.type = type;
        this.source = source;
    }

    protected String uploadVoice(Map<String, String>... params) {
        this.params = params[0];
        String path = null;
        // 上传文件返回的地址信息。
        String uploadVoice = null;
        FaqParamsBuilder paramsBuilder = new FaqParamsBuilder();
        path = paramsBuilder.getUploadUrl();
        String timeStamp = paramsBuilder.getTimeStamp();
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("origin", "MEDIA");
        mapParams.put("time", timeStamp);
        // Signed like the image uploads, but with MEDIA as both the origin field and the signed
        // origin text.
        mapParams.put("securecode", Md5Utils.encode("YOUR_SECURE_KEY" + "MEDIA" + timeStamp, 16));
        uploadVoice = HttpUtil.uploadVoice(path, mapParams, voicePath);
        // A null reply passes straight through, and handleUploadResult treats it as a failed
        // upload.
        if (uploadVoice == null) {
            return null;
        }
        return uploadVoice;
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        return uploadVoice(params);
    }

    protected void handleUploadResult(String respone) {
        super.onPostExecute(respone);
        if (respone != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(respone);
                // The reply is checked for a quoted result key before reading it, so JSON without
                // that field goes to saveDraft instead of throwing.
                if (respone.contains("\"result\"")) {
                    String result = jsonObject.getString("result");
                    appendVoiceTag(result);
                } else {
                    // 没有路径也存入草稿
                    saveDraft();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 没有路径也存入草稿
                saveDraft();
            }
        } else {
            // 没有路径也存入草稿
            saveDraft();
        }
    }

    /**
     * 把语音的标签拼到问题内容中
     */
    private void appendVoiceTag(String result) {
        // Code 998 is sent as soon as the voice address is known, before submission starts.
        Message message = handler.obtainMessage(998);
        handler.sendMessage(message);
        // The tag follows any image tags already in the text, so text "Q" and address a give
        // Q<cdel_voice>a</cdel_voice>.
        String content = question.getContent()
                + "<cdel_voice>" + result
                + "</cdel_voice>";

        question.setContent(content);
        // With a null map the new content reaches only the question, and SubmitQuestionTask then
        // builds its parameters from it.
        if (params != null) {
            params.put("content", content);
        }
        question.setTime(question.getTime());
        SubmitQuestionTask submitQuestionTask = new SubmitQuestionTask(context, handler, question, type, source);
        submitQuestionTask.execute(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleUploadResult(result);
    }

    // 提交失败后保存草稿
    private void saveDraft() {
        // 如果提交失败就存入草稿
        String content = question.getContent();
        // Image tags are cut from the draft text. No voice tag is present on this path, since one
        // is appended only after a successful upload.
        if (content.contains("<img")) {
            content = content.substring(0,
                    content.indexOf("<img"));
            question.setContent(content);
        }
        question.setAnswer(null);
        question.setHasAnswer(0);
        question.setIsSubmit("2");
        question.setUid(PageExtra.getUid());

        question.setArmPath(question.getArmPath());
        question.setImagePath(question.getImagePath());

        question.setTime(question.getTime());
        question.setFloorNumber("0");

        // Code 0 is sent before the optional local save, as in the other tasks.
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);

        // 提交失败，保存草稿
        if (AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
            // The draft row is written only for subject users, a course id other than null, empty
            // or "0", and source 4.
            String courseId = question.getCourseID();
            if (courseId != null && !"".equals(courseId)
                    && !"0".equals(courseId)) {
                if (source == 4) {
                    // 删除草稿
                    QuestionDao.deleteQuestionByTime(
							PageExtra.getUid(),
                            question.getTime(), "2", "1");
                    // 同步提交的问答
                    QuestionDao.syncQuestion(question,
                            "2");
                }
            }
        }

    }

}
