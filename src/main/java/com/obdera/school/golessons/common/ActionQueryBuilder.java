/*
 * Builds preference keys for a student's activity records and reads and writes them through the
 * AppPreferences singleton. Answer maps are stored as Gson JSON under whatever key the caller
 * passes, while the test mark uses a key that depends on actionId alone.
 */
package com.obdera.school.golessons.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.school.phone.session.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Local records of a student's classroom activities, kept in AppPreferences: answers and join
 * marks under buildKey, and the "test answered" mark under "action_lesson_test_4_<actionId>".
 */
public class ActionQueryBuilder {

    private static final String TEST_KEY = "action_lesson_test_4_";

    /**
     * Parts are joined with underscores, and a null part becomes the text null; type survey,
     * prepareId p1, actionId a2 and uid u3 give action_survey_p1_a2_u3.
     */
    public static String buildKey(String type, String prepareId, String actionId, String uid) {
        return "action_" + type + "_" + prepareId + "_" + actionId + "_" + uid;
    }

    public static String buildKey(String type, String prepareId, String actionId, String uid, String taskId) {
        String key = buildKey(type, prepareId, actionId, uid);
        // An empty or null taskId leaves the four-part key unchanged; with taskId t9 the example
        // above becomes action_survey_p1_a2_u3_t9.
        return TextUtils.isEmpty(taskId) ? key : key + "_" + taskId;
    }

    public static String build(String type, String prepareId, String actionId, String uid) {
        return buildKey(type, prepareId, actionId, uid);
    }

    /** True once the in-class test actionId was handed in on this device. */
    public static boolean isAnswered(String prepareId, String actionId, String uid) {
        // Only actionId forms the key, and prepareId and uid are not read, so the result is the
        // same for any user or prepare on this device.
        return !TextUtils.isEmpty(AppPreferences.getInstance().getRawString(TEST_KEY + actionId));
    }

    /** Marks the in-class test actionId as handed in (the other names below do the same). */
    public static void recordLessonAction(String prepareId, String actionId, String uid) {
        // The stored value always holds at least the underscore, so any call here makes isAnswered
        // true for that actionId.
        AppPreferences.getInstance().saveRawString(TEST_KEY + actionId, prepareId + "_" + uid);
    }

    /**
     * extra is accepted but not used.
     */
    public static void recordLessonActionWithExtra(String prepareId, String actionId, String uid, String extra) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void queryActionState(String prepareId, String actionId, String uid) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void queryTaskActionState(String prepareId, String actionId, String uid, String taskId) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void resetActionState(String prepareId, String actionId, String uid) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void resetTaskActionState(String prepareId, String actionId, String uid, String taskId) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void submitActionState(String prepareId, String actionId, String uid) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void submitTaskActionState(String prepareId, String actionId, String uid, String taskId) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void queryPrepare(String prepareId, String actionId, String uid) {
        recordLessonAction(prepareId, actionId, uid);
    }

    public static void queryPrepareWithGroup(String prepareId, String actionId, String uid, String extra) {
        recordLessonAction(prepareId, actionId, uid);
    }

    /** Survey answers (question id -> answer) kept on the device; null when none. */
    public static HashMap<String, String> loadAnswers(Context context, String key) {
        String json = AppPreferences.getInstance().getRawString(key);
        // A missing or empty stored value gives null rather than an empty map, so callers must
        // check for null; text that does not parse as a string map makes Gson throw.
        return TextUtils.isEmpty(json) ? null
                : new Gson().<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    public static void saveAnswers(Context context, String key, Map<String, String> answers) {
        // Overwrites any earlier answers under the key; context is not used here or in the other
        // two answer methods.
        AppPreferences.getInstance().saveRawString(key, new Gson().toJson(answers));
    }

    public static void removeAnswers(Context context, String key) {
        AppPreferences.getInstance().removeKey(key);
    }
}
