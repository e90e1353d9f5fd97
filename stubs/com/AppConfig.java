// Stand-in for the shared app-role flag (com.AppConfig; the login code also wrote it as com.UserRole and com.AppGlobal), written from its callers.
package com;

public class AppConfig {
    /** Set at login: whether the signed-in account is a teacher. */
    public static boolean isTeacherApp;
}
