// Stand-in for the school's server (not the real one): questions and answers, homework and feedback.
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
        on(c -> ok("boardList", boards(c)), FAQ + "new/getStuBoardList.shtm", FAQ + "getCourse.shtm");
        on(RoutesFaq::studentFaqs, FAQ + "new/getStuFaqList.shtm");
        on(RoutesFaq::teacherFaqs, FAQ + "new/getTeacherFaqList.shtm");
        on(c -> ok("faqList", thread(c)), FAQ + "new/getFaqDetail.shtm");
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
        on(c -> ok("chapterList", chapters(board(c.p("courseID"), c.p("cwID")))), "mobile/classroom/qz/sceneteach/getChapterPoint.shtm");
        // the older question pages: course (board), category (a name with 知识点 leads to the point page), then chapter
        on(c -> ok("myQueList", categories(board(c.p("courseID"), ""))), FAQ + "getCategory.shtm");
        on(RoutesFaq::chapterPage, FAQ + "getChapter.shtm");
        on(c -> ok("faqList", asked(c), "questionList", asked(c), "queList", oldList(c)), FAQ + "getFaqList.shtm", FAQ + "getFaqDetail.shtm");
        on(RoutesFaq::ask, FAQ + "submitQuestion.shtm", FAQ + "submitDayiban.shtm", FAQ + "submitJy.shtm");
        on(RoutesFaq::handIn, FAQ + "submitYuren.shtm"); // work handed in to an activity task: kept apart from the questions
        on(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png"), "result", RoutesStart.file("upload.png"),
                "voiceUrl", ""), FAQ + "upload.shtm");
        on(c -> ok("resultValue", map("isVoice", "1")), FAQ + "getVoiceInfo.shtm");
        // homework
        on(c -> {
            List<Object> all = teacherWork(c), work = c.page(all, "pageNo", "pageSize");
            return ok("chapterList", new Object[]{map("chapterID", "1", "outChapterID", 1, "chapterName", "Chapter 1 Accounts", "noSetPointCnt", 0,
                    "workList", work)}, "workList", work, "totalCnt", String.valueOf(all.size()));
        }, HW + "teacher/getHomeWorkList.shtm", HW + "teacher/getHomeWorkListGB.shtm");
        on(RoutesFaq::makeHomework, HW + "teacher/saveHomeWork.shtm", "mobile/qzexam/homework/version23/teacher/saveHomeWork.shtm");
        on(c -> { setHw(c, "isIssue", 1); return toClasses(c, data.rows("homework").stream().filter(h -> named(c, h)).findFirst().orElse(null)); }, HW + "teacher/issueHomeWorkGB.shtm");
        on(c -> setHw(c, "isIssue", 1), HW + "teacher/updHwTime.shtm", HW + "teacher/saveHwQues.shtm");
        on(RoutesFaq::saveInfo, HW + "teacher/updHwInfo.shtm");
        on(RoutesFaq::deleteHomework, HW + "teacher/delHomeWork.shtm");
        on(RoutesFaq::copyHomework, HW + "teacher/copyHomeWork.shtm");
        on(RoutesFaq::copyClasses, HW + "teacher/getHwCopyClass.shtm");
        on(c -> ok("questionList", questions(workPaper(c)), "quesShowList", shown(workPaper(c)), "quesTypeMap", map("quesTypeList",
                new Object[]{map("quesTypeID", 1, "viewTypeName", "Single choice")}, "staticWorkInfo", map("totalTimes", 0))),
                HW + "teacher/getHwQuestions.shtm");
        on(RoutesFaq::paperQuestions, "mobile/autonomousPaper/getPaperQuestion.shtm");
        on(RoutesFaq::newScores, "mobile/autonomousPaper/newAddScore.shtm");
        on(c -> ok("questionList", questions()), "mobile/autonomousPaper/savePaperQues.shtm");
        on(RoutesFaq::changeQuestion, HW + "teacher/changeQues.shtm", "mobile/autonomousPaper/changeQues.shtm");
        on(c -> {
            List<Object> work = c.page(studentWork(c), "historyType", "listType");
            return ok("siteCourseID", "301", "workList", work, "chapterList", new Object[]{map("chapterID", 1, "chapterName", "Chapter 1 Accounts", "workList", work)});
        }, HW + "getStuHomeWorkListGB.shtm", HW + "getStuHomeWorkList.shtm");
        on(c -> ok("recordList", data.rows("answer", map("userID", c.uid())), "quesList", questions()), HW + "getUserWorkRecordDetails.shtm");
        // participants of homework, exams and lesson activities: RoutesLessons.partake
        onKey(c -> ok("quesList", questions(), "questionList", questions()), "TASK_EXAM", "GET_PUSH_QUESTIONS",
                "GET_USER_POINT_QUESTION", "GET_PAPER_USERANSWER", "GET_USER_WORK_QUESTION",
                "GET_USER_SCENE_QUES"); // the exam records: RoutesExam
        onKey(StandIn.save("answer"), "SAVE_USER_ERRORQUES");
        onKey(c -> ok("imgUrl", RoutesStart.file("upload.png"), "url", RoutesStart.file("upload.png"), "result", RoutesStart.file("upload.png")), "FAQ_PICTURE_URL_INTERFACE");
        // feedback: a first message opens a thread (questionID), later ones add to it
        onKey(RoutesFaq::feedback, "SAVEFEEDBACKINFO");
        on(c -> ok("feedBackList", data.rows("feedback", map("isFirst", "1"))), "mobile/questionBack/feedBackList.shtm");
        on(c -> ok("feedbackDetail", data.rows("feedback", c.filter("questionID"))), "mobile/questionBack/feedBackDetail.shtm");
        data.add("homework", map("id", "1101", "workID", "1101", "paperID", "501", "classID", "201", "className", "Accounting 2401",
                "workName", "Homework 1: Accounts", "flag", 0, "isIssue", 1, "openDate", Data.day(-1, "00:00:00"), "closeDate", Data.day(15, "23:59:00"), "submitNum", 0,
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
        Map<String, Object> co = board(c.p("boardID", "courseID"), c.p("cwID"));   // the board the question is asked on, named by any of its course's ids
        f.putAll(map("faqID", f.get("id"), "userID", c.uid(), "userName", c.user().get("fullname"), "isAnswer", "0", "boardID", co == null ? "" : co.get("boardID"),
                "boardName", co == null ? "" : co.get("courseName"), "createTime", RoutesEducation.now(), "answerNum", "0"));
        if (f.get("title") == null) f.put("title", c.p("content"));
        if (c.p("topicID").isEmpty() || "0".equals(c.p("topicID"))) f.put("topicID", f.get("id")); // a follow-up keeps its thread's
        return ok("msg", "question sent", "faqID", f.get("id"), "createTime", f.get("createTime"), "topicID", f.get("topicID"));
    }

    /** Work a student hands in to an activity task (actTaskID): kept as a hand-in (read by RoutesEducation), answered as SubmitQuestionTask reads it. */
    private static Object handIn(Call c) {
        Map<String, Object> w = data.add("handin", new LinkedHashMap<String, Object>(c.params));
        w.putAll(map("userID", c.uid(), "userName", c.user().get("fullname"), "createTime", RoutesEducation.now()));
        return ok("msg", "work handed in", "faqID", w.get("id"), "createTime", w.get("createTime"), "topicID", w.get("id"));
    }

    /** A course's questions with every field the older list parser requires. */
    private static List<Object> oldList(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : asked(c)) {
            Map<String, Object> m = map("isAnswer", 0, "boardID", "1", "uid", q.get("userID"), "majorID", "0", "topicID", q.get("faqID"),
                    "categoryID", "16", "userName", "", "iconUrl", "");
            m.putAll(q);
            out.add(m);
        }
        return out;
    }

    /** The teacher's list (all questions of the board, or those asked by users of the class sent), or one student's questions when a student is named. */
    private static Object teacherFaqs(Call c) {
        Map<String, String> f = c.filter("boardID");
        if ("0".equals(c.user().get("role"))) f.put("userID", c.uid());
        List<Map<String, Object>> faqs = data.rows("faq", f);
        if (!c.p("classID").isEmpty()) faqs.removeIf(q -> data.rows("user", map("uid", String.valueOf(q.get("userID")), "classID", c.p("classID"))).isEmpty());
        int open = 0;
        for (Map<String, Object> q : faqs) {
            q.put("fullname", q.get("userName"));
            if (!"1".equals(q.get("isAnswer"))) open++;
        }
        return ok("faqList", c.page(faqs), "totalCnt", String.valueOf(faqs.size()), "unansweredCnt", String.valueOf(open));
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

    /**
     * A new homework of the course (cwID) for the class sent (the teacher's own when it names none held): its paper holds as many of
     * the bank's questions on each chosen point as asked (pointNumStr: pointID_count,...).
     */
    private static Object makeHomework(Call c) {
        Map<String, Object> co = board("", c.p("cwID"));
        Map<String, Object> cl = data.find("class", c.p("classID"));
        if (cl == null) cl = data.find("class", String.valueOf(c.user().get("classID")));
        String name = c.p("workName", "name").isEmpty() ? "New homework" : c.p("workName", "name");
        Map<String, Object> p = data.add("paper", map("paperName", name, "courseID", co == null ? "" : co.get("courseID"), "classID", cl.get("classID"),
                "status", "0", "startTime", "", "endTime", ""));
        p.putAll(map("paperID", p.get("id"), "paperViewID", p.get("id")));
        int n = 0;
        for (String pick : c.p("pointNumStr").split(",")) {
            String[] pc = pick.split("_");
            if (pc.length < 2) continue;
            int left = Integer.parseInt(pc[1].trim());
            for (Map<String, Object> q : data.rows("question", map("pointID", pc[0].trim()))) {
                if (left <= 0 || q.get("bankID") != null) continue;
                Map<String, Object> copy = new LinkedHashMap<>(q);
                copy.remove("id");
                copy.putAll(map("bankID", q.get("id"), "paperID", p.get("id")));
                data.add("question", copy).put("questionID", copy.get("id"));
                left--;
                n++;
            }
        }
        p.putAll(map("totalScore", String.valueOf(n), "questionNum", String.valueOf(n)));
        Map<String, Object> h = data.add("homework", map("paperID", p.get("id"), "classID", cl.get("classID"), "className", cl.get("className"), "workName", name,
                "flag", 0, "isIssue", 0, "openDate", c.p("openDate"), "closeDate", c.p("closeDate"), "submitNum", 0,
                "totalNum", data.rows("user", map("classID", String.valueOf(cl.get("classID")), "role", "0")).size(), "quesNum", n,
                "cwID", co == null ? c.p("cwID") : co.get("cwID"), "siteCourseID", co == null ? "" : co.get("courseID"), "showAnswer", 1));
        h.put("workID", h.get("id"));
        return ok("msg", "homework saved with " + n + " questions", "workID", h.get("id"), "paperID", Integer.parseInt(String.valueOf(p.get("id"))),
                "classID", Integer.parseInt(String.valueOf(cl.get("classID"))));
    }

    /** The classes of the school a homework can still be copied to: not its own class, nor one holding a copy of it. */
    private static Object copyClasses(Call c) {
        Map<String, Object> h = data.find("homework", c.p("homeworkID", "workID"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cl : data.rows("class", map("schoolID", String.valueOf(c.user().get("schoolID"))))) {
            boolean held = false;
            for (Map<String, Object> o : data.rows("homework", map("classID", String.valueOf(cl.get("classID"))))) {
                if (h != null && String.valueOf(h.get("paperID")).equals(String.valueOf(o.get("paperID")))) held = true;
            }
            if (!held && !String.valueOf(cl.get("classID")).equals(c.p("classID"))) out.add(map("classID", cl.get("classID"), "className", cl.get("className")));
        }
        return ok("classList", out);
    }

    /** The paper a homework editor asks for: paperID, else that of the homework (workID or homeworkID). */
    private static String workPaper(Call c) {
        if (!c.p("paperID").isEmpty()) return c.p("paperID");
        Map<String, Object> h = data.find("homework", c.p("workID", "homeworkID"));
        return h == null ? "" : String.valueOf(h.get("paperID"));
    }

    /** The course whose board (boardID), course, courseware or cw id is one of those given; null when none is. */
    private static Map<String, Object> board(String id, String cwID) {
        for (Map<String, Object> co : data.rows("course")) {
            for (String k : new String[]{"boardID", "courseID", "cwareID", "cwID"}) {
                if (String.valueOf(co.get(k)).equals(id) || "cwID".equals(k) && String.valueOf(co.get(k)).equals(cwID)) return co;
            }
        }
        return null;
    }

    /** The question boards of the courses of the user's class (or the class sent): one a course. */
    private static List<Object> boards(Call c) {
        List<Object> out = new ArrayList<>();
        String cl = c.p("classID").isEmpty() ? String.valueOf(c.user().get("classID")) : c.p("classID");
        for (Map<String, Object> co : data.rows("course", map("classID", cl))) {
            out.add(map("boardID", Integer.parseInt(String.valueOf(co.get("boardID"))), "boardName", co.get("courseName"), "courseID", co.get("courseID"),
                    "cwareID", co.get("cwareID"), "cwID", co.get("cwID")));
        }
        return out;
    }

    /** The course's chapters with their points. */
    private static List<Object> chapters(Map<String, Object> co) {
        List<Object> out = new ArrayList<>();
        if (co == null) return out;
        for (Map<String, Object> ch : data.rows("chapter", map("courseID", String.valueOf(co.get("courseID"))))) {
            out.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "pointList", ch.get("pointList")));
        }
        return out;
    }

    /** A board's two ways to ask: by knowledge point (its name holds 知识点) and by chapter; listID names the board's chapter list. */
    private static List<Object> categories(Map<String, Object> co) {
        List<Object> out = new ArrayList<>();
        if (co == null) return out;
        int b = Integer.parseInt(String.valueOf(co.get("boardID")));
        out.add(map("categoryID", 2, "boardID", b, "listID", b, "categoryName", "知识点 " + co.get("courseName")));
        out.add(map("categoryID", 1, "boardID", b, "listID", b, "categoryName", co.get("courseName")));
        return out;
    }

    /** The chapter page of a category: the category, and the chapters of its board's list (listID). */
    private static Object chapterPage(Call c) {
        Map<String, Object> co = board(c.p("listID"), "");
        List<Object> chapters = new ArrayList<>();
        for (Object ch : chapters(co)) {
            chapters.add(map("chapterListID", c.p("listID"), "chapterID", ((Map<?, ?>) ch).get("chapterID"), "chapterName", ((Map<?, ?>) ch).get("chapterName")));
        }
        return ok("faqInfoList", new Object[]{map("categoryID", c.p("categoryID"), "categoryName", co == null ? "" : co.get("courseName"), "modeID", 1,
                "modeName", "Chapter", "modeView", 0)}, "chapterInfoList", chapters);
    }

    /** A thread's first question (thread id) and its follow-ups, oldest first; the id is the topicID sent, else the faqID's thread. */
    private static List<Map<String, Object>> thread(Call c) {
        String topic = c.p("topicID");
        if (topic.isEmpty() || "0".equals(topic)) {
            Map<String, Object> f = data.find("faq", c.p("faqID"));
            topic = f == null ? "" : String.valueOf(f.getOrDefault("topicID", f.get("faqID")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : data.rows("faq")) if (topic.equals(String.valueOf(f.getOrDefault("topicID", f.get("faqID"))))) out.add(f);
        return out;
    }

    /** The student's threads (a follow-up shows in its thread, not here) of the board sent, answered (faqType 1) or not (2), a page of them. */
    private static Object studentFaqs(Call c) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> f : data.rows("faq", map("userID", c.uid()))) {
            if (!String.valueOf(f.get("faqID")).equals(String.valueOf(f.getOrDefault("topicID", f.get("faqID"))))) continue;
            if (!c.p("boardID").isEmpty() && !c.p("boardID").equals(String.valueOf(f.get("boardID")))) continue;
            if (!c.p("faqType").isEmpty() && !"1".equals(String.valueOf(f.get("isAnswer"))) == "1".equals(c.p("faqType"))) continue;
            mine.add(f);
        }
        return ok("faqList", c.page(mine), "totalCnt", mine.size());
    }

    /** The questions of the course asked on the question sent (qNo), when one is sent. */
    private static List<Map<String, Object>> asked(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : data.rows("faq", c.filter("courseID"))) if (c.p("qNo").isEmpty() || c.p("qNo").equals(f.get("qNo"))) out.add(f);
        return out;
    }

    private static Object setHw(Call c, String field, Object value) {
        for (Map<String, Object> h : data.rows("homework")) {
            if (!named(c, h)) continue;
            h.put(field, value);
            for (String f : new String[]{"openDate", "closeDate", "workName"}) if (!c.p(f).isEmpty()) h.put(f, c.p(f));
            if (!c.p("startTime").isEmpty()) h.put("openDate", c.p("startTime")); // the send screen's (issueHomeWorkGB) names of the times
            if (!c.p("endTime").isEmpty()) h.put("closeDate", c.p("endTime"));
        }
        return ok("msg", "homework updated");
    }

    /** 保存 on the send screen: the homework keeps its state and times and takes the name and answer switch posted; a class ticked that holds no copy of it gets one, as 复制 gives. */
    private static Object saveInfo(Call c) {
        Map<String, Object> h = data.find("homework", c.p("workID"));
        if (h == null) return fail("0", "homework unknown");
        h.putAll(map("workName", c.p("workName"), "showAnswer", c.p("showAnswer")));
        return toClasses(c, h);
    }

    /** Each class ticked on the send screen (classIDStr) that holds no copy of the homework h gets one, as 复制 gives; 发布 gives it published. */
    private static Object toClasses(Call c, Map<String, Object> h) {
        if (h == null) return fail("0", "homework unknown");
        for (String cls : c.p("classIDStr").split(",")) {
            Map<String, Object> cl = data.find("class", cls);
            if (cl == null || !data.rows("homework", map("paperID", String.valueOf(h.get("paperID")), "classID", cls)).isEmpty()) continue;
            copyTo(h, cls);
        }
        return ok("msg", "homework saved");
    }

    /** Callers name the work under workID, homeworkID or chapterID (TeacherHomeworkAct sends paper then work). */
    private static boolean named(Call c, Map<String, Object> h) {
        String w = String.valueOf(h.get("workID"));
        return w.equals(c.p("workID")) || w.equals(c.p("homeworkID")) || w.equals(c.p("chapterID"));
    }

    /** The rows the call names go. */
    private static Object deleteHomework(Call c) {
        List<Map<String, Object>> gone = new ArrayList<>();
        for (Map<String, Object> h : data.rows("homework")) if (named(c, h)) gone.add(h);
        return ok("msg", gone.size() + " homework deleted", "removed", data.rows("homework").removeAll(gone));
    }

    private static Object copyHomework(Call c) {
        for (Map<String, Object> h : new ArrayList<>(data.rows("homework", map("workID", c.p("workID", "homeworkID"))))) {
            for (String cls : c.p("classIDs", "classID").split(",")) copyTo(h, cls);
        }
        return ok("msg", "homework copied");
    }

    /** A new homework row: h given to the class cls, under its own workID and that class's name. */
    private static void copyTo(Map<String, Object> h, String cls) {
        Map<String, Object> copy = new LinkedHashMap<>(h);
        copy.remove("id");
        copy.putAll(map("classID", cls, "className", data.find("class", cls).get("className"), "totalNum", data.rows("user", map("classID", cls, "role", "0")).size()));
        data.add("homework", copy).put("workID", copy.get("id"));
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

    /** 换题: the paper's question (an exam's by questionID, a homework's by its place serialNum) gives way, in its place, to a bank question of its type the paper does not hold. */
    private static Object changeQuestion(Call c) {
        Map<String, Object> hw = data.find("homework", c.p("homeworkID", "workID"));
        String paperID = hw != null ? String.valueOf(hw.get("paperID")) : c.p("paperID");
        List<Map<String, Object>> held = data.rows("question", map("paperID", paperID));
        Map<String, Object> old = null;
        for (Map<String, Object> q : held) if (hw == null && String.valueOf(q.get("id")).equals(c.p("questionID"))) old = q;
        if (hw != null && c.p("serialNum").matches("\\d+") && Integer.parseInt(c.p("serialNum")) < held.size()) old = held.get(Integer.parseInt(c.p("serialNum")));
        if (old == null) return fail("0", "question unknown");
        List<String> taken = new ArrayList<>();
        for (Map<String, Object> q : held) taken.add(String.valueOf(q.getOrDefault("bankID", q.get("id"))));
        for (Map<String, Object> q : data.rows("question", map("quesTypeID", old.get("quesTypeID")))) {
            if (q.get("bankID") != null || taken.contains(String.valueOf(q.get("id")))) continue;
            Map<String, Object> copy = new LinkedHashMap<>(q);
            copy.remove("id");
            copy.putAll(map("bankID", q.get("id"), "paperID", paperID, "score", old.get("score")));
            data.add("question", copy).put("questionID", copy.get("id"));
            List<Map<String, Object>> all = data.rows("question");
            all.remove(copy);
            all.add(all.indexOf(old), copy);
            if (old.get("bankID") == null) old.put("paperID", ""); else all.remove(old); // a bank question stays in the bank
            return ok("isLastQues", 0, "totalMinute", 0, "quesList", questions(paperID).subList(held.indexOf(old), held.indexOf(old) + 1));
        }
        return ok("isLastQues", 1);
    }

    /** 修改分值 in a new paper's editor: each question named (questionIDScore: id_score,...) takes its score, with isUse 1 every question of the paper's quesTypeID too, and the paper's total is added up again. */
    private static Object newScores(Call c) {
        Map<String, Object> p = data.find("paper", c.p("paperID"));
        if (p == null) return fail("0", "paper unknown");
        for (String pair : c.p("questionIDScore").split(",")) {
            String[] qs = pair.split("_");
            Map<String, Object> q = data.find("question", qs[0].trim());
            if (q == null || qs.length != 2) continue;
            q.put("score", qs[1].trim());
            if ("1".equals(c.p("isUse"))) // 同题型的题目一起修改
                for (Map<String, Object> same : data.rows("question", map("paperID", String.valueOf(p.get("paperID")), "quesTypeID", c.p("quesTypeID")))) same.put("score", qs[1].trim());
        }
        double total = 0;
        for (Map<String, Object> q : data.rows("question", map("paperID", String.valueOf(p.get("paperID"))))) total += Double.parseDouble(String.valueOf(q.get("score")));
        p.put("totalScore", String.valueOf(total));
        return ok("msg", "scores saved");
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

    /** The order the paper's questions show in (quesitonID as the parser spells it). */
    private static List<Object> shown(String paperID) {
        List<Object> out = new ArrayList<>();
        for (Object q : questions(paperID)) out.add(map("quesitonID", ((Map<?, ?>) q).get("questionID"), "serialNum", ((Map<?, ?>) q).get("showSerialNum"), "childQuesIDs", ""));
        return out;
    }

    /** The homework as the lists show it, with submitNum the students who handed it in (hand-ins naming its workID, as 参与情况 counts them). */
    static Map<String, Object> counted(Map<String, Object> h) {
        Map<String, Object> m = new LinkedHashMap<>(h);
        m.put("submitNum", (int) data.rows("answer", map("workID", String.valueOf(h.get("workID")))).stream().filter(a -> a.get("workID") != null).map(a -> a.get("userID")).distinct().count());
        return m;
    }

    /** A homework's state as the lists read it: 0 not published, 1 not open yet, 2 open, 3 closed (by its open and close times). */
    private static int flag(Map<String, Object> h) {
        String now = RoutesEducation.now(), close = String.valueOf(h.get("closeDate"));
        return !"1".equals(String.valueOf(h.get("isIssue"))) ? 0 : now.compareTo(String.valueOf(h.get("openDate"))) < 0 ? 1
                : !close.isEmpty() && now.compareTo(close) > 0 ? 3 : 2;
    }

    /** The teacher's homework of the class asked and of the course whose cwareID comes under "state" (TeacherHomeworkActNew sends it there). */
    private static List<Object> teacherWork(Call c) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> co = c.p("state").isEmpty() ? null : board(c.p("state"), "");
        for (Map<String, Object> h : data.rows("homework", c.filter("classID"))) {
            if (co != null && !String.valueOf(co.get("courseID")).equals(String.valueOf(h.get("siteCourseID")))) continue;
            Map<String, Object> m = counted(h);
            m.put("flag", flag(h));
            out.add(m);
        }
        return out;
    }

    private static List<Object> studentWork(Call c) {
        List<Object> out = new ArrayList<>();
        String cls = c.p("classID").isEmpty() ? String.valueOf(c.user().get("classID")) : c.p("classID"); // the class the call sends, else the user's
        for (Map<String, Object> h : data.rows("homework", map("isIssue", 1, "classID", cls))) {
            if (!data.rows("course", map("cwID", c.p("pointID"))).isEmpty() && !c.p("pointID").equals(String.valueOf(h.get("cwID")))) continue; // a course's column (its cwID sent as pointID): that course's homework
            Map<String, Object> m = counted(h);
            List<Map<String, Object>> done = data.rows("answer", map("paperID", String.valueOf(h.get("paperID")), "userID", c.uid()));
            done.removeIf(a -> a.get("paperID") == null && !String.valueOf(h.get("id")).equals(String.valueOf(a.get("workID"))));   // only hand-ins naming the paper or this homework (workID)
            Map<String, Object> last = done.isEmpty() ? null : done.get(done.size() - 1);
            m.putAll(map("flag", flag(h), "isRecord", last == null ? 0 : 1, "rightRate", last == null ? "" : String.valueOf(Math.round(10000.0 * Integer.parseInt(String.valueOf(last.get("rightNum"))) / Integer.parseInt(String.valueOf(h.get("quesNum")))) / 100.0),   // percent right, as the record screen reads it
                    "spendTime", last == null ? "" : last.getOrDefault("spendTime", ""), "isRead", 0, "classList", new Object[]{map("classID", h.get("classID"), "className", h.get("className"))}));
            out.add(m);
        }
        return out;
    }
}
