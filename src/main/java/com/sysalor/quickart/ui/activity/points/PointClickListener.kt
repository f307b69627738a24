/*
 * Routes a click by kind: 0 passes the target lambda and view to onActionButtonClicked; any other
 * kind invokes RewardAction.onClick.
 */
package com.sysalor.quickart.ui.activity.points

class PointClickListener(
    private val target: Any,
    private val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> NativeRewardTaskActivity.onActionButtonClicked(target as () -> Unit, v)
            else -> {
                (target as RewardAction).onClick?.invoke()
            }
        }
    }
}
