/*
 * Returns a lambda that reads slideSequence at each call, not once.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.model.MaterialBean

internal fun NativeTemplateCreateActivity.slideSequenceSupplier(): () -> List<MaterialBean> =
    { slideSequence }
