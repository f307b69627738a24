/*
 * Binds the saved hex colors to swatches in a horizontal list and marks one as selected by drawing
 * it larger. A tap records the position and shrinks the old selection by rebinding it. It then
 * animates the new one up to full size and calls the listener set through setOnClickListener,
 * which reads the choice through color.
 */
package com.lornelio.colorpicker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class HistoryColorAdapter(
    private val context: Context,
    private val historyColors: Array<String>
) : RecyclerView.Adapter<HistoryColorViewHolder>() {
    /**
     * -1 means nothing is selected; bind gives only the selected position the larger size.
     */
    private var selectPosition = -1
    private var animatedHolder: HistoryColorViewHolder? = null
    private var listener: View.OnClickListener? = null
    private val dp34 = context.resources.getDimensionPixelSize(R.dimen.dp_34).toFloat()
    private val dp40 = context.resources.getDimensionPixelSize(R.dimen.dp_40).toFloat()

    fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.listener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryColorViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_pop_picker_history,
            parent,
            false
        )
        return HistoryColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryColorViewHolder, position: Int) {
        if (selectPosition == position) {
            animatedHolder = holder
            holder.cardView.radius = dp40
            setViewScale(holder.view, dp40.toInt(), dp40.toInt())
        } else {
            holder.cardView.radius = dp34
            setViewScale(holder.view, dp34.toInt(), dp34.toInt())
        }
        // Entries that Color.parseColor rejects are shown in this fallback color.
        var color = Color.parseColor("#333333")
        try {
            color = Color.parseColor(historyColors[position])
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        holder.view.setBackgroundColor(color)
        // itemView.tag holds the position for the click handler, while holder.view.tag holds the
        // running animator.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener { view ->
            val tag = view.tag as Int
            // Tapping the already selected swatch neither animates nor notifies the listener.
            if (selectPosition == tag) {
                return@setOnClickListener
            }
            selectPosition = tag
            startAnimator(holder)
            listener?.onClick(view)
        }
    }

    override fun getItemCount(): Int {
        return historyColors.size
    }

    /**
     * Only valid after a tap, since selectPosition starts at -1.
     */
    val color: String
        get() = historyColors[selectPosition]

    /**
     * Cancels the old holder's animator and rebinds its position so it returns to the small size,
     * then grows the tapped swatch over 300 ms.
     */
    private fun startAnimator(holder: HistoryColorViewHolder) {
        animatedHolder?.also {
            cancelAnimator(it.view.tag as? ValueAnimator)
            notifyItemChanged(it.itemView.tag as Int)
        }

        cancelAnimator(holder.view.tag as? ValueAnimator)

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Linear blend: at value 0.5 the radius is dp34 + (dp40 - dp34) / 2, used for both the
            // corner radius and the side length.
            val radius = dp34 + (dp40 - dp34) * value
            holder.cardView.radius = radius
            setViewScale(holder.view, radius.toInt(), radius.toInt())
            animatedHolder = holder
        }
        animator.start()
        holder.view.tag = animator
    }

    private fun cancelAnimator(animator: ValueAnimator?) {
        if (animator != null) {
            animator!!.cancel()
        }
    }

    private fun setViewScale(view: View, width: Int, height: Int) {
        // The swatch must sit in a FrameLayout, or this cast throws.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
    }
}
