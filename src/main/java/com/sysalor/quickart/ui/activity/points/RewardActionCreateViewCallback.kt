/*
 * Callback that runs the reward action's click handler, skipping a null one.
 */
package com.sysalor.quickart.ui.activity.points

class RewardActionCreateViewCallback(
    private val rewardAction: RewardAction,
) : () -> Unit {
    override fun invoke() {
        rewardAction.onClick?.invoke()
    }
}
