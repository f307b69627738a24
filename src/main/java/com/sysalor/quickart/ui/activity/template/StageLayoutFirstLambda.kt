/*
 * Gives the first slot's size, computing the stage layout again on every call.
 */
package com.sysalor.quickart.ui.activity.template

internal class StageLayoutFirstLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function0<Int> {
    override fun invoke(): Int = activity.computeStageLayout().firstSlotSize
}
