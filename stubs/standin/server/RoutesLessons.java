// Stand-in for the school's server (not the real one): lessons, classroom and preparation.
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
import static standin.server.StandIn.save;

/**
 * The day's lessons, a lesson's preparation (its activities and daily tasks, which the teacher
 * adds, renames and deletes), the classroom host's address and key, the class roster and random
 * ask, and lesson activities (votes, brainstorms, group tasks) with the answers students submit.
 */
final class RoutesLessons {
    static void register() {
        on(c -> ok("classScheduleInfoList", schedule(c), "cwList", new ArrayList<>()), "mobile/gaiban/classSchedule/getClassScheduleList.shtm",
                "classSchedule/getClassScheduleInfoNew.shtm");
        on(c -> ok("cwList", userWare(c), "sid", "standin-sid", "isBindSchool", "1"), "mobile/gaiban/course/getUserWareGB.shtm");
        on(RoutesLessons::prepareDetail, "mobile/gaiban/prepareLesson/getPrepareDetailTea.shtm", "mobile/gaiban/prepareLesson/getPrepareDetailStu.shtm",
                "mobile/prepareLesson/prepare.shtm");
        on(RoutesLessons::addToLesson, "mobile/gaiban/prepareLesson/addPrepareLessonItem.shtm");
        onKey(c -> addItem(c, "1"), "ADD_VOTE_URL");
        onKey(c -> addItem(c, "2"), "ADD_BRAINSTORM_URL");
        onKey(c -> addItem(c, "3"), "ADD_GROUP_URL");
        on(c -> data.rows("action").remove(data.find("action", c.p("detailID", "id"))) ? ok("msg", "removed from the lesson") : fail("0", "item unknown"),
                "mobile/gaiban/prepareLesson/delPrepareLessonItem.shtm");
        on(c -> data.rows("dailytask").removeAll(data.rows("dailytask", map("dailyTaskID", c.p("dailyTaskID")))) ? ok("msg", "task deleted") : fail("0", "task unknown"),
                "mobile/dailyTask/delDailyTask.shtm");
        on(RoutesLessons::rename, "mobile/gaiban/prepareLesson/updPrepareTitle.shtm");
        on(save("dailytask"), "mobile/dailyTask/updDailyTask.shtm", "mobile/publish.shtm");
        on(RoutesLessons::taskList, "mobile/dailyTask/getTaskList.shtm");
        // classroom host: its address (text before "=" is the JSON) and the login key
        onKey(c -> StandIn.GSON.toJson(map("code", "200", "list", new Object[]{map("addr", "127.0.0.1", "port",
                String.valueOf(StandIn.port() + 1))})) + "=stand-in", "LESSON_WEBSOCKET_GET_URL");
        on(c -> ok("socketKey", "standin-socket-key", "serverTime", String.valueOf(System.currentTimeMillis())), "mobile/socketKey.shtm");
        on(c -> ok("ip", "127.0.0.1", "serverIp", "127.0.0.1:" + StandIn.port()), "mobile/serverIp.shtm", "mobile/secondIp.shtm",
                "mobile/secondIpAndMsg.shtm");
        on(save("lessonstate"), "mobile/postLessonState.shtm", "mobile/prepareLesson/saveDetails.shtm");
        // roster and random ask
        on(c -> ok("allstudentList", roster(c)), "mobile/classStudent.shtm");
        on(RoutesLessons::shakeOne, "mobile/shakeOneStudent.shtm");
        on(save("coin"), "mobile/task/giveShakeCoin.shtm");
        // lesson activities and their answers
        on(c -> detail(c), "mobile/detail.shtm", "mobile/voteDetail.shtm", "mobile/brainstormDetail.shtm", "mobile/groupTaskDetail.shtm",
                "mobile/actionDetail.shtm");
        on(RoutesLessons::state, "mobile/activityState.shtm");
        on(RoutesLessons::submit, "mobile/submit.shtm", "mobile/submitAnswer.shtm");
        // the student's last answer to a task (uid, dailyTaskId)
        on(c -> data.rows("actanswer", map("dailyTaskId", c.p("dailyTaskId"), "userID", c.uid())).stream().filter(r -> r.get("dailyTaskId") != null)
                .reduce((a, b) -> b).map(r -> (Object) ok("content", r.get("content"))).orElse(fail("0", "no answer yet")), "mobile/studentAnswer.shtm");
        on(save("stormsort"), "mobile/submitSort.shtm");
        on(RoutesLessons::ideas, "mobile/randomAnswers.shtm");
        on(c -> ok("answerList", data.rows("actanswer", c.filter("detailID")), "list", data.rows("actanswer", c.filter("detailID"))),
                "mobile/userAnswerList.shtm", "mobile/actionResult.shtm");
        on(RoutesLessons::taskResults, "mobile/taskResultList.shtm");
        on(RoutesLessons::groupAnswer, "mobile/groupAnswer.shtm", "mobile/answer.shtm", "mobile/taskAnswer.shtm", "mobile/dailyGroupAnswer.shtm"); // taskAnswer: the answer in a task, read only
        on(RoutesLessons::setCoins, "mobile/buildUrl.shtm");
        on(RoutesLessons::react, "mobile/praise.shtm", "mobile/stick.shtm");
        on(save("actmark"), "mobile/submitMark.shtm",
                "mobile/sendComment.shtm");
        on(c -> { // a review's beans (taskId, scoresJson): kept, and its task reads as scored from then on
            data.rows("dailytask", map("dailyTaskID", c.p("taskId"))).forEach(t -> t.put("isScore", "1"));
            return save("actmark").answer(c);
        }, "mobile/submitScore.shtm");
        on(RoutesLessons::groups, "mobile/groupList.shtm", "mobile/groupInfo.shtm");
        on(RoutesLessons::move, "mobile/moveStudent.shtm");
        on(RoutesLessons::members, "mobile/groupMembers.shtm");
        on(c -> ok("resultList", comments(c.p("recordID"))), "mobile/commentList.shtm");
        // a group task published as a task (dailyTaskId, or taskId): its groups, kept apart from the lesson's, as the lesson's are read
        on(RoutesLessons::groups, "mobile/taskGroupList.shtm", "mobile/taskGroupInfo.shtm");
        on(RoutesLessons::members, "mobile/dailyTaskMembers.shtm");
        on(RoutesLessons::partake, "mobile/taskStudentList.shtm");
        on(c -> detail(c), "mobile/voteAskDetail.shtm", "mobile/dailyTask/taskDetail.shtm");
        on(RoutesLessons::posts, "mobile/answerList.shtm");
        on(RoutesLessons::going, "mobile/voteAskGoing.shtm", "mobile/lessonTestGoing.shtm");
        on(RoutesLessons::lessonTest, "mobile/lessonTest.shtm");
        on(StandIn.page("Lesson test results"), "mobile/testResult.shtm");
        on(RoutesLessons::partake, "mobile/qzexam/homework/version23/teacher/getHwStudentInfo.shtm", "mobile/autonomousPaper/getPaperStudentInfo.shtm",
                "mobile/dailyTask/getDailyTaskStudent.shtm", "mobile/brainstorm/getStudentInfo.shtm", "mobile/brainstorm/getMarkStudentInfo.shtm",
                "mobile/questionnaire/getQuenaireStudent.shtm", "mobile/classroom/qz/sceneteach/getStudentInfo.shtm");
        on(c -> ok("scoreStudentNum", String.valueOf(ranked(c.p("actionId"))), "classStudentNum", String.valueOf(roster(c).size())),
                "mobile/scoreNumber.shtm", "mobile/score.shtm"); // a brainstorm's students who ranked its ideas, of the class (GsonBrainStormScoreNumber)
        on(c -> ok("lessonList", schedule(c), "prepareList", data.rows("lesson"), "iboxList", new ArrayList<>()), "mobile/classLessonList.shtm",
                "mobile/gaiban/prepareLesson/getPrepareList.shtm", "mobile/iboxList.shtm");
        on(save("lessonstate"), "mobile/importLesson.shtm", "mobile/coverLesson.shtm", "mobile/shareLesson.shtm", "mobile/checkPrepare.shtm",
                "mobile/dailyTask/checkTaskContent.shtm", "mobile/browse.shtm", "mobile/favor.shtm", "mobile/delete.shtm");
        on(RoutesLessons::uploadLink, "mobile/actResource/uploadActResource.shtm");
        on(c -> ok("url", "", "hlsPath", "", "isTeacher", c.user().get("role"), "typeList", new ArrayList<>()), "mobile/hls.shtm", "mobile/hlsPath.shtm");
        on(c -> ok("courseList", conditions("CwareName", "CwareID"), "typeList", new Object[]{map("typeID", "7", "typeName", "Link"),
                map("typeID", "4", "typeName", "PDF"), map("typeID", "6", "typeName", "Picture")}), "mobile/actResource/getActResourceCondition.shtm");
        on(c -> ok("courseList", conditions("cwareName", "cwareID"), "typeList", new Object[]{map("typeIdID", "1", "typeName", "Discussion"),
                map("typeIdID", "2", "typeName", "Review")}, "detailTypeList", new Object[]{map("typeID", "4", "typeName", "PDF"),
                map("typeID", "6", "typeName", "Picture")}), "mobile/prepareLesson/getResourceType.shtm");
        on(c -> ok("resourceList", new ArrayList<>(), "typeList", new ArrayList<>()), "mobile/prepareLesson/getResourceList.shtm",
                "mobile/resourceList.shtm");
    }

