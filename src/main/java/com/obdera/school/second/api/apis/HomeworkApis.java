/*
 * Retrofit declarations for homework. Teacher calls list homework, load chapter points, create,
 * fill, publish, reschedule, delete and copy homework, and fetch or swap its questions. Student
 * calls list homework and fetch answer records. Each method's query map becomes URL query
 * parameters, POST included. Paths that start with "/" resolve from the server root of the base
 * URL. The one without it resolves against the base URL's own path.
 */
package com.obdera.school.second.api.apis;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ClassListForCopyBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;
import com.obdera.school.second.module.KnowledgePoints;
import com.obdera.school.second.module.MakeHomeworkResultBean;
import com.obdera.school.second.module.StudentHomeworkListBean;
import com.obdera.school.second.module.StudentHomeworkRecordBean;
import com.obdera.school.second.module.TeacherHomeworkListBean;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Each method returns an RxJava Observable, so the Retrofit instance building this interface needs
 * an RxJava call adapter; the request runs when the Observable is subscribed. Most calls map the
 * body into a typed bean. getCourseAndClassByString returns the raw ResponseBody, so its caller
 * must read and parse the text itself. Two lists each have a separate "GB" variant with its own
 * path and bean.
 */
public interface HomeworkApis {
    /**
     * 带班牛班教师端获取作业列表
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/getHomeWorkList.shtm")
    Observable<TeacherHomeworkListBean> getTeacherHomeworkList(@QueryMap Map<String, String> map);


    /**
     * 获取对应课程的章节和知识点列表
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/getChapterPoint.shtm")
    Observable<KnowledgePoints> getKnowledgePointList(@QueryMap Map<String, String> map);


    /**
     * 教师创建作业
     */
    @POST("/mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm")
    Observable<MakeHomeworkResultBean> makeHomework(@QueryMap Map<String, String> map);


    /**
     * 保存试题到作业
     *
     * @param map
     * @return
     */
    @POST("/mobile/qzexam/homework/version23/teacher/saveHwQues.shtm")
    Observable<BaseBean> saveHomework(@QueryMap Map<String, String> map);

    /**
     * 发布作业
     *
     * @param map
     * @return
     */
    @POST("/mobile/qzexam/homework/version23/teacher/issueHomeWorkGB.shtm")
    Observable<BaseBean> sendHomework(@QueryMap Map<String, String> map);


    /**
     * 更新作业时间
     *
     * @param map
     * @return
     */
    @POST(" /mobile/qzexam/homework/version23/teacher/updHwTime.shtm")
    Observable<BaseBean> sendHomework2(@QueryMap Map<String, String> map);

    /**
     * 删除作业
     *
     * @param map
     * @return
     */
    @POST("/mobile/qzexam/homework/version23/teacher/delHomeWork.shtm")
    Observable<BaseBean> deleteHomework(@QueryMap Map<String, String> map);


    /**
     * 获取作业题
     *
     * @param map
     * @return
     */
    @GET("mobile/qzexam/homework/version23/teacher/getHwQuestions.shtm")
    Observable<HomeworkQuestionsBean> getHomeworkQuestions(@QueryMap Map<String, String> map);

    /**
     * 换题目
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/changeQues.shtm")
    Observable<ChangeQuestionResultBean> changeQuestion(@QueryMap Map<String, String> map);


    /**
     * 获取学生作业的信息
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/getStuHomeWorkListGB.shtm")
    Observable<GBStudentHomeworkListBean> getStudentHomeworkListGB(@QueryMap Map<String, String> map);


    /**
     * 获取学生回答作业的记录信息
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/getUserWorkRecordDetails.shtm")
    Observable<StudentHomeworkRecordBean> getStudentHomeworkRecord(@QueryMap Map<String, String> map);

    /**
     * 获取可复制的班级列表
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/getHwCopyClass.shtm")
    Observable<ClassListForCopyBean> getCanCopyClassList(@QueryMap Map<String, String> map);


    /**
     * 复制作业
     *
     * @param map
     * @return
     */
    @POST("/mobile/qzexam/homework/version23/teacher/copyHomeWork.shtm")
    Observable<BaseBean> copyHomework(@QueryMap Map<String, String> map);


    /**
     * 获取课程和班级
     *
     * @param map
     * @return
     */
    @GET("/mobile/classSchedule/getCourseAndClass.shtm")
    Observable<ResponseBody> getCourseAndClassByString(@QueryMap Map<String, String> map);

    /**
     * 获取学生作业的信息
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/getStuHomeWorkList.shtm")
    Observable<StudentHomeworkListBean> getStudentHomeworkList(@QueryMap Map<String, String> map);


    /**
     * 教师端获取作业列表
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/getHomeWorkListGB.shtm")
    Observable<TeacherHomeworkBean> getHomeWorkListGB(@QueryMap Map<String, String> map);


}
