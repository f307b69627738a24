/*
 * Looks up a material by id; if one is found, it is marked as a new-user material and opened on
 * its default page with the label 素材, otherwise nothing happens.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.activity.template.TemplateRepository

private suspend inline fun NativeMainActivity.initMaterialId(materialId: String) {
    val material = TemplateRepository.instance.getMaterial(materialId)
    if (material != null) {
        material.isNewUser = true
        TemplateRouter.navigateToMaterialDefault(this, material, "素材")
    }
}
