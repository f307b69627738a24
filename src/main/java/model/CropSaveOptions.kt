package model

import android.graphics.Bitmap

/** How the free crop's result is written: largest size (0: none), format, quality, the source and the output file. */
class CropSaveOptions {
    var maxResultWidth = 0
    var maxResultHeight = 0
    var compressFormat = Bitmap.CompressFormat.JPEG
    var quality = 90
    var inputPath: String? = null
    var outputPath: String? = null
}
