/*
 * Decides when the auto top-up reminder may appear and shows it, keeping its counters and
 * timestamps in AppPrefs. Both public entry paths run a shared gate first: the day's show count,
 * the cancel and error caps, a three-minute cooldown, the signed auto-pay state and the
 * dialogShown flag. After that they compare the fetched point balance with a stored threshold.
 * When a reminder is due, each path records the time and counts before calling showNotice.
 * Accepting the reminder launches triggerAutoPay on the activity's lifecycle scope.
 */
package com.sysalor.quickart.ui.activity.autotopup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import share.intent.AppContext
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.ui.activity.atu.purchasesUpdateBlock
import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.activity.purchase.IsSignedAutoPayBlock
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object NativeAutoPayConditionCheck {

    private const val KEY_DAILY_DATE = "autoPayDailyDate"
    private const val KEY_DAILY_SHOW_COUNT = "autoPayDailyShowCount"
    private const val KEY_CANCEL_COUNT = "autoPayCancelCount"
    private const val KEY_ERROR_COUNT = "autoPayErrorCount"
    private const val KEY_LAST_SHOW_TIME = "autoPayLastShowTime"
    private const val KEY_POINT_NOT_AVAILABLE_COUNT = "autoPayPointNotAvailableCount"

    /**
     * Set by showNotice and checked by every gate here. Nothing in this object clears it.
     */
    @JvmField
    @Volatile
    var dialogShown = false

    /**
     * A threshold of 0 or less, or a failed balance fetch, blocks the reminder. With threshold 50,
     * a balance of 50 passes and 51 does not.
     */
    suspend fun canShowAtu(): Boolean {
        if (!commonConditionsPass(checkAccount = true)) return false
        val threshold = ensureThreshold()
        if (threshold <= 0) return false
        val pointInfo = PointsRepository.fetchPointBalanceStatus(false)
        if (!pointInfo.fetchSuccess) return false
        return pointInfo.pointNumber <= threshold
    }

    /**
     * Skips the login check. It allows the reminder only while fewer than 3 not-enough-points
     * reminders have been recorded.
     */
    suspend fun canPointNotAvailableShowAtu(): Boolean {
        if (!commonConditionsPass(checkAccount = false)) return false
        val notAvailableCount = AppPrefs.getInt(0, KEY_POINT_NOT_AVAILABLE_COUNT)
        return notAvailableCount < 3
    }

    suspend fun commonConditionsPass(checkAccount: Boolean): Boolean {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
            .format(java.util.Date())
        // When the stored date differs from today, the daily show count is reset to 0, so the
        // limit of 3 applies per calendar day.
        if (AppPrefs.getString(KEY_DAILY_DATE, "") != today) {
            AppPrefs.putString(KEY_DAILY_DATE, today)
            AppPrefs.putInt(0, KEY_DAILY_SHOW_COUNT)
        }
        if (dialogShown) return false
        if (checkAccount && !AppContext.getInstance().isLoggedIn()) return false
        val isSigned = isSignedAutoPay()
        if (!isSigned) return false
        // These counters are only read here. The limits are 2 cancels, 3 errors and 3 shows per
        // day.
        if (AppPrefs.getInt(0, KEY_CANCEL_COUNT) >= 2) return false
        if (AppPrefs.getInt(0, KEY_ERROR_COUNT) >= 3) return false
        if (AppPrefs.getInt(0, KEY_DAILY_SHOW_COUNT) >= 3) return false
        val lastShow = AppPrefs.getLong(0L, KEY_LAST_SHOW_TIME)
        // 3 * 60 * 1000 is 180000 ms. A reminder recorded 2 minutes ago blocks this one.
        if (System.currentTimeMillis() - lastShow < 3 * 60 * 1000) return false
        return true
    }

    /**
     * Reads the threshold off the main thread. A missing value gives 0, which disables both paths.
     */
    private suspend fun ensureThreshold(): Int = withContext(Dispatchers.IO) {
        AppPrefs.getInt(0, "atuThreshold")
    }

    /** Signed: the user owns an auto top-up subscription on the billing client. */
    private suspend fun isSignedAutoPay(): Boolean = withContext(Dispatchers.IO) { IsSignedAutoPayBlock(false)() }

    @JvmStatic
    fun showNotice(activity: FragmentActivity) {
        if (dialogShown || activity.isFinishing || activity.isDestroyed) return
        dialogShown = true
        // The callback runs only when the reminder asks for a top-up, and launches the charge
        // without waiting for its result.
        AutoTopUpRemindDialog(activity) {
            activity.lifecycleScope.launch { triggerAutoPay(activity) }
        }.show()
    }

    /** The auto-pay charge's answer (AutoPayPurchaseListener), handled on the activity's scope. */
    @JvmStatic
    fun onAutoPayResult(activity: FragmentActivity, code: Int) {
        activity.lifecycleScope.launch { purchasesUpdateBlock(code, activity) }
    }

    /**
     * runCatching turns any exception from the charge into a failed Result instead of letting it
     * reach the caller.
     */
    internal suspend fun triggerAutoPay(activity: FragmentActivity): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching { PointsRepository.autoPay(activity) }
        }

    /**
     * Call AFTER native points are consumed.
     * Posts event and optionally shows auto-pay reminder if balance is low.
     */
    suspend fun showAfterPointConsumed(activity: FragmentActivity) {
        // The event is posted before any check, so listeners hear about every consumption even
        // when no reminder follows.
        EventBus.getDefault().post(NativePointsChangedEvent("consumed"))
        if (!canShowAtu()) return
        val now = System.currentTimeMillis()
        // The time and count are written before showNotice. If the activity is finishing at that
        // moment, they are still counted.
        AppPrefs.putLong(now, KEY_LAST_SHOW_TIME)
        AppPrefs.putInt(AppPrefs.getInt(0, KEY_DAILY_SHOW_COUNT) + 1, KEY_DAILY_SHOW_COUNT)
        showNotice(activity)
    }

    /**
     * Shows the auto-pay reminder when the point balance is at or below the threshold.
     * Returns true if the reminder was shown.
     */
    suspend fun showWhenPointsNotEnough(activity: FragmentActivity): Boolean {
        if (!canPointNotAvailableShowAtu()) return false
        val threshold = ensureThreshold()
        if (threshold <= 0) return false
        val pointInfo = PointsRepository.fetchPointBalanceStatus(false)
        if (!pointInfo.fetchSuccess) return false
        if (pointInfo.pointNumber > threshold) return false

        // This counter has no daily reset. After 3 shows, canPointNotAvailableShowAtu blocks this
        // path for good.
        AppPrefs.putInt(AppPrefs.getInt(0, KEY_POINT_NOT_AVAILABLE_COUNT) + 1, KEY_POINT_NOT_AVAILABLE_COUNT)
        val now = System.currentTimeMillis()
        AppPrefs.putLong(now, KEY_LAST_SHOW_TIME)
        AppPrefs.putInt(AppPrefs.getInt(0, KEY_DAILY_SHOW_COUNT) + 1, KEY_DAILY_SHOW_COUNT)
        showNotice(activity)
        return true
    }
}
