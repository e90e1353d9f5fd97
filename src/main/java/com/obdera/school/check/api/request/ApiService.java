/*
 * Every method builds a fresh map through params() and passes it to one SchoolApi endpoint,
 * returning that call's Observable of the raw body. Pairs passed to params() are written after the
 * session ids, so a method that passes its own userID or schoolID overrides the session's unless
 * its value is null. Several methods take the current activity, task, role or library-task id from
 * static fields of ModelApplication instead of from arguments. The screen must therefore store
 * those fields before the call, and a field that is still null drops its pair.
 */
package com.obdera.school.check.api.request;

import com.obdera.school.check.api.ApiClient;
import com.obdera.school.check.api.BaseRequest;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The app's calls on SchoolApi: each method puts the common request fields (BaseRequest), the user,
 * school and session, and its own arguments into the map of one SchoolApi endpoint.
 */
public class ApiService extends BaseRequest {

    /**
     * One SchoolApi implementation is created for each ApiService, when the instance is built.
     */
    private final SchoolApi api = ApiClient.getInstance().create(SchoolApi.class);

    /** Common fields plus the given name/value pairs (null values are left out). */
    private Map<String, String> params(Object... pairs) {
        init();
        Map<String, String> map = buildParams();
        // The ids go in before the method's own pairs, so a pair with the same name replaces them.
        putIfNotEmpty(map, "userID", uid);
        putIfNotEmpty(map, "schoolID", schoolId);
        putIfNotEmpty(map, "sid", sessionId);
        // Pairs are read two at a time. A null value drops its pair, a trailing name with no value
        // is skipped, and everything else goes in through String.valueOf: params("a", 1, "b",
        // null, "c") yields only a=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return map;
    }

    // Daily check-in
    public Observable<ResponseBody> getSignList(String startDate, String endDate) {
        return api.getDailySignRecord(params("startDate", startDate, "endDate", endDate));
    }

    /**
     * With no arguments this is the daily check-in. The three-argument overload below is class
     * sign-in.
     */
    public Observable<ResponseBody> sign() {
        return api.insertDailySign(params());
    }

    // Class sign-in
    public Observable<ResponseBody> sign(String userId, String syllabusId, String signPwd) {
        // A non-null userId replaces the session's userID; a null one keeps it.
        return api.signBySignPwd(params("userID", userId, "syllabusID", syllabusId, "signPwd", signPwd));
    }

    public Observable<ResponseBody> fetchSignType(String syllabusId) {
        return api.getSignType(params("syllabusID", syllabusId));
    }

    public Observable<ResponseBody> setSignType(String syllabusId, String signType) {
        return api.setSignType(params("syllabusID", syllabusId, "signType", signType));
    }

