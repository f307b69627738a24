/*
 * Returns the activity's function type, read anew on every call rather than captured once.
 */
package com.sysalor.quickart.ui.activity.template

internal class PhotoStageFunctionTypeProvider(
    private val activity: NativeTemplateCreateActivity
) : () -> String {
    override operator fun invoke(): String {
        return activity.functionType
    }
}
