/*
 * Pairs a reward action type with an optional, nullable click handler.
 */
package com.sysalor.quickart.ui.activity.points

data class RewardAction(
    val type: NativeRewardTaskActivity.RewardActionType,
    val onClick: (() -> Unit)?,
)
