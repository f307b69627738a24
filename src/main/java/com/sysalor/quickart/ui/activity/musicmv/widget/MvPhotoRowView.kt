/*
 * A row of three photo slots (the user's uploaded photo and two demo images) where one slot is
 * shown as selected through border visibility, alpha and the views' selected state. Clicks only
 * notify the listener, so the highlighted slot changes only when setSelected is called.
 * setUserPhoto stores the path, redraws the placeholder state and decodes a downsampled thumbnail
 * on a background thread shared by all instances, posting the bitmap back through a main-thread
 * handler. Every state change ends in refreshViews, which derives all visibility and alpha from
 * the selected slot and the stored path.
 */
package com.sysalor.quickart.ui.activity.musicmv.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.quickart.databinding.MvPhotoRowBinding
import app.widget.listeners.GradientBorderDrawable
import app.widget.listeners.PhotoRowListener
import com.sysalor.quickart.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MvPhotoRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent attaches the inflated views straight into this layout.
     */
    private val binding = MvPhotoRowBinding.inflate(LayoutInflater.from(context), this)

    private var selected: MvPhotoSlot = MvPhotoSlot.DEMO_A
    /**
     * Null or blank means no upload; refreshViews then shows the upload placeholder instead of the
     * photo and replace button.
     */
    private var userPhotoPath: String? = null
    /**
     * Decoded thumbnails come back on the executor thread and must be applied to the views on the
     * main thread through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var listener: PhotoRowListener? = null

    init {
        // Clicks do not change the highlighted slot here; the listener has to call setSelected for
        // that.
        binding.ivUserPhoto.setOnClickListener { listener?.onSlotSelected(MvPhotoSlot.USER) }
        binding.btnReplacePhoto.setOnClickListener { listener?.onUploadClick() }
        binding.ivDemoA.setOnClickListener { listener?.onSlotSelected(MvPhotoSlot.DEMO_A) }
        binding.ivDemoB.setOnClickListener { listener?.onSlotSelected(MvPhotoSlot.DEMO_B) }

        listOf(binding.ivUserPhoto, binding.ivDemoA, binding.ivDemoB).forEach {
            // Lets the images be clipped to their background's outline.
            it.clipToOutline = true
        }

        // All three selection borders use the same drawable built from two dimensions.
        val strokeWidth = resources.getDimension(R.dimen.dp_1)
        val dashLength = resources.getDimension(R.dimen.dp_10)
        listOf(binding.vUserBorder, binding.vDemoABorder, binding.vDemoBBorder).forEach { border ->
            border.background = GradientBorderDrawable(strokeWidth, dashLength)
        }

        // Applies the initial state: no user photo, DEMO_A highlighted.
        refreshViews()
    }

    /** Updates which slot is rendered as selected. */
    fun setSelected(slot: MvPhotoSlot) {
        selected = slot
        refreshViews()
    }

    /** Sets (or clears) the user-uploaded photo thumbnail and refreshes the views. */
    fun setUserPhoto(path: String?) {
        val pathChanged = path != userPhotoPath
        // Same path but an empty image view, for example after the drawable was cleared, still
        // needs a fresh decode.
        val needsRebind = path != null && binding.ivUserPhoto.drawable == null
        // Nothing to decode, but the selection state may have changed, so the views are still
        // refreshed.
        if (!pathChanged && !needsRebind) {
            refreshViews()
            return
        }
        userPhotoPath = path
        // Clears the old thumbnail right away so it is not shown while the new one decodes.
        binding.ivUserPhoto.setImageDrawable(null)
        refreshViews()
        if (!path.isNullOrBlank()) {
            val size = resources.getDimensionPixelSize(R.dimen.materialRadius) * 2
            executor.execute {
                // First pass reads only the image dimensions, without allocating pixels.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, bounds)
                var sampleSize = 1
                // Doubles the sample size while the halved image still covers the target on both
                // sides; for a 4000x3000 file and size 96 it stops at 16, giving about 250x187.
                // The size > 0 check stops the loop from running forever when the target is zero.
                while (size > 0 &&
                    bounds.outWidth / (sampleSize * 2) >= size &&
                    bounds.outHeight / (sampleSize * 2) >= size
                ) {
                    sampleSize *= 2
                }
                val bitmap = BitmapFactory.decodeFile(
                    path,
                    BitmapFactory.Options().apply { inSampleSize = sampleSize },
                )
                mainHandler.post {
                    // Ignore results for a photo that has since been replaced.
                    if (bitmap != null && path == userPhotoPath) {
                        binding.ivUserPhoto.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    /**
     * Re-applies placeholder/visibility/alpha from the current [selected] slot and
     * [userPhotoPath].
     */
    private fun refreshViews() {
        val hasUserPhoto = !userPhotoPath.isNullOrBlank()
        with(binding) {
            ivUserPhoto.setBackgroundResource(
                if (hasUserPhoto) R.drawable.mv_slot_background_filled
                else R.drawable.mv_slot_background
            )
            ivUploadIcon.visibility = if (hasUserPhoto) View.GONE else View.VISIBLE
            tvUploadLabel.visibility = if (hasUserPhoto) View.GONE else View.VISIBLE
            btnReplacePhoto.visibility = if (hasUserPhoto) View.VISIBLE else View.GONE
            ivUserPhoto.contentDescription =
                if (hasUserPhoto) null else context.getString(R.string.mv_user_photo_hint)

            // Choosing USER while no photo exists shows no user border, and the user slot keeps
            // full alpha.
            val showsUserSelectionBorder = hasUserPhoto && selected == MvPhotoSlot.USER
            vUserBorder.visibility = if (showsUserSelectionBorder) View.VISIBLE else View.GONE
            vDemoABorder.visibility = if (selected == MvPhotoSlot.DEMO_A) View.VISIBLE else View.GONE
            vDemoBBorder.visibility = if (selected == MvPhotoSlot.DEMO_B) View.VISIBLE else View.GONE

            // Only a present but unselected user photo is dimmed; the empty upload placeholder
            // stays fully opaque.
            val userAlpha = if (hasUserPhoto && !showsUserSelectionBorder) 0.5f else 1f
            listOf(ivUserPhoto, ivUploadIcon, tvUploadLabel, vUserBorder, btnReplacePhoto).forEach {
                it.alpha = userAlpha
            }

            val demoAAlpha = if (selected == MvPhotoSlot.DEMO_A) 1f else 0.5f
            listOf(ivDemoA, tvDemoABadge, vDemoABorder).forEach { it.alpha = demoAAlpha }

            val demoBAlpha = if (selected == MvPhotoSlot.DEMO_B) 1f else 0.5f
            listOf(ivDemoB, tvDemoBBadge, vDemoBBorder).forEach { it.alpha = demoBAlpha }

            // Sets the selected state that state-list drawables on these views can react to.
            ivUserPhoto.isSelected = showsUserSelectionBorder
            ivDemoA.isSelected = selected == MvPhotoSlot.DEMO_A
            ivDemoB.isSelected = selected == MvPhotoSlot.DEMO_B
        }
    }

    companion object {
        /** Single background thread that decodes the user photo thumbnail. */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
