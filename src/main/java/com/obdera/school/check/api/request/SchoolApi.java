/*
 * Declares the school endpoints as a Retrofit interface, made callable by ApiClient.create. Each
 * method takes its whole parameter set as one string map sent in the URL query, for POST as for
 * GET, and returns the raw ResponseBody. Retrofit's built-in converter handles that type ahead of
 * Gson, so callers parse it themselves. The Observable is cold: nothing is sent until
 * subscription, and each subscription sends a new request.
 */
package com.obdera.school.check.api.request;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Retrofit validates a method the first time it is invoked, so an entry without an HTTP
 * annotation, or with an unannotated parameter, fails at that call rather than at create.
 */
public interface SchoolApi {

    /**
     * With no body parameter, Retrofit sends POST requests with an empty body; the parameters
     * travel only in the query string.
     */
    @POST("/mobile/course/getUserLivingWare.shtm")
    Observable<ResponseBody> getUserLivingWare(@QueryMap Map<String, String> params);

    /**
     * A null key or value in the map makes Retrofit throw IllegalArgumentException when the
     * request is built, so optional fields should be left out rather than put as null.
     */
    @POST("/mobile/dailySign/insertDailySign.shtm")
    Observable<ResponseBody> insertDailySign(@QueryMap Map<String, String> params);

    /**
     * 通过服务端获取支付宝签名
     */
    @GET("/mobile/pay/aliPay/getAliPaySign.shtm")
    Observable<ResponseBody> getAliPaySign(@QueryMap Map<String, String> params);

    /**
     * 获取签到记录
     * */
    @GET("/mobile/dailySign/getDailySignRecord.shtm")
    Observable<ResponseBody> getDailySignRecord(@QueryMap Map<String, String> params);

    /**
     * Desc: 获取日历的功课、直播、讨论
     */
    @GET("/mobile/gaiban/classSchedule/getCalendarSchedule.shtm")
    Observable<ResponseBody> getCalendarSchedule(@QueryMap Map<String, String> params);

    /**
     * 开始签到
     * */
    @POST("/mobile/eduActivity/attendance/startSignStatus.shtm")
    Observable<ResponseBody> startSignStatus(@QueryMap Map<String, String> params);

    /**
     * 查看活动任务详情
     * */
    @GET("/mobile/eduActivity/task/getEduTaskDetail.shtm")
    Observable<ResponseBody> getEduTaskDetail(@QueryMap Map<String, String> params);

    /**
     * 获取待办事项活动列表
     * */
    @GET("/mobile/eduActivity/activity/getMyMatters.shtm")
    Observable<ResponseBody> getMyMatters(@QueryMap Map<String, String> params);

    /**
     * 任务提交列表
     * */
    @GET("/mobile/eduActivity/homework/getWorkList.shtm")
    Observable<ResponseBody> getWorkList(@QueryMap Map<String, String> params);

    /**
     * 保存活动任务
     * */
    @POST("/mobile/eduActivity/task/saveEduTask.shtm")
    Observable<ResponseBody> saveEduTask(@QueryMap Map<String, String> params);

    /**
     * 活动的任务列表
     * */
    @GET("/mobile/eduActivity/task/getEduTaskList.shtm")
    Observable<ResponseBody> getEduTaskList(@QueryMap Map<String, String> params);

    /**
     * 获取某个任务中的作业列表
     * */
    @GET("/mobile/eduActivity/homework/getWorkList.shtm")
    Observable<ResponseBody> getHomeworkList(@QueryMap Map<String, String> params);

    /**
     * 获取作业的详情
     */
    @GET("/mobile/eduActivity/homework/getWorkRecordDetail.shtm")
    Observable<ResponseBody> getWorkRecordDetail(@QueryMap Map<String, String> params);

    /**
     * 作业评分
     */
    @POST("/mobile/eduActivity/homework/saveWorkScore.shtm")
    Observable<ResponseBody> saveWorkScore(@QueryMap Map<String, String> params);

    /**
     * 任务完成
     * */
    @POST("/mobile/eduActivity/activity/subActTaskScore.shtm")
    Observable<ResponseBody> subActTaskScore(@QueryMap Map<String, String> params);

    /**
     * 申请请假任务
     * */
    @POST("/mobile/eduActivity/attendance/saveLeaveInfo.shtm")
    Observable<ResponseBody> saveLeaveInfo(@QueryMap Map<String, String> params);

