/*
 * Handles a tap on a slot. In element mode a pending upload ignores the tap and a failed one
 * retries the upload; otherwise the index is recorded and the gallery picker opens.
 */
package com.sysalor.quickart.ui.activity.template

internal class StagePickLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        if (activity.functionType.equals("element", ignoreCase = true)) {
            if (activity.isUploadPending(index)) return
            if (activity.isUploadFailed(index)) activity.startElementUpload(index)
            else {
                activity.currentPickIndex = index
                activity.launchGalleryPicker(index)
            }
        } else {
            activity.currentPickIndex = index
            activity.launchGalleryPicker(index)
        }
    }
}
