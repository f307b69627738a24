/*
 * Callback that, when invoked, clears the shared guideShown flag on NativeTemplateHelper.
 */
package com.sysalor.quickart.ui.activity.template

val feedSwipeGuideDisabler: () -> Unit = {
    NativeTemplateHelper.guideShown = false
}
