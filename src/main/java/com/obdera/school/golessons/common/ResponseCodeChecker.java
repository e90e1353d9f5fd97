package com.obdera.school.golessons.common;

/**
 * Reads the classroom codes: reply codes, where an action was opened from, and action states
 * (0 not started, 1 in progress, 2 submitting or marking, 3 ended with statistics; see
 * ActionStateSender.toStateCode).
 */
public class ResponseCodeChecker {

    public static boolean isSuccess(String code) {
        return "1".equals(code);
    }

    /** Key of the stored state of an action of the given type (apart from a test's answered mark, "action_lesson_test_4_<id>"). */
    public static String buildKey(String type, String actionId) {
        return "action_state_" + type + "_" + actionId;
    }

    public static boolean isFromLesson(String from) {
        return "0".equals(from);
    }

    public static boolean isFromTask(String from) {
        return "1".equals(from);
    }

    public static boolean isNotStarted(int state) {
        return state == 0;
    }

    public static boolean isStarted(int state) {
        return state != 0;
    }

    public static boolean isOngoing(int state) {
        return state == 1;
    }

    /** Running: an action in progress (1), or a task whose curStatus reads 2 (做题中). */
    public static boolean isInProgress(int state) {
        return state == 1 || state == 2;
    }

    public static boolean isSubmitPhase(int state) {
        return state == 2;
    }

    public static boolean isEnded(int state) {
        return state == 3;
    }

}
