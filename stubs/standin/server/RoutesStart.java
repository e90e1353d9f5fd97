// Stand-in for the school's server (not the real one): start, account, home and system calls.
package standin.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static standin.server.StandIn.data;
import static standin.server.StandIn.fail;
import static standin.server.StandIn.map;
import static standin.server.StandIn.ok;
import static standin.server.StandIn.on;
import static standin.server.StandIn.onKey;

/** Token, sign-in (checks account and password), user data and its changes, schools, home page, push tags, legal pages. */
final class RoutesStart {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** An advert's small icon (its iconUrl ends -icon.png): 48x48, an orange ring. */
    static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAApElEQVR42u3aUQ6AMAgDUM7vpecJjDoKo01J9m3flwwW4YpYV6ydQxv8OAQVvB1SFbwF0hUejugODoWcDp9CTAm/jaAGTAv/CzE1/GcENWB6+FcENQD6kaeqRJQGL4CcC1+BaA8PQmAA2TIgA0CVAQYYYID/A7wA+lZiQjNH305LXGh8J/ZkwnMhkdGip9PeEYhtabzkk1mzSiy6ZZ4ayDz2mFA3jVRsr5DBXMMAAAAASUVORK5CYII=");

    /** The big advert's picture (/files/advert.png): 160x160, opaque orange with "Welcome" in white. */
    static final byte[] ADVERT = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAKAAAACgAQMAAACxAfVuAAAABlBMVEXoah////+ENi4XAAAA9ElEQVR4Xu2QTU7DMBBGP0dWE7FpltnF3IADQCmseowcpAuLG3CD3IShJ+AILqsunZ2DrKS2m6oVgT1C81YzT/OnARiGYZi/xlJfJRm2OW2vxElmgJ5JKpSfSYzfVJJzTjI3wCPVtLqvUesg9+WrqyqAVHOHnaKmgQQGQEmIcEQvxBq6m9ofnpF1T72E2tx2xSR1mGk/nYb1GeJM295YLyAN7G4EwcpY6SltP5O2/8Bvci3Ri4vZx5nOGROu9WooV1GW5/aXRUhUoUM4FNUk3x2G5VseXzjmZpImPVC7GOvY7q2lw1fYZ9qPKNtDqmMYhmH+BUfOPEqKsOqK3wAAAABJRU5ErkJggg==");

