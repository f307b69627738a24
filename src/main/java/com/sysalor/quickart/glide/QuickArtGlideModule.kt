/*
 * Registers the app's Glide module, which disables Glide's manifest scanning for legacy modules.
 */
package com.sysalor.quickart.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class QuickArtGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
