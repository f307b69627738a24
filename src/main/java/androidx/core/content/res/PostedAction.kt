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

// Runs one of several deferred actions, chosen by [a], on target [c] with the int argument [b].
class PostedAction(@JvmField val b: Int, @JvmField val a: Int, @JvmField val c: Any) : Runnable {

    override fun run() {
        when (a) {
            4 -> {
                val activity = c as AIEditorTrimActivity
                // Nothing happens if there is no media controller or it is not playing.
                activity.mediaController?.let { mediaController ->
                    if (mediaController.isPlaying) {
                        // Within 60 ms of the selection end, playback loops back to the start:
                        // with selEndMs 5000 and b 4950, 4950 + 60 = 5010 >= 5000, so both the
                        // render time and the playhead reset to selStartMs.
                        if (b.toLong() + 60L >= activity.selEndMs) {
                            mediaController.setRenderTime(activity.selStartMs.toInt())
                            activity.binding.timeline.setPlayheadMs(activity.selStartMs)
                        } else {
                            // Otherwise the playhead is clamped into the selection: b 800 with
                            // selStartMs 1000 gives 1000.
                            val playheadMs = b.toLong()
                                .coerceIn(activity.selStartMs, activity.selEndMs)
                            activity.binding.timeline.setPlayheadMs(playheadMs)
                        }
                    }
                }
            }
            5 -> NativeInAppPurchaseActivity.handlePendingAction(c as NativeInAppPurchaseActivity, b)
            else -> {
                val activity = c as NativeTemplateCreateActivity
                activity.slideToPage(b)
            }
        }
    }
}
