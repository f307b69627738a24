/*
 * Waits 500 ms, then posts a template-list event for the route type on the default bus.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.event.ToTemplateListEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

private suspend fun postTemplateListRoute(routeType: String) {
    delay(500)
    EventBus.getDefault().post(ToTemplateListEvent(routeType))
}
