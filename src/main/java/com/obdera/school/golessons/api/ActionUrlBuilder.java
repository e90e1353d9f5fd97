/*
 * Builds request addresses and form-field maps for the classroom activity endpoints, all under the
 * one base held in BASE. Methods returning a String give CommonParams.url a path followed by name
 * and value arguments in order. Methods returning a Map give the same kind of pairs to
 * CommonParams.map and go with a no-argument address method for that call. The class holds no
 * state, so one instance can serve any number of calls. Field names are sent exactly as spelled
 * here, so changing a spelling changes the field that goes out.
 */
package com.obdera.school.golessons.api;

import com.obdera.school.net.CommonParams;

import java.util.Map;

/** Addresses and form fields of the classroom activity calls (groups, answers, votes, brainstorms, reports). */
public class ActionUrlBuilder {

    /**
     * The shared first argument of every CommonParams call in this class.
     */
    private static final String BASE = "courseapi";

    /**
     * The three values go in the order actionId, prepareId, theme; the callers pass them as plain
     * strings.
     */
    public String getTestResultUrl(String actionId, String prepareId, String theme) {
        return CommonParams.url(BASE, "/mobile/testResult.shtm", "actionId", actionId, "prepareId", prepareId, "theme", theme);
    }

    /**
     * Both the path and the field use the long currentLessonPrepareID spelling, unlike the short
     * prepareId keys elsewhere.
     */
    public String postLessonState(String currentLessonPrepareID, String uid) {
        return CommonParams.url(BASE, "/mobile/postLessonState.shtm", "currentLessonPrepareID", currentLessonPrepareID, "uid", uid);
    }

    public String buildStatisticsUrl(String actionID, String prepareId, String courseTitle) {
        return CommonParams.url(BASE, "/mobile/statistics.shtm", "actionID", actionID, "prepareId", prepareId, "courseTitle", courseTitle);
    }

    /**
     * code is an int and is handed over as it is; how it is written into the address is left to
     * CommonParams.
     */
    public String buildRecordUrl(int code, String prepareId, String actionKey, String cwareId) {
        return CommonParams.url(BASE, "/mobile/record.shtm", "code", code, "prepareId", prepareId, "actionKey", actionKey, "cwareId", cwareId);
    }

    public String getGroupListUrl(String prepareId, String activityId, String uid) {
        return CommonParams.url(BASE, "/mobile/groupList.shtm", "prepareId", prepareId, "activityId", activityId, "uid", uid);
    }

    /**
     * The task form adds dailyTaskId and uses taskGroupList.shtm instead of groupList.shtm, with
     * the other three keys unchanged.
     */
    public String getTaskGroupListUrl(String prepareId, String activityId, String uid, String dailyTaskId) {
        return CommonParams.url(BASE, "/mobile/taskGroupList.shtm", "prepareId", prepareId, "activityId", activityId, "uid", uid, "dailyTaskId", dailyTaskId);
    }

    /**
     * Field map for getMoveStudentUrl; maxNumber travels as a string like the other six values.
     */
    public Map<String, String> getMoveStudentParams(String userGroupId, String uid, String activityId, String groupId, String stuid, String prepareId, String maxNumber) {
        return CommonParams.map("userGroupId", userGroupId, "uid", uid, "activityId", activityId, "groupId", groupId, "stuid", stuid, "prepareId", prepareId, "maxNumber", maxNumber);
    }

    /**
     * The same seven fields plus dailyTaskId; this class offers only the one moveStudent address
     * for either map.
     */
    public Map<String, String> getDailyTaskMoveStudentParams(String userGroupId, String uid, String activityId, String groupId, String stuid, String prepareId, String maxNumber, String dailyTaskId) {
        return CommonParams.map("userGroupId", userGroupId, "uid", uid, "activityId", activityId, "groupId", groupId, "stuid", stuid, "prepareId", prepareId, "maxNumber", maxNumber, "dailyTaskId", dailyTaskId);
    }

    public String getMoveStudentUrl() {
        return CommonParams.url(BASE, "/mobile/moveStudent.shtm");
    }

    /**
     * The answer field is spelled userAnser and must stay so; these fields go with
     * getSubmitAnswerUrl.
     */
    public Map<String, String> getSubmitAnswerParams(String groupId, String actionId, String userId, String termId, String userAnser) {
        return CommonParams.map("groupId", groupId, "actionId", actionId, "userId", userId, "termId", termId, "userAnser", userAnser);
    }

