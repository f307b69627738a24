/*
 * Shows a bottom-anchored dialog where the user picks one report reason and, for a reason that
 * accepts input, types up to 100 characters. The whole view tree is rebuilt from `state`,
 * `inputText` and `showSubmitButton` by `buildLayout`, which runs once in `onCreate` and again on
 * every `selectReason`. `onCreate` builds a loading layout first, then `loadReportReasons` fills
 * the list from a coroutine in `scope`. Typed text is copied out before each rebuild and restored
 * into the new `EditText`, because each rebuild creates a fresh one. `scope` is cancelled when the
 * window detaches.
 */
package com.sysalor.quickart.ui.activity.report

import com.sysalor.quickart.ui.activity.report.loadReportReasons as fetchReportReasons
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.TypedTextWatcher
import com.sysalor.quickart.utils.WindowInsetsHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import runnables.IndexedRunnable

class NativeReportBottomSheet(context: Activity, val generatePath: String) :
    Dialog(context) {

    companion object {
        /**
         * Fixed list of eight reasons; only the last entry has `canInput` set, so only it opens
         * the text box when selected.
         */
        val reasons = listOf(
            ReportReason("Pornographic or vulgar content", false),
            ReportReason("Violent or gory content", false),
            ReportReason("Endangering children or minors", false),
            ReportReason(
                "Infringement of copyright or intellectual property rights",
                false
            ),
            ReportReason("No respect for political or religious beliefs", false),
            ReportReason("Deceptive content", false),
            ReportReason("Not the desired effect", false),
            ReportReason("other", true)
        )

    }

    /**
     * `SupervisorJob` keeps one failed child coroutine from cancelling the others;
     * `Dispatchers.Main` runs every launched block on the UI thread, where views may be rebuilt.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Created on first access, so a sheet that never touches it never builds a repository.
     */
    val repository by lazy { NativeReportRepository(context) }

    /**
     * Starts with no reasons and `selectedIndex` -1, which makes `buildLayout` show the loading
     * animation and a disabled submit button.
     */
    var state = NativeReportState()
    /**
     * Assigned by `buildLayout` only when the selected reason accepts input; a rebuild without the
     * input row leaves the earlier reference in place.
     */
    var inputEditText: EditText? = null
    /**
     * Carries the typed text across rebuilds: `selectReason` copies it out of the old `EditText`,
     * and `buildLayout` puts it back into the new one.
     */
    var inputText: String = ""
    /**
     * When false, a 54dp blank view takes the button's place, so the list area keeps the same
     * height.
     */
    var showSubmitButton = true
    /**
     * Worked out once, on the first `buildLayout`, and reused as the content height on every
     * rebuild.
     */
    val panelHeight by lazy { panelHeight() }
    var isSubmitting = false

    init {
        // A tap outside the panel cancels the dialog.
        setCanceledOnTouchOutside(true)
    }

    /**
     * Each call builds a new root and hands it to `setContentView`, replacing the previous tree,
     * so every view reference taken from an earlier call is detached afterwards.
     */
    fun buildLayout() {
        val root = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // Eight radii taken as x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the top two corners are rounded, by 34dp.
                cornerRadii = floatArrayOf(
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
            setPadding(0, dpToPx(16), 0, dpToPx(16))
            // Being clickable, the panel itself takes taps on its empty areas and passes them to
            // the listener tagged 0.
            isClickable = true
            setOnClickListener(ReportSheetClickListener(this@NativeReportBottomSheet, 0))
        }

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        // A 1px-wide blank view used only as a 24dp vertical gap; the later spacers work the same
        // way.
        content.addView(
            View(context),
            LinearLayout.LayoutParams(1, dpToPx(24))
        )

        content.addView(
            AppCompatTextView(context).apply {
                text = context.getString(R.string.str_stop_report_title)
                gravity = Gravity.CENTER
                textSize = 26f
                typeface = context.resources.getFont(R.font.poppins_semibold)
                includeFontPadding = false
                setTextColor(ContextCompat.getColor(context, R.color.color_fafafa))
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        content.addView(
            View(context),
            LinearLayout.LayoutParams(1, dpToPx(22))
        )

        // The list scrolls inside whatever height remains between the title and the button; see
        // the 0-height, weight-1 params below.
        val listViewport = ScrollView(context).apply {
            overScrollMode = ScrollView.OVER_SCROLL_NEVER
            setBackgroundColor(Color.TRANSPARENT)
            clipToPadding = false
            isFillViewport = false
        }

        val listContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        // An empty list means the reasons have not loaded yet, so a looping 20dp loading animation
        // is shown in their place.
        if (state.reasons.isEmpty()) {
            listContent.addView(
                LottieAnimationView(context).apply {
                    setAnimation("animation/anime_stuido_loading.zip")
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()
                },
                LinearLayout.LayoutParams(dpToPx(20), dpToPx(20)).apply {
                    topMargin = dpToPx(40)
                    bottomMargin = dpToPx(40)
                }
            )
        } else {
            state.reasons.forEachIndexed { index, reason ->
                if (state.selectedIndex == index && reason.canInput) {
                    listContent.addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.TOP
                            setPadding(dpToPx(36), 0, dpToPx(36), 0)
                            setOnClickListener(ReportReasonClickListener(this@NativeReportBottomSheet, index))

                            addView(
                                ImageView(context).apply {
                                    setImageResource(R.drawable.ic_sub_selected)
                                },
                                LinearLayout.LayoutParams(dpToPx(16), dpToPx(16)).apply {
                                    topMargin = dpToPx(3)
                                }
                            )

                            addView(
                                View(context),
                                LinearLayout.LayoutParams(dpToPx(10), 1)
                            )

                            addView(
                                LinearLayout(context).apply {
                                    orientation = LinearLayout.VERTICAL

                                    // Each rebuild makes a new `EditText` and stores it in the
                                    // field before the counter below is created, so the counter's
                                    // watcher attaches to this new view.
                                    inputEditText = EditText(context).apply {
                                        hint = context.getString(R.string.str_stop_report_input_hint)
                                        setHintTextColor(Color.parseColor("#66ECECEC"))
                                        setTextColor(Color.parseColor("#ECECEC"))
                                        textSize = 14f
                                        typeface = context.resources.getFont(R.font.poppins_regular)
                                        minLines = 5
                                        maxLines = 5
                                        gravity = Gravity.START or Gravity.TOP
                                        // Caps the input at 100 characters, which matches the
                                        // "/100" shown in the counter.
                                        filters = arrayOf(InputFilter.LengthFilter(100))
                                        setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8))
                                        setBackgroundResource(R.drawable.bg_stop_dialog_report_input)
                                        // Restores the saved text and puts the cursor at its end,
                                        // so a rebuild does not lose what was typed.
                                        setText(inputText)
                                        setSelection(text?.length ?: 0)
                                        this.includeFontPadding = false
                                        // `textCursorDrawable` can only be read from API 29 (Q)
                                        // onward; any exception while tinting it is swallowed and
                                        // the default cursor stays.
                                        runCatching {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                textCursorDrawable?.setTint(Color.parseColor("#FFFF957C"))
                                            }
                                        }
                                        onFocusChangeListener = ReportFocusListener(this@NativeReportBottomSheet, this)
                                        addTextChangedListener(TypedTextWatcher(this@NativeReportBottomSheet, 3))
                                    }

                                    addView(
                                        inputEditText,
                                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(132))
                                    )

                                    addView(
                                        AppCompatTextView(context).apply {
                                            // The starting count comes from `inputText`; later
                                            // changes reach this view through the watcher attached
                                            // on the next statement.
                                            text = "${inputText.length}/100"
                                            textSize = 12f
                                            setTextColor(Color.parseColor("#4DFFFFFF"))
                                            gravity = Gravity.END
                                            this.includeFontPadding = false
                                            this@NativeReportBottomSheet.inputEditText?.addTextChangedListener(CharCountTextWatcher(this, 1))
                                        },
                                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                            topMargin = dpToPx(4)
                                        }
                                    )
                                },
                                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                            )
                        },
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            bottomMargin = dpToPx(24)
                        }
                    )
                } else {
                    listContent.addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.TOP
                            setPadding(dpToPx(36), 0, dpToPx(36), 0)
                            setOnClickListener(ReportReasonClickListener(this@NativeReportBottomSheet, index))

                            addView(
                                ImageView(context).apply {
                                    // A selected reason without input keeps the plain-row layout
                                    // but shows the selected icon.
                                    setImageResource(if (state.selectedIndex == index) R.drawable.ic_sub_selected else R.drawable.ic_sub_unselected)
                                },
                                LinearLayout.LayoutParams(dpToPx(16), dpToPx(16)).apply {
                                    topMargin = dpToPx(4)
                                }
                            )

                            addView(
                                View(context),
                                LinearLayout.LayoutParams(dpToPx(10), 1)
                            )

                            addView(
                                AppCompatTextView(context).apply {
                                    text = reason.reason
                                    textSize = 14f
                                    typeface = context.resources.getFont(R.font.poppins_regular)
                                    setLineSpacing(0f, 1.5f)
                                    maxLines = 2
                                    this.includeFontPadding = false
                                    // An unselected row uses the same colour at alpha 0x66, about
                                    // 40% opacity.
                                    setTextColor(Color.parseColor(if (state.selectedIndex == index) "#ECECEC" else "#66ECECEC"))
                                },
                                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                            )
                        },
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            bottomMargin = dpToPx(24)
                        }
                    )
                }
            }
        }

        listViewport.addView(
            listContent,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        content.addView(
            listViewport,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        )

        content.addView(
            View(context),
            LinearLayout.LayoutParams(1, dpToPx(6))
        )

        if (showSubmitButton) {
            // -1 means nothing is selected, so the button is disabled until the user picks a
            // reason.
            val canSubmit = state.selectedIndex >= 0
            val normalButtonColor = "#FFFFFFFF"
            val disableButtonColor = "#4DFFFFFF"
            content.addView(
                AppCompatTextView(context).apply {
                    text = context.getString(R.string.str_stop_report_submit)
                    gravity = Gravity.CENTER
                    textSize = 18f
                    typeface = context.resources.getFont(R.font.poppins_semibold)
                    setTextColor(Color.parseColor(if (canSubmit) normalButtonColor else disableButtonColor))
                    // An enabled button gets a three-stop left-to-right gradient, and a disabled
                    // one a flat dark fill; both have 27dp corners, half of the 54dp height, which
                    // makes the ends fully round.
                    background = if (canSubmit) {
                        GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(
                                Color.parseColor("#FF4C3DFF"),
                                Color.parseColor("#FFFF7474"),
                                Color.parseColor("#FFFFCA4F")
                            )
                        ).apply {
                            cornerRadius = dpToPx(27).toFloat()
                        }
                    } else {
                        GradientDrawable().apply {
                            setColor(Color.parseColor("#FF383838"))
                            cornerRadius = dpToPx(27).toFloat()
                        }
                    }
                    isEnabled = canSubmit
                    // The listener receives `canSubmit` as it was when this layout was built.
                    setOnClickListener(ReportSubmitClickListener(this@NativeReportBottomSheet, canSubmit))
                },
                LinearLayout.LayoutParams(dpToPx(240), dpToPx(54)).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            )
        } else {
            content.addView(
                View(context),
                LinearLayout.LayoutParams(1, dpToPx(54))
            )
        }

        root.addView(
            content,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // Close button pinned to the top-end corner over the content, 16dp in from the edge; its
        // taps go to the listener tagged 1.
        root.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.ic_close_round_gray_btn)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener(ReportSheetClickListener(this@NativeReportBottomSheet, 1))
            },
            FrameLayout.LayoutParams(dpToPx(24), dpToPx(24), Gravity.TOP or Gravity.END).apply {
                marginEnd = dpToPx(16)
            }
        )

        // The root's height is `panelHeight` rather than wrap-content, so the panel stays the same
        // size whether the list shows the loader or the reasons.
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight))

        window?.apply {
            // A transparent window background lets the rounded top corners of the root show; the
            // window sits at the bottom, spans the full width and dims what lies behind it to 60%.
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.6f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Runs again on every rebuild, after the new root is in place.
        WindowInsetsHelper.applyEdgeToEdgePadding(this)
    }

    /**
     * Rounds half up. For example, at density 2.75, 16dp gives 44.0 + 0.5 = 44.5, which becomes
     * 44px, and 34dp gives 93.5 + 0.5 = 94px.
     */
    fun dpToPx(value: Int): Int {
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Does nothing when no view has focus or the input method service cannot be obtained.
     */
    fun hideKeyboard() {
        window?.currentFocus?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun selectReason(index: Int) {
        // Must run before `buildLayout`, which replaces the `EditText`; if no `EditText` exists
        // yet, the previously saved text is kept.
        inputText = inputEditText?.text?.toString() ?: inputText
        state = state.copy(selectedIndex = index)
        showSubmitButton = true
        buildLayout()
        // `getOrNull` yields null for -1 or any out-of-range index, so focus is requested only
        // when the selected reason exists and accepts input. The runnable is queued on the new
        // view and runs after this method returns.
        state.reasons.getOrNull(state.selectedIndex)?.takeIf { it.canInput }?.let {
            inputEditText?.requestFocus()
            inputEditText?.post(IndexedRunnable(this, 25))
        }
    }

    override fun dismiss() {
        // 关闭前先收起键盘
        hideKeyboard()
        // Hiding the keyboard must happen first: once the dialog is dismissed, its window's
        // focused view is no longer available.
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before `buildLayout`, because that method calls `setContentView`, and window
        // features cannot be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        buildLayout()
        loadReportReasons()
    }

    private fun loadReportReasons() {
        // Runs on the main dispatcher, so the rebuild happens on the UI thread after onCreate
        // returns.
        // The reasons come from the server (LoadReportReasons.kt), the fixed list when it has none.
        scope.launch {
            fetchReportReasons()
        }
    }

    /**
     * Cancels any reason load still running, so it cannot rebuild a detached sheet; once
     * cancelled, the scope runs no new launches.
     */
    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }
}
