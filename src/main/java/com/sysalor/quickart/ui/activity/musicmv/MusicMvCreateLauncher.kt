/*
 * Opens MusicMvCreateActivity and passes the chosen material and the source page name as extras.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.model.MaterialBean

internal object MusicMvCreateLauncher {

    /**
     * @param context 从哪个页面发起（[Activity] 也可以，只是 [Intent] 不会带
     *   [Intent.FLAG_ACTIVITY_NEW_TASK]）。
     */
    fun launch(context: Context, material: MaterialBean, sourcePage: String) {
        val intent = Intent(context, MusicMvCreateActivity::class.java).apply {
            putExtra("music_mv_material", material)
            putExtra("music_mv_source_page", sourcePage)
            // A non-Activity context, such as the application, has no task to start the screen in,
            // so it needs NEW_TASK; an Activity context keeps the screen in its own task.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }
}
