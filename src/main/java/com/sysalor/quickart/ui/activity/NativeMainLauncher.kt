/*
 * Opens NativeMainActivity from any Context, optionally carrying a studio id extra.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.content.Intent

object NativeMainLauncher {
    @JvmStatic
    fun startNativeMain(context: Context) {
        context.startActivity(Intent(context, NativeMainActivity::class.java))
    }

    @JvmStatic
    fun startNativeMainForStudio(context: Context, studioId: Int) {
        context.startActivity(
            Intent(context, NativeMainActivity::class.java).apply {
                // Brings an existing NativeMainActivity forward and, if it is already on top,
                // reuses it instead of stacking another copy.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("extra_make_similar_studio_id", studioId)
            }
        )
    }
}
