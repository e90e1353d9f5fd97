// Stand-in for the school's server (not the real one): exams, papers, questions and answers.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.coded;
import static standin.server.StandIn.data;
import static standin.server.StandIn.map;
import static standin.server.StandIn.ok;
import static standin.server.StandIn.on;
import static standin.server.StandIn.onKey;
import static standin.server.StandIn.save;

/**
 * Courses with their classes, paper lists (student and teacher), a paper's questions in both
 * forms the paper parser reads (Base64-coded in paramValue), submitted answers (kept, scored
 * against the held answers) and their count, favourites and wrong questions.
 */
final class RoutesExam {
    static void register() {
        on(c -> ok("courseList", courses()), "mobile/classSchedule/getCourseAndClass.shtm", "mobile/gaiban/course/getCourseClassInfoTea.shtm",
                "mobile/gaiban/coinProcess/getCourseInfo.shtm", "mobile/selectCourses/mySelCourses.shtm");
        on(RoutesExam::studentPapers, "mobile/autonomousPaper/getStuPaperList.shtm");
        on(c -> ok("paperList", c.page(papers(c, true), "pageNo", "pageSize"), "totalCnt", String.valueOf(data.rows("paper", course(c)).size())),
                "mobile/autonomousPaper/getTeacherPaperList.shtm");
        on(c -> ok("chapterList", chapters(c), "pointList", chapters(c)), "mobile/autonomousPaper/getPaperChapterPoint.shtm",
                "mobile/qzexam/homework/version23/teacher/getChapterPoint.shtm");
        on(c -> ok("quesTypeList", questionTypes(c)), "mobile/autonomousPaper/getPaperQueType.shtm");
        on(RoutesExam::savePaper, "mobile/autonomousPaper/savePaper.shtm", "mobile/autonomousPaper/copyPaper.shtm");
        on(RoutesExam::updatePaper, "mobile/autonomousPaper/updPaper.shtm", "mobile/autonomousPaper/updPaperInfo.shtm",
                "mobile/autonomousPaper/issuePaper.shtm");
        on(c -> ok("msg", "paper deleted", "removed", data.rows("paper").remove(data.find("paper", c.p("paperID")))), "mobile/autonomousPaper/delPaper.shtm");
        on(c -> ok("userList", data.rows("answer", c.filter("paperID"))), "mobile/autonomousPaper/getPaperUserRecord.shtm");
        on(save("mark"), "mobile/autonomousPaper/saveMarkScore.shtm");
        onKey(c -> both(paper(c.p("paperID", "paperViewID", "workID", "id"))), "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE",
                "EXAM_QZ_ERROR_QUESTION");
        onKey(RoutesExam::saveScene, "GET_NEWTEST_URL");
        onKey(RoutesExam::sceneState, "COURSE_IN_TEST_DATA_INTERFACE");
        on(c -> { Map<String, Object> s = data.find("scene", c.p("sceneTeachID"));   // a saved in-class test pushed to classes
                if (s != null) s.putAll(map("classIDs", c.p("classIDs"), "pushTime", System.currentTimeMillis()));   // when it was pushed
                return s == null ? StandIn.fail("0", "scene unknown") : ok("sceneTeachID", s.get("id"), "sceneTeachName", s.get("sceneTeachName")); },
                "mobile/qzexam/scene/pushScene.shtm");
        onKey(c -> paper(c.p("paperID", "paperViewID")), "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"); // read as plain JSON
        on(c -> scene(c.p("sceneTeachID")), "mobile/qzexam/scene/getSceneDetail.shtm");
        on(RoutesExam::pointQuiz, "mobile/qzexam/question/getQuestionByPointTestID.shtm");
        onKey(RoutesExam::record, "MAKED_PAPER_GET_RECORD_QUESTION", "LESSON_GET_LESSONTEST_STU_EXAM_RECORD");
        onKey(c -> new Object[]{submit(c)}, "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE"); // its readers take the first object of an array
        onKey(RoutesExam::submit, "EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW", "SAVE_ANSWERS");
        on(RoutesExam::submit, "mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm", "mobile/qzexam/record/savePointTestQzResult.shtm",
                "mobile/qzexam/homework/saveHomeWorkQues.shtm");
        onKey(c -> ok("submitTimes", data.rows("answer", c.filter("paperViewID", "paperID")).size()), "USER_PAPER_SUBMITCNT");
        onKey(save("favourite"), "EXAM_QUESTION_COLLECT", "EXAM_STORE_COURSE");
        onKey(c -> ok("removed", data.rows("favourite").removeAll(data.rows("favourite", c.filter("questionID")))),
                "EXAM_CANCEL_QUESTION_COLLECT", "EXAM_STORE_REMOVE");
        onKey(c -> ok("questionList", data.rows("favourite")), "EXAM_STORE_QUESTION_gb");
        on(c -> ok("errorList", wrong(), "questionList", wrong(), "errorCnt", wrong().size()), "mobile/qzexam/error/getErrorRecordGB.shtm",
                "mobile/qzexam/error/getUserErrorQuestionGB.shtm");
        on(c -> ok("collectList", data.rows("favourite"), "questionList", data.rows("favourite")), "mobile/qzexam/quesCollect/getCollectRecordGB.shtm",
                "mobile/qzexam/quesCollect/getUserCollectQuestionGB.shtm");
        on(c -> ok("paperList", papers(c, false), "eduSubjectList", new Object[]{map("boardID", "1", "eduSubjectID", "149", "eduSubjectName",
                "Basic Accounting")}, "cwIDList", new Object[]{map("cwID", "321", "eduSubjectID", "149", "cwShowName", "Accounting mock exam",
                "cwareClassName", "无纸化考试模拟系统"), map("cwID", "322", "eduSubjectID", "150", "cwShowName", "Economic Law lectures",
                "cwareClassName", "Lectures")}), "mobile/qzexam/paper/getPaperList.shtm"); // only the mock-exam class is listed
        on(RoutesExam::sceneChapters, "mobile/qzexam/scene/getChapterList.shtm");
        on(RoutesExam::questionList, "mobile/qzexam/scene/getQuestionList.shtm");
        on(RoutesExam::workDetail, "mobile/qzexam/homework/getWorkDetail.shtm");
        onKey(RoutesExam::workRecord, "EXAM_GET_USER_WORK_QUESTION");
        on(c -> coded(paper(c.p("paperID"))), "mobile/lessonTest.shtm", "mobile/lessonTestGoing.shtm");
        on(RoutesExam::stuAnswer, "mobile/qzexam/teacher/getStuAnswer.shtm");
        on(save("mark"), "mobile/qzexam/teacher/saveStuScore.shtm");
        on(c -> ok("removed", data.rows("answer").removeAll(data.rows("answer", c.filter("questionID")))), "mobile/qzexam/error/delErrorQuestion.shtm");
        onKey(c -> ok("list", data.rows("answer", map())), "SCORE_MANGER_INTERFACE");
        onKey(c -> ok("recordList", records(c, "testID")), "RECORD_POINT_URL");
        onKey(c -> ok("recordList", records(c, "paperID")), "RECORD_EXAM_URL");
        onKey(c -> ok("recordList", records(c, "workID")), "RECORD_HOMEWORK_URL");
        onKey(c -> ok("mistakeList", mistakes(c)), "MISTAKES_URL");
    }

