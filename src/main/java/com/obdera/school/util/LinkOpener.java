/*
 * Sends a text link to whatever handles ACTION_VIEW. Null or empty input does nothing, and
 * surrounding spaces are trimmed before the scheme check.
 */
package com.obdera.school.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.school.base.util.ActivityStarter;

/**
 * 用浏览器打开资源中的链接；没有协议头时按 http 打开
 */
public class LinkOpener {

    public static void openLink(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String url = path.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        ActivityStarter.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
