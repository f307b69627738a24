/*
 * Reads file metadata through java.nio without following symbolic links. It returns null when the
 * attributes cannot be read, records a link's stored target as a Path, and reports zero timestamps
 * as null.
 */
package okio

import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

import paths.PathParser

class NioSystemFileSystem : w_2() {
  @Throws(IOException::class)
  override fun metadataOrNull(path: Path): androidx.constraintlayout.core.widgets.analyzer.e_2? {
    // The path's bytes are decoded as UTF-8 to build the platform path.
    val rawJavaFile = Paths.get(path.bytes.utf8())
    val attributes = try {
      Files.readAttributes<BasicFileAttributes>(
        rawJavaFile, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS,
      )
    } catch (e: FileSystemException) {
      // Any FileSystemException, such as a missing file, yields null; other IOExceptions
      // propagate.
      return null
    }
    // readSymbolicLink returns the target exactly as stored in the link, which may be relative.
    val canonicalPathFile = if (attributes.isSymbolicLink) Files.readSymbolicLink(
      rawJavaFile,
    ) else null

    return androidx.constraintlayout.core.widgets.analyzer.e_2(
      attributes.isRegularFile,
      attributes.isDirectory,
      canonicalPathFile?.let { PathParser.toPath(it.toString(), false) },
      attributes.size(),
      attributes.creationTime()?.toEpochMillisOrNull(),
      attributes.lastModifiedTime()?.toEpochMillisOrNull(),
      attributes.lastAccessTime()?.toEpochMillisOrNull(),
    )
  }

  override fun toString() = "NioSystemFileSystem"

  companion object {

    /** Returns the time in milliseconds, or null when it is 0. */
    @JvmStatic
    fun FileTime.toEpochMillisOrNull(): Long? {
      // A FileTime at the epoch, 0 ms, gives null instead of 0.
      val millis = toMillis()
      return if (millis == 0L) null else millis
    }
  }
}
