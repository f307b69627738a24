/*
 * Shows a full-screen loading overlay: a translucent black layer with a looping Lottie animation
 * centered in an 80 dp square. The init block turns off back-press and outside-tap cancelling, so
 * the overlay stays up until code calls dismiss(). onCreate builds the views and sets them as
 * content. It then makes the window full size with a transparent background and zero dim, so the
 * container's own color is the only darkening.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

class LoadingFaceDetectDialog(context: Context) : Dialog(context) {

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val container = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#99000000"))
        }

        val lottieView = LottieAnimationView(container.context).apply {
            setAnimation("animation/loading_face_detect.json")
            repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
            scaleType = ImageView.ScaleType.CENTER_CROP
            playAnimation()
        }
        // Converts dp to px, rounding to the nearest pixel: at density 2.625, 80 × 2.625 + 0.5 =
        // 210.5, which truncates to 210 px.
        val lottieSize = (80 * context.resources.displayMetrics.density + 0.5f).toInt()
        container.addView(
            lottieView,
            FrameLayout.LayoutParams(lottieSize, lottieSize, Gravity.CENTER)
        )

        setContentView(container)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }
}
