/*
 * Opens the template creation screen for one material. The caller's template list is filtered to
 * non-AI materials and placed in a static holder. The material's position in that list goes into
 * the intent as slide_index.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.model.MaterialBean

object NativeTemplateCreateLauncher {
    fun launch(
        context: Context,
        material: MaterialBean,
        sourcePage: String,
        templates: List<MaterialBean>? = null,
        clearTop: Boolean = false,
        restoreStudioId: Int = -1
    ) {
        val filtered = templates
            ?.filter { TemplateRouter.isNotAiMaterial(it) }
        // The material is first matched by identity, then by equal id and name. For example, with
        // a filtered list [A, B, C] and a copy of B, the identity match fails and the id and name
        // match gives 1.
        val slideIndex = filtered
            ?.indexOfFirst { it === material }
            ?.takeIf { it >= 0 }
            ?: filtered?.indexOfFirst {
                it.id == material.id && it.materialName == material.materialName
            }?.takeIf { it >= 0 }
        // If the material is not found, or no list was given, the holder is emptied and
        // slide_index is sent as -1.
        val safeTemplates = filtered?.takeIf { slideIndex != null && it.indices.contains(slideIndex) }
        // The holder is filled before startActivity, so the list is already in place when the
        // activity is launched.
        TemplateListHolder.items = if (safeTemplates != null) {
            ArrayList(safeTemplates)
        } else {
            emptyList()
        }

        val intent = Intent(context, NativeTemplateCreateActivity::class.java).apply {
            putExtra("material", material)
            putExtra("is_function", false)
            putExtra("source_page", sourcePage)
            putExtra("slide_index", if (slideIndex != null) slideIndex else -1)
            putExtra("restore_studio_id", restoreStudioId)
            if (clearTop) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        context.startActivity(intent)
    }
}
