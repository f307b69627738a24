package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.points.api.PointsApi

/** 商品积分配置 JSON（仅返回原始字符串，失败时为空串） */
internal suspend fun productPointsConfigsJson(): String =
    kotlin.runCatching { PointsApi.getProductPointsConfigs() }.getOrNull().orEmpty()
