package com.sysalor.quickart.ui.activity.template

import android.graphics.Typeface
import android.text.Editable
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.commit
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.DispatchingTextWatcher
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.widget.NativeCropImageView
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment
import com.sysalor.quickart.ui.widget.RoundedTagSpan
import app.binding.ActivityLegacyNativeTemplateCreateBinding
import kotlinx.coroutines.Job

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    // ── UI ───────────────────────────────────────────────────────────────
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding

    private lateinit var photoAdapter: TemplatePhotoAdapter2
    private lateinit var promptInput: EditText
    private lateinit var generateButton: TextView
    /**
     * Insertion order matches the on-screen order of the ratio rows.
     */
    private val ratioItems = linkedMapOf<String, RatioItemViews2>()

    // ── Data / State ─────────────────────────────────────────────────────
    private lateinit var material: MaterialBean
    private var sourcePage = ""
    private var platformType = TYPE_TEXT_TO_VIDEO_NEW
    private var functionType = FUNCTION_IMAGE
    private var aiType = "aiImageToVideo3"
    private var itemCount = 1
    private var styleJson = ""
    private var themeDescription = ""
    private var selectedRatio = "1:1"
    private var frameSourcePath1 = ""
    private var frameSourcePath2 = ""
    private var currentPickIndex = 0

    // ── Image slots ──────────────────────────────────────────────────────
    private val imagePaths = linkedMapOf<Int, String>()
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    private val fusionEditViews = mutableMapOf<Int, NativeCropImageView>()

    // ── Upload tracking ──────────────────────────────────────────────────
    private val uploadedImageUrlCache = mutableMapOf<String, String>()
    private val imageUploadPathMap = mutableMapOf<String, String>()

    // ── Submit / polling ─────────────────────────────────────────────────
    private var isSubmitting = false
    private var requiredPoints = 0
    private var lastMaxWorkerCount = 1
    private var processPollJob: Job? = null
    private var processDialog: ProcessDialog? = null
    private var processTipTick = 0
    private var missingProcessPollCount = 0
    private var isFunctionSource = false
    private var isElementTagMode = false
    private var isFusionSingleMode = false

    // ── Prompt history ───────────────────────────────────────────────────
    private val promptHistory = mutableListOf<String>()
    private var promptHistoryIndex = -1
    private var isConfigLoading = true
    var isApplyingPromptHistory = false
    private var pendingPromptRunnable: Runnable? = null

    // ── Dialogs ──────────────────────────────────────────────────────────
    private var moderationRewriteDialog: ModerationRewriteDialog? = null

    // ── Constants ────────────────────────────────────────────────────────
    companion object {
        private const val EXTRA_MATERIAL = "material"
        private const val EXTRA_SOURCE_PAGE = "source_page"
        private const val EXTRA_IS_FUNCTION = "is_function"
        private const val EXTRA_RESTORE_STUDIO_ID = "restore_studio_id"

        private const val FUNCTION_IMAGE = "image"
        private const val FUNCTION_EFFECT = "effect"
        private const val FUNCTION_FRAME = "frame"
        private const val FUNCTION_ELEMENT = "element"
        private const val FUNCTION_FUSION = "fusion"

        private const val TYPE_TEXT_TO_VIDEO_NEW = "texttovideonew"
        private const val TYPE_TEXT_TO_IMAGE = "text2image"
        private const val TYPE_CHANGE_FACE_VIDEO = "changefacevideo"
        private const val TYPE_COMFY_UI_TO_VIDEO = "comfyuitovideo"
        private const val TYPE_VIDEO_FACE_SWAP = "videofaceswap"

        /**
         * At 1500 ms per poll, 4 ticks span 6 s and 3 polls span 4.5 s.
         */
        private const val PROCESS_POLL_INTERVAL_MS = 1500L
        private const val MAX_MISSING_PROCESS_POLLS = 3
        private const val PROCESS_TIP_INTERVAL_TICKS = 4

        private const val MAX_PROMPT_HISTORY = 50
        private const val PROMPT_HISTORY_DEBOUNCE_MS = 500L

        private const val FRAME_RATIO_SAME_THRESHOLD = 0.1f

        private const val DEFAULT_ENTRY_SOURCE = "首页"

        private const val ANAL_FUNC_FRAME = "首尾帧"
        private const val ANAL_FUNC_ELEMENT = "多主体"

        private const val EVT_FEATURE_PAGE_VIEW = "feature_page_view"
    }

    // ── Activity Result Launchers ────────────────────────────────────────
    private val galleryPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        handleGalleryResult(activityResult)
    }

    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        handleCropResult(activityResult)
    }

    private val frameRecropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        handleFrameRecropResult(activityResult)
    }

    private val promptTagRegex = Regex("@Pic[123]")

    // Styles the @Pic tags in element mode; other modes only get the old spans removed.
    fun applyPromptTagSpans(editable: Editable) {
        // Old tag spans are stripped first, so restyling after each edit never stacks spans, and
        // leaving element mode also clears any left over.
        val spans = editable.getSpans(0, editable.length, RoundedTagSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }
        if (!functionType.equals(FUNCTION_ELEMENT, ignoreCase = true)) return
        val density = resources.displayMetrics.density
        val font: Typeface = resources.getFont(R.font.google_sans_medium)
        for (match in promptTagRegex.findAll(editable)) {
            // Regex ranges are inclusive but setSpan takes an exclusive end: "@Pic1" at offset 0
            // has range 0..4 and gets span 0..5. EXCLUSIVE_EXCLUSIVE keeps text typed right at
            // either edge outside the tag.
            editable.setSpan(
                RoundedTagSpan(density, font),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private fun attachTopPointsEntryFragment() {
        // The fragment manager restores added fragments on recreation, so adding again would stack
        // a second entry in the same container.
        if (supportFragmentManager.findFragmentById(R.id.topPointsEntry) != null) return
        supportFragmentManager.commit {
            add(
                R.id.topPointsEntry,
                NativeTopPointsEntryFragment.createTemplateCreateFragment(
                    "绘制",
                    "tempCreatePoint",
                ),
                null,
            )
        }
    }

    /**
     * Slots holding a blank path are not counted as images.
     */
    private fun availableImageCount(): Int = imagePaths.values.count { it.isNotBlank() }

    private fun bindHero() {
        val resId = when {
            isFunctionSource && functionType.equals(FUNCTION_FRAME, ignoreCase = true) -> R.drawable.quickart_anima_firstend_frame
            isFunctionSource && functionType.equals(FUNCTION_ELEMENT, ignoreCase = true) -> R.drawable.quickart_garment_element_demo
            else -> 0
        }
        // A non-zero resId means a function-source frame or element page, which shows the
        // animation instead of the material's images.
        if (resId != 0) {
            showHeroAnimation(resId)
            return
        }
        // Falls back to the cover URL when the material has no dynamic URL.
        val heroUrl = material.getFirstUrl(material.getDynamicNameUrlList())
            .ifBlank { material.getFirstCoverUrl(material.getMaterialIconUrl()) }
        showHeroImage(heroUrl)
    }

    private fun bindKeyboardInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Compared first so an unchanged status bar inset does not rewrite the property on
            // every inset pass.
            if (binding.topBar.translationY != systemBars.top.toFloat()) {
                binding.topBar.translationY = systemBars.top.toFloat()
            }
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

            binding.keyboardSpacer.isVisible = keyboardVisible
            binding.keyboardSpacer.updateLayoutParams<ViewGroup.LayoutParams> {
                val imeBottomInset = imeInsets.bottom
                val minimumToolbarHeight = dp(120)
                // The spacer never drops below 120 dp. With density 2 that is 240 px, so an 800 px
                // keyboard gives 800 and a 100 px inset gives 240.
                height = imeBottomInset.coerceAtLeast(minimumToolbarHeight)
            }
            if (keyboardVisible && binding.editPanel.isVisible) {
                // Posted so the scroll runs after the layout pass that applies the new spacer
                // height; scrolling now would use the old bottom.
                binding.contentScroll.post {
                    binding.contentScroll.smoothScrollTo(0, binding.editPanel.bottom)
                }
            } else if (!keyboardVisible) {
                // Dropping focus when the keyboard closes removes the cursor and stops the field
                // from reopening the keyboard.
                promptInput.clearFocus()
            }
            // Returned unconsumed so child views still receive the insets.
            insets
        }
        // A detached root gets insets dispatched when it attaches; requesting them now only helps
        // an already attached view.
        if (binding.root.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(binding.root)
        }
    }

    private fun bindPrompt() {
        val visible = shouldShowPrompt()
        binding.promptTitleRow.isVisible = visible
        binding.editPanel.isVisible = visible
        // When the prompt is hidden, no watcher is attached and the history stays empty.
        if (!visible) return

        binding.tvPromptTitle.setText(R.string.anal_desc)
        val isElementMode = functionType.equals(FUNCTION_ELEMENT, ignoreCase = true)
        val isFrameMode = functionType.equals(FUNCTION_FRAME, ignoreCase = true)
        binding.editPanel.updateLayoutParams {
            height = dp(if (isElementMode) 116 else 100)
        }
        val lineCount = when {
            isElementMode -> 3
            isFrameMode -> 3
            else -> 2
        }
        // Equal min and max lines keep the input at a fixed height whatever the text length.
        promptInput.minLines = lineCount
        promptInput.maxLines = lineCount
        promptInput.setLineSpacing(0f, if (isElementMode) 2.0f else 1.5f)
        promptInput.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (isElementMode) 11.333333f else 12f,
        )
        val hint = when {
            isElementMode -> getString(
                R.string.anal_prompt_hint_element,
                getString(R.string.anal_tag_pic1),
                getString(R.string.anal_tag_pic2),
                getString(R.string.anal_tag_pic3),
            )
            else -> getString(R.string.anal_prompt_hint_frame)
        }
        binding.tvPromptSubTitle.text = ""
        binding.tvPromptSubTitle.isVisible = false
        binding.btnPromptHelp.isVisible = isElementMode
        binding.btnPromptAt.isVisible = isElementMode
        updatePromptAtState()
        promptInput.hint = hint
        promptInput.setPadding(
            if (isElementMode) dp(16) else dp(12),
            dp(if (isElementMode) 7 else 12),
            if (isElementMode) dp(16) else dp(12),
            dp(if (isElementMode) 40 else 30),
        )
        promptInput.typeface = resources.getFont(R.font.google_sans_medium)
        // The initial text is set and recorded before the watcher is added, so filling the field
        // does not reach the watcher.
        setPromptTextFromHistory(themeDescription, false)
        recordPromptHistory(themeDescription)
        promptInput.addTextChangedListener(DispatchingTextWatcher(this, 5))
        // Tags in the restored text are styled here because the watcher only sees later edits.
        promptInput.text?.let { applyPromptTagSpans(it) }
        renderPromptTools(promptInput.text?.toString().orEmpty())
        renderPromptTags()
    }

    private fun bindRatioSelector() {
        val isElementMode = functionType.equals(FUNCTION_ELEMENT, ignoreCase = true)
        binding.tvRatioTitle.isVisible = isElementMode
        binding.ratioScroll.isVisible = isElementMode
        if (!isElementMode) return

        // Both the map and the container are cleared so rebinding does not duplicate ratio rows.
        ratioItems.clear()
        binding.ratioContainer.removeAllViews()
        listOf("1:1", "9:16", "16:9").forEachIndexed { _, ratio ->

            val iconView = ImageView(this).apply {

                scaleType = ImageView.ScaleType.FIT_CENTER

                layoutParams = LinearLayout.LayoutParams(dp(16), dp(16))
            }

            val textView = AppCompatTextView(this).apply {

                text = ratio

                setTextSize(12f)

                typeface = resources.getFont(R.font.google_sans_medium)

                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = dp(6)
                }
            }

            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setPadding(dp(10), 0, dp(10), 0)
                addView(iconView)
                addView(textView)
                setOnClickListener {
                    selectedRatio = ratio
                    renderRatioSelector()
                }
            }

            // The linked map keeps the layout order 1:1, 9:16, 16:9 for rendering.
            ratioItems[ratio] = RatioItemViews2(row, iconView, textView)

            binding.ratioContainer.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(38),
            ).apply {
                marginStart = dp(8)
            })
        }
        // Draws the initial selection, which is "1:1" unless selectedRatio was changed earlier.
        renderRatioSelector()
    }

}
