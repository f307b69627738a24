package exif

import android.media.ExifInterface
import java.io.FileDescriptor

/**
 * Reads a photo's EXIF tags (the orientation above all) from a file path or descriptor.
 */
class ExifReader private constructor(private val exif: ExifInterface) {

    constructor(path: String) : this(ExifInterface(path))

    constructor(descriptor: FileDescriptor) : this(ExifInterface(descriptor))

    fun readAttributeInt(tag: String, defaultValue: Int): Int = exif.getAttributeInt(tag, defaultValue)
}
