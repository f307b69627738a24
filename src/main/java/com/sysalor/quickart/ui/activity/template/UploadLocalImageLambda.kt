/*
 * Adapts a file path into a callback that writes that file, via
 * BitmapCompressor.compressFileToStream, into whatever stream it receives.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.utils.BitmapCompressor
import java.io.OutputStream

private class UploadLocalImageLambda(private val path: String) : (OutputStream) -> Boolean {
    override fun invoke(out: OutputStream): Boolean = BitmapCompressor.compressFileToStream(path, out, "tpl_element")
}
