/*
 * Returns the raw one_time_payment config string unparsed, leaving interpretation to callers.
 */
package com.sysalor.quickart.ui.activity.purchase

internal class IsIapPurchaseShowConfigBlock {

    suspend operator fun invoke(): String = NativeInAppPurchaseRepository.getRemoteConfigString("one_time_payment")
}
