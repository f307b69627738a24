package task

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import cn.thinkingdata.remoteconfig.task.b_2
import com.yalantis.ucrop.view.CropImageView

/**
 * Loads the image to crop, sampled down to fit [maxWidth] x [maxHeight], off the main thread, and
 * hands it (with its EXIF rotation and the input/output paths) to the crop view that [callback]
 * holds.
 */
class CropImageTask(
    private val context: Context,
    private val inputUri: Uri,
    private val outputUri: Uri,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val callback: b_2,
) {
    fun start() {
        Thread {
            val path = inputUri.path.orEmpty()
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            while (bounds.outWidth / sample > maxWidth || bounds.outHeight / sample > maxHeight) sample *= 2
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            val degrees = runCatching { ExifInterface(path).rotationDegrees }.getOrDefault(0)
            Handler(Looper.getMainLooper()).post {
                if (bitmap != null) (callback.a as CropImageView).onBitmapLoaded(bitmap, degrees, path, outputUri.path)
            }
        }.start()
    }
}
