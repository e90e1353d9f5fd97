// Stand-in for the maker's statistics library (com.obdera.analysis): plain, records nothing; written from its callers.
package com.obdera.analysis.constant;

public class PlatformType {
    public static final String ANDROID_MOBILE = "android_mobile";
}
