/*
 * Reopens a pro template when the user comes back from the VIP page, but only if they are now VIP.
 * handleTemplateCreate registers it just before it launches the VIP page. The next onResume
 * queries VIP status again off the main thread and updates the cached flag, and only a VIP result
 * routes to the template.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipReturnObserver(
    private val lifecycle: Lifecycle,
    private val activity: NativeMainActivity,
    private val context: Context,
    private val material: MaterialBean,
    private val isFunction: Boolean,
    private val from: String,
    private val slideList: List<MaterialBean>?,
    private val slideIndex: Int
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        // Removing itself first makes it act on a single resume, so later resumes start no new
        // queries.
        lifecycle.removeObserver(this)

        activity.lifecycleScope.launch {
            val nowVip = withContext(Dispatchers.IO) { queryNowVip() }
            App.app.premiumActive = nowVip
            if (nowVip) {
                TemplateRouter.openTemplateCreate(context, material, isFunction, from, slideList, slideIndex)
            }
        }
    }
}
