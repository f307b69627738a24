/*
 * Binds one studio work card: the root is clipped to an outline, a Glide thumbnail is sized to the
 * card, and the card height follows the work's aspect ratio. StudioLayoutChangeListener in mode 0
 * waits for the measured width, then calls computeHeight and passes its result to loadThumbnail.
 * VIP cards get a blur render effect on API 31 and later, or a divider color on older versions.
 */
package com.sysalor.quickart.ui.activity.studio

import android.graphics.Shader
import android.os.Build
import androidx.media3.exoplayer.source.mediaparser.CoverBlur
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LottieItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.ui.activity.LocalEditMultipartImpl
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt
import metrics.PixelConverter

class StudioItemViewHolder(
    private val adapter: StudioAdapter,
    private val binding: LottieItemBinding,
) : RecyclerView.ViewHolder(binding.rootLayout) {

    init {
        binding.rootLayout.clipToOutline = true
        binding.rootLayout.outlineProvider = LocalEditMultipartImpl(this, 1)
        binding.rootLayout.addOnLayoutChangeListener(AIEditorDeferredTask())
    }

    fun applyBlur(isVip: Boolean) {
        // RenderEffect needs API 31. On older versions nothing is blurred, and passing false
        // leaves any divider color set earlier in place.
        if (Build.VERSION.SDK_INT >= 31) {
            binding.iconView.setRenderEffect(if (isVip) CoverBlur.create(Shader.TileMode.CLAMP) else null)
        } else {
            if (isVip) binding.footerDivider.setBackgroundColor(StudioAdapter.footerDividerColor)
        }
    }

    fun loadThumbnail(item: StudioWork, cardWidth: Int, cardHeight: Int) {
        val ctx = binding.rootLayout.context
        // For non-zero types, only aiEditor works with a non-blank local path get an image; all
        // others get the fallback drawable.
        if (item.type != 0) {
            if (item.source != "aiEditor" || item.localPath.isBlank()) {
                // Clearing first cancels any pending Glide request on this recycled view, so a
                // late result can't replace the fallback.
                Glide.with(ctx).clear(binding.iconView)
                binding.iconView.setImageResource(2131166015)
                return
            }

            Glide.with(ctx)
                .load(File(item.localPath))
                .apply(RequestOptions().frame(0L))
                .override(if (cardWidth < 1) 1 else cardWidth, if (cardHeight < 1) 1 else cardHeight)
                .centerCrop()
                .error(2131166015)
                .into(binding.iconView)
            return
        }

        val thumbnailPath = item.thumbnailPath()
        if (thumbnailPath.isNotBlank()) {
            Glide.with(ctx)
                .load(thumbnailPath)
                .placeholder(2131165287)
                .error(2131165287)
                .override(if (cardWidth < 1) 1 else cardWidth, if (cardHeight < 1) 1 else cardHeight)
                .centerCrop()
                .into(binding.iconView)
        } else {
            Glide.with(ctx).clear(binding.iconView)
            binding.iconView.setImageResource(2131165287)
        }
    }


    /**
     * Type 0 uses the ratio height unchanged; other types are raised to a minimum derived from 140
     * times the display density. Width 300 with ratio 1.5 gives 200, and a ratio of 0 or less
     * counts as 1, giving 300. A width of 0 or less returns 0 and leaves the layout untouched.
     */
    fun computeHeight(item: StudioWork, cardWidth: Int): Int {
        if (cardWidth <= 0) return 0
        val fixedHeight = item.type == 0
        val ratio = if (item.aspectRatio > 0.0) item.aspectRatio else 1.0
        var height = (cardWidth / ratio).roundToInt()
        val root = binding.rootLayout
        if (!fixedHeight) {
            val minHeight =
                PixelConverter.toPixels(140 * root.resources.displayMetrics.density)
            height = max(height, minHeight)
        }
        // Layout params are reassigned only when the height differs, which avoids an extra layout
        // request.
        if (root.layoutParams?.height != height) {
            val lp = root.layoutParams
                ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            lp.height = height
            root.layoutParams = lp
        }
        return height
    }
}
