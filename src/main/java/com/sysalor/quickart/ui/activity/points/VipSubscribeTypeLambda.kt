/*
 * A suspend block returning the nullable VIP subscribe type from NativePointsRepository's blocking
 * getter.
 */
package com.sysalor.quickart.ui.activity.points

import kotlinx.coroutines.CoroutineScope

private val vipSubscribeTypeLambda: suspend CoroutineScope.() -> Int? = {
    NativePointsRepository.getVipSubscribeTypeBlocking()
}
