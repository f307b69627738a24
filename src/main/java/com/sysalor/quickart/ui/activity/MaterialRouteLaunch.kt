/*
 * Looks up a material from route arguments and opens the list-less template creation screen,
 * labelled with the source page name.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.model.MaterialBean

internal suspend fun routeMaterialArgs(
    activity: NativeMainActivity,
    routeArgs: List<String>,
    sourcePageType: String
) {
    // The material id is the third argument, so a list such as [a, b] returns here without doing
    // anything.
    val routeId = routeArgs.getOrNull(2) ?: return
    val material: MaterialBean? = TemplateRepository.instance.getMaterial(routeId)
    // An unknown id yields null and is ignored.
    if (material != null) {
        NativeTemplateCreateActivity.launchMaterialNoList(
            activity,
            material,
            activity.sourcePageName(sourcePageType)
        )
    }
}
