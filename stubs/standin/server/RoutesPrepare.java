// Stand-in for the school's server (not the real one): after-class tasks (part D2).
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
 * in a course (its lessons, all attended). iBox contents of a category and type. The resource ("1")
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
            return ok("msg", "Published", "dailyTaskID", t.get("id"));
        }, "mobile/publish.shtm");
        on(c -> {
            List<Map<String, Object>> t = data.rows("dailytask", StandIn.map("dailyTaskID", c.p("dailyTaskID")));
            if (t.isEmpty()) return StandIn.fail("0", "task unknown");
            t.get(0).putAll(StandIn.map("theme", c.p("taskName"), "startDate", c.p("startTime"), "endDate", c.p("endTime")));
            return ok();
        }, "mobile/dailyTask/updDailyTask.shtm");
        on(c -> {
            String seen = c.p("dailyTaskID") + "/" + c.uid();
            if ("0".equals(c.p("type"))) data.add("taskview", StandIn.map("seen", seen));
            return ok("isUse", data.rows("taskview", StandIn.map("seen", seen)).isEmpty() ? 0 : 1);
        }, "mobile/dailyTask/checkTaskContent.shtm");
        on(c -> {
            Map<String, Object> m = ok("myCoins", "18", "position", "1", "userCnt", String.valueOf(data.rows("user", StandIn.map("role", "0")).size()));
            String[] sections = {"viewCourseMap", "6", "doexercisesMap", "4", "attendMap", "2", "classActivityMap", "3", "attendtaskMap", "3", "trainMap", "0"};
            for (int i = 0; i < sections.length; i += 2) m.put(sections[i], StandIn.GSON.toJson(StandIn.map("myCoins", sections[i + 1])));
            return m;
        }, "mobile/gaiban/coinProcess/getCourseInfo.shtm");
        on(c -> {
            List<Object> lessons = new ArrayList<>();
            for (Object o : RoutesLessons.schedule()) {
                Map<?, ?> l = (Map<?, ?>) o;
                if (c.p("courseID").equals(String.valueOf(l.get("courseID"))) && StandIn.GSON.toJson(l.get("classList")).contains("\"" + c.p("classID") + "\""))
                    lessons.add(l);
            }
            return ok("classScheduleInfoList", lessons);
        }, "mobile/gaiban/prepareLesson/getPrepareList.shtm");
        on(c -> {
            List<Object> lessons = new ArrayList<>();
            for (Object o : RoutesLessons.schedule())
                if (c.p("courseID").equals(String.valueOf(((Map<?, ?>) o).get("courseID")))) lessons.add(StandIn.map("lessonID", ((Map<?, ?>) o).get("lessonID")));
            String n = String.valueOf(lessons.size());
            return ok("lessonNum", n, "attendNum", n, "noAttendNum", "0", "lessonList", lessons);
        }, "mobile/gaiban/prepareLesson/getStudyRecordStu.shtm");
        on(c -> ok("iboxList", data.rows("ibox", StandIn.map("AttrType", c.p("categoryNo"), "OperatType", c.p("typeNo")))), "mobile/iboxList.shtm");
        on(c -> {
            Map<?, ?> q = StandIn.GSON.fromJson(c.p("query").isEmpty() ? "{}" : c.p("query"), Map.class);
            Map<String, String> where = c.filter("courseID");
            where.put("bankType", String.valueOf(q.get("bankType")));
            where.put("3".equals(q.get("type")) ? "isFavor" : "type", "3".equals(q.get("type")) ? "1" : String.valueOf(q.get("type")));
            List<Map<String, Object>> found = data.rows("resource", where);
            return ok("resourceList", found, "resourceCount", String.valueOf(found.size()));
        }, "mobile/prepareLesson/getResourceList.shtm");
        StandIn.Route files = StandIn.ROUTES.get("files/");
        on(c -> c.path.endsWith(".pdf") ? "%PDF-1.4\n% stand-in document\n1 0 obj << /Type /Catalog >> endobj\n%%EOF\n".getBytes("UTF-8") : files.answer(c), "files/");
    }
}
