package com.sysalor.quickart.ui.activity.aieditor

import share.intent.AppContext
import com.sysalor.quickart.pay.VipState

/** 查询会员状态; 查询失败时改用已保存的会员状态. */
internal fun AIEditorActivity.queryIsVip(): Boolean =
    runCatching { VipState.queryVip() }
        .getOrElse { AppContext.getInstance().getVipCache() }
