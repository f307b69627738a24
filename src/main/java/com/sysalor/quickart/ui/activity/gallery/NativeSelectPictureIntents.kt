/*
 * Builds the Intent that opens NativeSelectPictureActivity, storing the select type, an index and
 * two paths as extras. Default arguments let callers pass only the context and type.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity.PictureSelectType

object NativeSelectPictureIntents {
    fun createIntent(
        context: Context,
        functionType: PictureSelectType,
        index: Int = 0,
        firstPath: String = "",
        secondPath: String = ""
    ): Intent {
        val intent = Intent(context, NativeSelectPictureActivity::class.java)
        // The type is stored as its wireName string, not as the enum value.
        intent.putExtra("key_function_type", functionType.wireName)
        intent.putExtra("key_picture", "")
        intent.putExtra("key_index", index)
        // Each extra is always written, so with defaults the paths are still present as strings.
        intent.putExtra("key_first_path", firstPath)
        intent.putExtra("key_second_path", secondPath)
        return intent
    }
}
