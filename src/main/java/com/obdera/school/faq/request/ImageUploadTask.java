/*
 * Uploads a question's images one at a time on a background thread and appends an img tag for each
 * returned address to the question text. On the UI thread, the result decides the next step:
 * VoiceUploadTask when the question has a voice file path, otherwise SubmitQuestionTask. Both
 * receive the same params map, which carries the new content. If one upload or its reply fails,
 * the whole result is dropped and the question is stored as a draft. The Handler is told of each
 * outcome by message code.
 */
package com.obdera.school.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>所属包 com.obdera.school.faq.request</li>
 * <li>类名 上传图片数据的AsyncTask</li>
 * <li>功能描述 对于有图片的问答要先上传图片，然后再上传解析图片返回的地址</li>
 */
public class ImageUploadTask extends AsyncTask<Map<String, String>, Void, String> {
    private Handler handler;
    private Context context;
    private List<String> imagePaths;// 图片文件
    private FaqQuestion question;// 要提交的问题对象
    private int source; // 问题来源
    private String type;// 提问类型
    /**
     * Set from the first execute argument in uploadImages. It is the same map object that is
     * updated and handed to the next task.
     */
    private Map<String, String> params;

    public ImageUploadTask(Context context, Handler handler, List<String> imagePaths,
                           FaqQuestion mQuestion, String type, int source) {
        this.handler = handler;
        this.imagePaths = imagePaths;
        this.question = mQuestion;
        this.context = context;
        this.type = type;
        this.source = source;
    }

    protected String uploadImages(Map<String, String>... params) {
        // execute must be given at least one argument, because params[0] is read without a check.
        // A single null map is allowed and is passed on as null.
        this.params = params[0];
        String path = null;
        // 上传文件返回的地址信息。
        String uploadImage = null;
        // 循环存入图片
        FaqParamsBuilder paramsBuilder = new FaqParamsBuilder();
        path = paramsBuilder.getUploadUrl();
        String timeStamp = paramsBuilder.getTimeStamp();
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("origin", "FAQ");
        mapParams.put("time", timeStamp);
        // The signature covers a fixed key, the origin FAQ and the timestamp, so time and
        // securecode must come from the same timeStamp value.
        mapParams.put("securecode", Md5Utils.encode("YOUR_SECURE_KEY" + "FAQ" + timeStamp, 16));
        // Tags are appended after the existing text, so the result is the typed content followed
        // by one tag per image in list order.
        StringBuilder imgResult = new StringBuilder(question
                .getContent());
        if (imagePaths != null && imagePaths.size() != 0) {// 要提交的问答中有图片
            for (int imgIndex = 0; imgIndex < imagePaths
                    .size(); imgIndex++) {
                String filePath = imagePaths.get(imgIndex);
                if (filePath.contains("file://")) {
                    filePath = filePath.replace("file://", "");
                }
                uploadImage = HttpUtil.uploadImage(path, mapParams, filePath);
                // 图片上传失败则放弃提交
                if (StringUtil.isEmpty(uploadImage)) {
                    // One failed image stops the whole batch. Images already uploaded stay on the
                    // server, and the null result sends the question to saveDraft.
                    return null;
                }
                // buildImageTag can return null, which is handled like a failed upload.
                String buildImageTag = buildImageTag(imgIndex, uploadImage);
                if (buildImageTag == null) {
                    return null;
                }
                imgResult.append(buildImageTag);
            }
        }



        return imgResult.toString();
    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        return uploadImages(params);
    }

    /**
     * Runs on the UI thread from onPostExecute; a non-null response means every image was uploaded
     * and tagged.
     */
    protected void handleUploadResult(String respone) {
        super.onPostExecute(respone);
        // 开启语音上传
        if (respone != null) {
            question.setContent(respone);
            // The handler gets code 999 before the follow-up task is started.
            Message message = handler.obtainMessage(999);
            handler.sendMessage(message);
            // params is null only when execute received a null map. The next task then gets null
            // and builds its parameters from the question itself.
            if (params != null) {
                params.put("content", respone);
            }
            question.setTime(question.getTime());
            // A non-null voice path chooses the voice route. VoiceUploadTask appends its own tag
            // and starts SubmitQuestionTask itself.
            boolean isVoice = question.getArmPath() != null;
            if (isVoice) {// 上传语音
                VoiceUploadTask voiceUploadTask = new VoiceUploadTask(context, handler, question.getArmPath(), question, type, source);
                voiceUploadTask.execute(params);
            } else {
                SubmitQuestionTask submitQuestionTask = new SubmitQuestionTask(context, handler, question, type, source);
                submitQuestionTask.execute(params);
            }

        } else {
            // 如果提交失败就存入草稿
            saveDraft();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handleUploadResult(result);
    }

    /**
     * 解析从服务器返回的信息
     */
    public String buildImageTag(int index, String response) {
        // The reply must be JSON with a result field. For index 2 and result u, the tag is <img
        // id="2" src="u"/>. An empty result returns null directly; a non-JSON reply or a missing
        // field is printed and also returns null, because url is never set.
        String url = null;
        JSONObject respObj;
        try {
            respObj = new JSONObject(
                    response);
            // 解析返回结果
            url = respObj.getString("result");
            // 如果返回的图片路径不为空，则新建img标签
            if (url == null || StringUtil.isEmpty(url)) {
                return null;
            }
            url = "<img id=\"" + String.valueOf(index) + "\" src=\"" + url + "\"/>";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    // 提交失败后保存草稿
    private void saveDraft() {
        // 如果提交失败就存入草稿
        question.setContent(question.getContent());
        // The question becomes an unanswered draft, and isSubmit "2" matches the status passed to
        // QuestionDao.syncQuestion below.
        question.setAnswer(null);
        question.setHasAnswer(0);
        question.setIsSubmit("2");
        question.setUid(PageExtra.getUid());

        question.setArmPath(question.getArmPath());
        List<String> images = question.getImages();
        // Image paths are joined with # placed after every entry but the last, so [a, b, c]
        // becomes a#b#c.
        if (images != null && images.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int imgSize = 0;
            for (String imagePath : images) {
                sb.append(imagePath);
                if (imgSize < images.size() - 1) {
                    sb.append("#");
                }
                imgSize++;

            }
            question.setImagePath(sb.toString());
        }

        question.setTime(question.getTime());
        question.setFloorNumber("0");

        // Code 0 goes to the handler before any local storage, so the screen learns of the failure
        // even when no draft row is written.
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);

        // 保存草稿
        if (AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
            // Reached only when isSubject holds for the current user. The draft is then written
            // only for a course id other than null, empty or "0", and only when source is 4. The
            // row matching the question's time is deleted before syncQuestion writes it.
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
