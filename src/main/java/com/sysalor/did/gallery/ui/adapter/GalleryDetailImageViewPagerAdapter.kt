/*
 * Binds each GalleryImage to one page of the detail pager by loading its uri with Glide into the
 * item layout's iv_image view. The list passed in is handed straight to BaseQuickAdapter as its
 * data.
 */
package com.sysalor.did.gallery.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.did.R
import com.sysalor.did.gallery.model.bean.gallery.GalleryImage

class GalleryDetailImageViewPagerAdapter(data: MutableList<GalleryImage>?) :
    BaseQuickAdapter<GalleryImage, BaseViewHolder>(R.layout.rv_item_gallery_detail_image, data) {
    override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        Glide.with(context)
            .load(item.uri)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
