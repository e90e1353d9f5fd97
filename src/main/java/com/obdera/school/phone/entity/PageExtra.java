/*
 * Keeps the app's session and selection state in AppPreferences behind static getters and setters:
 * login identity, chosen subject, class, topic and school, role flags, and task display state.
 * Most pairs follow one pattern. The setter copies the value into a static field and writes it
 * under a fixed key. The getter reads that key and falls back to the static field only when
 * nothing is stored, so stored values outlive the process. A few entries skip keys and use
 * dedicated AppPreferences methods, and one getter derives its value from the current course in
 * SenceDao.
 */
package com.obdera.school.phone.entity;

import android.text.TextUtils;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;

/**
 * 存放当前的一些信息，例如，当前科目。 全局变量全部使用SharePreference
 */

public class PageExtra {
    /**
     * Log tag for the debug output in this class.
     */
    public static final String TAG = "AAA";// 调试使用

    /**
     * The static fields below act only as fallbacks. Getters pass them as the default to
     * AppPreferences, so a field matters only while its key has never been written.
     */
    private static String uid = ""; // 用户id
    private static String psw = ""; // 用户密码
    private static String Username = ""; // 用户名
    private static String sid = "";// sid

    private static String subjectid = ""; // 科目id
    private static String subjectName = ""; // 科目名字
    private static String boardid = ""; // bid 班级id
    private static String topicid = ""; // -tid 专题id
    private static String majorid = ""; // -mid 专业id -1 或者null表示 该专题下的所有专业

    private static boolean isLogin = false; // 是否登录
    private static boolean isTeacher = false; // 是否是老师
    /**
     * Starts true, so isMen returns true until extra-men is first saved.
     */
    private static boolean isMen = true;
    private static String code = "";
    private static String notify = "";
    private static String domain = ""; // 域名
    private static boolean isBuy = false; // 是否购买过
    /**
     * Has no initializer, so it starts false like the other boolean fallbacks.
     */
    private static boolean isSpecialSubject;// 是否为单科或定制版

    // 定制版多添加学校，班级，email，phone
    private static String schoolId = ""; // schoolId
    private static String schoolName = ""; // schoolName
    private static String classId = ""; // ClassId
    private static String mobilePhone = "";// phone
    private static String email = ""; // email
    private static String sign = ""; // photo

    // 定制版多添加三个属性 是否强制选择学校和老师身份，是否是老师，是否购买课程
    private static boolean isSelectSchoolHint = true;// 是否是需要提示选择学校
    private static boolean isSchoolTea = false;// 是否是老师
    private static String isBill = "";// 是否开
    /**
     * Starts true, so isRead returns true until a value is saved.
     */
    private static boolean isRead = true;// 是否阅览过注册条款
    private static boolean isThird = false;

    /**
     * Reads the key sign. setSign writes that key without touching the field, so the fallback
     * keeps its initial value.
     */
    public static String getSign() {
        return AppPreferences.getInstance().readString("sign", sign);
    }

    public static void setSign(String photo) {
        AppPreferences.getInstance().writeString("sign", photo);
    }
    public static String getBill() {
        return AppPreferences.getInstance().readString("is_bill", isBill);
    }

    public static void setBill(String bill) {
        // Updates the fallback and then stores under is_bill, the key getBill reads.
        isBill = bill;
        AppPreferences.getInstance().writeString("is_bill", bill);
    }

    /**
     * Phone and email are stored per user: the key is the uid with a suffix appended. For example,
     * uid 42 reads 42extra-phone, so each account on the device keeps its own value.
     */
    public static String getPhone(String uid) {
        return AppPreferences.getInstance().readString(uid + "extra-phone",
                mobilePhone);
    }

    /**
     * Pass the same uid that later reads will use; a different uid writes a separate entry.
     */
    public static void setPhone(String uid, String phone) {
        mobilePhone = phone;
        AppPreferences.getInstance().writeString(uid + "extra-phone", phone);
    }

    public static void setNotify(String notify1) {
        notify = notify1;
        AppPreferences.getInstance().writeString("notify", notify);
    }

    public static String getNotify() {
        return AppPreferences.getInstance().readString("notify", notify);
    }

    /**
     * The lower-case pair stores the domain under key domain. ZhiBoPluger copies this value into
     * the live module before opening it.
     */
    public static void setdomain(String domain1) {
        domain = domain1;
        AppPreferences.getInstance().writeString("domain", domain);
    }

    public static String getdomain() {
        return AppPreferences.getInstance().readString("domain", domain);
    }

    public static String getEmail(String uid) {
        return AppPreferences.getInstance().readString(uid + "extra-email",
                email);
    }

