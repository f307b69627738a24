/*
 * Passes the repository's string straight through, with no parsing or fallback value.
 */
package com.sysalor.quickart.ui.activity.purchase

/**
 * 通过 [NativeInAppPurchaseRepository] 读取远程配置 one_time_payment。
 */
internal class LoadProductsIapConfigBlock {

    suspend operator fun invoke(): String {
        return NativeInAppPurchaseRepository.getRemoteConfigString("one_time_payment")
    }
}
