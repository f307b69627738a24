/*
 * Backs a gallery grid whose position 0 is a header and whose later positions are media tiles, so
 * a tile's index in the list is its position minus one. Header content comes from the onHeaderBind
 * callback, while each tile gets a Glide thumbnail, a video duration label and selection state
 * from MediaViewHolder.bindItem. Selection state lives here in selectMode, the two frame paths and
 * allowNewSelection, and the holder reads these when it binds. Changing a frame path in select
 * mode sends a PAYLOAD_SELECTION partial update, so only selection visuals are rebound and
 * thumbnails are left alone.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.NativeGalleryHeaderBinding
import com.sysalor.quickart.databinding.NativeGalleryMediaItemBinding

class MediaAdapter(
    private val onHeaderBind: (NativeGalleryHeaderBinding) -> Unit,
    val onClick: (GalleryMedium) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only media; the header has no entry here.
     */
    private val items = ArrayList<GalleryMedium>()

    var selectMode = false
        set(value) {
            field = value
            // Entering or leaving select mode changes every tile, so the whole list rebinds.
            notifyDataSetChanged()
        }

    var firstFramePath = ""
        set(value) {
            field = value
            // The range starts at 1 to skip the header and covers all media rows; with no items
            // the count is 0. Outside select mode nothing is refreshed, because tiles ignore frame
            // paths then.
            if (selectMode) notifyItemRangeChanged(1, itemCount - 1, PAYLOAD_SELECTION)
        }

    var secondFramePath = ""
        set(value) {
            field = value
            if (selectMode) notifyItemRangeChanged(1, itemCount - 1, PAYLOAD_SELECTION)
        }

    /** Whether the UI is currently allowed to add a new tile selection (frame bound). */
    var allowNewSelection = true

    fun submit(list: List<GalleryMedium>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    /**
     * The extra one is the header row, so an empty list still yields one item.
     */
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(NativeGalleryHeaderBinding.inflate(inflater, parent, false))
        } else {
            // The holder gets the adapter so that bindItem can read the current selection fields.
            MediaViewHolder(this, NativeGalleryMediaItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            onHeaderBind(holder.binding)
        } else if (holder is MediaViewHolder) {
            // The index is shifted by one because the header occupies position 0.
            val item = items[position - 1]
            val ctx = holder.binding.root.context
            val dp = ctx.resources.displayMetrics.density
            // Thumbnails load at a fixed 105dp square and are disk-cached as the transformed
            // resource, so scrolling back reuses the cropped, rounded bitmap.
            Glide.with(ctx)
                .load(item.uri)
                .apply(
                    RequestOptions().override((105 * dp).toInt())
                        .transform(CenterCrop(), RoundedCorners((10 * dp).toInt()))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .dontAnimate()
                .placeholder(R.drawable.shape_default_image)
                .error(R.drawable.shape_default_image)
                .into(holder.binding.image)
            val durationTv = holder.binding.duration
            if (item.isVideo && item.durationMs > 0) {
                durationTv.visibility = View.VISIBLE
                // Whole seconds with a floor of 1. For example, 125000 ms gives 125 s, shown as
                // 02:05, and 400 ms shows 00:01. Minutes are not wrapped into hours, so 3725 s
                // shows 62:05.
                val totalSec = maxOf(1L, item.durationMs / 1000L).toInt()
                val m = totalSec / 60
                val s = totalSec % 60
                durationTv.text = String.format("%02d:%02d", m, s)
            } else {
                durationTv.visibility = View.GONE
            }
            holder.bindItem(item)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Partial rebind: when the selection payload is present, only bindItem runs and the
        // thumbnail and duration stay as they are. Any other payload falls back to the full bind
        // through super.
        if (holder is MediaViewHolder && payloads.contains(PAYLOAD_SELECTION)) {
            holder.bindItem(items[position - 1])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        /**
         * Tag sent by the frame path setters and matched in the three-argument onBindViewHolder.
         */
        const val PAYLOAD_SELECTION = "frame_selection"
    }
}
