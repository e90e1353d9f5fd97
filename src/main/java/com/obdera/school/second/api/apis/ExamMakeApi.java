package com.obdera.school.second.api.apis;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;

import f.c.f_2;
import f.c.o;
import f.c.u;

import io.a.i;

import java.util.Map;

/**
 * Exam-paper endpoints. Each takes all parameters as one string map, the type built by
 * BaseRepository.getPublicMap() and putItem().
 */
public interface ExamMakeApi {
    /**
     * 创建或保存考试试卷
     *
     * @param map
     * @return
     */
    @o(a = "/mobile/autonomousPaper/savePaperQues.shtm")
    i<BaseBean> saveExam(@u Map<String, String> map);

    /**
     * 获取试题
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/autonomousPaper/getPaperQuestion.shtm")
    i<ExamQuestionsBean> getExamQuestions(@u Map<String, String> map);


    /**
     * 换一题
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/autonomousPaper/changeQues.shtm")
    i<ChangeQuestionResultBean> changeQuestion(@u Map<String, String> map);

    /**
     * 修改组卷分数
     *
     * @param map
     * @return
     */
    @o(a = " mobile/autonomousPaper/newAddScore.shtm")
    i<ChangeQuestionResultBean> modifyScore(@u Map<String, String> map);
}