    /** A task's sign start (YRSignTypeActivity through LoginPresenter): its code for the task the hub left. */
    public Observable<ResponseBody> requestOperation(String signPwd, String signType) {
        // A null lastCourse or lastSection leaves actID or actTaskID out of the request instead of
        // sending it empty.
        return api.startSignStatus(params("signPwd", signPwd, "signType", signType,
                "actID", com.obdera.school.phone.ui.ModelApplication.lastCourse, "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection));
    }

    // Extracurricular activities
    public Observable<ResponseBody> getTaskSummary() {
        return api.getActivityList(params());
    }

    public Observable<ResponseBody> getTaskList(String activityId, int pageStart, int pageEnd, int studentageId, int status) {
        // The int arguments are always sent, as decimal text, since an int is never null.
        return api.getMyMatters(params("actID", activityId, "pageStart", pageStart, "pageEnd", pageEnd, "studentageID", studentageId, "status", status));
    }

    public Observable<ResponseBody> searchTaskList(String studentageId, String activityId, String taskId, String code, String signType) {
        // code goes out as signCode to the eduSign endpoint.
        return api.eduSign(params("studentageID", studentageId, "actID", activityId, "taskID", taskId, "signCode", code, "signType", signType));
    }

    public Observable<ResponseBody> getTaskDetail(String taskId) {
        // Same endpoint as getTemplateTaskDetail, but with the task id from the argument instead
        // of from ModelApplication.taskId.
        return api.getEduTaskDetail(params("taskID", taskId));
    }

    public Observable<ResponseBody> getClassList(String activityId) {
        // Shares getEduClassList with getStudentClassList: this one is keyed by actID, that one by
        // courseID.
        return api.getEduClassList(params("actID", activityId));
    }

    public Observable<ResponseBody> saveActivity(String activityId, String classIds, String name, String describe, int isTop) {
        // classIds travels as one text, and isTop, an int, is always sent.
        return api.saveEduActivity(params("actID", activityId, "classIDs", classIds, "actName", name, "describe", describe, "isTop", isTop));
    }

    public Observable<ResponseBody> addTask(String activityId, String tasksJson) {
        // tasksJson is sent unchanged as the taskList field.
        return api.addEduActTask(params("actID", activityId, "taskList", tasksJson));
    }

    public Observable<ResponseBody> getActivityCalendar(String activityId, String month, String year) {
        return api.getDateTaskList(params("actID", activityId, "month", month, "year", year));
    }

    public Observable<ResponseBody> getActivityDetail(String activityId) {
        return api.getActivityDetail(params("actID", activityId));
    }

    public Observable<ResponseBody> endActivity(String activityId) {
        return api.endEduActivity(params("actID", activityId));
    }

    public Observable<ResponseBody> setActivityTop(String activityId, int isTop) {
        return api.topEduActivity(params("actID", activityId, "isTop", isTop));
    }

    // Task library and task hub
    public Observable<ResponseBody> getTaskList() {
        // Sends only the common fields and the session ids.
        return api.getEduTaskList(params());
    }

    public Observable<ResponseBody> getTemplateTaskDetail() {
        // Reads ModelApplication.taskId, so the task row must have stored it first.
        return api.getEduTaskDetail(params("taskID", com.obdera.school.phone.ui.ModelApplication.taskId));
    }

    public Observable<ResponseBody> getTaskDetail(String courseId, String sectionId) {
        // This overload calls getEduActTaskDetail, a different endpoint from the one-argument
        // getTaskDetail.
        return api.getEduActTaskDetail(params("courseID", courseId, "sectionID", sectionId));
    }

    public Observable<ResponseBody> changeTaskStatus() {
        // The test calls equals on the literal, so a null lastSync takes the update branch below.
        // That branch names the activity task by lastCourse and lastSection.
        if ("moban".equals(com.obdera.school.phone.ui.ModelApplication.lastSync)) { // a library task: the row set its id in taskId
            return api.delEduTask(params("taskID", com.obdera.school.phone.ui.ModelApplication.taskId));
        }
        return api.updEduActTask(params("actID", com.obdera.school.phone.ui.ModelApplication.lastCourse, "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection));
    }

    public Observable<ResponseBody> submitTaskDetail(String instructions, String theme, String attanceInfo, String workInfo, String groupMarkInfo, String stuMarkInfo, String teaMarkInfo) {
        // Passes null for taskInfo, which params() drops, so the request is the extended one
        // without that field.
        return submitTaskDetailWithExtra(instructions, theme, attanceInfo, workInfo, groupMarkInfo, stuMarkInfo, teaMarkInfo, null);
    }

    public Observable<ResponseBody> submitTaskDetailWithExtra(String instructions, String theme, String attanceInfo, String workInfo, String groupMarkInfo, String stuMarkInfo, String teaMarkInfo, String taskInfo) {
        // A null among the seven texts is left out rather than sent empty. taskID uses the same
        // lastSync test as changeTaskStatus.
        return api.saveEduTask(params("instructions", instructions, "theme", theme, "attanceInfo", attanceInfo, "workInfo", workInfo, "groupMarkInfo", groupMarkInfo,
                "stuMarkInfo", stuMarkInfo, "teaMarkInfo", teaMarkInfo, "taskInfo", taskInfo,
                "taskID", "moban".equals(com.obdera.school.phone.ui.ModelApplication.lastSync) ? com.obdera.school.phone.ui.ModelApplication.taskId : null)); // a library task's 修改 names it; a new one has none
    }

    // Groups, scores, homework points
    public Observable<ResponseBody> getStudentClassList(String courseId) {
        return api.getEduClassList(params("courseID", courseId));
    }

    public Observable<ResponseBody> getStudentGroupList(String groupId, String classId, String key) {
        // key is sent as searchKey. queryStudents below issues this exact request.
        return api.getStuManageList(params("groupID", groupId, "classID", classId, "searchKey", key));
    }

    public Observable<ResponseBody> queryStudents(String groupId, String classId, String key) {
        return getStudentGroupList(groupId, classId, key);
    }

    public Observable<ResponseBody> submitGroups(String groupsJson, String classId) {
        return api.setStudentGroup(params("groupList", groupsJson, "classID", classId));
    }

    public Observable<ResponseBody> getGroupScores(String sectionId, String classId, String groupId) {
        // Same endpoint as getStudentGroupList, but keyed by sectionID, classID and groupID, with
        // no search key.
        return api.getStuManageList(params("sectionID", sectionId, "classID", classId, "groupID", groupId));
    }

    public Observable<ResponseBody> submitScores(String courseId, String sectionId, String scoresJson) {
        // scoresJson goes unchanged as scoreList.
        return api.extraGroScore(params("courseID", courseId, "sectionID", sectionId, "scoreList", scoresJson));
    }

    public Observable<ResponseBody> getHomeworkPointList(String classId) {
        // Calls getWorkList, while getJiaoZuoYeList below calls getHomeworkList, both keyed by
        // classID.
        return api.getWorkList(params("classID", classId));
    }

    public Observable<ResponseBody> getJiaoZuoYeList(String classId) {
        return api.getHomeworkList(params("classID", classId));
    }

    public Observable<ResponseBody> getGivePointDetail(String userId) {
        // The student is sent as stuUserID, so the session's userID is still sent alongside it.
        return api.getWorkRecordDetail(params("stuUserID", userId));
    }

    public Observable<ResponseBody> givePoint(String point, String total, String userIds) {
        // point and total go as score and totalScore. userIds is one text, and the activity and
        // task come from ModelApplication.
        return api.saveWorkScore(params("score", point, "totalScore", total, "userIDs", userIds,
                "actID", com.obdera.school.phone.ui.ModelApplication.lastCourse, "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection));
    }

    public Observable<ResponseBody> getPointList() {
        // The activity, task and score role are all read from ModelApplication, so they must be
        // stored before this call. A null in any of them drops that pair.
        return api.getScoreUserList(params("actID", com.obdera.school.phone.ui.ModelApplication.lastCourse,
                "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection, "scoreRole", com.obdera.school.phone.ui.ModelApplication.scoreRole,
                "userRole", com.obdera.school.phone.entity.PageExtra.isTeacher() ? null : com.obdera.school.phone.ui.ModelApplication.userRole)); // a student's entry role; a teacher has none
    }

    public Observable<ResponseBody> submitPoint(String userIds) {
        // Sends the same role fields as getPointList, with the chosen users as userIDs.
        return api.subActTaskScore(params("userIDs", userIds, "actID", com.obdera.school.phone.ui.ModelApplication.lastCourse,
                "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection, "scoreRole", com.obdera.school.phone.ui.ModelApplication.scoreRole,
                "userRole", com.obdera.school.phone.entity.PageExtra.isTeacher() ? null : com.obdera.school.phone.ui.ModelApplication.userRole));
    }

    public Observable<ResponseBody> getToDoList(String pageStart, String pageEnd, String keyword, String isOver) {
        // The paging bounds are strings here, and a null one is left out, unlike getTaskList's
        // ints, which are always sent.
        return api.getActivityMatters(params("pageStart", pageStart, "pageEnd", pageEnd, "keyword", keyword, "isOver", isOver));
    }

    public Observable<ResponseBody> requestAction() {
        // Calls getAttendanceList with only the common fields and the session ids.
        return api.getAttendanceList(params());
    }

    // Leave requests
    public Observable<ResponseBody> getJiaTiaoDetail() {
        // Asks for the leave request of the activity and task stored in ModelApplication.
        return api.fetchLeaveDetail(params("actID", com.obdera.school.phone.ui.ModelApplication.lastCourse, "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection));
    }

    public Observable<ResponseBody> submitJiaTiao(String timeType, String startTime, String stopTime, String way, String reason) {
        // The five leave fields go under their own names. The activity and task come from
        // ModelApplication, as in getJiaTiaoDetail.
        return api.saveLeaveInfo(params("timeType", timeType, "startTime", startTime, "stopTime", stopTime, "way", way, "reason", reason,
                "actID", com.obdera.school.phone.ui.ModelApplication.lastCourse, "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection));
    }

    public Observable<ResponseBody> requestJiaTiaoStatus() {
        // Calls opAttendanceStatus with only the common fields and the session ids.
        return api.opAttendanceStatus(params());
    }

    /** The teacher's answer to a leave request (SignAndLeaveActivity's 批复): isAllow 1 agreed, 2 refused. */
    public Observable<ResponseBody> allowLeave(String leaveID, String isAllow) {
        return api.allowLeave(params("leaveID", leaveID, "isAllow", isAllow));
    }

    // Exams and papers
    public Observable<ResponseBody> getCourseList(String userId, String schoolId, String classId) {
        // userId and schoolId replace the session's values when not null, because params() writes
        // them after the ids.
        return api.getCourseAndClass(params("userID", userId, "schoolID", schoolId, "classID", classId));
    }

    public Observable<ResponseBody> getExamStuList(String baseUrl, String courseUrl, String status, String type) {
        return api.getStuPaperList(params("cwID", baseUrl, "cwareID", courseUrl, "status", status, "type", type)); // ExamPresenterImpl passes the course's cwID and cwareID
    }

    public Observable<ResponseBody> getKnowPoints(String baseUrl, String courseUrl, String courseId) {
        // baseUrl and courseUrl hold the chosen course's cwID and cwareID (ExamPresenterImpl, TeaExamActivity); the third is the question type asked
        return api.getPaperChapterPoint(params("cwID", baseUrl, "cwareID", courseUrl, "quesTypeID", courseId));
    }

    public Observable<ResponseBody> getPaperList(String userId, String schoolId, String courseId, String state, int pageNo, int pageSize) {
        // pageNo and pageSize are ints and are always sent. userId and schoolId override the
        // session's as in getCourseList.
        return api.getTeacherPaperList(params("userID", userId, "schoolID", schoolId, "courseID", courseId, "state", state,
                "pageNo", pageNo, "pageSize", pageSize));
    }

    public Observable<ResponseBody> publishPaper(String classIds, String paperId) {
        // classIds is one text naming every class the paper goes to.
        return api.issuePaper(params("classIDs", classIds, "paperID", paperId));
    }

    public Observable<ResponseBody> updatePaper(String paperId, String classIds, String name, String startTime, String endTime, String period, String score) {
        // Every argument is optional in the map: a null one is simply not sent.
        return api.updPaperInfo(params("paperID", paperId, "classIDs", classIds, "paperName", name, "startTime", startTime,
                "endTime", endTime, "period", period, "score", score));
    }

    public Observable<ResponseBody> deletePaper(String paperId) {
        return api.delPaper(params("paperID", paperId));
    }

    // Lesson tasks
    public Observable<ResponseBody> updateTask(String dailyTaskId, String startTime, String endTime, String name) {
        // The lesson task is named by dailyTaskID. Null times or name are left out.
        return api.updDailyTask(params("dailyTaskID", dailyTaskId, "startTime", startTime, "endTime", endTime, "taskName", name));
    }

    public Observable<ResponseBody> deleteTask(String dailyTaskId, String cwareId) {
        // Sends the task's dailyTaskID with its cwareID.
        return api.delDailyTask(params("dailyTaskID", dailyTaskId, "cwareID", cwareId));
    }

    // FAQ
    public Observable<ResponseBody> getTeacherFaqs(String courseUrl, int courseId, int schoolId, int chapterId, int pointId) {
        // The four ints always go out, as startIndex, endIndex, boardID and userID, so the last
        // replaces the session's userID.
        return api.getTeacherFaqList(params("startIndex", courseId, "endIndex", schoolId, "boardID", chapterId, "userID", pointId)); // FaqTeaPersonActivity passes start, end, board, student
    }

    public Observable<ResponseBody> getFaqList(String courseId, String classId, String chapterId, String pointId, String userId) {
        // Same endpoint as getTeacherFaqs: courseId goes as classID, classId as cwareID, chapterId
        // and pointId as the index range, and userId as courseID.
        return api.getTeacherFaqList(params("classID", courseId, "cwareID", classId, "startIndex", chapterId, "endIndex", pointId, "courseID", userId)); // FaqTeaActivity passes class, cware, start, end, course
    }

    public Observable<ResponseBody> deleteAnswer(int position, int faqId, int answerId) {
        // The operate field is fixed to "delete", and the ints are always sent.
        return api.operateCollectFaq(params("faqID", faqId, "answerID", answerId, "operate", "delete"));
    }

    public Observable<ResponseBody> submitFaq(String faqId, String content) {
        // The answer text goes as content, under the question's faqID.
        return api.insertAnswer(params("faqID", faqId, "content", content));
    }

    // Courses, live, extension material, timetable
    public Observable<ResponseBody> getCourseList(String userId) {
        // This overload calls getUserLivingWare, a different endpoint from the three-argument
        // getCourseList.
        return api.getUserLivingWare(params("userID", userId));
    }

    public Observable<ResponseBody> queryWebCastCourse(String startDate, String endDate) {
        // Asks for live courses between the two dates.
        return api.getCalendarLive(params("startDate", startDate, "endDate", endDate));
    }

    public Observable<ResponseBody> getCourseSchedule(String startTime, String endTime, String schoolId) {
        // schoolId replaces the session's schoolID when not null.
        return api.getCalendarSchedule(params("startTime", startTime, "endTime", endTime, "schoolID", schoolId));
    }

    public Observable<ResponseBody> getDemoData() {
        // Same endpoint as getCourseSchedule, sent with no time range or school override.
        return api.getCalendarSchedule(params());
    }

    public Observable<ResponseBody> getExpandInfo(String cwareId, String videoId) {
        // The material is looked up by cwareID and videoID.
        return api.getDatumList(params("cwareID", cwareId, "videoID", videoId));
    }

    // Course purchase
    public Observable<ResponseBody> requestPay() {
        // With no arguments this calls mySelCourses. The overload below saves the chosen courseIDs
        // through saveMySelCourses.
        return api.mySelCourses(params());
    }

    public Observable<ResponseBody> requestPay(String courseIds) {
        return api.saveMySelCourses(params("courseIDs", courseIds));
    }

    public Observable<ResponseBody> getWechatPayParams(String orderId) {
        // orderId goes as orderID to getWXPaySign. getAlipayParams sends the same field to
        // getAliPaySign.
        return api.getWXPaySign(params("orderID", orderId));
    }

    public Observable<ResponseBody> getAlipayParams(String orderId) {
        return api.getAliPaySign(params("orderID", orderId));
    }
}
