/*
 * Lays out and binds a single row of template photo slots. The adapter keeps no slot data of its
 * own: every bind reads count, mode, path, tip, upload and crop state from the provider lambdas,
 * so a change shows only after the caller rebinds. The function type string selects the slot's
 * icons, hint badge, scale mode, border and buttons, with "element" and "frame" as the cases it
 * checks. A slot with an image in fusion edit mode hands its path to the NativeCropImageView in a
 * coroutine and then reports it through onFusionViewBound; any other slot loads through Glide.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import com.sysalor.quickart.ui.dialog.DialogHelper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.NativeCropImageView

import app.binding.TemplatePhotoItemBinding

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LegacyTemplatePhotoAdapter(
    private val uiScope: CoroutineScope,
    private val itemCountProvider: () -> Int,
    private val functionTypeProvider: () -> String,
    private val imagePathProvider: (Int) -> String,
    private val addTipProvider: (Int) -> String,
    private val uploadingProvider: (Int) -> Boolean,
    private val uploadFailProvider: (Int) -> Boolean,
    private val cropEntryProvider: (Int) -> Boolean,
    private val fusionEditModeProvider: (Int) -> Boolean,
    val onFusionViewBound: (Int, NativeCropImageView) -> Unit,
    val onFusionViewUnbound: (Int, NativeCropImageView) -> Unit,
    val onClick: (Int) -> Unit,
    val onCrop: (Int) -> Unit,
    val onDelete: (Int) -> Unit,
    val onFrameCrop: (Int) -> Unit,
) : RecyclerView.Adapter<HeroViewHolder>() {
    val scope: CoroutineScope = uiScope

    val ratio = 0.5f

    /**
     * The count is read from the provider on each call, so RecyclerView sees the caller's current
     * slot count whenever it asks.
     */
    override fun getItemCount(): Int = itemCountProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroViewHolder {
        val binding = TemplatePhotoItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HeroViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: HeroViewHolder, position: Int) {
        with(holder.binding) {
            val context = root.context
            // The count is clamped to 1 so the width division below never divides by zero when the
            // provider reports no slots.
            val itemCount = itemCountProvider().coerceAtLeast(1)
            val functionType = functionTypeProvider()

            // All slots share one row, capped at 328dp and the screen width minus side padding.
            val itemGap = DialogHelper.dpToPx(context, 8)
            val availableWidth = context.resources.displayMetrics.widthPixels
            val toolsMaxWidth = minOf(
                DialogHelper.dpToPx(context, 328),
                availableWidth - DialogHelper.dpToPx(context, 16) * 2
            )
            // The gaps are taken out first and the remaining width is split evenly. For example,
            // with toolsMaxWidth 900 px, gap 24 px and 3 slots, each slot is (900 - 48) / 3 = 284
            // px wide.
            val itemWidth = (toolsMaxWidth - itemGap * (itemCount - 1)) / itemCount

            root.layoutParams = RecyclerView.LayoutParams(
                itemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Only the last slot drops its end margin, so the row is itemCount widths plus
                // itemCount - 1 gaps. This matches the subtraction used for the width.
                marginEnd = if (position == itemCount - 1) 0 else DialogHelper.dpToPx(context, 8)
            }

            val filePath = imagePathProvider(position)
            val addTipText = addTipProvider(position)
            addTip.text = addTipText
            addTip.visibility = if (addTipText.isNotBlank()) View.VISIBLE else View.GONE
            val hasImage = filePath.isNotBlank()
            // The fusion editor needs an image. A slot with a blank path falls back to the empty
            // state even when edit mode is on.
            val showFusionEditor = fusionEditModeProvider(position) && hasImage
            val isUploading = uploadingProvider(position)
            val isUploadFail = uploadFailProvider(position)

            emptyState.visibility = if (filePath.isBlank()) View.VISIBLE else View.GONE
            photo.visibility = if (hasImage && !showFusionEditor) View.VISIBLE else View.GONE
            fusionEditView.visibility = if (showFusionEditor) View.VISIBLE else View.GONE
            photoBorder.visibility = View.VISIBLE

            // The badge text below is set whenever an element slot has an image, even while an
            // upload state hides the badge.
            val showHint = functionType.equals("element", ignoreCase = true) && hasImage &&
                !isUploading && !isUploadFail
            slotFlag.visibility = if (showHint) View.VISIBLE else View.GONE
            if (functionType.equals("element", ignoreCase = true) && hasImage) {
                // Positions past 2 reuse the primary hint. The add icon uses the same mapping
                // below.
                val hintRes = when (position) {
                    0 -> R.string.hint_primary
                    1 -> R.string.hint_secondary1
                    2 -> R.string.hint_secondary2
                    else -> R.string.hint_primary
                }
                slotFlag.setText(hintRes)
            }
            addIconImage.visibility = if (filePath.isBlank()) View.VISIBLE else View.GONE
            addIcon.visibility = View.GONE

            // With three or more slots the placeholder shrinks to 30 instead of 36, because those
            // slots are narrower.
            val placeholderSize = DialogHelper.dpToPx(context, if (itemCount >= 3) 30 else 36)
            addIconImage.updateLayoutParams {
                width = placeholderSize
                height = placeholderSize
            }
            if (filePath.isBlank()) {
                addIconImage.setImageResource(
                    if (functionType.equals("element", ignoreCase = true)) {
                        when (position) {
                            0 -> R.drawable.ic_add_1
                            1 -> R.drawable.ic_add_2
                            2 -> R.drawable.ic_add_3
                            else -> R.drawable.ic_add_1
                        }
                    } else {
                        R.drawable.template_crop_btn_add
                    }
                )
            }
            uploadCover.visibility = if (isUploading || isUploadFail) View.VISIBLE else View.GONE
            uploadLoading.visibility = if (isUploading) View.VISIBLE else View.GONE
            uploadRetry.visibility = if (isUploadFail) View.VISIBLE else View.GONE

            // This depends on slots 0 and 1 both having images, not on this slot's own path. Once
            // both are filled, every frame slot shows the frame crop button unless it is uploading
            // or failed.
            val canShowBottomTools = functionType.equals("frame", ignoreCase = true) &&
                imagePathProvider(0).isNotBlank() &&
                imagePathProvider(1).isNotBlank()

            cropButton.visibility = View.GONE
            deleteButton.visibility =
                if (functionType.equals("element", ignoreCase = true) && hasImage) View.VISIBLE else View.GONE
            frameCropButton.visibility = if (canShowBottomTools && !isUploading && !isUploadFail) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The per-slot crop button needs a settled image outside the fusion editor, and the
            // caller must allow it through cropEntryProvider.
            val showSlotCrop = hasImage && !isUploading && !isUploadFail && !showFusionEditor && cropEntryProvider(position)
            val slotMargin = DialogHelper.dpToPx(context, if (functionType.equals("element", ignoreCase = true)) 6 else 12)
            slotCropButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginEnd = slotMargin
                bottomMargin = slotMargin
            }
            slotCropButton.visibility = if (showSlotCrop) View.VISIBLE else View.GONE

            // Only element slots that hold an image get the panel background. Empty slots and all
            // other modes use the other drawable.
            photoBorder.setBackgroundResource(
                if (functionType.equals("element", ignoreCase = true) && hasImage) {
                    R.drawable.template_panel
                } else {
                    R.drawable.template_crop_btn_cancel_icon
                }
            )

            // Before the editor takes over, the Glide request is cleared and the drawable is
            // dropped. This stops a load started by an earlier bind of this recycled view from
            // filling the hidden photo.
            if (showFusionEditor) {
                fusionEditView.showCropBorder = false
                holder.release()
                Glide.with(root).clear(photo)
                photo.setImageDrawable(null)
                clipModelOverlay.visibility = View.GONE
                // When editing ends, the overlay is hidden again and its alpha is reset to 0.45.
                fusionEditView.onEditingChanged = { editing ->
                    if (!editing) {
                        holder.binding.clipModelOverlay.alpha = 0.45f
                        holder.binding.clipModelOverlay.visibility = View.GONE
                    }
                }
                // The job is stored on the holder's jobHolder. onFusionViewBound runs only after
                // setPhotoPath returns inside the coroutine, so the caller receives the view with
                // its path already applied.
                holder.jobHolder.job = holder.jobHolder.scope.launch {
                    holder.binding.fusionEditView.setPhotoPath(filePath)
                    onFusionViewBound(position, holder.binding.fusionEditView)
                }
            } else {
                // holder.release() is called in both branches, so every bind starts from the same
                // released holder state.
                holder.release()
                clipModelOverlay.visibility = View.GONE
                if (filePath.isNotBlank()) {
                    photo.scaleType = if (functionType.equals("element", ignoreCase = true)) {
                        ImageView.ScaleType.CENTER_CROP
                    } else {
                        ImageView.ScaleType.FIT_CENTER
                    }
                    // Paths starting with "http" in any case are loaded as URLs. All other paths
                    // are loaded as local files.
                    val request = if (filePath.startsWith("http", ignoreCase = true)) {
                        Glide.with(root).load(filePath)
                    } else {
                        Glide.with(root).load(File(filePath))
                    }
                    // Element slots crop to fill the square, while other modes fit the whole
                    // image. This matches the scaleType set just above.
                    if (functionType.equals("element", ignoreCase = true)) {
                        request.centerCrop().into(photo)
                    } else {
                        request.fitCenter().into(photo)
                    }
                } else {
                    // An empty slot cancels any pending load so that an image from the view's
                    // previous position cannot appear.
                    Glide.with(root).clear(photo)
                    photo.setImageDrawable(null)
                }
            }

            // Listeners are replaced on every bind and capture the position from this bind.
            root.setOnClickListener { onClick(position) }
            photo.setOnClickListener { onClick(position) }
            fusionEditView.setOnClickListener { onClick(position) }
            cropButton.setOnClickListener { onCrop(position) }
            slotCropButton.setOnClickListener { onCrop(position) }
            deleteButton.setOnClickListener { onDelete(position) }
            frameCropButton.setOnClickListener { onFrameCrop(position) }
        }
    }

    /**
     * Recycling releases the holder just as a rebind does, so a view leaving the screen does not
     * keep the state from its last bind.
     */
    override fun onViewRecycled(holder: HeroViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }
}