    static void register() {
        onKey(c -> ok("token", "standin-token", "longtime", String.valueOf(System.currentTimeMillis() + data.clockSkewMs), "timeout", "24"),
                "SPLASH_PRIVATE_KEY");
        on(c -> ok("token", "standin-token", "longtime", String.valueOf(System.currentTimeMillis()), "timeout", "24"),
                "mobile/api/getToken.shtm");
        onKey(RoutesStart::login, "USER_LOGIN");
        onKey(c -> data.user(c.p("unionID")) != null ? signedIn(data.user(c.p("unionID")))
                : map("code", "-5", "notify", 1, "msg", "no account is bound to this sign-in"), "THIRDPARTYLOGIN");
        onKey(c -> ok("uid", c.uid(), "userdata", userData(c.user())), "USER_DATA");
        onKey(RoutesStart::modifyUser, "MODIFY_USER_DATA", "USER_UPLOAD_INFO");
        onKey(RoutesStart::modifyPassword, "MODIFY_USER_PASSWORD");
        onKey(c -> data.user(c.p("username", "userName", "mobilePhone", "phone")) != null ? ok("uid", data.user(c.p("username",
                "userName", "mobilePhone", "phone")).get("uid")) : fail("-5", "account unknown"), "USER_CHECK_USERNAME");
        // SMS codes: the answer carries the code's hash (with the shared notify key), which the program checks the typed code against
        onKey(c -> data.user(c.p("phone")) != null ? ok("uid", data.user(c.p("phone")).get("uid"), "verifycode", smsHash()) : fail("-5", "no account has this phone"),
                "USER_CHECK_USERNAMEANDPHONE");
        onKey(c -> "1".equals(c.p("flag")) && data.user(c.p("phone")) == null ? fail("-2", "no account has this phone") : sms(), "GETPHONEVERIFYCODE");
        onKey(c -> data.user(c.p("phone")) != null ? fail("-2", "phone already bound") : sms(), "send_note_verify_code");
        onKey(c -> sms(), "SEND_VERIFY_ONLY");
        onKey(RoutesStart::resetPassword, "USER_MODIFY_PASSWORD");
        onKey(c -> ok("deviceList", data.rows("device", map("userID", c.uid()))), "DEVICELIST");
        onKey(c -> data.rows("device").removeAll(data.rows("device", map("id", c.p("id"), "userID", c.uid()))) ? ok("msg", "device unbound") : fail("0", "device unknown"), "LOGOUT_DEVICE");
        onKey(c -> "2".equals(c.p("flag")) ? ok("msg", "WeChat unbound", "unionID", c.user().remove("unionID")) // flag 2 unbinds
                : ok("msg", "WeChat bound", "unionID", c.user().put("unionID", c.p("unionID"))), "BINGWXBYACCOUNT");

        onKey(c -> ok("schoolList", data.rows("school")), "GETSCHOOLLISTBYTEA");
        onKey(RoutesStart::saveSchool, "SAVETEALOGINSCHOOL");
        onKey(c -> ok("tags", new String[]{"school_10", "class_" + c.user().get("classID")}), "GET_PUSH_TAGS");
        onKey(c -> ok("provinceList", data.rows("area").stream().filter(a -> a.get("provinceID") != null).toArray(),
                "areaList", data.rows("area").stream().filter(a -> a.get("areaID") != null).toArray()), "GET_AREAINFO");
        onKey(c -> ok("versionNo", data.find("policy", "privacy").get("versionNo")), "PRIVACY_POLICY_VERSION"); // the school raises it in its data
        onKey(c -> "<html><body><h3>Terms (stand-in page)</h3><p>These pages stand in for the school's texts.</p></body></html>",
                "USER_AGREEMENT", "PRIVACY_POLICY", "policy", "AUTHORITY", "USER_WARNING");
        onKey(c -> ok("list", new ArrayList<>()), "VISIT_CLASS_SCORE_REMID");
        // home page
        on(c -> ok("adsMap", data.rows("advert").isEmpty() ? null : advert(data.rows("advert").get(0))), "mobile/prepareLesson/getAdvert.shtm");
        on(c -> ok("adsMapList", banners()), "mobile/gaiban/user/getUserInfo.shtm", "mobile/prepareLesson/getSchoolAdvert.shtm");
        on(RoutesStart::pending, "mobile/gaiban/pendItems/getPendItemslTea.shtm", "mobile/gaiban/pendItems/getPendItemslStu.shtm");
        on(RoutesStart::pendingFaq, "mobile/gaiban/pendItems/getPendFaqInfo.shtm");
        on(RoutesStart::pendingTask, "mobile/gaiban/pendItems/getPendDailyTaskInfo.shtm");
        on(c -> ok("isRead", "1", "coin", "0", "courseCoin", "0"), "mobile/functionRead/checkFunctionReadNew.shtm",
                "mobile/functionRead/saveFunctionRead.shtm");
        on(RoutesStart::courseCoins, "mobile/gaiban/coinProcess/getCourseCoin.shtm");
        on(StandIn.save("action"), "mobile/action/reportAction.shtm", "mobile/action/reportState.shtm");
        on(c -> ok("sid", "standin-sid"), "mobile/scan/scanLogin.shtm", "mobile/scan/getLoginSid.shtm");
        // notices (messages to classes): the list, or with notice_id that notice (the program asks both on the list's path)
        on(RoutesStart::notices, "mobile/gaiban/notice/getTeacherNoticeList.shtm",
                "mobile/gaiban/notice/getNotice.shtm", "mobile/gaiban/notice/getTeacherNoticeDetail.shtm", "mobile/gaiban/notice/getNoticeDetail.shtm");
        on(RoutesStart::sendNotice, "mobile/gaiban/notice/saveNoticeMsg.shtm", "mobile/gaiban/notice/saveEditNoticeMsg.shtm",
                "mobile/gaiban/notice/againSendNoticeNew.shtm");
        on(c -> data.rows("notice").removeAll(data.rows("notice", map("noticeID", c.p("notice_id", "noticeID")))) ? ok("msg", "message deleted")
                : fail("0", "message unknown"), "mobile/gaiban/notice/deleteNotice.shtm");
        on(c -> ok("courseList", RoutesExam.courses()), "mobile/gaiban/notice/getCourseAndClass.shtm");
        on(StandIn.page("Statistics"), "mobile/autonomousPaper/statisticPage.shtm", "mobile/qzexam/homework/statisticPage.shtm",
                "mobile/eduActivity/dataStatisticsPage.shtm", "mobile/sign/signRecordPage.shtm", "mobile/dailySign/signRulePage.shtm",
                "mobile/process/getProcessHelpNew.shtm", "mobile/rank.shtm", "mobile/peak.shtm", "mobile/peakDetail.shtm", "mobile/process.shtm",
                "mobile/weeklyReport.shtm", "mobile/statistics.shtm", "mobile/wap/moniexam/login/loginExam.shtm",
                "mobilewap/wap/moniexam/login/loginExam.shtm", "mobile/record.shtm");
        on(c -> ok("coinList", data.rows("coin"), "teachInfo", new ArrayList<>(), "count", "0", "recordList", new ArrayList<>()),
                "mobile/gaiban/coinProcess/coinDetails.shtm", "mobile/gaiban/BonusPoints/getCourseTeachInfo.shtm", "mobile/dailyTask/getResTaskConCnt.shtm",
                "mobile/gaiban/prepareLesson/getStudyRecordStu.shtm");
        on(c -> c.path.endsWith("-icon.png") ? ICON : c.path.endsWith("/advert.png") ? ADVERT : PNG, "files/");
    }

