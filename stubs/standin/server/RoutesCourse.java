// Stand-in for the school's server (not the real one): courses, timetable, live, payment and bills.
package standin.server;

import java.util.ArrayList;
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
 * Lecture courses with progress (study positions and times are kept), the timetable, live
 * lessons and replays, course choice and orders (payment always answers unpaid), and company bills
 * (an arranged bill stays arranged).
 */
final class RoutesCourse {
    static void register() {
        onKey(c -> ok("uid", c.uid(), "teacherName", "Wang Lin", "cwList", cwares(), "videoList", progress(c)), "COURSE_CWARE_INTERFACE", "COURSE_MYVIDEO_INTERFACE",
                "HOMEWORK_GET_WORK_CWARE");
        onKey(c -> ok("chapterList", chapters(c.p("cwareID"))), "COURSE_VIDEO_INTERFACE");
        onKey(c -> ok("uid", c.uid(), "videoList", progress(c), "learnProgressMap", progress(c)), "GET_CWARE_LEARN_PROGRESS");
        onKey(RoutesCourse::studied, "COURSE_POSITION_INTERFACE", "COURSE_STUDY_ACTION_STATISTICS", "COURSE_STUDY_ACTION_STATISTICS_NEW");
        onKey(c -> ok("history", lastStudied(c)), "USER_FINALLY_STUDY_TIME_URL");
        onKey(c -> ok("isUpdate", "0", "videoList", new ArrayList<>()), "GET_IS_UPDATE");
        onKey(c -> ok("history", history(c)), "GET_VIDEO_STUDY_INFO");
        on(c -> ok("pointTestTimeList", data.rows("pointtest", map("cwareID", c.p("cwareID"), "videoID", c.p("videoID")))),
                "mobile/qzexam/cware/getPointTestStartTime.shtm");
        on(RoutesCourse::buttons, "mobile/course/getbtnList.shtm");
        on(c -> ok("kcjyList", data.rows("kcjy", map("videoID", c.p("videoId", "videoID"))), "time", "0"), "mobile/course/getNewKcjy.shtm",
                "mobile/course/getKcjy.shtm", "mobile/course/getTime.shtm");
        on(c -> ok("datumList", data.rows("datum", map("cwareID", c.p("cwareID"))), "chapterList", material(c.p("cwareID"), c.p("videoID"))), "mobile/shixun/getDatumList.shtm");
        // timetable
        onKey(c -> ok("uid", c.uid(), "classScheduleInfoList", timetable(c.p("startDate"), c.p("endDate"))), "SYLLABUS_TIME_SUBJECT");
        on(c -> ok("classScheduleInfoList", timetable("", ""), "scheduleList", timetable("", ""), "syllabusList", lessonDays()),
                "mobile/gaiban/classSchedule/getCalendarSchedule.shtm", "mobile/classSchedule/getSyllabusInfo.shtm");
        on(c -> { Map<String, Object> co = data.find("course", c.p("schoolCourseID"));   // the weeks of the term the course is taught in
                return co == null ? fail("0", "course unknown") : ok("weekStart", Integer.parseInt(String.valueOf(co.get("weekStart"))),
                        "weekEnd", Integer.parseInt(String.valueOf(co.get("weekEnd")))); }, "mobile/classSchedule/getCourseWeek.shtm");
        on(c -> ok("termInfo", map("termID", "1", "termName", termName(), "startDate", termStart().toString(), "endDate", termStart().plusDays(139).toString(), "weekNum", 20),
                "weekCount", 20, "schoolTermStartTime", termStart().toString(), "schoolTermEndTime", termStart().plusDays(139).toString(), "schoolCourseList", schoolCourses(),
                "lessonTimeList", data.rows("lesson").stream().map(l -> map("lessonID", l.get("lessonNo"), "lessonNo", l.get("lessonNo"),   // each period at its lesson's times
                        "startTime", String.valueOf(l.get("startTime")).split(" ")[1], "endTime", String.valueOf(l.get("endTime")).split(" ")[1])).toArray()),
                "mobile/classSchedule/getTermInfo.shtm");
        // live
        on(c -> ok("liveList", lives(c.p("date", "startDate"), c.p("date", "endDate"))), "mobile/gaiban/live/getLiveList.shtm");
        on(c -> ok("scheduleList", lives(c.p("startDate"), c.p("endDate")).stream().map(l -> String.valueOf(((Map<?, ?>) l).get("liveTime")).split(" ")[0])   // one mark a day with lives
                .distinct().map(d -> map("liveDate", d)).toArray()), "mobile/gaiban/live/getCalendarLive.shtm");
        on(c -> ok("uid", c.uid(), "cwList", new Object[]{map("cwURL", "live-311", "cwImg", RoutesStart.file("live.png"), "cwShowName",
                "Basic Accounting live", "teacherName", "Wang Lin", "useful", 1), map("cwURL", "live-312", "cwImg", RoutesStart.file("live.png"),
                "cwShowName", "Economic Law live", "teacherName", "Wang Lin", "useful", 0)}), "mobile/course/getUserLivingWare.shtm");
        on(RoutesCourse::liveDetail, "mobile/gaiban/live/getLiveDetail.shtm");
        // the live's room on the platform the program supports ("cc"), for entering it or its replay
        on(c -> ok("liveDetail", live(c), "roomID", "standin-room", "backWareList", new ArrayList<>(), "room", map("platformCode", c.p("supportedPlatforms").isEmpty()
                ? "cc" : c.p("supportedPlatforms").split(",")[0], "cc", map("roomID", "room-" + live(c).get("liveRankID"), "userID", "cc-" + live(c).get("liveRankID"),
                "liveID", live(c).get("liveRankID"), "recordID", "record-" + live(c).get("liveRankID"), "liveIntro", live(c).get("liveName")))),
                "mobile/gaiban/live/getLiveRoomInfo.shtm",
                "mobile/gaiban/live/getLiveReplayInfo.shtm", "mobile/gaiban/live/getLiveCourseDetail.shtm");
        // replays: the user's live courses, and a course's recorded lessons (Base64 JSON under "ret"); the second lesson has no replay
        on(c -> ok("cwList", new Object[]{map("courseID", "301", "cwareId", "311", "cwId", "321", "cwName", "Basic Accounting live", "cwURL", "live-311")}),
                "mobile/gaiban/live/getLessonList.shtm");
        on(c -> ok("ret", java.util.Base64.getEncoder().encodeToString(StandIn.GSON.toJson(map("chapterList", new Object[]{map("chapterName", "Live lessons",
                "videoList", new Object[]{map("NodeID", "1", "vID", "", "isBack", 1, "backType", 0, "videoname", "Replay: accounts", "length", "600",
                        "videourl", RoutesStart.file("replay.mp4")), map("NodeID", "2", "vID", "", "isBack", 0, "backType", 0, "videoname", "Q&A",
                        "length", "300", "videourl", "")})})).getBytes(java.nio.charset.StandardCharsets.UTF_8))), "mobile/gaiban/live/getUserBackWareList.shtm");
        on(save("liveorder"), "mobile/gaiban/live/attendLive.shtm");
        on(c -> ok("orderID", data.add("order", map("liveCourseStr", c.p("liveCourseStr"), "userID", c.uid(), "payStatus", "0")).get("id"), "money_pay",
                "99.00", "selectedCourseList", new Object[]{map("price", "99.00", "courseTitle", "Economic Law live")}), "mobile/gaiban/live/createLiveOrder.shtm");
        // course choice and payment
        on(c -> ok("courseList", selectable(""), "allowSelect", 1, "selCourseList", data.rows("order")), "mobile/selectCourses/mySelCourses.shtm");
        on(c -> ok("orderID", data.add("order", map("courseIDs", c.p("courseIDs"), "userID", c.uid(), "payStatus", "0")).get("id"), "money_pay",
                String.format("%.2f", 100.0 * selectable(c.p("courseIDs")).size()), "selectedCourseList", selectable(c.p("courseIDs"))),
                "mobile/selectCourses/saveMySelCourses.shtm");
        on(c -> fail("0", "payment is not available on the stand-in server (unpaid)"), "mobile/pay/wxPay/getWXPaySign.shtm",
                "mobile/pay/aliPay/getAliPaySign.shtm");
        // bills
        on(c -> ok("companyList", data.rows("company")), "mobile/billAccount/getMyCompanyList.shtm");
        on(RoutesCourse::companyBills, "mobile/billAccount/getCompanyBillList.shtm");
        on(RoutesCourse::bills, "mobile/billAccount/getBillList.shtm");
        on(RoutesCourse::arrange, "mobile/billAccount/billArrange.shtm");
        data.add("company", map("companyID", "1301", "companyName", "Riverside Stationery Ltd", "status", "0"));
        data.add("company", map("companyID", "1302", "companyName", "Harbour Foods Co", "status", "0"));
        data.add("bill", map("billID", "1311", "companyID", "1301", "billNo", "INV-0001", "money", "120.00", "status", "0", "billURL",
                "/files/bill-1311.png", "billMark", "Paper and toner", "month", java.time.YearMonth.now().toString())); // a bill of this month (yyyy-MM)
    }

