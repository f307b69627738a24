/*
 * Looks up a routed material by the id in the third route argument and opens it; a missing
 * argument or no match does nothing.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.TemplateRepository

internal suspend fun NativeMainActivity.handleMaterialRoute(
    routeArgs: List<String>,
    routeType: String,
    sourcePageType: String
) {
    val materialId = routeArgs.getOrNull(2) ?: return
    // Only the first 200 entries (arguments 0 and 200) of the Template2025 list are searched,
    // comparing ids as strings.
    val materialBean = TemplateRepository.instance
        .getMaterialList(this@handleMaterialRoute, "Template2025", routeType, 0, 200)
        ?.let { allBean -> allBean.materialBeanList?.firstOrNull { it.id.toString() == materialId } }
    if (materialBean != null) {
        openRoutedMaterial(materialBean, sourcePageType)
    }
}