    /**
     * The daily form is the same five fields plus dailyTaskId, and it also has only the single
     * submitAnswer address here.
     */
    public Map<String, String> getDailySubmitAnswerParams(String groupId, String actionId, String userId, String termId, String userAnser, String dailyTaskId) {
        return CommonParams.map("groupId", groupId, "actionId", actionId, "userId", userId, "termId", termId, "userAnser", userAnser, "dailyTaskId", dailyTaskId);
    }

    public String getSubmitAnswerUrl() {
        return CommonParams.url(BASE, "/mobile/submitAnswer.shtm");
    }

    public String getGroupAnswerUrl(String groupId, String fromAction, String userNo, String termId) {
        return CommonParams.url(BASE, "/mobile/groupAnswer.shtm", "groupId", groupId, "fromAction", fromAction, "userNo", userNo, "termId", termId);
    }

    /**
     * Unlike getGroupAnswerUrl, the daily form drops termId for dailyTaskId and uses
     * dailyGroupAnswer.shtm.
     */
    public String getDailyGroupAnswerUrl(String groupId, String fromAction, String userNo, String dailyTaskId) {
        return CommonParams.url(BASE, "/mobile/dailyGroupAnswer.shtm", "groupId", groupId, "fromAction", fromAction, "userNo", userNo, "dailyTaskId", dailyTaskId);
    }

    /**
     * Every key here uses the upper-case ID ending (prepareID, recordID, actionID, userID), and
     * score is sent as a string; these fields go with buildSubmitMarkUrl.
     */
    public Map<String, String> buildSubmitMarkParams(String prepareID, String groupNo, String recordID, String score, String actionID, String userID) {
        return CommonParams.map("prepareID", prepareID, "groupNo", groupNo, "recordID", recordID, "score", score, "actionID", actionID, "userID", userID);
    }

    public String buildSubmitMarkUrl() {
        return CommonParams.url(BASE, "/mobile/submitMark.shtm");
    }

    public String buildTaskAnswerUrl(String groupId, String actionId, String userID, String dailyTaskId) {
        return CommonParams.url(BASE, "/mobile/taskAnswer.shtm", "groupId", groupId, "actionId", actionId, "userID", userID, "dailyTaskId", dailyTaskId);
    }

    /**
     * The task and lesson answer addresses share groupId, actionId and userID, and differ only in
     * the last key, dailyTaskId against prepareID, and in the path.
     */
    public String buildAnswerUrl(String groupId, String actionId, String userID, String prepareID) {
        return CommonParams.url(BASE, "/mobile/answer.shtm", "groupId", groupId, "actionId", actionId, "userID", userID, "prepareID", prepareID);
    }

    public String getGroupInfoUrl(String prepareId, String actionId, String uid) {
        return CommonParams.url(BASE, "/mobile/groupInfo.shtm", "prepareId", prepareId, "actionId", actionId, "uid", uid);
    }

    /**
     * taskGroupInfo.shtm carries the extra key as taskId, not dailyTaskId as the group-list and
     * group-answer task forms do.
     */
    public String getTaskGroupInfoUrl(String prepareId, String actionId, String uid, String taskId) {
        return CommonParams.url(BASE, "/mobile/taskGroupInfo.shtm", "prepareId", prepareId, "actionId", actionId, "uid", uid, "taskId", taskId);
    }

    /**
     * Comment form for sendCommentUrl; replyId and recordId go out with the lower-case Id
     * spelling.
     */
    public Map<String, String> buildSendParams(String commentContent, String replyId, String recordId, String uid) {
        return CommonParams.map("commentContent", commentContent, "replyId", replyId, "recordId", recordId, "uid", uid);
    }

    public String sendCommentUrl() {
        return CommonParams.url(BASE, "/mobile/sendComment.shtm");
    }

    /**
     * The comment list spells its key recordID, while buildSendParams sends recordId for the same
     * kind of record.
     */
    public String commentListUrl(String groupId, String recordID, String actionId, String uid, String lessonId) {
        return CommonParams.url(BASE, "/mobile/commentList.shtm", "groupId", groupId, "recordID", recordID, "actionId", actionId, "uid", uid, "lessonId", lessonId);
    }

