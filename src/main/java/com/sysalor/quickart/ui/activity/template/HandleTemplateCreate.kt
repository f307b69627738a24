/*
 * Gates opening a template on VIP status: a pro material for a non-VIP user opens the VIP page,
 * and anything else opens the template at once.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleTemplateCreate(
    material: MaterialBean,
    nativeActivity: NativeMainActivity?,
    context: Context,
    isFunction: Boolean,
    from: String,
    slideList: List<MaterialBean>?,
    slideIndex: Int
) {
    // The query runs off the main thread and falls back to the cached flag if it fails, and its
    // result then refreshes that cache.
    val isVip = withContext(Dispatchers.IO) { queryNowVip() }
    App.app.premiumActive = isVip
    if (material.isPro && !isVip) {
        // Without a host activity no observer is registered, so coming back from the VIP page does
        // not reopen the template.
        nativeActivity?.let { activity ->
            val lifecycle = activity.lifecycle
            lifecycle.addObserver(
                VipReturnObserver(lifecycle, activity, context, material, isFunction, from, slideList, slideIndex)
            )
        }
        VipActivityLauncher.launch(context, "PRO素材")
    } else {
        TemplateRouter.openTemplateCreate(context, material, isFunction, from, slideList, slideIndex)
    }
}
