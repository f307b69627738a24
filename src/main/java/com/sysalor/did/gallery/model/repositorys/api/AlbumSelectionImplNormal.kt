/*
 * Builds album selections for releases below Q on the absolute DATA file path, because the
 * RELATIVE_PATH column exists only from Q.
 */
package com.sysalor.did.gallery.model.repositorys.api

import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * api[29]以下的版本实现
 */
class AlbumSelectionImplNormal : AlbumSelectionInterface {

    /**
     * A row must contain one of the paths in DATA and also have a bucket name equal to one path's
     * last segment. "DCIM/Camera" gives "_data LIKE '%DCIM/Camera%'" plus "(bucket_display_name =
     * 'Camera' )".
     */
    override fun queryAlbumByRelativePath(relativePath: Array<String>): String {
        return like(MediaStore.Files.FileColumns.DATA, relativePath) +
                " and " +
                "(" + equalTo(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, relativePath.map { File(it).name }.toTypedArray()) + ")"
    }

    override fun queryAllPathAlbum(): String {
        return notEqualTo(MediaStore.Files.FileColumns.DATA, arrayOf(""))
    }

    override fun ignoreAndroidDataDir(relativePaths: List<String>): String {
        return notLike(MediaStore.Files.FileColumns.DATA, relativePaths.map {
            // Turns relative paths into absolute ones under external storage, adding "/" when
            // missing, so "Android/data" becomes "<root>/Android/data".
            Environment.getExternalStorageDirectory().absolutePath + if (it.startsWith("/")) {
                it
            } else {
                "/$it"
            }
        }.toTypedArray())
    }
}
