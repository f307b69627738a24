/*
 * Reports whether the package is still at its first installed version by reading its install and
 * update timestamps from the package manager.
 */
package com.sysalor.quickart.attribution

import app.strategy.tasks.TaskHolder
import android.content.Context
import android.os.Build
import androidx.activity.m_2
import java.util.concurrent.atomic.AtomicBoolean

object InstallStateChecker {
    private var appContext: Context? = null
    private val checkedFlag = AtomicBoolean(false)

    // The install and last update times are equal until the app is updated; any failure counts as fresh.
    @JvmStatic
    fun isFreshInstall(context: Context): Boolean {
        val result = runCatching {
            val packageInfo =
                if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        m_2.d()
                    )
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
            // For example, both times at 1000 give true, and once an update moves lastUpdateTime
            // to 5000 the result is false.
            packageInfo.firstInstallTime == packageInfo.lastUpdateTime
        }
        if (result.isFailure) {
            TaskHolder.defaultTask.q()
            return true
        }
        // This cannot throw, because the failure case has already returned.
        return result.getOrThrow()
    }
}
