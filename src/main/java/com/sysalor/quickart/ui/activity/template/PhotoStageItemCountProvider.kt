/*
 * Returns the activity's current item count, read anew on every call.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageItemCountProvider(
    private val activity: NativeTemplateCreateActivity
) : () -> Int {
    override operator fun invoke(): Int {
        return activity.itemCount
    }
}
