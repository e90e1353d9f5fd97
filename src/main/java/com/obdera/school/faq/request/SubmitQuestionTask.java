/*
 * Posts a question on a background thread and, on the UI thread, records the outcome locally and
 * reports it to the screen through the Handler. doSubmit either sends a map supplied by the
 * caller, or builds parameters itself from type and ModelApplication.lastNotice. handleResult
 * reads the JSON reply. Code "1" posts an EventBus event, records a statistics event, copies the
 * server ids and time onto the question, replaces its local draft and sends message 1 with the
 * question id. Any other code, a null reply or bad JSON turns the question into a draft.
 */
package com.obdera.school.faq.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.analysis.StatisticsAgent;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * <li>所属包 com.obdera.school.faq.request</li>
 * <li>类名 提交问题的类</li>
 */
public class SubmitQuestionTask extends AsyncTask<Map<String, String>, Void, String> {

    private FaqQuestion question;// 问题对象
    private Context context;

    private Handler handler;// 处理结果
    private String type;//提交类型
    private int source;//问题来源
    /**
     * Holds the map that was actually posted, whether passed in or built in doSubmit. handleResult
     * writes the returned createTime, questionID and parentID into it.
     */
    private Map<String, String> params;//请求参数


    public SubmitQuestionTask(Context context, Handler handler, FaqQuestion mQuestion, String type, int source) {
        this.handler = handler;
        this.context = context;
        this.question = mQuestion;
        this.type = type;
        this.source = source;
    }

    // 提交问题并返回服务器响应
    protected String doSubmit(Map<String, String>... params) {
        String result = null;
        // The assignment inside the test keeps the first map. A null array or a null first map
        // falls through to building parameters from the question.
        if (params != null && (this.params = params[0]) != null) {
            // Only the presence of the Jy_url key matters here; its value is never read, and the
            // key is posted with the rest.
            if (this.params.get("Jy_url") != null) {
                String url = new FaqParamsBuilder().getJyUrl();
                DebugLog.info("request", StringUtil.toRequestString(url, this.params));
                result = HttpUtil.post(url, this.params, "utf-8");
            } else {
                String url = new FaqParamsBuilder().getSubmitUrl();
                DebugLog.info("request", StringUtil.toRequestString(url, this.params));
                result = HttpUtil.post(url, this.params, "utf-8");
            }
        } else {
            // A null, empty or "1" type is posted according to lastNotice. If lastNotice is
            // neither "dayiban" nor "yuren", nothing is sent, result stays null and handleResult
            // saves a draft.
            if ("1".equals(type) || "".equals(type) || type == null) {
                if ("dayiban".equals(ModelApplication.lastNotice)) {
                    this.params = new FaqParamsBuilder().buildQuestionParams(PageExtra.getUid(),
                            PageExtra.getUserName(),question);
                    String submitURL = new FaqParamsBuilder().getDayibanUrl();
                    result = HttpUtil.post(submitURL, this.params, "utf-8");
                } else if ("yuren".equals(ModelApplication.lastNotice)) {
                    DebugLog.error("AAA", "mQuestion:" + question.toString());
                    this.params = new FaqParamsBuilder().buildYurenParams(context, question);
                    String submitURL = new FaqParamsBuilder().getYurenUrl();
                    result = HttpUtil.post(submitURL, this.params, "utf-8");
                }
            } else if ("2".equals(type)) {

                // Type 2 builds the common parameters and then adds the question's title and
                // content before posting to the submit URL.
                this.params = new FaqParamsBuilder().build(PageExtra.getUid(),
                        PageExtra.getUserName(), question, 20, null, null);
                this.params.put("title", question.getTitle());
                this.params.put("content", question.getContent());
                String url = new FaqParamsBuilder().getSubmitUrl();
                DebugLog.info("request", StringUtil.toRequestString(url, this.params));
                result = HttpUtil.post(url, this.params, "utf-8");
            } else if ("3".equals(type)) {
                // 类型3不提交
            }
        }
        // Null here, for type 3, an unknown type or a failed post, leads to saveDraft in
        // handleResult.
        return result;

    }

    @Override
    protected String doInBackground(Map<String, String>... params) {
        return doSubmit(params);
    }

