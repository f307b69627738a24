/*
 * Returns the purchased lifetime SKU by delegating to findPurchasedLifetimeSku.
 */
package com.sysalor.quickart.ui.activity.vip

internal fun NativeVipActivity.queryIsVipSku(): String = findPurchasedLifetimeSku()
