/*
 * Returns the activity's platform type, read anew on every call.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStagePlatformTypeProvider(
    private val activity: NativeTemplateCreateActivity
) : () -> String {
    override operator fun invoke(): String {
        return activity.platformType
    }
}
