package com.obdera.school.check.api.request;

import d.ae;

import f.c.f_2;
import f.c.o;
import f.c.u;

import io.a.i;

import java.util.Map;

/**
 * Instances come from ApiClient.create, so every path below resolves against the single
 * "courseapi" base URL. Each call takes its parameters only through the map, so callers must put
 * every field the endpoint needs, including the ones from BaseRequest.buildParams. Every method
 * returns the same wrapper type, and callers parse the body themselves.
 */
public interface SchoolApi {

    @o(a = "/mobile/course/getUserLivingWare.shtm")
    i<ae> getUserLivingWare(@u Map<String, String> params);

    @o(a = "/mobile/dailySign/insertDailySign.shtm")
    i<ae> insertDailySign(@u Map<String, String> params);

    /**
     * 通过服务端获取支付宝签名
     */
    @f_2(a = "/mobile/pay/aliPay/getAliPaySign.shtm")
    i<ae> getAliPaySign(@u Map<String, String> params);

    /**
     * 获取签到记录
     * */
    @f_2(a = "/mobile/dailySign/getDailySignRecord.shtm")
    i<ae> getDailySignRecord(@u Map<String, String> params);

    /**
     * Desc: 获取日历的功课、直播、讨论
     */
    @f_2(a = "/mobile/gaiban/classSchedule/getCalendarSchedule.shtm")
    i<ae> getCalendarSchedule(@u Map<String, String> params);

    /**
     * 开始签到
     * */
    @o(a = "/mobile/eduActivity/attendance/startSignStatus.shtm")
    i<ae> startSignStatus(@u Map<String, String> params);

    /**
     * 查看活动任务详情
     * */
    @f_2(a = "/mobile/eduActivity/task/getEduTaskDetail.shtm")
    i<ae> getEduTaskDetail(@u Map<String, String> params);

    /**
     * 获取待办事项活动列表
     * */
    @f_2(a = "/mobile/eduActivity/activity/getMyMatters.shtm")
    i<ae> getMyMatters(@u Map<String, String> params);

    /**
     * 任务提交列表
     * */
    @f_2(a = "/mobile/eduActivity/homework/getWorkList.shtm")
    i<ae> getWorkList(@u Map<String, String> params);

    /**
     * 保存活动任务
     * */
    @o(a = "/mobile/eduActivity/task/saveEduTask.shtm")
    i<ae> saveEduTask(@u Map<String, String> params);

    /**
     * 活动的任务列表
     * */
    @f_2(a = "/mobile/eduActivity/task/getEduTaskList.shtm")
    i<ae> getEduTaskList(@u Map<String, String> params);

    /**
     * 获取某个任务中的作业列表
     * */
    @f_2(a = "/mobile/eduActivity/homework/getWorkList.shtm")
    i<ae> getHomeworkList(@u Map<String, String> params);

    /**
     * 获取作业的详情
     */
    @f_2(a = "/mobile/eduActivity/homework/getWorkRecordDetail.shtm")
    i<ae> getWorkRecordDetail(@u Map<String, String> params);

    /**
     * 作业评分
     */
    @o(a = "/mobile/eduActivity/homework/saveWorkScore.shtm")
    i<ae> saveWorkScore(@u Map<String, String> params);

    /**
     * 任务完成
     * */
    @o(a = "/mobile/eduActivity/activity/subActTaskScore.shtm")
    i<ae> subActTaskScore(@u Map<String, String> params);

    /**
     * 申请请假任务
     * */
    @o(a = "/mobile/eduActivity/attendance/saveLeaveInfo.shtm")
    i<ae> saveLeaveInfo(@u Map<String, String> params);

