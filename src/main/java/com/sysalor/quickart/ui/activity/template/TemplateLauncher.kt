/*
 * Opens LegacyNativeTemplateCreateActivity for a material, passing the material, a fixed
 * is_function flag, the source page and a tab index as intent extras.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import android.content.Intent

import com.sysalor.quickart.ui.model.MaterialBean

object TemplateLauncher {
    @JvmStatic
    fun startTemplateCreate(
        context: Context,
        material: MaterialBean,
        sourcePage: String,
        newTask: Boolean,
        restoreTabIndex: Int
    ) {
        val intent = Intent(context, LegacyNativeTemplateCreateActivity::class.java)
        intent.putExtra("material", material)
        intent.putExtra("is_function", true)
        intent.putExtra("source_page", sourcePage)
        // The tab index goes under the restore_studio_id key, so the receiving screen must read
        // that key.
        intent.putExtra("restore_studio_id", restoreTabIndex)
        // newTask only controls FLAG_ACTIVITY_CLEAR_TOP here; no other flag is added.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }
}
