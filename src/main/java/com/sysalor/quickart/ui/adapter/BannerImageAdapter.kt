/*
 * Feeds a banner carousel with advert entries. Each page shows the entry's picture, name and
 * description, and gets a click listener built from the entry's index in dataList. All binding
 * happens in onBindViewHolder after the base class has run, since onBindView is left empty.
 * onCreateHolder inflates one layout whatever the view type. Pictures load through Glide at high
 * priority, and a default drawable replaces them if building the request throws.
 */
package com.sysalor.quickart.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.avatar.ClickActionListener
import com.sysalor.quickart.ui.model.BannerBean
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(
    val mContext: Context, val dataList: List<BannerBean.AdvertlistBean>,
    val funList: MutableList<Any>
) :
    BannerAdapter<BannerBean.AdvertlistBean, RecyclerView.ViewHolder>(dataList) {

    /**
     * Rebuilt on every loadImage call, so it is always initialised before apply reads it.
     */
    private lateinit var options: RequestOptions

    /**
     * Starts an asynchronous load of the entry's pic_url into the holder's icon. Only exceptions
     * thrown while building the request reach the catch; load failures that happen later do not.
     */
    private fun loadImage(holder: ItemViewHolder, posBean: BannerBean.AdvertlistBean) {
        try {
            options = RequestOptions()
                .priority(Priority.HIGH)
            val apply = Glide.with(holder.icon)
                .load(
                    posBean.pic_url
                )
                .apply(options)
            apply.into(holder.icon)
        } catch (e: Exception) {
            posBean.pic_url
            // Shows the default image when the request could not be set up.
            holder.icon.setImageResource(R.drawable.default_image)
        }
    }

    /**
     * Every page reports the same type, and onCreateHolder does not branch on it.
     */
    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun onBindView(holder: RecyclerView.ViewHolder, data: BannerBean.AdvertlistBean, position: Int, size: Int) {
        //可以通过 getItemViewType 方法获取布局类型
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Maps the banner's adapter position, which can be offset for looping, to an index into
        // dataList. The click listener below receives this index, not the raw position.
        val trueRealPosition = getRealPosition(position)
        try {
            when (holder) {
                is ItemViewHolder -> {
                    val posBean: BannerBean.AdvertlistBean = getData(trueRealPosition)
                    val trueRealCount = getRealCount()

                    loadImage(holder, posBean)

                    holder.titleText.text = posBean.name
                    holder.subtitleText.text = posBean.des

                    holder.container.setOnClickListener(
                        ClickActionListener(trueRealPosition, this)
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            //可以通过 viewType 做 holder 不同处理
            else -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.banner_item_view, parent, false)
                ItemViewHolder(view)
            }
        }
    }
}
