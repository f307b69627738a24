/*
 * Callback that reloads the reward activity's task data when invoked.
 */
package com.sysalor.quickart.ui.activity.points

class CreateSignInRowCallback(
    private val activity: NativeRewardTaskActivity,
) : () -> Unit {
    override fun invoke() {
        activity.loadTaskData()
    }
}