    /**
     * 请假详情
     * */
    @POST("/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    Observable<ResponseBody> getLeaveDetail(@QueryMap Map<String, String> params);

    /**
     * 删除请假
     * */
    @POST("/mobile/eduActivity/attendance/delLeave.shtm")
    Observable<ResponseBody> delLeave(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/activity/getActivityList.shtm")
    Observable<ResponseBody> getActivityList(@QueryMap Map<String, String> params);

    /**
     * A Map holds one value per key, so a parameter that must repeat in the query cannot be
     * expressed through these methods.
     */
    @GET("/mobile/eduActivity/activity/getEduClassList.shtm")
    Observable<ResponseBody> getEduClassList(@QueryMap Map<String, String> params);

    /**
     * Because every subscription issues a new call, retry or a second subscriber resends this POST
     * to the server.
     */
    @POST("/mobile/eduActivity/activity/saveEduActivity.shtm")
    Observable<ResponseBody> saveEduActivity(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/activity/addEduActTask.shtm")
    Observable<ResponseBody> addEduActTask(@QueryMap Map<String, String> params);

    /**
     * A 2xx response emits one ResponseBody and then completes; other status codes arrive as
     * HttpException and network failures as IOException, both through onError.
     */
    @GET("/mobile/eduActivity/activity/getDateTaskList.shtm")
    Observable<ResponseBody> getDateTaskList(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/activity/getEduActTaskDetail.shtm")
    Observable<ResponseBody> getEduActTaskDetail(@QueryMap Map<String, String> params);

    /**
     * Disposing the subscription before the response arrives cancels the underlying OkHttp call.
     */
    @POST("/mobile/eduActivity/activity/delEduActTask.shtm")
    Observable<ResponseBody> delEduActTask(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/activity/getScoreUserList.shtm")
    Observable<ResponseBody> getScoreUserList(@QueryMap Map<String, String> params);

    /**
     * The emitted ResponseBody can be read only once and must be closed; reading it fully with
     * string() closes it.
     */
    @GET("/mobile/classSchedule/getCourseAndClass.shtm")
    Observable<ResponseBody> getCourseAndClass(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/activity/getActivityDetail.shtm")
    Observable<ResponseBody> getActivityDetail(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/activity/topEduActivity.shtm")
    Observable<ResponseBody> topEduActivity(@QueryMap Map<String, String> params);

    /**
     * Every method here goes through the one Retrofit and OkHttpClient held by ApiClient, so
     * connections are pooled across all endpoints.
     */
    @POST("/mobile/eduActivity/activity/endEduActivity.shtm")
    Observable<ResponseBody> endEduActivity(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/task/delEduTask.shtm")
    Observable<ResponseBody> delEduTask(@QueryMap Map<String, String> params);

    /**
     * Same GET path as getMyMatters, so the two methods send identical requests for the same map.
     */
    @GET("/mobile/eduActivity/activity/getMyMatters.shtm")
    Observable<ResponseBody> getActivityMatters(@QueryMap Map<String, String> params);

    /**
     * RxJava2CallAdapterFactory.create() runs the call on the subscribing thread; on Android's
     * main thread that throws NetworkOnMainThreadException, so callers need subscribeOn with a
     * background scheduler.
     */
    @GET("/mobile/eduActivity/attendance/getAttendanceList.shtm")
    Observable<ResponseBody> getAttendanceList(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/attendance/opAttendanceStatus.shtm")
    Observable<ResponseBody> opAttendanceStatus(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/attendance/allowLeave.shtm")
    Observable<ResponseBody> allowLeave(@QueryMap Map<String, String> params);

    /**
     * Same path as getLeaveDetail, which uses POST; the parameters go in the query for both, so
     * only the HTTP method differs.
     */
    @GET("/mobile/eduActivity/attendance/getLeaveDetail.shtm")
    Observable<ResponseBody> fetchLeaveDetail(@QueryMap Map<String, String> params);

    @GET("/mobile/eduActivity/studentmanagement/getStuManageList.shtm")
    Observable<ResponseBody> getStuManageList(@QueryMap Map<String, String> params);

    /**
     * 提交学生分组
     * */
    @POST("/mobile/eduActivity/studentmanagement/setStudentGroup.shtm")
    Observable<ResponseBody> setStudentGroup(@QueryMap Map<String, String> params);

    /**
     * Query parameters follow the map's iteration order, which for the HashMap from
     * BaseRequest.buildParams is unspecified.
     */
    @POST("/mobile/eduActivity/activity/extraGroScore.shtm")
    Observable<ResponseBody> extraGroScore(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/attendance/eduSign.shtm")
    Observable<ResponseBody> eduSign(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/attendance/endSignStatus.shtm")
    Observable<ResponseBody> endSignStatus(@QueryMap Map<String, String> params);

    @POST("/mobile/eduActivity/activity/updEduActTask.shtm")
    Observable<ResponseBody> updEduActTask(@QueryMap Map<String, String> params);

    /**
     * Desc: 获取自播课的信息
     *
     */
    @GET("/mobile/gaiban/live/getCalendarLive.shtm")
    Observable<ResponseBody> getCalendarLive(@QueryMap Map<String, String> params);

    /**
     * ApiClient's OkHttpClient has no interceptors, so the shared fields from BaseRequest reach
     * the server only when the caller has put them in this map.
     */
    @GET("/mobile/autonomousPaper/getTeacherPaperList.shtm")
    Observable<ResponseBody> getTeacherPaperList(@QueryMap Map<String, String> params);

    @GET("/mobile/autonomousPaper/getPaperChapterPoint.shtm")
    Observable<ResponseBody> getPaperChapterPoint(@QueryMap Map<String, String> params);

    @GET("/mobile/autonomousPaper/getPaperQueType.shtm")
    Observable<ResponseBody> getPaperQueType(@QueryMap Map<String, String> params);

    @GET("/mobile/autonomousPaper/getPaperUserRecord.shtm")
    Observable<ResponseBody> getPaperUserRecord(@QueryMap Map<String, String> params);

    /**
     * An empty map yields a request with no query string at all.
     */
    @POST("/mobile/autonomousPaper/savePaper.shtm")
    Observable<ResponseBody> savePaper(@QueryMap Map<String, String> params);

    /**
     *
     * 试卷发布
     * */
    @POST("/mobile/autonomousPaper/issuePaper.shtm")
    Observable<ResponseBody> issuePaper(@QueryMap Map<String, String> params);

    @POST("/mobile/autonomousPaper/updPaper.shtm")
    Observable<ResponseBody> updPaper(@QueryMap Map<String, String> params);

    @POST("/mobile/autonomousPaper/updPaperInfo.shtm")
    Observable<ResponseBody> updPaperInfo(@QueryMap Map<String, String> params);

    @POST("/mobile/autonomousPaper/delPaper.shtm")
    Observable<ResponseBody> delPaper(@QueryMap Map<String, String> params);

    @POST("/mobile/autonomousPaper/copyPaper.shtm")
    Observable<ResponseBody> copyPaper(@QueryMap Map<String, String> params);

    @GET("/mobile/autonomousPaper/getStuPaperList.shtm")
    Observable<ResponseBody> getStuPaperList(@QueryMap Map<String, String> params);

    @GET("/mobile/classroom/faq/new/getTeacherFaqList.shtm")
    Observable<ResponseBody> getTeacherFaqList(@QueryMap Map<String, String> params);

    @POST("/mobile/classroom/faq/new/operateCollectFaq.shtm")
    Observable<ResponseBody> operateCollectFaq(@QueryMap Map<String, String> params);

    @GET("/mobile/classroom/faq/new/getStuFaqList.shtm")
    Observable<ResponseBody> getStuFaqList(@QueryMap Map<String, String> params);

    @POST("/mobile/classroom/faq/new/insertAnswer.shtm")
    Observable<ResponseBody> insertAnswer(@QueryMap Map<String, String> params);

    @POST("/mobile/autonomousPaper/saveMarkScore.shtm")
    Observable<ResponseBody> saveMarkScore(@QueryMap Map<String, String> params);

    /**
     * Subscribing without an onError handler sends any failure to RxJavaPlugins, which by default
     * rethrows it and can end the app.
     */
    @POST("/mobile/dailyTask/updDailyTask.shtm")
    Observable<ResponseBody> updDailyTask(@QueryMap Map<String, String> params);

    @POST(" /mobile/dailyTask/delDailyTask.shtm")
    Observable<ResponseBody> delDailyTask(@QueryMap Map<String, String> params);

    @GET("/mobile/shixun/getDatumList.shtm")
    Observable<ResponseBody> getDatumList(@QueryMap Map<String, String> params);

    @GET("/mobile/selectCourses/saveMySelCourses.shtm")
    Observable<ResponseBody> saveMySelCourses(@QueryMap Map<String, String> params);

    /**
     * Timeouts are OkHttp's defaults of 10 seconds each for connect, read and write, since
     * ApiClient configures none.
     */
    @GET("/mobile/selectCourses/mySelCourses.shtm")
    Observable<ResponseBody> mySelCourses(@QueryMap Map<String, String> params);

    @GET("/mobile/sign/getSignType.shtm")
    Observable<ResponseBody> getSignType(@QueryMap Map<String, String> params);

    @POST("/mobile/sign/signBySignPwd.shtm")
    Observable<ResponseBody> signBySignPwd(@QueryMap Map<String, String> params);

    /**
     * Retrofit ignores method names; only the annotation's path and HTTP method decide the
     * request, so renaming a method here changes no request.
     */
    @POST("/mobile/sign/teacher/setSignType.shtm")
    Observable<ResponseBody> setSignType(@QueryMap Map<String, String> params);

    /**
     * 通过服务端获取微信签名
     */
    @GET("/mobile/pay/wxPay/getWXPaySign.shtm")
    Observable<ResponseBody> getWXPaySign(@QueryMap Map<String, String> params);
}