    /**
     * 请假详情
     * */
    @o(a = "/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    i<ae> getLeaveDetail(@u Map<String, String> params);

    /**
     * 删除请假
     * */
    @o(a = "/mobile/eduActivity/attendance/delLeave.shtm")
    i<ae> delLeave(@u Map<String, String> params);

    /**
     * Methods sharing one base path under eduActivity/activity are grouped here; the base path is
     * repeated in full in each annotation, not shared.
     */
    @f_2(a = "/mobile/eduActivity/activity/getActivityList.shtm")
    i<ae> getActivityList(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/activity/getEduClassList.shtm")
    i<ae> getEduClassList(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/saveEduActivity.shtm")
    i<ae> saveEduActivity(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/addEduActTask.shtm")
    i<ae> addEduActTask(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/activity/getDateTaskList.shtm")
    i<ae> getDateTaskList(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/activity/getEduActTaskDetail.shtm")
    i<ae> getEduActTaskDetail(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/delEduActTask.shtm")
    i<ae> delEduActTask(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/activity/getScoreUserList.shtm")
    i<ae> getScoreUserList(@u Map<String, String> params);

    @f_2(a = "/mobile/classSchedule/getCourseAndClass.shtm")
    i<ae> getCourseAndClass(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/activity/getActivityDetail.shtm")
    i<ae> getActivityDetail(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/topEduActivity.shtm")
    i<ae> topEduActivity(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/endEduActivity.shtm")
    i<ae> endEduActivity(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/task/delEduTask.shtm")
    i<ae> delEduTask(@u Map<String, String> params);

    /**
     * Same path as getMyMatters above. Both methods reach one endpoint, so editing one path leaves
     * the other unchanged.
     */
    @f_2(a = "/mobile/eduActivity/activity/getMyMatters.shtm")
    i<ae> getActivityMatters(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/attendance/getAttendanceList.shtm")
    i<ae> getAttendanceList(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/attendance/opAttendanceStatus.shtm")
    i<ae> opAttendanceStatus(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/attendance/allowLeave.shtm")
    i<ae> allowLeave(@u Map<String, String> params);

    /**
     * Same path as getLeaveDetail but declared with a different annotation. The two methods are
     * separate, and changing either does not affect the other.
     */
    @f_2(a = "/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    i<ae> fetchLeaveDetail(@u Map<String, String> params);

    @f_2(a = "/mobile/eduActivity/studentmanagement/getStuManageList.shtm")
    i<ae> getStuManageList(@u Map<String, String> params);

    /**
     * 提交学生分组
     * */
    @o(a = "/mobile/eduActivity/studentmanagement/setStudentGroup.shtm")
    i<ae> setStudentGroup(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/extraGroScore.shtm")
    i<ae> extraGroScore(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/attendance/eduSign.shtm")
    i<ae> eduSign(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/attendance/endSignStatus.shtm")
    i<ae> endSignStatus(@u Map<String, String> params);

    @o(a = "/mobile/eduActivity/activity/updEduActTask.shtm")
    i<ae> updEduActTask(@u Map<String, String> params);

    /**
     * Desc: 获取自播课的信息
     *
     */
    @f_2(a = "/mobile/gaiban/live/getCalendarLive.shtm")
    i<ae> getCalendarLive(@u Map<String, String> params);

    @f_2(a = "/mobile/autonomousPaper/getTeacherPaperList.shtm")
    i<ae> getTeacherPaperList(@u Map<String, String> params);

    @f_2(a = "/mobile/autonomousPaper/getPaperChapterPoint.shtm")
    i<ae> getPaperChapterPoint(@u Map<String, String> params);

    @f_2(a = "/mobile/autonomousPaper/getPaperQueType.shtm")
    i<ae> getPaperQueType(@u Map<String, String> params);

    @f_2(a = "/mobile/autonomousPaper/getPaperUserRecord.shtm")
    i<ae> getPaperUserRecord(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/savePaper.shtm")
    i<ae> savePaper(@u Map<String, String> params);

    /**
     *
     * 试卷发布
     * */
    @o(a = "/mobile/autonomousPaper/issuePaper.shtm")
    i<ae> issuePaper(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/updPaper.shtm")
    i<ae> updPaper(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/updPaperInfo.shtm")
    i<ae> updPaperInfo(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/delPaper.shtm")
    i<ae> delPaper(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/copyPaper.shtm")
    i<ae> copyPaper(@u Map<String, String> params);

    @f_2(a = "/mobile/autonomousPaper/getStuPaperList.shtm")
    i<ae> getStuPaperList(@u Map<String, String> params);

    @f_2(a = "/mobile/classroom/faq/new/getTeacherFaqList.shtm")
    i<ae> getTeacherFaqList(@u Map<String, String> params);

    @o(a = "/mobile/classroom/faq/new/operateCollectFaq.shtm")
    i<ae> operateCollectFaq(@u Map<String, String> params);

    @f_2(a = "/mobile/classroom/faq/new/getStuFaqList.shtm")
    i<ae> getStuFaqList(@u Map<String, String> params);

    @o(a = "/mobile/classroom/faq/new/insertAnswer.shtm")
    i<ae> insertAnswer(@u Map<String, String> params);

    @o(a = "/mobile/autonomousPaper/saveMarkScore.shtm")
    i<ae> saveMarkScore(@u Map<String, String> params);

    @o(a = "/mobile/dailyTask/updDailyTask.shtm")
    i<ae> updDailyTask(@u Map<String, String> params);

    @o(a = " /mobile/dailyTask/delDailyTask.shtm")
    i<ae> delDailyTask(@u Map<String, String> params);

    @f_2(a = "/mobile/shixun/getDatumList.shtm")
    i<ae> getDatumList(@u Map<String, String> params);

    @f_2(a = "/mobile/selectCourses/saveMySelCourses.shtm")
    i<ae> saveMySelCourses(@u Map<String, String> params);

    @f_2(a = "/mobile/selectCourses/mySelCourses.shtm")
    i<ae> mySelCourses(@u Map<String, String> params);

    @f_2(a = "/mobile/sign/getSignType.shtm")
    i<ae> getSignType(@u Map<String, String> params);

    @o(a = "/mobile/sign/signBySignPwd.shtm")
    i<ae> signBySignPwd(@u Map<String, String> params);

    @o(a = "/mobile/sign/teacher/setSignType.shtm")
    i<ae> setSignType(@u Map<String, String> params);

    /**
     * 通过服务端获取微信签名
     */
    @f_2(a = "/mobile/pay/wxPay/getWXPaySign.shtm")
    i<ae> getWXPaySign(@u Map<String, String> params);
}
