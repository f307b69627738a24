/*
 * Waits 500 ms, then posts a sticky FunctionEvent so that subscribers registering later still
 * receive it.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.event.FunctionEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

private suspend inline fun postFunctionEventAfterDelay(functionName: String) {
    delay(500)
    EventBus.getDefault().postSticky(FunctionEvent(functionName))
}
