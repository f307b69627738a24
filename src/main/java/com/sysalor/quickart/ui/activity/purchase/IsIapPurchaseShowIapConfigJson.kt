package com.sysalor.quickart.ui.activity.purchase

/** 读取 “one_time_payment” Remote Config JSON 字符串 */
internal suspend fun isIapPurchaseShowIapConfigJson(): String {
    // Returns the raw string unparsed; callers handle blank or malformed values.
    return NativeInAppPurchaseRepository.getRemoteConfigString("one_time_payment")
}