    public static void setEmail(String uid, String email1) {
        email = email1;
        AppPreferences.getInstance().writeString(uid + "extra-email", email1);
    }

    public static boolean isSpecialSubject() {
        // Stored as a boolean under extra-special-subject; returns false until first saved.
        return AppPreferences.getInstance().getBoolean(
                "extra-special-subject", isSpecialSubject);
    }

    public static void setSpecialSubject(boolean isSpecialSubject) {
        PageExtra.isSpecialSubject = isSpecialSubject;
        AppPreferences.getInstance().saveBoolean("extra-special-subject",
                isSpecialSubject);
    }

    public static String getSchoolId() {
        // The school id, school name and class id are stored under global keys, not per-uid keys
        // like phone and email.
        return AppPreferences.getInstance().readString("extra-school-id",
                schoolId);
    }

    public static void setSchoolId(String schoolId) {
        PageExtra.schoolId = schoolId;
        AppPreferences.getInstance()
                .writeString("extra-school-id", schoolId);
    }

    public static String getSchoolName() {
        return AppPreferences.getInstance().readString("extra-school-name",
                schoolName);
    }

    public static void setSchoolName(String schoolName) {
        PageExtra.schoolName = schoolName;
        AppPreferences.getInstance().writeString("extra-school-name",
                schoolName);
    }

    public static String getClassId() {
        return AppPreferences.getInstance()
                .readString("extra-class-id", classId);
    }

    public static void setClassId(String classId) {
        PageExtra.classId = classId;
        AppPreferences.getInstance().writeString("extra-class-id", classId);
    }

    /**
     * 保存用户的uid
     */
    public static String getUid() {
        // SyllabusPluger reads this value as an intent extra and ZhiBoPluger as the live module's
        // user id when they launch.
        return AppPreferences.getInstance().readString("extra-uid", uid);
    }

    public static void setUid(String uid) {
        PageExtra.uid = uid;
        AppPreferences.getInstance().writeString("extra-uid", uid);
    }

    /**
     * 保存用户的密码
     */
    public static String getPsw() {
        return AppPreferences.getInstance().readString("extra-psw", psw);
    }

    public static void setPsw(String psw1) {
        psw = psw1;
        AppPreferences.getInstance().writeString("extra-psw", psw1);
    }

    /**
     * 保存用户的sid
     */

    public static String getSid() {
        // ZhiBoPluger copies this into Global.sid before opening the live list.
        return AppPreferences.getInstance().readString("extra-sid", sid);
    }

    public static void setSid(String sid) {
        PageExtra.sid = sid;
        AppPreferences.getInstance().writeString("extra-sid", sid);
    }

    /**
     * 保存用户所选科目id
     */
    public static String getSubjectid() {
        // The key uses an underscore (extra-subject_id), unlike most hyphenated keys, so any other
        // code reading it must use the same spelling.
        return AppPreferences.getInstance().readString("extra-subject_id",
                subjectid);
    }

    public static void setSubjectid(String subjectid) {
        PageExtra.subjectid = subjectid;
        AppPreferences.getInstance().writeString("extra-subject_id", subjectid);
    }

    /**
     * 保存科目名称
     */
    public static String getSubjectName() {
        return AppPreferences.getInstance().readString("extra-subject-name",
                subjectName);
    }

    public static void setSubjectName(String subjectname) {
        PageExtra.subjectName = subjectname;
        AppPreferences.getInstance().writeString("extra-subject-name",
                subjectname);
    }

    /**
     * 保存用户所选班级
     */
    public static String getBoardid() {
        return AppPreferences.getInstance().readString("extra-bid", boardid);
    }

    public static void setBoardid(String boardid) {
        PageExtra.boardid = boardid;
        AppPreferences.getInstance().writeString("extra-bid", boardid);
    }

    /**
     * 保存用户是否登录
     */

    public static boolean isLogin() {
        // Reads only extra-login; the logout flag that setLogin also writes is kept separately
        // inside AppPreferences.
        return AppPreferences.getInstance()
                .getBoolean("extra-login", isLogin);
    }

    public static void setLogin(boolean l) {
        isLogin = l;
        // Writes the logout flag as the inverse before saving the login flag. setLogin(true)
        // stores logout false and login true, so the two stored flags stay opposite after each
        // call.
        AppPreferences.getInstance().setLogout(!l);
        AppPreferences.getInstance().saveBoolean("extra-login", l);
    }

    /**
     * 保存用户的身份
     */
    public static boolean isTeacher() {
        // SignInPluger, StudyRecordPluger, TaskPluger and SyllabusPluger read this flag. It
        // returns false until saved, so an unset role takes their non-teacher paths.
        return AppPreferences.getInstance().getBoolean("extra-teacher",
                isTeacher);
    }

