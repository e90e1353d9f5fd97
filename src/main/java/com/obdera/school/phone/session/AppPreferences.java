/*
 * Stores app settings and per-user or per-item flags in the inherited sharedPreferences, through
 * one lazily created instance returned by getInstance. Fixed keys hold global settings. Other keys
 * join an id, sometimes trimmed, with a suffix, so each id gets its own entry. Getters return a
 * default when a key is missing, and several string getters also map a stored literal "null" to an
 * empty string. Most setters write with commit, which writes synchronously. saveRawString,
 * saveBoolean, removeKey and putInt, and the helpers built on them, use apply, which returns
 * before the data reaches disk.
 */
package com.obdera.school.phone.session;

import android.content.SharedPreferences.Editor;

import com.obdera.frame.extra.BasePreference;
import com.obdera.frame.util.StringUtil;

/**
 * 功能:Preferences类
 */
public class AppPreferences extends BasePreference {
    /**
     * Set on the first getInstance call and returned to every later caller.
     */
    protected static AppPreferences instance;
    /**
     * Flag written by setAgreePrivacy, for example when Allow is pressed on the privacy-policy
     * page.
     */
    private final String agreePrivacyKey = "is_agree_privacy_privileges";
    private final String firstRequestPermissionKey = "is_first_request_permission";

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * A name or code that was never saved reads as an empty string.
     */
    public String getName() {
        return sharedPreferences.getString("name", "");
    }

    public String getCode() {
        return sharedPreferences.getString("code", "");
    }

    public void setName(String name) {
        Editor editor = sharedPreferences.edit();
        editor.putString("name", name);
        // commit returns whether the write reached storage. That result is ignored here and in the
        // other commit-based setters.
        editor.commit();
    }

    public boolean isUpdate() {
        return sharedPreferences.getBoolean("isUpdate", false);
    }

