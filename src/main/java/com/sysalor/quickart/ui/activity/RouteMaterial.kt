/*
 * Looks up the material whose id is the third route argument and opens it in the activity with the
 * source page type.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.model.MaterialBean

private suspend fun routeMaterial(
    routeArgs: List<String>,
    activity: NativeMainActivity,
    sourcePageType: String,
) {
    // Lists shorter than three return early.
    val materialId = routeArgs.getOrNull(2) ?: return
    // A null lookup result opens nothing.
    TemplateRepository.instance.getMaterial(materialId)?.let {
        activity.openRoutedMaterial(it, sourcePageType)
    }
}
