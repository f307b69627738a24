/*
 * On Android Q and above, builds album selections against the RELATIVE_PATH column using the
 * interface's default builders.
 */
package com.sysalor.did.gallery.model.repositorys.api

import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
class AlbumSelectionImplApi29 : AlbumSelectionInterface {

    override fun queryAlbumByRelativePath(relativePath: Array<String>): String {
        return equalTo(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath)
    }

    override fun queryAllPathAlbum(): String {
        // Gives "relative_path != '' ", which keeps rows whose relative path is not empty.
        return notEqualTo(MediaStore.Files.FileColumns.RELATIVE_PATH, arrayOf(""))
    }

    override fun ignoreAndroidDataDir(relativePaths: List<String>): String {
        // Each path becomes its own substring NOT LIKE term, joined with "and".
        return notLike(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePaths.toTypedArray())
    }
}
