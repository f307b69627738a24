/*
 * Shows slides as full-size pages, each one a NativeTemplateCreateBinding. The page count comes
 * from slideListProvider, and heroBinder fills in each page's content. When a page is recycled,
 * its hero video view is stopped, cleared and released.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.NativeTemplateCreateBinding

class HeroSlideAdapter(
    val slideListProvider: () -> List<*>,
    val heroBinder: (NativeTemplateCreateBinding, Int) -> Unit
) : RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Calls the provider on every query, so the count follows the current list.
     */
    override fun getItemCount(): Int = slideListProvider().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = NativeTemplateCreateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // Each page fills the pager in both directions
        binding.root.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The holder starts empty, and heroBinder fills it on each bind.
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        heroBinder(holder.binding, position)
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        // The video view is stopped and cleared first, then released.
        holder.binding.videoTemplateHero.stopAndClear()
        holder.binding.videoTemplateHero.release()
    }
}
