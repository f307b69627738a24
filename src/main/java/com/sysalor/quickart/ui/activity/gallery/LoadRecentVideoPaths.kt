/*
 * Returns the activity's recent paths, dropping blank ones and any that u_2.C rejects.
 */
package com.sysalor.quickart.ui.activity.gallery

internal fun loadRecentVideoPaths(activity: NativeSelectPictureActivity): List<String> =
    activity.recentPaths().filter { path ->
        !path.isBlank() && androidx.fragment.app.u_2.C(path)
    }
