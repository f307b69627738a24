/*
 * Function object that reads the activity's slideSequence on each call rather than holding a copy.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.model.MaterialBean

internal class SlideSequenceProvider(private val activity: NativeTemplateCreateActivity) :
    () -> List<MaterialBean> {
    override fun invoke(): List<MaterialBean> = activity.slideSequence
}
