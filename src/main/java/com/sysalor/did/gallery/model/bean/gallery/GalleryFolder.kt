/*
 * Mutable holder for one gallery folder; every field has a default, which gives it a no-argument
 * constructor.
 */
package com.sysalor.did.gallery.model.bean.gallery

import android.net.Uri
import java.io.Serializable

data class GalleryFolder(
    var name: String = "",
    var count: Int = 0,
    var uri: Uri? = null,
    var bucketId: String = "",
    var parentPath: String = "",
    var relativePath: String = "",
) : Serializable
