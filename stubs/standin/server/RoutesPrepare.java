// Stand-in for the school's server (not the real one): after-class tasks.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.data;
import static standin.server.StandIn.ok;
import static standin.server.StandIn.on;

/**
 * A published task becomes a row of "dailytask" (listed by getTaskList); the teacher may rename it
 * and move its times. A student may answer a resource task only after viewing its content (check
 * type 0 records the view, type 1 asks). A student's marks in a course: beans per section and the
 * class ranking. A course's lessons for one class (the prep list) and a student's classroom records
 * in a course (its lessons, those signed into attended). iBox contents of a category and type. The resource ("1")
 * and activity ("2") libraries: rows of "resource" of the asked bankType and tab (type: 1 platform, 4 school, 2 mine; 3 the favourites,
 * isFavor "1"). A published task keeps its times as startDate/endDate. A .pdf under files/ is a small document.
 * Registered after RoutesLessons, RoutesExam and RoutesStart, so these paths take over from their plain routes.
 */
final class RoutesPrepare {
    static void register() {
        on(c -> {
            Map<String, Object> t = data.add("dailytask", new LinkedHashMap<String, Object>(c.params));
            t.put("dailyTaskID", t.get("id"));
            t.putAll(StandIn.map("theme", c.p("taskName"), "startDate", c.p("sendTime"), "endDate", c.p("endTime"), "instructions", c.p("content"),
                    "joinNum", "0", "totalNum", String.valueOf(data.rows("user", StandIn.map("role", "0")).size()), "isScore", "0"));
            t.putIfAbsent("itemType", "1");
            t.put("classNames", String.join(",", java.util.Arrays.stream(c.p("classIDs").split(",")).map(id -> data.find("class", id)).filter(java.util.Objects::nonNull)
                    .map(cl -> String.valueOf(cl.get("className"))).toArray(String[]::new))); // 发布班级: the classes it went to
            Map<String, Object> a = "2".equals(c.p("detailType", "taskTypeID")) ? data.find("action", c.p("detailID")) : null; // from an activity (the library posts taskTypeID 2)
            if (a != null) t.putAll(StandIn.map("type", a.get("type"), "taskTypeName", "活动实践类", "typeName", ACTIVITY_KINDS.get(String.valueOf(a.get("type"))))); // an activity's kind (1 vote .. 4 lesson test), which TaskNavigator opens it by, and its names (任务内容); its state follows its times
            return ok("msg", "Published", "dailyTaskID", t.get("id"));
        }, "mobile/publish.shtm");
        on(c -> {
            List<Map<String, Object>> t = data.rows("dailytask", StandIn.map("dailyTaskID", c.p("dailyTaskID")));
            if (t.isEmpty()) return StandIn.fail("0", "task unknown");
            t.get(0).putAll(StandIn.map("theme", c.p("taskName"), "startDate", c.p("startTime"), "endDate", c.p("endTime")));
            return ok("msg", "task changed");
        }, "mobile/dailyTask/updDailyTask.shtm");
        on(c -> {
            String seen = c.p("dailyTaskID") + "/" + c.uid();
            if ("0".equals(c.p("type"))) data.add("taskview", StandIn.map("seen", seen));
            return ok("isUse", data.rows("taskview", StandIn.map("seen", seen)).isEmpty() ? 0 : 1);
        }, "mobile/dailyTask/checkTaskContent.shtm");
        on(c -> {
            Map<String, Object> co = null;
            for (Map<String, Object> r : data.rows("course"))
                if (c.p("cwareID", "cwID", "courseID").equals(r.get("cwareID")) || c.p("cwID").equals(r.get("cwID")) || c.p("courseID").equals(r.get("courseID"))) co = r;
            if (co == null) return StandIn.fail("0", "course unknown");
            int[] mine = coins(co, c.uid());
            int position = 1;
            for (Map<String, Object> s : data.rows("user", StandIn.map("role", "0"))) if (total(coins(co, String.valueOf(s.get("uid")))) > total(mine)) position++;
            Map<String, Object> m = ok("myCoins", String.valueOf(total(mine)), "position", String.valueOf(position), "userCnt",
                    String.valueOf(data.rows("user", StandIn.map("role", "0")).size()));
            String[] sections = {"viewCourseMap", "doexercisesMap", "attendMap", "classActivityMap", "attendtaskMap", "trainMap"};
            for (int i = 0; i < sections.length; i++) m.put(sections[i], StandIn.GSON.toJson(StandIn.map("myCoins", String.valueOf(mine[i]))));
            return m;
        }, "mobile/gaiban/coinProcess/getCourseInfo.shtm");
        on(c -> {
            List<Object> lessons = new ArrayList<>();
            for (Object o : RoutesLessons.schedule(c)) {
                Map<?, ?> l = (Map<?, ?>) o;
                if (c.p("classID").isEmpty() || StandIn.GSON.toJson(l.get("classList")).contains("\"" + c.p("classID") + "\"")) // the class's lessons (of the course sent: schedule); no class sent, the teacher's
                    lessons.add(l);
            }
            return ok("classScheduleInfoList", lessons);
        }, "mobile/gaiban/prepareLesson/getPrepareList.shtm");
        on(c -> { // the course's lessons of the week asked (startDate to endDate), those the student signed into counted as attended; the rows asked listed, all counted
            List<Object> lessons = new ArrayList<>();
            int attended = 0;
            for (Object o : RoutesLessons.schedule(c)) {
                Map<?, ?> l = (Map<?, ?>) o;
                String day = String.valueOf(l.get("lessonDate")), from = c.p("startDate"), to = c.p("endDate");
                if (!c.p("courseID").equals(String.valueOf(l.get("courseID"))) || !from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                        || !to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
                boolean signed = !data.rows("classsign", StandIn.map("userID", c.uid(), "syllabusID", l.get("syllabusID"))).isEmpty();
                lessons.add(StandIn.map("lessonID", l.get("lessonID"), "lessonDate", l.get("lessonDate"), "lessonNo", l.get("lessonNo"),
                        "lessonTitle", l.get("lessonTitle"), "isAttend", signed ? "1" : "0"));
                if (signed) attended++;
            }
            return ok("lessonNum", String.valueOf(lessons.size()), "attendNum", String.valueOf(attended), "noAttendNum", String.valueOf(lessons.size() - attended),
                    "lessonList", c.page(lessons));
        }, "mobile/gaiban/prepareLesson/getStudyRecordStu.shtm");
        on(c -> ok("iboxList", data.rows("ibox", StandIn.map("AttrType", c.p("categoryNo"), "OperatType", c.p("typeNo")))), "mobile/iboxList.shtm");
        on(c -> {
            Map<?, ?> q = StandIn.GSON.fromJson(c.p("query").isEmpty() ? "{}" : c.p("query"), Map.class);
            Map<String, String> where = c.filter("courseID");
            where.put("bankType", String.valueOf(q.get("bankType")));
            String tab = q.get("fromFlag") == null ? String.valueOf(q.get("type")) : String.valueOf(q.get("fromFlag")).replaceFirst("^[^_]*_", ""); // fromFlag bankType_tab names the tab
            where.put("3".equals(tab) ? "isFavor" : "type", "3".equals(tab) ? "1" : tab);
            if (q.get("resourceTypeID") != null && !"".equals(q.get("resourceTypeID"))) where.put("resourceTypeID", String.valueOf(q.get("resourceTypeID"))); // the kind picked in the type filter
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> r : data.rows("resource", where)) { // with the names of its kind (an activity's) or file type (a resource's)
                Map<String, Object> m = new LinkedHashMap<>(r);
                String kind = "2".equals(String.valueOf(r.get("bankType"))) ? ACTIVITY_KINDS.getOrDefault(String.valueOf(r.get("resourceTypeID")), "Activity")
                        : FILE_TYPES.getOrDefault(String.valueOf(r.get("rsc_type_id")), "File");
                m.put("detailTypeName", kind);
                m.put("resourceType", kind);
                found.add(m);
            }
            return ok("resourceList", c.page(found, "offset", "pageEnd"), "resourceCount", String.valueOf(found.size()));
        }, "mobile/prepareLesson/getResourceList.shtm");
        on(c -> { // the type filter: the kinds (an activity's) or file types (a resource's) the course's library of that bankType holds
            Map<String, Object> kinds = new java.util.TreeMap<>();
            for (Map<String, Object> r : data.rows("resource", c.filter("bankType", "courseID"))) {
                String id = String.valueOf(r.get("resourceTypeID"));
                kinds.put(id, StandIn.map("typeIdID", id, "typeName", ("2".equals(String.valueOf(r.get("bankType"))) ? ACTIVITY_KINDS : FILE_TYPES).getOrDefault(id, "File")));
            }
            return ok("typeList", new ArrayList<>(kinds.values()));
        }, "mobile/actResource/getResourceType.shtm");
        StandIn.Route files = StandIn.ROUTES.get("files/");
        on(c -> c.path.endsWith(".pdf") ? RoutesStart.pdf(c.path.substring(c.path.lastIndexOf('/') + 1)) : c.path.endsWith(".html") ? RoutesStart.advertPage(c)
                : files.answer(c), "files/");
    }

