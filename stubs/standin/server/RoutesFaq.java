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
        on(c -> ok("faqList", c.page(data.rows("faq", c.filter("courseID", "boardID"))), "totalCnt", data.rows("faq").size()), FAQ + "new/getStuFaqList.shtm");
        on(RoutesFaq::teacherFaqs, FAQ + "new/getTeacherFaqList.shtm");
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
        on(c -> ok("chapterList", new Object[]{map("chapterID", "1", "chapterName", "Chapter 1 Accounts", "pointList",
                new Object[]{map("pointID", "11", "pointName", "Cash accounts")})}), "mobile/classroom/qz/sceneteach/getChapterPoint.shtm");
        // the older question pages: course (board), category (a name with 知识点 leads to the point page), then chapter
        on(c -> ok("boardList", new Object[]{map("boardID", 1, "boardName", "Basic Accounting", "courseID", "301", "cwareID", "311", "cwID", "321")}),
                FAQ + "getCourse.shtm");
        on(c -> ok("myQueList", new Object[]{map("categoryID", 2, "boardID", 1, "listID", 1, "categoryName", "知识点 Cash accounts"),
                map("categoryID", 1, "boardID", 1, "listID", 1, "categoryName", "Accounts")}), FAQ + "getCategory.shtm");
        on(c -> ok("faqInfoList", new Object[]{map("categoryID", 1, "categoryName", "Accounts", "modeID", 1, "modeName", "Chapter", "modeView", 0)},
                "chapterInfoList", new Object[]{map("chapterListID", 1, "chapterID", "1", "chapterName", "Chapter 1 Accounts")}), FAQ + "getChapter.shtm");
        on(c -> ok("faqList", data.rows("faq", c.filter("courseID")), "questionList", data.rows("faq", c.filter("courseID")), "queList", oldList(c)), FAQ + "getFaqList.shtm",
                FAQ + "getFaqDetail.shtm");
        on(RoutesFaq::ask, FAQ + "submitQuestion.shtm", FAQ + "submitDayiban.shtm", FAQ + "submitYuren.shtm", FAQ + "submitJy.shtm");
        on(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png"), "result", RoutesStart.file("upload.png"),
                "voiceUrl", ""), FAQ + "upload.shtm");
        on(c -> ok("resultValue", map("isVoice", "1")), FAQ + "getVoiceInfo.shtm");
        // homework
        on(c -> ok("chapterList", new Object[]{map("chapterID", "1", "outChapterID", 1, "chapterName", "Chapter 1 Accounts", "noSetPointCnt", 0,
                "workList", teacherWork(c))}, "workList", teacherWork(c)),
                HW + "teacher/getHomeWorkList.shtm", HW + "teacher/getHomeWorkListGB.shtm");
        on(RoutesFaq::makeHomework, HW + "teacher/saveHomeWork.shtm", "mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm");
        on(c -> setHw(c, "isIssue", 1), HW + "teacher/issueHomeWorkGB.shtm", HW + "teacher/updHwInfo.shtm", HW + "teacher/updHwTime.shtm",
                HW + "teacher/saveHwQues.shtm");
        on(RoutesFaq::deleteHomework, HW + "teacher/delHomeWork.shtm");
        on(RoutesFaq::copyHomework, HW + "teacher/copyHomeWork.shtm");
        on(c -> ok("classList", new Object[]{map("classID", 202, "className", "Accounting 2402")}), HW + "teacher/getHwCopyClass.shtm");
        on(c -> ok("questionList", questions(), "quesShowList", shown(), "quesTypeMap", map("quesTypeList",
                new Object[]{map("quesTypeID", 1, "viewTypeName", "Single choice")}, "staticWorkInfo", map("totalTimes", 0))),
                HW + "teacher/getHwQuestions.shtm");
        on(RoutesFaq::paperQuestions, "mobile/autonomousPaper/getPaperQuestion.shtm");
        on(c -> ok("questionList", questions()), HW + "teacher/changeQues.shtm", "mobile/autonomousPaper/changeQues.shtm",
                "mobile/autonomousPaper/newAddScore.shtm", "mobile/autonomousPaper/savePaperQues.shtm");
        on(c -> ok("siteCourseID", "301", "workList", studentWork(c), "chapterList", new Object[]{map("chapterID", 1, "chapterName",
                "Chapter 1 Accounts", "workList", studentWork(c))}), HW + "getStuHomeWorkListGB.shtm", HW + "getStuHomeWorkList.shtm");
        on(c -> ok("recordList", data.rows("answer", map("userID", c.uid())), "quesList", questions()), HW + "getUserWorkRecordDetails.shtm");
        // participants of homework, exams and lesson activities: RoutesLessons.partake
        onKey(c -> ok("quesList", questions(), "questionList", questions()), "TASK_EXAM", "GET_PUSH_QUESTIONS",
                "GET_USER_POINT_QUESTION", "GET_PAPER_USERANSWER", "GET_USER_WORK_QUESTION", "EXAM_GET_USER_WORK_QUESTION",
                "GET_USER_SCENE_QUES"); // the exam records: RoutesExam
        onKey(StandIn.save("answer"), "SAVE_USER_ERRORQUES");
        onKey(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png"), "result", RoutesStart.file("upload.png")), "FAQ_PICTURE_URL_INTERFACE");
        // feedback: a first message opens a thread (questionID), later ones add to it
        onKey(RoutesFaq::feedback, "SAVEFEEDBACKINFO");
        on(c -> ok("feedBackList", data.rows("feedback", map("isFirst", "1"))), "mobile/questionBack/feedBackList.shtm");
        on(c -> ok("feedbackDetail", data.rows("feedback", c.filter("questionID"))), "mobile/questionBack/feedBackDetail.shtm");
        data.add("homework", map("id", "1101", "workID", "1101", "paperID", "501", "classID", "201", "className", "Accounting 2401",
                "workName", "Homework 1: Accounts", "flag", 0, "isIssue", 1, "openDate", "2026-12-15 00:00:00", "closeDate", "2026-12-31 23:59:00", "submitNum", 0,
                "totalNum", 2, "quesNum", 3, "cwID", "321", "siteCourseID", "301", "showAnswer", 1));
    }

    private static Object feedback(Call c) {
        Map<String, Object> f = data.add("feedback", map("userID", c.uid(), "content", c.p("content"), "img", c.p("img"),
                "createTime", RoutesEducation.now(), "replyer", c.user().get("fullname"), "isFirst", c.p("questionID").isEmpty() ? "1" : "0"));
        f.put("questionID", c.p("questionID").isEmpty() ? f.get("id") : c.p("questionID"));
        return ok("msg", "feedback sent", "questionID", f.get("questionID"));
    }

    /** A student's new question, kept unanswered. */
    private static Object ask(Call c) {
        Map<String, Object> f = data.add("faq", new LinkedHashMap<String, Object>(c.params));
        f.putAll(map("faqID", f.get("id"), "userID", c.uid(), "userName", c.user().get("fullname"), "isAnswer", "0", "boardID", "1",
                "boardName", "Basic Accounting", "createTime", RoutesEducation.now(), "answerNum", "0"));
        if (f.get("title") == null) f.put("title", c.p("content"));
        if (c.p("topicID").isEmpty() || "0".equals(c.p("topicID"))) f.put("topicID", f.get("id")); // a follow-up keeps its thread's
        return ok("msg", "question sent", "faqID", f.get("id"), "createTime", f.get("createTime"), "topicID", f.get("topicID"));
    }

    /** A course's questions with every field the older list parser requires. */
    private static List<Object> oldList(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : data.rows("faq", c.filter("courseID"))) {
            Map<String, Object> m = map("isAnswer", 0, "boardID", "1", "uid", q.get("userID"), "majorID", "0", "topicID", q.get("faqID"),
                    "categoryID", "16", "userName", "", "iconUrl", "");
            m.putAll(q);
            out.add(m);
        }
        return out;
    }

    /** The teacher's list (all questions of the board), or one student's questions when a student is named. */
    private static Object teacherFaqs(Call c) {
        Map<String, String> f = c.filter("boardID");
        if ("0".equals(c.user().get("role"))) f.put("userID", c.uid());
        List<Map<String, Object>> faqs = data.rows("faq", f);
        int open = 0;
        for (Map<String, Object> q : faqs) {
            q.put("fullname", q.get("userName"));
            if (!"1".equals(q.get("isAnswer"))) open++;
        }
        return ok("faqList", faqs, "totalCnt", String.valueOf(faqs.size()), "unansweredCnt", String.valueOf(open));
    }

    private static Object answer(Call c) {
        Map<String, Object> f = data.find("faq", c.p("faqID"));
        if (f == null) return fail("0", "question unknown");
        f.putAll(map("answer", c.p("content"), "isAnswer", "1", "answerNum", "1", "answerTime", RoutesEducation.now(), "replyer",
                c.user().get("fullname")));
        return ok("msg", "answer saved");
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
        return ok("msg", "homework saved", "workID", h.get("id"), "paperID", 501, "classID", h.get("classID"));
    }

    private static Object setHw(Call c, String field, Object value) {
        for (Map<String, Object> h : data.rows("homework", c.filter("workID"))) {
            h.put(field, value);
            for (String f : new String[]{"openDate", "closeDate", "workName"}) if (!c.p(f).isEmpty()) h.put(f, c.p(f));
        }
        return ok("msg", "homework updated");
    }

    /** Callers name the work under homeworkID or chapterID (TeacherHomeworkAct sends paper then work): the rows whose workID is one of them go. */
    private static Object deleteHomework(Call c) {
        List<Map<String, Object>> gone = new ArrayList<>();
        for (Map<String, Object> h : data.rows("homework")) {
            String w = String.valueOf(h.get("workID"));
            if (w.equals(c.p("workID")) || w.equals(c.p("homeworkID")) || w.equals(c.p("chapterID"))) gone.add(h);
        }
        return ok("msg", gone.size() + " homework deleted", "removed", data.rows("homework").removeAll(gone));
    }

    private static Object copyHomework(Call c) {
        for (Map<String, Object> h : new ArrayList<>(data.rows("homework", map("workID", c.p("workID", "homeworkID"))))) {
            for (String cls : c.p("classIDs", "classID").split(",")) {
                Map<String, Object> copy = new LinkedHashMap<>(h);
                copy.remove("id");
                copy.put("classID", cls);
                data.add("homework", copy).put("workID", copy.get("id"));
            }
        }
        return ok("msg", "homework copied");
    }

    /** A paper's questions for its editor, with the paper's time limit, total score and whether answers are shown. */
    private static Object paperQuestions(Call c) {
        Map<String, Object> p = data.find("paper", c.p("paperID"));
        if (p == null) return fail("0", "paper unknown");
        List<Object> shown = new ArrayList<>();
        for (Object q : questions(c.p("paperID"))) shown.add(map("quesitonID", ((Map<?, ?>) q).get("questionID"), "serialNum", ((Map<?, ?>) q).get("showSerialNum"),
                "childQuesIDs", "", "quesTypeID", 1));
        return ok("questionList", questions(c.p("paperID")), "quesShowList", shown, "quesTypeMap", map("quesTypeList",
                new Object[]{map("quesTypeID", 1, "viewTypeName", "Single choice")}), "paperInfo", map("timeLimit", p.getOrDefault("timeLimit", 30),
                "totalScore", p.get("totalScore"), "isNew", "1", "showAnswer", String.valueOf(p.getOrDefault("showAnswer", 1))));
    }

    private static List<Object> questions() {
        return questions("501");
    }

    private static List<Object> questions(String paperID) {
        List<Object> out = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> q : data.rows("question", map("paperID", paperID))) {
            out.add(map("questionID", Integer.parseInt(String.valueOf(q.get("id"))), "parentID", 0, "quesType", 1, "score", Float.parseFloat(String.valueOf(q.get("score"))), "content",
                    q.get("content"), "showSerialNum", ++n, "parentQuestion", false));
        }
        return out;
    }

    /** The order the questions show in (quesitonID as the parser spells it). */
    private static List<Object> shown() {
        List<Object> out = new ArrayList<>();
        for (Object q : questions()) out.add(map("quesitonID", ((Map<?, ?>) q).get("questionID"), "serialNum", ((Map<?, ?>) q).get("showSerialNum"), "childQuesIDs", ""));
        return out;
    }

    /** A homework's state as the lists read it: 0 not published, 1 not open yet, 2 open, 3 closed (by its open and close times). */
    private static int flag(Map<String, Object> h) {
        String now = RoutesEducation.now(), close = String.valueOf(h.get("closeDate"));
        return !"1".equals(String.valueOf(h.get("isIssue"))) ? 0 : now.compareTo(String.valueOf(h.get("openDate"))) < 0 ? 1
                : !close.isEmpty() && now.compareTo(close) > 0 ? 3 : 2;
    }

    private static List<Object> teacherWork(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : data.rows("homework", c.filter("classID"))) {
            Map<String, Object> m = new LinkedHashMap<>(h);
            m.put("flag", flag(h));
            out.add(m);
        }
        return out;
    }

    private static List<Object> studentWork(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : data.rows("homework", map("isIssue", 1))) {
            Map<String, Object> m = new LinkedHashMap<>(h);
            List<Map<String, Object>> done = data.rows("answer", map("paperID", String.valueOf(h.get("paperID")), "userID", c.uid()));
            m.putAll(map("flag", flag(h), "isRecord", done.isEmpty() ? 0 : 1, "rightRate", done.isEmpty() ? "" : done.get(done.size() - 1).get("score") + "/3",
                    "spendTime", "", "isRead", 0, "classList", new Object[]{map("classID", h.get("classID"), "className", h.get("className"))}));
            out.add(m);
        }
        return out;
    }
}
