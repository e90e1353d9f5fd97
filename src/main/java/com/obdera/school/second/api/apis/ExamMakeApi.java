/*
 * Retrofit declarations for building a test paper: saving its questions, fetching them, swapping
 * one question and changing scores.
 */
package com.obdera.school.second.api.apis;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Each argument map is sent as URL query parameters, even for POST. Each request runs when its
 * Observable is subscribed.
 */
public interface ExamMakeApi {
    /**
     * 创建或保存考试试卷
     *
     * @param map
     * @return
     */
    @POST("/mobile/autonomousPaper/savePaperQues.shtm")
    Observable<BaseBean> saveExam(@QueryMap Map<String, String> map);

    /**
     * 获取试题
     *
     * @param map
     * @return
     */
    @GET("/mobile/autonomousPaper/getPaperQuestion.shtm")
    Observable<ExamQuestionsBean> getExamQuestions(@QueryMap Map<String, String> map);


    /**
     * 换一题
     *
     * @param map
     * @return
     */
    @GET("/mobile/autonomousPaper/changeQues.shtm")
    Observable<ChangeQuestionResultBean> changeQuestion(@QueryMap Map<String, String> map);

    /**
     * 修改组卷分数
     *
     * @param map
     * @return
     */
    @POST(" mobile/autonomousPaper/newAddScore.shtm")
    Observable<ChangeQuestionResultBean> modifyScore(@QueryMap Map<String, String> map);
}
