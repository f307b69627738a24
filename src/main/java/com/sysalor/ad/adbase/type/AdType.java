/*
 * Annotation type used only to hold ad format strings. The values mix styles, for example
 * "rewardedvideo" against "rewardedInterstitial", so they must be copied exactly.
 */
package com.sysalor.ad.adbase.type;

public @interface AdType {
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String AD_TYPE_MREC = "mrec";
    public static final String AD_TYPE_NATIVE = "native";
    public static final String AD_TYPE_NATIVE_EXPRESS = "nativeExpress";
    public static final String AD_TYPE_REWARDED_INTERSTITIAL = "rewardedInterstitial";
    public static final String AD_TYPE_REWARDED_VIDEO = "rewardedvideo";
    public static final String AD_TYPE_SPLASH = "splash";
}
