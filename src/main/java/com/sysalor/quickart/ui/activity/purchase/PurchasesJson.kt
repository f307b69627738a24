package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.points.api.PointsApi

/** 购买记录 JSON 字符串（仅返回原始字符串，失败时为空串） */
internal suspend fun purchasesJson(): String =
    kotlin.runCatching { PointsApi.getPurchases() }.getOrNull().orEmpty()