    /** The lessons of the course (courseID) and day (lessonDate) asked, all when not named; each in its state now: "1" running, "2" to come, "0" over. */
    static List<Object> schedule(Call c) {
        List<Object> out = new ArrayList<>();
        String now = Data.today(0);
        for (Map<String, Object> l : data.rows("lesson")) {
            Map<String, Object> co = data.find("course", String.valueOf(l.get("courseID")));
            String[] start = String.valueOf(l.get("startTime")).split(" "), end = String.valueOf(l.get("endTime")).split(" ");
            if (!c.p("courseID", "courseId").isEmpty() && !c.p("courseID", "courseId").equals(co.get("courseID"))
                    || !c.p("lessonDate").isEmpty() && !c.p("lessonDate").equals(start[0])) continue;
            String status = now.compareTo(String.valueOf(l.get("startTime"))) < 0 ? "2" : now.compareTo(String.valueOf(l.get("endTime"))) >= 0 ? "0" : "1";
            out.add(map("lessonID", l.get("id"), "lessonTitle", l.get("title"), "lessonStatus", status, "lessonDate", start[0], "lessonNo", l.get("lessonNo"),
                    "startTime", start[1], "endTime", end[1], "roomName", "Room 101", "teachName", co.get("teacherName"), "schoolCourseID",
                    co.get("courseID"), "schoolCourseName", co.get("courseName"), "courseID", co.get("courseID"), "cwID", co.get("cwID"),
                    "cwareID", co.get("cwareID"), "prepareID", l.get("prepareID"), "syllabusID", l.get("syllabusID"), "classList",
                    new Object[]{map("classID", "201", "className", "Accounting 2401")}));
        }
        return out;
    }

    /** The user's courses as LessonListBean.LessonDetail reads them: ids, the classes taught (teaClassList), the course's question board. */
    private static List<Object> userWare(Call c) {
        List<Object> out = new ArrayList<>();
        for (Object o : RoutesExam.courses()) {
            Map<?, ?> co = (Map<?, ?>) o;
            List<Object> classes = new ArrayList<>();
            for (Object cl : (List<?>) co.get("classList"))
                classes.add(map("classID", ((Map<?, ?>) cl).get("classID"), "className", ((Map<?, ?>) cl).get("className")));
            out.add(map("courseID", co.get("courseID"), "cwName", co.get("cwName"), "cwareId", co.get("cwareID"), "cwId", co.get("cwID"),
                    "classId", co.get("classID"), "boardID", co.get("boardID"), "cwURL", RoutesStart.file("cware/" + co.get("cwareID")), "eduSubjectName",
                    co.get("courseName"), "teacherName", co.get("teacherName"), "teaClassList", classes));
        }
        return out;
    }

