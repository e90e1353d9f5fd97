/*
 * Builds signed parameter maps for the FAQ endpoints and hands them to FaqApis, returning the
 * observable each call produces. Each method calls update() first and then computes pkey as an MD5
 * of a concatenation that ends with time, personKey and token, all inherited from BaseRepository.
 * Because the hash reads those fields, update must run before pkey is built. Every method except
 * loadChapterAndPoint starts from getPublicMap(), while loadChapterAndPoint fills its shared
 * fields by hand.
 */
package com.obdera.school.second.faq.repository;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.check.api.ApiClient;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.api.BaseRepository;
import com.obdera.school.second.api.apis.FaqApis;
import com.obdera.school.second.module.BoardListBean;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.obdera.school.second.module.PointListBean;

import com.obdera.frame.crypto.Md5Utils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class FaqRepository extends BaseRepository {
    /**
     * Created once per repository from the shared ApiClient instance.
     */
    private FaqApis faqApis = ApiClient.getInstance().create(FaqApis.class);

    public Observable<BoardListBean> loadBoardList(String userId, String classId) {
        update();
        // The hash is over userId, platformSource, version, time, personKey and token in that
        // order, and changing the order or any part changes the pkey.
        String pkey =
                Md5Utils.md5(userId + platformSource + version + time + personKey
                        + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "classID", classId);
        return faqApis.getBoardList(map);
    }

    /**
     * start and end are sent as the strings startIndex and endIndex; the user id comes from the
     * session, not a parameter, and is used in both the hash and userID.
     */
    public Observable<FaqListItemBean> loadFaqList(String classId, int start, int end, String boardId, String faqType) {
        update();
        String pkey = Md5Utils.md5(PageExtra.getUid() + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "startIndex", start + "");
        putItem(map, "endIndex", end + "");
        putItem(map, "boardID", boardId);
        putItem(map, "cwareID", classId);
        putItem(map, "faqType", faqType);
        putItem(map, "cwareID", classId);
        putItem(map, "userID", PageExtra.getUid());

        return faqApis.getFaqList(map);
    }

    public Observable<FaqQuestionBean> loadFaqQuestion(String questionId) {
        update();
        // Unlike the list calls, the hash starts with questionId rather than a user id.
        String pkey =
                Md5Utils.md5(questionId + platformSource + version + time + personKey
                        + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "questionID", questionId);
        return faqApis.getFaqQuestion(map);
    }

    public Observable<FaqItemBean> loadFaqItems(
            String userId, String faqId, String boardId, String topicId, String teacherId
    ) {
        update();
        String pkey =
                Md5Utils.md5(userId + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "faqID", faqId);
        putItem(map, "userID", userId);
        putItem(map, "boardID", boardId);
        putItem(map, "topicID", topicId);
        putItem(map, "teacherID", teacherId);
        // cwareID is read from ModelApplication.cwareId instead of being passed in.
        putItem(map, "cwareID", ModelApplication.cwareId);
        return faqApis.getFaqItems(map);
    }

    public Observable<PointListBean> loadChapterAndPoint(String courseId, String cwId) {
        update();
        String userId = PageExtra.getUid();
        // This hash includes courseId but leaves out platformSource and version, unlike the other
        // methods.
        String pkey = Md5Utils.md5(userId + courseId + time + personKey + token);
        // This request builds its own parameter map instead of the public one
        Map<String, String> map = new HashMap<>();
        // These four shared fields use lowercase keys and plain put, unlike the putItem calls
        // after them.
        map.put("ltime", lTime);
        map.put("platformsource", platformSource);
        map.put("time", time);
        map.put("version", version);
        putItem(map, "pkey", pkey);
        putItem(map, "courseID", courseId);
        putItem(map, "userID", userId);
        putItem(map, "cwID", cwId);

        return faqApis.getChapterAndPoint(map);
    }

    public Observable<BaseBean> postFaqWithPoint(String title,
                                        String content,
                                        String isVoice,
                                        String chapterId,
                                        String pointId,
                                        String boardId,
                                        String topicId) {
        update();
        String uid = PageExtra.getUid();
        String userName = PageExtra.getUserName();
        String schoolId = PageExtra.getSchoolId();
        // The hash covers only uid, time, personKey and token.
        String pkey = Md5Utils.md5(uid + time + personKey + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "uid", uid);
        putItem(map, "title", title);
        putItem(map, "content", content);
        putItem(map, "isVoice", isVoice);

        putItem(map, "userName", userName);
        putItem(map, "schoolID", schoolId);
        // chapterId is sent under chapterNum, pointId under pointNum, and topicId under
        // categoryID.
        putItem(map, "chapterNum", chapterId);
        putItem(map, "pointNum", pointId);
        putItem(map, "boardID", boardId);
        putItem(map, "categoryID", topicId);

        return faqApis.postFaqWithPoint(map);
    }

    public Observable<BaseBean> deleteFaq(String faqId) {
        update();
        String uid = PageExtra.getUid();
        // The hash starts with faqId, while userID comes from the session.
        String pkey =
                Md5Utils.md5(faqId + platformSource + version + time + personKey
                        + token);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", uid);
        putItem(map, "faqID", faqId);
        return faqApis.deleteFaq(map);
    }
}
