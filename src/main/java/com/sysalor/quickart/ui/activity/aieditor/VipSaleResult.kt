/*
 * Re-checks membership off the main thread, then stores the result and branches on it.
 */
package com.sysalor.quickart.ui.activity.aieditor

import share.intent.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 会员购买页返回后: 在后台重新查询会员状态并保存; 是会员则继续 onCreateClick, 否则关闭页面. */
internal suspend fun AIEditorActivity.handleVipSaleResult() {
    val isVip = withContext(Dispatchers.IO) { queryIsVip() }
    // queryIsVip falls back to this same cache, so a failed query stores the old value again.
    AppContext.getInstance().setVipCache(isVip)
    if (isVip) onCreateClick() else finish()
}
