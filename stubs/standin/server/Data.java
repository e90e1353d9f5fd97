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
        add("class", map("id", "201", "classID", "201", "className", "Accounting 2401", "schoolID", "10", "stuNum", "2"));
        add("class", map("id", "202", "classID", "202", "className", "Accounting 2402", "schoolID", "10", "stuNum", "0"));
        add("user", user("1001", "teacher1", "Wang Lin", "1", "201", "13800000001"));
        add("user", user("2001", "student1", "Zhao Min", "0", "201", "13800000002"));
        add("user", user("2002", "student2", "Sun Hao", "0", "201", "13800000003"));
        add("course", map("id", "301", "courseID", "301", "courseName", "Basic Accounting", "cwareID", "311", "cwID", "321",
                "cwName", "Basic Accounting", "teacherName", "Wang Lin", "classID", "201", "className", "Accounting 2401"));
        add("course", map("id", "302", "courseID", "302", "courseName", "Economic Law", "cwareID", "312", "cwID", "322",
                "cwName", "Economic Law", "teacherName", "Wang Lin", "classID", "201", "className", "Accounting 2401"));
        add("lesson", map("id", "401", "prepareID", "401", "courseID", "301", "classID", "201", "title", "Lesson 1: Accounts",
                "prepareTitle", "Lesson 1: Accounts", "syllabusID", "411", "startTime", "2026-12-15 08:00", "endTime", "2026-12-15 09:40"));
        add("lesson", map("id", "402", "prepareID", "402", "courseID", "302", "classID", "201", "title", "Lesson 1: Contracts",
                "prepareTitle", "Lesson 1: Contracts", "syllabusID", "412", "startTime", "2026-12-15 10:00", "endTime", "2026-12-15 11:40"));
        add("paper", map("id", "501", "paperID", "501", "paperViewID", "501", "paperName", "Accounts quiz", "courseID", "301",
                "classID", "201", "totalScore", "3", "questionNum", "3", "status", "1", "startTime", "2026-12-15 08:00", "endTime", "2026-12-31 23:59"));
        question("601", "Which account records cash?", "A", "Cash", "Sales", "Capital", "Loans");
        question("602", "Debits must equal ...", "B", "Assets", "Credits", "Income", "Costs");
        question("603", "An invoice is a ...", "C", "Ledger", "Balance", "Source document", "Report");
        add("advert", map("id", "701", "adsID", 701, "type", "0", "title", "Welcome", "imgUrl", "", "iconUrl", "", "goUrl", ""));
        add("pend", map("id", "801", "itemType", "1", "detailID", "501", "cwareID", "311", "cwID", "321", "cwName", "Basic Accounting",
                "courseID", "301", "title", "Accounts quiz", "content", "Quiz on accounts", "teacherName", "Wang Lin",
                "createTime", "2026-12-15 08:00:00", "startDate", "2026-12-15", "closeDate", "2026-12-31", "timeLimit", "30"));
        add("activity", map("id", "1201", "actID", "1201", "actName", "Reading month", "describe", "Read one book a week", "isOver", 0, "isTop", 0));
        add("acttask", map("id", "1211", "actID", "1201", "actTaskID", "1211", "taskID", "1211", "theme", "Week 1 reading notes",
                "startTime", "2026-12-14 08:00", "endTime", "2026-12-20 20:00", "taskStatus", 0, "isStop", 0, "isOver", 0, "cycle", 0, "userScore", ""));
        add("faq", map("id", "901", "faqID", "901", "title", "What is a ledger?", "content", "What is a ledger?", "courseID", "301",
                "userID", "2001", "userName", "Zhao Min", "createTime", "2026-12-14 10:00", "answerNum", "0"));
    }

    private static Map<String, Object> user(String uid, String name, String full, String role, String classID, String phone) {
        return map("id", uid, "uid", uid, "ssouid", uid, "username", name, "password", PASSWORD, "fullname", full, "fullName", full,
                "nickName", full, "role", role, "sex", "1", "schoolID", "10", "schoolName", "Riverside Vocational College",
                "classID", classID, "mobilePhone", phone, "email", name + "@school.example", "sign", "", "iconUrl", "",
                "birthday", "2000-01-01", "province", "", "city", "", "address", "");
    }

    private void question(String id, String content, String answer, String... options) {
        add("question", map("id", id, "questionID", id, "paperID", "501", "quesTypeID", "1", "quesViewType", "1",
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
}
