/*
 * Finds the material whose multiPara.function is "extend" in the "Tool2025" material list from
 * TemplateRepository, then caches it for later calls.
 */
package com.sysalor.quickart.ui.activity.videoextend

import android.content.Context
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance
import com.sysalor.quickart.ui.model.MaterialBean

object VideoExtendConfig {
    /**
     * Volatile makes a cached value visible across threads, but two callers can still both fetch
     * before either one caches.
     */
    @Volatile
    private var cachedMaterial: MaterialBean? = null

    suspend fun material(context: Context): MaterialBean? {
        cachedMaterial?.let { return it }
        // Any exception from the repository becomes null, so a failed fetch returns null and is
        // retried on the next call.
        val all = runCatching {
            TemplateRepository.getInstance().getMaterialList(
                context,
                "Tool2025",
            )
        }.getOrNull()
        val picked = all?.materialBeanList
            ?.filterNotNull()
            ?.firstOrNull { bean -> "extend".equals(bean.multiPara?.function, ignoreCase = true) }
        picked?.let { cachedMaterial = it }
        return picked
    }
}
