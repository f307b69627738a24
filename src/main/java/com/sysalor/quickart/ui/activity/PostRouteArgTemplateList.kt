/*
 * After 500 ms, posts a template-list event carrying the third route argument; shorter lists post
 * nothing.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.event.ToTemplateListEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

internal suspend fun postRouteArgTemplateList(routeArgs: List<String>) {
    delay(500)
    routeArgs.getOrNull(2)?.let {
        EventBus.getDefault().post(ToTemplateListEvent(it))
    }
}
