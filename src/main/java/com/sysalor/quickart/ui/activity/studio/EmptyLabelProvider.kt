/*
 * Label function that returns an empty string for every NativeStudioWork, whatever its fields
 * hold.
 */
package com.sysalor.quickart.ui.activity.studio

internal object EmptyLabelProvider : (NativeStudioWork) -> String {
    override fun invoke(w: NativeStudioWork): String = ""
}
