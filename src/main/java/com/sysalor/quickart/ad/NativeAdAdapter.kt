/*
 * Binds a native ad's parts from the item layout onto BaseAdAdapter's adView. Each lookup has its
 * own try, so a layout missing one id, or whose ivAdImage is not a ViewGroup (a failed cast),
 * leaves only that field null instead of failing the whole bind. The Glide image loader is set in
 * every case.
 */
package com.sysalor.quickart.ad

import android.content.Context
import android.view.ViewGroup
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder
import com.sysalor.quickart.R

class NativeAdAdapter(
    mContext: Context,
    layoutId: Int
) : BaseAdAdapter(mContext, layoutId) {

    override fun setAdViewConvert(baseViewHolder: BaseViewHolder) {
        adView.contentView =
            try {
                baseViewHolder.itemView
            } catch (t: Throwable) {
                null
            }
        adView.callActionView =
            try {
                baseViewHolder.getView(R.id.tvAdAction)
            } catch (t: Throwable) {
                null
            }
        adView.titleView =
            try {
                baseViewHolder.getView(R.id.tvAdTitle)
            } catch (t: Throwable) {
                null
            }
        adView.mediaViewContent =
            try {
                baseViewHolder.getView(R.id.ivAdImage) as ViewGroup
            } catch (t: Throwable) {
                null
            }

        adView.imageLoader = GlideImageLoader()
    }
}