    public String groupMembersUrl(String groupId, String actionId, String uid, String lessonID) {
        return CommonParams.url(BASE, "/mobile/groupMembers.shtm", "groupId", groupId, "actionId", actionId, "uid", uid, "lessonID", lessonID);
    }

    /**
     * dailyTaskMembers.shtm takes the place of groupMembers.shtm, with dailyTaskId in place of
     * lessonID.
     */
    public String dailyTaskMembersUrl(String groupId, String actionId, String uid, String dailyTaskId) {
        return CommonParams.url(BASE, "/mobile/dailyTaskMembers.shtm", "groupId", groupId, "actionId", actionId, "uid", uid, "dailyTaskId", dailyTaskId);
    }

    /**
     * The same groupInfo.shtm path as getGroupInfoUrl, but keyed by lessonId where that one sends
     * prepareId, so the two are not interchangeable.
     */
    public String groupInfoUrl(String lessonId, String actionId, String uid) {
        return CommonParams.url(BASE, "/mobile/groupInfo.shtm", "lessonId", lessonId, "actionId", actionId, "uid", uid);
    }

    /**
     * One of two praise forms for praise.shtm: this one sends userID, recordID and praise, while
     * praiseParams sends uid, postID and state.
     */
    public Map<String, String> getPraiseParams(String userID, String recordID, String praise) {
        return CommonParams.map("userID", userID, "recordID", recordID, "praise", praise);
    }

    /**
     * Returns the same address as praiseUrl.
     */
    public String getPraiseUrl() {
        return CommonParams.url(BASE, "/mobile/praise.shtm");
    }

    /**
     * One of two stick forms for stick.shtm: this one sends stick, recordId and userId, while
     * stickParams sends state, recordID and uid.
     */
    public Map<String, String> getStickParams(String stick, String recordId, String userId) {
        return CommonParams.map("stick", stick, "recordId", recordId, "userId", userId);
    }

    /**
     * Returns the same address as stickUrl.
     */
    public String getStickUrl() {
        return CommonParams.url(BASE, "/mobile/stick.shtm");
    }

    /**
     * userAnswerList identifies the student as userId, while answerList below uses studentUid.
     */
    public String getUserAnswerListUrl(String actionId, String prepareId, String userId) {
        return CommonParams.url(BASE, "/mobile/userAnswerList.shtm", "actionId", actionId, "prepareId", prepareId, "userId", userId);
    }

    /**
     * Builds the same address as detailUrl; buildDetailUrl reaches the same detail.shtm path but
     * is keyed by taskId instead of actionId.
     */
    public String getDetailUrl(String actionId, String prepareId) {
        return CommonParams.url(BASE, "/mobile/detail.shtm", "actionId", actionId, "prepareId", prepareId);
    }

    /**
     * scoreNumber.shtm and score.shtm (scoreUrl) take the same two keys on separate paths.
     */
    public String getScoreNumberUrl(String actionId, String prepareId) {
        return CommonParams.url(BASE, "/mobile/scoreNumber.shtm", "actionId", actionId, "prepareId", prepareId);
    }

    /**
     * The keys here are actionId2 and prepareId2, while getTaskSubmitParams uses plain actionId
     * and prepareId plus taskId; both maps go with getSubmitUrl.
     */
    public Map<String, String> getSubmitParams(String actionId2, String prepareId2, String answer, String uid) {
        return CommonParams.map("actionId2", actionId2, "prepareId2", prepareId2, "answer", answer, "uid", uid);
    }

    public Map<String, String> getTaskSubmitParams(String actionId, String prepareId, String answer, String uid, String taskId) {
        return CommonParams.map("actionId", actionId, "prepareId", prepareId, "answer", answer, "uid", uid, "taskId", taskId);
    }

    public String getSubmitUrl() {
        return CommonParams.url(BASE, "/mobile/submit.shtm");
    }

    /**
     * The sort and random-answer calls spell the prepare key preparedId, not prepareId, and take
     * answerIds as one string.
     */
    public Map<String, String> getSubmitSortParams(String actionId, String answerIds, String preparedId, String userId) {
        return CommonParams.map("actionId", actionId, "answerIds", answerIds, "preparedId", preparedId, "userId", userId);
    }