    static final Map<String, String> ACTIVITY_KINDS = Map.of("1", "Vote", "2", "Brainstorm", "3", "Group task", "4", "Lesson test");
    static final Map<String, String> FILE_TYPES = Map.of("4", "PDF", "6", "Picture", "7", "Link");

    /**
     * A student's beans in a course, by section: 3 a video studied, 2 a course paper handed in, 2 a lesson signed into,
     * 1 a lesson activity answered, the beans given in its tasks, 0 training.
     */
    private static int[] coins(Map<String, Object> co, String uid) {
        String course = String.valueOf(co.get("courseID"));
        int videos = (int) data.rows("studypos", StandIn.map("cwareID", co.get("cwareID"), "userID", uid)).stream().filter(r -> r.get("videoID") != null)
                .map(r -> r.get("videoID")).distinct().count();
        int papers = (int) data.rows("answer", StandIn.map("userID", uid)).stream().filter(a -> a.get("paperID") != null && data.find("paper", String.valueOf(a.get("paperID"))) != null
                && course.equals(data.find("paper", String.valueOf(a.get("paperID"))).get("courseID"))).map(a -> a.get("paperID")).distinct().count();
        int lessons = (int) data.rows("classsign", StandIn.map("userID", uid)).stream().filter(r -> data.find("lesson", String.valueOf(r.get("syllabusID"))) != null
                && course.equals(data.find("lesson", String.valueOf(r.get("syllabusID"))).get("courseID"))).map(r -> r.get("syllabusID")).distinct().count();
        int activities = 0, tasks = 0;
        for (Map<String, Object> a : data.rows("action", StandIn.map("courseID", course)))
            if (a.get("courseID") != null && RoutesLessons.answered(String.valueOf(a.get("id"))).contains(uid)) activities++;
        for (Map<String, Object> t : data.rows("dailytask", StandIn.map("courseID", course)))
            if (t.get("courseID") != null) tasks += RoutesLessons.coins(uid, String.valueOf(t.get("dailyTaskID"))); // the beans given in it
        return new int[]{3 * videos, 2 * papers, 2 * lessons, activities, tasks, 0};
    }

    private static int total(int[] coins) {
        int sum = 0;
        for (int n : coins) sum += n;
        return sum;
    }
}
