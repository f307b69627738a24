package com.sysalor.quickart.ui.activity.aieditor

import androidx.work.impl.model.e_2
import com.sysalor.quickart.pay.VipState

/** 查询会员状态; 查询失败时改用已保存的会员状态. */
internal fun AIEditorActivity.queryIsVip(): Boolean =
    runCatching { VipState.queryVip() }
        .getOrElse { e_2.j().d() }
