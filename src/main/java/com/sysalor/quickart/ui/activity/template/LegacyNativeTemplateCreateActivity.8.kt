package com.sysalor.quickart.ui.activity.template

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import analytics.AnalyticsLogger
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.model.MaterialBean
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import org.json.JSONObject
import tracking.FeatureEventTracker
import app.billing.AppUtils
import java.net.URL

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private lateinit var material: MaterialBean
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding
    private var photoAdapter: TemplatePhotoAdapter2? = null
    private var requiredPoints = 0
    private var platformType = "texttovideonew"
    private var functionType = "image"
    private var aiType = "aiImageToVideo3"
    private var itemCount = 1
    private var themeDescription = ""
    private var selectedRatio = "1:1"

    private var isElementTagMode = false

    private var isFusionSingleMode = false

    private val imagePaths = LinkedHashMap<Int, String>()

    private val ratioItems = LinkedHashMap<String, RatioItemViews2>()
    private val promptHistory = mutableListOf<String>()
    private var promptHistoryIndex = -1

    private fun photoStageContentWidthPx(): Int {
        // Caps the stage at 328dp but keeps 16dp free on each side, e.g. a 320dp-wide screen gives
        // 320 - 32 = 288dp.
        return minOf(dp(328), resources.displayMetrics.widthPixels - dp(16) * 2)
    }

    private fun prepareStyleJson(
        json: String,
        prompt: String,
    ): PreparedStyle2 {
        // Unparsable JSON is passed on unchanged, with a blank prompt replaced by "HD".
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return PreparedStyle2(prompt.ifBlank { "HD" }, json)
        // A blank prompt becomes "HD" only when the prompt is shown; otherwise it stays blank.
        var finalPrompt = prompt.ifBlank { if (shouldShowPrompt()) "HD" else prompt }

        if ("element".equals(functionType, ignoreCase = true)) {
            // Element mode sends the ratio chosen in the selector, overwriting any aspectRatio
            // already in the style.
            root.put("aspectRatio", selectedRatio)
        }

        if ("comfyuitovideo".equals(platformType, ignoreCase = true)) {
            // Only an unedited prompt (still equal to the theme description) is swapped for the
            // nested texttovideo prompt; a blank nested prompt keeps the current one.
            if (finalPrompt == themeDescription) {
                finalPrompt = root.optJSONObject("texttovideo")?.optString("prompt").orEmpty().ifBlank { finalPrompt }
            }
        } else if (finalPrompt == themeDescription && shouldShowPrompt()) {
            // Same substitution from the top-level prompt, but only when the prompt field is
            // shown.
            finalPrompt = root.optString("prompt").ifBlank { finalPrompt }
        }

        // Re-serialised so the aspectRatio written above is included.
        return PreparedStyle2(finalPrompt, root.toString())
    }

    private fun ratioIconRes(ratio: String, selected: Boolean): Int {
        return when (ratio) {
            "9:16" -> if (selected) R.drawable.ic_quickart_ratio_9_16_active else R.drawable.ic_quickart_ratio_9_16
            "16:9" -> if (selected) R.drawable.ic_quickart_ratio_16_9_active else R.drawable.ic_quickart_ratio_16_9
            else -> if (selected) R.drawable.ic_quickart_ratio_1_1_active else R.drawable.ic_quickart_ratio_1_1
        }
    }

    private fun readImageSize(path: String): Pair<Int, Int>? {
        // Reads only the header, so no pixel memory is allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        // An unreadable or non-image file leaves the bounds at zero or below and yields null.
        return if (width > 0 && height > 0) width to height else null
    }

    private fun readUrl(url: String): String {
        // Blocking call that can wait up to 5s to connect plus 5s per read; on timeout or HTTP
        // failure the exception reaches the caller. Android rejects network use on the main
        // thread.
        val connection = URL(url).openConnection()
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        return connection.getInputStream().bufferedReader().use { it.readText() }
    }

    private fun recordPromptHistory(text: String) {
        cancelPendingPromptHistory()
        // Empty text and a repeat of the current entry add nothing.
        if (text.isEmpty() || promptHistory.getOrNull(promptHistoryIndex) == text) return
        // The first entry is preceded by an empty baseline so undo can return to an empty prompt,
        // e.g. typing "a" gives ["", "a"] with index 1.
        if (promptHistory.isEmpty()) {
            promptHistory += ""
            promptHistoryIndex = 0
        }
        // Recording after an undo drops the entries that redo would have reached.
        while (promptHistory.size > promptHistoryIndex + 1) promptHistory.removeAt(promptHistory.lastIndex)
        promptHistory += text
        // Keeps at most 50 entries by dropping the oldest; the index is then reset to the end, so
        // it stays in range.
        if (promptHistory.size > 50) promptHistory.removeAt(0)
        promptHistoryIndex = promptHistory.lastIndex
        renderPromptTools(text)
    }

    private fun redoPrompt() {
        commitPendingPromptHistoryNow()
        // Already at the newest entry, so there is nothing to redo.
        if (promptHistoryIndex >= promptHistory.lastIndex) return
        promptHistoryIndex += 1

        setPromptTextFromHistory(promptHistory[promptHistoryIndex], true)
        renderPromptTools(promptHistory[promptHistoryIndex])
    }

    private fun renderFrameRecropButton() {
        binding.btnFrameRecrop.visibility = View.GONE
    }

    private fun renderFusionSwitch() {
        binding.fusionSwitchThumb.setImageResource(
            if (isFusionSingleMode) {
                R.drawable.ic_fusion_toggle_single
            } else {
                R.drawable.ic_fusion_toggle_switch
            }
        )
        (binding.fusionSwitchThumb.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            params.gravity = (if (isFusionSingleMode) Gravity.START else Gravity.END) or
                Gravity.CENTER_VERTICAL
            binding.fusionSwitchThumb.layoutParams = params
        }
    }

    private fun renderImageSlots() {
        photoAdapter?.notifyDataSetChanged()
        renderFrameRecropButton()

        updateGenerateState()
    }

    private fun renderLoadingState() {
        binding.loadingFadeTarget.alpha = 1f
        binding.loadingFadeControl.alpha = 1f
        updateGenerateState()
    }

    private fun renderPromptTags() {
        val isElementMode = "element".equals(functionType, ignoreCase = true)
        hasAnyUploadSuccess()
        val showTagChips = isElementMode && isElementTagMode

        binding.promptTagScroll.visibility = if (showTagChips) View.VISIBLE else View.GONE
        // Chips are cleared before the visibility check so a hidden row keeps no stale chips.
        binding.promptTagContainer.removeAllViews()

        if (binding.promptTagScroll.visibility != View.VISIBLE) return

        // Only slots below itemCount with a successful upload get a chip; the label is 1-based,
        // e.g. key 0 gives "@Pic1".
        imagePaths.entries
            .filter { it.key < itemCount && isImageUploadSuccess(it.key) }
            .forEachIndexed { index, entry ->

            val label = "@Pic${entry.key + 1}"
            val chip = AppCompatTextView(this).apply {
                text = label
                gravity = Gravity.CENTER
                textSize = 10f
                typeface = resources.getFont(R.font.tag_chip_font)
                setTextColor(Color.WHITE)
                includeFontPadding = false
                setPadding(dp(8), 0, dp(8), 0)
                setBackgroundResource(R.drawable.bg_quickart_jalv2_el_tag_chip)
                setOnClickListener {
                    AnalyticsLogger.logEvents(this@LegacyNativeTemplateCreateActivity, "多主体_使用艾特")
                    insertPromptTag(label)
                }
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(20),
            ).apply {
                // The first chip sits flush; each later one is spaced 4dp from the previous.
                marginStart = if (index == 0) 0 else dp(4)
            }
            binding.promptTagContainer.addView(chip, params)
        }
    }

    fun renderPromptTools(promptText: String) {
        val promptState = NativeTemplateHelper.buildPromptState(
            promptHistorySize = promptHistory.size,
            promptHistoryIndex = promptHistoryIndex,
            promptText = promptText,
        )
        val isElementMode = "element".equals(functionType, ignoreCase = true)
        imagePaths.values.any { it.isNotBlank() }
        // Undo, redo, clear and the counter are hidden while element tag chips are shown.
        val visible = !(isElementMode && isElementTagMode) && promptHistory.size > 0
        binding.tvPromptCount.text = promptState.text
        binding.tvPromptCount.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnClearPrompt.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnUndoPrompt.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnRedoPrompt.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnUndoPrompt.isEnabled = promptState.canUndo
        binding.btnRedoPrompt.isEnabled = promptState.canRedo
        binding.btnUndoPrompt.setImageResource(
            if (promptState.canUndo) R.drawable.ic_quickart_jalv2_prompt_undo
            else R.drawable.ic_quickart_jalv2_prompt_undo_disabled,
        )
        binding.btnRedoPrompt.setImageResource(
            if (promptState.canRedo) R.drawable.ic_quickart_jalv2_prompt_redo
            else R.drawable.ic_quickart_jalv2_prompt_redo_disabled,
        )
    }

    private fun renderRatioSelector() {
        ratioItems.forEach { (ratio, item) ->
            val selected = ratio == selectedRatio
            item.container.setBackgroundResource(
                if (selected) R.drawable.bg_quickart_jalv2_panel_ratio_selected
                else R.drawable.bg_quickart_jalv2_panel_ratio,
            )
            val iconRes = ratioIconRes(ratio = ratio, selected = selected)
            item.icon.setImageResource(iconRes)
            item.label.setTextColor(Color.parseColor(if (selected) "#FFECECEC" else "#66FFFFFF"))
        }
    }

    private fun renderStartPoints() {
        val visible: Boolean
        val text: String
        // 100000 marks points that are not shown as a number
        if (requiredPoints == 100000) {
            visible = true
            text = "??"
        } else {
            // Zero or a negative value hides the group and leaves the text empty.
            visible = requiredPoints > 0
            text = requiredPoints.takeIf { it > 0 }?.toString() ?: ""
        }
        binding.tvStartPoints.text = text
        binding.startPointsGroup.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 绘制按钮的分析
     */
    private fun reportClickDrawAnalysis() {
        // Platform checks come before function checks, so e.g. a comfyuitovideo frame template
        // logs only the Comfyui event.
        when {
            platformType.equals("videofaceswap", ignoreCase = true) -> {
                AnalyticsLogger.logEvents(this, "自家换脸_点击绘制")
            }

            platformType.equals("changefacevideo", ignoreCase = true) -> {
                AnalyticsLogger.logEvents(this, "腾讯换脸_点击绘制")
            }

            platformType.equals("comfyuitovideo", ignoreCase = true) -> {
                AnalyticsLogger.logEvents(this, "Comfyui图生视频_点击绘制")
            }

            functionType.equals("frame", ignoreCase = true) -> {
                AnalyticsLogger.logEvents(this, "首尾帧_点击绘制")
            }

            functionType.equals("element", ignoreCase = true) -> {
                AnalyticsLogger.logEvents(this, "多主体_点击绘制")
                // Any count other than 2 or 3, including 0, is logged as one image.
                when (availableImageCount()) {
                    2 -> AnalyticsLogger.logEvents(this, "多主体_点击绘制_2张")
                    3 -> AnalyticsLogger.logEvents(this, "多主体_点击绘制_3张")
                    else -> AnalyticsLogger.logEvents(this, "多主体_点击绘制_1张")
                }
            }

            else -> {
                AnalyticsLogger.logEvents(this, "图生视频_点击绘制")
            }
        }
        // Logged after every branch, including the fallback.
        AnalyticsLogger.logEvents(this, "模版_绘制_${material.materialNameZh}")
    }

    /**
     * 生成成功的分析
     */
    private fun reportGenerateSuccessAnalysis() {
        // An unlisted aiType logs no type event, but the export event below is still sent.
        when (aiType) {
            "aiSwapVideoFace" -> {
                AnalyticsLogger.logEvents(this, "自家换脸_成功")
            }

            "aiImageToVideo3" -> {
                AnalyticsLogger.logEvents(this, "图生视频_成功")
            }

            "aiImageToVideo4" -> {
                AnalyticsLogger.logEvents(this, "首尾帧_成功")
            }

            "aiImageToVideo5" -> {
                AnalyticsLogger.logEvents(this, "多主体_成功")
            }

            "aiTencentSwapVideoFace" -> {
                AnalyticsLogger.logEvents(this, "腾讯换脸_成功")
            }

            "aiComfyUiToVideo" -> {
                AnalyticsLogger.logEvents(this, "Comfyui图生视频_成功")
            }
        }
        val materialId = material.id.toString()
        for (ch in "素材导出") {
            if (Regex("[\\u4e00-\\u9fa5]").matches(ch.toString())) {
                EnjoyAnalytics.enjoyEventZh("素材导出", materialId, "")
                return
            }
        }
        EnjoyAnalytics.enjoyEvent("素材导出", materialId, "")
    }

    private fun reportModerationDialog(c: NativeStudioWork, reason: String?) {
        // Uses "function", falling back to "functionType" when blank; malformed configJson gives
        // "".
        val function = runCatching {
            JSONObject(c.configJson).optString("function").ifBlank {
                JSONObject(c.configJson).optString("functionType")
            }
        }.getOrDefault("")
        val route = c.aiType
        FeatureEventTracker.trackEvent(
            "ai_feature",
            AppUtils.buildRewriteEvent(
                "loading_page",
                route,
                function,
                "loading_page",
                reason.orEmpty(),
            ),
        )
    }
}
