package com.obdera.school.phone.util;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.school.net.CommonParams;

import java.util.Map;

/** Addresses of the study-action reports (what the user opened, learned or did), adverts and scan login. */
public class ActionRequestBuilder {

    private static final String BASE = "courseapi";

    /** Report of action code on the three ids it concerns (11 task, 12 lesson activity, 6 advert click). */
    public String build(int code, String id1, String id2, String id3) {
        return CommonParams.url(BASE, "/mobile/action/reportAction.shtm", "code", code, "id1", id1, "id2", id2, "id3", id3);
    }

    /** Report that the item id of the given kind was opened. */
    public String build(String id, String type) {
        return CommonParams.url(BASE, "/mobile/action/reportState.shtm", "id", id, "type", type);
    }

    public String getCourseCoinUrl() {
        return CommonParams.url(BASE, "/mobile/gaiban/coinProcess/getCourseCoin.shtm");
    }

    public String getAdvertUrl() {
        return CommonParams.url(BASE, "/mobile/prepareLesson/getAdvert.shtm");
    }

    /** The fields of a scan login, with the address under "url" (see RequestHelper.request(Map, ...)). */
    public Map<String, String> getScanLoginParams(String code, String status) {
        Map<String, String> map = CommonParams.map("code", code, "status", status);
        map.put("url", BaseConfig.getInstance().getConfig().getProperty(BASE) + "/mobile/scan/scanLogin.shtm");
        return map;
    }

    public Map<String, String> getLoginSidParams() {
        Map<String, String> map = CommonParams.map();
        map.put("url", BaseConfig.getInstance().getConfig().getProperty(BASE) + "/mobile/scan/getLoginSid.shtm");
        return map;
    }
}
