/*
 * Kind 0 passes the target lambda and the view to NativeRewardTaskActivity.onActionButtonClicked.
 * Any other kind calls the target RewardAction's onClick if it is non-null.
 */
package com.sysalor.quickart.ui.activity.points

class ViewClickHandler(
    private val target: Any,
    private val kind: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> NativeRewardTaskActivity.onActionButtonClicked(target as (() -> Unit), v)
            else -> (target as RewardAction).onClick?.invoke()
        }
    }
}
