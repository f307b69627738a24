package task

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.billing2.CropCallbacks
import model.CropSaveOptions
import model.CropTransformState
import java.io.File
import kotlin.math.roundToInt

/**
 * Writes the free crop off the main thread: the source image (full size when its file reads, else
 * the shown [viewBitmap]) turned by the crop's angle, cut to the crop frame, scaled down to the
 * largest result size, compressed to the output file; [callbacks] get its uri or the failure.
 */
class SaveCroppedImageTask(
    private val context: Context,
    private val viewBitmap: Bitmap?,
    private val state: CropTransformState,
    private val options: CropSaveOptions,
    private val callbacks: CropCallbacks,
) {
    fun start() {
        Thread {
            val out = runCatching { crop() }.getOrNull()
            Handler(Looper.getMainLooper()).post { if (out != null) callbacks.onSuccess(Uri.fromFile(out)) else callbacks.onFailure() }
        }.start()
    }

    private fun crop(): File {
        val shown = viewBitmap!!
        var source = options.inputPath?.let { BitmapFactory.decodeFile(it) } ?: shown
        // the shown bitmap may be sampled down: the crop frame scales by the same factor
        val resize = source.width.toFloat() / shown.width
        if (state.currentAngle != 0f) {
            val turn = Matrix().apply { setRotate(state.currentAngle) }
            source = Bitmap.createBitmap(source, 0, 0, source.width, source.height, turn, true)
        }
        val scale = state.currentScale / resize
        val left = ((state.cropRect.left - state.currentImageRect.left) / scale).roundToInt().coerceIn(0, source.width - 1)
        val top = ((state.cropRect.top - state.currentImageRect.top) / scale).roundToInt().coerceIn(0, source.height - 1)
        val width = (state.cropRect.width() / scale).roundToInt().coerceIn(1, source.width - left)
        val height = (state.cropRect.height() / scale).roundToInt().coerceIn(1, source.height - top)
        var result = Bitmap.createBitmap(source, left, top, width, height)
        val maxW = options.maxResultWidth
        val maxH = options.maxResultHeight
        if (maxW > 0 && maxH > 0 && (width > maxW || height > maxH)) {
            val down = minOf(maxW.toFloat() / width, maxH.toFloat() / height)
            result = Bitmap.createScaledBitmap(result, (width * down).roundToInt(), (height * down).roundToInt(), true)
        }
        val file = File(options.outputPath!!)
        file.outputStream().use { result.compress(options.compressFormat, options.quality, it) }
        return file
    }
}
