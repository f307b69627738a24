/*
 * Runs a screen where the user fills image slots and a prompt for one template material, submits
 * an AI generation job, and then follows that job's progress. onCreate reads the MaterialBean.
 * initMaterialTypes derives platformType, functionType, aiType and itemCount from it, and
 * createContentView builds the views. A coroutine then loads the style config, restores inputs
 * from a saved studio record, and refreshes the slots. startGeneration checks network, prompt,
 * points, bans and worker limits, builds the request with buildWorkerParams, stores a studio
 * record and starts a worker. startTemplateProcessPolling then reads that record every 1500 ms
 * until it reaches a terminal status.
 */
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
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import org.json.JSONObject
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Intent
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.crop.createDualCropIntent
import com.sysalor.quickart.ui.activity.crop.createRatioCropIntent
import com.sysalor.quickart.ui.activity.crop.clearSlotPaths
import kotlinx.coroutines.launch
import analytics.AnalyticsLogger
import androidx.activity.result.ActivityResult
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import java.io.File
import java.net.URL
import java.util.Locale
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.sysalor.quickart.utils.FileNetworkUtils
import android.graphics.Matrix
import android.media.ExifInterface
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs
import android.graphics.Color
import android.widget.FrameLayout
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import analytics.AiSensorsAnalysis as FeatureEventTracker
import app.billing.AppUtils
import app.common.AbstractJsonDecoder
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.AiWorkerRetry
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.delay
import org.json.JSONArray
import ai.request.Ready
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.sysalor.quickart.plugins.worker.AiWorkerUtil.ModerationRetryGateFailure
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.dialog.NativeProcessDialog.Step
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import androidx.work.impl.model.e_2
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.server.ai.BucketUploader
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.zip.ZipInputStream
import kotlinx.coroutines.isActive
import android.os.Bundle

/**
 * Each field is read and written on the main thread. Work on lifecycleScope resumes on the main
 * dispatcher after every withContext(Dispatchers.IO) block, so upload and polling coroutines
 * update imagePaths, imageUploadPathMap and the dialog fields without any extra locking.
 */
class LegacyNativeTemplateCreateActivity : BaseActivity() {
    // ── UI ───────────────────────────────────────────────────────────────
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding

    /**
     * Stays null until configurePhotoStage creates it. It is replaced each time the stage is
     * reconfigured, for example on a fusion toggle or when loadMaterialConfig changes the
     * face-swap slot count, so renderImageSlots uses a null-safe call.
     */
    private var photoAdapter: LegacyTemplatePhotoAdapter? = null
    /**
     * promptInput and generateButton are assigned in createContentView by findViewById.
     * updateGenerateState checks generateButton.isInitialized before using it, because it can be
     * called before that assignment.
     */
    private lateinit var promptInput: EditText
    private lateinit var generateButton: TextView
    /**
     * Keyed by ratio text in insertion order "1:1", "9:16", "16:9". It is filled only in element
     * mode by bindRatioSelector, so in other modes renderRatioSelector loops over an empty map and
     * changes nothing.
     */
    private val ratioItems = linkedMapOf<String, LegacyRatioItemViews>()

    // ── Data / State ─────────────────────────────────────────────────────
    private lateinit var material: MaterialBean
    /**
     * Filled from the "source_page" intent extra. resolvedSourcePage rewrites one value before it
     * goes into the request and analytics maps.
     */
    private var sourcePage = ""
    /**
     * platformType, functionType and aiType hold defaults only until initMaterialTypes overwrites
     * them from material.multiPara. The string comparisons elsewhere ignore case.
     */
    private var platformType = TYPE_TEXT_TO_VIDEO_NEW
    private var functionType = FUNCTION_IMAGE
    private var aiType = "aiImageToVideo3"
    /**
     * Number of image slots. It is 0 for text-to-image, 1 for plain image and single fusion, 2 for
     * frame and two-image fusion, 3 for element, and the face_id count for video face swap.
     * ensureImagePathKeys keeps the keys of imagePaths equal to 0 until itemCount.
     */
    private var itemCount = 1
    /**
     * Raw config JSON written by loadMaterialConfig. It stays empty before the load and when the
     * load fails, and buildWorkerParams then refuses to submit unless aiType is aiTextToImage.
     */
    private var styleJson = ""
    /**
     * Normalized materialPaper text. buildWorkerParams and prepareStyleJson compare the current
     * prompt against it to decide whether the user kept the preset. loadMaterialConfig fills it
     * when the material gives none.
     */
    private var themeDescription = ""
    /**
     * Sent as aspectRatio only in element mode. resultPreviewRatio also uses it to size the result
     * preview.
     */
    private var selectedRatio = "1:1"
    /**
     * Uncropped source paths for the two frame slots, kept apart from the cropped paths in
     * imagePaths. Re-cropping then starts from the originals, not from an earlier crop. They are
     * swapped together with the slots.
     */
    private var frameSourcePath1 = ""
    private var frameSourcePath2 = ""
    /**
     * Slot that a pending gallery or crop result belongs to. cropLauncher prefers the slot number
     * encoded in the returned slot key and uses this field only when that key is missing or
     * unparsable.
     */
    private var currentPickIndex = 0

    // ── Image slots ──────────────────────────────────────────────────────
    private val imagePaths = linkedMapOf<Int, String>()
    /**
     * Path the user first picked for each slot, before any crop. openCropForExistingImage crops
     * from it, and handleGalleryResult clears the slot's crop cache when a new pick differs from
     * it.
     */
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    /**
     * Crop-capable views the adapter binds in two-image fusion mode. onFusionViewUnbound removes a
     * view only if it is still the one stored, so a recycled view cannot drop a newer binding.
     * collectFusionCroppedBitmaps reads crops from them.
     */
    private val fusionEditViews = mutableMapOf<Int, NativeCropImageView>()

    // ── Upload tracking ──────────────────────────────────────────────────
    private val uploadedImageUrlCache = mutableMapOf<String, String>()
    /**
     * Upload state per local path in element mode: "" while uploading, "fail" after an error, and
     * an http URL on success. isImageUploading also treats a path with no entry as uploading.
     * cleanImageUploadPathMap drops entries for paths that are no longer in any slot.
     */
    private val imageUploadPathMap = mutableMapOf<String, String>()

    // ── Submit / polling ─────────────────────────────────────────────────
    private var isSubmitting = false
    /**
     * Points the current material costs. A value of 0 means not loaded yet.
     * getRequiredPointsForGeneration reloads it when it is 0 or 100000, and startGeneration
     * refuses a request whose points equal 100000.
     */
    private var requiredPoints = 0
    /**
     * Last worker limit fetched in startGeneration. showSubmitBlock reuses it for the task-limit
     * guide.
     */
    private var lastMaxWorkerCount = 1
    /**
     * processPollJob, processDialog and the two counters below make up the state of one progress
     * session. dismissProcessDialog and onProcessDialogDismiss both cancel the job and clear the
     * dialog.
     */
    private var processPollJob: Job? = null
    private var processDialog: ProcessDialog? = null
    /**
     * Counts status-2 polls. nextProcessGeneratingTip uses it to change the tip text every
     * PROCESS_TIP_INTERVAL_TICKS polls.
     */
    private var processTipTick = 0
    /**
     * Consecutive polls in which the studio record could not be loaded. It is reset whenever a
     * record is found, and polling stops at MAX_MISSING_PROCESS_POLLS.
     */
    private var missingProcessPollCount = 0
    /**
     * Filled from the "is_function" extra. In frame and element modes it selects the fixed page
     * titles and the bundled hero animation instead of the material's own name and image.
     */
    private var isFunctionSource = false
    /**
     * Toggled by the @ button. While true in element mode, renderPromptTags shows the chips of the
     * uploaded slots and renderPromptTools hides the counter and the undo, redo and clear buttons.
     */
    private var isElementTagMode = false
    /**
     * In fusion mode this flag picks one slot (true) or two slots (false). Only the two-slot form
     * merges the two cropped images before submitting.
     */
    private var isFusionSingleMode = false

    // ── Prompt history ───────────────────────────────────────────────────
    private val promptHistory = mutableListOf<String>()
    private var promptHistoryIndex = -1
    /**
     * True until loadMaterialConfig finishes; while true, updateGenerateState keeps the generate
     * button disabled.
     */
    private var isConfigLoading = true
    /**
     * True only while setPromptTextFromHistory runs setText and setSelection. It is public, so
     * code run by text callbacks during that window can read it.
     */
    var isApplyingPromptHistory = false
    /**
     * Debounced history record posted on promptInput by schedulePromptHistory. A non-null value
     * means an edit that is not recorded yet; undo and redo commit it first.
     */
    private var pendingPromptRunnable: Runnable? = null

    // ── Dialogs ──────────────────────────────────────────────────────────
    private var moderationRewriteDialog: ModerationRewriteDialog? = null

    // ── Constants ────────────────────────────────────────────────────────
    companion object {
        /** Polling is tied to the process dialog: any dismissal stops it. */
        @JvmStatic
        fun onProcessDialogDismiss(activity: LegacyNativeTemplateCreateActivity, dialogBox: ProcessDialog, dialog: DialogInterface?) {
            // Cancelling here stops polling when the user closes the dialog by hand, not only when
            // dismissProcessDialog runs.
            activity.processPollJob?.cancel()
            activity.processPollJob = null
            // The identity check clears the field only for the dialog being dismissed, so it
            // leaves alone a newer dialog that showTemplateProcessDialog has already stored.
            if (activity.processDialog === dialogBox) {
                activity.processDialog = null
            }
        }

        /** A tag chip was tapped: its tag goes into the prompt. */
        @JvmStatic
        fun onTagClick(activity: LegacyNativeTemplateCreateActivity, tag: String, view: View) {
            // Logs the tag-use analytics event before inserting the tag at the cursor.
            AnalyticsLogger.logEvents(activity, "多主体_使用艾特")
            activity.insertPromptTag(tag)
        }

        /** A ratio row was tapped: it becomes the selected ratio. */
        @JvmStatic
        fun onRatioClicked(activity: LegacyNativeTemplateCreateActivity, ratio: String, view: View) {
            // Stores the ratio and redraws the rows. In element mode prepareStyleJson writes this
            // value into the request's aspectRatio.
            activity.selectedRatio = ratio
            activity.renderRatioSelector()
        }

        /** The back arrow: back analytics, then the screen closes. */
        @JvmStatic
        fun onBackClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.handleBackAnalysisAndFinish()
        }

