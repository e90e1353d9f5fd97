package com.obdera.school.second.api.apis;

import com.obdera.school.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.school.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.school.second.module.HomeworkAndExamPartakeBean;

import f.c.f_2;
import f.c.u;

import io.a.i;

import java.util.Map;

/**
 * Participation lookups, one per activity type, each taking one string parameter map. Homework and
 * exam share HomeworkAndExamPartakeBean, while lesson tests, brainstorms, votes and tasks each
 * parse their own gson entity. Brainstorm has two calls: plain participation and participation in
 * scoring. The paths sit under different prefixes, one per feature.
 */
public interface PartakeApis {
    /**
     * 获取课上测试参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/classroom/qz/sceneteach/getStudentInfo.shtm")
    i<GsonLessonTestPartakeStudent> getLessonTestPartake(@u Map<String, String> map);

    /**
     * 获取头脑风暴参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/brainstorm/getStudentInfo.shtm")
    i<GsonBrainStormPartakeStudent> getBrainStormPartake(@u Map<String, String> map);


    /**
     * 获取头脑风暴参与评分情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/brainstorm/getMarkStudentInfo.shtm")
    i<GsonBrainJoinScoreStudent> getBrainStormJoinScore(@u Map<String, String> map);

    /**
     * 获取投票问卷参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/questionnaire/getQuenaireStudent.shtm")
    i<GsonVoteAskPartakeStudentList> getVoteAskPartake(@u Map<String, String> map);


    /**
     * 获取作业参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/qzexam/homework/version23/teacher/getHwStudentInfo.shtm")
    i<HomeworkAndExamPartakeBean> getHomeworkPartake(@u Map<String, String> map);


    /**
     * 获取考试参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/autonomousPaper/getPaperStudentInfo.shtm")
    i<HomeworkAndExamPartakeBean> getExamPartake(@u Map<String, String> map);


    /**
     * 获取任务参与情况
     *
     * @param map
     * @return
     */
    @f_2(a = "/mobile/dailyTask/getDailyTaskStudent.shtm")
    i<GsonTaskStudentInfoList> getTaskPartake(@u Map<String, String> map);
}
