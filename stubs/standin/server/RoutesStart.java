// Stand-in for the school's server (not the real one): start, account, home and system calls (part A).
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
        onKey(c -> ok("unionID", "2".equals(c.p("flag")) ? c.user().remove("unionID") : c.user().put("unionID", c.p("unionID"))), "BINGWXBYACCOUNT"); // flag 2 unbinds

        onKey(c -> ok("schoolList", data.rows("school")), "GETSCHOOLLISTBYTEA");
        onKey(RoutesStart::saveSchool, "SAVETEALOGINSCHOOL");
        onKey(c -> ok("tags", new String[]{"school_10", "class_" + c.user().get("classID")}), "GET_PUSH_TAGS");
        onKey(c -> ok("provinceList", data.rows("area").stream().filter(a -> a.get("provinceID") != null).toArray(),
                "areaList", data.rows("area").stream().filter(a -> a.get("areaID") != null).toArray()), "GET_AREAINFO");
        onKey(c -> ok("versionNo", "1"), "PRIVACY_POLICY_VERSION");
        onKey(c -> "<html><body><h3>Terms (stand-in page)</h3><p>These pages stand in for the school's texts.</p></body></html>",
                "USER_AGREEMENT", "PRIVACY_POLICY", "policy", "AUTHORITY", "USER_WARNING");
        onKey(c -> ok("list", new ArrayList<>()), "VISIT_CLASS_SCORE_REMID");
        // home page
        on(c -> ok("adsMap", data.rows("advert").isEmpty() ? null : advert(data.rows("advert").get(0))), "mobile/prepareLesson/getAdvert.shtm");
        on(c -> ok("adsMapList", banners()), "mobile/gaiban/user/getUserInfo.shtm", "mobile/prepareLesson/getSchoolAdvert.shtm");
        on(RoutesStart::pending, "mobile/gaiban/pendItems/getPendItemslTea.shtm", "mobile/gaiban/pendItems/getPendItemslStu.shtm");
        on(RoutesStart::pendingFaq, "mobile/gaiban/pendItems/getPendFaqInfo.shtm");
        on(c -> ok("faqNum", "0", "taskNum", "0", "count", "0"), "mobile/gaiban/pendItems/getPendDailyTaskInfo.shtm");
        on(c -> ok("isRead", "1", "coin", "0", "courseCoin", "0"), "mobile/functionRead/checkFunctionReadNew.shtm",
                "mobile/functionRead/saveFunctionRead.shtm", "mobile/gaiban/coinProcess/getCourseCoin.shtm");
        on(StandIn.save("action"), "mobile/action/reportAction.shtm", "mobile/action/reportState.shtm");
        on(c -> ok("sid", "standin-sid"), "mobile/scan/scanLogin.shtm", "mobile/scan/getLoginSid.shtm");
        // notices (messages to classes)
        on(c -> ok("noticeList", data.rows("notice"), "classList", new Object[]{map("className", "Accounting 2401", "readCnt", "0",
                "totalCnt", "2", "studentList", new ArrayList<>())}), "mobile/gaiban/notice/getTeacherNoticeList.shtm",
                "mobile/gaiban/notice/getNotice.shtm", "mobile/gaiban/notice/getTeacherNoticeDetail.shtm", "mobile/gaiban/notice/getNoticeDetail.shtm");
        on(c -> ok("msg", "message sent", "noticeID", data.add("notice", map("title", c.p("title"), "content", c.p("content"), "classIDs", c.p("classIDs", "classID"),
                "createTime", RoutesEducation.now())).get("id")), "mobile/gaiban/notice/saveNoticeMsg.shtm", "mobile/gaiban/notice/saveEditNoticeMsg.shtm",
                "mobile/gaiban/notice/againSendNoticeNew.shtm");
        on(c -> ok("msg", "message deleted", "removed", data.rows("notice").remove(data.find("notice", c.p("noticeID")))), "mobile/gaiban/notice/deleteNotice.shtm");
        on(c -> ok("courseList", RoutesExam.courses()), "mobile/gaiban/notice/getCourseAndClass.shtm");
        on(StandIn.page("Statistics"), "mobile/autonomousPaper/statisticPage.shtm", "mobile/qzexam/homework/statisticPage.shtm",
                "mobile/eduActivity/dataStatisticsPage.shtm", "mobile/sign/signRecordPage.shtm", "mobile/dailySign/signRulePage.shtm",
                "mobile/process/getProcessHelpNew.shtm", "mobile/rank.shtm", "mobile/peak.shtm", "mobile/peakDetail.shtm", "mobile/process.shtm",
                "mobile/weeklyReport.shtm", "mobile/statistics.shtm", "mobile/wap/moniexam/login/loginExam.shtm",
                "mobilewap/wap/moniexam/login/loginExam.shtm", "mobile/record.shtm");
        on(c -> ok("coinList", data.rows("coin"), "teachInfo", new ArrayList<>(), "count", "0", "recordList", new ArrayList<>()),
                "mobile/gaiban/coinProcess/coinDetails.shtm", "mobile/gaiban/BonusPoints/getCourseTeachInfo.shtm", "mobile/dailyTask/getResTaskConCnt.shtm",
                "mobile/gaiban/prepareLesson/getStudyRecordStu.shtm");
        on(c -> PNG, "files/");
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

    /** The pending items of the role that asks (the path names it), of the type and course asked for. */
    private static Object pending(Call c) {
        Map<String, String> f = c.filter("itemType", "courseID", "cwareID");
        f.put("role", c.path.endsWith("Tea.shtm") ? "1" : "0");
        return ok("pendItemsList", data.rows("pend", f));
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
        Map<String, Object> m = map("code", "0", "msg", "", "notify", "".equals(u.get("mobilePhone")) ? 0 : 1, "sid", "standin-sid-" + u.get("uid"), "domain", "school",
                "isBill", "0", "isWisdomClass", "1", "isEduActivity", "1", "isSchoolTea", "0", "isRead", "1", "expValue", 10, "grade", 1);
        m.putAll(u);
        m.remove("password");
        m.remove("wrong");
        return m;
    }

    private static Map<String, Object> userData(Map<String, Object> u) {
        Map<String, Object> d = map("memberid", u.get("uid"), "unionID", "", "fullC", "");
        d.putAll(u);
        d.remove("password");
        d.remove("wrong");
        return d;
    }

    private static final String[] USER_FIELDS = {"nickName", "sex", "birthday", "fullName", "mobilePhone", "email", "sign", "iconUrl",
            "province", "city"};

    private static Object modifyUser(Call c) {
        Map<String, Object> u = c.user();
        for (String f : USER_FIELDS) if (!c.p(f).isEmpty()) u.put(f, c.p(f));
        if (!c.p("fullName").isEmpty()) u.put("fullname", c.p("fullName"));
        if (!c.p("imgurl").isEmpty()) u.put("iconUrl", c.p("imgurl"));
        return ok("uid", u.get("uid"));
    }

    private static Object modifyPassword(Call c) {
        Map<String, Object> u = c.user();
        if (!String.valueOf(u.get("password")).equals(c.p("oldpassword", "oldPassword", "oldPw"))) return fail("-4", "wrong password");
        u.put("password", c.p("newpassword", "newPassword", "newPw"));
        return ok();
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
        return ok();
    }

    private static Object saveSchool(Call c) {
        Map<String, Object> s = data.find("school", c.p("schoolID", "schoolId"));
        if (s == null) return fail("0", "school unknown");
        c.user().put("schoolID", s.get("schoolID"));
        c.user().put("schoolName", s.get("schoolName"));
        return ok();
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

    /** The address of a small picture this server serves. */
    static String file(String name) {
        return "http://127.0.0.1:" + StandIn.port() + "/files/" + name;
    }
}
