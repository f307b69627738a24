/*
 * Loads the "EditorMaterial2026" material list and keeps entries with a non-blank materialPaper
 * for which isDefaultMaterial is false; a null result or any failure other than cancellation
 * yields an empty list.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.template.getInstance
import com.sysalor.quickart.ui.model.MaterialBean
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun AIEditorActivity.loadInspirationSamples(): List<MaterialBean> =
        try {
            TemplateRepository.getInstance()
                .getMaterialList(this, "EditorMaterial2026")
                ?.materialBeanList
                ?.filter { !it.materialPaper.isBlank() && !isDefaultMaterial(it) }
                ?: emptyList()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates, since the Throwable catch below
            // would otherwise swallow it.
            throw e
        } catch (_: Throwable) {
            emptyList()
        }
