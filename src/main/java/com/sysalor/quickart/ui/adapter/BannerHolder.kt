package com.sysalor.quickart.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import homebinding.ItemHomeBannerBinding

/** The home banner row: the banner carousel and the function grid under it. Written from its callers. */
class BannerHolder(binding: ItemHomeBannerBinding) : RecyclerView.ViewHolder(binding.root) {
    val banner: Banner<*, *> = binding.banner
    val funRecyclerView: RecyclerView = binding.rvFunction

    /** The function row under the banner (shown only when there are functions). */
    val functionLayout: View = binding.rvFunction
}
