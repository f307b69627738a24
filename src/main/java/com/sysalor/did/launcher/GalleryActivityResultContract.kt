/*
 * Starts GalleryActivity with the given GalleryOptions as an intent extra and turns its reply into
 * an optional Uri.
 */
package com.sysalor.did.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.ui.activity.GalleryActivity

class GalleryActivityResultContract : ActivityResultContract<GalleryOptions, Uri?>() {
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        var result: Uri? = intent?.data
        //用户取消
        if (resultCode != Activity.RESULT_OK) {
            result = null
        }
        return result
    }

    override fun createIntent(context: Context, input: GalleryOptions): Intent {
        val intent = Intent(context, GalleryActivity::class.java)
        // The reading side must use this same key string to get the options back.
        intent.putExtra("extra_gallery_options", input)
        return intent
    }
}
