/*
 * Opens NativeTemplateCreateActivity for a material, passing it with the source page and a slide
 * index as intent extras, and hands the swipeable list over through TemplateItemsHolder.items.
 * Items whose lowercased function name is in AI_FUNCTION_NAMES are dropped. The list is published
 * only when the material is found in it; otherwise an empty list and index -1 are used.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.model.MaterialBean

object MaterialLauncher {

    fun launchMaterial(
        context: Context,
        material: MaterialBean,
        sourcePage: String,
        list: List<MaterialBean>?
    ) {
        val filteredList = list?.filter { item ->
            val functionName = item.multiPara.function.lowercase()
            !TemplateFunctionFilter.AI_FUNCTION_NAMES.contains(functionName)
        }

        // An identity match is tried first; with no list the index stays -1.
        var safeIndex = filteredList?.indexOfFirst { it === material } ?: -1
        // Fall back to matching by id and name when the same instance isn't in the list
        if (filteredList != null && safeIndex < 0) {
            safeIndex = filteredList.indexOfFirst {
                it.id == material.id && it.materialName == material.materialName
            }
        }
        // The indices check also rejects the -1 not-found result.
        val hasInventory = filteredList != null && safeIndex in filteredList.indices

        TemplateItemsHolder.items = if (hasInventory) {
            ArrayList(filteredList!!)
        } else {
            emptyList<MaterialBean>()
        }

        context.startActivity(Intent(context, NativeTemplateCreateActivity::class.java).apply {
            putExtra("material", material)
            putExtra("is_function", false)
            putExtra("source_page", sourcePage)
            putExtra("slide_index", if (hasInventory) safeIndex else -1)
        })
    }

    fun launchMaterialNoList(
        context: Context,
        material: MaterialBean,
        sourcePage: String
    ) {
        launchMaterial(context, material, sourcePage, null)
    }
}
