package com.sysalor.quickart.view.exo.cache

import android.content.Context
import java.io.File

/**
 * The folder the template video players cache media in, set up once at the application's start
 * (LifecycleApplication.onCreate).
 */
object ExoCacheManager {

    /** The media cache folder; null until initialize has run. */
    @Volatile
    var cacheDir: File? = null
        private set

    /** Creates the cache folder under the app's cache dir; later calls keep the first one. */
    fun initialize(context: Context) {
        if (cacheDir == null) {
            cacheDir = File(context.cacheDir, "template_video_cache").apply { mkdirs() }
        }
    }
}