    private static Object savePaper(Call c) {
        Map<String, Object> from = data.find("paper", c.p("paperID"));
        Map<String, Object> p = data.add("paper", map("paperName", c.p("paperName", "name").isEmpty() && from != null ? from.get("paperName")
                : c.p("paperName", "name"), "courseID", course(c).getOrDefault("courseID", "301"), "classID", c.p("classID", "classIDs"),
                "totalScore", "0", "questionNum", "0", "status", "0", "startTime", c.p("startTime"), "endTime", c.p("endTime")));
        p.put("paperID", p.get("id"));
        p.put("paperViewID", p.get("id"));
        List<Map<String, Object>> chosen = new ArrayList<>();
        if (from != null) chosen.addAll(data.rows("question", map("paperID", String.valueOf(from.get("id"))))); // a copy holds its paper's questions
        for (String type : c.p("scoreConfig").split(",")) { // quesTypeID_count_score: that many of the bank's questions of the type and chosen points
            String[] t = type.split("_");
            if (t.length < 3) continue;
            int left = (int) Double.parseDouble(t[1]);
            for (Map<String, Object> q : data.rows("question", map("quesTypeID", t[0]))) {
                String point = "_" + q.get("chapterID") + "_" + q.get("pointID") + ",";
                if (left > 0 && q.get("bankID") == null && ("," + c.p("pointConfig")).matches(".*,(" + t[0] + "|0)" + point + ".*")) {
                    Map<String, Object> copy = new java.util.LinkedHashMap<>(q);
                    copy.put("score", t[2]);
                    chosen.add(copy);
                    left--;
                }
            }
        }
        double total = 0;
        for (Map<String, Object> q : chosen) {
            Map<String, Object> copy = new java.util.LinkedHashMap<>(q);
            copy.remove("id");
            copy.put("bankID", q.getOrDefault("bankID", q.get("id")));
            copy.put("paperID", p.get("id"));
            data.add("question", copy).put("questionID", copy.get("id"));
            total += Double.parseDouble(String.valueOf(copy.get("score")));
        }
        p.putAll(map("totalScore", c.p("totalScore").isEmpty() ? String.valueOf(total) : c.p("totalScore"), "questionNum", String.valueOf(chosen.size())));
        return ok("msg", "paper saved with " + chosen.size() + " questions", "paperID", p.get("id"));
    }

    private static Object updatePaper(Call c) {
        Map<String, Object> p = data.find("paper", c.p("paperID"));
        if (p == null) return StandIn.fail("0", "paper unknown");
        for (String f : new String[]{"paperName", "startTime", "endTime", "classID"}) if (!c.p(f).isEmpty()) p.put(f, c.p(f));
        if (!c.p("name").isEmpty()) p.put("paperName", c.p("name"));
        if (!c.p("period").isEmpty() && !c.path.endsWith("updPaperInfo.shtm")) p.put("timeLimit", c.p("period"));   // the exam's minutes (updPaperInfo's period, from the send dialog, is the paper's id)
        if (!c.p("classIDs").isEmpty()) p.put("classID", c.p("classIDs"));
        if (!c.p("showAnswer", "score").isEmpty()) p.put("showAnswer", c.p("showAnswer", "score"));   // answers shown after the end (updPaperInfo's score, from the send dialog, is its 显示答案 box)
        if (c.path.endsWith("issuePaper.shtm")) p.put("status", "1");
        return ok("msg", c.path.endsWith("issuePaper.shtm") ? "paper published" : "paper updated", "paperID", p.get("id"));
    }

