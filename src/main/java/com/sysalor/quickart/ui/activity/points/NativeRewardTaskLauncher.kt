/*
 * Starts NativeRewardTaskActivity with an explicit intent built from the given Context.
 */
package com.sysalor.quickart.ui.activity.points

import android.content.Context
import android.content.Intent

object NativeRewardTaskLauncher {
    fun start(context: Context) {
        context.startActivity(Intent(context, NativeRewardTaskActivity::class.java))
    }
}
