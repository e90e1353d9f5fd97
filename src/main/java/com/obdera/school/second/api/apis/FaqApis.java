package com.obdera.school.second.api.apis;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.obdera.school.second.module.PointListBean;

import f.c.f_2;
import f.c.o;
import f.c.u;

import io.a.i;

import java.util.Map;

/**
 * Question-and-answer endpoints; every call takes its parameters as one string map.
 */
public interface FaqApis {
    @f_2(a = "/mobile/classroom/faq/new/getStuFaqList.shtm")
    i<FaqListItemBean> getFaqList(@u Map<String, String> map);

    @f_2(a = "/mobile/classroom/faq/new/getStuBoardList.shtm")
    i<BoardListBean> getBoardList(@u Map<String,String> map);

    /**
     * Reads through the new faq path; getFaqQuestion below reads the older one.
     */
    @f_2(a = "/mobile/classroom/faq/new/getFaqDetail.shtm")
    i<FaqItemBean> getFaqItems(@u Map<String, String> map);

    /**
     * Lives under the classroom path, apart from HomeworkApis.getKnowledgePointList.
     */
    @f_2(a = "/mobile/classroom/qz/sceneteach/getChapterPoint.shtm")
    i<PointListBean> getChapterAndPoint(@u Map<String, String> map);


    /**
     * Only questions without answers are meant to be deleted here.
     */
    @o(a = "/mobile/classroom/faq/new/delNoAnswerFaq.shtm")
    i<BaseBean> deleteFaq(@u Map<String,String> map);

    /**
     * 老版问答
     *
     * */
    @f_2(a = "/mobile/classroom/faq/getQuestionDetail.shtm")
    i<FaqQuestionBean> getFaqQuestion(@u Map<String,String> map);

    /**
     * 带知识点的提问
     *
     * */
    @o(a = "/mobile/classroom/faq/saveFaq.shtm")
    i<BaseBean> postFaqWithPoint(@u Map<String,String> map);
}
