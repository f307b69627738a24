/*
 * Hosts a crop screen for one or two images given by path in the intent, and returns the cropped
 * JPEG paths as the activity result. onCreate restores any saved crop state, decodes the bitmaps
 * off the main thread and, after layout, zooms each crop view to its saved region. The ratio
 * chips, the first/second tab and startCrop all share selectedType, originalRatioIsFirst and
 * isShowFirst. startCrop saves the current regions first, then writes each crop to the cache
 * directory and finishes.
 */
package com.sysalor.quickart.ui.activity.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.widget.NativeCropImageView
import com.sysalor.quickart.utils.AppPrefs
import app.common.AbstractEncoder
import app.binding.CropPanelBinding
import app.binding.ItemRowBinding
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeCropActivity : BaseActivity() {
    companion object {
        const val EXTRA_FIRST_PATH = "first_path"
        const val EXTRA_SECOND_PATH = "second_path"
        const val EXTRA_FIRST_SCALE = "first_scale"
        const val EXTRA_SECOND_SCALE = "second_scale"
        const val EXTRA_INDEX = "index"
        const val EXTRA_COME_IN_ALBUM = "come_in_album"
        const val EXTRA_RATIO = "ratio"
        const val EXTRA_SLOT_KEY = "crop_slot_key"
        const val EXTRA_SOURCE_PATH = "source_path"
        const val EXTRA_CROPPED_PATH = "cropped_path"
        const val EXTRA_FIRST_CROPPED = "first_cropped"
        const val EXTRA_SECOND_CROPPED = "second_cropped"
        const val EXTRA_RESULT_LIST = "crop_result_list"

        private const val DEFAULT_RATIO = "1:1"
        private const val KEY_CROP_ALBUM_TIP = "cropImageTip"
        private const val KEY_SUFFIX_FIRST = "_first"
        private const val KEY_SUFFIX_SECOND = "_second"

        /**
         * Forwards a chip click to onRatioSelected; the view argument is ignored.
         */
        fun onRatioChipClicked(activity: NativeCropActivity, index: Int, v: android.view.View) = activity.onRatioSelected(index)
    }

    private lateinit var binding: CropPanelBinding
    private val ratioItems = mutableListOf<Pair<RatioOption, ItemRowBinding>>()
    /**
     * Index into ratioOptions: 0 uses an image's own scale, 1 is 1:1, 2 is 9:16 and 3 is 16:9.
     */
    private var selectedType = 0
    /**
     * Used only when selectedType is 0: true takes the raw ratio from firstScale, false from
     * secondScale.
     */
    private var originalRatioIsFirst = true
    /**
     * Stays true in single-image mode, because onCreate sets it from !isDual and the tab listeners
     * are only attached in dual mode.
     */
    private var isShowFirst = false
    /**
     * Never reset, since every startCrop run ends in finish(); this blocks a second crop from a
     * repeated tap.
     */
    private var isCropping = false
    /**
     * Saved regions wait here until the crop views have been laid out, because zooming to a region
     * before that has no view size to work with.
     */
    private var pendingFirstRegion: RectF? = null
    private var pendingSecondRegion: RectF? = null

    private val firstPath by lazy { intent.getStringExtra(EXTRA_FIRST_PATH).orEmpty() }
    private val secondPath by lazy { intent.getStringExtra(EXTRA_SECOND_PATH).orEmpty() }
    private val isDual by lazy { secondPath.isNotBlank() }
    /**
     * Defaults to 1 when the extra is missing; scaleToRatio also maps non-positive values to 1.
     */
    private val firstScale by lazy { intent.getFloatExtra(EXTRA_FIRST_SCALE, 1f) }
    private val secondScale by lazy { intent.getFloatExtra(EXTRA_SECOND_SCALE, 1f) }
    private val comeInAlbum by lazy { intent.getBooleanExtra(EXTRA_COME_IN_ALBUM, false) }
    private val slotKey by lazy { intent.getStringExtra(EXTRA_SLOT_KEY).orEmpty() }
    private val initialIndex by lazy { intent.getIntExtra(EXTRA_INDEX, 0) }

    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before binding is inflated, so nothing after this point may run without a first
        // image.
        if (firstPath.isBlank()) {
            finish()
            return
        }

        binding = CropPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInset(binding.topBar)
        applyBottomInsetGrow(binding.bottomBar)
        binding.root.post { ViewCompat.requestApplyInsets(binding.root) }

        // In dual mode the screen opens on the second image when the index extra is anything other
        // than 0.
        isShowFirst = !isDual || initialIndex == 0
        binding.iconImage.setOnClickListener { finish() }
        binding.labelOne.setOnClickListener { startCrop() }
        binding.labelFour.isVisible = !isDual

        // The restore has to come before the chip and image setup, because both read selectedType,
        // originalRatioIsFirst and the pending regions that it fills in.
        restoreSavedCropStates()
        setupTab()
        setupImages()
        setupRatioSelector()
        applyShowFirst()
        updateConfirmEnabled()

        // Shown once per install: the flag is written before the toast, and only when the dual
        // screen opens on the second image from the album.
        if (isDual && comeInAlbum && !isShowFirst && !AppPrefs.getBoolean(KEY_CROP_ALBUM_TIP, false)) {
            AppPrefs.putValue(KEY_CROP_ALBUM_TIP, true)
            Toast.makeText(this, R.string.crop_index_tip, Toast.LENGTH_LONG).show()
        }
    }

    private fun setupTab() {
        if (!isDual) {
            binding.leftPanel.isVisible = false
            return
        }
        binding.leftPanel.isVisible = true
        binding.labelTwo.setOnClickListener {
            if (!isShowFirst) {
                isShowFirst = true
                applyShowFirst()
            }
        }
        binding.labelThree.setOnClickListener {
            if (isShowFirst) {
                isShowFirst = false
                applyShowFirst()
            }
        }
    }

    private fun applyShowFirst() {
        // INVISIBLE rather than GONE, so the hidden crop view keeps its size in the layout.
        binding.cropViewFirst.isInvisible = !isShowFirst
        binding.cropViewSecond.isInvisible = isShowFirst
        if (isDual) {
            binding.labelTwo.setTextColor(if (isShowFirst) "#000000".toColorInt() else "#66FFFFFF".toColorInt())
            binding.labelThree.setTextColor(if (isShowFirst) "#66FFFFFF".toColorInt() else "#000000".toColorInt())
            binding.labelTwo.setBackgroundResource(if (isShowFirst) R.drawable.bg_image_selected_corner else 0)
            binding.labelThree.setBackgroundResource(if (isShowFirst) 0 else R.drawable.bg_image_selected_corner)
        }
        renderRatioChips()
    }

    private fun setupImages() {
        lifecycleScope.launch {
            // A decode that fails or throws gives null, and that view then gets no image.
            val bitmaps = withContext(Dispatchers.IO) {
                val first = runCatching { BitmapFactory.decodeFile(firstPath) }.getOrNull()
                val second = if (isDual) runCatching { BitmapFactory.decodeFile(secondPath) }.getOrNull() else null
                first to second
            }
            // Both views start with the same ratio. For example, raw with originalRatioIsFirst =
            // false applies secondScale to the first image as well.
            val ratio = currentRatio()
            bitmaps.first?.let { binding.cropViewFirst.setImage(ratio, it) }
            bitmaps.second?.let { binding.cropViewSecond.setImage(ratio, it) }
            // If the view is already laid out, the regions are applied at once; otherwise this
            // waits for the next layout change.
            if (binding.cropViewFirst.isLaidOut && !binding.cropViewFirst.isLayoutRequested) {
                applySavedCropRegions()
                updateConfirmEnabled()
            } else {
                binding.cropViewFirst.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    applySavedCropRegions()
                    updateConfirmEnabled()
                }
            }
        }
    }

    private fun applySavedCropRegions() {
        pendingFirstRegion?.let { binding.cropViewFirst.zoomToRegion(it) }
        // Clearing both pending regions makes later layout callbacks from the listener re-run only
        // the confirm check, without zooming again.
        pendingFirstRegion = null
        if (isDual) {
            pendingSecondRegion?.let { binding.cropViewSecond.zoomToRegion(it) }
        }
        pendingSecondRegion = null
    }

    private fun setupRatioSelector() {
        binding.rightPanel.removeAllViews()
        ratioItems.clear()
        ratioOptions().forEachIndexed { index, option ->
            val row = ItemRowBinding.inflate(layoutInflater, binding.rightPanel, false)
            row.labelText.text = getString(option.nameRes)
            (row.root.layoutParams as? LinearLayout.LayoutParams)?.marginStart = if (index == 0) 0 else dp(5)
            row.root.setOnClickListener { onRatioSelected(index) }
            ratioItems += option to row
            binding.rightPanel.addView(row.root)
        }
        renderRatioChips()
    }

    private fun ratioOptions(): List<RatioOption> {
        return listOf(
            RatioOption(R.string.crop_raw, R.drawable.icon_crop_raw_red, R.drawable.icon_crop_raw_white),
            RatioOption(R.string.crop_one, R.drawable.icon_crop_one_red, R.drawable.icon_crop_one_white),
            RatioOption(R.string.crop_nine, R.drawable.icon_crop_nine_red, R.drawable.icon_crop_nine_white),
            RatioOption(R.string.crop_sixteen, R.drawable.icon_crop_sixteen_red, R.drawable.icon_crop_sixteen_white)
        )
    }

    private fun onRatioSelected(index: Int) {
        if (index == 0) {
            // Choosing raw records which image is on screen now, so the raw ratio follows that
            // image's scale for both views.
            originalRatioIsFirst = isShowFirst
            selectedType = 0
        } else {
            selectedType = index
        }
        applyRatioToBoth()
        renderRatioChips()
    }

    private fun applyRatioToBoth() {
        val ratio = currentRatio()
        binding.cropViewFirst.setCropAspectRatio(ratio)
        if (isDual) binding.cropViewSecond.setCropAspectRatio(ratio)
    }

    private fun currentRatio(): Float {
        return when (selectedType) {
            // For example, firstScale 0.75 gives 0.75, and a missing or 0 scale gives 1.
            0 -> if (originalRatioIsFirst) firstScale.scaleToRatio() else secondScale.scaleToRatio()
            1 -> 1f
            2 -> 9f / 16f
            3 -> 16f / 9f
            else -> 1f
        }
    }

    /**
     * NaN and negative values also fail the > 0 test and become 1.
     */
    private fun Float.scaleToRatio(): Float = if (this > 0f) this else 1f

    private fun renderRatioChips() {
        ratioItems.forEachIndexed { index, item ->
            val selected = if (index == 0) selectedType == 0 && originalRatioIsFirst == isShowFirst else index == selectedType
            item.second.root.setBackgroundResource(if (selected) R.drawable.bg_image_ratio_selected else R.drawable.bg_image_replace)
            item.second.labelText.setTextColor(ContextCompat.getColor(this, if (selected) R.color.radio_text_on else R.color.radio_text_off))
            item.second.iconImage.setImageResource(if (selected) item.first.selectedIcon else item.first.unselectedIcon)
        }
    }

    private fun startCrop() {
        if (isCropping) return
        isCropping = true
        // State is saved before cropping, so reopening the same slot restores these regions even
        // if the crop falls back to the source path.
        saveCropStates()
        lifecycleScope.launch {
            val first = cropView(binding.cropViewFirst, firstPath)
            if (isDual) {
                val second = cropView(binding.cropViewSecond, secondPath)
                // The list alternates source and result, in the order first source, first crop,
                // second source, second crop.
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra(EXTRA_CROPPED_PATH, first)
                        .putExtra(EXTRA_FIRST_CROPPED, first)
                        .putExtra(EXTRA_SECOND_CROPPED, second)
                        .putStringArrayListExtra(EXTRA_RESULT_LIST, arrayListOf(firstPath, first, secondPath, second))
                )
            } else {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_SOURCE_PATH, firstPath).putExtra(EXTRA_CROPPED_PATH, first))
            }
            finish()
        }
    }

    private suspend fun cropView(view: NativeCropImageView, sourcePath: String): String {
        // When the view returns no bitmap, the source path is reported as the result and no file
        // is written.
        val bitmap = view.cropBitmap() ?: return sourcePath
        return withContext(Dispatchers.IO) {
            runCatching {
                val dir = File(cacheDir, "native_crop").apply { mkdirs() }
                val file = File(dir, "crop_${System.currentTimeMillis()}.jpg")
                // Each call writes a new file named by the current millisecond under
                // cacheDir/native_crop, at JPEG quality 92.
                FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out) }
                file.absolutePath
            }.getOrElse {
                // This block runs on the IO dispatcher, so the toast is posted to the UI thread.
                // The source path is then returned so the caller still gets a usable path.
                runOnUiThread {
                    Toast.makeText(this@NativeCropActivity, R.string.crop_image_fail_retry, Toast.LENGTH_SHORT).show()
                }
                sourcePath
            }.also {
                // Runs after both success and failure, so the cropped bitmap is recycled once the
                // file write has been attempted.
                bitmap.recycle()
            }
        }
    }

    private fun restoreSavedCropStates() {
        AbstractEncoder.loadCropState(storeKeyFor(firstPath, KEY_SUFFIX_FIRST), firstPath)?.let { saved ->
            selectedType = saved.ratioType.coerceIn(0, 3)
            originalRatioIsFirst = saved.originalRatioIsFirst
            pendingFirstRegion = saved.region
        }
        if (isDual) {
            // Only the region is read from the second image's state, because the ratio settings
            // are shared and come from the first.
            AbstractEncoder.loadCropState(storeKeyFor(secondPath, KEY_SUFFIX_SECOND), secondPath)?.let { saved ->
                pendingSecondRegion = saved.region
            }
        }
    }

    private fun saveCropStates() {
        // A view without a region stores nothing, so any earlier state under that key is left as
        // it was.
        binding.cropViewFirst.normalizedCropRegion?.let { region ->
            AbstractEncoder.saveCropState(
                storeKeyFor(firstPath, KEY_SUFFIX_FIRST),
                firstPath,
                CropState(region, selectedType, originalRatioIsFirst)
            )
        }
        if (isDual) {
            binding.cropViewSecond.normalizedCropRegion?.let { region ->
                AbstractEncoder.saveCropState(
                    storeKeyFor(secondPath, KEY_SUFFIX_SECOND),
                    secondPath,
                    CropState(region, selectedType, originalRatioIsFirst)
                )
            }
        }
    }

    private fun storeKeyFor(path: String, suffix: String): String {
        // With slotKey "a" this gives "a_first" and "a_second". Without one, the key comes from
        // the path's hashCode, so a different path gives a different key.
        return if (slotKey.isNotBlank()) "$slotKey$suffix" else "path_${path.hashCode()}$suffix"
    }

    /**
     * 双图模式下两张图都已拿到有效 bitmap 后才开启确认按钮；单图模式下以是否存在裁剪区域为准。
     */
    private fun updateConfirmEnabled() {
        // Dual mode checks only that both bitmaps exist, are not recycled and have a non-zero
        // size. Single mode needs the first view to report a crop region.
        val enabled = if (isDual) {
            binding.cropViewFirst.bitmap?.let { !it.isRecycled && it.width > 0 && it.height > 0 } == true &&
                binding.cropViewSecond.bitmap?.let { !it.isRecycled && it.width > 0 && it.height > 0 } == true
        } else {
            binding.cropViewFirst.normalizedCropRegion != null
        }
        binding.labelOne.isEnabled = enabled
        binding.labelOne.alpha = if (enabled) 1f else 0.4f
    }

    /**
     * Truncates instead of rounding. For example, 5 at density 2.75 gives 13.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

}
