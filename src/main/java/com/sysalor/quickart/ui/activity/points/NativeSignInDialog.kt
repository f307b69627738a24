/*
 * Shows a seven-day sign-in dialog anchored to the bottom of the screen and built entirely in
 * code: a full-screen window with a dimmed scrim holds a rounded panel with a title, a subtitle, a
 * 4-by-2 grid of day cards and an action area. The constructor derives alreadySigned and
 * currentDayIndex from the user task. onCreate builds the fixed views once and then calls
 * populateGrid, which fills the title, subtitle and cards from those fields and ends by calling
 * updateActionButton. Signing starts from the today card or the sign-in button through signToday,
 * which sets signing, swaps in a loading button and launches completeSignToday on the host's
 * lifecycle scope. show and dismiss keep the companion's weak activeDialog reference current, and
 * dismiss may chain a rating prompt.
 */
package com.sysalor.quickart.ui.activity.points

import analytics.AnalyticsLogger
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.ViewInsetsUtils
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Dialog state lives in the mutable internal fields below, and populateGrid or updateActionButton
 * must be called again after they change, because the views are rebuilt from them rather than
 * bound to them.
 */
class NativeSignInDialog(
    internal val host: BaseActivity,
    internal val task: NativeTaskPointTask,
    private val userTask: NativeTaskPointUserTask,
    internal val isTaskMode: Boolean,
    internal val onSigned: () -> Unit,
) : Dialog(host) {
    /**
     * True from signToday until some other code clears it; while set, updateActionButton shows the
     * loading pill and signToday ignores further taps.
     */
    internal var signing = false
    /**
     * Any nonzero dayCount counts as signed today; this decides whether the today card sits on
     * currentDayIndex or on the slot after it.
     */
    internal var alreadySigned = userTask.dayCount != 0
    /**
     * Ranges from -1 to 6 (see getCurrentDayIndex); every past, today and next flag in
     * populateGrid is measured against it.
     */
    internal var currentDayIndex = getCurrentDayIndex(userTask)
    /**
     * -1 matches no card index, so no card gets the one-shot dismiss animation until this is set
     * to a value from 0 to 6 and the grid is rebuilt.
     */
    internal var highlightIndex = -1

    private lateinit var root: FrameLayout
    private lateinit var content: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var grid: GridLayout
    private lateinit var actionContainer: FrameLayout
    private lateinit var countdownText: TextView
    /**
     * Both flags must line up with alreadySigned before dismiss opens the rating dialog;
     * ratingPrompted stops a second prompt once the rating callback has run.
     */
    internal var shouldPromptRating = false
    internal var ratingPrompted = false

    companion object {
        /**
         * Held weakly so a dialog that is never dismissed is not kept alive by this static slot;
         * show overwrites it, and dismiss clears it only if it still points to the same instance.
         */
        @JvmField
        internal var activeDialog: WeakReference<NativeSignInDialog>? = null

        /** pending is set while a show is on its way (see NativeSignInLauncher). */
        internal val showState = ShowState()
    }

    /**
     * A shared object rather than a plain companion var, so callers can hold one reference and
     * flip pending on it.
     */
    internal class ShowState {
        /**
         * Volatile makes a write to pending from one thread visible to reads on another without
         * extra locking.
         */
        @Volatile
        var pending = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        root = FrameLayout(context).apply {
            // Clipping is turned off down the chain so the header image, pulled up by a negative
            // margin, can draw above the panel's top edge instead of being cut off.
            clipChildren = false
            clipToPadding = false
            setBackgroundColor(Color.parseColor("#99000000"))
            // A tap on the scrim outside the panel closes the dialog.
            setOnClickListener { dismiss() }
        }
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            clipChildren = false
            clipToPadding = false
            setPadding(0, 0, 0, 0)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // Eight values give four x,y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the top corners are rounded by 34dp and the
                // bottom sits flush with the screen edge.
                cornerRadii = floatArrayOf(
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    0f, 0f, 0f, 0f,
                )
            }
            // This empty listener consumes taps on the panel, so they never reach root's listener
            // and the dialog stays open when the user touches its content.
            setOnClickListener { }
        }
        val imageHost = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
        }
        // imageHost stacks the panel and the header image in one FrameLayout, so the image
        // positions itself against the panel's top instead of the screen.
        root.addView(imageHost, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        imageHost.addView(content, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        imageHost.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.task_points_signed_bg)
                scaleType = ImageView.ScaleType.FIT_CENTER
            },
            FrameLayout.LayoutParams(dpToPx(160), dpToPx(110), Gravity.CENTER_HORIZONTAL or Gravity.TOP)
                .apply {
                    // A 110dp-tall image with a -59dp top margin sticks out 59dp above the panel
                    // and overlaps it by 51dp.
                    topMargin = -dpToPx(59)
                },
        )
        content.addView(
            FrameLayout(context).apply {
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.dialog_close)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setOnClickListener { dismiss() }
                    },
                    FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.END or Gravity.CENTER_VERTICAL)
                        .apply {
                            marginEnd = dpToPx(16)
                        },
                )
            },
            LinearLayout.LayoutParams(-1, dpToPx(24)).apply { topMargin = dpToPx(16) },
        )
        titleText = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            setLineSpacing(0f, 1f)
            // The title is one line in a 31dp-high box; auto-size picks the largest of these sp
            // sizes that fits, so long point values shrink the text instead of wrapping it.
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                this,
                intArrayOf(11, 14, 17, 21, 26),
                TypedValue.COMPLEX_UNIT_SP,
            )
        }
        content.addView(
            titleText,
            LinearLayout.LayoutParams(-1, dpToPx(31)).apply {
                topMargin = dpToPx(20)
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            },
        )
        subtitleText = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#99FFFFFF"))
            textSize = 14f
            typeface = Typeface.DEFAULT
            includeFontPadding = false
            setLineSpacing(0f, 1f)
        }
        content.addView(
            subtitleText,
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dpToPx(6)
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            },
        )
        // Seven cards fill four columns on row 0 and three slots on row 1, where day 7 takes two
        // columns; see the column specs in populateGrid.
        grid = GridLayout(context).apply {
            columnCount = 4
            rowCount = 2
            useDefaultMargins = false
        }
        content.addView(
            grid,
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dpToPx(22)
                marginStart = dpToPx(15)
                marginEnd = dpToPx(15)
            },
        )
        actionContainer = FrameLayout(context)
        content.addView(
            actionContainer,
            LinearLayout.LayoutParams(-1, dpToPx(54)).apply {
                topMargin = dpToPx(30)
            },
        )
        countdownText = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.parseColor("#66ECECEC"))
            includeFontPadding = false
            visibility = View.GONE
        }
        content.addView(
            countdownText,
            LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = dpToPx(10)
                marginStart = dpToPx(24)
                marginEnd = dpToPx(24)
            },
        )
        // A 28dp spacer keeps the countdown line clear of the bottom screen edge.
        content.addView(
            View(context),
            LinearLayout.LayoutParams(-1, dpToPx(28)),
        )

        setContentView(root)
        ViewInsetsUtils.applyInsetsToDialog(this@NativeSignInDialog)
        window?.apply {
            // The window fills the screen so that root, with its translucent black background,
            // covers everything; the transparent window background lets that scrim show through.
            setLayout(-1, -1)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Must run after the views above exist, because populateGrid writes to titleText,
        // subtitleText, grid and, through updateActionButton, to actionContainer and
        // countdownText.
        populateGrid()
        if (isTaskMode) {
            AnalyticsLogger.logEvents(host, "任务_签到_展示")
        } else {
            AnalyticsLogger.logEvents(host, "签到_展示")
        }

        val continuousCount = userTask.continuousCount
        // Maps the streak onto a 7-day cycle for the analytics event: 10 days gives remainder 3
        // and logs the 3-day event, 14 days gives 0 and logs the 7-day event, and 0 logs nothing.
        val remainder = continuousCount % 7
        if (remainder != 0) {
            AnalyticsLogger.logEvents(host, "签到_累计_${remainder}天")
        } else if (continuousCount != 0) {
            AnalyticsLogger.logEvents(host, "签到_累计_7天")
        }
    }

    override fun show() {
        // Runs before super.show, so activeDialog already points here while the window is being
        // attached.
        activeDialog = WeakReference(this)
        super.show()
    }

    override fun dismiss() {
        // The identity check keeps an older dialog that is dismissed late from clearing the slot a
        // newer dialog has already taken.
        if (activeDialog?.get() === this) {
            activeDialog = null
        }
        super.dismiss()
        // The rating dialog opens only after this one is gone, and only when the user has signed,
        // prompting has been requested and not yet done, and the stored ratingResult read through
        // AppPrefs is below 5.
        if (!ratingPrompted && shouldPromptRating && alreadySigned && AppPrefs.getInt(0, "ratingResult") < 5) {
            RatingAskDialog(host, "评分_弹框触发_签到", {
                ratingPrompted = true
            }).show()
        }
    }

    internal fun populateGrid() {
        // The card to treat as today's: the last signed index if already signed, otherwise the one
        // after it. With currentDayIndex 2 this is 2 when signed and 3 when not.
        val effectiveIndex = currentDayIndex + if (alreadySigned) 0 else 1
        // coerceIn keeps the lookup inside the detail list, so a cycle index past its end falls
        // back to the last entry.
        val todayDetail = task.detail.getOrNull(effectiveIndex.coerceIn(0, task.detail.lastIndex))
            ?: task.detail.last()
        val todayPointValue = todayDetail.point
        // The day number shown in the signed title: currentDayIndex 2 gives 3, and -1 gives 0.
        val lastEnabled = (currentDayIndex + 1).coerceAtLeast(0)

        // Both titles color only the formatted point value inside the localized sentence, using
        // highlightText.
        titleText.text = if (alreadySigned) {
            highlightText(
                Color.parseColor("#FFEEAE4F"),
                context.getString(R.string.t_152_01_2, formatNumber(todayPointValue), lastEnabled),
                formatNumber(todayPointValue)
            )
        } else {
            val signPoint = task.showPointNumber
            highlightText(
                Color.parseColor("#FFEEAE4F"),
                context.getString(R.string.t_152_01, formatNumber(signPoint)),
                formatNumber(signPoint)
            )
        }
        subtitleText.text = if (alreadySigned) {
            context.getString(
                R.string.t_152_01_3,
                todayDetail.pointExpiresDay
            )
        } else {
            context.getString(R.string.t_152_01_1)
        }
        // Cards are rebuilt from scratch on each call, so calling this again after a state change
        // gives a fresh grid with no stale views.
        grid.removeAllViews()
        val gap = dpToPx(10)
        val rowGap = dpToPx(14)
        val normalCellHeight = dpToPx(92)
        // Splits the screen width, minus the grid's 15dp side margins and three column gaps, into
        // four columns. On a 1080px screen at density 3: (1080 - 90 - 90) / 4 = 225px.
        val normalWidth = ((context.resources.displayMetrics.widthPixels - dpToPx(30) - gap * 3) / 4f).toInt()
        // Day 7 spans two columns plus the gap between them: 2 × 225 + 30 = 480px in the example
        // above.
        val largeWidth = normalWidth * 2 + gap

        // Only the first seven entries are drawn, even if the detail list is longer.
        task.detail.take(7).forEachIndexed { index, item ->
            val day = index + 1
            // Flags worked through for currentDayIndex 2: unsigned gives past 0 to 2 with 3 as
            // both today and next; signed gives today 2, which is also past, and next 3.
            val isPast = index <= currentDayIndex
            val isToday = index == currentDayIndex + if (alreadySigned) 0 else 1
            val isNext = index == currentDayIndex + 1
            val isHighlighted = index == highlightIndex
            val showLargeCell = index == 6
            val dayText = if (isToday) {
                context.getString(R.string.t_152_03)
            } else {
                context.getString(R.string.t_152_04, day)
            }
            // Reward icons are fixed by position. Only index 6, day 7, reaches type4, because
            // take(7) caps the index there.
            val reward = when (index) {
                0, 3, 4 -> R.drawable.task_points_sign_type1
                1, 5 -> R.drawable.task_points_sign_type3
                2 -> R.drawable.task_points_sign_type2
                else -> R.drawable.task_points_sign_type4
            }
            val cardViewGroup = FrameLayout(context)
            // A highlighted card gets its own dark rounded backing and clips its one-shot
            // animation to that outline.
            if (isHighlighted) {
                cardViewGroup.background = roundRect("#FF1D1D1D", 8)
                cardViewGroup.clipToOutline = true
            }
            // The next unsigned slot gets a gray underlay and a looping reveal animation, with a
            // separate asset for day 7; the card drawn above it has no background so both stay
            // visible.
            if (isNext && !isPast) {
                cardViewGroup.addView(
                    View(context).apply {
                        background = roundRect("#FF3A3A3A", 8)
                    },
                    FrameLayout.LayoutParams(-1, -1),
                )
                cardViewGroup.addView(
                    LottieAnimationView(context).apply {
                        setAnimation(if (index == 6) "animation/anime_sign_in_day7_show.zip" else "animation/anime_sign_in_day1_show.zip")
                        repeatCount = LottieDrawable.INFINITE
                        playAnimation()
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    },
                    FrameLayout.LayoutParams(-1, -1),
                )
            }
            if (isHighlighted) {
                cardViewGroup.addView(
                    LottieAnimationView(context).apply {
                        setAnimation(if (index == 6) "animation/anime_sign_in_day7_dismiss.zip" else "animation/anime_sign_in_day1_dismiss.zip")
                        repeatCount = 0
                        playAnimation()
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    },
                    FrameLayout.LayoutParams(-1, -1),
                )
            }
            val card = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                // Next and highlighted cards leave the background empty so the layers underneath
                // show; other cards are dark when past and gray when still to come.
                background = if (isNext && !isPast || isHighlighted) {
                    null
                } else {
                    roundRect(if (isPast) "#FF1D1D1D" else "#FF3A3A3A", 8)
                }
                clipToOutline = true
                addView(
                    FrameLayout(context).apply {
                        // The 17dp header strip is empty for the next card, flat gray with rounded
                        // top corners for past days, and a purple-to-pink gradient for future
                        // days.
                        background = if (isNext && !isPast) {
                            null
                        } else {
                            if (isPast) {
                                GradientDrawable().apply {
                                    val radius = dpToPx(8).toFloat()
                                    setColor(Color.parseColor("#FF2D2D2D"))
                                    setCornerRadii(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
                                }
                            } else {
                                GradientDrawable(
                                    GradientDrawable.Orientation.TL_BR,
                                    intArrayOf(
                                        Color.parseColor("#FF8C6CE8"),
                                        Color.parseColor("#FFED8A9C"),
                                    )
                                ).apply {
                                    cornerRadii = floatArrayOf(
                                        dpToPx(8).toFloat(), dpToPx(8).toFloat(),
                                        dpToPx(8).toFloat(), dpToPx(8).toFloat(),
                                        0f, 0f, 0f, 0f,
                                    )
                                }
                            }
                        }
                        addView(
                            TextView(context).apply {
                                text = dayText
                                gravity = Gravity.CENTER
                                textSize = 9f
                                typeface = Typeface.DEFAULT_BOLD
                                setTextColor(if (isPast) Color.parseColor("#80FFFFFF") else Color.WHITE)
                                includeFontPadding = false
                            },
                            FrameLayout.LayoutParams(-1, -1),
                        )
                    },
                    LinearLayout.LayoutParams(-1, dpToPx(17)),
                )
                addView(
                    LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        // Past days show a check mark in place of the reward; on a highlighted
                        // card, resource 0 leaves the image empty so the dismiss animation shows
                        // through.
                        if (isPast) {
                            addView(
                                ImageView(context).apply {
                                    setImageResource(if (isHighlighted) 0 else R.drawable.task_points_sign_yes)
                                    scaleType = ImageView.ScaleType.FIT_CENTER
                                },
                                LinearLayout.LayoutParams(dpToPx(50), dpToPx(50)).apply {
                                    topMargin = dpToPx(13)
                                },
                            )
                        } else {
                            addView(
                                ImageView(context).apply {
                                    setImageResource(reward)
                                    scaleType = ImageView.ScaleType.FIT_CENTER
                                },
                                LinearLayout.LayoutParams(
                                    if (showLargeCell) dpToPx(136) else dpToPx(42),
                                    dpToPx(42)
                                ).apply {
                                    topMargin = dpToPx(8)
                                },
                            )
                            addView(
                                TextView(context).apply {
                                    text = "+${formatNumber(item.point)}"
                                    gravity = Gravity.CENTER
                                    textSize = 13f
                                    typeface = Typeface.DEFAULT_BOLD
                                    setTextColor(Color.WHITE)
                                    includeFontPadding = false
                                },
                                LinearLayout.LayoutParams(-2, -2).apply {
                                    topMargin = dpToPx(1)
                                    bottomMargin = dpToPx(2)
                                },
                            )
                        }
                    },
                    LinearLayout.LayoutParams(-1, 0, 1f),
                )
                setOnClickListener {
                    // Branch order matters: a signed today is also past, so it is caught by isPast
                    // and does nothing. An unsigned today is also next, so it is caught by isToday
                    // and signs. The pulse therefore appears only on the next card once today is
                    // signed.
                    when {
                        isPast -> Unit
                        isToday -> signToday()
                        // Shrinks the card to 95% and then springs it back, as a hint that this
                        // day cannot be signed yet.
                        isNext -> this@apply.animate().scaleX(0.95f).scaleY(0.95f).withEndAction {
                            this@apply.animate().scaleX(1f).scaleY(1f).start()
                        }.start()
                    }
                }
            }
            cardViewGroup.addView(card, FrameLayout.LayoutParams(-1, -1))
            val params = GridLayout.LayoutParams().apply {
                width = if (index == 6) largeWidth else normalWidth
                height = normalCellHeight
                // The gap goes to the right of every card except the last in each row (indices 3
                // and 6), and the row gap goes under the first row only.
                setMargins(0, 0, if (index == 3 || index == 6) 0 else gap, if (index < 4) rowGap else 0)
                rowSpec = GridLayout.spec(if (index < 4) 0 else 1)
                // Day 7 starts at column 2 and spans 2 columns, filling columns 2 and 3 of the
                // second row.
                columnSpec = when (index) {
                    0 -> GridLayout.spec(0, 1)
                    1 -> GridLayout.spec(1, 1)
                    2 -> GridLayout.spec(2, 1)
                    3 -> GridLayout.spec(3, 1)
                    4 -> GridLayout.spec(0, 1)
                    5 -> GridLayout.spec(1, 1)
                    else -> GridLayout.spec(2, 2)
                }
            }
            grid.addView(cardViewGroup, params)
        }
        // The button is rebuilt last so it matches the same signing and alreadySigned values the
        // grid was drawn from.
        updateActionButton()
    }

    private fun updateActionButton() {
        // Each call starts from an empty container with the countdown hidden, so only the signed
        // branch shows it again.
        actionContainer.removeAllViews()
        countdownText.visibility = View.GONE
        when {
            signing -> {
                val layout = FrameLayout(context).apply {
                    // Inside this View's apply block, addView resolves to the enclosing
                    // FrameLayout, so the gradient pill is added under the loading animation.
                    View(context).apply {
                        background = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                Color.parseColor("#FF4C3DFF"),
                                Color.parseColor("#FFFF7474"),
                                Color.parseColor("#FFFFCA4F"),
                            )
                        ).apply { cornerRadius = dpToPx(54).toFloat() }
                        addView(this, FrameLayout.LayoutParams(dpToPx(240), dpToPx(54), Gravity.CENTER))
                    }
                    addView(
                        LottieAnimationView(context).apply {
                            setAnimation("animation/anime_sign_in_loading.zip")
                            repeatCount = LottieDrawable.INFINITE
                            playAnimation()
                        },
                        FrameLayout.LayoutParams(dpToPx(40), dpToPx(40), Gravity.CENTER),
                    )
                }
                actionContainer.addView(layout, FrameLayout.LayoutParams(-1, dpToPx(54), Gravity.CENTER))
            }
            alreadySigned -> {
                actionContainer.addView(
                    TextView(context).apply {
                        text = context.getString(R.string.t_152_02)
                        gravity = Gravity.CENTER
                        textSize = 18f
                        typeface = Typeface.DEFAULT_BOLD
                        setTextColor(Color.WHITE)
                        includeFontPadding = false
                        background = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                Color.parseColor("#FF4C3DFF"),
                                Color.parseColor("#FFFF7474"),
                                Color.parseColor("#FFFFCA4F"),
                            )
                        ).apply { cornerRadius = dpToPx(54).toFloat() }
                        setOnClickListener { dismiss() }
                    },
                    FrameLayout.LayoutParams(dpToPx(240), dpToPx(54), Gravity.CENTER)
                )
                // The countdown targets the next midnight in UTC, not in the device's time zone.
                val utcNow = Instant.now().atZone(ZoneOffset.UTC)
                val nextMidnight = LocalTime.MIDNIGHT
                val hours = Duration.between(
                    utcNow,
                    ZonedDateTime.of(utcNow.toLocalDate().plusDays(1), nextMidnight, ZoneOffset.UTC)
                ).toHours().toString()
                countdownText.text = highlightText(
                    Color.parseColor("#FFECECEC"),
                    context.getString(R.string.t_152_07, hours),
                    hours,
                )
                countdownText.visibility = View.VISIBLE
            }

            else -> {
                actionContainer.addView(
                    TextView(context).apply {
                        text = context.getString(R.string.sign_in)
                        gravity = Gravity.CENTER
                        textSize = 18f
                        typeface = Typeface.DEFAULT_BOLD
                        setTextColor(Color.WHITE)
                        includeFontPadding = false
                        background = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                Color.parseColor("#FF4C3DFF"),
                                Color.parseColor("#FFFF7474"),
                                Color.parseColor("#FFFFCA4F"),
                            )
                        ).apply { cornerRadius = dpToPx(54).toFloat() }
                        setOnClickListener { signToday() }
                    },
                    FrameLayout.LayoutParams(dpToPx(240), dpToPx(54), Gravity.CENTER)
                )
            }
        }
    }

    internal fun signToday() {
        // Blocks repeat taps during an in-flight sign and any sign after today is already done.
        if (signing || alreadySigned) return
        signing = true
        // The loading button is shown before the coroutine launches, so the user sees feedback at
        // once and the guard above is already in effect.
        updateActionButton()
        if (isTaskMode) {
            AnalyticsLogger.logEvents(host, "任务_签到_点击")
        } else {
            AnalyticsLogger.logEvents(host, "首页_签到_点击")
        }
        // lifecycleScope ties the work to the host activity, so it is cancelled when that activity
        // is destroyed, even if the dialog is gone before then.
        host.lifecycleScope.launch { completeSignToday() }
    }

    private fun highlightText(color: Int, source: String, keyword: String): SpannableStringBuilder {
        return SpannableStringBuilder(source).apply {
            // Only the first occurrence of keyword is colored, so an identical substring earlier
            // in the text takes the color instead. If keyword is absent, the text is returned
            // uncolored.
            val start = source.indexOf(keyword)
            if (start >= 0) {
                setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun roundRect(color: String, radius: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor(color))
            cornerRadius = dpToPx(radius).toFloat()
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 34dp at density 2.75 is 93.5 and
     * becomes 94.
     */
    private fun dpToPx(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Locale.US fixes comma grouping whatever the device locale is, so 12345 always shows as
     * "12,345".
     */
    private fun formatNumber(value: Int): String = NumberFormat.getIntegerInstance(Locale.US).format(value)
}

// Index of the last signed day in the current 7-day cycle, or -1 if none.
private fun getCurrentDayIndex(userTask: NativeTaskPointUserTask): Int {
    // dayCount matters only when the streak lands exactly on a multiple of 7.
    val signedCount = userTask.dayCount
    val continuousCount = userTask.continuousCount
    // Works through the streak: 10 gives remainder 3 and index 2; 14 with a nonzero dayCount gives
    // 6; 14 with dayCount 0 falls through to -1; 0 gives -1.
    val remainder = continuousCount % 7
    return when {
        continuousCount > 0 && remainder == 0 && signedCount != 0 -> 6
        else -> (remainder - 1).coerceAtLeast(-1)
    }
}
