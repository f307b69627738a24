/*
 * Applies the adapter's frame-selection state to one media tile. A frame tile gets a small inset,
 * an overlay and a badge with its frame number, while a blocked tile shows a checkbox and is
 * disabled. bindItem runs on every full bind and on each selection-only update, reading
 * selectMode, both frame paths and allowNewSelection as they are at that moment.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.databinding.NativeGalleryMediaItemBinding

class MediaViewHolder(
    private val adapter: MediaAdapter,
    val binding: NativeGalleryMediaItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bindItem(item: GalleryMedium) {
        val ctx = binding.root.context
        // Tiles are matched to frames by path, so two items sharing a path would both be marked.
        val isFrame = adapter.selectMode &&
            (item.path == adapter.firstFramePath || item.path == adapter.secondFramePath)
        // The inset is 4/3 dp; for example, a density of 3 gives 4px.
        val marginPx = if (isFrame) (4 * ctx.resources.displayMetrics.density / 3).toInt() else 0
        (binding.image.layoutParams as? FrameLayout.LayoutParams)?.let {
            // The params are reassigned only when the margin actually changes, which avoids a
            // layout pass on every rebind.
            if (it.leftMargin != marginPx) {
                it.setMargins(marginPx, marginPx, marginPx, marginPx)
                binding.image.layoutParams = it
            }
        }
        binding.overlay.visibility = if (isFrame) View.VISIBLE else View.GONE
        val frameNo = when {
            !adapter.selectMode -> -1
            // If both paths equal this item's path, the first frame wins.
            item.path == adapter.firstFramePath -> 1
            item.path == adapter.secondFramePath -> 2
            else -> -1
        }
        if (frameNo > 0) {
            binding.badge.visibility = View.VISIBLE
            binding.number.text = frameNo.toString()
        } else {
            binding.badge.visibility = View.GONE
        }

        // A tile is blocked when select mode is on, the tile is not a frame and no new selection
        // is allowed.
        val blocked = adapter.selectMode && !isFrame && !adapter.allowNewSelection
        val showCheckbox = blocked
        binding.checkBox.visibility = if (showCheckbox) View.VISIBLE else View.GONE
        // This works out to !blocked, since a blocked tile is never a frame.
        binding.root.isEnabled = !(showCheckbox && !isFrame)
        // Frame-committed tiles always stay clickable so they can be unselected.
        binding.root.setOnClickListener(SelectionClickListener(showCheckbox, isFrame, adapter, item))
    }
}
