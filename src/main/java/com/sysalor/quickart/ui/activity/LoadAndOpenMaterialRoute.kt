/*
 * Matches a route's material id against the first 200 Template2025 materials of the route type,
 * then opens the create screen for the match without a list.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.TemplateRepository

private suspend inline fun NativeMainActivity.loadAndOpenMaterialRoute(
    routeArgs: List<String>,
    routeType: String,
    sourcePageType: String
) {
    // The id is the third route argument, so a route with fewer than three arguments does nothing.
    val materialId = routeArgs.getOrNull(2) ?: return
    val material = TemplateRepository.instance
        .getMaterialList(this@loadAndOpenMaterialRoute, "Template2025", routeType, 0, 200)
        ?.materialBeanList
        ?.firstOrNull { it.id.toString() == materialId }

    if (material != null) {
        NativeTemplateCreateActivity.launchMaterialNoList(
            this,
            material,
            sourcePageName(sourcePageType)
        )
    }
}
