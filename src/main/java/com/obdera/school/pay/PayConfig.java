/*
 * Holds two mutable static strings, an app id and key, shared process-wide.
 */
package com.obdera.school.pay;

public class PayConfig {
    public static  String appId = "YOUR_WECHAT_APP_ID";
    public static  String appKey = "YOUR_WECHAT_APP_KEY";
}