    public static void setIsTeacher(boolean t) {
        isTeacher = t;
        AppPreferences.getInstance().saveBoolean("extra-teacher", t);
    }

    /**
     * 保存用户是否为男生
     */
    public static boolean isMen() {
        return AppPreferences.getInstance().getBoolean("extra-men", isMen);
    }

    public static void setIsMen(boolean m) {
        isMen = m;
        AppPreferences.getInstance().saveBoolean("extra-men", m);
    }

    /**
     * 保存用户等级
     */
    public static void setGrade(int grade) {
        // Stored as an int under grade; no fallback field is kept.
        AppPreferences.getInstance().putInt("grade", grade);
    }

    /**
     * 保存用户经验
     */
    public static void setExpValue(int expValue) {
        AppPreferences.getInstance().putInt("expValue", expValue);
    }

    /**
     * 获取用户等级
     */
    public static int getGrade() {
        // Returns -1 when no grade has ever been saved.
        return AppPreferences.getInstance().getInt("grade", -1);
    }

    /**
     * 获取用户经验
     */
    public static int getExpValue() {
        // Returns -1 when no experience value has ever been saved.
        return AppPreferences.getInstance().getInt("expValue", -1);
    }

    /**
     * 保存用户是否购买了课程
     */
    public static boolean isBuy() {
        return AppPreferences.getInstance().getBoolean("extra-buy", isBuy);
    }

    public static void setBuy(boolean b) {
        isBuy = b;
        AppPreferences.getInstance().saveBoolean("extra-buy", b);
    }

    /**
     * 保存用户姓名
     */
    public static void setUserName(String userName) {
        // Name and code go through dedicated AppPreferences methods rather than a key here, so
        // their storage keys are defined inside AppPreferences.
        AppPreferences.getInstance().setName(userName);
    }

    /*
     * 保存key,code
     */
    public static void setcode(String Code) {
        AppPreferences.getInstance().setCode(Code);
    }

    public static String getcode() {
        return AppPreferences.getInstance().getCode();
    }

    public static String getUserName() {
        return AppPreferences.getInstance().getName();
    }

    /**
     * 保存当前专题Id
     */
    public static String getTopicid() {
        return AppPreferences.getInstance().readString("extra-tid", topicid);
    }

    public static void setTopicid(String tid) {
        PageExtra.topicid = tid;
        AppPreferences.getInstance().writeString("extra-tid", tid);
    }

    /**
     * 保存当前专业id
     */
    public static String getMajorid() {
        // The fallback is the field, which starts empty and follows setMajorid within the process.
        String mid = AppPreferences.getInstance().readString("extra-mid",
                majorid);
        // An empty or null value becomes -1. A stored 7 returns 7, and a never-written key returns
        // -1 because the fallback starts empty.
        return TextUtils.isEmpty(mid) ? "-1" : mid;// -1表示该专题下所有专业
    }

    public static void setMajorid(String mid) {
        PageExtra.majorid = mid;
        AppPreferences.getInstance().writeString("extra-mid", mid);
    }

    /**
     * 用户token
     */
    public static String getToken() {
        // Comes from AppPreferences' private key; SyllabusPluger forwards it together with
        // getLongTime.
        return AppPreferences.getInstance().getPrivateKey();
    }

    /**
     * 用户长时间戳
     */
    public static String getLongTime() {
        return AppPreferences.getInstance().getLongTime();
    }

    /**
     * 正在上课的科目courseID
     */
    public static String getCurrentLessonCourseId() {
        // Asks SenceDao for the course currently in session, using the application context.
        SyllabusInfo sylabusInfo = SenceDao
                .getCurrentCourse(ModelApplication.application);
        if (sylabusInfo == null) {
            // No current course gives an empty string rather than null.
            return "";
        }
        return sylabusInfo.getCourseId();

    }

    /**
     * prepare id 备课系统的课程ID
     */
    public static String getCurrentLessonPrepareID() {
        // Defaults to null, not an empty string, so callers must null-check when no prepare id has
        // been stored.
        return AppPreferences.getInstance().readString("xjbk_prepareID", null);
    }

    /**
     * 正在上课的课程对应的备课系统ID
     */
    @SuppressWarnings("unused")
    private static String getPrepareID() {
        SyllabusInfo sylabusInfo = SenceDao
                .getCurrentCourse(ModelApplication.application);
        if (sylabusInfo == null) {
            DebugLog.log(TAG, "getCurrentLessonPrepareID: sylabusInfo is null");
            return "";
        } else {
            if (TextUtils.isEmpty(subjectName)) {
                setSubjectName(sylabusInfo.getCourse());
                DebugLog.log(TAG, "getCurrentLessonPrepareID: subjectName = "
                        + subjectName);
            }
            return AppPreferences.getInstance().getPrepareId(
                    sylabusInfo.getSyllabusId());
        }

    }

