/*
 * Dispatches a click to one of three behaviors chosen by kind, casting target to the type that
 * branch needs. Kind 0 checks the continuation text from a bottom sheet, refuses while a
 * generation worker is running, locks the sheet and launches submitContinuation in the sheet's
 * scope. Kind 1 runs a stored lambda, and any other kind opens the points or VIP purchase screen.
 * A target of the wrong type for its kind makes the cast throw ClassCastException.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkInfo
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting.Category
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.findActivity
import kotlinx.coroutines.launch
import share.intent.AppContext

/** Shared click listener; [kind] selects which action runs on [target]. */
class AiVideoClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The checks run in order (blank text, no host activity, running work, unusable
            // download URL), and each returns early without touching the sheet, so the sheet is
            // locked only once every check passes.
            0 -> {
                val sheet = target as NativeAiVideoContinuationBottomSheet
                // Trimming makes whitespace-only input count as blank, and a null text becomes ""
                // through orEmpty.
                val txt = sheet.editText.text?.toString()?.trim().orEmpty()
                if (txt.isBlank()) { Toast.makeText(sheet.context, R.string.continuation_empty_toast, Toast.LENGTH_SHORT).show(); return }
                val activity = sheet.context.findActivity() ?: return
                if (AiWorkerUtil.workState == WorkInfo.State.RUNNING) {
                    Toast.makeText(activity, activity.getString(R.string.waiting_for_generation), Toast.LENGTH_LONG).show()
                    return
                }
                val params = ContinuationTarget.fromDownloadUrl(sheet.downloadUrl)
                // A null target means the source video cannot be used, so nothing is
                // submitted.
                if (params == null) {
                    Toast.makeText(sheet.context, R.string.download_video_failed, Toast.LENGTH_SHORT).show()
                    return
                }
                // Back presses and outside touches are disabled before the coroutine starts, so
                // the user cannot dismiss the sheet while the submission is in flight.
                sheet.dismissed = true
                sheet.setCancelable(false)
                sheet.setCanceledOnTouchOutside(false)
                sheet.updateSendButton()
                sheet.scope.launch { submitContinuation(sheet, txt, params, activity) }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val block = target as () -> Unit
                block()
            }
            else -> {
                val view = target as LinearLayout
                val activity = view.context.findActivity() as? FragmentActivity
                if (activity != null) {
                    NativeInAppPurchaseActivity.launchPointsOrVip(activity, AppContext.isVip(), "文生首页", "textToVideoPoint", Category.POINTS_PURCHASE)
                }
            }
        }
    }
}
