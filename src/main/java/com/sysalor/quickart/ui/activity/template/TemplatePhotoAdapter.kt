/*
 * Binds a set of template photo slots in a RecyclerView without storing any slot data: count,
 * paths, tips, sizes, upload flags and edit mode are read from provider lambdas on every bind.
 * Each bind sizes the slot, chooses placeholders, labels and button visibility from the function
 * and platform type strings, then shows the image through Glide or in a NativeCropImageView fusion
 * editor. Holders reach the providers and callbacks through their owner, which is the adapter
 * handed to them at creation. Clicks go to TemplateItemClickListener with a per-view code. Holder
 * unbind runs before every rebind and again on recycle.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import app.binding.TemplatePhotoItemBinding

import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.widget.NativeCropImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.io.File

class TemplatePhotoAdapter(
    uiScope: LifecycleCoroutineScope,
    val itemCountProvider: () -> Int,
    val platformTypeProvider: () -> String,
    val functionTypeProvider: () -> String,
    val imagePathProvider: (Int) -> String,
    val addTipProvider: (Int) -> String,
    val slotWidthProvider: () -> Int,
    val slotGapProvider: () -> Int,
    val uploadingProvider: (Int) -> Boolean,
    val uploadFailProvider: (Int) -> Boolean,
    val cropEntryProvider: (Int) -> Boolean,
    val fusionEditModeProvider: (Int) -> Boolean,
    val onFusionViewBound: (Int, NativeCropImageView) -> Unit,
    val onFusionViewUnbound: (Int, NativeCropImageView) -> Unit,
    val onClick: (Int) -> Unit,
    val onCrop: (Int) -> Unit,
    val onDelete: (Int) -> Unit,
    val onFrameCrop: (Int) -> Unit
) : RecyclerView.Adapter<TemplateViewHolder>() {

    val scope: CoroutineScope = uiScope

    val defaultRatio = 0.5f

    /**
     * The count is read from the provider on every call, so callers must notify the adapter after
     * the underlying slot list changes.
     */
    override fun getItemCount(): Int = itemCountProvider()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = TemplatePhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplateViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val state = holder.owner
        // Clamped to at least 1 so the last-slot check has a valid index; with a count of 0,
        // position 0 is treated as the last slot.
        val itemCount = state.itemCountProvider().coerceAtLeast(/* minimumValue= */ 1)
        val platformType = state.platformTypeProvider()
        val functionType = state.functionTypeProvider()
        val slotWidth = state.slotWidthProvider()
        val slotGap = state.slotGapProvider()

        with(holder.binding) {
            // Height -1 is MATCH_PARENT. Fresh params are set on every bind, so a recycled view
            // never keeps another slot's width or margin.
            val parentLayoutParams = RecyclerView.LayoutParams(slotWidth, -1)
            // Only the last slot drops its end margin. With 3 slots and an 8px gap, positions 0
            // and 1 get 8px and position 2 gets 0.
            parentLayoutParams.marginEnd = if (position == itemCount - 1) 0 else slotGap
            root.layoutParams = parentLayoutParams

            val imagePath = state.imagePathProvider(position)
            val subtitleText = state.addTipProvider(position)
            addTip.text = subtitleText
            addTip.isVisible = subtitleText.isNotBlank()
            // The single-argument setTextSize takes sp, so element templates get 8sp and all
            // others 12sp.
            addTip.setTextSize(if (functionType.equals("element", ignoreCase = true)) 8f else 12f)

            val hasImage = imagePath.isNotBlank()
            // Fusion editing needs a real path, so an empty slot in fusion mode still shows the
            // normal empty state.
            val shouldFusionEdit = state.fusionEditModeProvider(position) && hasImage
            val isUploading = state.uploadingProvider(position)
            val isUploadFailed = state.uploadFailProvider(position)
            // Uploading and failed both count as loading for the cover, the flag and the crop
            // buttons. The spinner and the retry view split the two cases below.
            val isFileLoading = isUploading || isUploadFailed

            emptyState.isVisible = imagePath.isBlank()
            photo.isVisible = hasImage && !shouldFusionEdit
            fusionEditView.isVisible = shouldFusionEdit
            photoBorder.isVisible = true

            val functionTypeIsElement = functionType.equals("element", ignoreCase = true)
            slotFlag.isVisible = functionTypeIsElement && hasImage && !isFileLoading
            if (functionTypeIsElement && hasImage) {
                // Element slot labels depend on position: 1 is cut-out, 2 is add background, and 0
                // or any later slot is edge editing.
                slotFlag.setText(
                    when {
                        position == 1 -> R.string.image_edit_entranceCutOut
                        position == 2 -> R.string.image_edit_addBg
                        else -> R.string.image_edit_editEdge
                    }
                )
            }

            addIconImage.isVisible = imagePath.isBlank()
            addIcon.isVisible = false
            val density = root.context.resources.displayMetrics.density
            // The icon is 30dp in pixels; at density 3.0 that is 90px.
            val callbackSizePx = (30 * density).toInt()
            addIconImage.updateLayoutParams {
                width = callbackSizePx
                height = callbackSizePx
            }
            if (imagePath.isBlank()) {
                // Element slots pick a placeholder by position. Every non-element case resolves to
                // either the add-image or the add-background drawable.
                val imageRes = when {
                    functionTypeIsElement -> when (position) {
                        1 -> R.drawable.ic_effect_placeholder
                        2 -> R.drawable.ic_add_place_bg
                        else -> R.drawable.ic_add_place_image
                    }
                    platformType.equals("imagesgenerate", ignoreCase = true) ||
                        functionType.equals("effect", ignoreCase = true) ||
                        functionType.equals("effect", ignoreCase = true) ||
                        functionType.equals("fusion", ignoreCase = true) -> R.drawable.ic_add_place_image
                    functionType.equals("frame", ignoreCase = true) ||
                        functionType.equals("image", ignoreCase = true) -> R.drawable.ic_add_place_bg
                    else -> R.drawable.ic_add_place_bg
                }
                addIconImage.setImageResource(imageRes)
            }

            uploadCover.isVisible = isFileLoading
            uploadLoading.isVisible = isUploading
            uploadRetry.isVisible = isUploadFailed

            // The frame button needs slots 0 and 1 both filled, whichever slot is being bound.
            // Filling one slot therefore changes this button only on rows that get rebound.
            val frameSlotsReady =
                functionType.equals("frame", ignoreCase = true) &&
                    (0..1).all { index -> state.imagePathProvider(index).isNotBlank() }
            cropButton.isVisible = false
            deleteButton.isVisible = (functionTypeIsElement || platformType.equals("imagesgenerate", ignoreCase = true)) && hasImage
            frameCropButton.isVisible = frameSlotsReady && !isFileLoading
            slotCropButton.isVisible = hasImage && !isFileLoading && !shouldFusionEdit && state.cropEntryProvider(position)

            // The slot crop button inset is 12dp for fusion and 6dp otherwise; at density 2.0 that
            // is 24px or 12px.
            val margin = (if (functionType.equals("fusion", ignoreCase = true)) 12 else 6) * root.context.resources.displayMetrics.density
            slotCropButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginEnd = margin.toInt()
                bottomMargin = margin.toInt()
            }

            photoBorder.setBackgroundResource(
                if (functionTypeIsElement && hasImage) R.drawable.template_divider_image_plain else R.drawable.template_divider_gray
            )
            val clipModelOverlayView = clipModelOverlay

            // In fusion mode the Glide target is cleared first, which cancels any pending load,
            // and the photo is blanked. A late result therefore cannot land in the hidden photo
            // view.
            if (shouldFusionEdit) {
                fusionEditView.showCropBorder = false
                holder.unbind()
                Glide.with(root).clear(photo)
                photo.setImageDrawable(null)
                clipModelOverlayView.isGone = true
                // The editor's editing state is mirrored onto the holder.
                fusionEditView.onEditingChanged = { editing ->
                    holder.editing = editing
                }
                val onLoadStart = { holder.binding.fusionEditView.setPhotoPath(imagePath) }
                val onResult = { state.onFusionViewBound(position, holder.binding.fusionEditView) }
                // The job runs in the holder's own scope and is kept on jobHolder. The path is set
                // before onFusionViewBound runs, so the callback receives an editor that already
                // has its image.
                holder.jobHolder.job = holder.jobHolder.scope.launch { onLoadStart(); onResult() }
            } else {
                // Unbind runs in both branches before new content is attached.
                holder.unbind()
                clipModelOverlayView.isGone = true
                if (imagePath.isNotBlank()) {
                    // Element slots crop to fill, and other types fit the whole image. The Glide
                    // transform chosen below matches this scale type.
                    photo.scaleType = if (functionTypeIsElement) {
                        ImageView.ScaleType.CENTER_CROP
                    } else {
                        ImageView.ScaleType.FIT_CENTER
                    }
                    // Paths starting with http go to Glide as a URL string; anything else is
                    // loaded as a local File.
                    val request = if (imagePath.startsWith("http")) {
                        Glide.with(root).load(imagePath)
                    } else {
                        val file = File(imagePath)
                        Glide.with(root).load(file)
                    }
                    (if (functionTypeIsElement) request.centerCrop() else request.fitCenter())
                        .into(photo)
                } else {
                    // Clearing the target cancels any pending load from an earlier binding of this
                    // recycled view before the drawable is removed.
                    Glide.with(root).clear(photo)
                    photo.setImageDrawable(null)
                }
            }

            // Each clickable view gets its own listener carrying the adapter, the position
            // captured at bind time and a distinct code from 0 to 6. The position stays stale
            // until the row is rebound.
            root.setOnClickListener(TemplateItemClickListener(state, position, 0))
            photo.setOnClickListener(TemplateItemClickListener(state, position, 1))
            fusionEditView.setOnClickListener(TemplateItemClickListener(state, position, 2))
            cropButton.setOnClickListener(TemplateItemClickListener(state, position, 3))
            slotCropButton.setOnClickListener(TemplateItemClickListener(state, position, 4))
            deleteButton.setOnClickListener(TemplateItemClickListener(state, position, 5))
            frameCropButton.setOnClickListener(TemplateItemClickListener(state, position, 6))
        }
    }

    override fun onViewRecycled(holder: TemplateViewHolder) {
        super.onViewRecycled(holder)
        // Unbind also runs when a holder leaves the screen, not only when it is rebound.
        holder.unbind()
    }

}
