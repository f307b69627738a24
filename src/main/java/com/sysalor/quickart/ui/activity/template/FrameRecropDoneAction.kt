/*
 * Redraws the photo stage and prompt tags after a frame recrop ends, without changing any paths.
 */
package com.sysalor.quickart.ui.activity.template

internal class FrameRecropDoneAction(private val activity: NativeTemplateCreateActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshPhotoStage()
        activity.refreshPromptTags()
    }
}
