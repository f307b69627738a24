/*
 * Builds a callback that invokes the action's onClick, or does nothing when it is null.
 */
package com.sysalor.quickart.ui.activity.points

private fun rewardActionCreateViewCallback(action: RewardAction): () -> Unit = {
    action.onClick?.invoke()
}
