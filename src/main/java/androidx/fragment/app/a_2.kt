package androidx.fragment.app

import java.io.File

/**
 * The project's file check parked under a library package (callers: the video extend and AI
 * editor view models): C(path) tells whether a readable, non-empty file stands at path.
 */
object a_2 {
    @JvmStatic
    fun C(path: String): Boolean = File(path).let { it.isFile && it.canRead() && it.length() > 0L }
}