    /** Signs in: -5 for an unknown account, -4 for a wrong password (-14, locked, from the 5th in a row on), else 0 with the user's fields. */
    private static Object login(Call c) {
        Map<String, Object> u = data.user(c.p("username", "userName"));
        if (u == null) return map("code", "-5", "notify", 1, "msg", "account unknown");
        int wrong = u.get("wrong") == null ? 0 : (Integer) u.get("wrong");
        if (wrong >= 5) return map("code", "-14", "notify", 1, "msg", "account locked after 5 wrong passwords");
        if (!String.valueOf(u.get("password")).equals(c.p("passwd", "password"))) {
            u.put("wrong", ++wrong);
            return map("code", wrong >= 5 ? "-14" : "-4", "notify", 1, "msg", "wrong password");
        }
        u.remove("wrong");
        String mid = c.p("mid");
        List<Map<String, Object>> devices = data.rows("device", map("userID", u.get("uid")));
        if (devices.stream().noneMatch(d -> mid.equals(d.get("mid")))) {
            if (devices.size() >= 2) return map("code", "-12", "notify", 1, "msg", "the account is bound to 2 devices already", "ssouid", u.get("uid"),
                    "username", u.get("username"), "mobilePhone", u.get("mobilePhone")); // the device limit: unbind one first
            if (!mid.isEmpty()) data.add("device", map("userID", u.get("uid"), "mid", mid, "mname", c.p("mname"), "stat", "1"));
        }
        return signedIn(u);
    }

    /** The pending items of the role that asks (the path names it), of the type and course asked for; a student's also hold what is open for them (open()); of these, the rows asked (startIndex..endIndex). */
    private static Object pending(Call c) {
        Map<String, String> f = c.filter("itemType", "courseID", "cwareID");
        f.put("role", c.path.endsWith("Tea.shtm") ? "1" : "0");
        List<Map<String, Object>> out = data.rows("pend", f);
        if ("0".equals(f.get("role"))) out.removeIf(r -> done(r.get("itemType"), r.get("detailID"), c.uid())); // the held items, as open() leaves out what is done
        if ("0".equals(f.get("role"))) out.replaceAll(r -> !"2".equals(r.get("itemType")) ? r : paperTimes(r, data.find("paper", String.valueOf(r.get("detailID"))))); // a held exam's times are its paper's now
        if ("0".equals(f.get("role"))) for (Map<String, Object> o : open(c)) {
            boolean listed = out.stream().anyMatch(r -> o.get("itemType").equals(r.get("itemType")) && String.valueOf(o.get("detailID")).equals(String.valueOf(r.get("detailID"))));
            if (!listed && f.entrySet().stream().allMatch(w -> "role".equals(w.getKey()) || w.getValue().equals(String.valueOf(o.get(w.getKey()))))) out.add(o);
        }
        return ok("pendItemsList", c.page(out));
    }

