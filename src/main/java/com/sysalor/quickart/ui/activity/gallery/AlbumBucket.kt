/*
 * Holds one album's id, display name, optional Uri and a mutable order that starts at 1.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.net.Uri

class AlbumBucket(val uri: Uri?, val id: String, val name: String) {
    var order: Int = 1
}
