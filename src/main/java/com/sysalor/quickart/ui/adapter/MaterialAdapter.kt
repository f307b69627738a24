/*
 * Binds a grid of MaterialBean items. Each row gets a badge chosen by the pro, hot and new flags,
 * an optional model icon, a preview image and a click listener. onCreateViewHolder inflates the
 * item layout and resolves every child view by id, failing fast with a NullPointerException that
 * names any missing id. It then wraps the views in MaterialItemBinding and MaterialViewHolder,
 * whose cached fields onBindViewHolder reads. The listener and materialsProvider properties are
 * set by the host. The click handler is given the adapter itself together with the bean and its
 * position.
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

import viewbinding.MaterialItemBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.avatar.GlideLoadListener
import com.sysalor.quickart.ui.activity.setting.MultiClickListener
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.widget.GradientShaderTextView

class MaterialAdapter(
    val mContext: Context,
    val dataList: MutableList<MaterialBean>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback taking a material, its position and a list of materials; it stays null until the
     * host assigns one.
     */
    var listener: ((MaterialBean, Int, List<MaterialBean>) -> Unit)? = null

    /** The list a tapped material opens with; null means this list minus the "Ad" rows. */
    var materialsProvider: (() -> List<MaterialBean>?)? = null

    /**
     * Equals dataList.size in every case, including 0 for an empty list.
     */
    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns a MaterialViewHolder, so this cast holds for every
        // item.
        val viewHolder = holder as MaterialViewHolder

        // Indexed directly, so a position outside dataList throws instead of skipping the row.
        val materialBean: MaterialBean = dataList[position]
        if (materialBean.isNew && materialBean.isHot) {
            materialBean.id
        }
        when {
            // Branch order sets priority, and each branch writes both tag visibilities so a
            // recycled holder drops the previous row's badge. A bean that is both pro and hot
            // shows only the pro tag, and one that is both hot and new shows HOT.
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
                // A type-2 entry with a null url yields an empty string, which hides the icon
                // below just as having no such entry does.
                icon = info.url ?: ""
                break
            }
        }
        if (icon.isNotEmpty()) {
            viewHolder.aimodelIcon.isVisible = true
            // The icon fades in over 150 ms. The else branch hides the view again when a recycled
            // holder binds a row without an icon.
            Glide.with(mContext).load(icon)
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .listener(GlideLoadListener(viewHolder, 1))
                .into(viewHolder.aimodelIcon)
        } else {
            viewHolder.aimodelIcon.isVisible = false
        }
        // An empty result from the preview list falls back to the first entry of
        // dynamicNameUrlList.
        var imgUrl = materialBean.getFirstUrl(materialBean.previewVideoUrl)
        if (imgUrl.isEmpty()) {
            imgUrl = materialBean.getFirstUrl(materialBean.dynamicNameUrlList)
        }
        Glide.with(mContext).load(imgUrl)
            .into(viewHolder.image)
        viewHolder.title.text = materialBean.materialName
        // The position given here is the one at bind time, so the row must be rebound whenever
        // items shift.
        viewHolder.itemView.setOnClickListener(MultiClickListener(this, materialBean, position, 1))
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(mContext)
            .inflate(R.layout.aie_create_material_item_view, parent, false)


        // Each lookup follows the same pattern: the elvis throw turns a missing id into a
        // NullPointerException naming the resource. As a result, the nullable locals are never
        // null after their declaration.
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

        // The layout root must be a ConstraintLayout or this cast throws. The views are passed by
        // position, so their order has to match the binding's constructor.
        val binding = MaterialItemBinding(
            layoutView as ConstraintLayout, iv_aimodel_icon, iv_image, iv_new_tag,
            iv_pro_tag, tv_auto_create, tv_title, extra_view
        )

        // Storing the holder as the root's tag lets code that holds only the view reach its
        // holder.
        return MaterialViewHolder(binding).also {
            layoutView.tag = it
        }
    }
}
