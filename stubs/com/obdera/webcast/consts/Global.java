// Stand-in for the live-streaming SDK (com.obdera.webcast): plain; written from its callers.
package com.obdera.webcast.consts;

/** The session the live screens read. */
public class Global {
    public static String sid;
    public static String userId;
    public static String userName;
    public static String userNick;
    public static String domain;
    public static String course_code;
}
