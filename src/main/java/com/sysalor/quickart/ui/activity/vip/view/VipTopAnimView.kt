package com.sysalor.quickart.ui.activity.vip.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * The VIP page's default top animation; the sale page stops it when config media takes the top
 * area and starts it again for the lifetime tab.
 */
class VipTopAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LottieAnimationView(context, attrs) {

    fun startAnimation() {
        if (composition != null) playAnimation()
    }

    fun stopAnimation() {
        cancelAnimation()
    }
}
