package com.sysalor.quickart.ui.activity.aieditor

import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.model.MaterialBean

object AIEditorIntents {
    /**
     * Creates an intent for opening [AIEditorActivity].
     * @param context Context from the caller.
     * @param material Optional MaterialBean; added to the intent only when non-null.
     * @param sourcePage Source page identifier.
     * @param studioId Id of the studio to restore.
     */
    @JvmStatic
    fun createIntent(context: Context, material: MaterialBean?, sourcePage: String, studioId: Int): Intent {
        val intent = Intent(context, AIEditorActivity::class.java)
        intent.putExtra("ai_editor_source", sourcePage)
        // With a null material the key is left out entirely, so the receiver sees a missing extra
        // rather than a null one.
        if (material != null) {
            intent.putExtra("ai_editor_material", material)
        }
        // studioId is always put, even when there is nothing to restore.
        intent.putExtra("ai_editor_restore_studio_id", studioId)
        return intent
    }
}
