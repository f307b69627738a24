/*
 * Binds banner pages from a list of advert entries, each page showing a Glide-loaded image, a
 * name, an optional description and a click area. The banner library creates holders through
 * onCreateHolder. All binding happens in the payload form of onBindViewHolder, which first maps
 * the looped position back to a data index with getRealPosition; onBindView is left empty.
 */
package com.sysalor.quickart.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.ui.model.MaterialBean
import com.youth.banner.adapter.BannerAdapter
import com.sysalor.quickart.ui.activity.avatar.AvatarItemClickListener

class BannerPageAdapter(val context: Context, val dataList: List<BannerBean.AdvertlistBean>,  val funList: List<MaterialBean>) :
    BannerAdapter<BannerBean.AdvertlistBean?, RecyclerView.ViewHolder>(dataList) {


    /**
     * Rebuilt on every image load, so it only holds the options of the most recent call.
     */
    lateinit var options: RequestOptions;

    /**
     * Every page uses the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerBean.AdvertlistBean?, position: Int, size: Int) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // With looping enabled the banner adds extra positions, so the data index comes from
        // getRealPosition rather than position.
        val realPosition = getRealPosition(position)
        // Any exception while casting, fetching the entry or filling views ends binding quietly,
        // leaving the remaining views as they were last bound.
        try {
            val imageHolder = holder as BannerViewHolder
            val bean = getData(realPosition)!!
            loadImage(imageHolder, bean);
            imageHolder.name.setText(bean.name);
            imageHolder.description.setText(bean.des);
            // An empty or null description hides the text view so the layout does not keep its
            // space.
            imageHolder.description.setVisibility(if (TextUtils.isEmpty(bean.des)) View.GONE else View.VISIBLE);
            // The click listener gets the real data index, not the looped position.
            imageHolder.clickArea.setOnClickListener(AvatarItemClickListener(realPosition, this));
        } catch (e: Exception) {

        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner_avatar, parent, false)
        return BannerViewHolder(view)
    }


    /**
     * Requests the image at high priority; if setting up the request throws, the placeholder
     * avatar is shown instead.
     */
    private fun loadImage(imageHolder: BannerViewHolder, bean: BannerBean.AdvertlistBean) {
        try {
            options = RequestOptions()
                    .priority(Priority.HIGH)
            Glide.with(imageHolder.icon).load(bean.pic_url).apply(options).into(imageHolder.icon)
        } catch (e: Exception) {
            val url = bean.pic_url
            imageHolder.icon.setImageResource(R.drawable.placeholder_avatar)
        }
    }

}