    /** The prepared lesson of that prepareID (a lesson not yet prepared has an empty one), or null. */
    private static Map<String, Object> prepared(String prepareID) {
        for (Map<String, Object> l : data.rows("lesson")) if (!prepareID.isEmpty() && prepareID.equals(l.get("prepareID"))) return l;
        return null;
    }

    /** A lesson's preparation: its activities (each with the students who answered it, lesson-test hand-ins too) and resources, its tasks; nothing for a lesson not prepared. */
    private static Object prepareDetail(Call c) {
        Map<String, Object> l = prepared(c.p("prepareID"));
        if (l == null) return ok("classTitle", "", "activityList", new ArrayList<>(), "dailyTaskList", new ArrayList<>(), "workList", new ArrayList<>());
        List<Map<String, Object>> acts = new ArrayList<>();
        for (Map<String, Object> a : data.rows("action", map("prepareID", String.valueOf(l.get("prepareID"))))) {
            acts.add(new LinkedHashMap<>(a));
            if ("2".equals(String.valueOf(a.get("detailType")))) acts.get(acts.size() - 1).put("joinNum", String.valueOf(answered(String.valueOf(a.get("id"))).size()));
        }
        return ok("siteCourseID", l.get("courseID"), "classTitle", l.get("title"), "activityList", acts, "dailyTaskList", data.rows("dailytask").stream().filter(t -> l.get("prepareID").equals(t.get("prepareID"))).map(t -> task(t, c)).toArray(),
                "workList", data.rows("homework", map("siteCourseID", String.valueOf(l.get("courseID")), "classID", String.valueOf(l.get("classID")))).stream().map(RoutesFaq::counted).toArray()); // the course's homework of the lesson's class
    }

    /** The lesson named by prepareID, else by syllabusID (prepared now: its prepareID is its id). */
    private static Map<String, Object> lessonOf(Call c) {
        Map<String, Object> l = prepared(c.p("prepareID"));
        if (l == null) l = data.find("lesson", c.p("syllabusID"));
        if (l != null && String.valueOf(l.get("prepareID")).isEmpty()) l.put("prepareID", l.get("id"));
        return l;
    }

    /**
     * A new activity of the kind of the path (1 vote, 2 brainstorm, 3 group task), in the teacher's activity library
     * ("mine") and under the lesson named by prepareID, if any. A vote's questions (posted as {"questions":[{choice,
     * content, options}]}) are kept as the list the vote's screens read.
     */
    private static Object addItem(Call c, String kind) {
        Map<String, Object> a = data.find("action", c.p("questionnaireID", "taskID")), was = a; // an edit names the activity
        if (a == null) a = data.add("action", new LinkedHashMap<String, Object>(c.params));
        else a.putAll(c.params);
        String theme = c.p("theme", "title", "name").isEmpty() ? "Activity " + a.get("id") : c.p("theme", "title", "name");
        a.putAll(map("detailID", a.get("id"), "prepareID", was != null ? a.get("prepareID") : c.p("prepareID"), "curState", "0", "joinNum", "0", "theme", theme, "type", kind,
                "detailType", "2", "eventTypeID", c.p("type"), "instructions", c.p("instructions", "detail", "describer"),
                "limitMinute", c.p("anwerTime", "limitMinute", "limitTime").isEmpty() ? "5" : c.p("anwerTime", "limitMinute", "limitTime")));
        a.put("limitTime", a.get("limitMinute"));
        if (!c.p("questions").isEmpty()) {
            List<Object> qs = new ArrayList<>();
            for (Object o : (List<?>) ((Map<?, ?>) StandIn.GSON.fromJson(c.p("questions"), Map.class)).get("questions")) {
                Map<?, ?> q = (Map<?, ?>) o;
                String choice = String.valueOf(q.get("choice")).replace(".0", "");
                List<Object> opts = new ArrayList<>();
                for (Object oo : (List<?>) q.get("options")) { // kept as the vote's readers take them: quesOption the text, quesValue its letter
                    Map<?, ?> opt = (Map<?, ?>) oo;
                    opts.add(map("quesOption", opt.get("quesValue") != null ? opt.get("quesValue") : opt.get("quesOption"), "quesValue",
                            String.valueOf((char) ('A' + opts.size())), "sequence", String.valueOf(opts.size() + 1)));
                }
                qs.add(map("questionID", a.get("id") + "" + (qs.size() + 1), "sequence", String.valueOf(qs.size() + 1), "quesTypeID", choice,
                        "quesTypeName", "2".equals(choice) ? "多选" : "单选", "content", q.get("content"), "options", opts));
            }
            a.put("questions", qs);
        }
        if (was == null) data.add("resource", map("bankType", "2", "type", "2", "resourceID", a.get("id"), "resourceName", theme, "resourceTypeID", kind,
                "rsc_type_id", kind, "fullname", c.user().get("fullname"), "resourceDate", String.valueOf(a.getOrDefault("time", "")), "resourceState", "0",
                "praiseCnt", "0", "previewCnt", "0", "useCnt", "0", "isFavor", "0", "isPraise", "0", "courseID", c.p("courseID"), "cwareID", c.p("cwareID")));
        return ok("msg", "Added", "detailID", a.get("id"), "id", a.get("id"), "brainstormID", a.get("id"), "quenaireID", a.get("id"),
                "prepareID", a.get("prepareID"));
    }

