/*
 * Ignores the tapped slot index and always calls the activity's frame recrop.
 */
package com.sysalor.quickart.ui.activity.template

internal class StageRecropLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        activity.openFrameRecrop()
    }
}
