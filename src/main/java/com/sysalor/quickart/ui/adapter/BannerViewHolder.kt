/*
 * Holds the four views of a banner page, looked up once by id when the holder is created so
 * binding does not search the layout again.
 */
package com.sysalor.quickart.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView
    val name: AppCompatTextView
    val description: AppCompatTextView
    /**
     * The view that receives the page's click listener, rather than the whole item.
     */
    val clickArea: View
    init {
        icon = itemView.findViewById<ImageView>(R.id.iv_banner_icon)
        name = itemView.findViewById<AppCompatTextView>(R.id.tv_name)
        description = itemView.findViewById<AppCompatTextView>(R.id.tv_desc)
        clickArea = itemView.findViewById<View>(R.id.v_click_area)
    }
}
