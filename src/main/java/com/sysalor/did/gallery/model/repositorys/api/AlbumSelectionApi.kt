/*
 * Builds SQL selection strings for MediaStore queries, passing most of the work to one
 * AlbumSelectionInterface implementation chosen by SDK level. Callers get a WHERE-clause fragment,
 * with values inlined as quoted literals. The exception is getMineTypesStr, which returns "?"
 * placeholders that need bind arguments.
 */
package com.sysalor.did.gallery.model.repositorys.api

import android.os.Build
import android.provider.MediaStore

/***
 * 选择器
 */
object AlbumSelectionApi {

    /**
     * Chosen once when the object is first used. Q and above filter on RELATIVE_PATH; older
     * releases filter on the DATA file path. Being a var, it can be swapped later.
     */
    var albumSelectionInterface: AlbumSelectionInterface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        AlbumSelectionImplApi29()
    } else {
        AlbumSelectionImplNormal()
    }

    /**
     * Wraps the single path in a one-element array.
     */
    fun queryAlbumByRelativePath(relativePath: String): String {
        return albumSelectionInterface.queryAlbumByRelativePath(arrayOf(relativePath))
    }

    fun queryAlbumByRelativePath(relativePath: Array<String>): String {
        return albumSelectionInterface.queryAlbumByRelativePath(relativePath)
    }

    fun queryAllPathAlbum(): String {
        return albumSelectionInterface.queryAllPathAlbum()
    }

    /**
     * 忽略Android路径的文件
     */
    fun ignoreAndroidDataDir(relativePaths: List<String>): String {
        return albumSelectionInterface.ignoreAndroidDataDir(relativePaths)
    }

    /**
     * Emits placeholders only, so the caller must pass one bind argument per MIME type, in the
     * same order. Two types give "mime_type =? or mime_type =? ", and no types give "".
     */
    fun getMineTypesStr(vararg mineType: String): String {
        var mineTypeSelect = ""
        for (i in mineType.indices) {
            if (i != mineType.size - 1) {
                mineTypeSelect += MediaStore.Files.FileColumns.MIME_TYPE + " =? or "
            } else {
                mineTypeSelect += MediaStore.Files.FileColumns.MIME_TYPE + " =? "
            }
        }
        return mineTypeSelect
    }


    /**
     * These four delegate to the interface's default builders; neither shown implementation
     * overrides them.
     */
    fun like(key: String, value: Array<String>): String {
        return albumSelectionInterface.like(key, value)
    }

    fun notLike(key: String, value: Array<String>): String {
        return albumSelectionInterface.notLike(key, value)
    }

    fun equalTo(key: String, value: Array<String>): String {
        return albumSelectionInterface.equalTo(key, value)
    }

    fun notEqualTo(key: String, value: Array<String>): String {
        return albumSelectionInterface.notEqualTo(key, value)
    }

}
