/*
 * Fetches a material by id and, when found, opens it through TemplateRouter's default navigation
 * with a fixed source label.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.TemplateRouter

internal suspend fun initMaterialID(id: String, activity: NativeMainActivity) {
    val materialBean = TemplateRepository.instance.getMaterial(id)
    if (materialBean != null) {
        // The flag is set on the fetched bean before navigation, so the router receives it.
        materialBean.isNewUser = true
        TemplateRouter.navigateToMaterialDefault(
            context = activity,
            material = materialBean,
            source = "\u7d20\u6750"
        )
    }
}
