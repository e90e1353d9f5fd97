/*
 * Each method passes the name courseapi and a fixed page path to CommonParams.url. The two
 * statistic pages also add their IDs as name-value pairs after the path.
 */
package com.obdera.school.sign.util;

import android.content.Context;

import com.obdera.school.net.CommonParams;

/** Addresses of the web pages shown for sign-in records, rules and statistics. */
public class SignHelper {

    /**
     * The same name that SignInManager and SignRequest look up as the course API base property.
     */
    private static final String BASE = "courseapi";

    public static String getUrl(Context context) {
        return CommonParams.url(BASE, "/mobile/sign/signRecordPage.shtm");
    }

    public static String getRuleUrl(Context context) {
        return CommonParams.url(BASE, "/mobile/dailySign/signRulePage.shtm");
    }

    public static String getDataStatisticsUrl(Context context) {
        return CommonParams.url(BASE, "/mobile/eduActivity/dataStatisticsPage.shtm");
    }

    public static String getHomeworkStatisticUrl(Context context, String cwId, String workId) {
        // The pairs follow the path as name, then value: cwID first, then workID.
        return CommonParams.url(BASE, "/mobile/qzexam/homework/statisticPage.shtm", "cwID", cwId, "workID", workId);
    }

    public static String getExamStatisticUrl(Context context, String cwId, String paperId) {
        return CommonParams.url(BASE, "/mobile/autonomousPaper/statisticPage.shtm", "cwID", cwId, "paperID", paperId);
    }
}
