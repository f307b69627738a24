package com.sysalor.quickart.ui.activity.aivideo

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.InputFilter
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sysalor.quickart.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The generated video a continuation extends: its id and platform as the AI server named them. */
data class ContinuationTarget(val videoId: String, val platformId: String) {
    companion object {
        /**
         * Reads the target from the result's download URL: the "videoId" (or "id") and
         * "platFormId" query parameters, else the file name without extension as the id.
         * Null for a blank or unusable URL.
         */
        fun fromDownloadUrl(url: String?): ContinuationTarget? {
            if (url.isNullOrBlank()) return null
            val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return null
            val id = runCatching { uri.getQueryParameter("videoId") ?: uri.getQueryParameter("id") }.getOrNull()
                ?: uri.lastPathSegment?.substringBeforeLast('.')
            if (id.isNullOrBlank()) return null
            val platform = runCatching { uri.getQueryParameter("platFormId") }.getOrNull().orEmpty()
            return ContinuationTarget(id, platform)
        }
    }
}

/**
 * The result page's "continue" sheet: a prompt for the next part of the video (with back/forward
 * through the prompts typed), the points balance, and send, which submits a continuation job.
 */
class NativeAiVideoContinuationBottomSheet(
    context: Context,
    val downloadUrl: String,
    val originalImage: String,
    val originalVideoPath: String,
    optionsJson: String,
    private val onSubmitted: (Int, String, String) -> Unit,
) : BottomSheetDialog(context) {

    /** The source work's model options; the continuation uses the same. */
    val sourceAiModelJson: String = optionsJson

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Prompts typed so far; [historyIndex] is one past the one shown (0: empty prompt). */
    val history = ArrayList<String>()
    var historyIndex = 0

    /** True while the sheet itself sets the text, so the change is not recorded as typed. */
    @JvmField var updatingText = false

    /** True while a submit runs or the balance check holds the sheet. */
    var isBlockedForBalance = false

    /** The click's name for [isBlockedForBalance]: set when send is tapped. */
    var dismissed: Boolean
        get() = isBlockedForBalance
        set(value) { isBlockedForBalance = value }

    val editText: EditText
    val pointsTextView: TextView
    private val countView: TextView
    private val backView: TextView
    private val forwardView: TextView
    private val sendView: TextView

    private fun dp(v: Int) = (v * context.resources.displayMetrics.density).toInt()

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#1C1C1E"))
            setPadding(dp(16), dp(16), dp(16), dp(16))
        }
        val top = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        top.addView(TextView(context).apply {
            setText(R.string.continuation_title)
            setTextColor(Color.WHITE)
            textSize = 16f
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        pointsTextView = TextView(context).apply { setTextColor(Color.parseColor("#FFD54F")) }
        top.addView(pointsTextView)
        root.addView(top)
        editText = EditText(context).apply {
            setHint(R.string.continuation_hint)
            setTextColor(Color.WHITE)
            setHintTextColor(Color.GRAY)
            minLines = 3
            gravity = Gravity.TOP or Gravity.START
            filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        }
        root.addView(editText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        backView = TextView(context).apply { text = "\u21B6"; setTextColor(Color.WHITE); textSize = 18f; setPadding(0, 0, dp(16), 0) }
        forwardView = TextView(context).apply { text = "\u21B7"; setTextColor(Color.WHITE); textSize = 18f }
        countView = TextView(context).apply { setTextColor(Color.GRAY); gravity = Gravity.END }
        sendView = TextView(context).apply {
            setText(R.string.send)
            setTextColor(Color.WHITE)
            setPadding(dp(16), dp(8), dp(16), dp(8))
            setBackgroundColor(Color.parseColor("#7C4DFF"))
        }
        bar.addView(backView)
        bar.addView(forwardView)
        bar.addView(countView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = dp(12) })
        bar.addView(sendView)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12) })
        setContentView(root)

        editText.addTextChangedListener(InputTextWatcher(editText, this))
        backView.setOnClickListener(AiVideoClickListener(StepBackAction(this), 1))
        forwardView.setOnClickListener(AiVideoClickListener(StepForwardAction(this), 1))
        sendView.setOnClickListener(AiVideoClickListener(this, 0))
        pointsTextView.setOnClickListener(AiVideoClickListener(top, 2))
        updateCountView()
        updateHistoryButtons()
        updateSendButton()
        scope.launch { runCatching { refreshPointsChip(this@NativeAiVideoContinuationBottomSheet) } }
    }

    /** Shows [text] without recording it as typed. */
    fun setPrompt(text: String) {
        updatingText = true
        editText.setText(text)
        editText.setSelection(editText.text?.length ?: 0)
        updatingText = false
    }

    /** Records a typed prompt; anything past the shown entry is dropped first. */
    fun addToHistory(text: String) {
        while (history.size > historyIndex) history.removeAt(history.size - 1)
        if (history.lastOrNull() == text) return
        history.add(text)
        historyIndex = history.size
    }

    fun updateCountView() {
        countView.text = "${editText.text?.length ?: 0}/$MAX_LENGTH"
    }

    fun updateHistoryButtons() {
        backView.isEnabled = historyIndex >= 1
        backView.alpha = if (backView.isEnabled) 1f else 0.4f
        forwardView.isEnabled = historyIndex < history.size
        forwardView.alpha = if (forwardView.isEnabled) 1f else 0.4f
    }

    fun updateSendButton() {
        val enabled = !dismissed && !isBlockedForBalance && !editText.text.isNullOrBlank()
        sendView.isEnabled = enabled
        sendView.alpha = if (enabled) 1f else 0.5f
    }

    /** After a submit: the prompt and its history are cleared. */
    fun resetAfterSubmit() {
        ResetHistoryAction(this).invoke()
        updateSendButton()
    }

    /** A continuation job started: the result page follows it, and the sheet closes. */
    fun onAccepted(studioId: Int, prompt: String, downloadUrl: String) {
        onSubmitted(studioId, prompt, downloadUrl)
        dismiss()
    }

    override fun dismiss() {
        scope.cancel()
        super.dismiss()
    }

    companion object {
        const val MAX_LENGTH = 1000
    }
}
