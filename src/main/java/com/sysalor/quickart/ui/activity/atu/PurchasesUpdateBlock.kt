/*
 * Reacts to a purchase result code: 0 shows success and refreshes the points balance, -2 is
 * ignored, any other code counts an error and shows failure.
 */
package com.sysalor.quickart.ui.activity.atu

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.delay

internal suspend fun purchasesUpdateBlock(code: Int, hostActivity: FragmentActivity) {
    when (code) {
        0 -> {
            Toast.makeText(hostActivity, R.string.auto_pay_success, Toast.LENGTH_SHORT).show()
            // Waits 15 seconds before refreshing the balance; this suspends the coroutine, not the
            // thread.
            delay(15000)
            PointsRepository.fetchPointBalanceStatus(false)
        }

        -2 -> {}

        else -> {
            val cur = AppPrefs.getInt(0, "autoPayErrorCount")
            AppPrefs.putInt(cur + 1, "autoPayErrorCount")
            Toast.makeText(hostActivity, R.string.auto_pay_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