    /** A copy of the held exam item with the times of its paper (the countdown's createTime its end), as openItem gives them. */
    private static Map<String, Object> paperTimes(Map<String, Object> r, Map<String, Object> p) {
        Map<String, Object> m = new java.util.LinkedHashMap<>(r);
        if (p != null) m.putAll(map("createTime", p.get("endTime"), "startDate", p.get("startTime"), "closeDate", p.get("endTime"), "timeLimit", p.getOrDefault("timeLimit", "30")));
        return m;
    }

    /** The coins awarded the student in each course of their class that gave them any (its lessons and tasks), with their rank in the class. */
    private static Object courseCoins(Call c) {
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> classmates = data.rows("user", map("role", "0", "classID", String.valueOf(c.user().get("classID"))));
        for (Map<String, Object> co : data.rows("course", map("classID", String.valueOf(c.user().get("classID"))))) {
            int mine = courseCoins(co, c.uid()), rank = 1;
            if (mine == 0) continue;
            for (Map<String, Object> s : classmates) if (courseCoins(co, String.valueOf(s.get("uid"))) > mine) rank++;
            out.add(map("courseID", co.get("courseID"), "cwareID", co.get("cwareID"), "cwID", co.get("cwID"), "cwName", co.get("courseName"),
                    "totalCoins", String.valueOf(mine), "classRank", String.valueOf(rank), "classNum", String.valueOf(classmates.size()), "updateTime", System.currentTimeMillis()));
        }
        return ok("courseCoinsList", out);
    }

