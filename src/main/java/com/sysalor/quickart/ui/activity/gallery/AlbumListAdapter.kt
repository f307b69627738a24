/*
 * Shows a list of device albums, each row with a rounded, center-cropped cover, a title and an
 * item count, and reports taps through the onClick callback. The owner pushes a whole new list
 * with submit. That call replaces the backing list and redraws every row, and onBindViewHolder
 * then hands each album to its holder's bind.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.databinding.AlbumItemBinding

class AlbumListAdapter(
    val onClick: (GalleryAlbum) -> Unit,
) : RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder>() {

    /**
     * Owned copy of the last submitted list. It is cleared and refilled, so later changes to the
     * caller's list don't show here.
     */
    private val albums = ArrayList<GalleryAlbum>()

    fun submit(list: List<GalleryAlbum>) {
        albums.clear()
        albums.addAll(list)
        // Every row is redrawn because no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    override fun getItemCount() = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = AlbumItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind(albums[position])
    }

    inner class AlbumViewHolder(
        private val binding: AlbumItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(album: GalleryAlbum) {
            val ctx = binding.root.context
            // A blank album name falls back to a string resource rather than leaving the title
            // empty.
            binding.title.text = album.name.ifBlank { ctx.getString(R.string.unknow_not_muisc) }
            binding.count.text = album.count.toString()
            // The corner radius is 8dp converted to pixels; for example, a density of 2.75 gives
            // 22px.
            val cornerPx = (8 * ctx.resources.displayMetrics.density).toInt()
            Glide.with(ctx)
                .load(album.coverUri)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(cornerPx)))
                .placeholder(R.drawable.shape_default_image)
                .error(R.drawable.shape_default_image)
                .into(binding.cover)
            // The listener is set on every bind, so a recycled row reports the album it now shows.
            binding.root.setOnClickListener { onClick(album) }
        }
    }
}
