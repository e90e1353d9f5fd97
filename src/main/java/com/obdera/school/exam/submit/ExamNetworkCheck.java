/*
 * Builds request addresses and form fields for the exam calls: each address goes through
 * CommonParams.url with the examapi base, a path and name-value pairs, and each form through
 * CommonParams.map the same way. It also holds a process-wide click debounce and reads a full
 * address from two configuration settings. The Context passed to the constructor is not kept.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.os.SystemClock;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.entity.SaveSceneBean;
import com.obdera.school.net.CommonParams;

import java.util.Map;

/** Addresses and form fields of the exam, homework, favourite and in-class test calls. */
public class ExamNetworkCheck {

    private static final String BASE = "examapi";
    /**
     * Shared by all callers, so a click on one button makes a quick click on another count as fast
     * too.
     */
    private static long lastClick;

    public ExamNetworkCheck(Context context) {
    }

    /** True for a second click within 800 ms of the last one, which callers ignore. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // lastClick is updated on every call, so clicks 500 ms apart all count as fast after the
        // first.
        boolean fast = now - lastClick < 800;
        lastClick = now;
        return fast;
    }

    /** The address of setting pathKey under the server named by setting baseKey. */
    public static String getApiUrl(String baseKey, String pathKey) {
        // The two values are joined with no separator added between them.
        return BaseConfig.getInstance().getConfig().getProperty(baseKey) + BaseConfig.getInstance().getConfig().getProperty(pathKey);
    }

    /** url with the common request fields added to its query. */
    public String buildUrl(String url) {
        String query = CommonParams.url(BASE, "");
        // Keeps only the part after the first '?' of a common-field URL and appends it with & or
        // ?: "a/b?x=1" gets "&" plus those fields. If the built string has no '?', indexOf gives
        // -1 and the whole string is appended.
        return url + (url.contains("?") ? "&" : "?") + query.substring(query.indexOf('?') + 1);
    }

    public String getPaperUrl() {
        return CommonParams.url(BASE, "/mobile/qzexam/paper/getPaperList.shtm");
    }

    public String getHomeworkUrl(String workId, String quesFlag, String cwareId) {
        return CommonParams.url(BASE, "/mobile/qzexam/homework/getWorkDetail.shtm", "workID", workId, "quesFlag", quesFlag, "cwareID", cwareId);
    }

    public String getDeleteErrorQuestionUrl(String questionId, String courseId) {
        return CommonParams.url(BASE, "/mobile/qzexam/error/delErrorQuestion.shtm", "questionID", questionId, "courseID", courseId);
    }

    public String getSceneDetailUrl(String sceneTeachId) {
        return CommonParams.url(BASE, "/mobile/qzexam/scene/getSceneDetail.shtm", "sceneTeachID", sceneTeachId);
    }

    public String getChapterUrl(ClassGroup course) {
        // Sends the course's name, not an ID, as groupName.
        return CommonParams.url(BASE, "/mobile/qzexam/scene/getChapterList.shtm", "groupName", course.getName());
    }

    public String getQuestionsUrl(String courseId, String cwId, String chapterId, String pointId, String type, String pageIndex, String pageSize) {
        return CommonParams.url(BASE, "/mobile/qzexam/scene/getQuestionList.shtm", "courseID", courseId, "cwID", cwId, "chapterID", chapterId,
                "pointID", pointId, "type", type, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public Map<String, String> getSaveSceneParams(SaveSceneBean scene) {
        // Keys are sent as written, including scenTeacheDesc; changing a spelling changes the
        // field name in the request.
        return CommonParams.map("sceneTeachID", scene.getSceneTeachID(), "sceneTeachName", scene.getSceneTeachName(), "classIDs", scene.getClassIDs(),
                "courseID", scene.getCourseID(), "cwID", scene.getCwID(), "chapterID", scene.getChapterID(), "pointID", scene.getPointID(),
                "questionIDs", scene.getQuestionIDs(), "scenTeacheDesc", scene.getScenTeacheDesc(), "sceneTeachTime", scene.getSceneTeachTime(),
                "showAnswer", scene.getShowAnswer(), "type", scene.getType(), "actTypeID", scene.getActTypeID());
    }

    public Map<String, String> buildFavoriteParams(String questionId, String paperViewId, String quesViewType) {
        return CommonParams.map("questionID", questionId, "paperViewID", paperViewId, "quesViewType", quesViewType);
    }

    public Map<String, String> buildCancelParams(String questionId) {
        return CommonParams.map("questionID", questionId);
    }
}