    /** The term of 20 weeks that holds today in its 16th week: its first day, a Monday. */
    private static java.time.LocalDate termStart() {
        return java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).minusWeeks(15);
    }

    private static String termName() {
        return (termStart().getMonthValue() >= 2 && termStart().getMonthValue() <= 7 ? "Spring " : "Autumn ") + termStart().getYear();
    }

    private static List<Object> cwares() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            out.add(map("courseID", co.get("courseID"), "cwId", co.get("cwID"), "cwid", co.get("cwID"), "cwareId", co.get("cwareID"), "cwShowName", co.get("courseName"),
                    "cwClassName", "Accounting 2401", "teacherName", co.get("teacherName"), "cwImg", RoutesStart.file("cware.png"), "cwURL", RoutesStart.file("cware/" + co.get("cwareID")), "cwYearName", "2026", "isOpen", "1",
                    "boardID", co.get("boardID")));
        }
        return out;
    }

    /** The courses on offer (all, or those of the comma-separated ids), 100.00 each. */
    private static List<Object> selectable(String ids) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            if (!ids.isEmpty() && !("," + ids + ",").contains("," + co.get("courseID") + ",")) continue;
            out.add(map("courseID", co.get("courseID"), "courseName", co.get("courseName"), "courseTitle", co.get("courseName"), "coursePrice",
                    "100.00", "price", "100.00", "closeDate", termStart().plusDays(139).toString()));
        }
        return out;
    }

    /** The chapters of the course (cwareID) with their videos; a video names the paper of its exercises, and sortOrder 1 when it has material. */
    private static List<Object> chapters(String cwareID) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course", map("cwareID", cwareID))) {
            for (Map<String, Object> ch : data.rows("chapter", map("courseID", String.valueOf(co.get("courseID"))))) {
                List<Object> videos = new ArrayList<>();
                for (Map<String, Object> v : data.rows("video", map("cwareID", cwareID, "chapterID", String.valueOf(ch.get("chapterID"))))) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>(v);
                    m.putAll(map("openStart", "1", "videoUrl", RoutesStart.file("video.mp4"), "videoHDUrl", "", "audioUrl", RoutesStart.file("audio.mp3"),
                            "sortOrder", material(v).isEmpty() ? 0 : 1));
                    videos.add(m);
                }
                out.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "videoList", videos));
            }
        }
        return out;
    }

    /** The extension material of a video (datum rows name it by its number). */
    private static List<Map<String, Object>> material(Map<String, Object> video) {
        return data.rows("datum", map("cwareID", String.valueOf(video.get("cwareID")), "videoID", Integer.parseInt(String.valueOf(video.get("videoID")))));
    }

    /** The course's chapters, each with its extension material (only the video's, when a video is named). */
    private static List<Object> material(String cwareID, String videoID) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course", map("cwareID", cwareID))) {
            for (Map<String, Object> ch : data.rows("chapter", map("courseID", String.valueOf(co.get("courseID"))))) {
                Map<String, Object> where = map("cwareID", cwareID, "chapterID", String.valueOf(ch.get("chapterID")));
                if (!videoID.isEmpty()) where.put("videoID", Integer.parseInt(videoID));
                out.add(map("chapterID", ch.get("chapterID"), "chapterName", ch.get("chapterName"), "datumList", data.rows("datum", where)));
            }
        }
        return out;
    }

    /** A video's "more": its exercises (vbType 1) when it has a paper, its extension material (vbType 2) when it has some. */
    private static Object buttons(Call c) {
        List<Object> btns = new ArrayList<>();
        for (Map<String, Object> v : data.rows("video", map("cwareID", c.p("cwareID"), "videoID", c.p("videoID")))) {
            if (!String.valueOf(v.get("paperViewID")).isEmpty()) btns.add(map("vbName", "Exercises", "vbType", 1, "videoID", v.get("videoID"), "cwareID", v.get("cwareID")));
            if (!material(v).isEmpty()) btns.add(map("vbName", "Further reading", "vbType", 2, "videoID", v.get("videoID"), "cwareID", v.get("cwareID")));
        }
        return ok("btnList", btns, "paperInfoMap", exercises(c));
    }

    /** Each course's progress: the share of its videos the user has studied. */
    private static List<Object> progress(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) {
            long seen = data.rows("studypos", map("cwareID", String.valueOf(co.get("cwareID")), "userID", c.uid())).stream().map(r -> r.get("videoID")).distinct().count();
            out.add(map("cwid", co.get("cwID"), "thisProgress", 100.0 * seen / data.rows("video", map("cwareID", String.valueOf(co.get("cwareID")))).size()));
        }
        return out;
    }

    /** Keeps one study row (user, course, video, position reached in s) per video named in the posted study JSON. */
    private static Object studied(Call c) {
        String json = c.p("videoJsonList", "studyVideoJson", "studyKcjyTime");
        List<com.google.gson.JsonObject> found = new ArrayList<>();
        if (json.startsWith("{") || json.startsWith("[")) videosIn(com.google.gson.JsonParser.parseString(json), found);
        for (com.google.gson.JsonObject o : found) {
            List<int[]> spans = new ArrayList<>();   // the spans watched (timebase p1..p2, in s)
            if (o.has("timebase")) for (com.google.gson.JsonElement t : o.getAsJsonArray("timebase")) spans.add(new int[]{t.getAsJsonObject().get("p1").getAsInt(), t.getAsJsonObject().get("p2").getAsInt()});
            data.add("studypos", map("userID", c.uid(), "cwareID", text(o, "cwareID"), "videoID", text(o, "videoID", "lastVideoID"),
                    "position", text(o, "lastPlayPosition", "lastPosition"), "studyDate", text(o, "studyDate").isEmpty() ? RoutesEducation.now() : text(o, "studyDate"), "spans", spans));
        }
        return ok("msg", found.size() + " study records saved");
    }

    /** The objects under e that name a course (cwareID). */
    private static void videosIn(com.google.gson.JsonElement e, List<com.google.gson.JsonObject> found) {
        if (e.isJsonArray()) for (com.google.gson.JsonElement x : e.getAsJsonArray()) videosIn(x, found);
        if (!e.isJsonObject()) return;
        if (e.getAsJsonObject().has("cwareID")) found.add(e.getAsJsonObject());
        for (Map.Entry<String, com.google.gson.JsonElement> x : e.getAsJsonObject().entrySet()) videosIn(x.getValue(), found);
    }

    private static String text(com.google.gson.JsonObject o, String... names) {
        for (String k : names) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return "";
    }

    /** The user's studied videos of the course: the share of each video's length reached, and the spans watched ("[from,to]..." in s, joined where they meet). */
    @SuppressWarnings("unchecked")
    private static List<Object> history(Call c) {
        Map<Object, Object> last = new java.util.LinkedHashMap<>();
        Map<Object, List<int[]>> spans = new java.util.HashMap<>();
        for (Map<String, Object> r : data.rows("studypos", map("userID", c.uid(), "cwareID", c.p("cwareID")))) {
            last.put(r.get("videoID"), r.get("position"));
            spans.computeIfAbsent(r.get("videoID"), k -> new ArrayList<>()).addAll(r.get("spans") == null ? List.of() : (List<int[]>) r.get("spans"));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Object, Object> e : last.entrySet()) {
            int at = String.valueOf(e.getValue()).matches("\\d+") ? Integer.parseInt(String.valueOf(e.getValue())) : 0;
            List<Map<String, Object>> v = data.rows("video", map("cwareID", c.p("cwareID"), "videoID", String.valueOf(e.getKey())));
            int length = v.isEmpty() ? 600 : Integer.parseInt(String.valueOf(v.get(0).get("length")));
            StringBuilder track = new StringBuilder();
            int[] run = null;
            spans.get(e.getKey()).sort(java.util.Comparator.comparingInt(s -> s[0]));
            for (int[] s : spans.get(e.getKey())) {
                if (run != null && s[0] <= run[1]) { run[1] = Math.max(run[1], s[1]); continue; }
                if (run != null) track.append("[").append(run[0]).append(",").append(run[1]).append("]");
                run = s.clone();
            }
            if (run != null) track.append("[").append(run[0]).append(",").append(run[1]).append("]");
            out.add(map("cwareID", c.p("cwareID"), "videoID", e.getKey(), "learnProgress", String.valueOf(Math.min(100, at * 100 / length)), "timebaseTrack", track.toString()));
        }
        return out;
    }

    /** Where the user left each video (of the course asked for, else all): its position in s and when. */
    private static List<Object> lastStudied(Call c) {
        Map<Object, Map<String, Object>> last = new java.util.LinkedHashMap<>();
        for (Map<String, Object> r : data.rows("studypos", c.filter("cwareID"))) if (c.uid().equals(r.get("userID"))) last.put(r.get("cwareID") + "/" + r.get("videoID"), r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : last.values()) {
            out.add(map("Cwareid", r.get("cwareID"), "VideoID", r.get("videoID"), "StudyDate", r.get("studyDate"),
                    "LastPlayPosition", String.valueOf(r.get("position")).matches("\\d+") ? Integer.parseInt(String.valueOf(r.get("position"))) : 0));
        }
        return out;
    }

    /** The exercises of the video: the paper it names (paperViewID), else none. */
    private static Object exercises(Call c) {
        Map<String, Object> p = data.find("paper", c.p("paperViewID"));
        return p == null ? null : map("paperViewID", p.get("paperViewID"), "paperID", Integer.parseInt(String.valueOf(p.get("paperID"))),
                "contestTimeLimit", "30", "paperViewName", p.get("paperName"));
    }

    /** The lessons of the days from..to (yyyy-MM-dd; open ends when not asked). */
    private static List<Object> timetable(String from, String to) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : data.rows("lesson")) {
            Map<String, Object> co = data.find("course", String.valueOf(l.get("courseID")));
            String[] start = String.valueOf(l.get("startTime")).split(" "), end = String.valueOf(l.get("endTime")).split(" ");
            if (!from.isEmpty() && start[0].compareTo(from) < 0 || !to.isEmpty() && start[0].compareTo(to) > 0) continue;
            out.add(map("lessonID", l.get("id"), "lessonNo", l.get("lessonNo"), "lessonDate", start[0], "startTime", start[1], "endTime", end[1],
                    "syllabusID", l.get("syllabusID"), "prepareID", l.get("prepareID"), "isPrepare", "".equals(l.get("prepareID")) ? "0" : "1", "roomID", "101", "roomName", "Room 101",
                    "location", "Building A", "schoolCourseID", co.get("courseID"), "schoolCourseName", co.get("courseName"), "teachName",
                    co.get("teacherName"), "teachIconurl", "", "imageUrl", "", "className", new Object[]{map("className", "Accounting 2401")}));
        }
        return out;
    }

    private static List<Object> schoolCourses() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("course")) out.add(map("schoolCourseID", co.get("courseID"), "schoolCourseName", co.get("courseName")));
        return out;
    }

    /** The days that have lessons (status 1), for the month view's marks. */
    private static List<Object> lessonDays() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : data.rows("lesson")) out.add(map("lessonDate", String.valueOf(l.get("startTime")).split(" ")[0], "status", "1"));
        return out;
    }

    /** The lives of the days from..to (yyyy-MM-dd; all when no day is asked). */
    private static List<Object> lives(String from, String to) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : data.rows("live")) {
            String day = String.valueOf(l.get("liveTime")).split(" ")[0];
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
            Map<String, Object> m = new java.util.LinkedHashMap<>(l);
            m.put("imgUrl", RoutesStart.file("live.png"));
            out.add(m);
        }
        return out;
    }

    /** The live asked for (liveRankID), else the first of the course asked for. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> live(Call c) {
        for (Object l : lives("", "")) if (c.p("liveRankID", "courseCode").equals(((Map<String, Object>) l).get("liveRankID"))) return (Map<String, Object>) l;
        for (Object l : lives("", "")) if (c.p("courseID").equals(((Map<String, Object>) l).get("courseID"))) return (Map<String, Object>) l;
        return (Map<String, Object>) lives("", "").get(0);
    }

    /** A live lesson in its state (free, but 302 paid); signed up (bought) once the user has attended it. */
    private static Object liveDetail(Call c) {
        Map<String, Object> live = ok();
        live.putAll(live(c));
        boolean paid = "302".equals(c.p("courseID")); // the Economic Law live lesson costs 99.00
        live.putAll(map("cwName", "Basic Accounting", "liveCourseID", live.get("liveRankID"), "roomID", "standin-room", "liveIntro", "<p>Accounts, live.</p>",
                "price", paid ? "99.00" : "0.00", "isFree", paid ? 0 : 1, "isBuy", data.rows("liveorder", map("courseID", c.p("courseID"), "userID", c.uid())).isEmpty() ? 0 : 1));
        return live;
    }

    /** The companies (companyID, else all) with bills of the month asked ("yyyy-MM", this month unless picked), each with that month and its count of them. */
    private static Object companyBills(Call c) {
        String month = c.p("month").isEmpty() ? java.time.YearMonth.now().toString() : c.p("month");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : data.rows("company", c.filter("companyID"))) {
            int n = data.rows("bill", map("companyID", String.valueOf(co.get("companyID")), "month", month)).size();
            if (n == 0) continue;
            Map<String, Object> m = new java.util.LinkedHashMap<>(co);
            m.putAll(map("year", month.substring(0, 4), "month", month.substring(5), "billNum", String.valueOf(n)));
            out.add(m);
        }
        return ok("companyBillList", c.page(out));
    }

    /** A company's bills of the year and month asked: the unsorted ones, and those sorted into each category (label id). */
    @SuppressWarnings("unchecked")
    private static Object bills(Call c) {
        Map<String, Object> out = ok();
        String[] lists = {"noPlanList", "saleList", "buyList", "costList", "accountList", "payList", "tranList", "monthList", "", "primeList", "salaryList"};
        for (String l : lists) if (!l.isEmpty()) out.put(l, new ArrayList<>());
        Map<String, String> asked = c.filter("companyID");
        if (!c.p("year").isEmpty() && !c.p("month").isEmpty()) asked.put("month", c.p("year") + "-" + c.p("month"));
        for (Map<String, Object> b : data.rows("bill", asked)) {
            Object label = b.get("labelID");
            int i = label == null ? 0 : Integer.parseInt(String.valueOf(label));
            Map<String, Object> bill = new java.util.LinkedHashMap<>(b);
            bill.put("billURL", "http://127.0.0.1:" + StandIn.port() + b.get("billURL"));
            ((List<Object>) out.get(i < lists.length && !lists[i].isEmpty() ? lists[i] : "noPlanList")).add(bill);
        }
        return out;
    }

    private static Object arrange(Call c) {
        Map<String, Object> b = data.find("bill", c.p("billID"));
        if (b == null) b = data.rows("bill", map("billID", c.p("billID"))).isEmpty() ? null : data.rows("bill", map("billID", c.p("billID"))).get(0);
        if (b == null) return fail("0", "bill unknown");
        b.put("status", "1");
        b.put("labelID", c.p("labelID"));
        return ok();
    }
}