    /**
     * 是否支持智慧课堂
     */

    public static boolean isSupportQR() {
        // No fallback field: returns false until a value is saved.
        return AppPreferences.getInstance().getBoolean(
                "preference_is_wisdom_class", false);
    }

    public static void setIsSupportQR(boolean isWisdomClass) {
        AppPreferences.getInstance().saveBoolean(
                "preference_is_wisdom_class", isWisdomClass);
    }

    /**
     * 是否是活动
     */
    public static boolean isHuoDong() {
        // Returns false until a value is saved under ISHuoDong.
        return AppPreferences.getInstance().getBoolean("ISHuoDong", false);
    }

    public static void setIsHuoDong(boolean isHuoDong) {
        AppPreferences.getInstance().saveBoolean("ISHuoDong", isHuoDong);
    }

    /**
     * 保存当前的任务
     */
    public static final String PREFERENCE_CURRENT_SHOW_TASKID = "preference_current_show_taskid";

    public static void setCurrentShowTaskId(String taskid) {
        // The key constant is public so other code can use the same preference by name.
        AppPreferences.getInstance().writeString(
                PREFERENCE_CURRENT_SHOW_TASKID, taskid);
    }

    public static String getCurrentShowTaskId() {
        // Returns an empty string when no task id has been saved.
        return AppPreferences.getInstance().readString(
                PREFERENCE_CURRENT_SHOW_TASKID, "");

    }

    public static final String PREFERENCE_CURRENT_SHOW_TASK_STATUS = "preference_current_show_task_status";

    public static void setCurrentShowTaskStatus(String status) {
        AppPreferences.getInstance().writeString(
                PREFERENCE_CURRENT_SHOW_TASK_STATUS, status);
    }

    public static String getCurrentShowTaskStatus() {
        // Returns 2 when no status has been saved.
        return AppPreferences.getInstance().readString(
                PREFERENCE_CURRENT_SHOW_TASK_STATUS, "2");
    }

    /**
     * 未登录时，是否需要提示更换学校或者更换身份
     */
    public static final String IS_SELECT_SCHOOL_HINT = "isSelectSchoolHint";// 用户登录
                                                                             // 学校
    public static final String IS_SCHOOL_TEA = "isSchoolTea";// 老师登录
    public static final String IS_READ = "isRead";

    public static boolean isSelectSchoolHint() {
        // The key constants are public so other code can read these flags directly from
        // AppPreferences.
        return AppPreferences.getInstance().getBoolean(IS_SELECT_SCHOOL_HINT,
                isSelectSchoolHint);
    }

    public static void setIsSelectSchoolHint(boolean is) {
        isSelectSchoolHint = is;
        AppPreferences.getInstance().saveBoolean(IS_SELECT_SCHOOL_HINT, is);
    }

    public static boolean isSchoolTea() {
        return AppPreferences.getInstance().getBoolean(IS_SCHOOL_TEA,
                isSchoolTea);
    }

    public static void setIsSchoolTea(boolean is) {
        isSchoolTea = is;
        AppPreferences.getInstance().saveBoolean(IS_SCHOOL_TEA, is);
    }

    public static boolean isRead() {
        return AppPreferences.getInstance().getBoolean(IS_READ, isRead);
    }

    public static void setIsRead(boolean is) {
        isRead = is;
        AppPreferences.getInstance().saveBoolean(IS_READ, is);
    }

    public static boolean isThird() {
        // Returns false until a value is saved under isThird.
        return AppPreferences.getInstance().getBoolean("isThird", isThird);
    }

    public static void setIsThird(boolean is) {
        isThird = is;
        AppPreferences.getInstance().saveBoolean("isThird", is);
    }

    /** 三方登录类型 **/
    public static void setloginType(String loginType) {
        AppPreferences.getInstance().writeString("loginType", loginType);
    }

    public static String getloginType() {
        // Returns an empty string when no login type has been saved.
        return AppPreferences.getInstance().readString("loginType", "");
    }

    /** 三方绑定号码 **/
    public static void setUnionID(String unionid) {
        AppPreferences.getInstance().writeString("unionID", unionid);
    }

    public static String getUnionID() {
        // Returns an empty string when no union id has been saved.
        return AppPreferences.getInstance().readString("unionID", "");
    }


}
