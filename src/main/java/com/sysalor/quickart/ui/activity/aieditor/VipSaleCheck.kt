/*
 * Queries VIP status on the IO dispatcher and caches the answer. VIP users then go on to
 * onCreateClick, and anyone else sees the activity finish.
 */
package com.sysalor.quickart.ui.activity.aieditor

import share.intent.AppContext
import com.sysalor.quickart.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AIEditorActivity.checkVipSale() {
    val vip = withContext(Dispatchers.IO) { isVipCheck() }
    App.app
    AppContext.getInstance().setVipCache(vip)
    if (vip) {
        onCreateClick()
    } else {
        finish() // 直接結束
    }
}
