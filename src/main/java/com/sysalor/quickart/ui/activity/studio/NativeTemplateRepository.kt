package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import share.intent.AppContext

/** The details sheet's lookup of a template work's name: the template's material, by id. */
object NativeTemplateRepository {
    /** Null when the material cannot be read. */
    suspend fun fetchTemplateModelName(materialId: Int): String? = withContext(Dispatchers.IO) {
        runCatching { TemplateRepository.getInstance().getMaterialBeanById(AppContext.get(), materialId)?.materialName }.getOrNull()
    }
}
