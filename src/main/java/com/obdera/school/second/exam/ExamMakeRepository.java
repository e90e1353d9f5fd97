/*
 * Builds signed parameter maps for four exam-paper requests and hands each map to an API proxy.
 * The four requests fetch questions, save a paper, swap a question and change scores. Each method
 * runs the same sequence: call update(), then derive pkey as the md5 of uid followed by the
 * inherited platformSource, version, time, personKey and token. It then starts from getPublicMap()
 * and adds pkey, userID, paperID and the call's own fields. The proxy's Observable is returned
 * untouched, and nothing here subscribes to it.
 */
package com.obdera.school.second.exam;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.school.check.api.ApiClient;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.api.BaseRepository;
import com.obdera.school.second.api.apis.ExamMakeApi;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.util.AppLog;

import io.reactivex.Observable;

import java.util.Map;

public class ExamMakeRepository extends BaseRepository{
    /**
     * Proxy created once per repository; every method sends its request through it.
     */
    private ExamMakeApi examApi;

    public ExamMakeRepository() {
        examApi = ApiClient.getInstance().create(ExamMakeApi.class);
    }

    /**
     * 获取试题接口
     */
    public Observable<ExamQuestionsBean> getExamQuestions(String uid,String paperID, String cwID, String cwareID, String isSet) {
        // Called first in every method, before the inherited fields are read into the key.
        update();
        String testKey = platformSource + version + time + personKey + token;
        // The uid is prepended before hashing, so the same session fields give a different pkey
        // per user. Keep this order, since any reordering changes the digest.
        testKey = Md5Utils.md5(uid + testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "userID", uid);
        putItem(childPublicMap, "paperID", paperID);
        putItem(childPublicMap, "cwID", cwID);
        putItem(childPublicMap, "cwareID", cwareID);
        putItem(childPublicMap, "isSet", isSet);
        // Only this request logs its parameters, pkey included, serialized with fastjson.
        AppLog.logDebug(">] getExamQuestions 参数=" + JSONObject.toJSONString(childPublicMap));
        return examApi.getExamQuestions(childPublicMap);
    }

    /**
     * 保存答卷接口
     */
    public Observable<BaseBean> saveExam(String uid,String paperID) {
        update();
        String testKey = platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(uid + testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "userID", uid);
        putItem(childPublicMap, "paperID", paperID);
        return examApi.saveExam(childPublicMap);
    }
    /**
     * 换一题接口
     */
    public Observable<ChangeQuestionResultBean> changeQuestion(String uid,String paperID, String questionID, String quesType, String totalMinute, String limitMinute) {
        update();
        String testKey = platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(uid + testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "userID", uid);
        putItem(childPublicMap, "paperID", paperID);

        // Beyond the shared fields, the swap request carries the question, its type and both
        // minute values, all passed through as strings.
        putItem(childPublicMap, "questionID", questionID);
        putItem(childPublicMap, "quesType", quesType);
        putItem(childPublicMap, "totalMinute",totalMinute );
        putItem(childPublicMap, "limitMinute", limitMinute);
        return examApi.changeQuestion(childPublicMap);
    }
    /**
     * 修改分值接口
     */
    public Observable<ChangeQuestionResultBean> modifyScore(String uid,String paperID, String questionIDScore, String quesTypeID, String isUse) {
        update();
        String testKey = platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(uid + testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "userID", uid);
        putItem(childPublicMap, "paperID", paperID);

        // Score changes reuse the swap request's result type, ChangeQuestionResultBean.
        putItem(childPublicMap, "questionIDScore", questionIDScore);
        putItem(childPublicMap, "quesTypeID", quesTypeID);
        putItem(childPublicMap, "isUse",isUse );
        return examApi.modifyScore(childPublicMap);
    }
}
