// Stand-in for the school's server (not the real one): lessons, classroom and preparation (part D).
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
        on(c -> ok("classScheduleInfoList", schedule(), "cwList", new ArrayList<>()), "mobile/gaiban/classSchedule/getClassScheduleList.shtm",
                "classSchedule/getClassScheduleInfoNew.shtm");
        on(c -> ok("courseList", RoutesExam.courses(), "sid", "standin-sid", "isBindSchool", "1"), "mobile/gaiban/course/getUserWareGB.shtm");
        on(RoutesLessons::prepareDetail, "mobile/gaiban/prepareLesson/getPrepareDetailTea.shtm", "mobile/gaiban/prepareLesson/getPrepareDetailStu.shtm",
                "mobile/prepareLesson/prepare.shtm");
        on(RoutesLessons::addItem, "mobile/gaiban/prepareLesson/addPrepareLessonItem.shtm", "mobile/ADD_VOTE_URL.shtm",
                "mobile/ADD_BRAINSTORM_URL.shtm", "mobile/ADD_GROUP_URL.shtm");
        onKey(RoutesLessons::addItem, "ADD_VOTE_URL", "ADD_BRAINSTORM_URL", "ADD_GROUP_URL");
        on(c -> ok("removed", data.rows("action").remove(data.find("action", c.p("detailID", "id")))),
                "mobile/gaiban/prepareLesson/delPrepareLessonItem.shtm");
        on(c -> ok("removed", data.rows("dailytask").remove(data.find("dailytask", c.p("dailyTaskID")))), "mobile/dailyTask/delDailyTask.shtm");
        on(RoutesLessons::rename, "mobile/gaiban/prepareLesson/updPrepareTitle.shtm");
        on(save("dailytask"), "mobile/dailyTask/updDailyTask.shtm", "mobile/publish.shtm");
        on(c -> ok("taskList", data.rows("dailytask")), "mobile/dailyTask/getTaskList.shtm");
        // classroom host: its address (text before "=" is the JSON) and the login key
        onKey(c -> StandIn.GSON.toJson(map("code", "200", "list", new Object[]{map("addr", "127.0.0.1", "port",
                String.valueOf(StandIn.port() + 1))})) + "=stand-in", "LESSON_WEBSOCKET_GET_URL");
        on(c -> ok("socketKey", "standin-socket-key", "serverTime", String.valueOf(System.currentTimeMillis())), "mobile/socketKey.shtm");
        on(c -> ok("ip", "127.0.0.1", "serverIp", "127.0.0.1:" + StandIn.port()), "mobile/serverIp.shtm", "mobile/secondIp.shtm",
                "mobile/secondIpAndMsg.shtm");
        on(save("lessonstate"), "mobile/postLessonState.shtm", "mobile/prepareLesson/saveDetails.shtm");
        // roster and random ask
        on(c -> ok("allstudentList", roster()), "mobile/classStudent.shtm");
        on(RoutesLessons::shakeOne, "mobile/shakeOneStudent.shtm");
        on(save("coin"), "mobile/task/giveShakeCoin.shtm");
        // lesson activities and their answers
        on(c -> detail(c), "mobile/detail.shtm", "mobile/voteDetail.shtm", "mobile/brainstormDetail.shtm", "mobile/groupTaskDetail.shtm",
                "mobile/actionDetail.shtm", "mobile/activityState.shtm");
        on(RoutesLessons::submit, "mobile/submit.shtm", "mobile/submitAnswer.shtm", "mobile/answer.shtm", "mobile/taskAnswer.shtm",
                "mobile/studentAnswer.shtm", "mobile/submitSort.shtm");
        on(c -> ok("answerList", data.rows("actanswer", c.filter("detailID")), "list", data.rows("actanswer", c.filter("detailID"))),
                "mobile/userAnswerList.shtm", "mobile/randomAnswers.shtm", "mobile/actionResult.shtm", "mobile/testResult.shtm",
                "mobile/taskResultList.shtm", "mobile/groupAnswer.shtm");
        on(save("actmark"), "mobile/praise.shtm", "mobile/stick.shtm", "mobile/score.shtm", "mobile/submitMark.shtm", "mobile/submitScore.shtm",
                "mobile/sendComment.shtm", "mobile/moveStudent.shtm");
        on(c -> ok("commentList", data.rows("actmark", c.filter("detailID"))), "mobile/commentList.shtm");
        on(c -> ok("groupList", new Object[]{map("groupID", "1", "groupName", "Group 1", "studentList", roster())}, "studentList", roster()),
                "mobile/groupList.shtm", "mobile/groupInfo.shtm", "mobile/groupMembers.shtm", "mobile/taskGroupList.shtm",
                "mobile/taskGroupInfo.shtm", "mobile/dailyTaskMembers.shtm", "mobile/taskStudentList.shtm");
        on(c -> detail(c), "mobile/voteAskDetail.shtm", "mobile/voteAskGoing.shtm", "mobile/dailyTask/taskDetail.shtm");
        on(c -> ok("answerList", data.rows("actanswer", c.filter("detailID"))), "mobile/answerList.shtm", "mobile/dailyGroupAnswer.shtm",
                "mobile/scoreNumber.shtm");
        on(c -> ok("lessonList", schedule(), "prepareList", data.rows("lesson"), "iboxList", new ArrayList<>()), "mobile/classLessonList.shtm",
                "mobile/gaiban/prepareLesson/getPrepareList.shtm", "mobile/iboxList.shtm");
        on(save("lessonstate"), "mobile/importLesson.shtm", "mobile/coverLesson.shtm", "mobile/shareLesson.shtm", "mobile/checkPrepare.shtm",
                "mobile/dailyTask/checkTaskContent.shtm", "mobile/browse.shtm", "mobile/favor.shtm", "mobile/delete.shtm",
                "mobile/actResource/uploadActResource.shtm");
        on(c -> ok("url", "", "hlsPath", "", "isTeacher", c.user().get("role"), "typeList", new ArrayList<>()), "mobile/hls.shtm", "mobile/hlsPath.shtm",
                "mobile/actResource/getActResourceCondition.shtm", "mobile/actResource/getResourceType.shtm");
        on(c -> ok("resourceList", new ArrayList<>(), "typeList", new ArrayList<>()), "mobile/prepareLesson/getResourceList.shtm",
                "mobile/prepareLesson/getResourceType.shtm", "mobile/resourceList.shtm");
    }

    private static List<Object> schedule() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : data.rows("lesson")) {
            Map<String, Object> co = data.find("course", String.valueOf(l.get("courseID")));
            String[] start = String.valueOf(l.get("startTime")).split(" "), end = String.valueOf(l.get("endTime")).split(" ");
            out.add(map("lessonID", l.get("id"), "lessonTitle", l.get("title"), "lessonStatus", "1", "lessonDate", start[0], "lessonNo", l.get("id"),
                    "startTime", start[1], "endTime", end[1], "roomName", "Room 101", "teachName", co.get("teacherName"), "schoolCourseID",
                    co.get("courseID"), "schoolCourseName", co.get("courseName"), "courseID", co.get("courseID"), "cwID", co.get("cwID"),
                    "cwareID", co.get("cwareID"), "prepareID", l.get("prepareID"), "syllabusID", l.get("syllabusID"), "classList",
                    new Object[]{map("classID", "201", "className", "Accounting 2401")}));
        }
        return out;
    }

    private static Object prepareDetail(Call c) {
        Map<String, Object> l = data.find("lesson", c.p("prepareID"));
        if (l == null) l = data.rows("lesson").get(0);
        return ok("siteCourseID", l.get("courseID"), "classTitle", l.get("title"), "activityList", data.rows("action",
                map("prepareID", String.valueOf(l.get("prepareID")))), "dailyTaskList", data.rows("dailytask"), "workList", new ArrayList<>());
    }

    /** A new lesson activity (vote, brainstorm, group task, ...) under the lesson's preparation. */
    private static Object addItem(Call c) {
        Map<String, Object> a = data.add("action", new LinkedHashMap<String, Object>(c.params));
        a.putAll(map("detailID", a.get("id"), "prepareID", c.p("prepareID").isEmpty() ? "401" : c.p("prepareID"), "curState", "0",
                "joinNum", "0", "theme", c.p("theme", "title", "name").isEmpty() ? "Activity " + a.get("id") : c.p("theme", "title", "name"),
                "type", c.p("type", "detailType").isEmpty() ? "1" : c.p("type", "detailType")));
        a.put("detailType", a.get("type"));
        return ok("detailID", a.get("id"), "id", a.get("id"));
    }

    private static Object rename(Call c) {
        Map<String, Object> l = data.find("lesson", c.p("prepareID"));
        if (l == null) return fail("0", "lesson unknown");
        l.put("title", c.p("prepareTitle", "title"));
        l.put("prepareTitle", c.p("prepareTitle", "title"));
        return ok();
    }

    private static List<Object> roster() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            out.add(map("userID", s.get("uid"), "username", s.get("username"), "fullname", s.get("fullname"), "userNo", s.get("uid"),
                    "iconurl", "", "classID", s.get("classID"), "className", "Accounting 2401", "isGrade", 0));
        }
        return out;
    }

    private static Object shakeOne(Call c) {
        List<Object> r = roster();
        @SuppressWarnings("unchecked") Map<String, Object> s = (Map<String, Object>) r.get((int) (System.nanoTime() % r.size()));
        Map<String, Object> m = ok();
        m.putAll(s);
        return m;
    }

    private static Object detail(Call c) {
        Map<String, Object> a = data.find("action", c.p("detailID", "id", "actionId"));
        Map<String, Object> m = ok("answerList", data.rows("actanswer", c.filter("detailID")), "joinNum",
                String.valueOf(data.rows("actanswer", c.filter("detailID")).size()), "optionList", new Object[]{map("optionID", "1", "content", "Yes"),
                        map("optionID", "2", "content", "No")});
        if (a != null) m.putAll(a);
        return m;
    }

    private static Object submit(Call c) {
        Map<String, Object> row = data.add("actanswer", new LinkedHashMap<String, Object>(c.params));
        row.put("userID", c.uid());
        row.put("fullname", c.user().get("fullname"));
        Map<String, Object> a = data.find("action", c.p("detailID", "id"));
        if (a != null) a.put("joinNum", String.valueOf(data.rows("actanswer", c.filter("detailID")).size()));
        return ok("id", row.get("id"));
    }
}