    /**
     * Puts the posted details ({"details":[{detailID, detailType, type}]}) under the lesson: an activity (detailType "2")
     * goes there itself (a copy if another lesson holds it), a published task (3, 5) too, a library resource (1) as a resource row.
     */
    private static Object addToLesson(Call c) {
        Map<String, Object> l = lessonOf(c);
        if (l == null) return fail("0", "lesson unknown");
        String prepareID = String.valueOf(l.get("prepareID"));
        Map<?, ?> posted = StandIn.GSON.fromJson(c.p("details").isEmpty() ? "{}" : c.p("details"), Map.class);
        int n = 0;
        for (Object o : posted.get("details") == null ? new ArrayList<>() : (List<?>) posted.get("details")) {
            Map<?, ?> d = (Map<?, ?>) o;
            String id = String.valueOf(d.get("detailID")), type = String.valueOf(d.get("type"));
            Map<String, Object> a = data.find("action", id);
            if ("2".equals(String.valueOf(d.get("detailType")))) {
                if (a == null) a = data.add("action", map("id", id, "theme", "Activity " + id, "type", type, "detailType", "2", "curState", "0",
                        "joinNum", "0", "limitMinute", "5"));
                else if (!String.valueOf(a.getOrDefault("prepareID", "")).isEmpty() && !prepareID.equals(a.get("prepareID"))) {
                    a = new LinkedHashMap<>(a);
                    a.remove("id");
                    a = data.add("action", a);
                }
            } else if ("3".equals(d.get("detailType")) || "5".equals(d.get("detailType"))) { // a task (考勤优秀 3, 课后任务 5), listed by itemType 1 / 3
                List<Map<String, Object>> t = data.rows("dailytask", map("dailyTaskID", id));
                if (t.isEmpty()) continue;
                t.get(0).putAll(map("prepareID", prepareID, "itemType", "3".equals(d.get("detailType")) ? "1" : "3"));
                n++;
                continue;
            } else {
                Map<String, Object> r = null;
                for (Map<String, Object> row : data.rows("resource", map("bankType", "1"))) if (id.equals(row.get("resourceID"))) r = row;
                if (r == null) continue;
                a = data.add("action", map("type", type, "detailType", "1", "theme", r.get("resourceName"), "rsc_type_id", r.get("rsc_type_id"),
                        "suffix", r.get("suffix"), "filePath", r.get("filePath"), "linkPath", r.getOrDefault("linkPath", "")));
            }
            a.putAll(map("detailID", a.get("id"), "prepareID", prepareID, "courseID", l.get("courseID")));
            n++;
        }
        return ok("msg", n + " added to the lesson", "prepareID", prepareID);
    }

    /**
     * The published tasks of the course (category), class (scope), task type (type) and state (status) asked, rows start to end,
     * each in its state now (curStatus).
     */
    private static Object taskList(Call c) {
        Map<String, String> where = new LinkedHashMap<>();
        if (!c.p("category").isEmpty()) where.put("courseID", c.p("category"));
        if (!c.p("type").isEmpty()) where.put("taskTypeID", c.p("type"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : data.rows("dailytask", where)) {
            Map<String, Object> m = task(t, c);
            if (!c.p("scope").isEmpty() && t.get("classIDs") != null && !java.util.Arrays.asList(String.valueOf(t.get("classIDs")).split(",")).contains(c.p("scope"))) continue;
            if (!c.p("status").isEmpty() && !c.p("status").equals(m.get("curStatus"))) continue;
            out.add(m);
        }
        int from = Math.min(out.size(), c.p("start").isEmpty() ? 0 : Integer.parseInt(c.p("start")) - 1); // rows start to end counted from 1, both in
        int to = c.p("end").isEmpty() ? out.size() : Math.max(from, Math.min(out.size(), Integer.parseInt(c.p("end"))));
        return ok("taskList", out.subList(from, to));
    }

    /**
     * A published task in its state now, from its startDate and endDate, with its answers counted: an activity's task (taskTypeID 2)
     * as TaskNavigator reads it (curStatus 0 not started, 2 running, 3 ended), any other task as the task list and its detail read it
     * (1 not started, 2 running, 0 ended).
     */
    static Map<String, Object> task(Map<String, Object> t) {
        Map<String, Object> m = new LinkedHashMap<>(t);
        m.put("joinNum", String.valueOf(answered(String.valueOf(t.get("dailyTaskID"))).size())); // the students who answered it
        if (t.get("startDate") == null) return m;
        String now = RoutesEducation.now();
        String[] states = "2".equals(String.valueOf(t.get("taskTypeID"))) ? new String[]{"0", "2", "3"} : new String[]{"1", "2", "0"};
        m.put("curStatus", now.compareTo(String.valueOf(t.get("startDate"))) < 0 ? states[0]
                : !String.valueOf(t.getOrDefault("endDate", "")).isEmpty() && now.compareTo(String.valueOf(t.get("endDate"))) > 0 ? states[2] : states[1]);
        return m;
    }

    /** A published task as task(t) gives it, with whether the asking user answered it (isRecord): TaskDetailActivity opens that answer, else the empty form. */
    static Map<String, Object> task(Map<String, Object> t, Call c) {
        Map<String, Object> m = task(t);
        m.put("isRecord", answered(String.valueOf(t.get("dailyTaskID"))).contains(c.uid()) ? "1" : "0");
        return m;
    }

    /** The students' answers to a task (taskId), the last of each, as its results list reads them. */
    private static Object taskResults(Call c) {
        Map<String, Object> last = new LinkedHashMap<>();
        for (Map<String, Object> r : data.rows("actanswer")) {
            if (!c.p("taskId").equals(String.valueOf(r.get("dailyTaskId")))) continue;
            Map<String, Object> u = data.user(String.valueOf(r.get("userID")));
            last.put(String.valueOf(r.get("userID")), map("studentID", r.get("userID"), "fullname", u == null ? r.get("fullname") : u.get("fullname"), "className",
                    className(r.get("userID")), "userAnswer", r.get("content"), "recordDate", r.get("recordDate"), "getCoins", String.valueOf(coins(r.get("userID"), c.p("taskId")))));
        }
        return ok("recordList", new ArrayList<>(last.values()));
    }

    /** A link the teacher collected (theme, filePath the address, typeID) is kept as a resource of theirs (my resources). */
    private static Object uploadLink(Call c) {
        Map<String, Object> r = data.add("resource", map("bankType", "1", "type", "2", "resourceName", c.p("theme"), "resourceTypeID", c.p("typeID"),
                "rsc_type_id", c.p("typeID"), "suffix", "", "filePath", c.p("filePath"), "linkPath", c.p("filePath"), "imgUrl", "", "fullname", c.user().get("fullname"),
                "schoolName", c.user().get("schoolName"), "isSchool", "0", "resourceDate", RoutesEducation.today(), "resourceState", "0", "praiseCnt", "0",
                "previewCnt", "0", "useCnt", "0", "isFavor", "0", "isPraise", "0", "courseID", c.p("courseID"), "cwareID", c.p("cwareID"),
                "chapterID", c.p("chapterID"), "pointID", c.p("pointID"), "describe", c.p("describe")));
        r.put("resourceID", r.get("id"));
        return ok("msg", "\"" + c.p("theme") + "\" saved to my resources", "resourceID", r.get("id"));
    }

    /** Renames the lesson (posted prepareID or syllabusID, and theme). */
    private static Object rename(Call c) {
        Map<String, Object> l = lessonOf(c);
        if (l == null) return fail("0", "lesson unknown");
        l.put("title", c.p("theme", "prepareTitle", "title"));
        l.put("prepareTitle", c.p("theme", "prepareTitle", "title"));
        return ok("msg", "Renamed", "prepareID", l.get("prepareID"));
    }

    /** Courses with their chapters and points, the course's name and courseware id under the given names. */
    private static List<Object> conditions(String nameKey, String cwareKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            out.add(map("courseID", co.get("courseID"), nameKey, co.get("courseName"), cwareKey, co.get("cwareID"), "chapterList",
                    data.rows("chapter", map("courseID", co.get("courseID")))));
        }
        return out;
    }