    /**
     * Called from onPostExecute on the UI thread with the raw reply text of doSubmit.
     */
    protected void handleResult(String result) {
        DebugLog.error("AAA", "result" + result);
        if (result != null) {
            try {
                String faqID, parentID, createTime = "";
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code != null && "1".equals(code)) {
                    // The event tag depends on lastNotice: "yuren" posts to submit_homework, and
                    // any other value posts to submit_dayiban.
                    if ("yuren".equals(ModelApplication.lastNotice)) {
                        EventBus.getDefault().post("提交成功","submit_homework");
                    } else {
                        EventBus.getDefault().post("提交成功","submit_dayiban");
                    }
                    String type = question.getFaqType();
                    // An empty faq type is recorded as type "1" for statistics.
                    if (StringUtil.isEmpty(type)) {
                        type = "1";
                    }
                    // Statistics errors are printed and swallowed so they cannot stop the local
                    // save that follows.
                    try {
                        // 记录提交成功后统计器功能。
                        StatisticsAgent.recordEvent(PageExtra.getUid(), type, "",
                                "", "", question.getCourseID(),
                                question.getFloorNumber());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // faqID comes in two shapes: a nested JSON object, detected by a { in its
                    // string form, or plain fields next to code. Both paths copy createTime, faqID
                    // as questionID, and parentID into params.
                    if (jsonObject.getString("faqID").contains("{")) {
                        JSONObject supp = jsonObject.getJSONObject("faqID");
                        // A nested object with exactly two fields is read as createTime and faqID
                        // with no topic, so parentID is empty. Any other size must also carry
                        // topicID, or getString throws and the question becomes a draft.
                        if (supp.length() == 2) {
                            createTime = supp.getString("createTime");
                            faqID = supp.getString("faqID");
                            parentID = "";
                            params.put("createTime",createTime);
                            params.put("questionID",faqID);
                            params.put("parentID", parentID);
                        }else{
                            createTime = supp.getString("createTime");
                            faqID = supp.getString("faqID");
                            parentID = supp.getString("topicID");
                            params.put("createTime",createTime);
                            params.put("questionID",faqID);
                            params.put("parentID", parentID);
                        }
                        // The topic id is set only when the server returned one; otherwise the
                        // question keeps its existing topic id.
                        if(!params.get("parentID").equals("")){
                            question.setTopicId(params.get("parentID"));
                        }
                        // 删除草稿
                        QuestionDao.deleteQuestionByTime(
								PageExtra.getUid(),
                                question.getTime(), "2", "1");
                        question.setId(Integer.parseInt(params.get("questionID")));
                        String qno=question.getqNo();
                        // A qNo that is null, empty or the text "null" becomes "0"; any other
                        // value is kept.
                        if(qno!=null&&!"".equals(qno)&&!"null".equals(qno)){
                            question.setqNo(question.getqNo());
                        }else{
                            question.setqNo("0");
                        }
                        question.setIsSubmit("1");
                        // The draft row was deleted above using the old local time. Only after
                        // that is the time replaced with the server's createTime.
                        question.setTime(params.get("createTime"));
                        question.setUid(PageExtra.getUid());


                        // 同步提交的问答
                        QuestionDao.syncQuestion(question, "2");
                        // Message 1 carries the server's question id string in obj for the screen.
                        Message message = handler.obtainMessage(1);
                        message.obj = supp.getString("faqID");
                        handler.sendMessage(message);//发送handler给页面

                    } else {
                        // A flat reply must carry createTime, faqID and topicID. Here the topic id
                        // is copied even when it is empty, and the teacher is cleared.
                        createTime = jsonObject.getString("createTime");
                        faqID = jsonObject.getString("faqID");
                        parentID = jsonObject.getString("topicID");
                        params.put("createTime",createTime);
                        params.put("questionID",faqID);
                        params.put("parentID", parentID);
                        question.setTopicId(params.get("parentID"));
                        // 删除草稿
                        QuestionDao.deleteQuestionByTime(
								PageExtra.getUid(),
                                question.getTime(), "2", "1");
                        question.setTime(params.get("createTime"));
                        question.setId(Integer.parseInt(params.get("questionID")));
                        question.setIsSubmit("1");
                        question.setTeacher("");
                        String qno=question.getqNo();
                        if(qno!=null&&!"".equals(qno)&&!"null".equals(qno)){
                            question.setqNo(question.getqNo());
                        }else{
                            question.setqNo("0");
                        }
                        question.setUid(PageExtra.getUid());

                        // 同步提交的问答

                        QuestionDao.syncQuestion(question, "2");
                        Message message = handler.obtainMessage(1);
                        message.obj = jsonObject.getString("faqID");
                        handler.sendMessage(message);//发送handler给页面
                    }
                } else {
                    // The screen gets an empty code-0 message here, followed by the code-0 message
                    // with text that saveDraft sends.
                    handler.sendEmptyMessage(0);
                    // 存入草稿
                    saveDraft();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // 存入草稿
                saveDraft();
            }
        } else {
            // 存入草稿
            saveDraft();
        }

        super.onPostExecute(result);
    }

    // 提交失败后保存草稿
    private void saveDraft() {
        // Everything from the first <img onward is cut, so "Why?<img id="0" .../>" becomes "Why?".
        // Anything appended after the images, such as a voice tag, is cut with them.
        String content = question.getContent();
        if (content.contains("<img")) {
            content = content.substring(0,
                    content.indexOf("<img"));
            question.setContent(content);
        }
        question.setIsSubmit("2");
        question.setAnswer(null);
        question.setHasAnswer(0);
        // The id goes back to the local row id from get_id, so the draft is not stored under a
        // server id.
        question.setId(question.get_id());
        question.setTime(question.getTime());
        question.setFloorNumber("0");

        // Unlike the image and voice tasks, this failure message carries text for the screen in
        // obj.
        Message message = handler.obtainMessage(0);
        message.obj = "提交失败，保存到草稿箱";
        handler.sendMessage(message);

        question.setUid(PageExtra.getUid());

        // 保存草稿
        if (AppPreferences.getInstance().isSubject(
				PageExtra.getUid())) {
            // Same rule as in the upload tasks: a draft row is written only for subject users, a
            // course id other than empty or "0", and source 4.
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

    @Override
    protected void onPostExecute(String result) {
       handleResult(result);
    }

}
