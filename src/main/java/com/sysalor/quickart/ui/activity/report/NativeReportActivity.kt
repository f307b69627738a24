/*
 * Shows a bottom panel where the user picks a reason for reporting the item named by an intent
 * path, optionally types a custom reason, and submits it through NativeReportRepository. The whole
 * view tree is rebuilt with setContentView(createContent()) whenever the screen changes: at
 * creation with a loading spinner, after reasons load, after each selection, and after a failed
 * submit. Screen data lives in mutable fields: an immutable NativeReportState replaced by copy,
 * the typed reason text, the submit-button flag and a submitting guard. Each rebuild throws away
 * the EditText, so its text is first saved into inputReason and then put back into the new input.
 */
package com.sysalor.quickart.ui.activity.report

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.TypedTextWatcher
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import com.sysalor.quickart.utils.AnalyticsHelper

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import kotlin.math.min

internal class NativeReportActivity : BaseActivity() {
    /**
     * Reads the report target from the launching intent once; a missing extra becomes an empty
     * string, which is passed to the repository unchanged on submit.
     */
    private val generatePath by lazy {
        intent.getStringExtra(EXTRA_GENERATE_PATH).orEmpty()
    }

    private val repository by lazy {
        NativeReportRepository(this)
    }

    /**
     * Replaced through copy() and never changed in place; while its reasons list is empty the
     * column shows a loading animation, and selectedIndex -1 means nothing is chosen.
     */
    private var state: NativeReportState = NativeReportState()
    /**
     * Keeps the custom reason across rebuilds; it is copied back into each new EditText and also
     * sets the starting value of the character counter.
     */
    var inputReason: String = ""
    /**
     * Read only when the column is built, so changing it has no effect until the next
     * createContent call.
     */
    private var showSubmitButton: Boolean = true
    /**
     * Set each time an input item is built and never cleared, so after a rebuild without an input
     * item it still refers to the previous EditText.
     */
    private var contentInput: EditText? = null
    private var listScroll: ScrollView? = null
    /**
     * Set before the submit coroutine starts and cleared in its finally block, so repeated taps
     * cannot start a second request.
     */
    private var submitting: Boolean = false

