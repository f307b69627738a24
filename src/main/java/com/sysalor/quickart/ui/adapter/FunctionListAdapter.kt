/*
 * Shows the home screen's function tiles in a RecyclerView, one per MaterialBean. Holders come
 * from onCreateViewHolder, which checks the layout for six views and wraps them in a
 * FunctionItemBinding. onBindViewHolder then picks the tile background by position, and the logo,
 * title and badge visibility by the entry's function name. The set of tapped function names is
 * read lazily from preferences on first bind and hides the badge views of tiles already tapped.
 * Each tile forwards its click to AIEditorClickListener together with the entry and this adapter.
 */
package com.sysalor.quickart.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import app.binding.FunctionItemBinding
import views.ViewLookup

class FunctionListAdapter(val context: Context, val dataList: List<MaterialBean>,
                          owner : LifecycleOwner,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The functions already tapped, read once from the JSON list saved under
     * "function_had_click_list"; a tap adds its name and saves the list again.
     */
    internal val clickedFunctionNames: Lazy<MutableSet<String>> = lazy {
        // Parsing runs inside runCatching, so a malformed saved value or a null parse result
        // leaves an empty set instead of throwing.
        runCatching {
            com.google.gson.Gson().fromJson(
                com.sysalor.quickart.utils.AppPrefs.getString("function_had_click_list", "[]"),
                Array<String>::class.java
            ).toMutableSet()
        }.getOrNull() ?: mutableSetOf()
    }

    /**
     * One tile per entry; an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val functionViewHolder = holder as FunctionViewHolder
        val entity = dataList[position]
        val multiPara = entity.multiPara
        val function = multiPara.function
        // The background follows the tile's position, not its function: positions 0 to 3 get their
        // own drawables, and every later position, such as 5, gets the video-edit background.
        functionViewHolder.iconArea.setBackgroundResource(
            when(position) {
                0 -> R.drawable.bg_function_edit_avatar
                1 -> R.drawable.bg_function_bg_function
                2 -> R.drawable.bg_function_element
                3 -> R.drawable.bg_function_extend
                else -> R.drawable.bg_function_video_edit
            }
        )

        // Matching ignores case, so "Frame" or "FRAME" take this branch too; frame and element
        // tiles hide the mask and top tip, while the other kinds show them.
        if ("frame".equals(function, true)) {
            functionViewHolder.title.isSelected = true
            functionViewHolder.itemView.isSelected = true
            functionViewHolder.mask.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.GONE
            functionViewHolder.normalText.visibility = View.GONE
            functionViewHolder.logo.setImageResource(R.drawable.icon_template)
            functionViewHolder.title.text = context.resources.getText(R.string.template)
        } else if ("element".equals(function, true)) {
            functionViewHolder.title.isSelected = true
            functionViewHolder.itemView.isSelected = true
            functionViewHolder.mask.visibility = View.GONE
            functionViewHolder.normalText.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.GONE
            functionViewHolder.logo.setImageResource(R.drawable.icon_element)
            functionViewHolder.title.text = context.resources.getText(R.string.edit_now)
        } else if ("extend".equals(function, true)) {
            functionViewHolder.title.isSelected = true
            functionViewHolder.itemView.isSelected = true
            functionViewHolder.mask.visibility = View.VISIBLE
            functionViewHolder.normalText.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.VISIBLE
            functionViewHolder.logo.setImageResource(R.drawable.icon_ai_extend)
            functionViewHolder.title.text = context.resources.getText(R.string.editor_scene_expand)
        } else if ("video_edit".equals(function, true)) {
            functionViewHolder.title.isSelected = true
            functionViewHolder.itemView.isSelected = true
            functionViewHolder.mask.visibility = View.VISIBLE
            functionViewHolder.normalText.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.VISIBLE
            functionViewHolder.logo.setImageResource(R.drawable.icon_video_edit)
            functionViewHolder.title.text = context.getString(R.string.anal_24)
        } else {
            functionViewHolder.title.isSelected = true
            functionViewHolder.itemView.isSelected = true
            functionViewHolder.mask.visibility = View.VISIBLE
            functionViewHolder.normalText.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.VISIBLE
            val url = entity.getFirstUrl(entity.dynamicNameUrlList)
            Glide.with(context).load(url).into(functionViewHolder.logo)
            functionViewHolder.title.text = entity.materialName
        }

        // Every branch above hides normalText, so only whether the function was already tapped
        // decides here; a tapped extend tile, for example, loses the mask and top tip it was just
        // given.
        if (clickedFunctionNames.value.contains(function) && functionViewHolder.normalText.visibility != View.VISIBLE) {
            functionViewHolder.mask.visibility = View.GONE
            functionViewHolder.topTip.visibility = View.GONE
        }


        // Set again on each bind, so a recycled holder always reports its current entry.
        functionViewHolder.itemView.setOnClickListener(AIEditorClickListener(7, entity, this));
    }

    @SuppressLint("ResourceType")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each lookup first records its id in missingId, so the thrown exception names the first
        // view not found; the six views are checked in order and the holder is built only when all
        // of them exist.
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_function, parent, false)
        // Id of the view being looked up, reported when it is missing from the layout
        var missingId = R.id.fl_icon_area
        val flIconArea = ViewLookup.findChildViewById(view, R.id.fl_icon_area) as FrameLayout?
        if (flIconArea != null) {
            missingId = R.id.fl_top_tip
            val flTopTip = ViewLookup.findChildViewById(view, R.id.fl_top_tip) as FrameLayout?
            if (flTopTip != null) {
                missingId = R.id.iv_logo
                val ivLogo = ViewLookup.findChildViewById(view, R.id.iv_logo) as AppCompatImageView?
                if (ivLogo != null) {
                    missingId = R.id.tv_mask
                    val tvMask = ViewLookup.findChildViewById(view, R.id.tv_mask) as AppCompatImageView?
                    if (tvMask != null) {
                        missingId = R.id.tv_normal
                        val tvNormal = ViewLookup.findChildViewById(view, R.id.tv_normal) as AppCompatTextView?
                        if (tvNormal != null) {
                            missingId = R.id.tv_title
                            val tvTitle = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                            if (tvTitle != null) {
                                // The inflated root must be a ConstraintLayout, otherwise this
                                // cast throws.
                                val functionItemBinding = FunctionItemBinding(view as ConstraintLayout, flIconArea, flTopTip, ivLogo, tvMask, tvNormal, tvTitle)
                                val functionViewHolder = FunctionViewHolder(functionItemBinding)
                                // The holder is also stored as the root view's tag.
                                view.setTag(functionViewHolder)
                                return functionViewHolder
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
