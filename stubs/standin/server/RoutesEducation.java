// Stand-in for the school's server (not the real one): sign-in and extracurricular activities.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Class sign-in (sign types with the codes the teacher set, "1234" until one is set; a wrong code is refused;
 * teachers see each lesson's signed and unsigned students), daily check-in (once a day, with a streak), activities with
 * their classes and tasks, groups, scores, leave requests and to-do lists.
 */
final class RoutesEducation {
    static final String SIGN_PASSWORD = "1234";
    private static final String EDU = "mobile/eduActivity/";

    static void register() {
        // the lesson's sign types, each with the class's code, the one the teacher set last selected (1 Wi-Fi by default)
        on(c -> ok("signTypeList", new Object[]{map("signType", 1, "signPwd", "", "isSelect", "1".equals(lessonType(c.p("syllabusID"))) ? 1 : 0),
                map("signType", 2, "signPwd", SIGN_PASSWORD, "isSelect", "2".equals(lessonType(c.p("syllabusID"))) ? 1 : 0),
                map("signType", 3, "signPwd", SIGN_PASSWORD, "isSelect", "3".equals(lessonType(c.p("syllabusID"))) ? 1 : 0)}), "mobile/sign/getSignType.shtm");
        on(c -> ok("msg", "sign type set", "id", data.add("signtype", new LinkedHashMap<String, Object>(c.params)).get("id")), "mobile/sign/teacher/setSignType.shtm");
        on(RoutesEducation::classSign, "mobile/sign/signBySignPwd.shtm", EDU + "attendance/eduSign.shtm");
        onKey(RoutesEducation::teacherSigns, "COURSE_GET_SIGN_LIST_INTERFACE", "COURSE_GET_UNSIGN_LIST_INTERFACE");
        onKey(RoutesEducation::signHistory, "COURSE_GET_SIGN_HISTORY_LIST_INTERFACE");
        onKey(c -> ok("attendanceList", data.rows("classsign"), "classList", classes(), "courseList", RoutesExam.courses()), "COURSE_CHECK_SIGN_IP_INTERFACE",
                "COURSE_CLASS_INFO");
        onKey(RoutesEducation::taskAttendance, "EDU_TASK_ATTENDANCE_INTERFACE");
        onKey(RoutesEducation::changeSign, "COURSE_CHANGE_SIGN_STATE_INTERFACE");
        on(RoutesEducation::daySign, "mobile/dailySign/insertDailySign.shtm");
        on(c -> ok("isSign", signedToday(c.uid()) ? 1 : 0, "expValue", String.valueOf(exp(c.uid())), "grade", Math.min(10, exp(c.uid()) / 10), "totalSign", String.valueOf(days(c.uid()).size()),
                "seriesSign", String.valueOf(days(c.uid()).size()), "signList", days(c.uid())), "mobile/dailySign/getDailySignRecord.shtm");
        // activities
        // a student leads a group when the group saved makes them its leader (isGrouper on the user)
        on(c -> ok("activitiesList", activities(), "isGrouper", c.user().getOrDefault("isGrouper", 0)),
                EDU + "activity/getActivityList.shtm");
        on(c -> ok("classList", classes()), EDU + "activity/getEduClassList.shtm");
        on(RoutesEducation::saveActivity, EDU + "activity/saveEduActivity.shtm");
        on(RoutesEducation::addTasks, EDU + "activity/addEduActTask.shtm", EDU + "task/saveEduTask.shtm");
        on(c -> ok("dateList", new Object[]{map("date", today(), "currentDay", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH),
                "taskList", tasks(c).stream().map(t -> { // each in its state now: 0 not started, 1 under way, 2 ended
                    Map<String, Object> m = new LinkedHashMap<>(t);
                    m.put("taskStatus", at(t) == 3 ? 0 : at(t));
                    return m;
                }).toArray())}), EDU + "activity/getDateTaskList.shtm");
        on(c -> detail(c), EDU + "activity/getActivityDetail.shtm");
        on(c -> set("activity", c.p("actID"), "isOver", 1), EDU + "activity/endEduActivity.shtm");
        on(c -> set("activity", c.p("actID"), "isTop", c.p("isTop")), EDU + "activity/topEduActivity.shtm");
        on(c -> ok("taskList", tasks(c).stream().map(RoutesEducation::scored).toArray()), EDU + "task/getEduTaskList.shtm");
        on(c -> ok("taskList", c.page(java.util.Arrays.asList(matters(c)), "pageStart", "pageEnd")), EDU + "activity/getMyMatters.shtm");
        // homework: the work a student handed in (submitYuren keeps it with its actTaskID); a teacher's score (out of 10) is kept per student
        on(c -> ok("scoreType", "0", "totalScore", "10", "homeWorkList", works()), EDU + "homework/getWorkList.shtm");
        on(c -> ok("totalScore", "10", "workContent", handIn(c.p("stuUserID")) == null ? "" : handIn(c.p("stuUserID")).get("content"), "isSubmit",
                handIn(c.p("stuUserID")) == null ? "0" : "1", "isGroScore", "0", "isTeaScore", score(c.p("stuUserID")).isEmpty() ? "0" : "1", "armPath", "",
                "audio_time", "0", "imags", new Object[0]), EDU + "homework/getWorkRecordDetail.shtm");
        on(RoutesEducation::taskDetail, EDU + "task/getEduTaskDetail.shtm", EDU + "activity/getEduActTaskDetail.shtm");
        on(c -> set("acttask", c.p("actTaskID", "taskID"), "taskStatus", c.p("status").isEmpty() ? "1" : c.p("status")),
                EDU + "activity/updEduActTask.shtm");
        on(c -> data.rows("acttask").remove(data.find("acttask", c.p("actTaskID", "taskID"))) ? ok("msg", "task deleted") : fail("0", "task unknown"), EDU + "activity/delEduActTask.shtm",
                EDU + "task/delEduTask.shtm");
        // groups, scores, leave
        on(c -> ok("groupList", groups(c), "extraGroupScore", new int[]{1, 2, 3}), EDU + "studentmanagement/getStuManageList.shtm");
        on(RoutesEducation::saveGroups, EDU + "studentmanagement/setStudentGroup.shtm");
        on(save("groupscore"), EDU + "activity/extraGroScore.shtm"); // a task's group bonus (scoreList by groupNo)
        on(save("score"), EDU + "homework/saveWorkScore.shtm", EDU + "activity/subActTaskScore.shtm");
        // scored once the user sent the scores (subActTaskScore keeps them as a JSON list under userIDs)
        on(RoutesEducation::scoreList, EDU + "activity/getScoreUserList.shtm");
        on(c -> ok("msg", "leave request sent", "id", data.add("leave", map("userID", c.uid(), "actID", c.p("actID"), "actTaskID", c.p("actTaskID"), "timeType", c.p("timeType"), "startTime", "1".equals(c.p("timeType")) ? c.p("startTime") : "",
                "stopTime", "1".equals(c.p("timeType")) ? c.p("stopTime") : "", "way", c.p("way"), "reason", c.p("reason"), "createTime", now(), "isAllow", "0")).get("id")), EDU + "attendance/saveLeaveInfo.shtm");
        // a task's attendance for the user: its sign's state and code; signed once eduSign took the code, else on the leave asked for the task, else absent (5, as the teacher's list)
        on(c -> ok("leaveList", data.rows("leave", c.filter("userID", "actTaskID")), "leaveInfo", leaveInfo(c), "signStatus", taskSignStatus(c.p("actTaskID")), "signType", taskSignType(c.p("actTaskID")),
                "signPwd", taskSignPwd(c.p("actTaskID")), "attendance", state(c.uid(), data.find("acttask", c.p("actTaskID")), "5")), EDU + "attendance/getLeaveDetail.shtm");
        on(RoutesEducation::leaveState, EDU + "attendance/opAttendanceStatus.shtm");
        on(c -> set("leave", c.p("leaveID"), "isAllow", c.p("isAllow")), EDU + "attendance/allowLeave.shtm"); // the teacher's answer (1 agreed, 2 refused), which 查询审批 reads
        on(save("leave-answer"), EDU + "attendance/delLeave.shtm");
        // the teacher starts (signStatus 1) or ends (2) a task's sign; kept with the leave answers
        on(c -> {
            Map<String, Object> r = map("signStatus", c.path.contains("start") ? "1" : "2");
            r.putAll(c.params);
            return ok("msg", "sign " + (c.path.contains("start") ? "started" : "ended"), "id", data.add("leave-answer", r).get("id"));
        }, EDU + "attendance/startSignStatus.shtm", EDU + "attendance/endSignStatus.shtm");
        on(c -> ok("attendanceList", data.rows("classsign")), EDU + "attendance/getAttendanceList.shtm");
    }

    /** The code the teacher started the task's sign with (startSignStatus, kept with the leave answers), else the class password. */
    private static String taskSignPwd(String actTaskID) {
        return String.valueOf(data.rows("leave-answer", map("actTaskID", actTaskID)).stream().map(r -> r.get("signPwd")).filter(p -> p != null)
                .reduce((a, b) -> b).orElse(SIGN_PASSWORD));
    }

    /** Where the task's sign stands: "0" until the teacher starts it, "1" started, "2" ended (by the teacher, or with the task). */
    private static String taskSignStatus(String actTaskID) {
        Map<String, Object> t = data.find("acttask", actTaskID);
        if (t != null && at(t) == 2) return "2";
        return String.valueOf(data.rows("leave-answer", map("actTaskID", actTaskID)).stream().map(r -> r.get("signStatus")).filter(p -> p != null)
                .reduce((a, b) -> b).orElse("0"));
    }

    /** The kind of the task's sign (1 digit, 2 gesture) that the teacher started, 1 unless started. */
    private static String taskSignType(String actTaskID) {
        return String.valueOf(data.rows("leave-answer", map("actTaskID", actTaskID)).stream().map(r -> r.get("signType")).filter(p -> p != null)
                .reduce((a, b) -> b).orElse("1"));
    }

    /** The task's score list for this scorer in this role (scoreRole) from this entry (userRole: 组长评分 as the leader, 学生互评 as a member): scored once they sent theirs (subActTaskScore), with each student's score. */
    @SuppressWarnings("unchecked")
    private static Object scoreList(Call c) {
        Map<String, Object> sent = data.rows("score").stream().filter(r -> c.p("actTaskID").equals(String.valueOf(r.get("actTaskID")))
                && c.p("scoreRole").equals(r.get("scoreRole") == null ? "" : String.valueOf(r.get("scoreRole")))
                && c.p("userRole").equals(r.get("userRole") == null ? "" : String.valueOf(r.get("userRole"))) && c.uid().equals(String.valueOf(r.get("userID")))
                && String.valueOf(r.get("userIDs")).startsWith("[")).reduce((a, b) -> b).orElse(null);
        List<Object> users = students();
        users.removeIf(u -> c.uid().equals(String.valueOf(((Map<String, Object>) u).get("studentID")))); // a student scores the others, not themselves
        for (JsonElement e : sent == null ? new JsonArray() : JsonParser.parseString(String.valueOf(sent.get("userIDs"))).getAsJsonArray())
            for (Object u : users)
                if (e.getAsJsonObject().get("studentID").getAsString().equals(String.valueOf(((Map<String, Object>) u).get("studentID"))))
                    ((Map<String, Object>) u).put("scoreContent", e.getAsJsonObject().get("scoreContent").getAsString());
        return ok("userList", users, "stuList", users, "isScore", sent == null ? "0" : "1");
    }

    /**
     * Signs the user into the lesson (or the task, taskID): a code, when given, must be the one of the sign type in force
     * (the lesson's, or the one a task's sign started with); a student is signed once per lesson or task.
     */
    private static Object classSign(Call c) {
        String pwd = c.p("signPwd", "signCode");
        if (!pwd.isEmpty() && !(c.p("taskID").isEmpty() ? SIGN_PASSWORD : taskSignPwd(c.p("taskID"))).equals(pwd)) return fail("0", "wrong sign-in code");
        if (data.rows("classsign").stream().anyMatch(r -> c.uid().equals(String.valueOf(r.get("userID"))) && c.p("syllabusID").equals(String.valueOf(r.get("syllabusID")))
                && c.p("taskID").equals(String.valueOf(r.getOrDefault("taskID", ""))))) return ok("msg", "already signed in");
        data.add("classsign", map("userID", c.uid(), "fullname", c.user().get("fullname"), "syllabusID", c.p("syllabusID"),
                "classID", c.user().get("classID"), "signTime", now(), "sex", c.user().get("sex")));
        if (!c.p("taskID").isEmpty()) data.rows("classsign").get(data.rows("classsign").size() - 1).put("taskID", c.p("taskID"));
        return ok("msg", "signed in");
    }

    /**
     * The sign type the teacher set for the lesson (1 Wi-Fi, 2 digit code, 3 gesture; 1 unless set).
     */
    private static String lessonType(String syllabusID) {
        return data.rows("signtype").stream().filter(r -> ids(syllabusID).contains(String.valueOf(r.get("syllabusID"))))
                .reduce((a, b) -> b).map(r -> String.valueOf(r.get("signType"))).orElse("1");
    }

    /** The lesson ids of a posted syllabusID: one id, or a JSON array of them (["401"], as the class screens post it). */
    private static List<String> ids(String syllabusID) {
        List<String> out = new ArrayList<>();
        if (syllabusID.startsWith("[")) for (JsonElement e : JsonParser.parseString(syllabusID).getAsJsonArray()) out.add(e.getAsString());
        else out.add(syllabusID);
        return out;
    }

    /** The teacher changes a student's sign for the lesson: changeTag 0 removes it, another tag signs the student in. */
    private static Object changeSign(Call c) {
        Map<String, Object> s = data.user(c.p("studentUid"));
        if (s == null || !"0".equals(s.get("role"))) return fail("0", "student unknown");
        List<Map<String, Object>> rows = data.rows("classsign", map("userID", s.get("uid")));
        rows.removeIf(r -> r.get("syllabusID") != null && !ids(c.p("syllabusID")).contains(String.valueOf(r.get("syllabusID"))));
        if ("0".equals(c.p("changeTag"))) {
            data.rows("classsign").removeAll(rows);
            return ok("msg", s.get("fullname") + " is now not signed in");
        }
        if (rows.isEmpty()) data.add("classsign", map("userID", s.get("uid"), "fullname", s.get("fullname"), "syllabusID", ids(c.p("syllabusID")).get(0),
                "classID", s.get("classID"), "signTime", now(), "sex", s.get("sex")));
        return ok("msg", s.get("fullname") + " is now signed in");
    }

    private static Object teacherSigns(Call c) {
        List<Object> signed = new ArrayList<>(), unsigned = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            List<Map<String, Object>> rows = data.rows("classsign", map("userID", String.valueOf(s.get("uid")))); // of this lesson
            rows.removeIf(r -> r.get("syllabusID") != null && !ids(c.p("syllabusID")).contains(String.valueOf(r.get("syllabusID"))));
            Map<String, Object> m = map("rn", s.get("uid"), "userID", s.get("uid"), "fullname", s.get("fullname"), "classID", s.get("classID"),
                    "sex", s.get("sex"), "syllabusID", c.p("syllabusID"), "signTime", rows.isEmpty() ? "" : rows.get(rows.size() - 1).get("signTime"));
            (rows.isEmpty() ? unsigned : signed).add(m);
        }
        return ok("signCoun", String.valueOf(signed.size()), "classCoun", String.valueOf(signed.size() + unsigned.size()), "signList", signed,
                "unSignList", unsigned, "classList", classes(), "list", signed);
    }

    /** One row per lesson of the course and week asked (courseID, weekStartTime to weekEndTime) signed into: the students signed and the class count, the first sign time. */
    @SuppressWarnings("unchecked")
    private static Object signHistory(Call c) {
        Map<String, Map<String, Object>> lessons = new LinkedHashMap<>();
        String total = String.valueOf(data.rows("user", map("role", "0")).size());
        for (Map<String, Object> r : data.rows("classsign")) {
            String id = String.valueOf(r.get("syllabusID"));
            if (r.get("syllabusID") == null || id.isEmpty()) continue; // a task's sign
            Map<String, Object> l = data.find("lesson", id), co = l == null ? null : data.find("course", String.valueOf(l.get("courseID")));
            String day = String.valueOf(l == null ? r.get("signTime") : l.get("startTime")).split(" ")[0];
            if (!c.p("courseID").isEmpty() && (co == null || !java.util.Arrays.asList(co.get("courseID"), co.get("cwareID"), co.get("cwID")).contains(c.p("courseID")))) continue; // another course's
            if (!c.p("weekStartTime").isEmpty() && day.compareTo(c.p("weekStartTime")) < 0 || !c.p("weekEndTime").isEmpty() && day.compareTo(c.p("weekEndTime")) > 0) continue; // another week's
            Map<String, Object> h = lessons.computeIfAbsent(id, k -> map("syllabusID", k, "classCoun", total, "signedCoun", "0",
                    "signtime", r.get("signTime"), "LessonTitle", l == null ? "Lesson " + k : l.get("title"), "lessonNo", l == null ? k : l.get("lessonNo"), "students", new java.util.HashSet<>()));
            ((java.util.Set<Object>) h.get("students")).add(r.get("userID"));
            h.put("signedCoun", String.valueOf(((java.util.Set<?>) h.get("students")).size()));
        }
        lessons.values().forEach(h -> h.remove("students"));
        return ok("signHistoryList", new ArrayList<>(lessons.values()));
    }

    private static Object daySign(Call c) {
        if (signedToday(c.uid())) return fail("2", "already checked in today");
        data.add("daysign", map("userID", c.uid(), "signTime", today()));
        return ok("seriesSign", String.valueOf(days(c.uid()).size()), "curAddExp", "5", "nextAddExp", "5");
    }

    private static boolean signedToday(String uid) {
        return !data.rows("daysign", map("userID", uid, "signTime", today())).isEmpty();
    }

    private static List<Object> days(String uid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : data.rows("daysign", map("userID", uid))) out.add(map("signTime", r.get("signTime")));
        return out;
    }

    private static List<Object> activities() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : data.rows("activity")) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("actClassList", classes(a));
            out.add(m);
        }
        return out;
    }

    private static List<Object> classes() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cl : data.rows("class")) out.add(map("classID", cl.get("classID"), "className", cl.get("className"), "select", false));
        return out;
    }

    /** The classes the activity holds (its classIDs, comma-separated). */
    private static List<Object> classes(Map<String, Object> activity) {
        List<String> ids = java.util.Arrays.asList(String.valueOf(activity.getOrDefault("classIDs", "")).split(","));
        List<Object> out = classes();
        out.removeIf(cl -> !ids.contains(String.valueOf(((Map<?, ?>) cl).get("classID"))));
        return out;
    }

    private static Object saveActivity(Call c) {
        Map<String, Object> a = data.find("activity", c.p("actID"));
        if (a == null) a = data.add("activity", map("isOver", 0, "isTop", 0));
        a.put("actID", a.get("id"));
        for (String f : new String[]{"actName", "describe", "classIDs", "isTop"}) if (!c.p(f).isEmpty()) a.put(f, c.p(f));
        return ok("msg", "activity saved", "actID", Integer.parseInt(String.valueOf(a.get("id"))));
    }

    /** Keeps each task of the taskList JSON (or the parameters as one task) under the activity; saveEduTask naming a held task (taskID) changes that task. */
    private static Object addTasks(Call c) {
        List<Map<String, Object>> added = new ArrayList<>();
        JsonElement list = c.p("taskList").isEmpty() ? null : JsonParser.parseString(c.p("taskList"));
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) {
                Map<String, Object> t = StandIn.GSON.<Map<String, Object>>fromJson(e, Map.class);
                t.replaceAll((k, v) -> v instanceof Double && (Double) v % 1 == 0 ? (Object) ((Double) v).intValue() : v); // cycle 0, not 0.0
                added.add(t);
            }
        } else {
            Map<String, Object> t = new LinkedHashMap<String, Object>(c.params);
            // the task's rule parts come as JSON texts (empty when not required)
            t.values().removeIf(""::equals);
            for (Map.Entry<String, Object> e : t.entrySet()) if (String.valueOf(e.getValue()).startsWith("{")) e.setValue(StandIn.GSON.fromJson(String.valueOf(e.getValue()), Map.class));
            added.add(t);
        }
        Map<String, Object> edited = c.path.endsWith("saveEduTask.shtm") ? data.find("acttask", c.p("taskID")) : null;
        if (edited != null) { // the library task named: changed in place, its rules as posted now
            for (String rule : new String[]{"instructions", "theme", "attanceInfo", "workInfo", "groupMarkInfo", "stuMarkInfo", "teaMarkInfo", "taskInfo"}) {
                if (added.get(0).get(rule) == null) edited.remove(rule); // a rule no longer asked for
                else edited.put(rule, added.get(0).get(rule));
            }
            return ok("msg", "task changed", "count", 1);
        }
        for (Map<String, Object> t : added) {
            Map<String, Object> from = t.get("taskID") == null ? null : data.find("acttask", String.valueOf(t.get("taskID"))); // a task chosen from the library
            if (from != null) for (String rule : new String[]{"instructions", "attanceInfo", "workInfo", "groupMarkInfo", "stuMarkInfo", "teaMarkInfo"}) {
                if (from.get(rule) != null && t.get(rule) == null) t.put(rule, from.get(rule)); // its rules, kept under the new task's id
            }
            t.put("actID", c.p("actID"));
            if (!String.valueOf(t.getOrDefault("periodStartTime", "")).isEmpty()) t.put("startTime", full(String.valueOf(t.get("periodStartTime")), "00:00:00")); // the period posted, to the second
            if (!String.valueOf(t.getOrDefault("periodEndTime", "")).isEmpty()) t.put("endTime", full(String.valueOf(t.get("periodEndTime")), "23:59:59"));
            t.putAll(map("taskStatus", 0, "isStop", 0, "isOver", 0, "cycle", 0, "userScore", ""));
            data.add("acttask", t);
            t.put("actTaskID", t.get("id"));
            t.put("taskID", t.get("id"));
            if (t.get("theme") == null) t.put("theme", c.p("theme", "taskName").isEmpty() ? "Task " + t.get("id") : c.p("theme", "taskName"));
        }
        return ok("msg", added.size() + " task(s) added", "count", added.size());
    }

    /** A posted time ("yyyy-MM-dd", "yyyy-M-d" or "yyyy-MM-dd HH:mm") as "yyyy-MM-dd HH:mm:ss", the day's given time where it has none. */
    static String full(String time, String dayTime) {
        String[] p = time.trim().split("[- :]");
        if (p.length < 3) return time;
        String t = String.format("%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        return p.length < 5 ? t + " " + dayTime : t + String.format(" %02d:%02d:%02d", Integer.parseInt(p[3]), Integer.parseInt(p[4]), p.length > 5 ? Integer.parseInt(p[5]) : 0);
    }

    /** A task with its total score (the sum of its rules' full marks) and its period (its start and end times), as the library reads them. */
    private static Map<String, Object> scored(Map<String, Object> t) {
        if (t == null) return null;
        Map<String, Object> m = new LinkedHashMap<>(t);
        double total = points(t.get("attanceInfo"), "attendance");
        for (String rule : new String[]{"workInfo", "teaMarkInfo", "groupMarkInfo", "stuMarkInfo"}) total += points(t.get(rule), "score");
        m.put("totalScore", total % 1 == 0 ? String.valueOf((long) total) : String.valueOf(total));
        m.putIfAbsent("periodStartTime", t.getOrDefault("startTime", ""));
        m.putIfAbsent("periodEndTime", t.getOrDefault("endTime", ""));
        return m;
    }

    private static double points(Object rule, String field) {
        Object v = rule instanceof Map ? ((Map<?, ?>) rule).get(field) : null;
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Map<String, Object>> tasks(Call c) {
        return data.rows("acttask", c.filter("actID"));
    }

    private static Object detail(Call c) {
        Map<String, Object> a = data.find("activity", c.p("actID"));
        if (a == null) return fail("0", "activity unknown");
        Map<String, Object> m = ok("taskList", tasks(c), "actClassList", classes(a), "classList", classes(a), "theme", a.get("actName"),
                "instructions", a.get("describe"));
        m.putAll(a);
        return m;
    }

    private static Object set(String table, String id, String field, Object value) {
        Map<String, Object> r = data.find(table, id);
        if (r == null) return fail("0", "unknown " + table);
        r.put(field, value);
        return ok("msg", table + " " + id + ": " + field + " set to " + value);
    }

    /**
     * The students by their groupNo, each group under the name it was saved with and with the bonus last given it in the task
     * (sectionID); with the ungrouped students (groupNo -1) when asked outside a task.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> groups(Call c) {
        boolean withUngrouped = c.p("sectionID").isEmpty();
        Map<Object, List<Object>> byNo = new java.util.TreeMap<>();
        for (Object s : students()) {
            Object no = data.user(String.valueOf(((Map<String, Object>) s).get("userID"))).getOrDefault("groupNo", -1);
            byNo.computeIfAbsent(no, k -> new ArrayList<>()).add(s);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Object, List<Object>> e : byNo.entrySet()) {
            if ((Integer) e.getKey() <= 0) continue;
            String name = "Group " + e.getKey(), bonus = "";
            for (Map<String, Object> g : data.rows("group", map("groupNo", e.getKey()))) name = String.valueOf(g.get("groupName"));
            for (Map<String, Object> b : data.rows("groupscore", map("sectionID", c.p("sectionID"))))
                for (Object s : StandIn.GSON.fromJson(String.valueOf(b.getOrDefault("scoreList", "[]")), List.class))
                    if (String.valueOf(e.getKey()).equals(String.valueOf(((Map<?, ?>) s).get("groupNo")).replace(".0", ""))) bonus = String.valueOf(((Map<?, ?>) s).get("score"));
            out.add(map("groupNo", e.getKey(), "groupName", name, "score", bonus, "tempScore", "", "studentList", e.getValue()));
        }
        if (withUngrouped && byNo.containsKey(-1)) out.add(map("groupNo", -1, "groupName", "", "score", "", "tempScore", "", "studentList", byNo.get(-1)));
        return out;
    }

    private static List<Object> students() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            out.add(map("stuID", s.get("uid"), "studentID", s.get("uid"), "userID", s.get("uid"), "fullname", s.get("fullname"), "stuImg", "", "className", RoutesLessons.className(s.get("uid")),
                    "isGrouper", s.getOrDefault("isGrouper", 0)));
        }
        return out;
    }

    /** Each student's state in the task: 1 signed (eduSign), 2/3 on personal/sick leave, else 5 absent; with the leave request for the task. */
    private static Object taskAttendance(Call c) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> task = data.find("acttask", c.p("actTaskID"));
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            String uid = String.valueOf(s.get("uid"));
            Map<String, Object> leave = leave(uid, task);
            out.add(map("fullname", s.get("fullname"), "className", RoutesLessons.className(uid), "attStatus", Integer.parseInt(state(uid, task, "5")),
                    "leaveID", leave == null ? "" : leave.get("id"), "isAllow", leave == null ? "" : leave.get("isAllow")));
        }
        return ok("attendanceList", out);
    }

    /** The student's state in the task: "1" signed (eduSign), "2"/"3" on personal/sick leave asked for it, else the state given. */
    private static String state(String uid, Map<String, Object> task, String otherwise) {
        Map<String, Object> leave = leave(uid, task);
        return task != null && !data.rows("classsign", map("userID", uid, "taskID", String.valueOf(task.get("id")))).isEmpty() ? "1"
                : leave != null ? ("1".equals(leave.get("way")) ? "2" : "3") : otherwise;
    }

    /**
     * The student's last leave request that covers the task (one asked under a task, actTaskID, covers that task only): one for a period (timeType 1) that meets the task's, or one for the current
     * task (timeType 0; the program names no task) asked while the task was under way. Null when none does.
     */
    private static Map<String, Object> leave(String uid, Map<String, Object> task) {
        if (task == null) return null;
        String from = String.valueOf(task.get("startTime")), to = String.valueOf(task.get("endTime"));
        return data.rows("leave", map("userID", uid)).stream().filter(l -> String.valueOf(l.getOrDefault("actTaskID", "")).isEmpty() || String.valueOf(task.get("id")).equals(l.get("actTaskID")))
                .filter(l -> "1".equals(l.get("timeType"))
                ? String.valueOf(l.get("startTime")).compareTo(to) <= 0 && String.valueOf(l.get("stopTime")).compareTo(from) >= 0
                : String.valueOf(l.get("createTime")).compareTo(from) >= 0 && String.valueOf(l.get("createTime")).compareTo(to) <= 0)
                .reduce((a, b) -> b).orElse(null);
    }

    /** Where the user's last leave request stands (查询审批): awaiting approval (isAllow 0), granted (1) or refused (2). */
    private static Object leaveState(Call c) {
        List<Map<String, Object>> rows = data.rows("leave", map("userID", c.uid()));
        if (rows.isEmpty()) return fail("0", "no leave request");
        Map<String, Object> l = rows.get(rows.size() - 1);
        String state = "1".equals(l.get("isAllow")) ? "granted" : "2".equals(l.get("isAllow")) ? "refused" : "awaiting approval";
        return ok("msg", "Leave request of " + l.get("createTime") + ": " + state, "isAllow", l.get("isAllow"));
    }

    /** An activity's tasks (of the actID given) by status (0 all, 1 under way, 2 ended, 3 not started), isOver (1 ended) and a keyword in the theme. */
    private static Object[] matters(Call c) {
        return tasks(c).stream().filter(t -> !String.valueOf(t.getOrDefault("actID", "")).isEmpty()).filter(t -> { // an activity's tasks, not the library's templates
            int at = at(t);
            return (c.p("status").matches("0?") || c.p("status").equals(String.valueOf(at))) && String.valueOf(t.get("theme")).contains(c.p("keyword"))
                    && (c.p("isOver").isEmpty() || c.p("isOver").equals(at == 2 ? "1" : "0"));
        }).map(t -> {
            Map<String, Object> m = new LinkedHashMap<>(t);
            m.put("taskStatus", at(t) == 3 ? "0" : at(t) == 1 ? "1" : "2"); // the row's state: 0 not started, 1 under way, 2 ended
            return m;
        }).toArray();
    }

    /** Where the task stands now: 1 under way, 2 ended, 3 not started. */
    private static int at(Map<String, Object> t) {
        String now = now();
        return now.compareTo(String.valueOf(t.get("startTime"))) < 0 ? 3 : now.compareTo(String.valueOf(t.get("endTime"))) > 0 ? 2 : 1;
    }

    private static List<Object> works() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : data.rows("user", map("role", "0"))) {
            String uid = String.valueOf(s.get("uid"));
            out.add(map("workID", "13" + uid, "uid", uid, "fullname", s.get("fullname"), "className", RoutesLessons.className(uid), "iconurl", "",
                    "score", score(uid), "scoreType", "0", "status", handIn(uid) == null ? "0" : "1"));
        }
        return out;
    }

    /** The last score given to the student, or "". */
    private static String score(String uid) {
        List<Map<String, Object>> rows = data.rows("score", map("userIDs", uid));
        rows.removeIf(r -> r.get("userIDs") == null || r.get("score") == null);
        return rows.isEmpty() ? "" : String.valueOf(rows.get(rows.size() - 1).get("score"));
    }

    /** The work the student handed in last to an activity task (kept with its actTaskID), or null. */
    private static Map<String, Object> handIn(String uid) {
        return data.rows("handin", map("userID", uid)).stream().filter(f -> f.get("actTaskID") != null).reduce((a, b) -> b).orElse(null);
    }

    /** Experience: 10 to start and 5 for each daily check-in (a grade every 10). */
    private static int exp(String uid) {
        return 10 + 5 * days(uid).size();
    }

    /** A task as the user finds it: stopped, still open (isCando), the work handed in (isDoWork), signed in (attendance). */
    private static Object taskDetail(Call c) {
        Map<String, Object> t = data.find("acttask", c.p("taskID", "sectionID"));
        if (t == null && !data.rows("acttask").isEmpty()) t = data.rows("acttask").get(0);
        if (t == null) return fail("0", "task unknown");
        String id = String.valueOf(t.get("id"));
        boolean handedIn = data.rows("handin", map("userID", c.uid(), "actTaskID", id)).stream().anyMatch(f -> f.get("actTaskID") != null);
        return ok("taskInfo", scored(t), "isStop", String.valueOf(t.getOrDefault("isStop", 0)), "isCando", at(t) == 2 ? "0" : "1",
                "isDoWork", handedIn ? "1" : "0", "attendance", data.rows("classsign", map("userID", c.uid(), "taskID", id)).stream()
                        .anyMatch(r -> r.get("taskID") != null) ? "1" : "0");
    }

    /** Saves new groups (groupList: [{groupName, studentList: [{stuID, isGrouper}]}]) as the next group numbers, on their students. */
    private static Object saveGroups(Call c) {
        List<?> posted = StandIn.GSON.fromJson(c.p("groupList").isEmpty() ? "[]" : c.p("groupList"), List.class);
        int no = 0;
        for (Map<String, Object> u : data.rows("user")) no = Math.max(no, Integer.parseInt(String.valueOf(u.getOrDefault("groupNo", 0))));
        for (Object o : posted) {
            Map<?, ?> g = (Map<?, ?>) o;
            data.add("group", map("groupNo", ++no, "groupName", g.get("groupName"), "classID", c.p("classID")));
            for (Object so : (List<?>) g.get("studentList")) {
                Map<String, Object> u = data.user(String.valueOf(((Map<?, ?>) so).get("stuID")));
                if (u == null) continue;
                u.put("groupNo", no);
                u.put("isGrouper", (int) Double.parseDouble(String.valueOf(((Map<?, ?>) so).get("isGrouper"))));
            }
        }
        return ok("msg", posted.size() + " group(s) saved");
    }

    /** The user's last leave request for the task asked (actTaskID), under the names the leave screens read. */
    private static Map<String, Object> leaveInfo(Call c) {
        Map<String, Object> l = leave(c.uid(), data.find("acttask", c.p("actTaskID")));
        if (l == null) return null;
        return map("leaveID", l.get("id"), "startTime", l.get("startTime"), "endTime", l.get("stopTime"), "leaveType", l.get("way"),
                "reason", l.get("reason"), "isAllow", l.get("isAllow"));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
