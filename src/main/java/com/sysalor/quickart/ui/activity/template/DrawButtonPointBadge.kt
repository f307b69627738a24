package com.sysalor.quickart.ui.activity.template

/**
 * 点数角标显示状态。
 *
 * @property visible           是否显示角标
 * @property text              角标上展示的文案
 * @property pointsReady       积分是否已拉取到
 */
data class DrawButtonPointBadge(
    val visible: Boolean,
    val text: String,
    val pointsReady: Boolean,
)