    /** The students, each with their class and the coins given them in the lesson asked (syllabusID). */
    private static List<Object> roster(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            out.add(map("userID", s.get("uid"), "username", s.get("username"), "fullname", s.get("fullname"), "userNo", s.get("uid"),
                    "iconurl", "", "classID", s.get("classID"), "className", className(s.get("uid")), "isGrade", 0,
                    "getCoins", String.valueOf(coins(s.get("uid"), c.p("syllabusID")))));
        }
        return out;
    }

    /** The name of the class the user (uid) is in. */
    static Object className(Object uid) {
        Map<String, Object> u = data.user(String.valueOf(uid)), cl = u == null ? null : data.find("class", String.valueOf(u.get("classID")));
        return cl == null ? "" : cl.get("className");
    }

    /**
     * The coins given a student under any of the ids (an activity, a task, a lesson's syllabusID): a task's brainstorm marks (submit:
     * taskId and coins [{coins, studentUid}]) and review marks (submitScore: taskId and scoresJson, the same form), the last of each task
     * kept, the coins set the student's group in a task, random-ask awards in a lesson: added over the tasks and lessons.
     */
    static int coins(Object uid, String... ids) {
        java.util.Set<String> of = new java.util.HashSet<>(java.util.Arrays.asList(ids));
        of.remove("");
        String u = String.valueOf(uid);
        Map<String, Double> marked = new java.util.HashMap<>(), grouped = new java.util.HashMap<>();
        double asked = 0;
        List<Map<String, Object>> marks = new ArrayList<>(data.rows("actanswer"));
        marks.addAll(data.rows("actmark"));
        for (Map<String, Object> r : marks) {
            Object given = r.containsKey("scoresJson") ? r.get("scoresJson") : r.get("coins");
            if (!of.contains(String.valueOf(r.get("taskId"))) || !String.valueOf(given).startsWith("[")) continue;
            for (Object o : StandIn.GSON.fromJson(String.valueOf(given), List.class))
                if (u.equals(String.valueOf(((Map<?, ?>) o).get("studentUid")))) marked.put(String.valueOf(r.get("taskId")), number(((Map<?, ?>) o).get("coins")));
        }
        for (Map<String, Object> j : data.rows("groupjoin")) {
            if (!u.equals(String.valueOf(j.get("uid"))) || !of.contains(String.valueOf(j.get("dailyTaskId")))) continue;
            for (Map<String, Object> g : data.rows("groupcoins", map("dailyTaskId", j.get("dailyTaskId"), "groupNo", j.get("groupNo")))) grouped.put(String.valueOf(j.get("dailyTaskId")), number(g.get("coins")));
        }
        for (Map<String, Object> r : data.rows("coin")) if (u.equals(String.valueOf(r.get("studentID"))) && of.contains(String.valueOf(r.get("syllabusID")))) asked += number(r.get("coins"));
        return (int) (marked.values().stream().mapToDouble(Double::doubleValue).sum() + grouped.values().stream().mapToDouble(Double::doubleValue).sum() + asked);
    }

    private static double number(Object v) {
        return String.valueOf(v).matches("\\d+(\\.\\d+)?") ? Double.parseDouble(String.valueOf(v)) : 0;
    }

    /** How many students ranked the brainstorm's ideas (submitSort). */
    private static long ranked(String actionId) {
        return data.rows("stormsort").stream().filter(r -> actionId.equals(String.valueOf(r.get("actionId")))).map(r -> String.valueOf(r.get("userId"))).distinct().count();
    }

    private static Object shakeOne(Call c) {
        List<Object> r = roster(c);
        @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) r.get((int) (System.nanoTime() % r.size()));
        Map<String, Object> m = ok();
        m.putAll(s);
        return m;
    }

    private static Map<String, Object> detail(Call c) {
        Map<String, Object> a = data.find("action", c.p("detailID", "id", "actionId"));
        Map<String, Object> m = ok("answerList", data.rows("actanswer", c.filter("detailID")), "joinNum",
                String.valueOf(data.rows("actanswer", c.filter("detailID")).size()), "optionList", new Object[]{map("optionID", "1", "content", "Yes"),
                        map("optionID", "2", "content", "No")});
        if (a != null) m.putAll(a);
        if (a != null) m.put("brainstromInfo", map("theme", a.get("theme"), "instructions", a.get("instructions"), "imgUrl", a.getOrDefault("imgUrl", ""),
                "filePath", a.getOrDefault("filePath", ""), "fileName", a.getOrDefault("fileName", ""), "suffix", a.getOrDefault("suffix", ""),
                "resourceID", a.get("id"), "beginTime", a.getOrDefault("startTime", ""), "limitMinute", a.get("limitMinute")));
        if (a != null && a.get("questions") instanceof List) m.put("questions", voteResults(String.valueOf(a.get("id")), (List<?>) a.get("questions")));
        if (a != null) m.put("submitNumber", String.valueOf(joined(String.valueOf(a.get("id")), c.p("taskId")).size())); // the ended vote's 参与人数
        return m;
    }

    /** A vote's questions with, for each option, how many of the answers (userAnswers: [{questionID, answer}]) chose its letter (quesValue). */
    private static List<Object> voteResults(String id, List<?> questions) {
        List<Map<?, ?>> answers = new ArrayList<>();
        for (Map<String, Object> r : data.rows("actanswer", map("actionId", id)))
            if (r.get("userAnswers") != null) for (Object o : StandIn.GSON.fromJson(String.valueOf(r.get("userAnswers")), List.class)) answers.add((Map<?, ?>) o);
        List<Object> out = new ArrayList<>();
        for (Object qo : questions) {
            Map<String, Object> q = new LinkedHashMap<>();
            ((Map<?, ?>) qo).forEach((k, v) -> q.put(String.valueOf(k), v));
            List<Map<?, ?>> mine = new ArrayList<>();
            for (Map<?, ?> ans : answers) if (String.valueOf(q.get("questionID")).equals(String.valueOf(ans.get("questionID")))) mine.add(ans);
            List<Object> opts = new ArrayList<>();
            for (Object oo : (List<?>) q.get("options")) {
                Map<String, Object> opt = new LinkedHashMap<>();
                ((Map<?, ?>) oo).forEach((k, v) -> opt.put(String.valueOf(k), v));
                long n = mine.stream().filter(ans -> java.util.Arrays.asList(String.valueOf(ans.get("answer")).split(","))
                        .contains(String.valueOf(opt.get("quesValue")))).count();
                opt.put("numberSelect", String.valueOf(n));
                opt.put("percentSelect", String.valueOf(mine.isEmpty() ? 0 : n * 100 / mine.size()));
                opts.add(opt);
            }
            q.put("options", opts);
            out.add(q);
        }
        return out;
    }

    /** Keeps a student's answer to an activity (detailID, actionId, or a brainstorm idea's actionId2) or task (dailyTaskId); the activity counts the students who answered. */
    private static Object submit(Call c) {
        Map<String, Object> row = data.add("actanswer", new LinkedHashMap<String, Object>(c.params));
        row.put("userID", c.uid());
        row.put("fullname", c.user().get("fullname"));
        row.put("recordDate", RoutesEducation.now());
        Map<String, Object> a = data.find("action", c.p("detailID", "actionId", "actionId2", "id"));
        if (a != null) a.put("joinNum", String.valueOf(answered(String.valueOf(a.get("id"))).size()));
        return ok("msg", "answer sent", "id", row.get("id"));
    }

    /** The students who answered the activity or task of that id: its answers (actanswer) and lesson-test hand-ins (answer, sceneTeachID). */
    static java.util.Set<String> answered(String id) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (Map<String, Object> r : data.rows("actanswer"))
            if (id.equals(r.get("detailID")) || id.equals(r.get("actionId")) || id.equals(r.get("actionId2")) || id.equals(r.get("dailyTaskId")))
                out.add(String.valueOf(r.getOrDefault("userID", r.getOrDefault("userId", r.get("uid")))));
        for (Map<String, Object> r : data.rows("answer")) if (id.equals(r.get("sceneTeachID"))) out.add(String.valueOf(r.get("userID")));
        return out;
    }

    /** The students who answered the activity (id), or, a task asked, that task (taskId or dailyTaskId of its answers, dailyTaskID of its hand-ins). */
    static java.util.Set<String> joined(String id, String task) {
        if (task.isEmpty()) return answered(id);
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (Map<String, Object> r : data.rows("actanswer"))
            if (task.equals(r.get("taskId")) || task.equals(r.get("dailyTaskId"))) out.add(String.valueOf(r.getOrDefault("userID", r.getOrDefault("userId", r.get("uid")))));
        for (Map<String, Object> r : data.rows("answer")) if (task.equals(r.get("dailyTaskID"))) out.add(String.valueOf(r.get("userID")));
        return out;
    }

    /** The teacher starts ("1"), ends ("2": scoring) or closes ("0") an activity; its state is kept. */
    private static Object state(Call c) {
        Map<String, Object> a = data.find("action", c.p("detailID"));
        if (a != null) a.put("curState", "0".equals(c.p("actionType")) ? "3" : c.p("actionType"));
        Map<String, Object> m = detail(c);
        m.put("messageBody", map("type", "activity_state", "detailID", c.p("detailID"), "state", c.p("actionType"), "activityType",
                c.p("activityState"), "startActivity", map("currentTime", String.valueOf(System.currentTimeMillis()))));
        return m;
    }

    /** A brainstorm's posts (the ideas its students submitted) and the counts, as the teacher's screen reads them. */
    private static Object posts(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : data.rows("actanswer")) {
            if (!c.p("actionId").equals(String.valueOf(r.getOrDefault("actionId2", r.get("actionId"))))) continue;
            int given = coins(r.get("userID"), c.p("taskId"));
            out.add(map("recordID", r.get("id"), "studentID", r.get("userID"), "fullname", r.get("fullname"), "userAnswer", r.get("answer"),
                    "checkTop", r.getOrDefault("checkTop", "0"), "checkLike", r.getOrDefault("checkLike", "0"), "countLike",
                    r.getOrDefault("countLike", "0"), "getCoins", String.valueOf(100 + given), // BrainStormAct reads the coins given above a base of 100
                    "setCoins", String.valueOf(given)));
        }
        return ok("answerList", out, "subStudentNum", String.valueOf(out.size()), "scoreStudentNum", String.valueOf(ranked(c.p("actionId"))), "classStudentNum",
                String.valueOf(roster(c).size()));
    }

    /** A running vote or lesson test: its start and limit, the server's time (ms) and how many of the class have answered. */
    private static Object going(Call c) {
        String id = c.p("actionID"), now = String.valueOf(System.currentTimeMillis());
        Map<String, Object> a = data.find("action", id);
        long n = answered(id).size();
        Object start = a == null || a.get("startTime") == null ? now : a.get("startTime"), limit = a == null ? "5" : a.getOrDefault("limitTime", "5");
        return ok("startTime", start, "beginTime", start, "currentTime", now, "currentDate", now, "limitMinute", limit, "submitNum", String.valueOf(n),
                "joinNum", String.valueOf(n), "studentTotal", String.valueOf(roster(c).size()), "totalNum", String.valueOf(roster(c).size()));
    }

    /**
     * A group task's groups in the lesson, or in the task it was published as (dailyTaskId or taskId): groupNum of them, each of groupStudent
     * places (2 and 2 unless set), with who joined, whether it answered, its score and the coins the teacher set it; the teacher's share
     * of the score (teacherPercent) and how many have marked.
     */
    private static Object groups(Call c) {
        String id = c.p("actionId", "activityId"), task = c.p("dailyTaskId", "taskId");
        Map<String, Object> a = data.find("action", id);
        if (a == null) a = map();
        List<Object> out = new ArrayList<>();
        for (int g = 1; g <= Integer.parseInt(String.valueOf(a.getOrDefault("groupNum", "2"))); g++) {
            Map<String, Object> answer = answer(id, String.valueOf(g), task);
            String scored = score(answer, a);
            String coins = "0";
            for (Map<String, Object> r : data.rows("groupcoins", map("dailyTaskId", task, "groupNo", String.valueOf(g)))) coins = String.valueOf(r.get("coins"));
            out.add(map("groupNo", String.valueOf(g), "groupStudent", a.getOrDefault("groupStudent", "2"), "userNum",
                    String.valueOf(data.rows("groupjoin", map("actionId", id, "groupNo", String.valueOf(g), "dailyTaskId", task)).size()), "isAnswer", answer == null ? "0" : "1",
                    "groupScore", scored.isEmpty() ? "0" : scored, "setCoins", coins));
        }
        java.util.Set<Object> markers = new java.util.HashSet<>();
        for (Map<String, Object> m : data.rows("actmark")) if (id.equals(String.valueOf(m.get("actionID"))) && m.get("score") != null) markers.add(m.get("userID"));
        return ok("theme", a.get("theme"), "instructions", a.get("instructions"), "beginTime", a.get("startTime"), "limitTime",
                a.getOrDefault("limitTime", "10"), "teacherScorePercent", percent(a), "groupScoreNum", String.valueOf(markers.size()), "groupUserNum",
                String.valueOf(data.rows("groupjoin", map("actionId", id, "dailyTaskId", task)).size()), "resultList", out);
    }

    /** The teacher's share (percent) of a group answer's score: the group task's teacherPercent, 50 unless set. */
    private static double percent(Map<String, Object> a) {
        String p = String.valueOf(a.getOrDefault("teacherPercent", ""));
        return p.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(p) : 50;
    }

    /**
     * A group answer's score, a whole number ("" before any mark): the teacher's mark weighted by the teacher's share and the students'
     * mean mark by the rest (each marker's last mark, submitMark's recordID and score); a part nobody gave leaves the other whole.
     */
    private static String score(Map<String, Object> answer, Map<String, Object> a) {
        if (answer == null) return "";
        Map<String, Double> teacher = new LinkedHashMap<>(), students = new LinkedHashMap<>();
        for (Map<String, Object> m : data.rows("actmark")) {
            if (!String.valueOf(answer.get("id")).equals(String.valueOf(m.get("recordID"))) || m.get("score") == null) continue;
            Map<String, Object> u = data.user(String.valueOf(m.get("userID")));
            (u != null && "1".equals(u.get("role")) ? teacher : students).put(String.valueOf(m.get("userID")), Double.parseDouble(String.valueOf(m.get("score"))));
        }
        if (teacher.isEmpty() && students.isEmpty()) return "";
        double share = teacher.isEmpty() ? 0 : students.isEmpty() ? 1 : percent(a) / 100;
        return String.valueOf(Math.round(teacher.values().stream().mapToDouble(d -> d).average().orElse(0) * share
                + students.values().stream().mapToDouble(d -> d).average().orElse(0) * (1 - share)));
    }

    /** The teacher sets coins for groups of a task (lessonId names the task; buildCoinsJson [{coins, groupNo}]): kept per task and group. */
    private static Object setCoins(Call c) {
        for (Object o : StandIn.GSON.fromJson(c.p("buildCoinsJson").isEmpty() ? "[]" : c.p("buildCoinsJson"), List.class)) {
            Map<?, ?> g = (Map<?, ?>) o;
            data.add("groupcoins", map("dailyTaskId", c.p("lessonId"), "groupNo", String.valueOf(g.get("groupNo")), "coins", String.valueOf(g.get("coins"))));
        }
        return ok("msg", "coins set");
    }

    /** A student joins (or is moved to) a group of the lesson's or the task's (dailyTaskId); without a group named, it answers whether the student already has one. */
    private static Object move(Call c) {
        String id = c.p("activityId");
        Map<String, Object> joined = null;
        for (Map<String, Object> j : data.rows("groupjoin", map("actionId", id, "dailyTaskId", c.p("dailyTaskId")))) if (c.p("stuid").equals(j.get("uid"))) joined = j;
        if (c.p("groupId").isEmpty()) return joined == null ? fail("0", "") : ok("messageBody", map("toGroup", joined.get("groupNo")));
        synchronized (data) { // one move, as a reader of the table sees it
            if (joined != null) data.rows("groupjoin").remove(joined);
            data.add("groupjoin", map("actionId", id, "groupNo", c.p("groupId"), "uid", c.p("stuid"), "dailyTaskId", c.p("dailyTaskId")));
        }
        return ok("messageBody", map("toGroup", c.p("groupId"), "uid", c.p("stuid")));
    }

    /** A lesson test (an action of type 4 over a paper, or an in-class test added to the lesson: the questions it names): its title, time limit and questions. */
    private static Object lessonTest(Call c) {
        Map<String, Object> a = data.find("action", c.p("actionId"));
        if (a == null) return fail("0", "no such test");
        List<Object> qs = new ArrayList<>();
        List<Map<String, Object>> held = RoutesExam.heldQuestions(c.p("actionId"));
        for (Map<String, Object> q : held == null ? new ArrayList<Map<String, Object>>() : held) {
            List<Object> opts = new ArrayList<>();
            String[] o = (String[]) q.get("options");
            for (int i = 0; i < o.length; i++) opts.add(map("sequence", i + 1, "option", o[i], "value", String.valueOf((char) ('A' + i)))); // the option's text, its letter (OptionItem shows value、option)
            qs.add(map("questionID", q.get("questionID"), "sequence", qs.size() + 1, "quesTypeID", q.get("quesTypeID"), "viewTypeName", RoutesExam.entry(q).get("viewTypeName"),
                    "content", q.get("content"), "options", opts)); // the type's name, as the question view heads it
        }
        return ok("sceneTeachName", a.get("theme"), "scenTeacheDesc", a.get("instructions"), "sceneTeachTime", a.getOrDefault("limitTime", "10"),
                "questionList", qs);
    }

    /** Who of the class took part in an activity or task (answers kept under its id) or a homework or exam (graded once a mark is kept). */
    private static Object partake(Call c) {
        String id = c.p("actID", "brainstormID", "sceneTeachID", "detailID", "dailyTaskID", "workID", "paperID", "taskId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            String uid = String.valueOf(s.get("uid"));
            boolean joined = joined(id, c.p("dailyTaskID")).contains(uid)
                    || data.rows("answer").stream().anyMatch(r -> uid.equals(String.valueOf(r.get("userID")))
                    && (id.equals(String.valueOf(r.get("workID"))) || id.equals(String.valueOf(r.get("paperID")))));
            int grade = data.rows("mark").stream().anyMatch(r -> uid.equals(r.get("sUserID"))) ? 2 : joined ? 1 : 0;
            out.add(map("studentUid", uid, "studentID", uid, "studentName", s.get("fullname"), "fullname", s.get("fullname"), "studentNo", uid,
                    "className", className(uid), "studentIcon", "", "iconurl", "", "getCoins", String.valueOf(coins(uid, id, c.p("dailyTaskID"))), "isJoin", joined ? 1 : 0, "isGrade", grade));
        }
        return ok("studentList", out);
    }

    /** Other students' ideas in a brainstorm (ideaIds carries its id), for a student to rank. */
    private static Object ideas(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : data.rows("actanswer")) {
            if (c.p("ideaIds").equals(r.get("actionId2")) && !c.p("userId").equals(r.get("userID"))) {
                out.add(map("itemId", r.get("id"), "content", r.get("answer")));
            }
        }
        return ok("answerList", out);
    }

    /** The latest answer a group submitted to a group task in the lesson ("" task) or in a task (its dailyTaskId), or null. */
    private static Map<String, Object> answer(String actionId, String groupId, String task) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : data.rows("actanswer"))
            if (actionId.equals(r.get("actionId")) && groupId.equals(r.get("groupId")) && task.equals(String.valueOf(r.getOrDefault("dailyTaskId", "")))) last = r;
        return last;
    }

    /** A group's answer to a group task (the one its member last submitted) with its score; asked with a brainstormId, the user's own idea. */
    private static Object groupAnswer(Call c) {
        if (!c.p("brainstormId").isEmpty()) return idea(c);
        Map<String, Object> a = answer(c.p("fromAction", "actionId"), c.p("groupId"), c.p("dailyTaskId")), task = data.find("action", c.p("fromAction", "actionId"));
        return a == null ? ok() : ok("recordID", a.get("id"), "recorder", a.get("userId"), "userAnswer", a.get("userAnser"), "userScore",
                score(a, task == null ? map() : task), "recordNum", String.valueOf(comments(String.valueOf(a.get("id"))).size()));
    }

    /** The user's last idea in a brainstorm (brainstormId; in a task, taskId too), as StormReportIdeaAct reads it back. */
    private static Object idea(Call c) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : data.rows("actanswer"))
            if (c.p("brainstormId").equals(String.valueOf(r.getOrDefault("actionId2", r.get("actionId")))) && c.uid().equals(String.valueOf(r.get("userID")))
                    && c.p("taskId").equals(String.valueOf(r.getOrDefault("taskId", "")))) last = r;
        return last == null ? fail("0", "no idea posted yet") : ok("userAnswer", last.get("answer"));
    }

    /**
     * The comments on a group's answer (sendComment keeps commentContent, replyId and recordId): each with its replies
     * (those answering it or one of its replies), under the names GsonGTCommentList reads.
     */
    private static List<Object> comments(String recordID) {
        Map<String, Map<String, Object>> top = new LinkedHashMap<>();
        Map<String, String> root = new java.util.HashMap<>();
        for (Map<String, Object> r : data.rows("actmark")) {
            if (r.get("commentContent") == null || !recordID.equals(String.valueOf(r.get("recordId")))) continue;
            String id = String.valueOf(r.get("id")), to = String.valueOf(r.getOrDefault("replyId", ""));
            Map<String, Object> u = data.user(String.valueOf(r.getOrDefault("uid", r.get("userID"))));
            Map<String, Object> m = map("commentID", id, "content", r.get("commentContent"), "userName", u == null ? "" : u.get("fullname"), "iconurl", "",
                    "commentList", new ArrayList<>());
            String under = to.isEmpty() || "null".equals(to) ? null : root.get(to);
            if (under == null) {
                top.put(id, m);
                root.put(id, id);
            } else {
                root.put(id, under);
                @SuppressWarnings("unchecked") List<Object> replies = (List<Object>) top.get(under).get("commentList");
                replies.add(m);
            }
        }
        return new ArrayList<>(top.values());
    }

    /** The teacher likes (praise, postID) or pins (stick, recordID) a brainstorm post, or takes it back (state "0"). */
    private static Object react(Call c) {
        Map<String, Object> post = data.find("actanswer", c.p("postID", "recordID"));
        if (post == null) return fail("0", "no such post");
        if (c.path.contains("praise")) {
            post.put("checkLike", c.p("state"));
            post.put("countLike", "1".equals(c.p("state")) ? "1" : "0");
        } else {
            post.put("checkTop", c.p("state"));
        }
        return ok();
    }

    /** The students who joined one group of a group task in the lesson or in a task (dailyTaskId). */
    private static Object members(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> j : data.rows("groupjoin", map("actionId", c.p("actionId"), "groupNo", c.p("groupId"), "dailyTaskId", c.p("dailyTaskId")))) {
            Map<String, Object> u = data.user(String.valueOf(j.get("uid")));
            out.add(map("userID", u.get("uid"), "username", u.get("fullname"), "iconurl", "", "classID", u.get("classID"), "className",
                    className(u.get("uid")), "getCoins", String.valueOf(coins(u.get("uid"), c.p("dailyTaskId")))));
        }
        return ok("memberList", out);
    }
}
