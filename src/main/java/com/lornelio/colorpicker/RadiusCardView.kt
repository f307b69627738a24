package com.lornelio.colorpicker

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * The round card a history color sits in; its corner radius grows when the color is chosen.
 */
class RadiusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs)