    public String getSubmitSortUrl() {
        return CommonParams.url(BASE, "/mobile/submitSort.shtm");
    }

    /**
     * ideaIds is a single string, so any several ids must already be joined into it by the caller.
     */
    public String getRandomAnswersUrl(String ideaIds, String preparedId, String userId) {
        return CommonParams.url(BASE, "/mobile/randomAnswers.shtm", "ideaIds", ideaIds, "preparedId", preparedId, "userId", userId);
    }

    public Map<String, String> praiseParams(String uid, String postID, String state) {
        return CommonParams.map("uid", uid, "postID", postID, "state", state);
    }

    public String praiseUrl() {
        return CommonParams.url(BASE, "/mobile/praise.shtm");
    }

    public Map<String, String> stickParams(String state, String recordID, String uid) {
        return CommonParams.map("state", state, "recordID", recordID, "uid", uid);
    }

    public String stickUrl() {
        return CommonParams.url(BASE, "/mobile/stick.shtm");
    }

    /**
     * Returns a full answerList.shtm address, not a field map; the WithId form below adds taskId
     * after the same three keys.
     */
    public String answerListParams(String actionId, String prepareId, String studentUid) {
        return CommonParams.url(BASE, "/mobile/answerList.shtm", "actionId", actionId, "prepareId", prepareId, "studentUid", studentUid);
    }

    public String answerListParamsWithId(String actionId, String prepareId, String studentUid, String taskId) {
        return CommonParams.url(BASE, "/mobile/answerList.shtm", "actionId", actionId, "prepareId", prepareId, "studentUid", studentUid, "taskId", taskId);
    }

    public String detailUrl(String actionId, String prepareId) {
        return CommonParams.url(BASE, "/mobile/detail.shtm", "actionId", actionId, "prepareId", prepareId);
    }

    public String scoreUrl(String actionId, String prepareId) {
        return CommonParams.url(BASE, "/mobile/score.shtm", "actionId", actionId, "prepareId", prepareId);
    }

    /**
     * anonymous is a boolean handed over as it is, and CommonParams decides how it is written into
     * the address.
     */
    public String getVoteDetailUrl(String actionId, boolean anonymous, String enterUserId, String uid) {
        return CommonParams.url(BASE, "/mobile/voteDetail.shtm", "actionId", actionId, "anonymous", anonymous, "enterUserId", enterUserId, "uid", uid);
    }

    /**
     * The brainstorm detail address is keyed by id rather than actionId.
     */
    public String getBrainstormDetailUrl(String id, String prepareId) {
        return CommonParams.url(BASE, "/mobile/brainstormDetail.shtm", "id", id, "prepareId", prepareId);
    }

    public String getGroupTaskDetailUrl(String groupId, String actionId, String uid) {
        return CommonParams.url(BASE, "/mobile/groupTaskDetail.shtm", "groupId", groupId, "actionId", actionId, "uid", uid);
    }

    /**
     * taskId is always sent here, even for a lesson action, since no shorter form exists.
     */
    public String getActionResultUrl(String actionId, String prepareId, String taskId) {
        return CommonParams.url(BASE, "/mobile/actionResult.shtm", "actionId", actionId, "prepareId", prepareId, "taskId", taskId);
    }

    /**
     * Both this and buildDetailParams return voteAskDetail.shtm addresses rather than maps; the
     * task form adds taskId after the same four keys, and end is a boolean like anonymous above.
     */
    public String buildTaskDetailParams(String actionId, boolean end, String prepareId, String userId, String taskId) {
        return CommonParams.url(BASE, "/mobile/voteAskDetail.shtm", "actionId", actionId, "end", end, "prepareId", prepareId, "userId", userId, "taskId", taskId);
    }

    public String buildDetailParams(String actionId, boolean end, String prepareId, String userId) {
        return CommonParams.url(BASE, "/mobile/voteAskDetail.shtm", "actionId", actionId, "end", end, "prepareId", prepareId, "userId", userId);
    }

    /**
     * userAnswers is one string holding all the answers; the task form matches buildSubmitParams
     * plus taskId.
     */
    public Map<String, String> buildTaskSubmitParams(String actionId, String prepareId, String userId, String userAnswers, String taskId) {
        return CommonParams.map("actionId", actionId, "prepareId", prepareId, "userId", userId, "userAnswers", userAnswers, "taskId", taskId);
    }

