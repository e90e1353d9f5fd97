/*
 * Builds a signed parameter map for each homework call and passes it to the matching HomeworkApis
 * method, returning the resulting Observable for the caller to subscribe to. Every public method
 * goes through params, which refreshes the inherited common fields and adds a pkey hash and the
 * user id. It then appends the call's own name/value pairs. Some methods share one endpoint with
 * different keys: copyHomework and copyWork both use copyHomework, and publishHomework and
 * publishWork both use sendHomework.
 */
package com.obdera.school.second.homework.data;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.school.check.api.ApiClient;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.api.BaseRepository;
import com.obdera.school.second.api.apis.HomeworkApis;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ClassListForCopyBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;
import com.obdera.school.second.module.TeacherHomeworkListBean;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** The homework calls of teachers and students, each with the common fields and the user's pkey. */
public class HomeworkRepository extends BaseRepository {

    /**
     * One API instance per repository, created from the shared client.
     */
    private final HomeworkApis api = ApiClient.getInstance().create(HomeworkApis.class);

    /** Common fields, pkey over the user, and the given name/value pairs. */
    private Map<String, String> params(String userId, String... pairs) {
        // Called on every request before the common map and the hash are read, so each call is
        // signed with the inherited values as they stand after update.
        update();
        Map<String, String> map = getPublicMap();
        // The hash input is the plain concatenation, in this fixed order, of the user id,
        // platformSource, version, time, personKey and token; changing the order or any part
        // changes the pkey.
        putItem(map, "pkey", Md5Utils.md5(userId + platformSource + version + time + personKey + token));
        putItem(map, "userID", userId);
        // Pairs are read two at a time, and an odd trailing name has no value and is skipped; for
        // example, five items put only the first two pairs.
        for (int i = 0; i + 1 < pairs.length; i += 2) putItem(map, pairs[i], pairs[i + 1]);
        return map;
    }

    public Observable<ResponseBody> getCourseList(String userId, String schoolId, String classId) {
        // The course and class list comes back as a raw body, unparsed.
        return api.getCourseAndClassByString(params(userId, "schoolID", schoolId, "classID", classId));
    }

    /** A teacher's homework of a chapter and class, page by page. */
    public Observable<TeacherHomeworkBean> getWorkList(String userId, String schoolId, String chapterId, String classId, String state,
                                                       int pageNo, int pageSize, String type) {
        // Page number and size go as decimal strings; for example, page 2 of 20 is sent as "2" and
        // "20".
        return api.getHomeWorkListGB(params(userId, "schoolID", schoolId, "chapterID", chapterId, "classID", classId, "state", state,
                "pageNo", String.valueOf(pageNo), "pageSize", String.valueOf(pageSize), "type", type));
    }

    public Observable<TeacherHomeworkListBean> getHomeworkList(String userId, String schoolId, String classId, String subject, String cwareId) {
        // Teacher overload: it shares its name with the student list below and is told apart by
        // its parameter types.
        return api.getTeacherHomeworkList(params(userId, "schoolID", schoolId, "classID", classId, "subject", subject, "cwareID", cwareId));
    }

    public Observable<GBStudentHomeworkListBean> getHomeworkList(String userId, String classId, String pointId, String lessonId,
                                                                 int historyType, int listType) {
        // Student overload; historyType and listType go as decimal strings.
        return api.getStudentHomeworkListGB(params(userId, "classID", classId, "pointID", pointId, "lessonID", lessonId,
                "historyType", String.valueOf(historyType), "listType", String.valueOf(listType)));
    }

    public Observable<ClassListForCopyBean> getClassListForCopy(String userId, String homeworkId, String classId, String schoolId) {
        return api.getCanCopyClassList(params(userId, "homeworkID", homeworkId, "classID", classId, "schoolID", schoolId));
    }

    /** Copies one homework (TeacherHomeworkPresenter passes its paper, work and the target class). */
    public Observable<BaseBean> copyHomework(String userId, String paperId, String workId, String classId) {
        return api.copyHomework(params(userId, "paperID", paperId, "workID", workId, "classID", classId));
    }

    public Observable<BaseBean> copyWork(String userId, String workId, String classId, String code) {
        // Same endpoint as copyHomework, but keyed by homeworkID with a code instead of paperID
        // and workID.
        return api.copyHomework(params(userId, "homeworkID", workId, "classID", classId, "code", code));
    }

    public Observable<BaseBean> publishHomework(String userId, String homeworkId, String chapterId, String classId, String openDate,
                                                String closeDate, String tips) {
        return api.sendHomework(params(userId, "homeworkID", homeworkId, "chapterID", chapterId, "classID", classId, "openDate", openDate,
                "closeDate", closeDate, "tips", tips));
    }

    public Observable<BaseBean> publishWork(String userId, String workId, String name, String classId, String schoolCode, String date,
                                            String fileUrl) {
        // Shares sendHomework with publishHomework. The single date is sent as closeDate, and the
        // work's name, school code and file url take the place of chapter, open date and tips.
        return api.sendHomework(params(userId, "homeworkID", workId, "workName", name, "classID", classId, "schoolCode", schoolCode,
                "closeDate", date, "fileUrl", fileUrl));
    }

    public Observable<BaseBean> deleteHomework(String userId, String homeworkId, String containerId) {
        // containerId is sent under the chapterID key.
        return api.deleteHomework(params(userId, "homeworkID", homeworkId, "chapterID", containerId));
    }

    public Observable<HomeworkQuestionsBean> getHomeworkQuestions(String userId, String workId, String paperId, String homeworkId,
                                                                  String cwareId, String classId, String type, String startTime) {
        return api.getHomeworkQuestions(params(userId, "workID", workId, "paperID", paperId, "homeworkID", homeworkId, "cwareID", cwareId,
                "classID", classId, "type", type, "startTime", startTime));
    }

    public Observable<ChangeQuestionResultBean> changeQuestion(String userId, String homeworkId, String startTime, String groupIndex,
                                                               String serialNum, String minutes, String questionIndex) {
        // Every position value for the swapped question is passed through as a string.
        return api.changeQuestion(params(userId, "homeworkID", homeworkId, "startTime", startTime, "groupIndex", groupIndex,
                "serialNum", serialNum, "minutes", minutes, "questionIndex", questionIndex));
    }

    public Observable<BaseBean> saveQuestions(String userId, String homeworkId, String startTime) {
        return api.saveHomework(params(userId, "homeworkID", homeworkId, "startTime", startTime));
    }
}
