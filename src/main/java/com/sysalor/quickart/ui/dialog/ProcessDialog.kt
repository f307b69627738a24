/*
 * Shows a full-screen black dialog with a looping bundled video behind centred title and content
 * text. Because `cancelable` is true, it also shows a message button and a back icon. Every way
 * out (back key-up, cancel, either button) ends in `confirm()`, which runs only once: it logs an
 * event, sets a flag on the app state, invokes `onConfirm` and dismisses. The text views exist
 * only after `onCreate`, so `setStep`, `setContent` and `getContent` do nothing or return ""
 * before then. `show()` is skipped for a finishing or destroyed activity, and `dismiss()` stops
 * the video.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat

import app.analytics.EventTracker

import com.sysalor.quickart.R
import com.sysalor.quickart.utils.findActivity

import helpers.CommonUtils

open class ProcessDialog(
    context: Context,
    private val onConfirm: (() -> Unit)?
) : Dialog(context, R.style.FullScreenDialog) {

    /**
     * A plain `val` initialised to true that cannot be overridden, so every `if (cancelable)`
     * branch below runs.
     */
    val cancelable = true

    lateinit var videoView: VideoView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    fun setStep(step: NativeProcessDialog.Step) {
        // Before `onCreate` neither text view exists, so the call is ignored. Checking `titleView`
        // alone is enough because both views are assigned in the same `onCreate` before `setStep`
        // is first called there.
        if (!::titleView.isInitialized) return
        titleView.text = context.getString(step.titleRes)
        contentView.text = context.getString(step.contentRes)
    }

    fun setContent(content: String) {
        if (::contentView.isInitialized) {
            contentView.text = content
        }
    }

    /**
     * Returns "" both before the views exist and when the text is null.
     */
    fun getContent(): String {
        if (::contentView.isInitialized) {
            return contentView.text?.toString() ?: ""
        }
        return ""
    }

    /**
     * Set by the first `confirm()` call so that later calls (for example a button tap followed by
     * Back) return at once.
     */
    private var finished = false

    /** Back key while cancelable: same as the buttons. */
    fun cancelProcess() = confirm()

    fun confirm() {
        if (finished) return
        // The flag is set before any side effect, so the event, the state flag and `onConfirm`
        // each happen at most once.
        finished = true
        EventTracker.onEvent(context, "绘图_后台生成")
        // Set before the callback runs, so `onConfirm` already sees `initialized` as true.
        CommonUtils.appState().initialized = true
        onConfirm?.invoke()
        dismiss()
    }

    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
        // Any `cancel()` of the dialog is routed through `confirm()` too, so the callback is not
        // skipped.
        setOnCancelListener {
            if (cancelable) confirm()
        }
        // Only the key-up of Back is consumed and routed to `confirm()`; returning true stops the
        // dialog's own handling of that event, while every other key event returns false and
        // passes on.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (cancelable) confirm()
                true
            } else {
                false
            }
        }

        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            videoView = VideoView(context).apply {
                setMediaController(null)
                // Addresses the raw video through an `android.resource` URI built from the package
                // name and the resource id.
                val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.ai_portrait_loading}")
                setVideoURI(uri)
                setOnPreparedListener { mp ->
                    mp.isLooping = true
                    val videoW = mp.videoWidth.toFloat()
                    val videoH = mp.videoHeight.toFloat()
                    // Posting delays the measurement until after layout, when the container and
                    // view report their real sizes.
                    this@apply.post {
                        // If the view has been detached from its parent by then, scaling is
                        // skipped.
                        val container = this@apply.parent as? ViewGroup ?: return@post
                        val screenW = container.width.toFloat()
                        val screenH = container.height.toFloat()
                        val viewW = this@apply.width.toFloat()
                        val viewH = this@apply.height.toFloat()
                        // A stream or view reporting zero size keeps the default scale, which also
                        // avoids division by zero.
                        if (videoW > 0 && videoH > 0 && viewW > 0 && viewH > 0) {
                            val scaleX = screenW / viewW
                            val scaleY = screenH / viewH
                            // The larger scale makes the video fill the container and crop the
                            // excess: a 1080x1920 view in a 1080x2340 container scales by about 1.22.
                            val s = maxOf(scaleX, scaleY)
                            this@apply.scaleX = s
                            this@apply.scaleY = s
                        }
                    }
                }
            }
            addView(videoView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            ))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(dpToPx(20), 0, dpToPx(20), 0)
                // Assigned inside `apply` so the field is ready by the time `setStep` runs at the
                // end of `onCreate`.
                titleView = TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 16f
                    // Falls back to the system bold typeface if the font resource cannot be
                    // loaded.
                    typeface = ResourcesCompat.getFont(context, R.font.dejavu_sans_bold) ?: Typeface.DEFAULT_BOLD
                    setTextColor(Color.parseColor("#99FFFFFF"))
                    includeFontPadding = false
                }
                addView(titleView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                contentView = TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 14f
                    typeface = ResourcesCompat.getFont(context, R.font.body_regular_font) ?: Typeface.DEFAULT
                    setTextColor(Color.parseColor("#99FFFFFF"))
                    includeFontPadding = false
                }
                addView(contentView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = dpToPx(0) })
                // The message button ends the dialog the same way as Back.
                if (cancelable) {
                    addView(TextView(context).apply {
                        text = context.getString(R.string.anal_processing_message)
                        gravity = Gravity.CENTER
                        textSize = 12f
                        typeface = ResourcesCompat.getFont(context, R.font.title_bold_font) ?: Typeface.DEFAULT_BOLD
                        setTextColor(Color.parseColor("#FFECECEC"))
                        includeFontPadding = false
                        setBackgroundResource(R.drawable.shape_s30)
                        setPadding(dpToPx(20), dpToPx(15), dpToPx(20), dpToPx(15))
                        setOnClickListener { confirm() }
                    }, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = dpToPx(30) })
                }
            }, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
            if (cancelable) {
                // The 8dp padding on each side around the 24dp icon makes the whole 40dp frame the
                // touch target, since 8 + 24 + 8 = 40.
                addView(FrameLayout(context).apply {
                    setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                    setOnClickListener { confirm() }
                    addView(ImageView(context).apply {
                        setImageResource(R.drawable.ic_back_1)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }, FrameLayout.LayoutParams(
                        dpToPx(24),
                        dpToPx(24),
                        Gravity.CENTER
                    ))
                }, FrameLayout.LayoutParams(
                    dpToPx(40),
                    dpToPx(40),
                    Gravity.TOP or Gravity.START
                ).apply {
                    // A fixed offset from the top, needed because the window draws behind the
                    // status bar.
                    topMargin = dpToPx(33)
                    marginStart = dpToPx(8)
                })
            }
        }
        setContentView(root)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Content extends under the system bars, which are made transparent so the black video
            // background shows through them.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
        }

        // Fills the texts with the first step once both views exist.
        setStep(NativeProcessDialog.Step.UPLOADING)
    }

    /**
     * Playback starts on each start of the dialog; looping is enabled when the video is prepared.
     */
    override fun onStart() {
        super.onStart()
        if (::videoView.isInitialized) {
            videoView.start()
        }
    }

    override fun dismiss() {
        if (::videoView.isInitialized) {
            // Playback is stopped before the window goes away, on every dismiss path including
            // `confirm()`.
            videoView.stopPlayback()
        }
        super.dismiss()
    }

    override fun show() {
        // A null activity still lets the dialog show. Otherwise it shows only while the activity
        // is neither finishing nor destroyed, and any `Throwable` from `show()` is caught, leaving
        // the dialog unshown.
        val act = context.findActivity()
        if (act == null || (!act.isFinishing && !act.isDestroyed)) {
            try {
                super.show()
            } catch (e: Throwable) {
            }
        }
    }
}
