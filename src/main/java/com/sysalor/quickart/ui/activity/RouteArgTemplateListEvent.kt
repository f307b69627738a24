/*
 * Waits 500 ms, then posts a template-list event that carries the third route argument.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.event.ToTemplateListEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

private suspend fun postRouteArgTemplateListEvent(routeArgs: List<String>) {
    delay(500)
    // If there are fewer than three arguments, nothing is posted.
    routeArgs.getOrNull(2)?.let {
        EventBus.getDefault().post(
            ToTemplateListEvent(
                it
            )
        )
    }
}
