/*
 * Bottom-anchored promotional dialog whose whole view tree is built in code in onCreate. A
 * FrameLayout root stacks, in drawing order, a spacer that fixes the height, a 480dp media area (a
 * looping video for .mp4 URLs, otherwise a Glide image), a bottom text block, a subscribe button
 * and a close icon. The VideoView is kept in a field so dismiss() can stop playback, and show()
 * won't display over a finishing or destroyed activity. The button dismisses first and then runs
 * onAction, while the close icon only dismisses.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.findActivity
import com.sysalor.quickart.utils.WindowInsetsHelper

/**
 * imageUrl picks the media type by its suffix; onAction may be null, in which case the button only
 * closes the dialog.
 */
class SubscriptionInfoDialog(
    context: Context,
    private val imageUrl: String,
    private val title: String,
    private val content: String,
    private val onAction: (() -> Unit)?
) : Dialog(context) {

    var items: List<Any?> = emptyList()

    /**
     * Set only when the media is a video, so it stays null for images and dismiss() then skips
     * stopping playback.
     */
    private var videoView: VideoView? = null

    private val buttonText: String? = null

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 34dp gives
     * 93.5 + 0.5 = 94px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
     * the two top corners are rounded to 34dp and the bottom edge, which meets the screen bottom,
     * stays square.
     */
    private fun createBackgroundDrawable(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor("#FF161616"))
            cornerRadii = floatArrayOf(
                dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                0f, 0f, 0f, 0f
            )
        }
    }

    /**
     * Stops the video before the window goes away so the looping player does not keep running
     * after the dialog closes.
     */
    override fun dismiss() {
        videoView?.stopPlayback()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.onEvent(context, "上新活动_展示")
        // Has to come before setContentView below, since window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val root = FrameLayout(context).apply {
            background = createBackgroundDrawable()
            // Clips the root to the same 34dp rounded shape so child views such as the media don't
            // draw past the rounded corners.
            WindowInsetsHelper.setRoundedOutline(dpToPx(34).toFloat(), this)
        }

        // 占位视图决定对话框高度，其上是图片/视频容器
        val dialogHeight = Math.min(dpToPx(592), context.resources.displayMetrics.heightPixels)
        // The root FrameLayout wraps its children, so this spacer sets the dialog height: 592dp
        // capped at the screen height, e.g. at density 3 it wants 1776px but a 1600px screen gives
        // 1600px.
        val clearTopView = View(context)
        root.addView(clearTopView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dialogHeight
        ))

        // Added right after the spacer, so the text, button and close icon added later draw on top
        // of the media.
        val mediaContainer = FrameLayout(context)
        root.addView(mediaContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(480)
        ))

        val url = imageUrl.orEmpty()
        // The suffix test is case-sensitive, so a URL ending in ".MP4" goes down the image branch
        // and is handed to Glide.
        if (url.endsWith(".mp4")) {
            val videoView = VideoView(context).apply {
                setMediaController(null)
                // Any "http" prefix, which includes https, is treated as a remote URI; every other
                // string is played as a local file path.
                if (url.startsWith("http")) {
                    setVideoURI(android.net.Uri.parse(url))
                } else {
                    setVideoPath(url)
                }
                // Playback starts only once the player is prepared and then loops until dismiss()
                // stops it.
                setOnPreparedListener { mp ->
                    mp.isLooping = true
                    start()
                }
            }
            mediaContainer.addView(videoView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            // Stored so dismiss() can reach the player.
            this.videoView = videoView
        } else {
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Glide loads asynchronously, so the view may show nothing until the image
                // arrives.
                Glide.with(context).load(url).into(this)
            }
            mediaContainer.addView(imageView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        // 文字区域 — 包含角标、标题、副标题
        val textContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            setBackgroundResource(R.drawable.bg_subscription_info_dialog_text)
            setPadding(0, 0, 0, 0)
        }

        // 角标：图标 + 渐变文字
        val badgeRow = LinearLayout(textContainer.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val diamondIcon = ImageView(badgeRow.context).apply {
            setImageResource(R.drawable.ic_new_year_diamond)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val iconParams = LinearLayout.LayoutParams(dpToPx(14), dpToPx(14)).apply {
            marginEnd = dpToPx(4)
        }
        badgeRow.addView(diamondIcon, iconParams)

        val discountText = TextView(badgeRow.context).apply {
            text = context.getString(R.string.quick_art_special_offer)
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            // The text size is set above first, so measureText returns the final text width; the
            // gradient runs from x 0 to that width, with the three colours spread evenly because
            // positions are null, and CLAMP repeats the end colours past it.
            paint.shader = LinearGradient(
                0f, 0f, paint.measureText(text.toString()), 0f,
                intArrayOf(
                    Color.parseColor("#FFD374FF"),
                    Color.parseColor("#FFFF7474"),
                    Color.parseColor("#FFFFCA4F")
                ),
                null, Shader.TileMode.CLAMP
            )
        }
        badgeRow.addView(discountText, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        textContainer.addView(badgeRow, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // 标题
        if (!title.isNullOrBlank()) {
            val titleText = TextView(textContainer.context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 36f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.WHITE)
                includeFontPadding = false
            }
            textContainer.addView(titleText, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(6)
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            })
        }

        // 副标题
        if (!content.isNullOrBlank()) {
            val subtitleText = TextView(textContainer.context).apply {
                text = content
                gravity = Gravity.CENTER
                textSize = 14f
                setTextColor(Color.parseColor("#99FFFFFF"))
                includeFontPadding = false
            }
            textContainer.addView(subtitleText, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(6)
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            })
        }

        // 文字容器 — 260dp，底部对齐 112dp
        root.addView(textContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(260),
            Gravity.BOTTOM
        ).apply {
            // The button block takes 70dp plus a 20dp margin, i.e. 90dp, so this 112dp margin
            // leaves a 22dp gap between the text block and the button.
            bottomMargin = dpToPx(112)
        })

        // 按钮容器 — 底部居中
        val buttonContainer = FrameLayout(context).apply {
            // 按钮
            val btnDoneOrContinue = TextView(context).apply {
                // buttonText is null as declared, so the label comes from the quick_art_subscribe
                // string.
                text = buttonText?.takeIf { it.isNotBlank() }
                    ?: context.getString(R.string.quick_art_subscribe)
                gravity = Gravity.CENTER
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setBackgroundResource(R.drawable.bg_business_dialog_btn_process)
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
                setOnClickListener {
                    // Dismisses before onAction runs, so the video is already stopped and the
                    // dialog gone when the action opens something else.
                    dismiss()
                    onAction?.invoke()
                }
            }
            addView(
                btnDoneOrContinue,
                FrameLayout.LayoutParams(
                    dpToPx(240),
                    dpToPx(54),
                    Gravity.CENTER
                )
            )
        }

        // This 252x70dp container holds the 240x54dp button centred in it, and sits 20dp above the
        // bottom edge.
        root.addView(buttonContainer, FrameLayout.LayoutParams(
            dpToPx(252),
            dpToPx(70),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply {
            bottomMargin = dpToPx(20)
        })

        // 关闭按钮
        val closeBtn = ImageView(context).apply {
            setImageResource(R.drawable.ic_home_new_guide_close)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener {
                dismiss()
            }
        }
        // Added last so it draws over the media in the top-end corner.
        root.addView(closeBtn, FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.TOP or Gravity.END).apply {
            topMargin = dpToPx(16)
            marginEnd = dpToPx(16)
        })

        // The root is attached only once the whole tree is built; the window settings after it
        // take effect on that content.
        setContentView(root)

        WindowInsetsHelper.applyEdgeToEdgePadding(this)

        // A transparent window background lets the rounded top corners of the root show instead of
        // the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * A context that is no finishing or destroyed activity (or has no activity at all, so
     * findActivity returns null) still attempts the show. Any Throwable from super.show() is
     * discarded, so a failed show just leaves the dialog hidden.
     */
    override fun show() {
        val activity = context.findActivity()
        if (activity == null || !(activity.isFinishing || activity.isDestroyed)) {
            try {
                super.show()
            } catch (_: Throwable) {
            }
        }
    }
}
