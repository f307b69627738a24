/*
 * Packs an int argument, a selector and a target into a Runnable so one action can run later, for
 * example after being posted. Note that the constructor takes the argument before the selector.
 * run casts the target to the type that matches the selector, so a mismatched pair fails with
 * ClassCastException. Case 5 forwards to the purchase screen's pending action, case 4 moves the
 * trim-editor playhead, and every other value slides a template page (cases 0 to 3 called library
 * internals — Core's font callback, AppLovin's ad view and placer — and are dropped).
 */
package androidx.core.content.res

import com.sysalor.quickart.ui.activity.aieditor.AIEditorTrimActivity
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.slideToPage

// Runs one of several deferred actions, chosen by [kind], on target [target] with the int argument [arg].
class PostedAction(@JvmField val arg: Int, @JvmField val kind: Int, @JvmField val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            4 -> {
                val activity = target as AIEditorTrimActivity
                // Nothing happens if there is no media controller or it is not playing.
                activity.mediaController?.let { mediaController ->
                    if (mediaController.isPlaying) {
                        // Within 60 ms of the selection end, playback loops back to the start:
                        // with selEndMs 5000 and arg 4950, 4950 + 60 = 5010 >= 5000, so both the
                        // render time and the playhead reset to selStartMs.
                        if (arg.toLong() + 60L >= activity.selEndMs) {
                            mediaController.setRenderTime(activity.selStartMs.toInt())
                            activity.binding.timeline.setPlayheadMs(activity.selStartMs)
                        } else {
                            // Otherwise the playhead is clamped into the selection: arg 800 with
                            // selStartMs 1000 gives 1000.
                            val playheadMs = arg.toLong()
                                .coerceIn(activity.selStartMs, activity.selEndMs)
                            activity.binding.timeline.setPlayheadMs(playheadMs)
                        }
                    }
                }
            }
            5 -> NativeInAppPurchaseActivity.handlePendingAction(target as NativeInAppPurchaseActivity, arg)
            else -> {
                val activity = target as NativeTemplateCreateActivity
                activity.slideToPage(arg)
            }
        }
    }
}
