/*
 * Builds FAQ request addresses and form-field maps. Each address method passes the "courseapi"
 * base, a path and any query pairs to CommonParams.url. Each build method passes field pairs to
 * CommonParams.map. The user id and timestamp come from PageExtra and DateUtils at call time. The
 * class holds no state of its own, so any fresh instance gives the same results.
 */
package com.obdera.school.faq.util;

import android.content.Context;

import com.obdera.frame.util.DateUtils;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.net.CommonParams;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Addresses and form fields of the question-and-answer (FAQ) calls. */
public class FaqParamsBuilder {

    private static final String BASE = "courseapi";

    public String getUserId() {
        return PageExtra.getUid();
    }

    public String getTimeStamp() {
        // Formatted by DateUtils from the current time, so each call can return a different value.
        return DateUtils.format(new Date());
    }

    /** The fields of a new question: asker, its course and category, page size and the question it refers to. */
    public HashMap<String, String> build(String uid, String userName, FaqQuestion question, int pageSize, String qNo, String from) {
        // pageSize goes in as an int among the string values; SelectChapterActivity passes 20,
        // with the picked chapter id as qNo.
        return CommonParams.map("userID", uid, "userName", userName, "courseID", question.getCourseID(), "categoryID", question.getCategoryID(),
                "faqType", question.getFaqType(), "pageSize", pageSize, "qNo", qNo, "from", from);
    }

    /** The fields of a question asked from a course page (courseId, question number, source page). */
    public HashMap<String, String> build(String uid, String userName, String courseId, String qNo, String url, String from, String title) {
        return CommonParams.map("userID", uid, "userName", userName, "courseID", courseId, "qNo", qNo, "url", url, "from", from, "title", title);
    }

    public HashMap<String, String> buildQuestionParams(String uid, String userName, FaqQuestion question) {
        // Carries the question's title, content, image path and topic id, where build carries
        // paging fields instead.
        return CommonParams.map("userID", uid, "userName", userName, "courseID", question.getCourseID(), "categoryID", question.getCategoryID(),
                "title", question.getTitle(), "content", question.getContent(), "imagePath", question.getImagePath(), "topicID", question.getTopicId());
    }

    public HashMap<String, String> buildYurenParams(Context context, FaqQuestion question) {
        // actID and actTaskID are read from ModelApplication's static fields at call time, so they
        // hold whatever was stored there last; the context argument is not used.
        return CommonParams.map("title", question.getTitle(), "content", question.getContent(), "courseID", question.getCourseID(),
                "imagePath", question.getImagePath(), "actID", com.obdera.school.phone.ui.ModelApplication.lastCourse,
                "actTaskID", com.obdera.school.phone.ui.ModelApplication.lastSection); // the activity task the work is handed in for
    }

    /** The list address; a later page asks for questions older than the last one shown. */
    public String buildListParams(List<FaqQuestion> shown, boolean refresh, int pageSize, String courseId, String qNo) {
        // Pages by time: on refresh, or with nothing shown, time is null for the newest page;
        // otherwise it is the last shown question's time, so three shown with refresh false gives
        // the third one's time.
        String before = refresh || shown == null || shown.isEmpty() ? null : shown.get(shown.size() - 1).getTime();
        return CommonParams.url(BASE, "/mobile/classroom/faq/getFaqList.shtm", "courseID", courseId, "qNo", qNo, "pageSize", pageSize, "time", before);
    }

    public String buildCategoryUrl(String courseId) {
        return CommonParams.url(BASE, "/mobile/classroom/faq/getCategory.shtm", "courseID", courseId);
    }

    public String buildChapterUrl(String categoryId, String listId) {
        return CommonParams.url(BASE, "/mobile/classroom/faq/getChapter.shtm", "categoryID", categoryId, "listID", listId);
    }

    public String buildCourseUrl(String uid, String classId) {
        return CommonParams.url(BASE, "/mobile/classroom/faq/getCourse.shtm", "userID", uid, "classID", classId);
    }

    public String buildDetailUrl(String qNo, Context context) {
        // The context is not used, so callers may pass null, as FaqQuestionManager does.
        return CommonParams.url(BASE, "/mobile/classroom/faq/getFaqDetail.shtm", "qNo", qNo);
    }

    public String buildVoiceInfoUrl(String id) {
        return CommonParams.url(BASE, "/mobile/classroom/faq/getVoiceInfo.shtm", "id", id);
    }

    public String getSubmitUrl() {
        // The submit addresses differ only by path and pass no query pairs here.
        return CommonParams.url(BASE, "/mobile/classroom/faq/submitQuestion.shtm");
    }

    public String getJyUrl() {
        return CommonParams.url(BASE, "/mobile/classroom/faq/submitJy.shtm");
    }

    public String getDayibanUrl() {
        return CommonParams.url(BASE, "/mobile/classroom/faq/submitDayiban.shtm");
    }

    public String getYurenUrl() {
        return CommonParams.url(BASE, "/mobile/classroom/faq/submitYuren.shtm");
    }

    public String getUploadUrl() {
        return CommonParams.url(BASE, "/mobile/classroom/faq/upload.shtm");
    }
}
