/*
 * Fetches the full material by integer id on the IO dispatcher. Any Throwable from the repository
 * becomes null, so callers only need to test for null.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 按 materialIdInt 拉取完整 MaterialBean，失败返回 null。在 IO 线程执行。 */
internal suspend fun NativeStudioPreviewDialog.fetchMakeSimilarMaterial(materialId: Int): MaterialBean? =
    withContext(Dispatchers.IO) {
        try {
            TemplateRepository.getInstance().getMaterialBeanById(context, materialId)
        } catch (_: Throwable) {
            null
        }
    }
