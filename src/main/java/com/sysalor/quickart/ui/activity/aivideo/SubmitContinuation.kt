/*
 * Runs the checks that gate a video continuation, then records and starts it. Cost, balance,
 * worker limit and pending count are each read on the IO dispatcher. A failed balance fetch, ban
 * code 1420 or 1421, a full worker pool or too few points ends the call early. Each early exit
 * unblocks the sheet, makes it cancelable again and refreshes the send button before showing its
 * message. On success the request is saved as a studio record, the worker is started or queued,
 * and the sheet is reset before onAccepted receives the record id.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoPayConditionCheck
import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.dialog.NativeLimitTipsDialog
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.findActivity
import share.intent.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitContinuation(
    sheet: NativeAiVideoContinuationBottomSheet,
    prompt: String,
    target: ContinuationTarget,
    activity: Activity,
) = with(sheet) {
    val cost = withContext(Dispatchers.IO) { PointsRepository.getRequiredPoints("continuation") }
    val balanceState = withContext(Dispatchers.IO) { PointsRepository.fetchPointBalanceStatus(true) }
    // A failed fetch stops here, before the ban code or the point count is read.
    if (!balanceState.fetchSuccess) {
        isBlockedForBalance = false
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        updateSendButton()
        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show()
        return@with
    }
    when (balanceState.banCode) {
        1420, 1421 -> {
            isBlockedForBalance = false
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            updateSendButton()
            // Code 1421 opens the dialog with tips kind 2; code 1420 opens it with kind 1.
            val tips =
                if (balanceState.banCode == 1421) 2 else 1
            NativeLimitTipsDialog(context, tips).show()
            return@with
        }
    }
    val maxWorkers = withContext(Dispatchers.IO) { AiWorkerUtil.getMaxWorkerCount() }
    val pending = withContext(Dispatchers.IO) { AiWorkerUtil.countConcurrentTasks(activity) }
    // Equality counts as full: with a limit of 3, three pending tasks already block a new one.
    if (pending >= maxWorkers) {
        isBlockedForBalance = false
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        updateSendButton()
        Toast.makeText(
            context, context.getString(R.string.limit_concurrency, maxWorkers.toString()),
            Toast.LENGTH_SHORT
        ).show()
        return@with
    }
    // A cost of 0 never blocks; a cost of 10 against 7 points gives -3 and stops here.
    if (cost > 0 && balanceState.pointNumber - cost < 0) {
        isBlockedForBalance = false
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        updateSendButton()
        Toast.makeText(context, R.string.points_error_insufficient, Toast.LENGTH_SHORT).show()
        // Try auto top-up first; open the purchase page only if it did not handle it
        (context.findActivity() as? FragmentActivity)?.let { fa ->
            if (!NativeAutoPayConditionCheck.showWhenPointsNotEnough(fa)) NativeInAppPurchaseActivity.launchPointsOrVip(
                fa, AppContext.isVip(), "\u6587\u751f\u989d\u5ea6\u8017\u5c3d",
                "textToVideoPointNotAvailable", NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
            )
        }
        return@with
    }
    val aiType = "aiTextToVideoExtend"
    // The inline model JSON is used only when sourceAiModelJson is blank.
    val params = mutableMapOf(
        "content" to prompt,
        "isVip" to AppContext.isVip(),
        "videoId" to target.videoId,
        "platFormId" to target.platformId,
        "aiType" to aiType,
        "points" to cost,
        "consumeType" to "continuation",
        "aiModelJson" to sourceAiModelJson.ifBlank { "{\"ratio\":\"16:9\", \"duration\":\"4s\", \"resolution\":\"720p\", \"audioSwitch\":false, \"imageType\":\"optional\"}" })
    withContext(Dispatchers.IO) { AiWorkerUtil.clearImageCache(activity) }
    val recordId =
        withContext(Dispatchers.IO) { StudioDbHelper.insertStudioRecord(context, "", params) }
    // An id of zero or less means the insert failed, so no worker is started.
    if (recordId <= 0) {
        isBlockedForBalance = false
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        updateSendButton()
        Toast.makeText(context, R.string.save_error, Toast.LENGTH_SHORT).show()
        return@with
    }
    // Added only after the insert returns a positive id, so the worker call receives it.
    params["studioDataID"] = recordId
    val started = AiWorkerUtil.startSubStepWorkerOrQueue(activity, params)
    Toast.makeText(context, if (started) R.string.saved else R.string.started, Toast.LENGTH_SHORT).show()
    (context.findActivity() as? FragmentActivity)?.let { NativeAutoPayConditionCheck.showAfterPointConsumed(it) }
    // Unblocks the sheet as the early exits do, but resets its input in place of refreshing the
    // send button, then reports the new record with the prompt and downloadUrl.
    isBlockedForBalance = false
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    resetAfterSubmit()
    onAccepted(recordId, prompt, downloadUrl)
}