    public void setUpdate(boolean isUpdate) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isUpdate", isUpdate);
        editor.commit();
    }

    public void setCode(String code) {
        Editor editor = sharedPreferences.edit();
        editor.putString("code", code);
        editor.commit();
    }

    public int getMediaCheck() {
        return sharedPreferences.getInt("mediacheck", 0);
    }

    public String getVideoType() {
        return sharedPreferences.getString("video_type", "0");
    }

    /**
     * Falls back to the stored video_type, which itself defaults to "0". With neither key set the
     * result is "0"; with only video_type set to "2", it is "2".
     */
    public String getPlayVideoType() {
        return sharedPreferences.getString("play_video_type", getVideoType());
    }

    public void setMediaCheck(int check) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("mediacheck", check);
        editor.commit();
    }

    public void setPlayCheck(boolean check) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("playcheck", check);
        editor.commit();
    }

    /**
     * Returns true when never set, as do isUseExamCheck, isReceiveMsg, isLogout, isShowGuide,
     * isExaming and isStoreExam.
     */
    public boolean isPlayCheck() {
        return sharedPreferences.getBoolean("playcheck", true);
    }

    public void setUseExamCheck(boolean check) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("useexamcheck", check);
        editor.commit();
    }

    public boolean isUseExamCheck() {
        return sharedPreferences.getBoolean("useexamcheck", true);
    }

    public boolean isReadDisturbCheck() {
        return sharedPreferences.getBoolean("readDisturbCheck", false);
    }

    public void setReadDisturbCheck(boolean check) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("readDisturbCheck", check);
        editor.commit();
    }

    public boolean isReceiveMsg() {
        return sharedPreferences.getBoolean("is_receive_msg", true);
    }

    public void setReceiveMsg(boolean isReceiveMsg) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_receive_msg", isReceiveMsg);
        editor.commit();
    }

    public void setPlayVideoType(String type) {
        Editor editor = sharedPreferences.edit();
        editor.putString("play_video_type", type);
        editor.commit();
    }

    /**
     * Reads 0 until setDefaultPlayer stores 1 under the same key.
     */
    public int getPlayer() {
        return sharedPreferences.getInt("player", 0);
    }

    public void setDefaultPlayer() {
        Editor editor = sharedPreferences.edit();
        editor.putInt("player", 1);
        editor.commit();
    }

    /**
     * Reads 1 when no speed has been saved.
     */
    public int getPlaySpeed() {
        return sharedPreferences.getInt("Play_speed", 1);
    }

    public void setPlaySpeed(int speed) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("Play_speed", speed);
        editor.commit();
    }

    /**
     * Reads -1 when the key has never been written.
     */
    public int getChrominance() {
        return sharedPreferences.getInt("chrominance", -1);
    }

    public void setUseSysMediaPlayer(boolean state) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isUseSysMediaPlayer_new", state);
        editor.commit();
    }

    public boolean isUseSysMediaPlayer() {
        return sharedPreferences.getBoolean("isUseSysMediaPlayer_new", false);
    }

    public void setLogout(boolean isLogout) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_logout", isLogout);
        editor.commit();
    }

    public boolean isLogout() {
        return sharedPreferences.getBoolean("is_logout", true);
    }

    /**
     * 保存图片地址
     *
     *
     */
    public void saveImageUrl(String pointId, String imageUrl) {
        // Values rejected by StringUtil.isNotEmpty, and the literal "null", are skipped, so any
        // earlier URL for the point stays. The key is the trimmed id plus "image_url", so " 15 "
        // becomes "15image_url". A null pointId throws NullPointerException from trim().
        if (StringUtil.isNotEmpty(imageUrl) && !"null".equals(imageUrl)) {
            Editor editor = sharedPreferences.edit();
            editor.putString(pointId.trim() + "image_url", imageUrl);
            editor.commit();
        }
    }

    /**
     * 获得图片地址
     *
     */
    public String getImageUrl(String pointId) {
        // A stored literal "null" comes back as an empty string, as in getFullName, getCourseData,
        // getResourceType and getPrepareId.
        String imageUrl = sharedPreferences.getString(pointId.trim() + "image_url", "");
        return "null".equals(imageUrl) ? "" : imageUrl;
    }

    public void saveFullName(String pid, String fullName) {
        Editor editor = sharedPreferences.edit();
        // Unlike saveImageUrl, this writes any value, "null" included; getFullName turns that back
        // into an empty string.
        editor.putString(pid.trim() + "full_name", fullName);
        editor.commit();
    }

    public String getFullName(String pid) {
        String fullName = sharedPreferences.getString(pid.trim() + "full_name", "");
        return "null".equals(fullName) ? "" : fullName;
    }

    /**
     * 保存最后刷新时间
     *
     */
    public void saveLastFreshTime(String pointId, String nextLastTime) {
        Editor editor = sharedPreferences.edit();
        editor.putString(pointId.trim() + "lastfreshtime", nextLastTime);
        editor.commit();
    }

    /**
     * 获得保存在SP最后刷新时间
     *
     */
    public String getLastFreshTime(String pointid) {
        // The id is trimmed just as in saveLastFreshTime, so " 3" and "3" share one entry. A
        // missing value reads as an empty string.
        return sharedPreferences.getString(pointid.trim() + "lastfreshtime", "");
    }

    /**
     * Per-point flag keyed by the trimmed point plus "is_subject". It reads false when unset.
     */
    public boolean isSubject(String point) {
        return sharedPreferences.getBoolean(point.trim() + "is_subject", false);
    }

    public void setShowGuide(boolean showGuide) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_guide", showGuide);
        editor.commit();
    }

    public boolean isShowGuide() {
        return sharedPreferences.getBoolean("show_guide", true);
    }

    /**
     * These overrides of the BasePreference accessors take any key, so they can read or overwrite
     * entries that the named methods use.
     */
    @Override
    public void writeString(String key, String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public String readString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void writeBoolean(String key, boolean value) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public boolean readBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }


    /**
     * Per-user flag under the trimmed uid plus "is_change_encrypt_psw". A null uid throws
     * NullPointerException from trim().
     */
    public void setChangeEncryptPsw(String uid, boolean isChange) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(uid.trim() + "is_change_encrypt_psw", isChange);
        editor.commit();
    }

    public boolean isChangeEncryptPsw(String uid) {
        return sharedPreferences.getBoolean(uid.trim() + "is_change_encrypt_psw", false);
    }

    public void setDown(boolean down) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_down", down);
        editor.commit();

    }

    public void setPrivateKey(String privateKey) {
        Editor editor = sharedPreferences.edit();
        editor.putString("preference_private_key", privateKey);
        editor.commit();
    }

    public String getPrivateKey() {
        return sharedPreferences.getString("preference_private_key", "");
    }

    public void setLongTime(String longTime) {
        Editor editor = sharedPreferences.edit();
        editor.putString("preference_long_time", longTime);
        editor.commit();
    }

    /**
     * Defaults to the string "0" rather than an empty string, so a numeric parse of an unset value
     * gives 0.
     */
    public String getLongTime() {
        return sharedPreferences.getString("preference_long_time", "0");
    }

    public void setNewTime(boolean isPush) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("preference_new_time", isPush);
        editor.commit();
    }

    public boolean isNewTime() {
        return sharedPreferences.getBoolean("preference_new_time", false);
    }

    /**
     * Reads 0 when no timeout has been saved.
     */
    public int getTimeOut() {
        return sharedPreferences.getInt("preference_time_out", 0);
    }

    public void setTimeOut(int timeOut) {
        Editor editor = sharedPreferences.edit();
        editor.putInt("preference_time_out", timeOut);
        editor.commit();
    }


    /**
     * 读取色彩显示模式
     *
     */
    public boolean isUseRgbDisplay() {
        return sharedPreferences.getBoolean("use_rgb_display", false);
    }

    public void setUseRgbDisplay(boolean isUseRgbDisplay) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("use_rgb_display", isUseRgbDisplay);
        editor.commit();
    }

    public void setExaming(boolean state) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isExaming", state);
        editor.commit();
    }

    public boolean isExaming() {
        return sharedPreferences.getBoolean("isExaming", true);
    }

    public void setStoreExam(boolean isStoreExam) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("store_exam", isStoreExam);
        editor.commit();
    }

    public boolean isStoreExam() {
        return sharedPreferences.getBoolean("store_exam", true);
    }

    /**
     * 存一个long类型的数值
     *
     * @param time
     * @param code
     */
    public void saveLong(long time, String code) {
        Editor editor = sharedPreferences.edit();
        // The key is the second argument. saveLong(5L, "k") stores 5 under "k", and getLong("k")
        // returns it, or 0 when the key is missing.
        editor.putLong(code, time);
        editor.commit();
    }

    public long getLong(String code) {
        return sharedPreferences.getLong(code, 0);
    }

    /**
     * 存储专项练习按章节分组所需信息
     *
     */
    public void setFenluQuesInfo(String quesInfo) {
        Editor editor = sharedPreferences.edit();
        editor.putString("SP_FENLU_QUES_INFO", quesInfo);
        editor.commit();
    }

    public String getFenluQuesInfo() {
        // Unlike most getters in this class, a missing value reads as null rather than an empty
        // string.
        return sharedPreferences.getString("SP_FENLU_QUES_INFO", null);
    }


    /**
     * 存储课程信息
     *
     */
    public void saveCourseData(String pid, String data) {
        Editor editor = sharedPreferences.edit();
        editor.putString(pid.trim() + "Course_data", data);
        editor.commit();
    }

    public String getCourseData(String pid) {
        String data = sharedPreferences.getString(pid.trim() + "Course_data", "");
        return "null".equals(data) ? "" : data;

    }

    /**
     * 存储资源类型
     *
     */
    public void saveResourceType(String pid, String rtype) {
        Editor editor = sharedPreferences.edit();
        // The pid is not trimmed here, unlike in saveCourseData, so " 8" and "8" are different
        // entries and getResourceType must get the pid in the same form.
        editor.putString(pid + "RESOUCE_TYPE", rtype);
        editor.commit();
    }

    public String getResourceType(String pid) {
        String data = sharedPreferences.getString(pid + "RESOUCE_TYPE", "");
        return "null".equals(data) ? "" : data;
    }

    /**
     * 存储课程资源ID
     *
     */
    public void savePrepareId(String pid, String prepareID) {
        Editor editor = sharedPreferences.edit();
        // Untrimmed key, as in saveResourceType: pid "8" is stored under "8prepareID".
        editor.putString(pid + "prepareID", prepareID);
        editor.commit();
    }

    public String getPrepareId(String pid) {
        String data = sharedPreferences.getString(pid + "prepareID", "");
        return "null".equals(data) ? "" : data;
    }

    /**
     * 保存用户是否刚刚选择了分组
     *
     */
    public void saveSelectGroup(String point, String cwID, String subID) {
        Editor editor = sharedPreferences.edit();
        // Only the point is trimmed; cwID and subID are joined as given, so (" p ", "3", "9")
        // gives "p_3_9_key_select_group". This method only ever stores true.
        editor.putBoolean(point.trim() + "_" + cwID + "_" + subID +
                "_key_select_group", true);
        editor.commit();
    }

    public boolean isSelectGroup(String point, String cwID, String subID) {
        return sharedPreferences.getBoolean(point.trim() + "_" + cwID + "_" + subID +
                "_key_select_group", false);
    }

    public void saveRawString(String key, String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background. A read right
        // afterwards sees the new value, even though it may not be on disk yet.
        editor.apply();
    }

    public String getRawString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    /**
     * Removes the entry, so the next read returns that getter's default.
     */
    public void removeKey(String key) {
        Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * @description 同意隐私政策-标志
     */
    public void setAgreePrivacy(boolean agree) {
        // Read back by isAgreePrivacy, which treats an unset key as not agreed.
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(agreePrivacyKey, agree);
        editor.commit();
    }

    /**
     * @description 是否同意隐私政策
     */
    public boolean isAgreePrivacy() {
        return sharedPreferences.getBoolean(agreePrivacyKey, false);
    }

    /**
     * @description 是否第一次获取权限
     */
    public boolean isFirstRequestPermission() {
        // An unset key reads as false.
        return sharedPreferences.getBoolean(firstRequestPermissionKey, false);
    }

    /**
     * @description 设置是否第一次获取权限-标志
     */
    public void setFirstRequestPermission(boolean isFirst) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(firstRequestPermissionKey, isFirst);
        editor.commit();
    }

    /**
     * @description 保存设备IMEI
     */
    public void setDeviceIdImei(String imei) {
        Editor editor = sharedPreferences.edit();
        editor.putString("device_id_imei", imei);
        editor.commit();
    }

    /**
     * 数据对接守护字段：隐私政策-同意之前的旧版本
     * @param value
     */
    public void setPrivacyPolicyOldVer(String value) {
        // PrivacyPolicyVersionLoader writes the fetched version here when its type is "old" or
        // "all".
        Editor editor = sharedPreferences.edit();
        editor.putString("privacy_policy_old_ver", value);
        editor.commit();
    }
    public String getPrivacyPolicyOldVer() {
        return sharedPreferences.getString("privacy_policy_old_ver", "");
    }

    /**
     * 数据对接守护字段：隐私政策-同意之后的最新版本
     * @param value
     */
    public void setPrivacyPolicyNewVer(String value) {
        // PrivacyPolicyVersionLoader writes the fetched version here when its type is "new" or
        // "all".
        Editor editor = sharedPreferences.edit();
        editor.putString("privacy_policy_new_ver", value);
        editor.commit();
    }
    public String getPrivacyPolicyNewVer() {
        return sharedPreferences.getString("privacy_policy_new_ver", "");
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // Written with apply; setHelpShown goes through this method too.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /** 播放帮助图：0 未显示过 */
    public int getHelpState() {
        return sharedPreferences.getInt("help_state", 0);
    }

    public void setHelpShown() {
        // Moves help_state from 0 to 1 through putInt, so the change is applied asynchronously.
        putInt("help_state", 1);
    }

    public void setAddonInstalling(boolean installing) {
        // The addon flags go through saveBoolean and are therefore written with apply.
        saveBoolean("addon_installing", installing);
    }

    public void setAddonPending(boolean pending) {
        saveBoolean("addon_pending", pending);
    }

    public void setAddonRequired(boolean required) {
        saveBoolean("addon_required", required);
    }

    public void saveResponseTime(String uid, String time) {
        // The key is the untrimmed uid plus "response_time". getResponseTime reads the same key
        // and returns "" when it is missing.
        saveRawString(uid + "response_time", time);
    }

    public String getResponseTime(String uid) {
        return getRawString(uid + "response_time");
    }

    /** 离线时可用的做题记录时间 */
    public String getRecordTime(String key) {
        // Reads key plus "record_time" through getRawString; a missing entry gives an empty
        // string.
        return getRawString(key + "record_time");
    }

    public boolean isJoined(String uid, String actionId, String prepareId) {
        // The key joins all three ids with underscores, so ("u1", "a2", "p3") gives
        // "u1_a2_p3_joined". saveJoined sets it to true.
        return getBoolean(uid + "_" + actionId + "_" + prepareId + "_joined", false);
    }

    public void saveJoined(String uid, String actionId, String prepareId) {
        saveBoolean(uid + "_" + actionId + "_" + prepareId + "_joined", true);
    }

    public void savePrepareData(String uid, String data) {
        // Stored with apply under the uid plus "prepare_data".
        saveRawString(uid + "prepare_data", data);
    }

    public void saveSubjectList(String json) {
        saveRawString("subject_list", json);
    }

    /** 只允许在线登录（不做本地登录） */
    public boolean isOnlineOnly() {
        // An unset key reads as false.
        return sharedPreferences.getBoolean("online_only", false);
    }
}
