// Stand-in for the school's server (not the real one): the data it holds and keeps.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.map;

/**
 * Tables of rows (field -> value): one school with two classes, a teacher (teacher1 / 123456)
 * and two students (student1, student2 / 123456), two courses, lessons, a paper with questions,
 * and what the program posts. Every row has an "id"; new rows get the next number.
 */
public final class Data {
    public static final String PASSWORD = "123456";
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private int nextId = 9000;
    private Map<String, Object> lastLogin;
    public long clockSkewMs; // how far the server's clock (the token's longtime) runs ahead of this machine's

    Data() {
        add("school", map("id", "10", "schoolID", "10", "schoolName", "Riverside Vocational College", "classID", "201"));
        add("school", map("id", "11", "schoolID", "11", "schoolName", "Hillside Business School", "classID", "203"));
        add("policy", map("id", "privacy", "versionNo", "1")); // the privacy policy's version: raising it asks every user to consent again
        add("class", map("id", "201", "classID", "201", "className", "Accounting 2401", "schoolID", "10", "stuNum", "2"));
        add("class", map("id", "202", "classID", "202", "className", "Accounting 2402", "schoolID", "10", "stuNum", "0"));
        add("user", user("1001", "teacher1", "Wang Lin", "1", "201", "13800000001"));
        add("user", user("2001", "student1", "Zhao Min", "0", "201", "13800000002"));
        add("user", user("2002", "student2", "Sun Hao", "0", "201", "13800000003")).put("isBill", "1"); // sorts company bills (票据)
        add("user", user("1002", "teacher2", "Liu Fang", "1", "201", "")); // no phone yet: asked to bind one after sign-in
        add("user", user("1003", "teacher3", "Chen Jie", "1", "201", "13800000005")); // bound on two other devices: the device limit
        add("device", map("id", "1501", "userID", "1003", "mid", "device-a", "mname", "Chen's tablet", "stat", "1"));
        add("device", map("id", "1502", "userID", "1003", "mid", "device-b", "mname", "Chen's old phone", "stat", "1"));
        rows("user").get(1).put("groupNo", 1); // student1 is in group 1, student2 in none yet
        rows("user").get(1).put("isGrouper", 1); // student1 leads group 1
        rows("user").get(1).put("unionID", "wx-standin-2001"); // student1 is bound to WeChat
        add("course", map("id", "301", "courseID", "301", "courseName", "Basic Accounting", "cwareID", "311", "cwID", "321",
                "cwName", "Basic Accounting", "teacherName", "Wang Lin", "classID", "201", "className", "Accounting 2401"));
        add("course", map("id", "302", "courseID", "302", "courseName", "Economic Law", "cwareID", "312", "cwID", "322",
                "cwName", "Economic Law", "teacherName", "Wang Lin", "classID", "201", "className", "Accounting 2401"));
        // a lesson's syllabusID is its id; held today, 401 running now, 402 to come (its state follows the clock); lessonNo the period; "" prepareID: not prepared
        add("lesson", map("id", "401", "prepareID", "401", "courseID", "301", "classID", "201", "title", "Lesson 1: Accounts",
                "prepareTitle", "Lesson 1: Accounts", "syllabusID", "401", "lessonNo", "1",
                "startTime", today(-10), "endTime", today(90)));
        add("lesson", map("id", "402", "prepareID", "", "courseID", "302", "classID", "201", "title", "Lesson 1: Contracts",
                "prepareTitle", "Lesson 1: Contracts", "syllabusID", "402", "lessonNo", "2",
                "startTime", today(110), "endTime", today(200)));
        lessonContent();
        add("paper", map("id", "501", "paperID", "501", "paperViewID", "501", "paperName", "Accounts quiz", "courseID", "301",
                "classID", "201", "totalScore", "3", "questionNum", "3", "status", "1", "startTime", at(-10), "endTime", at(50), "timeLimit", "60")); // opened 10 minutes ago for its 60 minutes
        question("601", "501", "Which account records cash?", "A", "Cash", "Sales", "Capital", "Loans");
        question("602", "501", "Debits must equal ...", "B", "Assets", "Credits", "Income", "Costs");
        question("603", "501", "An invoice is a ...", "C", "Ledger", "Balance", "Source document", "Report");
        add("paper", map("id", "502", "paperID", "502", "paperViewID", "502", "paperName", "Opening balances quiz", "courseID", "301",
                "classID", "201", "totalScore", "2", "questionNum", "2", "status", "1", "startTime", day(-15, "08:00:00"), "endTime", day(-8, "23:59:00"))); // ended 8 days ago
        question("604", "502", "Opening balances come from ...", "A", "Last year's closing balances", "The budget", "Bank fees", "Sales");
        question("605", "502", "A trial balance lists ...", "B", "Invoices", "Account balances", "Staff", "Taxes");
        question("606", "", "A contract is formed by ...", "A", "Offer and acceptance", "A receipt", "A tax return", "A ledger").putAll(map("chapterID", "2", "pointID", "21")); // the bank's, on Economic Law's point
        question("607", "", "An offer can be accepted ...", "B", "After it lapses", "While it stands", "Never", "By silence").putAll(map("chapterID", "2", "pointID", "21"));
        add("answer", map("paperID", "502", "paperViewID", "502", "userID", "2001", "604", "A", "605", "C", "score", "1", "spendTime", "300")); // handed in, then closed
        add("advert", map("id", "701", "adsID", 701, "type", "0", "title", "Welcome", "imgUrl", "", "iconUrl", RoutesStart.file("advert-701-icon.png"), "goUrl", RoutesStart.file("advert-701.html"),
                "content", "Welcome to Riverside Vocational College's classroom app.")); // goUrl: a page this server serves
        // pending items of each role (the list route picks by role); a student's item carries under createTime the deadline its countdown runs to
        add("pend", map("id", "802", "role", "0", "itemType", "1", "detailID", "1101", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Homework 1: Accounts", "theme", "Homework 1: Accounts", "teacherName", "Wang Lin",
                "createTime", day(15, "23:59:00"), "startDate", day(-1, "00:00:00"), "closeDate", day(15, "23:59:00"))); // homework 1101's times
        add("pend", map("id", "801", "role", "0", "itemType", "2", "detailID", "501", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Accounts quiz", "theme", "Accounts quiz", "content", "Quiz on accounts", "teacherName", "Wang Lin",
                "createTime", at(50), "startDate", at(-10), "closeDate", at(50), "timeLimit", "60")); // paper 501's
        add("pend", map("id", "803", "role", "0", "itemType", "5", "detailID", "1403", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Basic Accounting Q&A live", "teacherName", "Wang Lin", "createTime", today(-10) + ":00")); // the live's start
        add("pend", map("id", "804", "role", "0", "itemType", "4", "detailID", "804", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Reminder: Homework 1", "content", "Please hand in Homework 1: Accounts before its deadline.", "teacherName", "Wang Lin",
                "createTime", day(-1, "09:00:00"))); // a teacher's reminder (督促), its text under content
        add("pend", map("id", "811", "role", "1", "itemType", "4", "detailID", "501", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Accounts quiz", "createTime", at(-10),
                "classList", new Object[]{map("classID", "201", "className", "Accounting 2401")}));
        add("pend", map("id", "812", "role", "1", "itemType", "1", "detailID", "1", "faqID", "901", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "What is a ledger?", "createTime", day(-2, "10:00:00"))); // when question 901 was asked
        add("pend", map("id", "813", "role", "1", "itemType", "5", "detailID", "1", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Weekly report", "createTime", java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY) + " 00:00:00")); // this week's
        add("activity", map("id", "1201", "actID", "1201", "actName", "Reading month", "describe", "Read one book a week", "isOver", 0, "isTop", 0, "classIDs", "201"));
        add("acttask", map("id", "1211", "actID", "1201", "actTaskID", "1211", "taskID", "1211", "theme", "Week 1 reading notes",
                "startTime", day(-2, "08:00:00"), "endTime", day(4, "20:00:00"), "taskStatus", 0, "isStop", 0, "isOver", 0, "cycle", 0, "userScore", "",
                "instructions", "Hand in a page of notes", "attanceInfo", map("attendance", "1", "lateLeave", "1", "personLeave", "1", "sickLeave", "1", "absentLeave", "1"),
                "workInfo", map("isImage", "1", "isVoice", "0", "score", "10", "scoreType", "1"), "teaMarkInfo", map("score", "10", "scoreType", "1", "isScore", "1"),
                "stuMarkInfo", map("awardScore", "0", "stuType", "1", "score", "10", "scoreType", "1", "isScore", "1")));
        add("faq", map("id", "901", "faqID", "901", "title", "What is a ledger?", "content", "What is a ledger?", "courseID", "301",
                "userID", "2001", "userName", "Zhao Min", "createTime", day(-2, "10:00:00"), "answerNum", "0", "isAnswer", "0",
                "boardID", "1", "boardName", "Basic Accounting", "topicID", "901"));
        add("area", map("provinceID", "11", "provinceName", "Beijing"));
        add("area", map("provinceID", "31", "provinceName", "Shanghai"));
        add("area", map("areaID", "1101", "areaName", "Dongcheng", "parentAreaID", "11"));
        add("area", map("areaID", "1102", "areaName", "Haidian", "parentAreaID", "11"));
        add("area", map("areaID", "3101", "areaName", "Pudong", "parentAreaID", "31"));
        add("live", map("id", "1401", "liveRankID", "1401", "courseID", "301", "cwareID", "311", "liveName", "Basic Accounting live",
                "liveTime", java.time.LocalDate.now().plusDays(1) + " 19:00", "teacherName", "Wang Lin", "liveStatus", 2)); // tomorrow; 2 not started
        add("live", map("id", "1403", "liveRankID", "1403", "courseID", "301", "cwareID", "311", "liveName", "Basic Accounting Q&A live",
                "liveTime", today(-10), "teacherName", "Wang Lin", "liveStatus", 3)); // today, begun; 3 on air: can be entered
        courseware();
    }

    /** Today's date and the time of day (yyyy-MM-dd HH:mm) the given minutes from now, kept within today (00:00 to 23:59). */
    static String today(int minutes) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now(), at = now.plusMinutes(minutes);
        if (!at.toLocalDate().equals(now.toLocalDate())) at = now.toLocalDate().atTime(minutes < 0 ? 0 : 23, minutes < 0 ? 0 : 59);
        return at.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The time (yyyy-MM-dd HH:mm:00) the given minutes from now. */
    static String at(int minutes) {
        return java.time.LocalDateTime.now().plusMinutes(minutes).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:00"));
    }

    /** The date the given days from today (yyyy-MM-dd) and the time of day given: seed dates held relative to the present. */
    static String day(int days, String time) {
        return java.time.LocalDate.now().plusDays(days) + " " + time;
    }

    private static Map<String, Object> user(String uid, String name, String full, String role, String classID, String phone) {
        return map("id", uid, "uid", uid, "ssouid", uid, "username", name, "password", PASSWORD, "fullname", full, "fullName", full,
                "nickName", full, "role", role, "sex", "1", "schoolID", "10", "schoolName", "Riverside Vocational College",
                "classID", classID, "mobilePhone", phone, "email", name + "@school.example", "sign", "", "iconUrl", "",
                "birthday", "2000-01-01", "province", "", "city", "", "address", "");
    }

    /**
     * Lesson 401's activities (detailType "2"; type 1 vote, 2 brainstorm, 3 group task, 4 lesson test) and resources
     * (detailType "1", a picture and a PDF); chapters and points of the courses; the resource ("1") and activity ("2")
     * libraries, each row under its tab (type: 1 platform, 4 school, 2 mine; isFavor "1" also under favourites).
     */
    private void lessonContent() {
        String q = "[{\"questionID\":\"1311\",\"sequence\":\"1\",\"quesTypeID\":\"1\",\"quesTypeName\":\"单选\",\"content\":\"Cash is ...\","
                + "\"options\":[{\"quesOption\":\"An asset\",\"quesValue\":\"A\",\"sequence\":\"1\"}," // quesOption the text, quesValue its letter
                + "{\"quesOption\":\"A liability\",\"quesValue\":\"B\",\"sequence\":\"2\"}]}]";
        action("1301", "2", "1", "Cash survey", "One question on cash").put("questions", StandIn.GSON.fromJson(q, List.class));
        action("1302", "2", "2", "Ways to cut office costs", "One idea each");
        action("1303", "2", "3", "Balance a ledger", "Each group balances one ledger").putAll(map("groupNum", "2", "groupStudent", "2"));
        action("1304", "2", "4", "Accounts quiz", "Three questions").put("paperID", "501");
        action("1305", "1", "6", "Ledger sample", "").putAll(map("rsc_type_id", "6", "suffix", "png", "filePath", RoutesStart.file("ledger.png")));
        action("1306", "1", "4", "Chart of accounts", "").putAll(map("rsc_type_id", "4", "suffix", "pdf", "filePath", RoutesStart.file("accounts.pdf")));
        add("chapter", map("id", "1", "chapterID", "1", "chapterName", "Chapter 1 Accounts", "courseID", "301", "pointList",
                new Object[]{map("pointID", "11", "pointName", "Cash accounts")}));
        add("chapter", map("id", "2", "chapterID", "2", "chapterName", "Chapter 1 Contracts", "courseID", "302", "pointList",
                new Object[]{map("pointID", "21", "pointName", "Offer and acceptance")}));
        library("1401", "1", "1", "1401", "Ledger sample", "6", "png", "0");
        library("1402", "1", "4", "1402", "Double-entry basics", "4", "pdf", "0");
        library("1403", "1", "2", "1403", "Trial balance sheet", "4", "pdf", "1");
        library("1411", "2", "1", "1301", "Cash survey", "1", "", "0");
        library("1412", "2", "4", "1302", "Ways to cut office costs", "2", "", "0");
        library("1413", "2", "2", "1303", "Balance a ledger", "3", "", "1");
        library("1414", "2", "2", "1304", "Accounts quiz", "4", "", "0");
        // course 302's library: a PDF of the school's and a brainstorm of the teacher's (in no lesson yet)
        action("1307", "2", "2", "Ways to settle a dispute", "One idea each").putAll(map("prepareID", "", "courseID", "302"));
        library("1404", "1", "4", "1404", "Contract template", "4", "pdf", "0").putAll(map("courseID", "302", "cwareID", "312"));
        library("1415", "2", "2", "1307", "Ways to settle a dispute", "2", "", "0").putAll(map("courseID", "302", "cwareID", "312"));
    }

    private Map<String, Object> action(String id, String detailType, String type, String theme, String instructions) {
        return add("action", map("id", id, "detailID", id, "prepareID", "401", "detailType", detailType, "type", type, "theme", theme,
                "instructions", instructions, "curState", "0", "joinNum", "0", "limitMinute", "5", "limitTime", "5", "courseID", "301"));
    }

    private Map<String, Object> library(String id, String bankType, String tab, String resourceID, String name, String typeID, String suffix, String favor) {
        return add("resource", map("id", id, "bankType", bankType, "type", tab, "resourceID", resourceID, "resourceName", name, "resourceTypeID", typeID,
                "rsc_type_id", typeID, "suffix", suffix, "filePath", suffix.isEmpty() ? "" : RoutesStart.file(id + "." + suffix), "imgUrl", "",
                "fullname", "Wang Lin", "schoolName", "1".equals(tab) ? "Platform" : "Riverside Vocational College", "isSchool", "4".equals(tab) ? "1" : "0",
                "resourceDate", java.time.LocalDate.now().minusDays(15).toString(), "resourceState", "0", "praiseCnt", "0", "previewCnt", "0", "useCnt", "0", "isFavor", favor,
                "isPraise", "0", "courseID", "301", "cwareID", "311"));
    }

    private Map<String, Object> question(String id, String paperID, String content, String answer, String... options) {
        return add("question", map("id", id, "questionID", id, "paperID", paperID, "quesTypeID", "1", "quesViewType", "1", "chapterID", "1", "pointID", "11",
                "content", content, "answer", answer, "score", "1", "analysis", "", "options", options));
    }

    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> t = tables.get(table);
        if (t == null) tables.put(table, t = new ArrayList<>());
        return t;
    }

    /** Rows whose fields equal every given value (a row without the field matches). */
    public synchronized List<Map<String, Object>> rows(String table, Map<String, ?> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) {
            boolean match = true;
            for (Map.Entry<String, ?> w : where.entrySet()) {
                Object v = r.get(w.getKey());
                if (v != null && !String.valueOf(v).equals(String.valueOf(w.getValue()))) match = false;
            }
            if (match) out.add(r);
        }
        return out;
    }

    /** The row with the given id, or null. */
    public synchronized Map<String, Object> find(String table, String id) {
        for (Map<String, Object> r : rows(table)) if (String.valueOf(r.get("id")).equals(id)) return r;
        return null;
    }

    /** Adds the row (given an id if it has none) and returns it. */
    public synchronized Map<String, Object> add(String table, Map<String, Object> row) {
        if (row.get("id") == null) row.put("id", String.valueOf(nextId++));
        rows(table).add(row);
        return row;
    }

    /** The user of that uid or user name, or null. */
    public synchronized Map<String, Object> user(String key) {
        if (key == null || key.isEmpty()) return null; // no account is named by an empty key (teacher2 has no phone)
        for (Map<String, Object> u : rows("user")) {
            if (key.equals(u.get("uid")) || key.equals(u.get("username")) || key.equals(u.get("mobilePhone"))) return u;
        }
        return null;
    }

    synchronized void setLastLogin(Map<String, Object> u) {
        lastLogin = u;
    }

    /** The user signed in last (the teacher before any sign-in). */
    public synchronized Map<String, Object> lastLogin() {
        return lastLogin != null ? lastLogin : rows("user").get(0);
    }

    /**
     * Each course's question board and teaching weeks; its videos (chapter, length, the paper of their exercises),
     * their extension material (datum), lecture notes (kcjy, one page a div) and point quizzes (second into the video, paper).
     */
    private void courseware() {
        find("course", "301").putAll(map("boardID", "1", "weekStart", "1", "weekEnd", "18"));
        find("course", "302").putAll(map("boardID", "2", "weekStart", "3", "weekEnd", "16"));
        rows("answer").get(0).put("createTime", day(-11, "10:00:00")); // when student1 handed in paper 502
        video("0001", "301", "311", "1", "What an account is", "1", "501");
        video("0002", "301", "311", "1", "Debits and credits", "2", "");
        video("0003", "302", "312", "2", "What a contract is", "1", "");
        video("0004", "302", "312", "2", "Offer and acceptance", "2", "");
        add("datum", map("datumID", 1, "cwareID", "311", "chapterID", "1", "videoID", 1, "datumName", "Ledger template", "datumType", 1,
                "datumUrl", RoutesStart.file("ledger.pdf")));
        add("datum", map("datumID", 2, "cwareID", "311", "chapterID", "1", "videoID", 1, "datumName", "Posting walk-through", "datumType", 2,
                "rsc_swf_pathNew", "/hls/posting.m3u8"));
        note("0001", "An account records the changes of one kind of value.", "Cash, sales, capital and loans each have an account.");
        note("0002", "Every entry is a debit in one account and a credit in another.", "The debits of a ledger equal its credits.");
        note("0003", "A contract is an agreement the law enforces.", "It needs parties, an object and consent.");
        note("0004", "An offer states terms that the other party can accept.", "Acceptance must mirror the offer.");
        add("pointtest", map("testID", "1501", "cwareID", "311", "videoID", "0001", "pointID", "11", "pointName", "Cash accounts",
                "pointOpenType", "1", "pointTestStartTime", 120, "backTime", 0, "paperID", "501"));
    }

    private void video(String id, String courseID, String cwareID, String chapterID, String name, String order, String paperViewID) {
        add("video", map("videoID", id, "courseID", courseID, "cwareID", cwareID, "chapterID", chapterID, "videoName", name,
                "videoOrder", order, "length", 600, "paperViewID", paperViewID));
    }

    private void note(String videoID, String... pages) {
        for (int i = 0; i < pages.length; i++) add("kcjy", map("videoID", videoID, "divID", videoID + "-" + (i + 1), "content", pages[i]));
    }
}
