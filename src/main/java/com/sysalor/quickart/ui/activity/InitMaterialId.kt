package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance

/**
 * Marks the material as a new-user material before opening it; an unknown id opens nothing.
 */
private suspend inline fun NativeMainActivity.initMaterialId(materialId: String) {
    val material = TemplateRepository.getInstance().getMaterial(materialId)
    if (material != null) {
        material.isNewUser = true
        TemplateRouter.navigateToMaterialDefault(this, material, "素材")
    }
}
