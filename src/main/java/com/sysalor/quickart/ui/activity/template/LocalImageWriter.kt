/*
 * Returns a writer that compresses the image file at path into the given stream and reports the
 * Boolean result.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.utils.BitmapCompressor
import java.io.OutputStream

fun localImageWriter(path: String): (OutputStream) -> Boolean {
    return { stream ->
        BitmapCompressor.compressFileToStream(path, stream, "tpl_legacy")
    }
}
