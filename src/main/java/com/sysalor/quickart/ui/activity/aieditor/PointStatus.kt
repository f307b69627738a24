package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.points.PointBalanceStatus
import com.sysalor.quickart.ui.activity.points.PointsRepository

/**
 * 强制刷新后读取当前点数状态。
 */
internal suspend fun AIEditorActivity.pointStatus(): PointBalanceStatus =
    PointsRepository.fetchPointBalanceStatus(isRefreshOnly = true)