    /**
     * Builds the full-screen dimmed root that holds the panel at the bottom, sized to the smaller
     * of the screen height and 592dp. For example, at density 2.75 on a 2400px-tall screen,
     * dp(592) gives 1628px, which is used because it is smaller.
     */
    private fun createContent(): View {
        val dimensions = resources.displayMetrics
        val panel = buildPanel()
        return FrameLayout(this).apply {
            setBackgroundColor("#99000000".toColorInt())
            // Only taps on the dimmed area reach this listener, because the panel is clickable and
            // takes taps that land on it.
            setOnClickListener {
                finish()
            }
            addView(
                panel,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    min(dimensions.heightPixels, dp(592)),
                    Gravity.BOTTOM,
                )
            )
            // Lift the panel above the keyboard when it is shown, otherwise above the navigation bar
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                val params = panel.layoutParams as? FrameLayout.LayoutParams
                if (params != null) {
                    val bottom = if (imeVisible) imeBottom else navigationBottom
                    // Layout params are assigned again only when the margin actually changes, so
                    // repeated inset passes with the same values do not cause another layout.
                    if (params.bottomMargin != bottom) {
                        params.bottomMargin = bottom
                        panel.layoutParams = params
                    }
                }
                if (imeVisible) {
                    // Posted so the scroll runs after the new bottom margin has been laid out,
                    // which keeps the input near the end of the list visible above the keyboard.
                    listScroll?.post {
                        listScroll?.fullScroll(View.FOCUS_DOWN)
                    }
                }
                // Returns the insets unchanged instead of consuming them, so child views still
                // receive them.
                insets
            }
            // A freshly built root is usually not attached yet, so this call is skipped and the
            // framework sends insets when setContentView attaches it.
            if (isAttachedToWindow) {
                ViewCompat.requestApplyInsets(this)
            }
        }
    }

    /**
     * Builds the dark sheet with 34dp rounded top corners; the eight radii are x/y pairs for
     * top-left, top-right, bottom-right and bottom-left, so the bottom corners are square.
     */
    private fun buildPanel(): FrameLayout {
        val softLayer = FrameLayout(this)
        softLayer.background = GradientDrawable().apply {
            setColor("#FF161616".toColorInt())
            cornerRadii = floatArrayOf(dp(34).toFloat(), dp(34).toFloat(), dp(34).toFloat(), dp(34).toFloat(), 0f, 0f, 0f, 0f)
        }
        softLayer.setPadding(0, dp(16), 0, dp(16))
        // Being clickable stops taps on the sheet from reaching the backdrop's finish listener; a
        // tap on empty sheet space only hides the keyboard.
        softLayer.isClickable = true
        softLayer.setOnClickListener {
            hideKeyboard()
        }
        softLayer.addView(createReportColumn(), FrameLayout.LayoutParams(-1, -1))

        val close = ImageView(this).apply {
            setImageResource(R.drawable.ic_gf_svg_001)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                finish()
            }
        }
        softLayer.addView(
            close,
            FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP or Gravity.END).apply {
                setMarginEnd(dp(16))
            }
        )
        return softLayer
    }

    /**
     * Stacks the title, a scrollable reason list that takes all remaining height, and either the
     * submit button or a spacer of the same 54dp height, so the list does not change size when the
     * button is hidden.
     */
    private fun createReportColumn(): LinearLayout {
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(1, dp(24)))
            addView(
                AppCompatTextView(this@NativeReportActivity).apply {
                    text = getString(R.string.generate_report_native_title)
                    gravity = Gravity.CENTER
                    textSize = 26f
                    typeface = resources.getFont(R.font.app_font_bold)
                    setTextColor(ContextCompat.getColor(this@NativeReportActivity, R.color.text_color))
                    includeFontPadding = false
                },
                LinearLayout.LayoutParams(-1, -2)
            )
            addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(1, dp(22)))

            val scroll = ScrollView(this@NativeReportActivity).apply {
                // Reassigned on every build so the insets listener always scrolls the list
                // currently on screen.
                listScroll = this
                overScrollMode = ScrollView.OVER_SCROLL_NEVER
                setBackgroundColor(Color.TRANSPARENT)
                clipToPadding = false
            }
            val reasonColumn = LinearLayout(this@NativeReportActivity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                if (state.reasons.isEmpty()) {
                    addLoading(this)
                } else {
                    addReasonItems(this)
                }
            }
            scroll.addView(
                reasonColumn,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            )
            addView(
                scroll,
                LinearLayout.LayoutParams(-1, 0, 1f)
            )
            addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(1, dp(6)))
            if (showSubmitButton) {
                addView(
                    createSubmitButton(),
                    LinearLayout.LayoutParams(dp(240), dp(54)).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                )
            } else {
                addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(1, dp(54)))
            }
        }
    }

    /**
     * Shows a 20dp looping Lottie animation from the app's assets, with 40dp above and below,
     * while reasons are still loading.
     */
    private fun addLoading(target: LinearLayout) {
        target.addView(
            LottieAnimationView(this).apply {
                setAnimation("animation/anime_stuido_loading.zip")
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            },
            LinearLayout.LayoutParams(dp(20), dp(20)).apply {
                topMargin = dp(40)
                bottomMargin = dp(40)
            }
        )
    }

    /**
     * Only a reason that is both selected and marked canInput becomes an editable row; every other
     * reason is a plain row. With the default list, selecting index 7 gives seven plain rows
     * followed by a text box.
     */
    private fun addReasonItems(target: LinearLayout) {
        state.reasons.forEachIndexed { index, reason ->
            if (state.selectedIndex == index && reason.canInput) {
                addInputReasonItem(target, index)
            } else {
                addPlainReasonItem(target, index, reason)
            }
        }
    }

    /**
     * The whole row is clickable, so tapping the icon or the text selects it; the selected row
     * gets the filled icon and full-opacity text, and the others get about 40% alpha text.
     */
    private fun addPlainReasonItem(target: LinearLayout, index: Int, reason: ReportReason) {
        target.addView(
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                setPadding(dp(36), 0, dp(36), 0)
                setOnClickListener {
                    selectReason(index)
                }
                addView(
                    ImageView(this@NativeReportActivity).apply {
                        setImageResource(
                            if (state.selectedIndex == index) R.drawable.ic_gf_svg_023 else R.drawable.ic_gf_svg_024
                        )
                    },
                    LinearLayout.LayoutParams(dp(16), dp(16)).apply {
                        topMargin = dp(4)
                    }
                )
                addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(dp(10), 1))
                addView(
                    AppCompatTextView(this@NativeReportActivity).apply {
                        text = reason.reason
                        textSize = 14f
                        typeface = resources.getFont(R.font.app_font_regular)
                        setLineSpacing(0f, 1.5f)
                        maxLines = 2
                        includeFontPadding = false
                        setTextColor(
                            (if (state.selectedIndex == index) "#ECECEC" else "#66ECECEC").toColorInt()
                        )
                    },
                    LinearLayout.LayoutParams(0, -2, 1f)
                )
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                bottomMargin = dp(24)
            }
        )
    }

    /**
     * The icon always uses the selected drawable because this row is only built for the current
     * selection; clicking the row calls selectReason again, which rebuilds and refocuses the
     * input.
     */
    private fun addInputReasonItem(target: LinearLayout, index: Int) {
        target.addView(
            LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                setPadding(dp(36), 0, dp(36), 0)
                setOnClickListener {
                    selectReason(index)
                }
                addView(
                    ImageView(this@NativeReportActivity).apply {
                        setImageResource(R.drawable.ic_gf_svg_023)
                    },
                    LinearLayout.LayoutParams(dp(16), dp(16)).apply {
                        topMargin = dp(3)
                    }
                )
                addView(View(this@NativeReportActivity), LinearLayout.LayoutParams(dp(10), 1))
                addView(
                    LinearLayout(this@NativeReportActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(
                            EditText(this@NativeReportActivity).apply {
                                contentInput = this
                                hint = getString(R.string.generate_report_native_custom_hint)
                                setHintTextColor("#66ECECEC".toColorInt())
                                setTextColor("#ECECEC".toColorInt())
                                textSize = 14f
                                typeface = resources.getFont(R.font.app_font_regular)
                                minLines = 5
                                maxLines = 5
                                gravity = Gravity.START or Gravity.TOP
                                // The 100-character limit matches the "/100" shown by the counter
                                // below.
                                filters = arrayOf(InputFilter.LengthFilter(100))
                                setPadding(dp(12), dp(8), dp(12), dp(8))
                                setBackgroundResource(R.drawable.shape_report_input_bg)
                                setText(inputReason)
                                // Restores the saved text and puts the cursor at its end, so
                                // typing continues where the user stopped before the rebuild.
                                setSelection(text?.length ?: 0)
                                includeFontPadding = false
                                // The cursor drawable getter exists only from Android Q, and any
                                // error while tinting it is ignored.
                                runCatching {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        textCursorDrawable?.setTint("#FFFF957C".toColorInt())
                                    }
                                }
                                // The submit button is hidden while the input has focus; keep the typed text
                                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                                    val showButton = !hasFocus
                                    // The flag is updated only when it actually changes.
                                    if (showButton != showSubmitButton) {
                                        showSubmitButton = showButton
                                        inputReason = text?.toString() ?: inputReason
                                    }
                                }
                                addTextChangedListener(TypedTextWatcher(this@NativeReportActivity, 2))
                            },
                            LinearLayout.LayoutParams(-1, dp(132))
                        )
                        addView(
                            AppCompatTextView(this@NativeReportActivity).apply {
                                // Starts from the saved text length, for example "abc" shows
                                // 3/100, because the EditText above was already filled from
                                // inputReason.
                                text = "${inputReason.length}/100"
                                textSize = 12f
                                setTextColor("#4DFFFFFF".toColorInt())
                                gravity = Gravity.END
                                includeFontPadding = false
                                // The EditText above is built first in this row, so contentInput
                                // already refers to it when this watcher is attached.
                                contentInput?.addTextChangedListener(CharCountTextWatcher(this, 0))
                            },
                            LinearLayout.LayoutParams(-1, -2).apply {
                                topMargin = dp(4)
                            }
                        )
                    },
                    LinearLayout.LayoutParams(0, -2, 1f)
                )
            },
            LinearLayout.LayoutParams(-1, -2).apply {
                bottomMargin = dp(24)
            }
        )
    }

    private fun createSubmitButton(): AppCompatTextView {
        // Captured when the button is built; the button is rebuilt on every selection, so the
        // value is never older than the current layout.
        val hasSelection = state.selectedIndex >= 0
        return AppCompatTextView(this).apply {
            text = getString(R.string.action_submit)
            gravity = Gravity.CENTER
            textSize = 18f
            typeface = resources.getFont(R.font.app_font_bold)
            setTextColor((if (hasSelection) "#FFFFFFFF" else "#4DFFFFFF").toColorInt())
            background = if (hasSelection) enabledButtonDrawable() else disabledButtonDrawable()
            isEnabled = hasSelection
            setOnClickListener {
                if (hasSelection) {
                    submitReport()
                }
            }
        }
    }

    /**
     * Horizontal three-color gradient; a 27dp radius is half of the 54dp button height, which
     * gives fully rounded ends.
     */
    private fun enabledButtonDrawable(): GradientDrawable {
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                "#FF4C3DFF".toColorInt(),
                "#FFFF7474".toColorInt(),
                "#FFFFCA4F".toColorInt(),
            )
        ).apply {
            cornerRadius = dp(27).toFloat()
        }
    }

    private fun disabledButtonDrawable(): GradientDrawable {
        return GradientDrawable().apply {
            setColor("#FF383838".toColorInt())
            cornerRadius = dp(27).toFloat()
        }
    }

    /**
     * Saves the typed text before the rebuild destroys the current EditText, then stores the new
     * index and rebuilds with the button shown again.
     */
    private fun selectReason(index: Int) {
        inputReason = contentInput?.text?.toString() ?: inputReason
        state = state.copy(selectedIndex = index)
        showSubmitButton = true
        setContentView(createContent())
        if (state.reasons.getOrNull(state.selectedIndex)?.canInput == true) {
            contentInput?.requestFocus()
            // Posted so the keyboard is requested after the newly set content has been attached
            // and focused.
            contentInput?.post {
                (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(contentInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun submitReport() {
        if (submitting) return
        // Returns without doing anything when no reason is chosen (-1) or the index is outside the
        // loaded list.
        val index = state.selectedIndex.takeIf { it >= 0 } ?: return
        val selected = state.reasons.getOrNull(index) ?: return
        // Reads the latest text straight from the input, because the typed text may not have been
        // saved since the last focus change.
        inputReason = contentInput?.text?.toString() ?: inputReason
        // Set before the dialog and coroutine start so a second tap in between is ignored.
        submitting = true
        TipsDialogManager.showTipsDialog(this, true)
        lifecycleScope.launch {
            // The finally block clears submitting and dismisses the progress dialog even if the
            // coroutine is cancelled, so a later tap can submit again; cancellation is rethrown and
            // any other exception from the repository counts as failure through getOrDefault(false).
            val success = try {
                runCatching {
                    repository.submitReport(generatePath, selected, inputReason)
                }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
            } finally {
                submitting = false
                TipsDialogManager.dismissForContext(this@NativeReportActivity)
            }
            // On success the screen logs, shows a toast and closes; on failure it rebuilds,
            // keeping the selection and saved text so the user can try again.
            if (success) {
                AnalyticsHelper.logAnalyticsEvent("aAI举报_成功")
                Toast.makeText(this@NativeReportActivity, R.string.generate_report_native_success, Toast.LENGTH_LONG).show()
                finish()
            } else {
                AnalyticsHelper.logAnalyticsEvent("aAI举报_失败")
                Toast.makeText(this@NativeReportActivity, R.string.generate_report_native_failed, Toast.LENGTH_LONG).show()
                setContentView(createContent())
            }
        }
    }

    /**
     * A repository error or an empty result both fall back to DEFAULT_REPORT_REASONS, so the list
     * is never left empty after loading; cancellation is rethrown, and the selection is reset to
     * -1.
     */
    private fun loadReportReasons() {
        lifecycleScope.launch {
            val reasons = runCatching {
                repository.getReportReasons()
            }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
            state = state.copy(
                reasons = reasons.ifEmpty { DEFAULT_REPORT_REASONS },
                selectedIndex = -1,
            )
            // Rebuilds to swap the loading animation for the reason rows and a disabled submit
            // button.
            setContentView(createContent())
        }
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first build runs with the initial state so the sheet appears at once with the
        // loading animation, before the asynchronous load replaces it.
        setContentView(createContent())
        loadReportReasons()
    }

    private fun hideKeyboard() {
        // Uses the focused view's window token; if nothing has focus there is no keyboard to hide,
        // so it returns.
        val token = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(token.windowToken, 0)
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; for
     * example, 27dp at density 1.5 is 40.5 plus 0.5, which gives 41px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        private const val EXTRA_GENERATE_PATH = "generate_path"

        /**
         * Used when the repository returns nothing or fails; only the last entry has canInput set,
         * so it is the only reason that shows a text box.
         */
        private val DEFAULT_REPORT_REASONS = listOf(
            ReportReason("Pornographic or vulgar content", false),
            ReportReason("Violent or gory content", false),
            ReportReason("Endangering children or minors", false),
            ReportReason("Infringement of copyright or intellectual property rights", false),
            ReportReason("No respect for political or religious beliefs", false),
            ReportReason("Deceptive content", false),
            ReportReason("Not the desired effect", false),
            ReportReason("other", true),
        )
    }
}
