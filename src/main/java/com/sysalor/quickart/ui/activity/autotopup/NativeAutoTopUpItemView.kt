package com.sysalor.quickart.ui.activity.autotopup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Product card used by the auto top-up dialog: a vertical, centered content layout
 * (6dp side / 12dp top / 10dp bottom padding) plus a label factory and a dp converter.
 */
class NativeAutoTopUpItemView(context: Context) : FrameLayout(context) {

    companion object {
        /**
         * Initial count value; formatCount(1234567) gives "1,234,567" in a locale using comma
         * grouping.
         */
        const val START_COUNT = 0

        /** Formats a count with thousands grouping ("%,d"). */
        fun formatCount(value: Int): String = "%,d".format(value)
    }

    /**
     * Adds 0.5 before truncating to round to nearest, e.g. 6dp at density 2.75 gives 16.5+0.5 =
     * 17px.
     */
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Content container of the card. */
    val contentLayout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Padding is set here, so dpToPx must already be usable while this property initializes.
        setPadding(dpToPx(6), dpToPx(12), dpToPx(6), dpToPx(10))
    }

    /**
     * Runs after contentLayout is initialized because initializers execute in declaration order.
     */
    init {
        addView(
            contentLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }

    /** Shows [product] (credits, bonus, price; highlighted when selected); a tap hands it to [onSelect]. */
    fun setProduct(product: AtuProduct, onSelect: (AtuProduct) -> Unit) {
        contentLayout.removeAllViews()
        contentLayout.addView(createLabel(18, formatCount(product.amount), true))
        if (product.bonus > 0) contentLayout.addView(createLabel(11, "+" + formatCount(product.bonus), false))
        contentLayout.addView(createLabel(12, product.price, false))
        setBackgroundColor(Color.parseColor(if (product.selected) "#FF5A4614" else "#FF2A2A2A"))
        setOnClickListener { onSelect(product) }
    }

    /** Creates a centered, single-line white label with the given text size and weight. */
    fun createLabel(sp: Int, text: String, bold: Boolean): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = sp.toFloat()
            // Removing font padding keeps label height tight to the glyphs.
            includeFontPadding = false
            if (bold) setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.parseColor("#FFFFFFFF"))
            // Long text is limited to a single line.
            maxLines = 1
        }
    }
}