    public Map<String, String> buildSubmitParams(String actionId, String prepareId, String userId, String userAnswers) {
        return CommonParams.map("actionId", actionId, "prepareId", prepareId, "userId", userId, "userAnswers", userAnswers);
    }

    /**
     * lessonTestGoing and voteAskGoing (buildVoteAskGoingUrl) take the same prepareID and actionID
     * pair with the upper-case ID ending.
     */
    public String buildLessonTestGoingUrl(String prepareID, String actionID) {
        return CommonParams.url(BASE, "/mobile/lessonTestGoing.shtm", "prepareID", prepareID, "actionID", actionID);
    }

    public String buildVoteAskGoingUrl(String prepareID, String actionID) {
        return CommonParams.url(BASE, "/mobile/voteAskGoing.shtm", "prepareID", prepareID, "actionID", actionID);
    }

    /**
     * shakeOneStudent and classStudent both take uid and syllabusID only.
     */
    public String getShakeOneStudentUrl(String uid, String syllabusID) {
        return CommonParams.url(BASE, "/mobile/shakeOneStudent.shtm", "uid", uid, "syllabusID", syllabusID);
    }

    /**
     * rank and weeklyReport both need cwid, courseName and weekTime; rank adds classId and
     * courseID, while weeklyReport adds cwareID.
     */
    public String getRankUrl(String classId, String courseID, String cwid, String weekTime, String courseName) {
        return CommonParams.url(BASE, "/mobile/rank.shtm", "classId", classId, "courseID", courseID, "cwid", cwid, "weekTime", weekTime, "courseName", courseName);
    }

    public String getWeeklyReportUrl(String cwid, String cwareID, String courseName, String weekTime) {
        return CommonParams.url(BASE, "/mobile/weeklyReport.shtm", "cwid", cwid, "cwareID", cwareID, "courseName", courseName, "weekTime", weekTime);
    }

    /**
     * These keys are courseId, cwareId and cwId, which differ in letter case from courseID,
     * cwareID and cwid in the rank and report calls, so copy the spelling for each call.
     */
    public String getProcessUrl(String courseId, String cwareId, String cwId) {
        return CommonParams.url(BASE, "/mobile/process.shtm", "courseId", courseId, "cwareId", cwareId, "cwId", cwId);
    }

    /**
     * bonusPoints is sent as a string, and this is the only call here that sends teacherName.
     */
    public String getPeakDetailUrl(String bonusPoints, String courseId, String cwareId, String teacherName) {
        return CommonParams.url(BASE, "/mobile/peakDetail.shtm", "bonusPoints", bonusPoints, "courseId", courseId, "cwareId", cwareId, "teacherName", teacherName);
    }

    public String getPeakUrl() {
        return CommonParams.url(BASE, "/mobile/peak.shtm");
    }

    public String buildDetailUrl(String taskId, String prepareId) {
        return CommonParams.url(BASE, "/mobile/detail.shtm", "taskId", taskId, "prepareId", prepareId);
    }

    /**
     * actionDetail is keyed by taskId together with the anonymous flag, unlike voteDetail, which
     * is keyed by actionId.
     */
    public String buildActionDetailUrl(String taskId, boolean anonymous, String prepareId, String uid) {
        return CommonParams.url(BASE, "/mobile/actionDetail.shtm", "taskId", taskId, "anonymous", anonymous, "prepareId", prepareId, "uid", uid);
    }

    /**
     * All six values are strings; these fields go with getActivityStateUrl.
     */
    public Map<String, String> buildActivityStateParams(String detailID, String actionType, String activityType, String activityState, String cwareID, String uid) {
        return CommonParams.map("detailID", detailID, "actionType", actionType, "activityType", activityType, "activityState", activityState, "cwareID", cwareID, "uid", uid);
    }

    public String getActivityStateUrl() {
        return CommonParams.url(BASE, "/mobile/activityState.shtm");
    }

    /**
     * A bare address with no fields of its own.
     */
    public String getSocketKeyUrl() {
        return CommonParams.url(BASE, "/mobile/socketKey.shtm");
    }


    public String getClassStudentUrl(String uid, String syllabusID) {
        return CommonParams.url(BASE, "/mobile/classStudent.shtm", "uid", uid, "syllabusID", syllabusID);
    }
}
