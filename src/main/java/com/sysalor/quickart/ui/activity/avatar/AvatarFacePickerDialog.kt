/*
 * Shows a dialog that cannot be cancelled, with the image at imagePath and, when faces has more
 * than one entry, a row of circular thumbnails. Tapping a thumbnail stores its index, redraws the
 * borders, reports the index through onFaceSelected and closes the dialog. The cancel button and
 * action bar close it without reporting. faceViews is filled in faces order, so a list index is
 * also a face index.
 */
package com.sysalor.quickart.ui.activity.avatar

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.dialog.DimDialog
import com.sysalor.quickart.utils.WindowInsetsHelper
import app.databinding.MediaItemBinding
import app.databinding.TwoFrameBinding
import java.io.File

class AvatarFacePickerDialog(
    context: Context,
    private val imagePath: String,
    private val faces: List<String>,
    private val onFaceSelected: (Int) -> Unit,
) : DimDialog(context) {

    internal lateinit var binding: MediaItemBinding

    /**
     * Index into faces of the bordered thumbnail; it starts at 0, so the first thumbnail is
     * highlighted when the row appears.
     */
    internal var selectedIndex = 0

    private val faceViews = mutableListOf<TwoFrameBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before content is set, because the platform rejects window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding = MediaItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyEdgeToEdgePadding(this)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        attachRoot(0.7f, binding.root)
        // A 34dp corner radius in pixels, e.g. 102px at density 3.
        WindowInsetsHelper.setRoundedOutline(34f * context.resources.displayMetrics.density, binding.root)

        // With both flags off, the dialog closes only through the cancel button, the action bar or
        // a thumbnail tap.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        binding.imageView.scaleType = ImageView.ScaleType.MATRIX
        // The matrix depends on the view size, so it is recomputed on every layout change once a
        // drawable is present.
        binding.imageView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val iv = v as ImageView
            val d = iv.drawable ?: return@addOnLayoutChangeListener
            applyCenterCropMatrix(iv, d)
        }
        Glide.with(context)
            .load(File(imagePath))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // If the view has no size yet, this returns early and the layout listener
                    // applies the matrix later; returning false lets Glide set the drawable as
                    // usual.
                    applyCenterCropMatrix(binding.imageView, resource)
                    return false
                }
            })
            .into(binding.imageView)

        (binding.actionBar.getChildAt(1) as? TextView)?.text = context.getString(R.string.select_face)
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.actionBar.setOnClickListener { dismiss() }

        // The main image load has already started; with no faces the dialog closes at once.
        if (faces.isEmpty()) {
            dismiss()
            return
        }

        // With a single face there is nothing to choose, so no thumbnails are built and
        // onFaceSelected is never called.
        val showThumbnails = faces.size > 1
        binding.thumbnailScroll.isVisible = showThumbnails
        binding.spacer.isVisible = showThumbnails
        if (!showThumbnails) return

        binding.thumbnailContainer.removeAllViews()
        faceViews.clear()

        faces.forEachIndexed { index, path ->
            val itemView = layoutInflater.inflate(R.layout.two_frame, binding.thumbnailContainer, false)
            val itemBinding = TwoFrameBinding.bind(itemView)
            Glide.with(context).load(File(path))
                .transform(CircleCrop())
                .into(itemBinding.iconView)
            itemView.setOnClickListener {
                selectedIndex = index
                refreshSelection()
                onFaceSelected(index)
                dismiss()
            }
            faceViews += itemBinding
            binding.thumbnailContainer.addView(itemView)
        }

        refreshSelection()
    }

    internal fun refreshSelection() {
        // Background resource 0 clears the border on every unselected thumbnail.
        faceViews.forEachIndexed { index, itemBinding ->
            itemBinding.rightFrame.setBackgroundResource(
                if (index == selectedIndex) R.drawable.border_accent_2dp else 0
            )
        }
    }

    companion object {
        /**
         * Scales the drawable so its height fills the view and centers it horizontally. Example: a
         * 1000x500 view and a 400x400 image give scale 1.25, scaled width 500 and x offset 250.
         */
        fun applyCenterCropMatrix(imageView: ImageView, drawable: Drawable) {
            val vw = imageView.width.toFloat()
            val vh = imageView.height.toFloat()
            val iw = drawable.intrinsicWidth.toFloat()
            val ih = drawable.intrinsicHeight.toFloat()
            // Skips zero or negative sizes, such as a view not yet laid out or a drawable without
            // an intrinsic size.
            if (vw <= 0f || vh <= 0f || iw <= 0f || ih <= 0f) return
            val scale = vh / ih
            val matrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate((vw - iw * scale) / 2f, 0f)
            }
            imageView.imageMatrix = matrix
        }
    }
}