    /** The coins given the student under the course's lessons (syllabusID) and published tasks. */
    private static int courseCoins(Map<String, Object> co, String uid) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> l : data.rows("lesson", map("courseID", String.valueOf(co.get("courseID"))))) ids.add(String.valueOf(l.get("syllabusID")));
        for (Map<String, Object> t : data.rows("dailytask", map("courseID", String.valueOf(co.get("courseID"))))) if (t.get("courseID") != null) ids.add(String.valueOf(t.get("dailyTaskID")));
        return RoutesLessons.coins(uid, ids.toArray(new String[0]));
    }

    /** The student's class's published tasks (3), homework (1) and exams (2) running now that the student has not answered or handed in, as pending items (createTime the deadline). */
    private static List<Map<String, Object>> open(Call c) {
        String cls = String.valueOf(c.user().get("classID"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : data.rows("dailytask")) {
            Object state = RoutesLessons.task(t).get("curStatus"), id = t.get("dailyTaskID");
            if (java.util.Arrays.asList(String.valueOf(t.get("classIDs")).split(",")).contains(cls) && "2".equals(state)
                    && !done("3", id, c.uid())) out.add(openItem("3", id, t.get("courseID"), t.get("theme"), t.get("startDate"), t.get("endDate"), t.get("uid")));
        }
        for (Map<String, Object> h : data.rows("homework", map("isIssue", 1, "classID", cls)))
            if (running(h.get("openDate"), h.get("closeDate")) && !done("1", h.get("workID"), c.uid()))
                out.add(openItem("1", h.get("workID"), h.get("siteCourseID"), h.get("workName"), h.get("openDate"), h.get("closeDate"), null));
        for (Map<String, Object> p : data.rows("paper", map("status", "1")))
            if (java.util.Arrays.asList(String.valueOf(p.get("classID")).split(",")).contains(cls) && running(p.get("startTime"), p.get("endTime")) && !done("2", p.get("paperID"), c.uid()))
                out.add(openItem("2", p.get("paperID"), p.get("courseID"), p.get("paperName"), p.get("startTime"), p.get("endTime"), null));
        return out;
    }

    /** Open now: started, and not past its end (an empty end never passes). */
    private static boolean running(Object start, Object end) {
        String now = RoutesEducation.now();
        return now.compareTo(String.valueOf(start)) >= 0 && (String.valueOf(end).isEmpty() || now.compareTo(String.valueOf(end)) <= 0);
    }

    /** Whether the student did the pending item: answered the task (3), handed in the homework (1, by its workID) or the exam's paper (2, not as a homework). */
    private static boolean done(Object type, Object id, String uid) {
        String d = String.valueOf(id), field = "1".equals(type) ? "workID" : "paperID";
        if ("3".equals(type)) return RoutesLessons.answered(d).contains(uid);
        return ("1".equals(type) || "2".equals(type)) && data.rows("answer", map("userID", uid)).stream()
                .anyMatch(a -> d.equals(String.valueOf(a.get(field))) && ("1".equals(type) || a.get("workID") == null));
    }

    private static Map<String, Object> openItem(String type, Object id, Object courseID, Object title, Object start, Object end, Object teacher) {
        Map<String, Object> co = data.find("course", String.valueOf(courseID)), t = teacher == null ? null : data.user(String.valueOf(teacher));
        return map("role", "0", "itemType", type, "detailID", String.valueOf(id), "courseID", String.valueOf(courseID), "cwareID", co == null ? "" : co.get("cwareID"),
                "cwID", co == null ? "" : co.get("cwID"), "cwName", co == null ? "" : co.get("courseName"), "title", title, "theme", title,
                "teacherName", t == null ? "" : t.get("fullname"), "createTime", end, "startDate", start, "closeDate", end, "timeLimit", "2".equals(type) ? data.find("paper", String.valueOf(id)).getOrDefault("timeLimit", "30") : "30"); // an exam's minutes: its paper's
    }

    /** A pending task (dailyTaskID) as TaskNavigator opens it: the published task in its state now, with its answers counted and whether the user answered (isRecord). */
    private static Object pendingTask(Call c) {
        List<Map<String, Object>> t = data.rows("dailytask", map("dailyTaskID", c.p("dailyTaskID")));
        if (c.p("dailyTaskID").isEmpty() || t.isEmpty()) return fail("0", "task unknown");
        Map<String, Object> m = RoutesLessons.task(t.get(0), c);
        m.putAll(ok());
        return m;
    }

    /** A teacher's pending question: the fields the question screen opens with. */
    private static Object pendingFaq(Call c) {
        Map<String, Object> q = data.find("faq", c.p("faqID"));
        if (q == null) return fail("0", "question unknown");
        return ok("faqID", q.get("faqID"), "boardID", q.get("boardID"), "topicID", q.get("topicID"), "questionID", q.get("faqID"),
                "faqer", q.get("userID"), "isAnswer", q.get("isAnswer"), "faqFlag", "1");
    }

    /** The sign-in answer for the user (code 0 and the user's fields); SMS sign-in names the phone as unionID. */
    private static Object signedIn(Map<String, Object> u) {
        data.setLastLogin(u);
        // a teacher of the school's staff who can sign into more than one school (the school list) picks one after sign-in (isSchoolTea)
        boolean schoolTea = "1".equals(u.get("role")) && !String.valueOf(u.getOrDefault("schoolID", "")).isEmpty() && data.rows("school").size() > 1;
        Map<String, Object> m = map("code", "0", "msg", "", "notify", "".equals(u.get("mobilePhone")) ? 0 : 1, "sid", "standin-sid-" + u.get("uid"), "domain", "school",
                "isBill", "0", "isWisdomClass", "1", "isEduActivity", "1", "isSchoolTea", schoolTea ? "1" : "0", "isRead", "1", "expValue", 10, "grade", 1);
        m.putAll(u);
        m.remove("password");
        m.remove("wrong");
        return m;
    }

    /** The user's profile, with how complete it is (fullC, the share of the profile fields filled in). */
    private static Map<String, Object> userData(Map<String, Object> u) {
        int filled = 0;
        for (String f : PROFILE) if (!String.valueOf(u.getOrDefault(f, "")).isEmpty()) filled++;
        Map<String, Object> d = map("memberid", u.get("uid"), "unionID", "", "fullC", filled * 100 / PROFILE.length + "%");
        d.putAll(u);
        d.remove("password");
        d.remove("wrong");
        return d;
    }

    private static final String[] USER_FIELDS = {"nickName", "sex", "birthday", "fullName", "mobilePhone", "email", "sign", "iconUrl",
            "province", "city"};
    private static final String[] PROFILE = {"iconUrl", "nickName", "fullName", "sex", "birthday", "address", "mobilePhone", "email", "sign"};

    private static Object modifyUser(Call c) {
        Map<String, Object> u = c.user();
        for (String f : USER_FIELDS) if (!c.p(f).isEmpty()) u.put(f, c.p(f));
        if (!c.p("fullName").isEmpty()) u.put("fullname", c.p("fullName"));
        if (!c.p("imgurl").isEmpty()) u.put("iconUrl", c.p("imgurl"));
        if (!c.p("province").isEmpty()) { // the region, shown as its province and city names
            String address = "";
            for (Map<String, Object> a : data.rows("area")) {
                if (c.p("province").equals(a.get("provinceID"))) address = a.get("provinceName") + address;
                if (c.p("city").equals(a.get("areaID"))) address = address + a.get("areaName");
            }
            u.put("address", address);
        }
        return ok("msg", "profile saved", "uid", u.get("uid"));
    }

    private static Object modifyPassword(Call c) {
        Map<String, Object> u = c.user();
        if (!String.valueOf(u.get("password")).equals(c.p("oldpassword", "oldPassword", "oldPw"))) return fail("-4", "wrong password");
        u.put("password", c.p("newpassword", "newPassword", "newPw"));
        return ok("msg", "password changed");
    }

    /** The code every SMS of this server carries. */
    static final String SMS_CODE = "1234";

    static String smsHash() {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((SMS_CODE + StandIn.settings().getProperty("USER_NOTIFY_KEY"))
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object sms() {
        return ok("codeVerify", smsHash(), "verifycode", smsHash());
    }

    /** Resets the password of the user whose phone got the SMS code (forgotten password). */
    private static Object resetPassword(Call c) {
        if (!SMS_CODE.equals(c.p("verifyCode"))) return fail("-4", "wrong code");
        c.user().put("password", c.p("passwd"));
        return ok("msg", "password reset");
    }

    private static Object saveSchool(Call c) {
        Map<String, Object> s = data.find("school", c.p("schoolID", "schoolId"));
        if (s == null) return fail("0", "school unknown");
        c.user().put("schoolID", s.get("schoolID"));
        c.user().put("schoolName", s.get("schoolName"));
        return ok("msg", "school chosen");
    }

    private static Map<String, Object> advert(Map<String, Object> a) {
        return map("adsID", a.get("adsID"), "goUrl", a.get("goUrl"), "imgUrl", file("advert.png"), "iconUrl", a.get("iconUrl"));
    }

    private static List<Object> banners() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : data.rows("advert")) out.add(map("type", a.get("type"), "title", a.get("title"), "imgUrl", file("banner.png")));
        return out;
    }

    /** Extension material of a course video: one chapter with a PDF and a video. */
    static Object[] chapters() {
        return new Object[]{map("chapterID", 1, "chapterName", "Chapter 1 Accounts", "datumList", new Object[]{
                map("datumID", 1, "videoID", 1, "datumName", "Ledger template", "datumType", 1, "datumUrl", file("ledger.pdf")),
                map("datumID", 2, "videoID", 1, "datumName", "Posting walk-through", "datumType", 2, "rsc_swf_pathNew", "/hls/posting.m3u8")})};
    }

    /** The notices of the course (cwareID) and time range asked (flag 0 this week, 1 this month), a student's those of their class; one with notice_id. */
    private static Object notices(Call c) {
        Map<String, Object> u = c.user();
        boolean student = "0".equals(u.get("role"));
        if (!c.p("notice_id", "noticeID").isEmpty()) {
            Map<String, Object> n = data.rows("notice").stream().filter(r -> c.p("notice_id", "noticeID").equals(String.valueOf(r.get("noticeID"))))
                    .findFirst().orElse(null);
            if (n == null) return fail("0", "message unknown");
            if (student && data.rows("noticeread", map("noticeID", n.get("noticeID"), "userID", u.get("uid"))).isEmpty())
                data.add("noticeread", map("noticeID", n.get("noticeID"), "userID", u.get("uid"), "classID", u.get("classID")));
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> cl : data.rows("class")) {
                if (!noticeClasses(n).contains(String.valueOf(cl.get("classID")))) continue;
                classes.add(map("className", cl.get("className"), "readCnt", String.valueOf(data.rows("noticeread", map("noticeID", n.get("noticeID"),
                        "classID", cl.get("classID"))).size()), "totalCnt", String.valueOf(data.rows("user", map("role", "0", "classID", cl.get("classID"))).size()),
                        "studentList", new ArrayList<>()));
            }
            return ok("noticeID", n.get("noticeID"), "noticeTitle", n.get("title"), "noticeContent", n.get("content"), "noticeSendTime",
                    n.getOrDefault("createTime", ""), "type_id", n.getOrDefault("type_id", "1"), "classList", classes);
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        String since = "0".equals(c.p("flag")) ? today.with(java.time.DayOfWeek.MONDAY).toString() : "1".equals(c.p("flag")) ? today.withDayOfMonth(1).toString() : "";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : data.rows("notice")) {
            if (!c.p("cwareID").isEmpty() && n.get("cwareID") != null && !c.p("cwareID").equals(n.get("cwareID"))) continue;
            if (student && !noticeClasses(n).contains(String.valueOf(u.get("classID")))) continue;
            if (String.valueOf(n.getOrDefault("createTime", "")).compareTo(since) < 0) continue;
            found.add(n);
        }
        return ok("noticeList", c.page(found), "totalNum", String.valueOf(found.size()));
    }

    /** The classes a notice went to: those named, else the classes of its course, else all. */
    private static List<String> noticeClasses(Map<String, Object> n) {
        List<String> out = new ArrayList<>();
        if (!String.valueOf(n.getOrDefault("classIDs", "")).isEmpty()) for (String id : String.valueOf(n.get("classIDs")).split(",")) out.add(id.trim());
        else if (n.get("cwareID") != null) for (Map<String, Object> co : data.rows("course", map("cwareID", n.get("cwareID")))) out.add(String.valueOf(co.get("classID")));
        if (out.isEmpty()) for (Map<String, Object> cl : data.rows("class")) out.add(String.valueOf(cl.get("classID")));
        return out;
    }

    /** A new notice (or, with notice_id, the notice edited): title, content, course (cwareID), classes (classID, else the course's), type (notice_send). */
    private static Object sendNotice(Call c) {
        Map<String, Object> n = data.rows("notice").stream().filter(r -> !c.p("notice_id").isEmpty() && c.p("notice_id").equals(String.valueOf(r.get("noticeID"))))
                .findFirst().orElse(null);
        if (n == null) {
            n = data.add("notice", map("createTime", RoutesEducation.now()));
            n.put("noticeID", n.get("id"));
        }
        n.putAll(map("title", c.p("title"), "content", c.p("content"), "cwareID", c.p("cwareID"), "classIDs", c.p("classIDs", "classID"),
                "type_id", c.p("notice_send").isEmpty() ? "1" : c.p("notice_send")));
        return ok("msg", "message sent", "noticeID", n.get("noticeID"));
    }

    /** A small real PDF (one page with the title as its text), written here. */
    static byte[] pdf(String title) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + title.replaceAll("[^ -~]|[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int at : offsets) out.append(String.format("%010d 00000 n \n", at));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The page an advert leads to (its goUrl, a file of this server): its title. */
    static Object advertPage(Call c) {
        for (Map<String, Object> a : data.rows("advert"))
            if (String.valueOf(a.get("goUrl")).endsWith("/" + c.path)) return "<html><body><h3>" + a.get("title") + "</h3><p>" + a.getOrDefault("content", "") + "</p></body></html>";
        return fail("0", "no such page");
    }

    /** The address of a small picture this server serves. */
    static String file(String name) {
        return "http://127.0.0.1:" + StandIn.port() + "/files/" + name;
    }
}
