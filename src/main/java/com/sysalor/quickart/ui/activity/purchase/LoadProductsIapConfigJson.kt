package com.sysalor.quickart.ui.activity.purchase

/** 读取 “one_time_payment” Remote Config JSON 字符串 */
internal suspend fun loadProductsIapConfigJson(): String {
    // Reads the same key as isIapPurchaseShowIapConfigJson, so both return the same string.
    return NativeInAppPurchaseRepository.getRemoteConfigString("one_time_payment")
}
