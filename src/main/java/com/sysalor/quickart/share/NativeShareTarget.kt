/*
 * Maps each share destination to the Android package of the app that handles it, where
 * SHARE_SYSTEM has no package.
 */
package com.sysalor.quickart.share

enum class NativeShareTarget(val packageName: String?) {
    FACEBOOK("com.facebook.katana"),
    MESSENGER("com.facebook.orca"),
    TWITTER("com.twitter.android"),
    WHATSAPP("com.whatsapp"),
    /**
     * WHATSAPP and WHATSAPP_PERSONAL carry the same package name.
     */
    WHATSAPP_PERSONAL("com.whatsapp"),
    WHATSAPP_BUSINESS("com.whatsapp.w4b"),
    SHARE_SYSTEM(null),
    SHARE_INSTAGRAM("com.instagram.android"),
    SHARE_TELEGRAM("org.telegram.messenger"),
    SHARE_TIKTOK("com.zhiliaoapp.musically"),
    YOUTUBE("com.google.android.youtube"),
}
