/*
 * Grid adapter that loads each GalleryImage's uri into iv_image with Glide. Through LoadMoreModule
 * it also gets BaseQuickAdapter's load-more support for paged image lists.
 */
package com.sysalor.did.gallery.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.did.R
import com.sysalor.did.gallery.model.bean.gallery.GalleryImage

class GalleryImageAdapter(
    data: MutableList<GalleryImage>?,
    var showEnterDetailIcon: Boolean = false,
) :
    BaseQuickAdapter<GalleryImage, BaseViewHolder>(R.layout.rv_item_gallery_image, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        Glide.with(context)
            .load(item.uri)
            .into(holder.getView<ImageView>(R.id.iv_image))
        // showEnterDetailIcon is read at bind time. Changing it affects only rows bound
        // afterwards, unless the adapter is refreshed.
        holder.setVisible(R.id.iv_zoom, showEnterDetailIcon)
    }
}
