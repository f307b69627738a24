package com.sysalor.quickart.ui.activity.vip.view

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

class LottieCompositionListener(
    val animationView: LottieAnimationView,
    val mode: Int
) : LottieListener<LottieComposition> {

    /**
     * Every mode does the same thing: it sets the loaded composition on the view before starting
     * playback.
     */
    override fun onResult(result: LottieComposition) {
        when (mode) {
            0 -> {
                animationView.setComposition(result)
                animationView.playAnimation()
            }

            else -> {
                animationView.setComposition(result)
                animationView.playAnimation()
            }
        }
    }
}
