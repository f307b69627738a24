/*
 * One click-listener class serves several dialogs: kind picks the branch, and target must be the
 * exact type that branch casts to. Kind 0 submits the FeedbackDialog text, 1 and the else branch
 * hand off to static handlers on the version dialogs, 2 and 4 just dismiss, 3 runs an optional
 * callback and then dismisses, and 5 invokes target as a lambda.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.analytics.EventTracker
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch

/** 按 kind 分派到所捕获对象的点击处理。 */
internal class DialogClickListener2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val target = target as FeedbackDialog
                val text = target.input.text?.toString().orEmpty()
                // Null, empty or whitespace-only input returns early with no toast, no event and
                // no dismiss, so the dialog stays open.
                if (text.isBlank()) {
                    return
                }
                val context = target.hostContext
                Toast.makeText(context, R.string.lhijjd, Toast.LENGTH_SHORT).show()
                EventTracker.track(target.context, "评分_问题反馈_点击_提交")
                // Set before dismiss so DismissListener kind 0 sees it and skips its own event.
                target.submitted = true
                val owner = AppPrefs.getLifecycleOwner(context)
                // With no lifecycle owner the text is never sent, but the toast has already shown
                // and the dialog still closes.
                if (owner == null) {
                    target.dismiss()
                } else {
                    // The submission runs in the owner's scope rather than the dialog's, so
                    // dismissing right afterwards does not end the request.
                    owner.lifecycleScope.launch {
                        target.reporter.submitFeedback(text)
                    }
                    target.dismiss()
                }
            }
            1 -> CheckingVersionDialog.onCancelClick(target as CheckingVersionDialog, v)
            2 -> (target as InfoDialog).dismiss()
            3 -> {
                val target = target as TaskNotificationDialog
                // callback may be null, in which case the dialog is just dismissed.
                target.callback?.invoke()
                target.dismiss()
            }
            4 -> (target as MediaPromoDialog).dismiss()
            5 -> (target as () -> Unit).invoke()
            else -> VersionUpdateDialog.onUpdateClick(target as VersionUpdateDialog, v)
        }
    }
}
