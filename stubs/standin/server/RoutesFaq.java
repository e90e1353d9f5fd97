// Stand-in for the school's server (not the real one): questions and answers, homework and feedback (part F).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.data;
import static standin.server.StandIn.fail;
import static standin.server.StandIn.map;
import static standin.server.StandIn.ok;
import static standin.server.StandIn.on;
import static standin.server.StandIn.onKey;

/**
 * The question board (a new question is kept and listed; a teacher's answer is kept on it),
 * homework (teachers make, publish, copy and delete it; students list it with their records) and
 * feedback (kept and listed).
 */
final class RoutesFaq {
    private static final String FAQ = "mobile/classroom/faq/", HW = "mobile/qzexam/homework/version23/";

    static void register() {
        on(c -> ok("boardList", new Object[]{map("boardID", 1, "boardName", "Basic Accounting")}), FAQ + "new/getStuBoardList.shtm");
        on(c -> ok("faqList", data.rows("faq", c.filter("courseID", "boardID")), "totalCnt", data.rows("faq").size()), FAQ + "new/getStuFaqList.shtm",
                FAQ + "new/getTeacherFaqList.shtm");
        on(c -> ok("faqList", data.rows("faq", c.filter("faqID"))), FAQ + "new/getFaqDetail.shtm");
        on(c -> {
            List<Map<String, Object>> f = data.rows("faq", c.filter("faqID", "questionID"));
            Map<String, Object> m = ok();
            if (!f.isEmpty()) m.putAll(f.get(0));
            return m;
        }, FAQ + "getQuestionDetail.shtm");
        on(RoutesFaq::ask, FAQ + "saveFaq.shtm");
        on(RoutesFaq::answer, FAQ + "new/insertAnswer.shtm");
        on(c -> ok("removed", data.rows("faq").removeAll(data.rows("faq", map("faqID", c.p("faqID"), "isAnswer", "0")))),
                FAQ + "new/delNoAnswerFaq.shtm");
        on(c -> set(c, "isCollect", "1"), FAQ + "new/operateCollectFaq.shtm");
        on(c -> ok("pointList", new Object[]{map("pointID", "11", "pointName", "Cash accounts", "selectedNum", 0)}, "chapterList",
                new Object[]{map("chapterID", "1", "chapterName", "Chapter 1 Accounts")}), "mobile/classroom/qz/sceneteach/getChapterPoint.shtm");
        // the older question pages
        on(c -> ok("courseList", RoutesExam.courses(), "categoryList", new Object[]{map("categoryID", "1", "categoryName", "Accounts")},
                "chapterList", new Object[]{map("chapterID", "1", "chapterName", "Chapter 1 Accounts")}), FAQ + "getCourse.shtm",
                FAQ + "getCategory.shtm", FAQ + "getChapter.shtm");
        on(c -> ok("faqList", data.rows("faq", c.filter("courseID")), "questionList", data.rows("faq", c.filter("courseID"))), FAQ + "getFaqList.shtm",
                FAQ + "getFaqDetail.shtm");
        on(RoutesFaq::ask, FAQ + "submitQuestion.shtm", FAQ + "submitDayiban.shtm", FAQ + "submitYuren.shtm", FAQ + "submitJy.shtm");
        on(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png"), "voiceUrl", ""), FAQ + "upload.shtm",
                FAQ + "getVoiceInfo.shtm");
        // homework
        on(c -> ok("chapterList", new Object[]{map("chapterID", "1", "outChapterID", 1, "chapterName", "Chapter 1 Accounts", "noSetPointCnt", 0,
                "workList", data.rows("homework", c.filter("classID")))}, "workList", data.rows("homework", c.filter("classID"))),
                HW + "teacher/getHomeWorkList.shtm", HW + "teacher/getHomeWorkListGB.shtm");
        on(RoutesFaq::makeHomework, HW + "teacher/saveHomeWork.shtm", "mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm");
        on(c -> setHw(c, "isIssue", 1), HW + "teacher/issueHomeWorkGB.shtm", HW + "teacher/updHwInfo.shtm", HW + "teacher/updHwTime.shtm",
                HW + "teacher/saveHwQues.shtm");
        on(c -> ok("removed", data.rows("homework").removeAll(data.rows("homework", c.filter("workID")))), HW + "teacher/delHomeWork.shtm");
        on(RoutesFaq::copyHomework, HW + "teacher/copyHomeWork.shtm");
        on(c -> ok("classList", new Object[]{map("classID", 202, "className", "Accounting 2402")}), HW + "teacher/getHwCopyClass.shtm");
        on(c -> ok("questionList", questions(), "quesShowList", new ArrayList<>(), "quesTypeMap", map("quesTypeList",
                new Object[]{map("quesTypeID", 1, "viewTypeName", "Single choice")}, "staticWorkInfo", map("totalTimes", 0))),
                HW + "teacher/getHwQuestions.shtm", "mobile/autonomousPaper/getPaperQuestion.shtm");
        on(c -> ok("questionList", questions()), HW + "teacher/changeQues.shtm", "mobile/autonomousPaper/changeQues.shtm",
                "mobile/autonomousPaper/newAddScore.shtm", "mobile/autonomousPaper/savePaperQues.shtm");
        on(c -> ok("siteCourseID", "301", "workList", studentWork(c), "chapterList", new Object[]{map("chapterID", 1, "chapterName",
                "Chapter 1 Accounts", "workList", studentWork(c))}), HW + "getStuHomeWorkListGB.shtm", HW + "getStuHomeWorkList.shtm");
        on(c -> ok("recordList", data.rows("answer", map("userID", c.uid())), "quesList", questions()), HW + "getUserWorkRecordDetails.shtm");
        on(c -> ok("userList", new ArrayList<>(), "studentList", new ArrayList<>()), HW + "teacher/getHwStudentInfo.shtm",
                "mobile/autonomousPaper/getPaperStudentInfo.shtm", "mobile/dailyTask/getDailyTaskStudent.shtm", "mobile/brainstorm/getStudentInfo.shtm",
                "mobile/brainstorm/getMarkStudentInfo.shtm", "mobile/questionnaire/getQuenaireStudent.shtm",
                "mobile/classroom/qz/sceneteach/getStudentInfo.shtm");
        onKey(c -> ok("quesList", questions(), "questionList", questions()), "TASK_EXAM", "GET_PUSH_QUESTIONS", "MAKED_PAPER_GET_RECORD_QUESTION",
                "GET_USER_POINT_QUESTION", "GET_PAPER_USERANSWER", "GET_USER_WORK_QUESTION", "EXAM_GET_USER_WORK_QUESTION",
                "LESSON_GET_LESSONTEST_STU_EXAM_RECORD", "GET_USER_SCENE_QUES");
        onKey(StandIn.save("answer"), "SAVE_USER_ERRORQUES");
        onKey(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png")), "FAQ_PICTURE_URL_INTERFACE");
        // feedback: a first message opens a thread (questionID), later ones add to it
        onKey(RoutesFaq::feedback, "SAVEFEEDBACKINFO");
        on(c -> ok("feedBackList", data.rows("feedback", map("isFirst", "1"))), "mobile/questionBack/feedBackList.shtm");
        on(c -> ok("feedbackDetail", data.rows("feedback", c.filter("questionID"))), "mobile/questionBack/feedBackDetail.shtm");
        data.add("homework", map("id", "1101", "workID", "1101", "paperID", "501", "classID", "201", "className", "Accounting 2401",
                "workName", "Homework 1: Accounts", "flag", 0, "isIssue", 1, "openDate", "2026-12-15", "closeDate", "2026-12-31", "submitNum", 0,
                "totalNum", 2, "quesNum", 3, "cwID", "321", "siteCourseID", "301", "showAnswer", 1));
    }

    private static Object feedback(Call c) {
        Map<String, Object> f = data.add("feedback", map("userID", c.uid(), "content", c.p("content"), "img", c.p("img"),
                "createTime", RoutesEducation.now(), "replyer", c.user().get("fullname"), "isFirst", c.p("questionID").isEmpty() ? "1" : "0"));
        f.put("questionID", c.p("questionID").isEmpty() ? f.get("id") : c.p("questionID"));
        return ok("questionID", f.get("questionID"));
    }

    /** A student's new question, kept unanswered. */
    private static Object ask(Call c) {
        Map<String, Object> f = data.add("faq", new LinkedHashMap<String, Object>(c.params));
        f.putAll(map("faqID", f.get("id"), "userID", c.uid(), "userName", c.user().get("fullname"), "isAnswer", "0", "boardID", "1",
                "boardName", "Basic Accounting", "createTime", RoutesEducation.now(), "answerNum", "0"));
        if (f.get("title") == null) f.put("title", c.p("content"));
        return ok("faqID", f.get("id"));
    }

    private static Object answer(Call c) {
        Map<String, Object> f = data.find("faq", c.p("faqID"));
        if (f == null) return fail("0", "question unknown");
        f.putAll(map("answer", c.p("content"), "isAnswer", "1", "answerNum", "1", "answerTime", RoutesEducation.now(), "replyer",
                c.user().get("fullname")));
        return ok();
    }

    private static Object set(Call c, String field, Object value) {
        Map<String, Object> f = data.find("faq", c.p("faqID"));
        if (f == null) return fail("0", "question unknown");
        f.put(field, value);
        return ok();
    }

    private static Object makeHomework(Call c) {
        Map<String, Object> h = data.add("homework", map("paperID", "501", "classID", c.p("classID").isEmpty() ? "201" : c.p("classID"),
                "className", "Accounting 2401", "workName", c.p("workName", "name").isEmpty() ? "New homework" : c.p("workName", "name"),
                "flag", 0, "isIssue", 0, "openDate", c.p("openDate"), "closeDate", c.p("closeDate"), "submitNum", 0, "totalNum", 2, "quesNum", 3,
                "cwID", "321", "siteCourseID", "301", "showAnswer", 1));
        h.put("workID", h.get("id"));
        return ok("workID", h.get("id"), "paperID", 501, "classID", h.get("classID"));
    }

    private static Object setHw(Call c, String field, Object value) {
        for (Map<String, Object> h : data.rows("homework", c.filter("workID"))) {
            h.put(field, value);
            for (String f : new String[]{"openDate", "closeDate", "workName"}) if (!c.p(f).isEmpty()) h.put(f, c.p(f));
        }
        return ok();
    }

    private static Object copyHomework(Call c) {
        for (Map<String, Object> h : new ArrayList<>(data.rows("homework", c.filter("workID")))) {
            for (String cls : c.p("classIDs", "classID").split(",")) {
                Map<String, Object> copy = new LinkedHashMap<>(h);
                copy.remove("id");
                copy.put("classID", cls);
                data.add("homework", copy).put("workID", copy.get("id"));
            }
        }
        return ok();
    }

    private static List<Object> questions() {
        List<Object> out = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> q : data.rows("question", map("paperID", "501"))) {
            out.add(map("questionID", Integer.parseInt(String.valueOf(q.get("id"))), "parentID", 0, "quesType", 1, "score", 1.0f, "content",
                    q.get("content"), "showSerialNum", ++n, "parentQuestion", false));
        }
        return out;
    }

    private static List<Object> studentWork(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : data.rows("homework", map("isIssue", 1))) {
            Map<String, Object> m = new LinkedHashMap<>(h);
            List<Map<String, Object>> done = data.rows("answer", map("paperID", String.valueOf(h.get("paperID")), "userID", c.uid()));
            m.putAll(map("isRecord", done.isEmpty() ? 0 : 1, "rightRate", done.isEmpty() ? "" : done.get(done.size() - 1).get("score") + "/3",
                    "spendTime", "", "isRead", 0, "classList", new Object[]{map("classID", h.get("classID"), "className", h.get("className"))}));
            out.add(m);
        }
        return out;
    }
}
