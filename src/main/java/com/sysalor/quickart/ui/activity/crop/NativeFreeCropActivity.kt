/*
 * Lets the user crop an image at any aspect ratio and returns the saved JPEG's path as the result.
 * onCreate checks the source, wires the bars and buttons, and calls initCropView. initCropView
 * sets the overlay to freestyle mode and starts CropImageTask to load the image. On confirm, the
 * view's crop and image geometry, scale and angle are packed into CropTransformState and
 * CropSaveOptions for SaveCroppedImageTask. The task's callbacks run handleCropResult on the UI
 * thread, which checks the file before setting RESULT_OK. The progress view's visibility serves as
 * the busy flag shared by confirm and the callbacks.
 */
package com.sysalor.quickart.ui.activity.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.billing2.CropCallbacks
import cn.thinkingdata.remoteconfig.task.b_2
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.yalantis.ucrop.view.CropImageView
import com.yalantis.ucrop.view.OverlayView
import common.CropGeometry
import databinding.CropBinding
import model.CropSaveOptions
import model.CropTransformState
import task.CropImageTask
import task.SaveCroppedImageTask
import java.io.File

/**
 * Free (any aspect) crop. Result: `{cacheDir}/native_crop/free_crop_*.jpg`
 * returned via [EXTRA_CROPPED_PATH].
 */
class NativeFreeCropActivity : BaseActivity() {

    companion object {
        const val EXTRA_SOURCE_PATH = "source_path"
        const val EXTRA_CROPPED_PATH = "cropped_path"
        /**
         * Each side of the result must be at least this many pixels.
         */
        private const val MIN_PX = 300
        /**
         * A width/height ratio of 1200x600 = 2.0 passes, 1500x500 = 3.0 is rejected, and 600x1600
         * = 0.375 is rejected.
         */
        private const val MIN_RATIO = 0.4f
        private const val MAX_RATIO = 2.5f
        /**
         * 10 MiB, or 10,485,760 bytes.
         */
        private const val MAX_BYTES = 10L * 1024 * 1024
    }

    /**
     * The top and bottom bars get their insets in onCreate instead of the base default.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    private lateinit var binding: CropBinding
    /**
     * This stays null until initCropView finishes, and onConfirm returns early while it is null.
     */
    private var editorCrop: CropViewRefs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sourcePath = intent.getStringExtra(EXTRA_SOURCE_PATH).orEmpty()
        // Finishing here sets no result, so the caller gets the default canceled result.
        if (sourcePath.isBlank() || !File(sourcePath).exists()) {
            finish()
            return
        }

        binding = CropBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInset(binding.topBar)
        applyBottomInsetGrow(binding.bottomBar)

        // Posting defers the inset request until the root is attached.
        binding.root.post { ViewCompat.requestApplyInsets(binding.root) }

        binding.backButton.setOnClickListener { finish() }
        binding.confirmButton.setOnClickListener { onConfirm() }

        initCropView(sourcePath)
    }

    private fun initCropView(sourcePath: String) {
        val outDir = File(cacheDir, "native_crop").apply { mkdirs() }
        // The timestamp gives each session its own output file.
        val outFile = File(outDir, "free_crop_${System.currentTimeMillis()}.jpg")
        val crop = CropViewRefs(binding.cropView)

        with(crop.overlayView) {
            setShowCropFrame(true)
            setShowCropGrid(true)
            setDimmedColor(Color.parseColor("#70000000"))
        }
        with(crop.cropImageView) {
            // The frame starts at the image's own aspect ratio, and freestyle mode then lets the
            // user resize it freely.
            setTargetAspectRatio(CropImageView.SOURCE_IMAGE_ASPECT_RATIO)
            crop.overlayView.setFreestyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE)
            setImageToWrapCropBounds(true)
        }

        val inputUri = Uri.fromFile(File(sourcePath))
        val outputUri = Uri.fromFile(outFile)
        val view = crop.cropImageView
        // One bound is passed to the loader for both width and height.
        val maxSize = view.maxBitmapSize
        CropImageTask(
            view.context,
            inputUri,
            outputUri,
            maxSize,
            maxSize,
            b_2(view)
        ).start()

        editorCrop = crop
    }

    private fun onConfirm() {
        // A second tap while a save is running is ignored.
        if (binding.progressView.visibility == View.VISIBLE) return
        binding.progressView.visibility = View.VISIBLE
        val crop = editorCrop ?: return
        val format = Bitmap.CompressFormat.JPEG
        // The first lambda gets the saved Uri and the second handles failure; both hop to the UI
        // thread because they touch views.
        val callbacks = CropCallbacks(
            { runOnUiThread { handleCropResult(it) } },
            { runOnUiThread {
                binding.progressView.visibility = View.GONE
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show()
            } }
        )

        // Stop running animations and save the current crop area in the background.
        val view = crop.cropImageView
        view.removeCallbacks(view.u)
        view.removeCallbacks(view.v)
        view.setImageToWrapCropBounds(false)
        val cropRect = view.p
        val currentImageRect = CropGeometry.cornersToRect(view.a_4)
        val currentScale = view.currentScale
        val currentAngle = view.currentAngle
        // The geometry read from the view is handed to the save task along with the view's current
        // bitmap.
        val state = CropTransformState()
        state.cropRect = cropRect
        state.currentImageRect = currentImageRect
        state.currentScale = currentScale
        state.currentAngle = currentAngle
        val maxResultWidth = view.y
        val maxResultHeight = view.z
        val inputPath = view.imageInputPath
        val outputPath = view.imageOutputPath
        view.exifInfo
        val options = CropSaveOptions()
        options.maxResultWidth = maxResultWidth
        options.maxResultHeight = maxResultHeight
        options.compressFormat = format
        // JPEG at quality 92.
        options.quality = 92
        options.inputPath = inputPath
        options.outputPath = outputPath
        SaveCroppedImageTask(view.context, view.viewBitmap, state, options, callbacks).start()
    }

    /**
     * The checks run in order: the file exists and is non-empty, its size is at most MAX_BYTES,
     * both sides are at least MIN_PX, and the ratio is within bounds. Any failure shows a toast
     * and keeps the screen open so the user can adjust and confirm again.
     */
    private fun handleCropResult(uri: Uri) {
        binding.progressView.visibility = View.GONE
        val path = uri.path.orEmpty()
        val out = File(path)
        if (path.isBlank() || !out.exists() || out.length() <= 0) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show()
            return
        }
        if (out.length() > MAX_BYTES) {
            Toast.makeText(this, R.string.crop_file_too_large, Toast.LENGTH_SHORT).show()
            return
        }
        // Reads only the dimensions, without decoding pixels. If the file can't be decoded,
        // outWidth and outHeight are -1, which fails the MIN_PX check.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        val w = opts.outWidth
        val h = opts.outHeight
        if (w < MIN_PX || h < MIN_PX) {
            Toast.makeText(this, R.string.crop_image_too_small, Toast.LENGTH_SHORT).show()
            return
        }
        val ratio = w.toFloat() / h.toFloat()
        if (ratio < MIN_RATIO || ratio > MAX_RATIO) {
            Toast.makeText(this, R.string.crop_ratio_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        // Only a file that passes every check reaches the caller.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_CROPPED_PATH, path))
        finish()
    }
}
