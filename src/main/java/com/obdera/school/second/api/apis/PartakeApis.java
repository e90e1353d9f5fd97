/*
 * Retrofit declarations that fetch which students took part in classroom activities: in-class
 * tests, brainstorms and their scoring, votes and questionnaires, homework, exams and daily tasks.
 * All are GET requests, and the query map supplies every parameter.
 */
package com.obdera.school.second.api.apis;

import com.obdera.school.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.school.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.school.second.module.HomeworkAndExamPartakeBean;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Homework and exam participation share HomeworkAndExamPartakeBean even though they use different
 * paths. The other activities each map to their own entity type. Every call returns an RxJava
 * Observable, so nothing is sent until it is subscribed. Parameter names are not checked here;
 * whatever keys the caller puts in the map go into the query string unchanged.
 */
public interface PartakeApis {
    /**
     * 获取课上测试参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/classroom/qz/sceneteach/getStudentInfo.shtm")
    Observable<GsonLessonTestPartakeStudent> getLessonTestPartake(@QueryMap Map<String, String> map);

    /**
     * 获取头脑风暴参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/brainstorm/getStudentInfo.shtm")
    Observable<GsonBrainStormPartakeStudent> getBrainStormPartake(@QueryMap Map<String, String> map);


    /**
     * 获取头脑风暴参与评分情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/brainstorm/getMarkStudentInfo.shtm")
    Observable<GsonBrainJoinScoreStudent> getBrainStormJoinScore(@QueryMap Map<String, String> map);

    /**
     * 获取投票问卷参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/questionnaire/getQuenaireStudent.shtm")
    Observable<GsonVoteAskPartakeStudentList> getVoteAskPartake(@QueryMap Map<String, String> map);


    /**
     * 获取作业参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/qzexam/homework/version23/teacher/getHwStudentInfo.shtm")
    Observable<HomeworkAndExamPartakeBean> getHomeworkPartake(@QueryMap Map<String, String> map);


    /**
     * 获取考试参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/autonomousPaper/getPaperStudentInfo.shtm")
    Observable<HomeworkAndExamPartakeBean> getExamPartake(@QueryMap Map<String, String> map);


    /**
     * 获取任务参与情况
     *
     * @param map
     * @return
     */
    @GET("/mobile/dailyTask/getDailyTaskStudent.shtm")
    Observable<GsonTaskStudentInfoList> getTaskPartake(@QueryMap Map<String, String> map);
}
