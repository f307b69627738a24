/*
 * Annotation type holding lower-case string keys, one per ad source, including "custom". It
 * declares no annotation elements.
 */
package com.sysalor.ad.adbase.type;

public @interface Advertisers {
    public static final String ADVERTISERS_ADMOB = "admob";
    public static final String ADVERTISERS_BATMOBI = "batmobi";
    public static final String ADVERTISERS_CHUANSHANJIA = "chuanshanjia";
    public static final String ADVERTISERS_CUSTOM = "custom";
    public static final String ADVERTISERS_FACEBOOK = "facebook";
    public static final String ADVERTISERS_MAX = "max";
    public static final String ADVERTISERS_TRADPLUS = "tradplus";
}
