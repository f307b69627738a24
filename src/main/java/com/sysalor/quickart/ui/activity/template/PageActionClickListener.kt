/*
 * Handles clicks on the template page by actionType; each case changes public state on the
 * activity and then calls its refresh methods. The cases cover generation, page wiring, closing,
 * swapping the first two image slots, picking images, fusion single mode, back, clearing and
 * stepping through prompt history, and prompt tag modes. Any other type hides the slide guide.
 */
package com.sysalor.quickart.ui.activity.template

import app.analytics.EventTracker
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.dialog.InfoDialog
import kotlinx.coroutines.launch

class PageActionClickListener(
    private val activity: NativeTemplateCreateActivity,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionType) {
            0 -> {
                // Generation runs in lifecycleScope, so it is cancelled together with the
                // activity.
                activity.lifecycleScope.launch {
                    activity.doRealClickGenerate()
                }
            }

            1 -> {
                // The previous wiring job is cancelled first, so repeated clicks leave only the
                // newest job tracked in configDownloadJob.
                activity.configDownloadJob?.cancel()
                activity.configDownloadJob = activity.lifecycleScope.launch {
                    activity.wireActivePageViews()
                }
            }

            2 -> {
                activity.handleModelClose()
            }

            3 -> {
                // A swap needs at least two slots; a null path becomes an empty string after the
                // swap.
                if (activity.imagePaths.size >= 2) {
                    val path0 = activity.imagePaths[0] ?: ""
                    val path1 = activity.imagePaths[1] ?: ""
                    activity.imagePaths[0] = path1
                    activity.imagePaths[1] = path0
                    // Original paths are moved key by key, so a key missing on one side stays
                    // absent on the other; e.g. {0:a} becomes {1:a}.
                    val original0 = activity.slotOriginalPaths.remove(0)
                    activity.slotOriginalPaths.remove(1)?.let { activity.slotOriginalPaths[0] = it }
                    original0?.let { activity.slotOriginalPaths[1] = it }

                    // Frame pages keep two source paths, and these must swap together with the
                    // slots.
                    if (activity.functionType.equals("frame", ignoreCase = true)) {
                        val frameSourcePath = activity.frameSourcePath1
                        activity.frameSourcePath1 = activity.frameSourcePath2
                        activity.frameSourcePath2 = frameSourcePath
                    }

                    activity.refreshImageViews()
                }
            }

            4 -> {
                activity.openImagePicker()
            }

            5 -> {
                if (activity.functionType.equals("fusion", ignoreCase = true)) {
                    activity.isFusionSingleMode = !activity.isFusionSingleMode
                    // Single mode uses 1 item and otherwise 2; the count is applied before the
                    // slots and views are rebuilt.
                    activity.itemCount = if (activity.isFusionSingleMode) 1 else 2
                    activity.applyItemCount()
                    activity.updateImageSlots()
                    activity.refreshImageViews()
                }
            }

            6 -> {
                activity.onBackPressed()
            }

            7 -> {
                // Any pending prompt is cancelled before the text is cleared; index -1 marks that
                // there is no history position.
                activity.cancelPendingPrompt()
                activity.setPromptTextAndSelect("", false)
                activity.promptHistory.clear()
                activity.promptHistoryIndex = -1
                activity.updatePromptControls("")
            }

            8 -> {
                // The pending prompt is committed before the step back. The index can reach -1,
                // and there getOrNull gives empty text; e.g. index 0 becomes -1 and the prompt is
                // cleared.
                activity.commitPendingPrompt()
                if (activity.promptHistory.isNotEmpty() && activity.promptHistoryIndex >= 0) {
                    activity.promptHistoryIndex--
                    val text = activity.promptHistory.getOrNull(activity.promptHistoryIndex) ?: ""
                    activity.setPromptTextAndSelect(text, true)
                    activity.updatePromptControls(text)
                }
            }

            9 -> {
                activity.commitPendingPrompt()
                // The step forward happens only while the index is below lastIndex, so it stops at
                // the newest entry; from -1 it moves to entry 0, and an empty history never moves.
                if (activity.promptHistoryIndex < activity.promptHistory.lastIndex) {
                    activity.promptHistoryIndex++
                    activity.setPromptTextAndSelect(
                        activity.promptHistory[activity.promptHistoryIndex],
                        true
                    )
                    activity.updatePromptControls(activity.promptHistory[activity.promptHistoryIndex])
                }
            }

            10 -> {
                val isElementPage = activity.functionType.equals("element", ignoreCase = true)
                val currentTagMode = activity.isElementTagMode

                val state = if (isElementPage) {
                    // Element: show element tip dialog, keep current tag mode
                    PromptHelpClickState(
                        showElementTip = true,
                        nextElementTagMode = currentTagMode,
                        shouldRenderPromptTools = false
                    )
                } else {
                    // Multi-subject: toggle positive/negative tag mode
                    PromptHelpClickState(
                        showElementTip = false,
                        nextElementTagMode = !currentTagMode,
                        shouldRenderPromptTools = true
                    )
                }

                // Element pages only log an event and show the help dialog; the tag mode is left
                // as it was.
                if (state.showElementTip) {
                    EventTracker.logEvent(activity, "多主体_教程")
                    InfoDialog(activity).show()
                } else {
                    activity.isElementTagMode = state.nextElementTagMode
                    if (state.shouldRenderPromptTools) {
                        activity.updatePromptControls(activity.promptInput.text?.toString().orEmpty())
                        activity.updatePromptTags()
                    }
                }
            }

            11 -> {
                // A toast warns when tag mode is being turned on without a ready image, but the
                // toggle still happens.
                if (!activity.isElementTagMode && !activity.isImageReady()) {
                    Toast.makeText(activity, R.string.a_text267, Toast.LENGTH_SHORT).show()
                }
                activity.isElementTagMode = !activity.isElementTagMode
                activity.updateElementTagIcon()
                activity.updatePromptControls(activity.promptInput.text?.toString().orEmpty())
                activity.updatePromptTags()
            }

            else -> {
                // Any actionType outside 0 to 11 hides the slide guide.
                activity.hideSlideGuide()
            }
        }
    }
}
