/*
 * Binds a list that mixes MaterialBean items with ad rows, which are marked by a materialType of
 * "Ad". getItemViewType gives those rows their own type, while onCreateViewHolder builds the same
 * layout and MaterialItemViewHolder for both. onBindViewHolder either swaps the row's container
 * content for an ad view from AdLoad, or fills badge, icon, image and title the way
 * MaterialAdapter does. The binding object is created empty and filled field by field before the
 * holder reads it. Taps are handled only on the image, through a ClickDispatcher that receives the
 * bean and this adapter.
 */
package com.sysalor.quickart.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import app.databinding.MaterialAdItemBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.sysalor.ad.AdLoad
import com.sysalor.quickart.R
import com.sysalor.quickart.ad.AdContentAdapter
import com.sysalor.quickart.ui.activity.aieditor.ClickDispatcher
import com.sysalor.quickart.ui.activity.avatar.GlideLoadListener
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.widget.GradientShaderTextView

/**
 * dataList is a var so the host can replace the whole list. As with any RecyclerView adapter, the
 * change shows only after a notify call.
 */
class MaterialMixedAdapter(
    val context: Context,
    var dataList: MutableList<MaterialBean>,
    val onAdRequest: (() -> List<MaterialBean>?)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    /**
     * Returns type 1 for ad rows and 0 otherwise, and getOrNull makes an out-of-range position
     * report 0 rather than throw. Separate types keep RecyclerView from reusing an emptied ad
     * holder for a material row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList.getOrNull(position)?.materialType == "Ad") {
            1
        } else {
            0
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder returns a MaterialItemViewHolder for every view type, so the cast
        // holds for ad rows too.
        val viewHolder = holder as MaterialItemViewHolder

        // An out-of-range position leaves the holder exactly as it was.
        val materialBean: MaterialBean = dataList.getOrNull(position) ?: return

        if (materialBean.materialType == "Ad") {
            // Clearing first drops the layout's material views and any ad view from an earlier
            // bind, so a reused ad holder never stacks two ads.
            viewHolder.parent.removeAllViews()
            // 2131492976: layout resource of the ad content
            val adView = AdContentAdapter(context, R.layout.item_status).adView
            val view = AdLoad.getAdView(LoadedAdHolder.loadedAd, adView)
            // A null ad view leaves the row empty, since its container was already cleared above.
            if (view != null) {
                // addView throws if the view still has another parent. The error is only logged,
                // and the row stays empty.
                try {
                    viewHolder.parent.addView(view)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            if (materialBean.isNew && materialBean.isHot) {
                materialBean.id
            }
            when {
                // Uses the same priority as MaterialAdapter: pro beats hot and hot beats new.
                // Every branch resets both tags for recycled holders.
                materialBean.isPro -> {
                    viewHolder.proTag.visibility = View.VISIBLE
                    viewHolder.newTag.visibility = View.GONE
                }
                materialBean.isHot -> {
                    viewHolder.proTag.visibility = View.GONE
                    viewHolder.newTag.visibility = View.VISIBLE
                    viewHolder.autoCreate.gradientType = GradientShaderTextView.GradientType.HOT
                    viewHolder.autoCreate.text = "HOT"
                }
                materialBean.isNew -> {
                    viewHolder.proTag.visibility = View.GONE
                    viewHolder.newTag.visibility = View.VISIBLE
                    viewHolder.autoCreate.gradientType = GradientShaderTextView.GradientType.NEW
                    viewHolder.autoCreate.text = "NEW"
                }

                else -> {
                    viewHolder.proTag.visibility = View.GONE
                    viewHolder.newTag.visibility = View.GONE
                }
            }
            // first icon entry of type 2 is the AI model badge
            var icon = ""
            for (info in materialBean.materialIconUrl) {
                if (info.itype == 2) {
                    // A null url counts as no icon.
                    icon = info.url ?: ""
                    break
                }
            }
            // Hidden in the else branch so a recycled holder does not show the previous row's
            // icon.
            if (icon.isNotEmpty()) {
                viewHolder.aimodelIcon.isVisible = true
                Glide.with(context).load(icon)
                    .transition(DrawableTransitionOptions.withCrossFade(150))
                    .listener(GlideLoadListener(viewHolder, 2))
                    .into(viewHolder.aimodelIcon)
            } else {
                viewHolder.aimodelIcon.isVisible = false
            }
            // Falls back to dynamicNameUrlList when the preview list yields an empty string.
            var imgUrl = materialBean.getFirstUrl(materialBean.previewVideoUrl)
            if (imgUrl.isEmpty()) {
                imgUrl = materialBean.getFirstUrl(materialBean.dynamicNameUrlList)
            }
            Glide.with(context).load(imgUrl)
                .into(viewHolder.image)
            viewHolder.title.text = materialBean.materialName

            // Only the image is clickable here, unlike MaterialAdapter, which listens on the whole
            // item view.
            val allOnClick = ClickDispatcher(9, materialBean, this)
            viewHolder.image.setOnClickListener(allOnClick)
        }
    }

    /**
     * viewType is ignored, so ad rows start with the full material layout until onBindViewHolder
     * clears them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(context)
            .inflate(R.layout.aie_create_material_mixed_item_view, parent, false)

        // Every lookup throws a NullPointerException naming the resource when the id is missing,
        // so the nullable locals hold non-null views from here on.
        val clParent: ConstraintLayout? =
            layoutView.findViewById(R.id.cl_parent) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.cl_parent
                    )
                )
            )
        val card_view: CardView? =
            layoutView.findViewById(R.id.card_view) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.card_view
                    )
                )
            )
        val iv_aimodel_icon: AppCompatImageView? =
            layoutView.findViewById(R.id.iv_aimodel_icon) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.iv_aimodel_icon
                    )
                )
            )

        val iv_image: AppCompatImageView? =
            layoutView.findViewById(R.id.iv_image) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.iv_image
                    )
                )
            )

        val iv_new_tag: CardView? =
            layoutView.findViewById(R.id.iv_new_tag) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.iv_new_tag
                    )
                )
            )

        val iv_pro_tag: AppCompatImageView? =
            layoutView.findViewById(R.id.iv_pro_tag) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.iv_pro_tag
                    )
                )
            )

        val tv_auto_create: GradientShaderTextView? =
            layoutView.findViewById(R.id.tv_auto_create) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.tv_auto_create
                    )
                )
            )

        val tv_title: AppCompatTextView? =
            layoutView.findViewById(R.id.tv_title) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.tv_title
                    )
                )
            )

        val extra_view: View? =
            layoutView.findViewById(R.id.extra_view) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    layoutView.resources.getResourceName(
                        R.id.extra_view
                    )
                )
            )

        // All fields are assigned before the holder is built because MaterialItemViewHolder copies
        // them in its initialisers. The root must be a ConstraintLayout or the cast throws.
        val binding = MaterialAdItemBinding()
        binding.root = layoutView as ConstraintLayout
        binding.clParent = clParent
        binding.ivAimodelIcon = iv_aimodel_icon
        binding.ivImage = iv_image
        binding.ivNewTag = iv_new_tag
        binding.ivProTag = iv_pro_tag
        binding.tvAutoCreate = tv_auto_create
        binding.tvTitle = tv_title
        binding.extraView = extra_view

        // The root's tag points back at its holder.
        return MaterialItemViewHolder(binding).also {
            layoutView.tag = it
        }
    }
}
