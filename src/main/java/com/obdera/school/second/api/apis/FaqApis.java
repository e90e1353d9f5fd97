/*
 * Retrofit declarations for classroom question-and-answer features: student question lists,
 * boards, question details, chapters with knowledge points, deleting a question, the older detail
 * view, and posting a question tied to points.
 */
package com.obdera.school.second.api.apis;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.obdera.school.second.module.PointListBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Each map is sent as query parameters, so POST calls also carry their data in the URL.
 */
public interface FaqApis {
    @GET("/mobile/classroom/faq/new/getStuFaqList.shtm")
    Observable<FaqListItemBean> getFaqList(@QueryMap Map<String, String> map);

    @GET("/mobile/classroom/faq/new/getStuBoardList.shtm")
    Observable<BoardListBean> getBoardList(@QueryMap Map<String,String> map);

    @GET("/mobile/classroom/faq/new/getFaqDetail.shtm")
    Observable<FaqItemBean> getFaqItems(@QueryMap Map<String, String> map);

    /**
     * This path sits under the scene-teaching section, not the faq path used by the other calls.
     */
    @GET("/mobile/classroom/qz/sceneteach/getChapterPoint.shtm")
    Observable<PointListBean> getChapterAndPoint(@QueryMap Map<String, String> map);


    /**
     * The returned BaseBean gives the outcome; nothing else comes back.
     */
    @POST("/mobile/classroom/faq/new/delNoAnswerFaq.shtm")
    Observable<BaseBean> deleteFaq(@QueryMap Map<String,String> map);

    /**
     * 老版问答
     *
     * */
    @GET("/mobile/classroom/faq/getQuestionDetail.shtm")
    Observable<FaqQuestionBean> getFaqQuestion(@QueryMap Map<String,String> map);

    /**
     * 带知识点的提问
     *
     * */
    @POST("/mobile/classroom/faq/saveFaq.shtm")
    Observable<BaseBean> postFaqWithPoint(@QueryMap Map<String,String> map);
}
