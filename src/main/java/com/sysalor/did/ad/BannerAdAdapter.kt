/*
 * Adapter for banner ads: it binds the banner layout's root, title, description, icon and action
 * button to the matching adView fields. It gives adView a GlideImageLoader so the ad module loads
 * images through Glide.
 */
package com.sysalor.did.ad

import android.content.Context
import com.sysalor.ad.adbase.ImageLoader
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder
import com.sysalor.did.R

class BannerAdAdapter(context: Context, layoutRes: Int = R.layout.layout_banner_ad) :
    BaseAdAdapter(context, layoutRes) {
    override fun setAdViewConvert(baseViewHolder: BaseViewHolder) {
        adView.contentView = baseViewHolder.itemView
        adView.titleView = baseViewHolder.getView(R.id.tv_ad_title)
        adView.titleDescView = baseViewHolder.getView(R.id.tv_ad_desc)
        adView.iconView = baseViewHolder.getView(R.id.iv_media)
        adView.callActionView = baseViewHolder.getView(R.id.btn_call_action)
        // A new loader is created on each convert call.
        adView.imageLoader = GlideImageLoader()
    }
}
