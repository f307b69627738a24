/*
 * Holds one studio card: it rounds the card's corners, sizes the card from the work's status and
 * aspect ratio, and loads a cover with Glide. computeHeight writes the height into the root's
 * layout params and returns it, and bindImage takes that width and height so Glide decodes at the
 * card size. Status 0 shows the display image. Status 7, and aiEditor or aiMusicMv works that have
 * a source path, show a file or its first frame. Everything else gets a placeholder.
 */
package com.sysalor.quickart.ui.activity.studio

import android.graphics.Shader
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.RvItemStudioBinding
import com.sysalor.quickart.ui.activity.aivideo.RoundedOutlineProvider
import sizeutils.DimensionUtils
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

class StudioViewHolder(
    val adapter: StudioAdapter,
    val binding: RvItemStudioBinding,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        // The root is clipped to an 8dp rounded outline, and its layout listener is registered
        // once per holder here rather than on each bind.
        binding.root.clipToOutline = true
        binding.root.outlineProvider = RoundedOutlineProvider(dpToPx(8).toFloat())
        binding.root.addOnLayoutChangeListener(ClipOutlineLayoutListener())
    }

    fun applyBlur(blur: Boolean) {
        // From API 31 the cover itself gets the render effect from CoverBlur.create, or no effect
        // when blur is false. On older versions, only a true blur paints the overlay with
        // overlayStrongColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.ivCover.setRenderEffect(
                if (blur) androidx.media3.exoplayer.source.mediaparser.CoverBlur.create(Shader.TileMode.CLAMP) else null,
            )
        } else if (blur) {
            binding.overlay.setBackgroundColor(StudioAdapter.overlayStrongColor)
        }
    }

    fun computeHeight(work: NativeStudioWork, width: Int): Int {
        // A zero or negative width means the view has not been measured yet, so 0 is returned and
        // the layout params are left alone.
        if (width <= 0) return 0
        val isSuccess = work.resultStatus == 0
        val root = binding.root
        // 状态 7：卡片高度固定为 204dp
        if (work.resultStatus == 7) {
            val h = dpToPx(204)
            // Layout params are written only when the height changes, which avoids a new layout
            // request on every rebind.
            if (root.layoutParams?.height != h) {
                root.updateLayoutParams {
                    height = h
                }
            }
            return h
        }

        // ratio is width over height, and a non-positive ratio falls back to square. Example: a
        // width of 540 and a ratio of 0.75 give 720.
        val ratio = work.ratio.takeIf { it > 0.0 } ?: 1.0
        var h = (width / ratio).roundToInt()
        if (!isSuccess) {
            // Cards that did not succeed get at least 140dp. For example, a width of 300 with a
            // ratio of 2 gives 150, which is raised to 280 at density 2.
            h = max(h, dpToPx(140))
        }
        if (root.layoutParams?.height != h) {
            root.updateLayoutParams {
                height = h
            }
        }
        return h
    }

    fun bindImage(work: NativeStudioWork, width: Int, height: Int) {
        val context = binding.root.context
        val status = work.resultStatus
        val imageView = binding.ivCover
        val sourcePath = work.bgSourcePath

        if (status == 7) {
            // 依次使用展示路径、源路径、素材路径
            val displayPath = work.displayPath
            var thumbPath =
                if (!displayPath.isBlank()) {
                    displayPath
                } else {
                    sourcePath
                }
            if (thumbPath.isBlank()) {
                thumbPath = work.materialPath
            }

            if (thumbPath.isBlank()) {
                // Clearing first cancels any earlier request for this recycled view, so that
                // request cannot overwrite the placeholder later.
                Glide.with(context).clear(imageView)
                imageView.setImageResource(R.drawable.studio_thumb_placeholder)
            } else {
                val options =
                    RequestOptions()
                        .frame(0L)
                // Sizes are clamped to at least 1 because Glide's override needs positive
                // dimensions.
                val glideWidth = if (width < 1) 1 else width
                val glideHeight = if (height < 1) 1 else height
                Glide.with(context)
                    .load(thumbPath)
                    .apply(options)
                    .override(glideWidth, glideHeight)
                    .centerCrop()
                    .error(R.drawable.studio_thumb_placeholder)
                    .into(imageView)
            }
            return
        }

        if (status == 0) {
            val displayPath = work.displayPath
            if (displayPath.isBlank()) {
                Glide.with(context).clear(imageView)
                imageView.setImageResource(R.drawable.bg_rec_ccc_8)
            } else {
                val resolvedWidth = if (width < 1) 1 else width
                val resolvedHeight = if (height < 1) 1 else height
                Glide.with(context)
                    .load(displayPath)
                    .placeholder(R.drawable.bg_rec_ccc_8)
                    .error(R.drawable.bg_rec_ccc_8)
                    .override(resolvedWidth, resolvedHeight)
                    .centerCrop()
                    .into(imageView)
            }
        } else if (isAiPending(work)) {
            val loadSrc: Any =
                if (work.aiType == "aiMusicMv") {
                    sourcePath
                } else {
                    File(sourcePath)
                }
            val options =
                RequestOptions()
                    .frame(0L)
            val glideWidth = if (width < 1) 1 else width
            val glideHeight = if (height < 1) 1 else height
            Glide.with(context)
                .load(loadSrc)
                .apply(options)
                .override(glideWidth, glideHeight)
                .centerCrop()
                .error(R.drawable.studio_thumb_placeholder)
                .into(imageView)
        } else {
            Glide.with(context).clear(imageView)
            imageView.setImageResource(R.drawable.studio_thumb_placeholder)
        }
    }

    fun dpToPx(dp: Int): Int {
        val density = binding.root.resources.displayMetrics.density
        // Example: 8dp at density 2.75 gives 22.0 before DimensionUtils.roundUpToInt turns it into
        // an Int.
        return DimensionUtils.roundUpToInt(dp * density)
    }

    companion object {
        /** aiEditor / aiMusicMv 类型且源路径非空时，直接以源文件作为封面 */
        @JvmStatic
        fun isAiPending(work: NativeStudioWork): Boolean =
            (work.aiType == "aiEditor" || work.aiType == "aiMusicMv") &&
                !work.bgSourcePath.isBlank()
    }
}
