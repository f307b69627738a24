/*
 * Opens the gallery picker for a tapped slot after recording it as the current pick index; element
 * mode first ignores uploading slots and retries failed ones instead.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageSlotClick(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        if (activity.functionType.equals("element", ignoreCase = true)) {
            // Taps on a slot that is still uploading are ignored.
            if (isElementUploading(activity, index)) {
                return
            }
            if (isElementUploadFailed(activity, index)) {
                retryElementUpload(activity, index)
                return
            }
            activity.currentPickIndex = index
            activity.galleryPicker.launch(buildPickerInput(activity, index))
            return
        }
        activity.currentPickIndex = index
        activity.galleryPicker.launch(buildPickerInput(activity, index))
    }
}
