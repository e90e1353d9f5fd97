/*
 * Requests participation lists for tasks, in-class tests, brainstorms, brainstorm scoring,
 * vote-and-ask activities, homework and exam papers. Each method calls update() and hashes a
 * concatenation of inherited session fields plus one id into pkey with single-argument md5. It
 * adds pkey and the request ids to getPublicMap(), then returns the proxy's Observable without
 * subscribing. The concatenation order differs between methods. Some put the id first and end with
 * personKey + token; others place token before time and the id just before personKey. Each order
 * belongs to its own call, and changing it changes the digest.
 */
package com.obdera.school.second.partake;

import com.obdera.school.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.school.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.school.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.school.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.school.check.api.ApiClient;
import com.obdera.school.second.api.BaseRepository;
import com.obdera.school.second.api.apis.PartakeApis;
import com.obdera.school.second.module.HomeworkAndExamPartakeBean;
import com.obdera.frame.crypto.Md5Utils;

import io.reactivex.Observable;

import java.util.Map;

public class PartakeRepository extends BaseRepository{
    /**
     * Created once in the constructor from the shared ApiClient.
     */
    private PartakeApis partakeApis;

    public PartakeRepository() {
        partakeApis = ApiClient.getInstance().create(PartakeApis.class);
    }

    /**
     * 任务详情信息列表接口
     */
    public Observable<GsonTaskStudentInfoList> getTaskPartake(String userId,String dailyTaskId) {
        update();
        // The id comes first, then platformSource, version, time, personKey and token. Only
        // dailyTaskId is hashed; userID is sent but not hashed.
        String testKey = dailyTaskId + platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(testKey);
        Map<String, String> childPublicMap = getPublicMap();

        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "userID", userId);
        putItem(childPublicMap, "dailyTaskID", dailyTaskId);
        return partakeApis.getTaskPartake(childPublicMap);
    }

    /**
     * 测试参与情况学生列表
     * */
    public Observable<GsonLessonTestPartakeStudent> getLessonTestPartake(String sceneTeachId,String prepareId,String dailyTaskId){
        update();
        // A different order: token comes before time, and sceneTeachId sits between time and
        // personKey. No userID is sent for this request.
        String testLesson = platformSource + version + token + time + sceneTeachId + personKey;
        testLesson = Md5Utils.md5(testLesson);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap,"pkey",testLesson);
        putItem(childPublicMap,"sceneTeachID",sceneTeachId);
        putItem(childPublicMap,"prepareID",prepareId);
        putItem(childPublicMap,"dailyTaskID",dailyTaskId);
        return partakeApis.getLessonTestPartake(childPublicMap);
    }

    /**
     * 头脑风暴参与情况学生列表
     * */
    public Observable<GsonBrainStormPartakeStudent> getBrainStormPartake(String brainstormId, String prepareId, String dailyTaskId){
        update();
        // Same layout as the lesson test key, with brainstormId in the id slot.
        String testLesson = platformSource + version + token + time + brainstormId + personKey;
        testLesson = Md5Utils.md5(testLesson);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap,"pkey",testLesson);
        putItem(childPublicMap,"brainstormID",brainstormId);
        putItem(childPublicMap,"prepareID",prepareId);
        putItem(childPublicMap,"dailyTaskID",dailyTaskId);
        return partakeApis.getBrainStormPartake(childPublicMap);
    }

    /**
     * 头脑风暴加分列表
     * */
    public Observable<GsonBrainJoinScoreStudent> getBrainStormJoinScore(String detailId,String prepareId,boolean isApp){
        update();
        // Same layout again, with detailId in the id slot.
        String testLesson = platformSource + version + token + time + detailId + personKey;
        testLesson = Md5Utils.md5(testLesson);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap,"pkey",testLesson);
        putItem(childPublicMap,"detailID",detailId);
        putItem(childPublicMap,"prepareID",prepareId);
        // type is "1" when isApp is true and "2" otherwise; no other value is ever sent.
        if(isApp){
            putItem(childPublicMap,"type","1");

        }else{
            putItem(childPublicMap,"type","2");
        }
        return partakeApis.getBrainStormJoinScore(childPublicMap);
    }

    /**
     * 投票问答参与情况列表
     * */
    public Observable<GsonVoteAskPartakeStudentList> getVoteAskPartake(String actId, String prepareId,String teachID, String dailyTaskId){
        update();
        // Keyed on actId, while the teacher id is sent under userID without being hashed.
        String testKey = actId+platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(testKey);
        Map<String, String> childPublicMap = getPublicMap();

        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "actID", actId);
        putItem(childPublicMap, "prepareID", prepareId);
        putItem(childPublicMap, "dailyTaskID", dailyTaskId);
        putItem(childPublicMap, "userID", teachID);
        return partakeApis.getVoteAskPartake(childPublicMap);
    }

    /**
    * 作业参与情况
    * */
    public Observable<HomeworkAndExamPartakeBean> getHomeworkPartake(String workId, String uid){
        update();
        // Here uid is both the hashed id and the userID parameter; workId is sent but is not part
        // of the key.
        String testKey = uid+platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "workID", workId);
        putItem(childPublicMap, "userID", uid);
        return partakeApis.getHomeworkPartake(childPublicMap);
    }
    /**
     * 组卷参与情况
     * */
    public Observable<HomeworkAndExamPartakeBean> getExamPartake(String classID, String paperID,String userId){
        update();
        // Only userId is hashed. classID and paperID are sent but left out of pkey, so two papers
        // for the same user get the same key for the same session fields.
        String testKey = userId+platformSource + version + time + personKey + token;
        testKey = Md5Utils.md5(testKey);
        Map<String, String> childPublicMap = getPublicMap();
        putItem(childPublicMap, "pkey", testKey);
        putItem(childPublicMap, "classID", classID);
        putItem(childPublicMap, "paperID", paperID);
        putItem(childPublicMap, "userID", userId);
        return partakeApis.getExamPartake(childPublicMap);
    }
}