    static List<Object> courses() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> cl : data.rows("class")) {
                classes.add(map("classID", cl.get("classID"), "className", cl.get("className"), "lessonList",
                        data.rows("lesson", map("courseID", String.valueOf(co.get("courseID")), "classID", String.valueOf(cl.get("classID"))))));
            }
            Map<String, Object> m = map("classList", classes, "cwareImg", RoutesStart.file("course.png"));
            m.putAll(co);
            out.add(m);
        }
        return out;
    }

    /** The student's published papers of the course sent (cwID or cwareID; all without one), and how many are running and ended. */
    private static Object studentPapers(Call c) {
        Map<String, String> f = course(c);
        f.put("status", "1");
        int ended = 0, all = 0;
        for (Map<String, Object> p : data.rows("paper", f)) {
            all++;
            if (isClose(p, c) == (c.p("startIndex").isEmpty() ? 1 : 3)) ended++;
        }
        return ok("paperList", c.page(c.page(papers(c, false)), "status", "type"), "doingCnt", String.valueOf(all - ended), "endCnt", String.valueOf(ended)); // ExamStuActivity sends its window as status and type
    }

    private static List<Object> papers(Call c, boolean teacher) {
        List<Object> out = new ArrayList<>();
        Map<String, String> f = course(c);
        if (!teacher) f.put("status", "1");
        for (Map<String, Object> p : data.rows("paper", f)) {
            Map<String, Object> co = data.find("course", String.valueOf(p.get("courseID")));
            Map<String, Object> m = map("paperID", Integer.parseInt(String.valueOf(p.get("paperID"))), "paperName", p.get("paperName"),
                    "startTime", p.get("startTime"), "endTime", p.get("endTime"), "timeLimit", p.getOrDefault("timeLimit", "30"), "showAnswer", p.getOrDefault("showAnswer", 1),
                    "isClose", p.getOrDefault("isClose", isClose(p, c)), "isRead", 0,
                    "cwID", co == null ? "" : co.get("cwID"), "siteCourseID", p.get("courseID"));
            long done = data.rows("answer", map("paperID", String.valueOf(p.get("paperID")), "userID", c.uid())).stream().filter(a -> a.get("paperID") != null).count();
            m.put("isRecord", done > 0 ? 1 : 0);   // handed in (a row naming the paper, not an error-book upload)
            if (teacher) {
                List<Object> classes = new ArrayList<>();
                int students = 0;
                for (String id : String.valueOf(p.get("classID")).split(",")) {
                    Map<String, Object> cl = data.find("class", id.trim());
                    if (cl == null) continue;
                    classes.add(map("classID", Integer.parseInt(id.trim()), "className", cl.get("className")));
                    students += data.rows("user", map("classID", id.trim(), "role", "0")).size();
                }
                m.putAll(map("classList", classes, "isGrade", 0, "isSave", 1,
                        "openStatus", openStatus(p), "joinCnt",
                        String.valueOf(data.rows("answer", map("paperID", String.valueOf(p.get("paperID")))).stream().map(a -> a.get("userID")).distinct().count()), "totalCnt", String.valueOf(students)));
            }
            out.add(m);
        }
        return out;
    }

    /** A paper's state as the teacher's list reads it: 0 not published, 1 published and not started, 2 running, 3 ended (from its times). */
    private static int openStatus(Map<String, Object> p) {
        String start = String.valueOf(p.get("startTime")), end = String.valueOf(p.get("endTime")), now = RoutesEducation.now();
        if (!"1".equals(String.valueOf(p.get("status")))) return 0;
        return !end.isEmpty() && now.compareTo(end) > 0 ? 3 : !start.isEmpty() && now.compareTo(start) < 0 ? 1 : 2;
    }

    /** The course the list (the teacher's, the student's) names by any of its ids (callers send courseID, cwareID or cwID under courseID): its courseID, else no filter. */
    private static Map<String, String> course(Call c) {
        Map<String, String> f = new java.util.LinkedHashMap<>();
        for (Map<String, Object> co : data.rows("course")) {
            for (String k : new String[]{"courseID", "cwareID", "cwID"}) {
                String v = String.valueOf(co.get(k));
                if (v.equals(c.p("courseID")) || v.equals(c.p(k))) f.put("courseID", String.valueOf(co.get("courseID")));
            }
        }
        return f;
    }

    /**
     * The paper's state in the scheme of the list that asks: ExamStuActivity/ExamStuAdapter (sending status and type) read 1 ended,
     * 0 running; the course column StuExamFragment (paging with startIndex) reads 0 not started, 2 running, 3 ended.
     */
    private static int isClose(Map<String, Object> p, Call c) {
        String start = String.valueOf(p.get("startTime")), end = String.valueOf(p.get("endTime")), now = RoutesEducation.now();
        boolean ended = !end.isEmpty() && now.compareTo(end) > 0;
        if (c.p("startIndex").isEmpty()) return ended ? 1 : 0;
        return ended ? 3 : !start.isEmpty() && now.compareTo(start) < 0 ? 0 : 2;
    }

    /** The bank's questions (those no paper was built from), of the type when one is sent. */
    private static List<Map<String, Object>> bank(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : data.rows("question", c.filter("quesTypeID"))) if (q.get("bankID") == null) out.add(q);
        return out;
    }

    /** The chapters of the course named (courseID, cwareID or cwID; all without one), each with its points and the bank's questions on them. */
    private static List<Object> chapters(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ch : data.rows("chapter", course(c))) {
            List<Object> points = new ArrayList<>();
            for (Object o : (Object[]) ch.get("pointList")) {
                Map<?, ?> pt = (Map<?, ?>) o;
                long n = bank(c).stream().filter(q -> String.valueOf(pt.get("pointID")).equals(q.get("pointID"))).count();
                points.add(map("chapterID", ch.get("chapterID"), "pointID", pt.get("pointID"), "pointName", pt.get("pointName"), "quesNum", String.valueOf(n)));
            }
            out.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "smallListName", ch.get("chapterName"), "pointList", points));
        }
        return out;
    }

    /** The bank's question types with how many questions each holds. */
    private static List<Object> questionTypes(Call c) {
        Map<String, Integer> count = new java.util.LinkedHashMap<>();
        for (Map<String, Object> q : bank(c)) count.merge(String.valueOf(q.get("quesTypeID")), 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> t : count.entrySet()) {
            out.add(map("quesTypeID", t.getKey(), "quesTypeName", "Single choice", "viewTypeName", "Single choice", "quesNum", String.valueOf(t.getValue())));
        }
        return out;
    }

    /** A paper in both forms the parser reads (old: paperQuestionList/questionInfoList/questionOptionList; new: quesTypeMap/questionList). */
    static Map<String, Object> paper(String paperId) {
        Map<String, Object> paper = data.find("paper", paperId);
        if (paper == null) return StandIn.fail("0", "paper " + paperId + " unknown"); // only the paper asked for
        List<Object> show = new ArrayList<>(), pq = new ArrayList<>(), opts = new ArrayList<>(), infos = new ArrayList<>(), list = new ArrayList<>();
        int seq = 0;
        double score = 0; // the type's score: its questions' scores added up, as savePaper adds the total
        for (Map<String, Object> q : data.rows("question", map("paperID", String.valueOf(paper.get("paperID"))))) {
            seq++;
            score += Double.parseDouble(String.valueOf(q.get("score")));
            String id = String.valueOf(q.get("id"));
            List<Object> qo = new ArrayList<>();
            String[] o = (String[]) q.get("options");
            for (int i = 0; i < o.length; i++) {
                String letter = String.valueOf((char) ('A' + i));
                qo.add(map("questionID", id, "quesOption", letter, "sequence", String.valueOf(i + 1), "quesValue", o[i]));
            }
            opts.addAll(qo);
            pq.add(map("questionID", id, "partID", "1", "parentID", "0", "score", q.get("score"), "sequence", String.valueOf(seq),
                    "splitScore", "0", "limitMinute", "0", "createTime", "2026-12-01", "creator", "1001"));
            infos.add(map("questionID", id, "parentID", "0", "quesTypeID", 1, "quesViewType", "1", "content", q.get("content"),
                    "answer", q.get("answer"), "analysis", q.get("analysis"), "score", q.get("score"), "splitScore", "0", "status", "1",
                    "viewTypeName", "Single choice", "quesCount", "1", "quesRight", q.get("answer"), "createTime", "2026-12-01"));
            show.add(map("quesitonID", id, "quesTypeID", "1", "childQuesIDs", ""));
            list.add(map("questionID", id, "parentID", "0", "quesType", 1, "typeTitle", "Single choice", "quesViewType", "1",
                    "content", q.get("content"), "rightAnswer", q.get("answer"), "analysis", q.get("analysis"), "score", q.get("score"),
                    "splitScore", "0", "showSerialNum", String.valueOf(seq), "optionList", qo));
        }
        return ok("paperID", paper.get("paperID"), "paperName", paper.get("paperName"), "entrySubjectList", new ArrayList<>(),
                "paperQuestionList", pq, "questionOptionList", opts, "questionInfoList", infos, "partList",
                new Object[]{map("partID", "1", "partName", "Single choice")}, "quesTypeMap",
                map("totalNum", String.valueOf(seq), "quesTypeList", new Object[]{map("quesTypeID", "1", "viewTypeName", "Single choice",
                "queTypeScore", String.valueOf(score), "quesNum", String.valueOf(seq), "showSerialNum", "1")}), "questionList", list, "quesShowList", show,
                "paperInfo", map("paperName", paper.get("paperName"), "totalScore", paper.get("totalScore")));
    }

    /** A homework's questions (those of its paper) as the homework parser reads them: workQuesList, coded in paramValue. */
    @SuppressWarnings("unchecked")
    private static Object workDetail(Call c) {
        Map<String, Object> work = data.find("homework", c.p("workID"));
        if (work == null) return StandIn.fail("0", "homework unknown");
        List<Object> ques = new ArrayList<>();
        for (Object o : (List<?>) paper(String.valueOf(work.get("paperID"))).get("questionList")) {
            Map<String, Object> q = new java.util.LinkedHashMap<>((Map<String, Object>) o);
            q.putAll(map("relOrder", q.remove("showSerialNum"), "viewTypeName", q.remove("typeTitle"), "quesCount", 1, "limitMinute", 0));
            ques.add(q);
        }
        return coded(map("workID", work.get("workID"), "cacheKey", "work" + work.get("workID"), "courseID", work.get("siteCourseID"),
                "siteCourseID", work.get("siteCourseID"), "chapterID", "1", "outChapterID", "1", "chapterName", "Chapter 1 Accounts",
                "entrySubjectList", new ArrayList<>(), "workQuesList", ques));
    }

    /** A homework's record (workID) as QuestionRecordLoader reads it: workDetail's questions, each with the user's answer in the last hand-in and its result (ansResult 1 right), coded in paramValue. */
    @SuppressWarnings("unchecked")
    private static Object workRecord(Call c) {
        List<Map<String, Object>> done = data.rows("answer", map("workID", c.p("workID"), "userID", c.uid()));
        done.removeIf(a -> a.get("workID") == null);
        if (done.isEmpty()) return StandIn.fail("0", "no hand-in");
        Map<String, Object> record = (Map<String, Object>) StandIn.GSON.fromJson(new String(java.util.Base64.getDecoder().decode(String.valueOf(((Map<?, ?>) workDetail(c)).get("paramValue"))), java.nio.charset.StandardCharsets.UTF_8), Map.class);
        for (Map<String, Object> q : (List<Map<String, Object>>) record.get("workQuesList")) {
            String given = answerOf(done.get(done.size() - 1), String.valueOf(q.get("questionID")));
            q.putAll(map("userAnswer", given, "ansResult", given.equals(q.get("rightAnswer")) ? 1 : 0));
        }
        return coded(map("workCurveID", c.p("workID"), "spendTime", done.get(done.size() - 1).getOrDefault("spendTime", ""), "quesList", record.get("workQuesList")));
    }

    /** The bank's questions of the course (courseID) and the chosen chapter, point and type, a page of them (pageIndex the first, counted from 1), with the times each was set in an in-class test. */
    private static Object questionList(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> held : bank(c)) {
            Map<String, Object> ch = data.find("chapter", String.valueOf(held.get("chapterID")));
            if (!c.p("courseID").isEmpty() && (ch == null || !c.p("courseID").equals(ch.get("courseID"))) || !c.p("chapterID").isEmpty() && !c.p("chapterID").equals(held.get("chapterID"))
                    || !c.p("pointID").isEmpty() && !c.p("pointID").equals(held.get("pointID")) || !c.p("type").isEmpty() && !c.p("type").equals(held.get("quesTypeID"))) continue;
            Map<String, Object> q = entry(held);
            long used = data.rows("scene").stream().filter(s -> ("," + s.get("questionIDs") + ",").contains("," + q.get("questionID") + ",")).count();
            q.putAll(map("limitMinute", "60", "quesAlready", String.valueOf(used)));
            out.add(q);
        }
        int from = Math.min(out.size(), c.p("pageIndex").isEmpty() ? 0 : Integer.parseInt(c.p("pageIndex")) - 1);
        int to = c.p("pageSize").isEmpty() ? out.size() : Math.min(out.size(), from + Integer.parseInt(c.p("pageSize")));
        return ok("questionsList", out.subList(from, to));
    }

    /** A held question as the question lists read it (its entry in its paper's questionList, with its type's name and right answer). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> entry(Map<String, Object> held) {
        for (Object o : (List<?>) paper(String.valueOf(held.get("paperID"))).get("questionList")) {
            Map<String, Object> q = new java.util.LinkedHashMap<>((Map<String, Object>) o);
            if (!String.valueOf(held.get("id")).equals(q.get("questionID"))) continue;
            q.putAll(map("viewTypeName", q.get("typeTitle"), "quesRight", q.get("rightAnswer"), "quesCount", "1"));
            return q;
        }
        return null;
    }

    /** A teacher's new in-class test (or, sceneTeachID naming a held one, its edit), kept with the posted fields. */
    private static Object saveScene(Call c) {
        Map<String, Object> s = data.find("scene", c.p("sceneTeachID"));
        if (s == null) s = data.add("scene", new java.util.LinkedHashMap<String, Object>());
        s.putAll(c.params);
        s.put("sceneTeachID", s.get("id"));
        return ok("sceneTeachID", s.get("id"));
    }

    /** The chapters of the course named (groupName, its name), else of the user's class's courses, each point with how many of the bank's questions are on it; the bank's question types. */
    private static Object sceneChapters(Call c) {
        List<Object> chapters = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            if (c.p("groupName").isEmpty() ? !String.valueOf(c.user().get("classID")).equals(co.get("classID")) : !c.p("groupName").equals(co.get("courseName"))) continue;
            for (Map<String, Object> ch : data.rows("chapter", map("courseID", String.valueOf(co.get("courseID"))))) {
                List<Object> points = new ArrayList<>();
                for (Object o : (Object[]) ch.get("pointList")) {
                    Object point = ((Map<?, ?>) o).get("pointID");
                    points.add(map("pointID", point, "pointName", ((Map<?, ?>) o).get("pointName"), "quesTotal",
                            String.valueOf(bank(c).stream().filter(q -> String.valueOf(point).equals(q.get("pointID"))).count())));
                }
                chapters.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "pointData", points));
            }
        }
        List<Object> types = new ArrayList<>();
        for (Object t : questionTypes(c)) types.add(map("quesTypeID", ((Map<?, ?>) t).get("quesTypeID"), "quesTypeName", ((Map<?, ?>) t).get("quesTypeName")));
        return ok("chapterData", chapters, "quesTypeData", types);
    }

    /**
     * An in-class test's held questions: those a saved test names (questionIDs), else those of a lesson test's paper (the action's
     * paperID); null when neither is held.
     */
    static List<Map<String, Object>> heldQuestions(String id) {
        Map<String, Object> s = data.find("scene", id), a = data.find("action", id);
        if (s == null) return a != null && a.get("paperID") != null ? data.rows("question", map("paperID", String.valueOf(a.get("paperID")))) : null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (String q : String.valueOf(s.getOrDefault("questionIDs", "")).split(",")) {
            Map<String, Object> held = data.find("question", q.trim());
            if (held != null) out.add(held);
        }
        return out;
    }

    /** An in-class test's questions (heldQuestions) as the question lists read them, numbered; null when none are held. */
    private static List<Object> sceneQuestions(String id) {
        List<Map<String, Object>> held = heldQuestions(id);
        if (held == null) return null;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : held) {
            Map<String, Object> e = entry(q);
            if (e == null) continue;
            e.put("showSerialNum", String.valueOf(out.size() + 1));
            out.add(e);
        }
        return out;
    }

    /** The answer in both forms its readers take: coded in paramValue and plain beside it. */
    private static Map<String, Object> both(Map<String, Object> answer) {
        Map<String, Object> out = coded(answer);
        out.putAll(answer);
        return out;
    }

    /** A point quiz of a video (testID): the questions of its paper, as questionsList. */
    @SuppressWarnings("unchecked")
    private static Object pointQuiz(Call c) {
        List<Map<String, Object>> t = data.rows("pointtest", map("testID", c.p("testID")));
        if (t.isEmpty()) return StandIn.fail("0", "point quiz unknown");
        Map<String, Object> co = data.rows("course", map("cwareID", String.valueOf(t.get(0).get("cwareID")))).get(0);
        List<Object> questions = new ArrayList<>(); // each with its type's name, as the question view heads it
        for (Object o : (List<?>) paper(String.valueOf(t.get(0).get("paperID"))).get("questionList")) {
            Map<String, Object> q = new java.util.LinkedHashMap<>((Map<String, Object>) o);
            q.put("viewTypeName", q.get("typeTitle"));
            questions.add(q);
        }
        return ok("sceneTeachID", c.p("testID"), "sceneTeachName", t.get(0).get("pointName"), "showAnswer", "1", "courseID", co.get("courseID"),
                "cwID", co.get("cwID"), "entrySubjectList", new ArrayList<>(), "questionsList", questions);
    }

    /** An in-class test (a saved test, or a lesson's test over a paper) as its readers take it, plain JSON. */
    private static Map<String, Object> scene(String id) {
        Map<String, Object> s = data.find("scene", id), a = data.find("action", id);
        List<Object> questions = sceneQuestions(id);
        if (questions == null) return StandIn.fail("0", "in-class test " + id + " unknown");
        Map<String, Object> held = s != null ? s : map("sceneTeachName", a.get("theme"), "sceneTeachTime", a.getOrDefault("limitTime", "10"),
                "scenTeacheDesc", a.get("instructions"), "courseID", a.get("courseID"));
        Map<String, Object> co = data.find("course", String.valueOf(held.get("courseID")));
        return ok("sceneTeachID", id, "sceneTeachName", held.get("sceneTeachName"), "sceneTeachTime", held.getOrDefault("sceneTeachTime", "10"),
                "scenTeacheDesc", held.getOrDefault("scenTeacheDesc", ""), "currentTime", System.currentTimeMillis(), "showAnswer", held.getOrDefault("showAnswer", "1"),
                "actTypeID", held.getOrDefault("actTypeID", ""), "courseID", held.get("courseID"), "cwID", co == null ? held.getOrDefault("cwID", "") : co.get("cwID"),
                "entrySubjectList", new ArrayList<>(), "questionsList", questions);
    }

    /** A pushed in-class test as its teacher watches it: when it was pushed (pushScene), its students who answered of those in the classes it was pushed to. */
    private static Object sceneState(Call c) {
        Map<String, Object> scene = data.find("scene", c.p("sceneTeachID"));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); // the pattern InTestActivity parses both times with
        int joined = 0;
        for (Map<String, Object> a : data.rows("answer")) if (c.p("sceneTeachID").equals(a.get("sceneTeachID"))) joined++;
        int students = 0;
        for (String cl : String.valueOf(scene == null ? "" : scene.getOrDefault("classIDs", data.lastLogin().get("classID"))).split(",")) {
            if (!cl.trim().isEmpty()) students += data.rows("user", map("classID", cl.trim(), "role", "0")).size();
        }
        Object pushed = scene == null ? null : scene.get("pushTime");
        return ok("currentDate", f.format(new java.util.Date()), "pushTime", pushed == null ? "" : f.format(new java.util.Date(((Number) pushed).longValue())),
                "joinNum", joined, "totalNum", students, "sceneTeachTime", scene == null ? "10" : scene.get("sceneTeachTime"));
    }

    /** The user's last answers to a paper (paperID, plain) or an in-class test (sceneTeachID, coded quesList); none yet: code 0. */
    private static Object record(Call c) {
        boolean scene = c.path.contains("LESSONTEST");
        String id = c.p("sceneTeachID", "dailyTaskID", "paperID");
        Map<String, Object> row = null;
        for (Map<String, Object> a : data.rows("answer")) if (id.equals(a.get(scene ? "sceneTeachID" : "paperID")) && c.uid().equals(a.get("userID"))) row = a;
        if (row == null) return StandIn.fail("0", "no record");
        List<Object> held = scene ? sceneQuestions(id) : null;
        Map<String, Object> p = scene ? map("questionList", held == null ? new ArrayList<>() : held) : paper(id);
        List<Object> infos = new ArrayList<>();
        int rights = 0;
        double scored = 0;
        for (Object o : (List<?>) p.get("questionList")) {
            @SuppressWarnings("unchecked") Map<String, Object> q = new java.util.LinkedHashMap<>((Map<String, Object>) o);
            String given = answerOf(row, String.valueOf(q.get("questionID")));
            int right = given.equals(q.get("rightAnswer")) ? 1 : 0;
            double points = right * Double.parseDouble(String.valueOf(q.get("score")));
            rights += right;
            scored += points;
            q.putAll(map("userAnswer", given, "ansResult", given.isEmpty() ? 0 : right == 1 ? 1 : -1, "userScore", points, "converScore", points, // the answer card marks 1 right, -1 wrong
                    "quesTypeID", 1, "viewTypeName", "Single choice",
                    "answer", q.get("rightAnswer"), "quesRight", scene ? right : q.get("rightAnswer"), // the scene record reads it as right (1) or not, the exam record parser as the answer
                    "relOrder", q.get("showSerialNum")));
            infos.add(q);
        }
        String spent = String.valueOf(row.getOrDefault("spendTime", ""));
        java.util.regex.Matcher posted = java.util.regex.Pattern.compile("\"spendTime\"\\s*:\\s*\"?(\\d+)").matcher(row.toString()); // inside the posted answers (questionInfo)
        if (row.get("spendTime") == null && posted.find()) spent = posted.group(1);
        if (scene) return coded(map("spendTime", spent, "quesList", infos));
        // the review's result card: the student's score (totalScore), objective (secondScore; every held question is single choice) and subjective (mainScore) points, percent right, seconds spent
        return ok("questionInfoList", infos, "questionOptionList", p.get("questionOptionList"), "totalScore", scored, "secondScore", scored, "mainScore", 0,
                "spendTime", spent.matches("[0-9.]+") ? Double.parseDouble(spent) : 0,
                "rightRate", infos.isEmpty() ? 0 : 100.0 * rights / infos.size());
    }

    /** The student's (sUserID) last scored hand-in as the grading screen shows it, a page: each question of its paper or test with the answer given and the right one. */
    private static Object stuAnswer(Call c) {
        Map<String, Object> row = null, u = data.user(c.p("sUserID"));
        for (Map<String, Object> a : data.rows("answer", map("userID", c.p("sUserID")))) if (a.get("score") != null) row = a;
        if (row == null || u == null) return "<html><body><p>No work handed in.</p></body></html>";
        Map<String, Object> work = data.find("homework", String.valueOf(row.get("workID"))), held = data.find("scene", String.valueOf(row.get("sceneTeachID"))),
                act = data.find("action", String.valueOf(row.get("sceneTeachID"))), p = data.find("paper", String.valueOf(work != null ? work.get("paperID") : row.get("paperID")));
        List<Map<String, Object>> questions = row.get("sceneTeachID") != null ? heldQuestions(String.valueOf(row.get("sceneTeachID")))
                : p == null ? null : data.rows("question", map("paperID", String.valueOf(p.get("paperID"))));
        Object title = work != null ? work.get("workName") : held != null ? held.get("sceneTeachName") : act != null ? act.get("theme") : p != null ? p.get("paperName") : "";
        StringBuilder html = new StringBuilder("<html><body><h3>" + u.get("fullname") + ": " + title + "</h3><p>Score " + row.get("score") + "</p><ol>");
        for (Map<String, Object> q : questions == null ? new ArrayList<Map<String, Object>>() : questions) {
            String given = answerOf(row, String.valueOf(q.get("id")));
            html.append("<li>").append(q.get("content")).append("<br>Answer: ").append(given.isEmpty() ? "(none)" : given).append(" (right: ").append(q.get("answer")).append(")</li>");
        }
        return html.append("</ol></body></html>").toString();
    }

    /** The answer a kept row gives to the question: a questionID=answer parameter, or the userAnswer of its {"questionID":...} object. */
    private static String answerOf(Map<String, Object> row, String id) {
        if (row.get(id) != null) return String.valueOf(row.get(id));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\"questionID\"\\s*:\\s*\"?" + id + "\"?[^{}]*\\}").matcher(row.toString());
        if (!m.find()) return "";
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("\"userAnswer\"\\s*:\\s*\"([^\"]*)\"").matcher(m.group());
        return a.find() ? a.group(1) : "";
    }

    /**
     * Keeps the answers and scores them against the held answers: each answer is a questionID=answer parameter or the userAnswer of
     * a posted {"questionID":...} object (never the right answer the program sends beside it). A paper named only inside the posted
     * JSON (paperScores) is kept as the row's paperID.
     */
    private static Map<String, Object> submit(Call c) {
        Map<String, Object> row = data.add("answer", new java.util.LinkedHashMap<String, Object>(c.params));
        row.putAll(map("userID", c.uid(), "createTime", RoutesEducation.now()));
        String all = c.params.toString();
        java.util.regex.Matcher named = java.util.regex.Pattern.compile("\"paperID\"\\s*:\\s*\"?(\\d+)").matcher(all);
        if (c.p("paperID").isEmpty() && named.find()) row.put("paperID", named.group(1));
        int right = 0, total = 0;
        double score = 0;
        Map<String, Object> work = data.find("homework", c.p("workID"));
        String of = work != null ? String.valueOf(work.get("paperID")) : String.valueOf(row.getOrDefault("paperID", c.p("paperViewID")));
        List<Map<String, Object>> held = !c.p("sceneTeachID").isEmpty() ? heldQuestions(c.p("sceneTeachID")) : data.rows("question", map("paperID", of));
        boolean whole = held != null && !held.isEmpty(); // a known paper or test: each of its questions counts, answered or not
        for (Map<String, Object> q : whole ? held : data.rows("question")) {
            String id = String.valueOf(q.get("id"));
            if (!whole && row.get(id) == null && !all.matches("(?s).*\"questionID\"\\s*:\\s*\"?" + id + "\"?\\s*[,}].*")) continue; // not answered here
            total++;
            if (answerOf(row, id).equals(q.get("answer"))) {
                right++;
                score += Double.parseDouble(String.valueOf(q.get("score")));
            }
        }
        String points = score == (int) score ? String.valueOf((int) score) : String.valueOf(score);
        row.putAll(map("score", points, "rightNum", right, "quesNum", total));
        Object paperID = row.get("paperID") != null ? row.get("paperID") : c.p("paperViewID");
        Map<String, Object> detail = map("spendTime", c.p("spendTime"), "quesList", paper(String.valueOf(paperID)).get("questionList"));
        Map<String, Object> out = coded(detail);
        out.putAll(map("msg", "handed in: " + right + " of " + total + " right", "totalScore", score, "rightRate", total == 0 ? 0 : 100.0 * right / total,
                "mainScore", score, "spendTime", c.p("spendTime"), "secondScore", 0, "score", points, "recordID", row.get("id"),
                "paperRecordID", row.get("id"), "paperScoreID", row.get("id"), "paperViewID", paperID));
        if (!c.p("sceneTeachID").isEmpty()) out.put("messageBody", map("type", "stc_submit", "detailID", c.p("sceneTeachID")));   // an in-class test's hand-in, told to its teacher
        return out;
    }

    /** The user's scored hand-ins of one kind (those naming the field: paperID exams, workID homework, testID point quizzes), newest first. */
    private static List<Object> records(Call c, String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : data.rows("answer", map("userID", c.uid()))) {
            String of = a.get("testID") != null ? "testID" : a.get("workID") != null ? "workID" : a.get("sceneTeachID") != null ? "sceneTeachID" : "paperID";
            if (a.get("score") == null || a.get(kind) == null || !kind.equals(of)) continue;
            Map<String, Object> p = data.find("paper", String.valueOf(a.get("paperID")));
            Map<String, Object> w = data.find("homework", String.valueOf(a.get("workID")));
            List<Map<String, Object>> t = data.rows("pointtest", map("testID", String.valueOf(a.get("testID"))));
            Object name = w != null ? w.get("workName") : a.get("testID") != null && !t.isEmpty() ? t.get(0).get("pointName") : p != null ? p.get("paperName") : a.get(kind);
            int n = Integer.parseInt(String.valueOf(a.getOrDefault("quesNum", p == null ? "0" : p.get("questionNum"))));
            int right = Integer.parseInt(String.valueOf(a.getOrDefault("rightNum", a.get("score"))));
            out.add(0, map("recordIdValue", a.get("id"), "titleName", name, "paperViewIdValue", name, "score", a.get("score"),
                    "createTime", a.getOrDefault("createTime", ""), "spendTime", a.getOrDefault("spendTime", ""), "count", String.valueOf(n),
                    "accuracy", String.valueOf(n == 0 ? 0 : 100 * right / n), "siteCourseIdValue", p == null ? "" : p.get("courseID"),
                    "cwId", a.getOrDefault("cwID", "")));
        }
        return out;
    }

    /** The user's wrong questions by course: those answered wrong in any scored hand-in of a paper. */
    private static List<Object> mistakes(Call c) {
        Map<Object, java.util.Set<String>> wrong = new java.util.LinkedHashMap<>();
        for (Map<String, Object> a : data.rows("answer", map("userID", c.uid()))) {
            if (a.get("score") == null || a.get("paperID") == null) continue;
            for (Map<String, Object> q : data.rows("question", map("paperID", String.valueOf(a.get("paperID"))))) {
                String given = answerOf(a, String.valueOf(q.get("id")));
                Map<String, Object> p = data.find("paper", String.valueOf(a.get("paperID")));
                if (p != null && !given.isEmpty() && !given.equals(q.get("answer"))) {
                    wrong.computeIfAbsent(p.get("courseID"), k -> new java.util.TreeSet<>()).add(String.valueOf(q.getOrDefault("bankID", q.get("id"))));
                }
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Object, java.util.Set<String>> e : wrong.entrySet()) {
            Map<String, Object> co = data.find("course", String.valueOf(e.getKey()));
            out.add(map("errorNum", String.valueOf(e.getValue().size()), "siteCourseId", e.getKey(), "courseId", e.getKey(),
                    "siteCwName", co.get("courseName"), "cwId", co.get("cwID")));
        }
        return out;
    }

    private static List<Object> wrong() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : data.rows("answer")) {
            if (!"3".equals(a.get("score"))) out.add(map("paperID", a.get("paperID"), "recordID", a.get("id"), "score", a.get("score")));
        }
        return out;
    }
}
