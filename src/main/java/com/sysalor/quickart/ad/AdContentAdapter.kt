/*
 * Connects an inflated ad row to the base adapter's ad view. The row's root view becomes the
 * content view. The call-to-action button, title and media views are looked up by id, and each one
 * falls back to null if its lookup throws. Images are loaded through GlideImageLoader.
 */
package com.sysalor.quickart.ad

import android.content.Context
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder
import com.sysalor.quickart.R

class AdContentAdapter(context: Context, layoutId: Int) : BaseAdAdapter(context, layoutId) {

    override fun setAdViewConvert(baseViewHolder: BaseViewHolder) {
        //取不到的视图传入null
        //添加内容布局
        adView.contentView = try { baseViewHolder.itemView } catch (e: Throwable) { null }
        //设置进入按钮
        adView.callActionView = try { baseViewHolder.getView(R.id.ad_btn) } catch (e: Throwable) { null }
        //设置标题
        adView.titleView = try { baseViewHolder.getView(R.id.txt_title) } catch (e: Throwable) { null }
        //设置大图
        adView.mediaViewContent = try { baseViewHolder.getView(R.id.ad_media) } catch (e: Throwable) { null }
        //添加ImageView加载图片方式
        adView.imageLoader = GlideImageLoader()
    }
}
