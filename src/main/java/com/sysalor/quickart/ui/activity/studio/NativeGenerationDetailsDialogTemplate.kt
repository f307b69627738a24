/*
 * Looks up a material's name off the main thread and shows it in the dialog's model-name view when
 * a usable name comes back.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.ui.activity.template.getInstance
import kotlinx.coroutines.Dispatchers

internal suspend fun NativeGenerationDetailsDialog.resolveTemplateModelName(materialId: Int) {
    val name = kotlinx.coroutines.withContext(Dispatchers.IO) {
        // Any exception from the repository lookup becomes null, so a failed lookup is handled
        // like a missing one.
        runCatching { com.sysalor.quickart.ui.activity.template.TemplateRepository.getInstance().getMaterialBeanById(context, materialId)?.materialName }
            .getOrNull()
    }
    // This runs back on the caller's context after withContext returns; a null or blank name keeps
    // the view's current text, and a null modelNameView skips the update.
    if (!name.isNullOrBlank()) modelNameView?.text = name
}
