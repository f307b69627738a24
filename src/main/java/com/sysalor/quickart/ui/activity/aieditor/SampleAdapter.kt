/*
 * Shows Sample items as cover-and-text cards with at most one selected card, which gets a gradient
 * border. The selectedPosition field is shared with AIEditorClickListener kind 0: that branch
 * updates it on a click and refreshes the old and new rows, and onBindViewHolder draws the border
 * wherever the position matches.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import bindings.ViewFinder
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import databinding.ActivityAiEditorReferenceItemBinding

class SampleAdapter(
    val context: Context,
    val dataList: ArrayList<Sample>,
    val listener: AIEditorResultCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no selection and equals RecyclerView.NO_POSITION, which the click listener compares
     * against.
     */
    var selectedPosition = -1
    /**
     * 3dp converted to pixels and truncated. For example, density 2.75 gives 8.25, which becomes
     * 8.
     */
    val padding = (context.resources.displayMetrics.density * 3).toInt()
    val borderWidth = context.resources.getDimensionPixelSize(R.dimen.general_1dp).toFloat()
    val cornerRadius = context.resources.displayMetrics.density * 14f

    /**
     * The three ARGB values are passed to GradientStrokeDrawable for the selected border.
     */
    val colors = intArrayOf(-9477121, -94321, -11150)

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.activity_ai_editor_reference_item, parent, false)
        // Bind the item views; report the id of the first one that is missing.
        var missingId = R.id.card
        if (ViewFinder.findChildViewById(inflate, R.id.card) as CardView? != null) {
            missingId = R.id.cover
            val cover = ViewFinder.findChildViewById(inflate, R.id.cover) as AppCompatImageView?
            if (cover != null) {
                missingId = R.id.text
                val text = ViewFinder.findChildViewById(inflate, R.id.text) as AppCompatTextView?
                if (text != null) {
                    val root = inflate as FrameLayout
                    return SampleViewHolder(ActivityAiEditorReferenceItemBinding(root, cover, text))
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates SampleViewHolder, so this cast holds.
        holder as SampleViewHolder
        val data = dataList[position]
        holder.binding.apply {
            text.text = data.text
            Glide.with(cover).load(data.cover).into(cover)

            // Both branches reset the background and padding because holders are recycled; without
            // the else branch, a reused view would keep an old border.
            if (position == selectedPosition) {
                root.background = GradientStrokeDrawable(borderWidth, cornerRadius, colors)
                root.setPadding(padding, padding, padding, padding)
            } else {
                root.background = null
                root.setPadding(0, 0, 0, 0)
            }
        }
        // The listener reads the holder's position at click time instead of capturing the position
        // passed to this bind.
        holder.binding.root.setOnClickListener(AIEditorClickListener(0, holder, this))
    }
}
