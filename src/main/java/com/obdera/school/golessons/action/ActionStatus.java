package com.obdera.school.golessons.action;

/**
 * Activity states as the lesson list gives them: 0 not started, 1 running, 2 ended (scoring),
 * 3 closed.
 */
public class ActionStatus {

    public static boolean isNotStarted(int status) {
        return status == 0;
    }

    public static boolean isOngoing(int status) {
        return status == 1;
    }

    public static boolean isEnded(int status) {
        return status == 2;
    }

    public static boolean isClosed(int status) {
        return status == 3;
    }
}
