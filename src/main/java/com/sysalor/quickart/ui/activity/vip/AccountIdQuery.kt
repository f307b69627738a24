/*
 * Builds an account id by joining the device identifier key and the point id with a '#' between
 * them.
 */
package com.sysalor.quickart.ui.activity.vip

import com.sysalor.quickart.utils.AppHelper

internal suspend fun NativeVipActivity.accountId(): String {
    val deviceId = AppHelper.getDeviceIdentifierKey()
    val pointId = AppHelper.getPointId()
    return "$deviceId#$pointId"
}
