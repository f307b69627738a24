/*
 * Shows a row of colour swatches and keeps one selected, either by tapped position
 * (selectPosition) or by a colour set from outside (selectColor). The selected swatch is drawn
 * larger and with rounded corners. A tap stores the position, replaces selectColor with
 * ColorItemBean(100), and animates the new swatch. It then redraws the previous one through
 * notifyItemChanged and finally calls the external click listener. toggleSelectionColor goes the
 * other way: it sets selectColor, clears the position and rebinds everything. getColorItem
 * resolves the current choice with the same priority as binding.
 */
package com.beldarex.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lornelio.colorpicker.R
import com.lornelio.colorpicker.RadiusCardView
import com.lornelio.colorpicker.utils.ColorItemBean

class TextColorAdapter @JvmOverloads constructor(
    private val context: Context,
    val data: MutableList<ColorItemBean>,
    private val type: String = "type_text"
) : RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder>() {

    /**
     * Start margin given only to the first item.
     */
    private val dp10 = context.resources.getDimensionPixelSize(R.dimen.dp_10)

    /**
     * Holds the dp_2 dimension. It is the corner radius for the outer ends of the
     * row and for the selected swatch.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dp_2).toFloat()
    /**
     * Unselected swatches measure dp22 wide by dp30 high, and selected ones dp24 by dp40.
     */
    private val dp22 = context.resources.getDimensionPixelSize(R.dimen.dp_22)
    private val dp24 = context.resources.getDimensionPixelSize(R.dimen.dp_24)
    private val dp30 = context.resources.getDimensionPixelSize(R.dimen.dp_30)
    private val dp40 = context.resources.getDimensionPixelSize(R.dimen.dp_40)

    /**
     * -1 means no swatch was chosen by tap. getColorItem then falls back to the externally set color.
     */
    private var selectPosition = -1

    /**
     * Holder currently drawn as selected; startAnimator cancels its animator and redraws its
     * position before highlighting another.
     */
    private var animatedHolder: TextColorViewHolder? = null

    private var listener: View.OnClickListener? = null

    /**
     * Replaced with ColorItemBean(100) on every tap, so the colour set from outside stops marking
     * items once the user picks one.
     */
    private var selectColor: ColorItemBean = ColorItemBean(100)

    inner class TextColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: RadiusCardView = itemView.findViewById(R.id.card_view)
        var view: View = itemView.findViewById(R.id.view)
    }

    fun setOnClickListener(l: View.OnClickListener?) {
        this.listener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextColorViewHolder {
        return TextColorViewHolder(
            LayoutInflater.from(context).inflate(R.layout.text_color_item, parent, false)
        )
    }

    /**
     * Margin, corners and size are reset first because holders are recycled, and then the selected
     * state is layered on top.
     */
    override fun onBindViewHolder(holder: TextColorViewHolder, position: Int) {
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).run {
            marginStart = if (position == 0) dp10 else 0
            holder.itemView.layoutParams = this
        }
        // In a one-item list the first branch wins, so that swatch's end corner stays square when
        // it is unselected.
        if (position == 0) {
            holder.cardView.setStartEndRadius(cornerRadius, 0f)
        } else if (position == data.size - 1) {
            holder.cardView.setStartEndRadius(0f, cornerRadius)
        } else {
            holder.cardView.radius = 0f
        }
        setViewScale(holder.view, dp22, dp30)

        data[position].run {
            // An item can match by index or by colour; if several match selectColor, each is drawn
            // selected and animatedHolder keeps the last one bound.
            if (selectPosition == position || isSameColor(selectColor)) {
                animatedHolder = holder
                holder.cardView.radius = cornerRadius
                setViewScale(holder.view, dp24, dp40)
            }
            // In "type_text_border" mode the first swatch uses a drawable instead of its colour.
            if (position == 0 && this@TextColorAdapter.type == "type_text_border") {
                holder.view.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_color_stroke_none)
            } else {
                holder.view.background = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    if (isGradients) intArrayOf(startColor, endColor)
                    else intArrayOf(color, color)
                )
            }
        }

        // startAnimator reads this tag back from animatedHolder to know which position to redraw.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener { v ->

            val pos = v.tag as Int
            // Tapping the swatch that is already selected does nothing: there is no animation and
            // no listener call.
            if (selectPosition == pos || data[pos].isSameColor(selectColor)) {
                return@setOnClickListener
            }
            selectPosition = pos
            selectColor = ColorItemBean(100)
            startAnimator(holder)
            listener?.onClick(v)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun startAnimator(holder: TextColorViewHolder) {
        // Cancels the old swatch's animation, stored in its view.tag, and rebinds it so it returns
        // to the unselected size and corners.
        animatedHolder?.let {
            val tag = it.view.tag
            if (tag != null && tag is ValueAnimator) {
                tag.cancel()
            }
            notifyItemChanged(it.itemView.tag as Int)
        }

        val tag = holder.view.tag
        // Stops an animation still running on the newly tapped swatch, such as one left by quick
        // repeated taps.
        if (tag != null && tag is ValueAnimator) {
            tag.cancel()
        }
        // Over 300 ms the swatch grows from 22x30 to 24x40 dp-based sizes, and its inner corners
        // round from 0 up to cornerRadius. At the midpoint (0.5) it is about 23x35 with radius cornerRadius/2.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300
        animator.addUpdateListener {
            (it.animatedValue as Float).let { curr ->
                val c = cornerRadius * curr
                val s = dp22 + (dp24 - dp22) * curr
                val h = dp30 + (dp40 - dp30) * curr
                // The first swatch keeps its start corner at cornerRadius and animates the end,
                // the last swatch does the reverse, and the others animate all corners.
                when (selectPosition) {
                    0 -> holder.cardView.setStartEndRadius(cornerRadius, c)
                    data.size - 1 -> holder.cardView.setStartEndRadius(c, cornerRadius)
                    else -> holder.cardView.radius = c
                }
                // toInt truncates, so at 0.5 a width of 22 + 2 × 0.5 gives 23.
                setViewScale(holder.view, s.toInt(), h.toInt())
                animatedHolder = holder
            }
        }
        animator.start()
        // Kept on the inner view's tag, which is separate from the itemView tag that holds the
        // position.
        holder.view.tag = animator
    }

    private fun setViewScale(view: View, w: Int, h: Int) {
        // The cast requires the swatch's parent in text_color_item to be a FrameLayout.
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = w
        layoutParams.height = h
        view.layoutParams = layoutParams
    }

    /**
     * Selects by colour with no animation and rebinds every item.
     */
    fun toggleSelectionColor(colorItemBean: ColorItemBean) {
        selectColor = colorItemBean
        selectPosition = -1
        notifyDataSetChanged()
    }

    fun getColorItem(): ColorItemBean {
        // Checks the tapped position first, then the first item matching selectColor, and falls
        // back to selectColor itself; for example, -1 makes getOrNull return null, so the colour
        // search runs.
        return data.getOrNull(selectPosition)
            ?: data.firstOrNull { it.isSameColor(selectColor) }
            ?: selectColor
    }

}
