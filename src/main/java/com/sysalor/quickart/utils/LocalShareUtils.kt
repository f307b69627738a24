package com.sysalor.quickart.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Shares a work to another app through the system share sheet: the media (a content uri or a file
 * path), a text, restricted to the target package when one is named.
 */
object LocalShareUtils {
    /**
     * [platform] is the caller's share type (1: video; other values: by the media's extension);
     * whether the share sheet was started.
     */
    @JvmStatic
    fun share(context: Context, platform: Int?, media: String?, content: String?, packageName: String?): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        if (!media.isNullOrEmpty()) {
            val uri = if (media.startsWith("content:") || media.startsWith("file:")) Uri.parse(media) else Uri.fromFile(File(media))
            val ext = media.substringAfterLast('.', "").lowercase()
            intent.type = if (platform == 1 || ext in setOf("mp4", "mov", "3gp", "webm", "mkv")) "video/*" else "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        if (!content.isNullOrEmpty()) intent.putExtra(Intent.EXTRA_TEXT, content)
        if (!packageName.isNullOrEmpty()) intent.setPackage(packageName)
        return try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
    }
}