        /** The generate button: the submit checks and the job run in [startGeneration]. */
        @JvmStatic
        fun onGenerateClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            // startGeneration suspends, so it runs on lifecycleScope and is cancelled if the
            // activity is destroyed mid-submit.
            activity.lifecycleScope.launch { activity.startGeneration() }
        }

        /** The prompt help (element mode): the function's guide. */
        @JvmStatic
        fun onPromptHelpClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            // Shows the guide for the current functionType; the button is visible only in element
            // mode.
            DialogHelper.showGenerateGuide(activity, activity.functionType)
        }

        /** The @ button: tag chips on or off. */
        @JvmStatic
        fun onPromptAtClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.onElementTagToggleClick(view)
        }

        /** Clears the prompt and its history. */
        @JvmStatic
        fun onClearPromptClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.clearPromptHistory()
        }

        /**
         * Undo, redo and clear all commit or cancel any pending debounced edit before they move
         * through promptHistory.
         */
        @JvmStatic
        fun onUndoPromptClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.undoPrompt()
        }

        @JvmStatic
        fun onRedoPromptClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.redoPrompt()
        }

        /**
         * Swaps slots 0 and 1; in frame mode it also swaps the frame source paths.
         */
        @JvmStatic
        fun onSwapClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.onSwapImagesClick(view)
        }

        @JvmStatic
        fun onFrameRecropButtonClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.onFrameRecropClick(view)
        }

        @JvmStatic
        fun onFusionSwitchClick(activity: LegacyNativeTemplateCreateActivity, view: View) {
            activity.onFusionToggleClick(view)
        }

        /**
         * onCreate and restoreStudioInputs read these same extra keys as literal strings, so a
         * renamed key must change in both places.
         */
        private const val EXTRA_MATERIAL = "material"
        private const val EXTRA_SOURCE_PAGE = "source_page"
        private const val EXTRA_IS_FUNCTION = "is_function"
        private const val EXTRA_RESTORE_STUDIO_ID = "restore_studio_id"

        /**
         * Values of material.multiPara.function that the modes branch on. Comparisons elsewhere
         * ignore case and often use literals equal to these.
         */
        private const val FUNCTION_IMAGE = "image"
        private const val FUNCTION_EFFECT = "effect"
        private const val FUNCTION_FRAME = "frame"
        private const val FUNCTION_ELEMENT = "element"
        private const val FUNCTION_FUSION = "fusion"

        /**
         * Values of material.multiPara.platform. A platform outside this list makes
         * buildWorkerParams refuse to submit unless functionType is text2image.
         */
        private const val TYPE_TEXT_TO_VIDEO_NEW = "texttovideonew"
        private const val TYPE_TEXT_TO_IMAGE = "text2image"
        private const val TYPE_CHANGE_FACE_VIDEO = "changefacevideo"
        private const val TYPE_COMFY_UI_TO_VIDEO = "comfyuitovideo"
        private const val TYPE_VIDEO_FACE_SWAP = "videofaceswap"

        /**
         * One poll every 1.5 s. With the tip interval of 4, a status-2 job changes its tip about
         * every 6 s.
         */
        private const val PROCESS_POLL_INTERVAL_MS = 1500L
        private const val MAX_MISSING_PROCESS_POLLS = 3
        private const val PROCESS_TIP_INTERVAL_TICKS = 4

        /**
         * Caps the prompt history at 50 entries. Edits within 500 ms of each other count as one
         * history entry.
         */
        private const val MAX_PROMPT_HISTORY = 50
        private const val PROMPT_HISTORY_DEBOUNCE_MS = 500L

        /**
         * Largest gap between the two frame width/height ratios still treated as the same shape.
         * For example 0.75 and 0.80 differ by 0.05, so no crop screen opens; 0.56 and 1.0 differ
         * by 0.44, so it opens.
         */
        private const val FRAME_RATIO_SAME_THRESHOLD = 0.1f

        /**
         * Analytics values. onCreate uses the same strings as literals rather than these
         * constants.
         */
        private const val DEFAULT_ENTRY_SOURCE = "首页"

        private const val ANAL_FUNC_FRAME = "首尾帧"
        private const val ANAL_FUNC_ELEMENT = "多主体"

        private const val EVT_FEATURE_PAGE_VIEW = "feature_page_view"
    }

    // ── Activity Result Launchers ────────────────────────────────────────
    private val galleryPicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        onGalleryPickerResult(activityResult)
    }

    /**
     * The slot index is parsed from the text after the last underscore of the returned slot key.
     * For example "legacy_create_element_2" gives 2, and a missing or non-numeric suffix falls
     * back to currentPickIndex. The cropped path then replaces that slot, and startElementUpload
     * uploads it in element mode; it returns at once in every other mode.
     */
    private val cropLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        val output = result.data?.getStringExtra(NativeCropActivity.EXTRA_CROPPED_PATH) ?: return@registerForActivityResult
        val index = result.data?.getStringExtra(NativeCropActivity.EXTRA_SLOT_KEY)?.substringAfterLast('_')?.toIntOrNull()
            ?: currentPickIndex
        imagePaths[index] = output
        renderImageSlots()
        renderPromptTools(promptInput.text?.toString()?.trim().orEmpty())
        updateGenerateState()
        startElementUpload(index)
    }

    /**
     * Results from both the automatic and the manual dual-frame crop come back through
     * onFrameRecropResult.
     */
    private val frameRecropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        onFrameRecropResult(activityResult)
    }

    private val promptTagRegex = Regex("@Pic[123]")

    // Styles the @Pic tags in element mode; other modes only get the old spans removed.
    fun applyPromptTagSpans(editable: Editable) {
        // Removing the existing spans first keeps them from stacking when this runs after each
        // edit. It also removes styling from tags the user has partly deleted.
        val spans = editable.getSpans(0, editable.length, RoundedTagSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }
        if (!functionType.equals(FUNCTION_ELEMENT, ignoreCase = true)) return
        val density = resources.displayMetrics.density
        val font: Typeface = resources.getFont(R.font.google_sans_medium)
        // IntRange.last is inclusive but setSpan's end is exclusive, hence the +1. In "hi @Pic2"
        // the match covers 3..7 and the span runs from 3 to 8.
        for (match in promptTagRegex.findAll(editable)) {
            editable.setSpan(
                RoundedTagSpan(density, font),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    /**
     * After recreation the FragmentManager restores the fragment by itself, so the lookup prevents
     * a second copy in the same container.
     */
    private fun attachTopPointsEntryFragment() {
        if (supportFragmentManager.findFragmentById(R.id.topPointsEntry) != null) return
        supportFragmentManager.commit {
            add(
                R.id.topPointsEntry,
                com.sysalor.quickart.ui.widget.NativeTopPointsEntryFactory.createTemplateCreateFragment(
                    "绘制",
                    "tempCreatePoint",
                ),
                null,
            )
        }
    }

    /**
     * Counts only non-blank slots; used to choose the 1-, 2- or 3-image analytics event.
     */
    private fun availableImageCount(): Int = imagePaths.values.count { it.isNotBlank() }

    /**
     * A function-source frame or element page shows a bundled animation. Every other page shows
     * the first dynamic URL, or the material icon URL when that is blank. resId 0 means no bundled
     * asset.
     */
    private fun bindHero() {
        val resId = when {
            isFunctionSource && functionType.equals(FUNCTION_FRAME, ignoreCase = true) -> R.drawable.quickart_anima_firstend_frame
            isFunctionSource && functionType.equals(FUNCTION_ELEMENT, ignoreCase = true) -> R.drawable.quickart_garment_element_demo
            else -> 0
        }
        if (resId != 0) {
            showHeroAnimation(resId)
            return
        }
        val heroUrl = material.getFirstUrl(material.dynamicNameUrlList)
            .ifBlank { material.getFirstUrl(material.materialIconUrl) }
        showHeroImage(heroUrl)
    }

    /**
     * The top bar is shifted down by the status-bar height instead of the root getting padding,
     * which fits applyDefaultSystemBarInsets returning false. The spacer under the content tracks
     * the keyboard.
     */
    private fun bindKeyboardInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Comparing before assigning avoids re-setting translationY on every inset dispatch.
            if (binding.topBar.translationY != systemBars.top.toFloat()) {
                binding.topBar.translationY = systemBars.top.toFloat()
            }
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

            binding.keyboardSpacer.isVisible = keyboardVisible
            // The spacer is at least 120 dp tall when shown. For example, a 700 px keyboard at
            // density 3 gives max(700, 360) = 700, while a 200 px inset gives 360. When the
            // keyboard is hidden, isVisible makes the spacer GONE.
            binding.keyboardSpacer.updateLayoutParams<ViewGroup.LayoutParams> {
                val imeBottomInset = imeInsets.bottom
                val minimumToolbarHeight = dp(120)
                height = imeBottomInset.coerceAtLeast(minimumToolbarHeight)
            }
            if (keyboardVisible && binding.editPanel.isVisible) {
                // Posting defers the scroll until layout has applied the new spacer height, so
                // editPanel.bottom is already final.
                binding.contentScroll.post {
                    binding.contentScroll.smoothScrollTo(0, binding.editPanel.bottom)
                }
            } else if (!keyboardVisible) {
                // Dropping focus when the keyboard closes keeps the cursor from staying active on
                // a field that is no longer being typed in.
                promptInput.clearFocus()
            }
            insets
        }
        // createContentView runs before setContentView, so the root is usually not attached yet.
        // Insets then reach the listener once it is attached.
        if (binding.root.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(binding.root)
        }
    }

    /**
     * The prompt panel is hidden for both face-swap platforms and for fusion and effect modes. In
     * element mode the panel is taller and shows three lines with double spacing, plus the help
     * and @ buttons.
     */
    private fun bindPrompt() {
        val visible = shouldShowPrompt()
        binding.promptTitleRow.isVisible = visible
        binding.editPanel.isVisible = visible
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
        // Seeds the field and the history with the material's preset before the text watcher is
        // attached, so this first fill is not sent through DispatchingTextWatcher.
        setPromptTextFromHistory(themeDescription, false)
        recordPromptHistory(themeDescription)
        promptInput.addTextChangedListener(DispatchingTextWatcher(this, 5))
        // Styles any @Pic tags already in the preset; later edits reach applyPromptTagSpans
        // through the watcher registered just above.
        promptInput.text?.let { applyPromptTagSpans(it) }
        renderPromptTools(promptInput.text?.toString().orEmpty())
        renderPromptTags()
    }

    /**
     * Builds one row per supported ratio in element mode only. ratioItems keeps each row's views
     * so renderRatioSelector can restyle them without rebuilding.
     */
    private fun bindRatioSelector() {
        val isElementMode = functionType.equals(FUNCTION_ELEMENT, ignoreCase = true)
        binding.tvRatioTitle.isVisible = isElementMode
        binding.ratioScroll.isVisible = isElementMode
        if (!isElementMode) return

        // Clearing both the map and the container lets a rebuild start from scratch instead of
        // adding duplicate rows.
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
                setOnClickListener(ActivityClickListener(this@LegacyNativeTemplateCreateActivity, 1, ratio))
            }

            // The map key is the same ratio string that selectedRatio holds, which is how
            // renderRatioSelector finds the selected row.
            ratioItems[ratio] = LegacyRatioItemViews(row, iconView, textView)

            binding.ratioContainer.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(38),
            ).apply {
                marginStart = dp(8)
            })
        }
        renderRatioSelector()
    }

    /**
     * Function-source frame and element pages use fixed titles. All others show materialName, or
     * materialNameZh when the name is blank. Only the element page shows a subtitle.
     */
    private fun bindTitles() {
        binding.tvTemplateName.text = if (isFunctionSource && functionType.equals("frame", true)) {
            getString(R.string.ph_temp_create_frame_page_title)
        } else if (isFunctionSource && functionType.equals("element", true)) {
            getString(R.string.ph_temp_create_element_page_title)
        } else {
            material.materialName.ifBlank { material.materialNameZh }
        }
        binding.tvTemplateSubName.apply {
            val subTitle = if (isFunctionSource && functionType.equals("element", true)) {
                getString(R.string.ph_temp_create_element_page_subtitle)
            } else {
                ""
            }
            text = subTitle
            visibility = if (subTitle.isNotBlank()) View.VISIBLE else View.GONE
        }
        binding.tvTemplateTip.visibility = View.GONE
        // The fusion switch appears only in fusion mode; renderFusionSwitch then places its thumb
        // to match isFusionSingleMode.
        binding.fusionSwitch.visibility = if (functionType.equals("fusion", true)) View.VISIBLE else View.GONE
        renderFusionSwitch()
    }

    // Reads the first platform entry of the style JSON; returns null when a required value is missing.
    private suspend fun buildSwapVideoFaceParams(): Map<String, Any?>? {
        val styleObject = runCatching { JSONObject(styleJson) }.getOrNull()
        val platformObject = styleObject
            ?.optJSONArray("platformlist")
            ?.optJSONObject(0)
        val materialId = platformObject?.optString("material_id").orEmpty()
        val materialFaceIds = platformObject?.optJSONArray("face_id")?.let { toStringList(it) }.orEmpty()
        val userFacePaths = imagePaths.values.filter { it.isNotBlank() }.distinct()
        if (materialId.isBlank() || materialFaceIds.isEmpty() || userFacePaths.isEmpty()) {
            Toast.makeText(this, R.string.ph_param_error, Toast.LENGTH_SHORT).show()
            return null
        }
        return hashMapOf(
            "aiType" to "aiSwapVideoFace",
            "requestType" to 2,
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "platFormId" to "videofaceswap",
            "materialId" to materialId,
            "materialFaceIds" to Gson().toJson(materialFaceIds),
            "userFacePaths" to Gson().toJson(userFacePaths),
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id
        )
    }

    // Reads the first platform entry of the style JSON; returns null when a required value is missing.
    private suspend fun buildTencentSwapVideoFaceParams(): Map<String, Any?>? {
        val styleObject = runCatching { JSONObject(styleJson) }.getOrNull()
        val platformObject = styleObject
            ?.optJSONArray("platformlist")
            ?.optJSONObject(0)
        val picId = platformObject?.optString("joyshow_id").orEmpty()
        val materialId = platformObject?.optString("material_id").orEmpty()
        val facePath = imagePaths[0].orEmpty()
        if (picId.isBlank() || materialId.isBlank() || facePath.isBlank()) {
            Toast.makeText(this, R.string.ph_param_error, Toast.LENGTH_SHORT).show()
            return null
        }
        return hashMapOf(
            "aiType" to "aiTencentSwapVideoFace",
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "platFormId" to "tencent",
            "picId" to picId,
            "materialId" to materialId,
            "facePath" to facePath,
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id
        )
    }
    /**
     * Builds the worker request or returns null after a toast. It goes through these steps:
     * platform check, style check, image check, the face-swap branches, then the shared map. The
     * shared map is finished as text-to-image, comfy or element, fusion, or plain image-to-video.
     */
    private suspend fun buildWorkerParams(): Map<String, Any?>? {
        if (
            !platformType.equals("texttovideonew", true) &&
            !platformType.equals("comfyuitovideo", true) &&
            !platformType.equals("changefacevideo", true) &&
            !platformType.equals("videofaceswap", true) &&
            !platformType.equals("text2image", true) &&
            !functionType.equals("text2image", true)
        ) {
            Toast.makeText(this, 2131820821, Toast.LENGTH_SHORT).show()
            return null
        }
        // Text-to-image may run without a loaded config because defaultTextToImageStyle supplies
        // one below.
        if (styleJson.isBlank() && aiType != "aiTextToImage") {
            Toast.makeText(this, 2131820820, Toast.LENGTH_SHORT).show()
            return null
        }
        // validateImages shows its own toast, so this returns without another message.
        if (!validateImages()) return null
        if (platformType.equals("changefacevideo", true)) {
            return buildTencentSwapVideoFaceParams()
        }
        if (platformType.equals("videofaceswap", true)) {
            return buildSwapVideoFaceParams()
        }

        val content = promptInput.text?.toString()?.trim().orEmpty()
        // Labels where the prompt came from. For example, a preset of "a cat" and the input " a
        // cat " trim to equal text and give "preset"; an empty input gives "no_prompt".
        val promptSource = when {
            content.isEmpty() -> "no_prompt"
            content == themeDescription.trim() -> "preset"
            else -> "user_input"
        }
        val prepared = prepareStyleJson(styleJson.ifBlank { defaultTextToImageStyle() }, content)
        val points = getRequiredPointsForGeneration()
        val params = mutableMapOf<String, Any?>(
            "content" to prepared.content,
            "promptSource" to promptSource,
            "aiType" to aiType,
            "style" to prepared.style,
            "configJson" to prepared.style,
            "points" to points,
            "consumeType" to material.materialType,
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id,
            "functionType" to functionType
        )
        // Filled slots in slot order. Blank slots are skipped, so in element mode with slots [a,
        // "", c] this is [a, c].
        val uploadedImages = imagePaths.values.filter { it.isNotBlank() }
        
        // Calculate width and height based on the first image
        val firstPath = uploadedImages.firstOrNull()
        if (firstPath != null) {
            // Width and height come from the file's raw bounds, without applying EXIF orientation.
            val size = readImageSize(firstPath)
            if (size != null) {
                params["width"] = size.first.toDouble()
                params["height"] = size.second.toDouble()
            }
        }

        // Text-to-image sends no image paths at all.
        if (aiType == "aiTextToImage") return params

        if (platformType.equals("comfyuitovideo", true) || functionType.equals("element", true)) {
            val comfyImages = if (functionType.equals("element", true)) {
                if (isHasImageUploading()) {
                    Toast.makeText(this, R.string.template_comfyui_image_upload_processing, Toast.LENGTH_SHORT).show()
                    return null
                }
                // Element mode sends uploaded URLs, never local paths. A local path maps to its
                // URL in imageUploadPathMap, or to "" when no URL exists yet.
                uploadedImages.map { path ->
                    if (path.startsWith("http", true)) path
                    else {
                        val s = imageUploadPathMap[path]
                        if (!s.isNullOrBlank() && s.startsWith("http", true)) s else ""
                    }
                }
            } else {
                uploadedImages
            }
            if (comfyImages.isEmpty()) {
                Toast.makeText(this, 2131820820, Toast.LENGTH_SHORT).show()
                return null
            }
            if (functionType.equals("element", true)) {
                // Every filled slot must have a URL. For example, three filled slots with two URLs
                // block the submit with the upload-in-progress toast.
                val allUploadedPathsReady = uploadedImages.size == comfyImages.count { it.isNotBlank() }
                if (uploadedImages.isEmpty() || !allUploadedPathsReady) {
                    Toast.makeText(this, R.string.template_comfyui_image_upload_processing, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
            params["images"] = Gson().toJson(comfyImages)
            return params
        }

        if (functionType.equals("fusion", true)) {
            // Single fusion sends the first filled image. Two-image fusion sends one merged file
            // built from the cropped views, and any failure in cropping or merging aborts with the
            // error toast.
            if (isFusionSingleMode) {
                params["filePath"] = uploadedImages.firstOrNull().orEmpty()
            } else {
                val cropped = collectFusionCroppedBitmaps() ?: run {
                    Toast.makeText(this, R.string.template_generation_error, Toast.LENGTH_SHORT).show()
                    return null
                }
                val merged = mergeFusionImages(cropped).takeIf { it.isNotBlank() } ?: run {
                    Toast.makeText(this, R.string.template_generation_error, Toast.LENGTH_SHORT).show()
                    return null
                }
                params["filePath"] = merged
            }
            return params
        }

        // Plain image-to-video and frame modes send slot 0, plus slot 1 when it is filled.
        params["filePath"] = imagePaths[0].orEmpty()
        imagePaths[1]?.takeIf { it.isNotBlank() }?.let { params["filePath2"] = it }
        return params
    }

    /**
     * Runs before undo and redo so the latest typing becomes the newest history entry before
     * moving through it. It does nothing when no debounce is pending.
     */
    private fun commitPendingPromptHistoryNow() {
        if (pendingPromptRunnable == null) return
        recordPromptHistory(promptInput.text?.toString().orEmpty())
    }

    private fun cancelPendingPromptHistory() {
        pendingPromptRunnable?.let(promptInput::removeCallbacks)
        pendingPromptRunnable = null
    }

    /**
     * The pending record is cancelled first; otherwise it could fire later and put the cleared
     * text back into the history.
     */
    private fun clearPromptHistory() {
        cancelPendingPromptHistory()
        setPromptTextFromHistory("", false)
        promptHistory.clear()
        promptHistoryIndex = -1
        renderPromptTools("")
    }

    /**
     * Gives one bitmap per filled slot, in slot order. It returns null if any filled slot cannot
     * give a bitmap, or if no slot is filled.
     */
    private suspend fun collectFusionCroppedBitmaps(): List<Bitmap>? {
        val result = ArrayList<Bitmap>()
        for (index in 0 until itemCount) {
            val path = imagePaths[index].orEmpty()
            if (path.isBlank()) continue
            // Fall back to decoding the file off the main thread when no edit view provides a crop
            val bitmap = fusionEditViews[index]?.cropBitmap()
                ?: withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
                ?: return null
            result.add(bitmap)
        }
        return result.takeIf { it.isNotEmpty() }
    }

    /**
     * Keeps only upload states whose path is still in a slot, so replaced or deleted images do not
     * count in hasAnyUploadSuccess or isHasImageUploading.
     */
    private fun cleanImageUploadPathMap() {
        val currentPaths = imagePaths.values.filter { it.isNotBlank() }.toSet()
        val keysToRemove = imageUploadPathMap.keys.filter { it !in currentPaths }
        keysToRemove.forEach(imageUploadPathMap::remove)
    }

    internal fun compressBitmap(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality is clamped to the 0–100 range that compress accepts; for example 120 becomes
        // 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), stream)
        return stream.toByteArray()
    }
    /**
     * Sizes the photo list for the mode and creates a new adapter. Each provider lambda reads the
     * activity's current state whenever a cell binds, so renderImageSlots only needs to call
     * notifyDataSetChanged.
     */
    private fun configurePhotoStage() {
        binding.photoStage.visibility = if (itemCount > 0) View.VISIBLE else View.GONE
        if (itemCount <= 0) return
        // The old adapter's views are about to be dropped, so their fusion view references are
        // cleared before the new adapter binds fresh ones.
        fusionEditViews.clear()

        binding.photoList.layoutParams = binding.photoList.layoutParams.apply {
            width = photoStageContentWidthPx()
            height = when {
                functionType.equals("element", true) -> dp(104)
                functionType.equals("frame", true) -> dp(208)
                // Two-image fusion uses a slightly shorter stage. For example, with a 984 px
                // content width at density 3 the height is 984 - 24 = 960.
                functionType.equals("fusion", true) && itemCount == 2 -> photoStageContentWidthPx() - dp(8)
                else -> photoStageContentWidthPx()
            }
        }

        photoAdapter = LegacyTemplatePhotoAdapter(
            uiScope = lifecycleScope,
            itemCountProvider = { itemCount },
            functionTypeProvider = { functionType },
            imagePathProvider = { idx -> imagePaths[idx] ?: "" },
            addTipProvider = { idx -> imageSlotTip(idx) },
            uploadingProvider = { idx -> functionType.equals("element", true) && isImageUploading(idx) },
            uploadFailProvider = { idx -> functionType.equals("element", true) && isImageUploadFail(idx) },
            cropEntryProvider = { idx ->
                val hasImage = imagePaths[idx].orEmpty().isNotBlank()
                hasImage && !functionType.equals("frame", true) && (!functionType.equals("fusion", true) || isFusionSingleMode)
            },
            fusionEditModeProvider = { idx ->
                functionType.equals("fusion", true) && !isFusionSingleMode && imagePaths[idx].orEmpty().isNotBlank()
            },
            onFusionViewBound = { slot, view -> fusionEditViews[slot] = view },
            onFusionViewUnbound = { slot, view ->
                if (fusionEditViews[slot] === view) {
                    fusionEditViews.remove(slot)
                }
            },
            onClick = { idx ->
                if (functionType.equals("element", true)) {
                    // In element mode, a tap on an uploading slot does nothing, a tap on a failed
                    // slot retries the upload, and any other tap opens the gallery.
                    if (isImageUploading(idx)) {
                        return@LegacyTemplatePhotoAdapter
                    }
                    if (isImageUploadFail(idx)) {
                        startElementUpload(idx)
                    } else {
                        currentPickIndex = idx
                        galleryPicker.launch(createGalleryIntent(idx))
                    }
                } else {
                    currentPickIndex = idx
                    galleryPicker.launch(createGalleryIntent(idx))
                }
            },
            onCrop = { idx -> openCropForExistingImage(idx) },
            onDelete = { idx ->
                val oldPath = imagePaths[idx]?.takeIf { it.isNotBlank() }
                oldPath?.let {
                    // Upload state is keyed by path, so deleting a slot also forgets its URL.
                    // Picking the same file again then uploads it anew.
                    uploadedImageUrlCache.remove(it)
                    imageUploadPathMap.remove(it)
                }
                imagePaths[idx] = ""
                // 清空旧槽位裁剪缓存。
                clearSlotPaths(cropSlotKey(idx))
                slotOriginalPaths.remove(idx)
                if (functionType.equals("element", true)) {
                    // Removes the slot's tag and collapses the leftover whitespace. For example,
                    // deleting slot 0 turns "@Pic1 walks with @Pic2" into "walks with @Pic2".
                    val oldTag = "@Pic${idx + 1}"
                    val current = promptInput.text?.toString().orEmpty()
                    val cleaned = current.replace(oldTag, "").replace(Regex("\\s+"), " ").trim()
                    setPromptTextFromHistory(cleaned, true)
                    recordPromptHistory(cleaned)
                }
                renderImageSlots()
                renderPromptTags()
            },
            onFrameCrop = { openFrameRecrop() },
        )
        binding.photoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.photoList.adapter = photoAdapter
        // The swap button is shown only when there are exactly two slots.
        binding.btnSwap.visibility = if (itemCount == 2) View.VISIBLE else View.GONE
    }

    private fun onElementTagToggleClick(view: View) {
        // With no uploaded image, the toast still shows, but the mode toggles anyway.
        if (!isElementTagMode && !hasAnyUploadSuccess()) {
            Toast.makeText(this, R.string.r052dia_tip5, Toast.LENGTH_SHORT).show()
        }
        isElementTagMode = !isElementTagMode
        updatePromptAtState()
        renderPromptTools(promptInput.text?.toString().orEmpty())
        renderPromptTags()
    }

    private fun onSwapImagesClick(view: View) {
        // Upload state follows the path rather than the slot index, so only the paths, the
        // original paths and, in frame mode, the source paths need swapping.
        if (imagePaths.size < 2) return
        val tmp = imagePaths[0].orEmpty()
        imagePaths[0] = imagePaths[1].orEmpty()
        imagePaths[1] = tmp
        val tmpOriginal = slotOriginalPaths.remove(0)
        slotOriginalPaths.remove(1)?.let { slotOriginalPaths[0] = it }
        tmpOriginal?.let { slotOriginalPaths[1] = it }
        if (functionType.equals("frame", ignoreCase = true)) {
            val tmpSrc = frameSourcePath1
            frameSourcePath1 = frameSourcePath2
            frameSourcePath2 = tmpSrc
        }
        renderImageSlots()
    }

    private fun onFrameRecropClick(view: View) {
        openFrameRecrop()
    }

    private fun onFusionToggleClick(view: View) {
        if (!functionType.equals("fusion", ignoreCase = true)) return
        isFusionSingleMode = !isFusionSingleMode
        // Switching to single trims slot 1 through ensureImagePathKeys. configurePhotoStage then
        // rebuilds the adapter with the new slot count and edit mode.
        itemCount = if (isFusionSingleMode) 1 else 2
        ensureImagePathKeys()
        configurePhotoStage()
        renderImageSlots()
    }

    /**
     * Inflates the screen, takes its prompt input and generate button, binds the material to it
     * and wires each tap to its [LegacyTemplateClickListener] action.
     */
    private fun createContentView(): View {
        binding = ActivityLegacyNativeTemplateCreateBinding.inflate(layoutInflater)
        promptInput = binding.root.findViewById(R.id.promptInput)
        generateButton = binding.root.findViewById(R.id.generateButton)
        // Each bind step reads material, functionType and itemCount, so initMaterialTypes has to
        // run before this method.
        bindTitles()
        bindHero()
        configurePhotoStage()
        bindRatioSelector()
        bindPrompt()
        renderLoadingState()
        bindKeyboardInsets()
        binding.root.findViewById<View>(R.id.ivBack).setOnClickListener(LegacyTemplateClickListener(this, 0))
        binding.generateLayout.setOnClickListener(LegacyTemplateClickListener(this, 1))
        binding.btnPromptHelp.setOnClickListener(LegacyTemplateClickListener(this, 2))
        binding.btnPromptAt.setOnClickListener(LegacyTemplateClickListener(this, 3))
        binding.btnClearPrompt.setOnClickListener(LegacyTemplateClickListener(this, 4))
        binding.btnUndoPrompt.setOnClickListener(LegacyTemplateClickListener(this, 5))
        binding.btnRedoPrompt.setOnClickListener(LegacyTemplateClickListener(this, 6))
        binding.btnSwap.setOnClickListener(LegacyTemplateClickListener(this, 7))
        binding.btnFrameRecrop.setOnClickListener(LegacyTemplateClickListener(this, 8))
        binding.fusionSwitch.setOnClickListener(LegacyTemplateClickListener(this, 9))
        return binding.root
    }

    /**
     * Mode is checked before platform, so a frame or element material opens its own picker
     * whatever its platform. Both current slot paths go into the intent along with the tapped slot
     * index.
     */
    private fun createGalleryIntent(posKey: Int): Intent {
        val type = when {
            functionType.equals("frame", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.FRAME
            functionType.equals("element", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.ELEMENT
            platformType.equals("videofaceswap", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.SWAP_VIDEO_FACE
            platformType.equals("changefacevideo", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.TX_SWAP_VIDEO_FACE
            platformType.equals("comfyuitovideo", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.COMFY_UI_TO_VIDEO
            else -> NativeSelectPictureActivity.PictureSelectType.IMG_TO_VIDEO
        }

        val imagePath = imagePaths[0].orEmpty()
        val imagePath2 = imagePaths[1].orEmpty()
        return NativeSelectPictureActivity.createIntent(
            context = this,
            type = type,
            index = posKey,
            firstPath = imagePath,
            secondPath = imagePath2
        )
    }

    /**
     * Stores a crop for currentPickIndex. In element mode it also adds that slot's marker to the
     * prompt and starts the upload. An empty result path shows an error toast.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val cropped = result.data?.getStringExtra("cropped_path").orEmpty()
        if (cropped.isBlank()) {
            Toast.makeText(this, R.string.err_crop_image_abnormal, Toast.LENGTH_SHORT).show()
            return
        }
        imagePaths[currentPickIndex] = cropped
        if (functionType.equals("element", ignoreCase = true)) {
            val prompt = promptInput.text?.toString().orEmpty()
            val updated = NativeTemplateHelper.appendPicMarker(currentPickIndex, prompt)
            setPromptTextFromHistory(updated, setCursorToEnd = true)
            recordPromptHistory(updated)
            startElementUpload(currentPickIndex)
        }
        renderImageSlots()
        renderPromptTags()
    }

    /**
     * The index is the suffix cropLauncher parses back. For example, mode "Element" and slot 2
     * give "legacy_create_element_2".
     */
    private fun cropSlotKey(index: Int): String =
        "legacy_create_${functionType.lowercase(Locale.US)}_$index"

    /**
     * Gives {"prompt":"{prompt}","ratio":"1:1"} for text-to-image materials that have no config.
     */
    private fun defaultTextToImageStyle(): String = JSONObject()
        .put("prompt", "{prompt}")
        .put("ratio", "1:1")
        .toString()

    /**
     * Cancels polling before dismissing, so no poll can update the dialog once it is gone.
     */
    private fun dismissProcessDialog() {
        processPollJob?.cancel()
        processPollJob = null
        processDialog?.takeIf { it.isShowing }?.dismiss()
        processDialog = null
    }

    /**
     * A file that already exists and is not empty is reused. Otherwise the data is written to a
     * ".part" file and renamed into place, so a broken download never leaves a partial file at
     * dest. Network and rename errors are thrown; both callers wrap this in runCatching.
     */
    private fun downloadFile(url: String, dest: File) {
        dest.parentFile?.mkdirs()
        if (dest.exists() && dest.length() > 0) return
        val partFile = File(dest.path + ".part")
        URL(url).openConnection().getInputStream().use { input ->
            partFile.outputStream().use { output ->
                input.copyTo(output, bufferSize = 8192)
            }
        }
        if (!partFile.renameTo(dest)) {
            partFile.delete()
            throw java.io.IOException("Could not move download into place")
        }
    }

    /**
     * Truncates toward zero. For example, 16 dp at density 2.625 gives 42 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Adds blank keys for missing slots and removes every key at or above itemCount, in both slot
     * maps. Shrinking from 2 to 1 therefore drops slot 1's image and its original path.
     */
    private fun ensureImagePathKeys() {
        for (i in 0 until itemCount) {
            if (!imagePaths.containsKey(i)) imagePaths[i] = ""
        }
        imagePaths.keys.filter { it >= itemCount }.forEach { imagePaths.remove(it) }
        slotOriginalPaths.keys.filter { it >= itemCount }.forEach { slotOriginalPaths.remove(it) }
        renderFusionSwitch()
    }

    /**
     * Action label sent with each upload. aiTypes with no entry give an empty label.
     */
    private fun eventAction(appType: String): String = when (appType) {
        "aiTextToVideo3" -> "文生视频"
        "aiImageToVideo3", "aiImageToVideo4", "aiImageToVideo5" -> "图生视频"
        "aiTextToVideoExtend" -> "图生视频"
        "aiSwapVideoFace", "aiTencentSwapVideoFace" -> "视频换脸"
        "aiComfyUiToVideo" -> "Comfyui图生视频"
        else -> ""
    }

    /**
     * Comfy configs keep the prompt under "texttovideo". The "{prompt}" placeholder is removed;
     * for example "cinematic, {prompt}" becomes "cinematic,". Invalid JSON gives "".
     */
    private fun extractDefaultPrompt(raw: String): String {
        val obj = runCatching { JSONObject(raw) }.getOrNull() ?: return ""
        return (if (platformType.equals("comfyuitovideo", ignoreCase = true)) {
            obj.optJSONObject("texttovideo")?.optString("prompt").orEmpty()
        } else {
            obj.optString("prompt")
        }).replace("{prompt}", "").trim()
    }

    /**
     * "aspectRatio" wins over "ratio". Any value other than the three selectable ratios gives "",
     * and callers then keep their current ratio.
     */
    private fun extractDefaultRatio(raw: String): String {
        val obj = runCatching { JSONObject(raw) }.getOrNull() ?: return ""
        val value = obj.optString("aspectRatio").ifBlank { obj.optString("ratio") }
        return when (value) {
            "1:1", "9:16", "16:9" -> value
            else -> ""
        }
    }

    /**
     * Gives a name safe for a directory. For example ".../pack v2.zip?x=1" becomes "pack_v2".
     */
    private fun fileBaseName(url: String): String =
        fileName(url).substringBeforeLast('.').replace(Regex("[^A-Za-z0-9_\\-]"), "_")

    /**
     * Takes the last path segment without its query. An empty segment, as in a URL ending in "/",
     * falls back to "config.zip".
     */
    private fun fileName(url: String): String = url
        .substringAfterLast('/')
        .substringBefore('?')
        .ifBlank { "config.zip" }

    /**
     * A cancelled crop still refreshes the slots. A result is used only when it has all four
     * entries, in the order first source, first crop, second source, second crop, and both crops
     * are non-blank. Blank sources keep the earlier ones.
     */
    private fun onFrameRecropResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            renderImageSlots()
            renderPromptTags()
            return
        }
        val list = result.data?.getStringArrayListExtra("crop_result_list") ?: return
        if (list.size < 4) return
        val first = list[0]
        val firstCropped = list[1]
        val second = list[2]
        val secondCropped = list[3]
        if (firstCropped.isBlank() || secondCropped.isBlank()) return
        frameSourcePath1 = first.ifBlank { frameSourcePath1 }
        frameSourcePath2 = second.ifBlank { frameSourcePath2 }
        imagePaths[0] = firstCropped
        imagePaths[1] = secondCropped
        renderImageSlots()
        renderPromptTags()
    }

    private fun onGalleryPickerResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        handleGalleryResult(result.data)
    }

    /**
     * Reloads the price when it is still 0 or equals 100000, and updates the points label.
     */
    private suspend fun getRequiredPointsForGeneration(): Int {
        if (requiredPoints <= 0 || requiredPoints == 100000) {
            requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
            renderStartPoints()
        }
        return requiredPoints
    }

    private fun handleBackAnalysisAndFinish() {
        if (functionType.equals("frame", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "首尾帧_返回")
        } else if (functionType.equals("element", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "多主体_返回")
        }
        androidx.work.impl.model.e_2.j().pendingExitFunctionAd = true
        finish()
    }

    /**
     * Frame mode needs both paths or it changes nothing; the source list holds the first original
     * at index 0 and the second at index 2. Other modes write the single result to
     * currentPickIndex. Picking a different file clears that slot's old crop cache.
     */
    private fun handleGalleryResult(data: Intent?) {
        if (functionType.equals("frame", ignoreCase = true)) {
            val path0 = data?.getStringExtra("result_first_path").orEmpty()
            val path1 = data?.getStringExtra("result_second_path").orEmpty()
            if (path0.isBlank() || path1.isBlank()) return
            imagePaths[0] = path0
            imagePaths[1] = path1
            val pathList = data?.getStringArrayListExtra("result_path_list")
            frameSourcePath1 = pathList?.getOrNull(0)?.takeIf { it.isNotBlank() } ?: path0
            frameSourcePath2 = pathList?.getOrNull(2)?.takeIf { it.isNotBlank() } ?: path1
            renderPromptTags()
            maybeAutoCropFrames()
            return
        }

        val channel = data?.getStringExtra("result_path").orEmpty()
        if (channel.isBlank()) return

        val previous = slotOriginalPaths[currentPickIndex]
        if (previous != channel) {
            clearSlotPaths(cropSlotKey(currentPickIndex))
        }
        slotOriginalPaths[currentPickIndex] = channel
        imagePaths[currentPickIndex] = channel
        if (functionType.equals("element", ignoreCase = true)) {
            val prompt = promptInput.text?.toString().orEmpty()
            val updated = NativeTemplateHelper.appendPicMarker(currentPickIndex, prompt)
            setPromptTextFromHistory(updated, setCursorToEnd = true)
            recordPromptHistory(updated)
            startElementUpload(currentPickIndex)
        }
        renderImageSlots()
        renderPromptTags()
    }
    /**
     * Used both to show tag chips and to enable generation in element mode.
     */
    private fun hasAnyUploadSuccess(): Boolean = imagePaths.keys.any { isImageUploadSuccess(it) }

    /**
     * Raw width divided by height. For example, 1080x1920 gives 0.5625; an unreadable file gives
     * 1.
     */
    internal fun imageRatioOf(path: String): Float = readImageSize(path)?.let { (w, h) -> if (h > 0) w.toFloat() / h else 1f } ?: 1f

    /**
     * The element tip appears on every slot once any slot holds an image, while the frame tips
     * depend on the slot index.
     */
    private fun imageSlotTip(index: Int): String = when {
        functionType.equals("frame", ignoreCase = true) && index == 0 -> getString(R.string.current_selection_frame_picture)
        functionType.equals("frame", ignoreCase = true) && index == 1 -> getString(R.string.current_selection_frame_video)
        functionType.equals(
            "element",
            ignoreCase = true
        ) && imagePaths.values.any { it.isNotBlank() } -> getString(R.string.handpick_maximum_numbers)
        functionType.equals(
            "fusion",
            ignoreCase = true
        ) && isFusionSingleMode && index == 0 -> getString(R.string.current_mode_picture_can_be_reselected)
        else -> ""
    }

    /**
     * aiType is chosen by the first matching rule: a platform rule, then text-to-image by platform
     * or function, then frame, element, and otherwise aiImageToVideo3. The slot count is then
     * derived, and text-to-image gets 0 slots whatever its base count.
     */
    private fun initMaterialTypes() {
        platformType = material.multiPara.platform.ifBlank { "texttovideonew" }
        functionType = material.multiPara.function.ifBlank { "image" }
        themeDescription = normalizePrompt(material.materialPaper)
        aiType = when {
            platformType.equals("comfyuitovideo", ignoreCase = true) -> "aiComfyUiToVideo"
            platformType.equals("changefacevideo", ignoreCase = true) -> "aiTencentSwapVideoFace"
            platformType.equals("videofaceswap", ignoreCase = true) -> "aiSwapVideoFace"
            platformType.equals("text2image", ignoreCase = true) || functionType.equals(
                "text2image",
                ignoreCase = true
            ) -> "aiTextToImage"

            functionType.equals("frame", ignoreCase = true) -> "aiImageToVideo4"
            functionType.equals("element", ignoreCase = true) -> "aiImageToVideo5"
            else -> "aiImageToVideo3"
        }
        val baseItemCount = when {
            // styleJson is still empty here, so this gives 1. loadMaterialConfig recomputes the
            // count once the config is loaded.
            platformType.equals("videofaceswap", ignoreCase = true) -> videoFaceSwapImageCount()
            functionType.equals("element", ignoreCase = true) -> 3
            functionType.equals("frame", ignoreCase = true) ||
                    functionType.equals("fusion", ignoreCase = true) -> 2
            else -> 1
        }
        itemCount = when {
            aiType == "aiTextToImage" -> 0
            functionType.equals("fusion", ignoreCase = true) && isFusionSingleMode -> 1
            else -> baseItemCount
        }
        // Inserting keys 0 until itemCount in order fixes the iteration order of imagePaths that
        // the rest of the class relies on.
        repeat(itemCount) { index ->
            imagePaths[index] = ""
        }
    }

    private fun insertPromptTag(tag: String) {
        val editable = promptInput.text ?: return
        val start = promptInput.selectionStart.takeIf { it >= 0 } ?: 0
        val end = promptInput.selectionEnd.takeIf { it >= start } ?: start
        // Add a leading space only when the tag would touch a preceding non-space character.
        val prefix = if (start > 0 && editable.getOrNull(start - 1)?.isWhitespace() == false) " " else ""
        val insertText = "$prefix$tag "
        editable.replace(start, end, insertText)
    }

    private fun isHasImageUploading(): Boolean = imagePaths.keys.any { isImageUploading(it) }

    /**
     * Only element uploads write "fail", so this is true only for a slot whose last upload failed.
     */
    private fun isImageUploadFail(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        return imageUploadPathMap[path] == "fail"
    }

    private fun isImageUploadSuccess(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        val serverPath = imageUploadPathMap[path] ?: return false
        return serverPath.startsWith("http", ignoreCase = true)
    }

    /**
     * A filled slot with no state yet counts as uploading, the same as "", which blocks generation
     * until startElementUpload sets a result.
     */
    private fun isImageUploading(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        val serverPath = imageUploadPathMap[path]
        return serverPath == null || serverPath == ""
    }

    private fun isNetworkAvailable(): Boolean {
        // Prefer the cached network state when it has already been checked.
        val cachedNetwork = FileNetworkUtils.networkChecked.takeIf { FileNetworkUtils.networkChecked }?.let {
            FileNetworkUtils.networkAvailable
        }
        cachedNetwork?.let { return it }
        // With no ConnectivityManager the check passes, while a missing active network or missing
        // capabilities fail it.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun isSupportedImage(file: File): Boolean {
        return file.extension.equals("jpeg", ignoreCase = true) ||
                file.extension.equals("jpg", ignoreCase = true) ||
                file.extension.equals("png", ignoreCase = true) ||
                file.extension.equals("webp", ignoreCase = true)
    }

    /**
     * An unready file shows the timeout toast instead of opening the cropper. The slot index is
     * stored before launch, and the slot key is sent so cropLauncher can put the result back in
     * that slot.
     */
    private fun launchCrop(index: Int, imagePath: String) {
        if (!isLocalFileReady(imagePath)) {
            Toast.makeText(this, R.string.network_timeout_later_try, Toast.LENGTH_SHORT).show()
            return
        }
        currentPickIndex = index
        cropLauncher.launch(
            createRatioCropIntent(
                this,
                imagePath,
                imagePath.getOrientedImageSize(),
                cropSlotKey(index),
            )
        )
    }

    /**
     * Fallback config source: reads the first JSON URL as text. A blank URL gives an empty result,
     * with no JSON and no images.
     */
    private fun loadConfigFromJsonUrl(): ConfigLoadResult {
        val jsonUrl = material.getFirstUrl(material.jsonUrlList)
        if (jsonUrl.isBlank()) return ConfigLoadResult()
        return ConfigLoadResult(json = readUrl(jsonUrl))
    }

    /**
     * The unzipped directory is reused when it already has files, so a material's zip is
     * downloaded once per cache. The zip itself is deleted after extraction. The first .json file
     * that walk() finds becomes the config.
     */
    private fun loadConfigFromZip(zipUrl: String): ConfigLoadResult {
        val configDir = File(cacheDir, "native_template_config/${fileBaseName(zipUrl)}").apply { mkdirs() }
        if (configDir.listFiles().isNullOrEmpty()) {
            val zipFile = File(cacheDir, "native_template_config/${fileName(zipUrl)}")
            downloadFile(zipUrl, zipFile)
            unzip(zipFile, configDir)
            zipFile.delete()
        }
        val files = configDir.walk().filter { it.isFile }.toList()
        val json = files.firstOrNull { it.extension.equals("json", ignoreCase = true) }?.readText().orEmpty()
        // Images named by their 1-based slot number map to 0-based slot indexes.
        val images = files.filter { isSupportedImage(it) }
            .mapNotNull { file -> file.nameWithoutExtension.toIntOrNull()?.let { it - 1 to file.absolutePath } }
            .toMap()
        return ConfigLoadResult(json = json, images = images)
    }

    /**
     * Any exception in downloading or parsing gives an empty result, so the screen still finishes
     * loading, but buildWorkerParams will then refuse non-text-to-image submits.
     */
    private suspend fun loadMaterialConfig() {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                material.downZipUrl.takeIf { it.endsWith(".zip", ignoreCase = true) }
                    ?.let { loadConfigFromZip(it) }
                    ?: loadConfigFromJsonUrl()
            }.getOrDefault(ConfigLoadResult())
        }
        styleJson = result.json
        // The face-swap slot count depends on the config's face_id list, so the stage is rebuilt
        // here once styleJson is known.
        if (platformType.equals("videofaceswap", ignoreCase = true)) {
            val faceSwapCount = videoFaceSwapImageCount()
            if (faceSwapCount != itemCount) {
                itemCount = faceSwapCount
                ensureImagePathKeys()
                configurePhotoStage()
            }
        }
        // Config images prefill only slots that exist. In element mode these prefilled images
        // start uploading straight away.
        result.images.forEach { (index, path) ->
            if (index in 0 until itemCount) {
                imagePaths[index] = path
            }
        }
        if (functionType.equals("element", ignoreCase = true)) {
            result.images.keys
                .filter { it in 0 until itemCount && imagePaths[it].orEmpty().isNotBlank() }
                .forEach { startElementUpload(it) }
        }
        selectedRatio = extractDefaultRatio(styleJson).ifBlank { selectedRatio }
        renderRatioSelector()
        isConfigLoading = false
        renderLoadingState()

        // Initial prompt fallbacks: the material's own text, then the config prompt, then a
        // frame-only default. Storing it in themeDescription makes it count as the "preset" prompt
        // later.
        val initialPrompt = themeDescription
            .ifBlank { extractDefaultPrompt(styleJson) }
            .ifBlank { if (functionType.equals("frame", ignoreCase = true)) getString(R.string.hit_cosplay_provide_ideas)  else "" }
        if (initialPrompt.isNotBlank() && shouldShowPrompt()) {
            setPromptTextFromHistory(initialPrompt, setCursorToEnd = true)
            recordPromptHistory(initialPrompt)
            renderPromptTools(initialPrompt)
            if (themeDescription.isBlank()) {
                themeDescription = initialPrompt
            }
        }
        renderImageSlots()
    }

    /**
     * Measures both frames off the main thread. It opens the dual crop screen only when their
     * ratios differ by more than FRAME_RATIO_SAME_THRESHOLD; otherwise the slots are just redrawn.
     */
    private fun maybeAutoCropFrames() {
        if (!functionType.equals("frame", ignoreCase = true)) return
        val path1 = frameSourcePath1.ifBlank { imagePaths[0].orEmpty() }
        val path2 = frameSourcePath2.ifBlank { imagePaths[1].orEmpty() }
        if (path1.isBlank() || path2.isBlank()) return

        lifecycleScope.launch {
            val (r1, r2) = withContext(Dispatchers.IO) {
                measureFrames(this@LegacyNativeTemplateCreateActivity, path1, path2)
            }
            // The activity may have been closed while measuring, so nothing is launched from a
            // finishing activity.
            if (isFinishing || isDestroyed) return@launch
            if (abs(r1 - r2) <= FRAME_RATIO_SAME_THRESHOLD) {
                renderImageSlots()
            } else {
                AnalyticsLogger.logEvents(this@LegacyNativeTemplateCreateActivity, "首尾帧_图片选择_裁切界面进入")
                val intent =
                    createDualCropIntent(
                        this@LegacyNativeTemplateCreateActivity,
                        path1,
                        path2,
                        r1,
                        r2,
                        1,
                        true,
                    )
                frameRecropLauncher.launch(intent)
            }
        }
    }

    /**
     * A null or blank merge result becomes "", which buildWorkerParams turns into an error toast.
     */
    private suspend fun mergeFusionImages(frameBitmaps: List<Bitmap>): String =
        withContext(Dispatchers.IO) {
            FusionImageMerger(frameBitmaps, this@LegacyNativeTemplateCreateActivity)(this).orEmpty()
        }

    /**
     * Lets the job continue without the dialog. It posts a studio refresh event, dismisses the
     * dialog, which also stops polling, and returns to the main screen with CLEAR_TOP and
     * SINGLE_TOP.
     */
    private fun moveProcessToBackground(viewId: Int) {
        if (viewId > 0) {
            StudioDatabase.rememberFirstViewId(viewId)
        }
        when {
            functionType.equals("frame", ignoreCase = true) ->
                AnalyticsLogger.logEvents(this, "首尾帧_点击绘制返回")
            functionType.equals("element", ignoreCase = true) ->
                AnalyticsLogger.logEvents(this, "多主体_点击绘制返回")
            else ->
                AnalyticsLogger.logEvents(this, "图生视频_点击绘制返回")
        }
        EventBus.getDefault().post(NativeStudioRefreshEvent())
        Toast.makeText(
            this,
            com.sysalor.quickart.R.string.template_download_process_started,
            Toast.LENGTH_SHORT,
        ).show()
        dismissProcessDialog()
        startActivity(
            Intent(this, NativeMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
        finish()
    }

    /**
     * On ticks 1, 5, 9 and so on, this picks tips[(tick / 4) % 6]. Tick 1 gives index 0, tick 5
     * gives 1, and tick 25 gives 0 again. Other ticks keep the dialog's current text, or the
     * generating text when it is blank.
     */
    private fun nextProcessGeneratingTip(): String {
        val tips = intArrayOf(
            com.sysalor.quickart.R.string.template_download_generating,
            com.sysalor.quickart.R.string.template_loading_start_processing,
            com.sysalor.quickart.R.string.template_processing_tip_minutes,
            com.sysalor.quickart.R.string.template_processing_tip_heavy,
            com.sysalor.quickart.R.string.template_processing_tip_background,
            com.sysalor.quickart.R.string.template_download_vip,
        )
        processTipTick += 1
        if (processTipTick % PROCESS_TIP_INTERVAL_TICKS != 1) {
            return processDialog?.getContent().orEmpty().ifBlank {
                getString(com.sysalor.quickart.R.string.template_download_generating)
            }
        }
        val idx = (processTipTick / PROCESS_TIP_INTERVAL_TICKS) % tips.size
        return getString(tips[idx])
    }

    /**
     * Rewrites the file in place as JPEG quality 92 with the EXIF rotation or flip applied to the
     * pixels. Normal orientation, or a file that cannot be decoded, leaves the file untouched.
     */
    private fun normalizeImageOrientation(file: File) {
        val original = BitmapFactory.decodeFile(file.absolutePath) ?: return
        val orientation =
            kotlin.runCatching {
                ExifInterface(file.absolutePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> {
                // Already upright: nothing to rewrite.
                original.recycle()
                return
            }
        }
        val rotated =
            runCatching {
                Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
            }.getOrElse {
                original.recycle()
                return
            }
        // createBitmap with a non-identity matrix gives a new bitmap, so the original is recycled
        // separately when the two differ.
        file.outputStream().use { out -> rotated.compress(Bitmap.CompressFormat.JPEG, 92, out) }
        if (rotated != original) {
            original.recycle()
        }
        rotated.recycle()
    }

    private fun normalizePrompt(raw: String): String {
        return raw
            .replace("[@1]", "@Pic1 ")
            .replace("[@2]", "@Pic2 ")
            .replace("[@3]", "@Pic3 ")
            .replace("[@ 1]", "@Pic1 ")
            .replace("[@ 2]", "@Pic2 ")
            .replace("[@ 3]", "@Pic3 ")
            .replace("[1 @]", "@Pic1 ")
            .replace("[2 @]", "@Pic2 ")
            .replace("[3 @]", "@Pic3 ")
            .replace("[1@]", "@Pic1 ")
            .replace("[2@]", "@Pic2 ")
            .replace("[3@]", "@Pic3 ")
            .take(500)
    }

    /**
     * Crops from the slot's original pick when there is one. A remote original is first downloaded
     * to the cache, and the local path replaces it so later crops skip the download.
     */
    private fun openCropForExistingImage(index: Int) {
        val source = imagePaths[index].orEmpty()
        if (source.isBlank()) return
        var local = slotOriginalPaths[index].orEmpty()
        if (local.isBlank()) {
            local = source
        }
        if (!local.startsWith("http", ignoreCase = true)) {
            launchCrop(index, local)
            return
        }
        lifecycleScope.launch {
            val resolved =
                withContext(Dispatchers.IO) {
                    resolveLocalPath(this@LegacyNativeTemplateCreateActivity, local)
                }
            if (isFinishing || isDestroyed) return@launch
            if (!resolved.isNullOrBlank() && isLocalFileReady(resolved)) {
                slotOriginalPaths[index] = resolved
                launchCrop(index, resolved)
            } else {
                Toast.makeText(
                    this@LegacyNativeTemplateCreateActivity,
                    com.sysalor.quickart.R.string.no_crop_uri,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    /**
     * Always opens the dual crop screen for the current frame sources, unlike maybeAutoCropFrames,
     * which opens it only when the ratios differ.
     */
    private fun openFrameRecrop() {
        if (!functionType.equals("frame", ignoreCase = true)) return
        val path1 = frameSourcePath1.ifBlank { imagePaths[0].orEmpty() }
        val path2 = frameSourcePath2.ifBlank { imagePaths[1].orEmpty() }
        if (path1.isBlank() || path2.isBlank()) return

        AnalyticsLogger.logEvents(this, "首尾帧_图片已选择_裁切界面进入")
        lifecycleScope.launch {
            val (r1, r2) = withContext(Dispatchers.IO) { measureFrames(this@LegacyNativeTemplateCreateActivity, path1, path2) }
            if (isFinishing || isDestroyed) return@launch
            frameRecropLauncher.launch(
                createDualCropIntent(
                    this@LegacyNativeTemplateCreateActivity,
                    path1,
                    path2,
                    r1,
                    r2,
                    0,
                    false
                ),
            )
        }
    }

    /**
     * Hands the studio id, the task key, the preview ratio and the first filled image to the
     * result screen.
     */
    private fun openResultPage(viewId: Int, workId: String) {
        AnalyticsLogger.logEvents(this, "模版_导出成功_${material.materialNameZh}")
        startActivity(
            NativeAiVideoIntents.createIntent(
                this,
                viewId,
                workId,
                resultPreviewRatio(),
                imagePaths.values.firstOrNull { it.isNotBlank() }.orEmpty(),
                0.0,
                0.0,
                aiType,
            ),
        )
    }

    /**
     * Prefix for upload analytics event names; aiTypes with no entry give "".
     */
    private fun optionPrefix(type: String): String =
        when (type) {
            "aiImageToVideo3" -> "图生视频"
            "aiImageToVideo4" -> "首尾帧"
            "aiImageToVideo5" -> "多主体"
            "aiTextToVideo3" -> "文生视频"
            "aiTextToVideoExtend" -> "续写"
            "aiTencentSwapVideoFace" -> "腾讯换脸"
            "aiSwapVideoFace" -> "自家换脸"
            "aiComfyUiToVideo" -> "Comfyui图生视频"
            else -> ""
        }
    /**
     * The stage is at most 328 dp wide and otherwise the screen width less 16 dp on each side. For
     * example, on a 320 dp screen at density 3 it is min(984, 960 - 96) = 864 px.
     */
    private fun photoStageContentWidthPx(): Int {
        return minOf(dp(328), resources.displayMetrics.widthPixels - dp(16) * 2)
    }

    /**
     * Gives the prompt and style string to send. A blank prompt becomes "HD" whenever the prompt
     * panel is shown. A preset prompt is replaced by the config's own prompt, so the template's
     * placeholder form is sent. Invalid JSON is passed through unchanged.
     */
    private fun prepareStyleJson(
        json: String,
        prompt: String,
    ): LegacyPreparedStyle {
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return LegacyPreparedStyle(prompt.ifBlank { "HD" }, json)
        var finalPrompt = prompt.ifBlank { if (shouldShowPrompt()) "HD" else prompt }

        if ("element".equals(functionType, ignoreCase = true)) {
            root.put("aspectRatio", selectedRatio)
        }

        if ("comfyuitovideo".equals(platformType, ignoreCase = true)) {
            if (finalPrompt == themeDescription) {
                finalPrompt = root.optJSONObject("texttovideo")?.optString("prompt").orEmpty().ifBlank { finalPrompt }
            }
        } else if (finalPrompt == themeDescription && shouldShowPrompt()) {
            finalPrompt = root.optString("prompt").ifBlank { finalPrompt }
        }

        return LegacyPreparedStyle(finalPrompt, root.toString())
    }

    private fun ratioIconRes(ratio: String, selected: Boolean): Int {
        return when (ratio) {
            "9:16" -> if (selected) R.drawable.ic_quickart_ratio_9_16_active else R.drawable.ic_quickart_ratio_9_16
            "16:9" -> if (selected) R.drawable.ic_quickart_ratio_16_9_active else R.drawable.ic_quickart_ratio_16_9
            else -> if (selected) R.drawable.ic_quickart_ratio_1_1_active else R.drawable.ic_quickart_ratio_1_1
        }
    }

    /** The width/height ratios of the two frame images. */
    private fun measureFrames(context: Context, path1: String, path2: String): Pair<Float, Float> =
        imageRatioOf(path1) to imageRatioOf(path2)

    /** Downloads a remote image to the cache once and gives its local path; null when that fails. */
    private fun resolveLocalPath(context: Context, url: String): String? = runCatching {
        File(context.cacheDir, "native_template_images/" + fileName(url)).also { downloadFile(url, it) }.absolutePath
    }.getOrNull()

    /**
     * Decodes bounds only, so no pixels are loaded. The size is raw, without EXIF rotation. An
     * unreadable file gives null.
     */
    private fun readImageSize(path: String): Pair<Int, Int>? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        return if (width > 0 && height > 0) width to height else null
    }

    /**
     * Both the connect and the read timeouts are 5 s; failures are thrown to loadMaterialConfig's
     * runCatching.
     */
    private fun readUrl(url: String): String {
        val connection = URL(url).openConnection()
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        return connection.getInputStream().bufferedReader().use { it.readText() }
    }

    /**
     * Empty text, or text equal to the current entry, is not recorded. Recording after an undo
     * drops the entries after the current index. For example, history ["", "a", "ab"] at index 1
     * plus "x" becomes ["", "a", "x"]. Past 50 entries the oldest is dropped.
     */
    private fun recordPromptHistory(text: String) {
        cancelPendingPromptHistory()
        if (text.isEmpty() || promptHistory.getOrNull(promptHistoryIndex) == text) return
        if (promptHistory.isEmpty()) {
            promptHistory += ""
            promptHistoryIndex = 0
        }
        while (promptHistory.size > promptHistoryIndex + 1) promptHistory.removeAt(promptHistory.lastIndex)
        promptHistory += text
        if (promptHistory.size > MAX_PROMPT_HISTORY) promptHistory.removeAt(0)
        promptHistoryIndex = promptHistory.lastIndex
        renderPromptTools(text)
    }

    /**
     * Steps forward one entry and shows it with the cursor at the end; at the newest entry it does
     * nothing.
     */
    private fun redoPrompt() {
        commitPendingPromptHistoryNow()
        if (promptHistoryIndex >= promptHistory.lastIndex) return
        promptHistoryIndex += 1

        setPromptTextFromHistory(promptHistory[promptHistoryIndex], true)
        renderPromptTools(promptHistory[promptHistoryIndex])
    }

    private fun renderFrameRecropButton() {
        binding.btnFrameRecrop.visibility = View.GONE
    }

    /**
     * The thumb sits at the start for single mode and at the end for two-image mode, with an icon
     * to match.
     */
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

    /**
     * Central refresh after any slot or upload change: rebinds every cell, then recomputes whether
     * generation is allowed.
     */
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
        binding.promptTagContainer.removeAllViews()

        if (binding.promptTagScroll.visibility != View.VISIBLE) return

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
                setOnClickListener(ActivityClickListener(this@LegacyNativeTemplateCreateActivity, 0, label))
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(20),
            ).apply {
                marginStart = if (index == 0) 0 else dp(4)
            }
            binding.promptTagContainer.addView(chip, params)
        }
    }

    /**
     * The counter and the undo, redo and clear buttons are hidden in element tag mode and before
     * any history exists. Their enabled state and icons come from buildPromptState.
     */
    fun renderPromptTools(promptText: String) {
        val promptState = NativeTemplateHelper.buildPromptState(
            historySize = promptHistory.size,
            historyIndex = promptHistoryIndex,
            text = promptText,
        )
        val isElementMode = "element".equals(functionType, ignoreCase = true)
        imagePaths.values.any { it.isNotBlank() }
        val visible = !(isElementMode && isElementTagMode) && promptHistory.size > 0
        binding.tvPromptCount.text = promptState.counter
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

    /**
     * Restyles each row by comparing its key with selectedRatio, so exactly one row is highlighted
     * when selectedRatio is one of the three keys.
     */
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

    /**
     * Shows "??" for the 100000 value, the number for any positive price, and hides the group for
     * 0 or less.
     */
    private fun renderStartPoints() {
        val visible: Boolean
        val text: String
        // 100000 marks points that are not shown as a number
        if (requiredPoints == 100000) {
            visible = true
            text = "??"
        } else {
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
        // The first match wins, so platform-specific events take priority over frame or element
        // events. In element mode, 0 or 1 filled images both log the single-image event.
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
        AnalyticsLogger.logEvents(this, "模版_绘制_${material.materialNameZh}")
    }

    /**
     * 生成成功的分析
     */
    private fun reportGenerateSuccessAnalysis() {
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
        // The literal contains characters in the tested range, so enjoyEventZh is the call taken
        // and the method returns from inside the loop.
        val materialId = material.id.toString()
        for (ch in "素材导出") {
            if (Regex("[\\u4e00-\\u9fa5]").matches(ch.toString())) {
                EnjoyAnalytics.enjoyEventZh("素材导出", materialId, "")
                return
            }
        }
        EnjoyAnalytics.enjoyEvent("素材导出", materialId, "")
    }

    /**
     * Reads the function name from the work's configJson, trying "function" and then
     * "functionType". Invalid JSON gives "". A null reason is sent as "".
     */
    private fun reportModerationDialog(c: NativeStudioWork, reason: String?) {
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
    /**
     * Frame and element use fixed labels. Otherwise the Chinese material name is used, or the
     * default name when it is blank.
     */
    private fun resolvedMaterialType() = when {
        functionType.equals("element", true) -> "多主体"
        functionType.equals("frame", true) -> "首尾帧"
        material.materialNameZh.isBlank() -> material.materialName
        else -> material.materialNameZh
    }
    private fun resolvedSourcePage() = if (sourcePage == "新功能") "上新" else sourcePage
    /**
     * Refills slots from a saved studio record when "restore_studio_id" is positive. The extra is
     * removed so a later run on the same intent does not restore again. Paths are gathered from
     * filePath, filePath2, images and userFacePaths in that order, de-duplicated, and cut to
     * itemCount.
     */
    private suspend fun restoreStudioInputs() {
        val studioId = intent.getIntExtra("restore_studio_id", -1)
        if (studioId <= 0) return
        intent.removeExtra("restore_studio_id")
        val work = withContext(Dispatchers.IO) {
            AbstractJsonDecoder.loadStudioRecord(this@LegacyNativeTemplateCreateActivity, studioId)
        } ?: return
        val payload = runCatching { JSONObject(work.configJson) }.getOrNull() ?: return
        val inputPaths = mutableListOf<String>()
        payload.optString("filePath").takeIf { it.isNotBlank() }?.let(inputPaths::add)
        payload.optString("filePath2").takeIf { it.isNotBlank() }?.let(inputPaths::add)
        listOf("images", "userFacePaths").forEach { key ->
            val array = runCatching { JSONArray(payload.optString(key)) }.getOrNull() ?: return@forEach
            for (index in 0 until array.length()) {
                array.optString(index).takeIf { it.isNotBlank() }?.let(inputPaths::add)
            }
        }
        val restoredPaths = inputPaths.distinct().take(itemCount)
        // Clear every slot before placing the restored inputs.
        imagePaths.keys.forEach { imagePaths[it] = "" }
        // In element mode an http path is already an upload result, so it is marked as uploaded; a
        // local path is uploaded again.
        restoredPaths.forEachIndexed { index, path ->
            imagePaths[index] = path
            slotOriginalPaths[index] = path
            if (functionType.equals("element", true)) {
                if (path.startsWith("http", true)) {
                    imageUploadPathMap[path] = path
                    uploadedImageUrlCache[path] = path
                } else {
                    startElementUpload(index)
                }
            }
        }
        if (functionType.equals("frame", true)) {
            frameSourcePath1 = restoredPaths.getOrNull(0).orEmpty()
            frameSourcePath2 = restoredPaths.getOrNull(1).orEmpty()
        }
        payload.optString("style").takeIf { it.isNotBlank() }?.let { saved ->
            extractDefaultRatio(saved)?.takeIf { it.isNotBlank() }?.let { selectedRatio = it }
        }
        if (work.content.isNotBlank() && shouldShowPrompt()) {
            setPromptTextFromHistory(work.content, setCursorToEnd = true)
            recordPromptHistory(work.content)
            renderPromptTools(work.content)
        }
        renderRatioSelector()
        renderPromptTags()
    }

    /**
     * Uses selectedRatio when it parses to two positive numbers, for example "9:16" gives 0.5625.
     * Otherwise it uses the first filled image's raw size, and finally 1.0.
     */
    private fun resultPreviewRatio(): Double {
        selectedRatio.split(':').takeIf { it.size == 2 }?.let { parts ->
            val width = parts[0].toDoubleOrNull() ?: return@let
            val height = parts[1].toDoubleOrNull() ?: return@let
            if (width > 0.0 && height > 0.0) return width / height
        }
        imagePaths.values.firstOrNull { it.isNotBlank() }
            ?.let(::readImageSize)
            ?.takeIf { it.first > 0 && it.second > 0 }
            ?.let { return it.first.toDouble() / it.second.toDouble() }
        return 1.0
    }

    /**
     * Builds a revised request with the suggested text. Anything other than Ready shows an error
     * toast. A failed submit gate is reported through showModerationRetryGateFailure.
     */
    private fun retryModerationFromProcessing(work: NativeStudioWork, newContent: String) {
        val payload = AiWorkerRetry.buildRevisedRequest(work.configJson, newContent)
        if (payload !is Ready) {
            Toast.makeText(this, 2131821212, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            showModerationRetryGateFailure(AiWorkerRetry.submitRevision(this@LegacyNativeTemplateCreateActivity, work, payload))
        }
    }

    /**
     * Each call replaces the pending record, so only the last value within 500 ms is recorded. It
     * is public, so callers outside the class can use it.
     */
    fun schedulePromptHistory(value: String) {
        cancelPendingPromptHistory()
        pendingPromptRunnable = Runnable { recordPromptHistory(value) }.also { promptInput.postDelayed(it, PROMPT_HISTORY_DEBOUNCE_MS) }
    }

    /**
     * The cursor goes to the end when requested, otherwise to 0. The flag brackets only this
     * method's own edits.
     */
    private fun setPromptTextFromHistory(value: String, setCursorToEnd: Boolean) {
        isApplyingPromptHistory = true
        promptInput.setText(value)
        promptInput.setSelection(if (setCursorToEnd) promptInput.text?.length ?: 0 else 0)
        isApplyingPromptHistory = false
    }

    /**
     * The prompt is hidden for both face-swap platforms and for fusion and effect modes. In those
     * modes buildWorkerParams, prepareStyleJson and validateImages skip the prompt rules.
     */
    private fun shouldShowPrompt() =
        !platformType.equals("changefacevideo", true) &&
                !platformType.equals("videofaceswap", true) &&
                !functionType.equals("fusion", true) &&
                !functionType.equals("effect", true)

    /**
     * Shows the face-detect guide once per install for face-swap platforms; the preference is
     * written before the dialog shows.
     */
    private fun showFaceDetectTipIfNeeded() {
        if (!platformType.equals("videofaceswap", true) && !platformType.equals("changefacevideo", true)) return
        if (AppPrefs.getBoolean("FACE_DETECT_TIP_DIALOG_SHOWED", false)) return
        AppPrefs.put("FACE_DETECT_TIP_DIALOG_SHOWED", true)
        GenerateGuideDialog(this, NativeGenerateGuideDialog.Type.FACE_DETECT).show()
    }

    /**
     * Each of fusion, frame and element has its own preference key, so each guide is shown once.
     * The 1 s delay lets the screen settle, and the activity is checked again before showing.
     */
    private suspend fun showGeneratePerfectVideoTipIfNeeded() {
        val key = when {
            functionType.equals("fusion", true) -> "isShowedGenerateVideoTip"
            functionType.equals("frame", true) -> "isShowedFirstAndLastFramesTip"
            functionType.equals("element", true) -> "isShowedMultipleEntitiesTip"
            else -> return
        }
        if (AppPrefs.getBoolean(key, false)) return
        delay(1000)
        if (isFinishing || isDestroyed) return
        AppPrefs.put(key, true)
        DialogHelper.showGenerateGuide(this, functionType)
    }

    /**
     * On API 28+ the resource is decoded with ImageDecoder so an animated resource loops forever.
     * On older versions, or when decoding fails, Glide loads the resource URI instead.
     */
    private fun showHeroAnimation(@DrawableRes resId: Int) {
        binding.videoTemplateHero.stop()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        lifecycleScope.launch {
            val drawable: Drawable? = withContext(Dispatchers.IO) {
                // Decoded off the main thread so animated resources come back as AnimatedImageDrawable
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    runCatching {
                        ImageDecoder.decodeDrawable(ImageDecoder.createSource(resources, resId))
                    }.getOrNull()
                } else {
                    null
                }
            }
            if (isFinishing || isDestroyed) {
                return@launch
            }
            if (drawable == null) {
                Glide.with(this@LegacyNativeTemplateCreateActivity)
                    .load(Uri.parse("android.resource://$packageName/$resId"))
                    .centerCrop()
                    .into(binding.ivTemplateHero)
                return@launch
            }
            binding.ivTemplateHero.setImageDrawable(drawable)
            if (drawable is AnimatedImageDrawable) {
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                drawable.start()
            }
        }
    }

    /**
     * A blank URL falls back to a bundled image in frame and element modes; other modes leave the
     * view unchanged.
     */
    private fun showHeroImage(url: String) {
        binding.videoTemplateHero.stop()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        if (url.isNotBlank()) {
            Glide.with(this).load(url).dontTransform().into(binding.ivTemplateHero)
            return
        }
        val fallbackResId = when {
            functionType.equals(FUNCTION_FRAME, true) -> R.drawable.img_30_calendar
            functionType.equals(FUNCTION_ELEMENT, true) -> R.drawable.img_hero_group
            else -> null
        }
        if (fallbackResId != null) {
            binding.ivTemplateHero.setImageResource(fallbackResId)
        }
    }

    /**
     * Maps each gate failure to its message or dialog. When quota is exhausted and ActuStep does
     * not handle it, the points or VIP purchase screen opens. Any other failure value does
     * nothing.
     */
    private suspend fun showModerationRetryGateFailure(gate: ModerationRetryGateResult) {
        if (isFinishing || isDestroyed) return
        when (gate.failure) {
            ModerationRetryGateFailure.QUOTA_NOT_CONFIGURED -> {
                Toast.makeText(this, R.string.anal_16, Toast.LENGTH_SHORT).show()
            }
            ModerationRetryGateFailure.POINTS_LOCKED -> {
                TwoChoiceDialog(this, 1).show()
            }
            ModerationRetryGateFailure.INSUFFICIENT_POINTS -> {
                TwoChoiceDialog(
                    this,
                    2
                ).show()
            }
            ModerationRetryGateFailure.QUOTA_EXHAUSTED -> {
                // The purchase screen opens only when ActuStep.handleInsufficientPoints does not accept.
                val accepted = ActuStep.handleInsufficientPoints(this@LegacyNativeTemplateCreateActivity)
                if (!accepted) {
                    NativeInAppPurchaseActivity.launchPointsOrVip(
                        activity = this,
                        isVip = androidx.work.impl.model.e_2.j().premiumActive,
                        prefix = "模版额度耗尽",
                        fromType = "imgToVideoPointNotAvailable",
                        category = NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
                    )
                }
            }
            ModerationRetryGateFailure.QUEUE_FULL -> {
                DialogHelper.showTaskLimitGuide(this, gate.maxWorkerCount)
            }
            else -> Unit
        }
    }

    /**
     * Shows at most one rewrite dialog, only for a work with rewrite text and no earlier retry,
     * and only while the activity is resumed. The cost label is omitted when costPoints is 0 or
     * less.
     */
    private fun showModerationRewrite(work: NativeStudioWork) {
        val rewriteText = work.moderationRewriteText
        if (rewriteText.isBlank() ||
            work.moderationRetryAttempted ||
            moderationRewriteDialog != null ||
            isFinishing ||
            isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }
        val costLabel = work.costPoints
            .takeIf { it > 0 }
            ?.toString()
        val dialog = DialogHelper.showModerationRewriteDialog(
            context = this,
            revisedContent = rewriteText,
            message = costLabel,
            onRetry = {
                moderationRewriteDialog = null
                reportModerationDialog(work, "retry")
                retryModerationFromProcessing(work, rewriteText)
            },
            onDismissDecision = {
                moderationRewriteDialog = null
                reportModerationDialog(work, "dismiss")
            },
            onShown = {
                reportModerationDialog(work, null)
            }
        )
        // Kept only if it actually showed, so a dialog that failed to show does not block later
        // ones.
        moderationRewriteDialog = dialog.takeIf { it.isShowing }
    }

    /**
     * A full queue opens the task-limit guide with the last fetched limit; every other reason
     * shows a toast, with a default message for null.
     */
    private fun showSubmitBlock(reason: NativeTemplateCreateState.SubmitBlockReason?) {
        if (reason == NativeTemplateCreateState.SubmitBlockReason.QUEUE_FULL) {
            DialogHelper.showTaskLimitGuide(this, lastMaxWorkerCount)
            return
        }
        val msgRes = when (reason) {
            NativeTemplateCreateState.SubmitBlockReason.POINTS_LOCKED -> R.string.anal_16
            NativeTemplateCreateState.SubmitBlockReason.NO_POINTS -> R.string.c_45_5_9
            else -> R.string.c_47_2_31
        }
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces any earlier dialog and its polling. Tapping the dialog's background action hands
     * the job to moveProcessToBackground with this studio id.
     */
    private fun showTemplateProcessDialog(studioId: Int, taskKey: String, uploading: Boolean) {
        dismissProcessDialog()
        val dialog = ProcessDialog(this) {
            moveProcessToBackground(studioId)
        }
        processDialog = dialog
        dialog.setOnDismissListener { onProcessDialogDismiss(this, dialog, it) }
        dialog.show()
        dialog.setStep(if (uploading) Step.UPLOADING else Step.LOADING)
        startTemplateProcessPolling(studioId, taskKey)
    }

    /**
     * Skips a path that is already uploading or uploaded; only a missing, blank or "fail" state
     * starts a new upload. "" marks the upload as in progress before the coroutine starts, so
     * repeated calls do not start duplicates.
     */
    private fun startElementUpload(index: Int) {
        if (!functionType.equals(FUNCTION_ELEMENT, true)) return
        cleanImageUploadPathMap()
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return
        val uploadState = imageUploadPathMap[path]
        if (uploadState != null &&
            uploadState != "fail" &&
            !uploadState.isBlank()
        ) {
            return
        }
        imageUploadPathMap[path] = ""
        renderImageSlots()
        lifecycleScope.launch {
            val uploadedUrl = uploadLocalImage(path)
            // The user may have replaced or deleted the image during the upload. Its result is
            // then dropped and the map cleaned, so no stale state is left behind.
            val stillSelected = imagePaths.values.contains(path)
            if (!stillSelected) {
                cleanImageUploadPathMap()
                renderImageSlots()
                return@launch
            }
            if (!uploadedUrl.isNullOrBlank()) {
                imageUploadPathMap[path] = uploadedUrl
                uploadedImageUrlCache[path] = uploadedUrl
            } else {
                imageUploadPathMap[path] = "fail"
                Toast.makeText(this@LegacyNativeTemplateCreateActivity, R.string.c_47_1_1, Toast.LENGTH_SHORT).show()
            }
            renderImageSlots()
        }
    }

    /**
     * Checks the material, prompt, points and worker limits, then starts the template generation
     * or routes the user to the purchase page.
     */
    internal suspend fun startGeneration() {
        if (isSubmitting) return
        isSubmitting = true
        reportClickDrawAnalysis()
        try {
            if (!isNetworkAvailable()) {
                Toast.makeText(this, R.string.a_error_04, Toast.LENGTH_SHORT).show()
                return
            }
            // When the material's type is updated, the price is recomputed for the new type before
            // the request is built.
            if (TemplateRepository.instance.applyLatestMaterialType(material, 3000L)) {
                requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
                renderStartPoints()
            }
            val promptText = promptInput.text?.toString() ?: ""
            val showPrompt = shouldShowPrompt()
            val promptValidation = if (showPrompt && promptText.length > 500) {
                PromptValidation(false, NativeTemplateCreateState.PromptError.TOO_LONG)
            } else {
                PromptValidation(true, null)
            }
            if (!promptValidation.valid) {
                Toast.makeText(this, 2131820819, Toast.LENGTH_SHORT).show()
                return
            }
            val launchParams = buildWorkerParams()?.toMutableMap() ?: return
            val points = (launchParams["points"] as? Number)?.toInt() ?: 0
            if (points == 100000) {
                Toast.makeText(this, R.string.cant_be_generated_again, Toast.LENGTH_SHORT).show()
                return
            }
            val userPoints = NativePointsRepository.getPointBalanceStatus(true)
            // A positive price above the balance goes to ActuStep first; the purchase screen opens
            // only when ActuStep does not handle it.
            if (points > 0 && userPoints.pointNumber - points < 0) {
                val source = if (functionType.equals("frame", true)) {
                    "\u9996\u5c3e\u5e27"
                } else if (functionType.equals("element", true)) {
                    "\u591a\u4e3b\u4f53"
                } else {
                    "\u6a21\u7248\u989d\u5ea6\u8017\u5c3d"
                }
                val entry = if (!platformType.equals("changefacevideo", true)
                    && !platformType.equals("videofaceswap", true)
                ) {
                    "imgToVideoPointNotAvailable"
                } else {
                    "videoChangeFacePointNotAvailable"
                }
                if (ActuStep.handleInsufficientPoints(this)) {
                    return
                }
                NativeInAppPurchaseActivity.launchPointsOrVip(
                    this,
                    e_2.j().premiumActive,
                    source,
                    entry,
                    NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
                )
                return
            }
            val banCode = userPoints.banCode
            // Ban code 1421 opens dialog variant 2 and 1420 opens variant 1; any other code
            // passes.
            if (banCode == 1420 || banCode == 1421) {
                TwoChoiceDialog(this, if (banCode == 1421) 2 else 1).show()
                return
            }
            lastMaxWorkerCount = withContext(Dispatchers.IO) { AiWorkerUtil.getMaxWorkerCount() }
            // Blocks when the running task count has reached the limit. For example, a limit of 2
            // with 2 tasks running shows the guide.
            if (withContext(Dispatchers.IO) { AiWorkerUtil.countConcurrentTasks(this@LegacyNativeTemplateCreateActivity) } >= lastMaxWorkerCount) {
                DialogHelper.showTaskLimitGuide(this, lastMaxWorkerCount)
                return
            }
            if (platformType.equals("texttovideonew", true)
                || platformType.equals("videofaceswap", true)
                || platformType.equals("changefacevideo", true)
                || platformType.equals("comfyuitovideo", true)
                || aiType == "aiTextToImage"
            ) {
                val materialId = material.id.toString()
                val eventName = "素材下载"
                // Event names containing Chinese characters go through the dedicated Chinese event call
                if (eventName.any { Regex("[\\u4e00-\\u9fa5]").matches(it.toString()) }) {
                    EnjoyAnalytics.enjoyEventZh(eventName, materialId, "")
                } else {
                    EnjoyAnalytics.enjoyEvent(eventName, materialId, "")
                }
                // The studio record is stored before the worker starts so polling has something to
                // read. An id of 0 or less aborts with a network error.
                val studioId = withContext(Dispatchers.IO) { com.sysalor.quickart.ui.activity.studio.StudioDbHelper.insertStudioRecord(this@LegacyNativeTemplateCreateActivity, "", launchParams) }
                if (studioId <= 0) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
                    return
                }
                launchParams["studioDataID"] = studioId
                showTemplateProcessDialog(studioId, promptInput.text?.toString()?.trim() ?: "", false)
                // The dialog step reflects whether the worker started at once (UPLOADING) or was
                // queued (LOADING).
                val startedImmediately = AiWorkerUtil.startSubStepWorkerOrQueue(this, launchParams)
                processDialog?.setStep(
                    if (startedImmediately) NativeProcessDialog.Step.UPLOADING else NativeProcessDialog.Step.LOADING
                )
                ActuStep.onTaskSubmitted(this)
            } else {
                Toast.makeText(this, R.string.a_home_success, Toast.LENGTH_LONG).show()
            }
        } finally {
            isSubmitting = false
        }
    }

    /**
     * Polls the studio record until the coroutine is cancelled or a terminal status is reached.
     * Statuses 1, 3, 6 and a missing record update the step, and 2 rotates tips. 0 opens the
     * result, 7 offers a moderation rewrite, and 4 or 5 just close the dialog.
     */
    private fun startTemplateProcessPolling(studioId: Int, prompt: String) {
        processPollJob?.cancel()
        missingProcessPollCount = 0
        processTipTick = 0
        processPollJob = lifecycleScope.launch {
            while (isActive) {
                val work = withContext(Dispatchers.IO) {
                    loadTemplateWork(this@LegacyNativeTemplateCreateActivity, studioId)
                }
                // A single missing read is tolerated. Three in a row (MAX_MISSING_PROCESS_POLLS)
                // close the dialog with a failure toast.
                if (work == null) {
                    missingProcessPollCount++
                    if (missingProcessPollCount >= MAX_MISSING_PROCESS_POLLS) {
                        dismissProcessDialog()
                        Toast.makeText(
                            this@LegacyNativeTemplateCreateActivity,
                            R.string.astk_locale_template_generate_failed_retry,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@launch
                    }
                } else {
                    missingProcessPollCount = 0
                }

                when (work?.resultStatus) {
                    1 -> processDialog?.setStep(NativeProcessDialog.Step.UPLOADING)
                    2 -> processDialog?.setContent(nextProcessGeneratingTip())
                    3 -> processDialog?.setStep(NativeProcessDialog.Step.DOWNLOADING)
                    6 -> processDialog?.setStep(NativeProcessDialog.Step.LOADING)
                    7 -> {
                        dismissProcessDialog()
                        showModerationRewrite(work)
                        return@launch
                    }
                    0 -> {
                        reportGenerateSuccessAnalysis()
                        dismissProcessDialog()
                        openResultPage(studioId, prompt)
                        return@launch
                    }
                    4, 5 -> {
                        dismissProcessDialog()
                        return@launch
                    }
                    null -> processDialog?.setStep(NativeProcessDialog.Step.UPLOADING)
                }
                delay(PROCESS_POLL_INTERVAL_MS)
            }
        }
    }

    /**
     * Converts each element to text and skips blanks, so [ "a", "", 3 ] gives ["a", "3"].
     */
    private fun toStringList(array: JSONArray): List<String> {
        return buildList {
            for (index in 0 until array.length()) {
                val value = array.opt(index)?.toString().orEmpty()
                if (value.isNotBlank()) add(value)
            }
        }
    }

    /**
     * Steps back one entry. For example, ["", "a", "ab"] at index 2 shows "a". From index 0 it
     * goes to -1 and shows an empty prompt.
     */
    private fun undoPrompt() {
        commitPendingPromptHistoryNow()
        if (promptHistory.isEmpty() || promptHistoryIndex < 0) return
        promptHistoryIndex--
        val target = promptHistory.getOrNull(promptHistoryIndex) ?: ""
        setPromptTextFromHistory(target, true)
        renderPromptTools(target)
    }

    /**
     * Extracts every entry under targetDir, creating parent directories as needed. Directory
     * entries are created as directories.
     */
    private fun unzip(zipFile: File, targetDir: File) {
        val canonicalTarget = targetDir.canonicalFile
        ZipInputStream(zipFile.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                val outFile = File(targetDir, entry.name).canonicalFile
                // Skip entries that would be written outside the target directory
                if (!outFile.path.startsWith(canonicalTarget.path)) {
                    input.closeEntry()
                    continue
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    outFile.parentFile?.mkdirs()
                    outFile.outputStream().use { output -> input.copyTo(output) }
                }
                input.closeEntry()
            }
        }
    }

    /**
     * Element mode needs a loaded config, a non-blank prompt, no upload in progress and at least
     * one successful upload. Other modes need a loaded config and
     * NativeTemplateHelper.canGenerate. Only the text color shows the state; alpha stays 1.
     */
    fun updateGenerateState() {
        if (!::generateButton.isInitialized) return
        val canGenerate = if (functionType.equals("element", ignoreCase = true)) {
            !isConfigLoading &&
                promptInput.text?.toString()?.trim().orEmpty().isNotEmpty() &&
                !isHasImageUploading() &&
                hasAnyUploadSuccess()
        } else {
            !isConfigLoading && NativeTemplateHelper.canGenerate(
                slideCount = itemCount,
                functionType = functionType,
                imagePaths = imagePaths.values.toList(),
                prompt = promptInput.text?.toString().orEmpty(),
            ).enabled
        }
        binding.generateLayout.isEnabled = canGenerate
        generateButton.isEnabled = canGenerate
        generateButton.alpha = 1f
        generateButton.setTextColor(
            Color.parseColor(if (canGenerate) "#FFFFFFFF" else "#4DFFFFFF")
        )
    }

    private fun updatePromptAtState() {
        binding.promptAtIcon.setImageResource(
            if (isElementTagMode) R.drawable.astl_template_prompt_at_highlight_ic
            else R.drawable.astl_template_prompt_at_ic
        )
    }

    /**
     * Uploads under the fixed remote key with this aiType's analytics labels. A blank result
     * becomes null, which startElementUpload records as "fail".
     */
    private suspend fun uploadLocalImage(localPath: String): String? {
        val action = optionPrefix(aiType)
        val bucketAction = eventAction(aiType)
        return BucketUploader.compressAndUpload(
            localPath = localPath,
            remoteKey = "tpl_legacy",
            specialParams = linkedMapOf("action" to bucketAction),
            options = AiServiceOptions(
                bucketUploadStart = "${action}_存储桶_开始上传",
                bucketUploadSuccess = "${action}_存储桶_上传成功",
                bucketUploadFail = "${action}_存储桶_上传失败"
            ),
            onProgress = { }
        ).ifBlank { null }
    }

    /**
     * Element mode checks upload states only. Other modes use canGenerate, which receives the
     * literal "prompt" when the prompt is hidden instead of the field's text. Both paths show the
     * same toast on failure.
     */
    private fun validateImages(): Boolean {
        if (functionType.equals("element", ignoreCase = true)) {
            val ok = !isHasImageUploading() && hasAnyUploadSuccess()
            if (!ok) {
                Toast.makeText(this, R.string.astk_str_00374796, Toast.LENGTH_SHORT).show()
            }
            return ok
        }
        val ok = NativeTemplateHelper.canGenerate(
            slideCount = itemCount,
            functionType = functionType,
            imagePaths = imagePaths.values.toList(),
            prompt = if (shouldShowPrompt()) promptInput.text?.toString().orEmpty() else "prompt"
        ).enabled
        if (!ok) Toast.makeText(this, R.string.astk_str_00374796, Toast.LENGTH_SHORT).show()
        return ok
    }

    /**
     * Length of face_id in the first platform entry, with a minimum of 1. For example, three IDs
     * give 3 slots, and a missing list or invalid JSON gives 1.
     */
    private fun videoFaceSwapImageCount(): Int {
        val computeCount = runCatching {
            JSONObject(styleJson).optJSONArray("platformlist")
                ?.optJSONObject(0)
                ?.optJSONArray("face_id")
                ?.length()
                ?: 0
        }.getOrDefault(0)
        return if (computeCount > 0) computeCount else 1
    }

    override fun applyDefaultSystemBarInsets(): Boolean = false

    /**
     * Back goes through the same analytics-and-finish path as the back arrow.
     */
    override fun onBackPressed() {
        handleBackAnalysisAndFinish()
    }
    /**
     * A missing material closes the screen at once. Types are derived before the views are built
     * because every bind step reads them. The coroutine loads the config before restoring a studio
     * record, because restoring depends on the final itemCount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        material = intent.getSerializableExtra("material") as? MaterialBean ?: run {
            finish()
            return
        }
        isFunctionSource = intent.getBooleanExtra("is_function", false)
        sourcePage = intent.getStringExtra("source_page").orEmpty()
        initMaterialTypes()
        setContentView(createContentView())
        attachTopPointsEntryFragment()
        AnalyticsLogger.logEvents(this, "模版_展示_${material.materialNameZh}")
        if (isFunctionSource) {
            if (functionType.equals("frame", ignoreCase = true)) {
                AnalyticsLogger.logEvents(this, "首尾帧_AI工具进入")
            } else if (functionType.equals("element", ignoreCase = true)) {
                AnalyticsLogger.logEvents(this, "多主体_AI工具进入")
            }
        }
        if (functionType.equals("frame", ignoreCase = true)) {
            EnjoyAnalytics.logEvent("feature_page_view", JSONObject().put("func", "首尾帧").put("source_page", sourcePage.ifBlank { "首页" }))
        } else if (functionType.equals("element", ignoreCase = true)) {
            EnjoyAnalytics.logEvent("feature_page_view", JSONObject().put("func", "多主体").put("source_page", sourcePage.ifBlank { "首页" }))
        }
        lifecycleScope.launch {
            loadMaterialConfig()
            restoreStudioInputs()
            renderImageSlots()
            showGeneratePerfectVideoTipIfNeeded()
        }
        showFaceDetectTipIfNeeded()
    }

    /**
     * Cancels the pending history record, closes both dialogs and stops polling before the view
     * hierarchy goes away.
     */
    override fun onDestroy() {
        cancelPendingPromptHistory()
        moderationRewriteDialog?.dismiss()
        moderationRewriteDialog = null
        dismissProcessDialog()
        if (::binding.isInitialized) {
            binding.vECSTemplateVideo.stop()
        }
        super.onDestroy()
    }

    /**
     * Refreshes the points entry on every resume, for example after returning from the purchase
     * screen.
     */
    override fun onResume() {
        super.onResume()
        // 刷新顶部积分入口
        (supportFragmentManager.findFragmentById(R.id.topPointsEntry) as? NativeTopPointsEntryFragment)?.refresh()
    }

}
