/*
 * Builds request addresses through CommonParams.url and form-field maps through CommonParams.map
 * for lesson preparation, resources, daily tasks, answers, scores and publishing. Apart from
 * loadResourceTypes, which sends its own request and posts the result to a Handler, every method
 * just returns what CommonParams builds. Key strings are sent exactly as written, and their
 * spelling and case differ between calls, for example "cwareID" in some and "cwareId" in others.
 * Renaming a Java parameter is therefore harmless, but changing a key string changes the request.
 */
package com.obdera.school.prepare.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonResouceType;

import java.util.Map;

/** Addresses and form fields of the lesson-preparation, resource and task calls. */
public class PrepareRequest {

    /**
     * Passed as the first argument to every CommonParams.url call in this class.
     */
    private static final String BASE = "courseapi";

    /**
     * Fetches the filter lists (courses, chapters, resource and file types) of a resource type,
     * keeps the reply under that type and hands the parsed lists to handler as what 5.
     */
    public void loadResourceTypes(final int type, Activity activity, final Handler handler) {
        // The resource type is sent as the single field "type".
        RequestHelper.request(CommonParams.url(BASE, "/mobile/prepareLesson/getResourceType.shtm", "type", type),
                new RequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        GsonResouceType types = GsonParser.parse(response, GsonResouceType.class);
                        // A reply that does not parse into GsonResouceType is neither stored nor
                        // posted, so the handler hears nothing for it.
                        if (types == null) return;
                        // The raw JSON text is kept, not the parsed object, keyed by the type as a
                        // string. For example, type 3 is stored under "3".
                        AppPreferences.getInstance().saveResourceType(String.valueOf(type), response);
                        // Message.obtain reuses a pooled Message, and sendToTarget delivers it on
                        // the handler's own Looper thread. The handler should therefore belong to
                        // the thread that updates the UI.
                        Message.obtain(handler, 5, types).sendToTarget();
                    }
                });
    }

    public String getSaveDetailsUrl(String details) {
        return CommonParams.url(BASE, "/mobile/prepareLesson/saveDetails.shtm", "details", details);
    }

    public String getTaskDetailUrl(String taskId) {
        return CommonParams.url(BASE, "/mobile/dailyTask/taskDetail.shtm", "taskId", taskId);
    }

    public String buildPrepareUrl(String uid, String schoolId, String classId) {
        return CommonParams.url(BASE, "/mobile/prepareLesson/prepare.shtm", "uid", uid, "schoolId", schoolId, "classId", classId);
    }

    public String getServerIpUrl() {
        return CommonParams.url(BASE, "/mobile/serverIp.shtm");
    }

    /** The server-address answer (LessonsAdapter reads its serverIp). */
    public String buildRequest() {
        // This returns the same address as getServerIpUrl, getServerIp and buildServerIpRequest:
        // all four build "/mobile/serverIp.shtm" with no fields.
        return getServerIpUrl();
    }

    /**
     * buildCoinsJson is passed through as a string, since nothing here serializes it. p4 and p5 go
     * under the literal keys "p4" and "p5".
     */
    public Map<String, String> buildParams(String uid, String lessonId, String cwareId, String buildCoinsJson, String p4, String p5) {
        return CommonParams.map("uid", uid, "lessonId", lessonId, "cwareId", cwareId, "buildCoinsJson", buildCoinsJson, "p4", p4, "p5", p5);
    }

    public String buildUrl() {
        return CommonParams.url(BASE, "/mobile/buildUrl.shtm");
    }

    public String getAnswerUrl(String brainstormId) {
        return CommonParams.url(BASE, "/mobile/answer.shtm", "brainstormId", brainstormId);
    }

    public String getTaskAnswerUrl(String taskId, String brainstormId) {
        return CommonParams.url(BASE, "/mobile/taskAnswer.shtm", "taskId", taskId, "brainstormId", brainstormId);
    }

    public String getSubmitUrl() {
        return CommonParams.url(BASE, "/mobile/submit.shtm");
    }

    public String buildHlsRequest(String cwareID, String resourceID) {
        return CommonParams.url(BASE, "/mobile/hls.shtm", "cwareID", cwareID, "resourceID", resourceID);
    }

    public String getStudentAnswerUrl(String uid, String dailyTaskId) {
        return CommonParams.url(BASE, "/mobile/studentAnswer.shtm", "uid", uid, "dailyTaskId", dailyTaskId);
    }

    public Map<String, String> getSubmitAnswerParams(String uid, String dailyTaskId, String content) {
        return CommonParams.map("uid", uid, "dailyTaskId", dailyTaskId, "content", content);
    }

    public String getSubmitAnswerUrl() {
        return CommonParams.url(BASE, "/mobile/submitAnswer.shtm");
    }

    /**
     * Calls CommonParams.map with no pairs, so the map holds only whatever CommonParams adds
     * itself.
     */
    public Map<String, String> getCommonParams() {
        return CommonParams.map();
    }

    public String getTaskStudentListUrl(String uid, String taskId) {
        return CommonParams.url(BASE, "/mobile/taskStudentList.shtm", "uid", uid, "taskId", taskId);
    }

    public String getTaskResultListUrl(String uid, String taskId, String fullname) {
        return CommonParams.url(BASE, "/mobile/taskResultList.shtm", "uid", uid, "taskId", taskId, "fullname", fullname);
    }

    /**
     * courseWareId goes out under the key "courseWareId", while several other maps here use
     * "cwareID".
     */
    public Map<String, String> getSubmitScoreParams(String uid, String taskId, String courseWareId, String scoresJson, String p4, String taskTypeId) {
        return CommonParams.map("uid", uid, "taskId", taskId, "courseWareId", courseWareId, "scoresJson", scoresJson, "p4", p4, "taskTypeId", taskTypeId);
    }

    public String getSubmitScoreUrl() {
        return CommonParams.url(BASE, "/mobile/submitScore.shtm");
    }

    public String getIboxList(String categoryNo, String typeNo) {
        return CommonParams.url(BASE, "/mobile/iboxList.shtm", "categoryNo", categoryNo, "typeNo", typeNo);
    }

    public String getPublishUrl() {
        return CommonParams.url(BASE, "/mobile/publish.shtm");
    }

    public String getServerIp() {
        return CommonParams.url(BASE, "/mobile/serverIp.shtm");
    }

    public String getBrowseUrl() {
        return CommonParams.url(BASE, "/mobile/browse.shtm");
    }

    public String getDeleteUrl() {
        return CommonParams.url(BASE, "/mobile/delete.shtm");
    }

    public String getFavorUrl() {
        return CommonParams.url(BASE, "/mobile/favor.shtm");
    }

    public String getPraiseUrl() {
        return CommonParams.url(BASE, "/mobile/praise.shtm");
    }

    public String buildServerIpRequest() {
        return CommonParams.url(BASE, "/mobile/serverIp.shtm");
    }

    /**
     * All five values are plain strings, so questionIDListString must already be joined into one
     * string by the caller.
     */
    public String getCoverLessonUrl(String prepareID, String questionIDListString, String fromFlag, String classID, String flag) {
        return CommonParams.url(BASE, "/mobile/coverLesson.shtm", "prepareID", prepareID, "questionIDListString", questionIDListString, "fromFlag", fromFlag, "classID", classID, "flag", flag);
    }

    public String getClassLessonListUrl(String courseId, String prepareId, String importType) {
        return CommonParams.url(BASE, "/mobile/classLessonList.shtm", "courseId", courseId, "prepareId", prepareId, "importType", importType);
    }

    /**
     * The keys here are "originNode", "targetNode" and "importTyp", unlike the "importType" key in
     * getClassLessonListUrl.
     */
    public String getImportLessonUrl(String originNode, String targetNode, String importTyp) {
        return CommonParams.url(BASE, "/mobile/importLesson.shtm", "originNode", originNode, "targetNode", targetNode, "importTyp", importTyp);
    }

    public String getCheckPrepareUrl(String selectedClassId, String lessonStr) {
        return CommonParams.url(BASE, "/mobile/checkPrepare.shtm", "selectedClassId", selectedClassId, "lessonStr", lessonStr);
    }

    public String getShareLessonUrl(String prepareId, String selectedClassId, String lessonStr, String title, String importTyp) {
        return CommonParams.url(BASE, "/mobile/shareLesson.shtm", "prepareId", prepareId, "selectedClassId", selectedClassId, "lessonStr", lessonStr, "title", title, "importTyp", importTyp);
    }

    public String getSecondIpUrl() {
        return CommonParams.url(BASE, "/mobile/secondIp.shtm");
    }

    public String getSecondIpAndMsgUrl() {
        return CommonParams.url(BASE, "/mobile/secondIpAndMsg.shtm");
    }

    public String getHlsPathUrl(String cwareId, String datumID) {
        return CommonParams.url(BASE, "/mobile/hlsPath.shtm", "cwareId", cwareId, "datumID", datumID);
    }

    /**
     * cwareId goes out as "cwareID"; every other key matches its parameter name.
     */
    public Map<String, String> buildCoinParams(String uid, String taskId, String cwareId, String coins, String type, String source) {
        return CommonParams.map("uid", uid, "taskId", taskId, "cwareID", cwareId, "coins", coins, "type", type, "source", source);
    }

    public Map<String, String> buildPublishParams(String uid, String classIds, String courseId, String cwareId, String detailId, String detailType,
                                                  String endTime, String content, String sendTime, String taskTypeId, String taskName, String coins,
                                                  String typeId, String needSubmit, String categoryNo, String typeNo, String contentNo, String contentName) {
        // Eighteen pairs are built in parameter order. needSubmit becomes "isSubmit", and several
        // ids change case, such as classIds to "classIDs", courseId to "courseID" and taskTypeId
        // to "taskTypeID". Because the parameters are adjacent Strings, callers must keep to the
        // declared order.
        return CommonParams.map("uid", uid, "classIDs", classIds, "courseID", courseId, "cwareID", cwareId, "detailID", detailId, "detailType", detailType,
                "endTime", endTime, "content", content, "sendTime", sendTime, "taskTypeID", taskTypeId, "taskName", taskName, "coins", coins,
                "typeID", typeId, "isSubmit", needSubmit, "categoryNo", categoryNo, "typeNo", typeNo, "contentNo", contentNo, "contentName", contentName);
    }

    public Map<String, String> getBrowseParams(String uid, String resourceTypeId, String resourceId, String bankType, String cwareId) {
        return CommonParams.map("uid", uid, "resourceTypeID", resourceTypeId, "resourceID", resourceId, "bankType", bankType, "cwareID", cwareId);
    }

    public Map<String, String> getDeleteParams(String uid, String resourceTypeId, String resourceId, String bankType) {
        return CommonParams.map("uid", uid, "resourceTypeID", resourceTypeId, "resourceID", resourceId, "bankType", bankType);
    }

    public Map<String, String> getFavorParams(String uid, String type, String resourceTypeId, String resourceId, String bankType) {
        return CommonParams.map("uid", uid, "type", type, "resourceTypeID", resourceTypeId, "resourceID", resourceId, "bankType", bankType);
    }

    /**
     * Builds exactly the same keys as getFavorParams.
     */
    public Map<String, String> getPraiseParams(String uid, String type, String resourceTypeId, String resourceId, String bankType) {
        return CommonParams.map("uid", uid, "type", type, "resourceTypeID", resourceTypeId, "resourceID", resourceId, "bankType", bankType);
    }

    /** A page of the resource and activity library; the filters go as the query bean's JSON. */
    public String getResourceListUrl(String uid, String schoolId, String offset, String pageEnd, Object query, String courseId) {
        // Gson turns the query bean into JSON text that travels as the "query" field; a null query
        // becomes the text "null". Each call creates a new Gson instance.
        return CommonParams.url(BASE, "/mobile/prepareLesson/getResourceList.shtm", "uid", uid, "schoolID", schoolId, "offset", offset,
                "pageEnd", pageEnd, "query", new Gson().toJson(query), "courseID", courseId);
    }

    /**
     * Eight fields are sent, each keyed by its parameter name except schoolId, which goes out as
     * "schoolID".
     */
    public String buildTaskListUrl(String uid, String schoolId, String category, String scope, String type, String status, String start, String end) {
        return CommonParams.url(BASE, "/mobile/dailyTask/getTaskList.shtm", "uid", uid, "schoolID", schoolId, "category", category, "scope", scope,
                "type", type, "status", status, "start", start, "end", end);
    }
}
