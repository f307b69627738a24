/*
 * Shows a vertical pager of template materials, each with its own hero page, and runs the
 * generation flow for the page in view. The companion launch call stores a filtered template list
 * in TemplateListHolder and passes the material and its index as extras. onCreate uses that shared
 * list only when the item at the passed index matches the material; otherwise it builds a one-item
 * sequence. dispatchTouchEvent watches vertical swipes and shows a boundary toast at either end of
 * the sequence. Activity-result launchers hand gallery, crop, VIP and points results to helper
 * actions. EventBus events and onResume re-enter the moderation and pending-generation paths, and
 * onDestroy releases players, callbacks and the shared list.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Intent
import android.content.Context
import android.animation.AnimatorSet
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeModerationRewriteReadyEvent
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.start.VipConfig
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.widget.NativeCropImageView
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFactory
import com.sysalor.quickart.ui.dialog.InfoDialog
import com.sysalor.quickart.utils.AppPrefs
import app.binding.NativeTemplateCreateBinding
import app.binding.TemplateTopBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs

/**
 * Most state is internal and mutable so that the helper objects built with this activity (actions,
 * callbacks, the adapter binder) can read and write it directly.
 */
class NativeTemplateCreateActivity : BaseActivity() {

    companion object {
        private const val ANAL_FUNC = "\u89c6\u9891\u6a21\u677f"
        private const val DEFAULT_ENTRY_SOURCE = "\u9996\u9875"
        private const val EVT_FEATURE_PAGE_VIEW = "feature_page_view"
        private const val EXTRA_IS_FUNCTION = "is_function"
        private const val EXTRA_MATERIAL = "material"
        const val EXTRA_RESTORE_STUDIO_ID = "restore_studio_id"
        private const val EXTRA_SLIDE_INDEX = "slide_index"
        private const val EXTRA_SOURCE_PAGE = "source_page"
        private const val KEY_PICK_INDEX = "pick_index"

        /**
         * Opens the create screen on [material]; [templates] (AI-function materials dropped) is kept
         * in [TemplateListHolder] for swiping when the material is in it, else the holder is emptied.
         */
        fun launch(
            context: Context,
            material: MaterialBean,
            sourcePage: String,
            templates: List<MaterialBean>? = null,
            clearTop: Boolean = false,
            restoreStudioId: Int = -1
        ) {
            // A null templates argument stays null all the way through, which ends with an empty
            // holder and slide index -1.
            val filtered = templates
                ?.filter { TemplateRouter.isNotAiMaterial(it) }
            // The index is found first by object identity, then by matching id and materialName.
            // For example, with the list [A, B, C] and a copy of B, the identity search gives -1
            // and the second search gives 1. If neither search matches, slideIndex is null.
            val slideIndex = filtered
                ?.indexOfFirst { it === material }
                ?.takeIf { it >= 0 }
                ?: filtered?.indexOfFirst {
                    it.id == material.id && it.materialName == material.materialName
                }?.takeIf { it >= 0 }
            // An index from indexOfFirst that passed takeIf is always inside the list, so in
            // practice this keeps the list only when slideIndex is non-null.
            val safeTemplates = filtered?.takeIf { slideIndex != null && it.indices.contains(slideIndex) }
            // The shared holder is overwritten on every launch and emptied when the material was
            // not found, so a list from an earlier launch is never paired with this material.
            TemplateListHolder.items = if (safeTemplates != null) {
                ArrayList(safeTemplates)
            } else {
                emptyList()
            }

            val intent = Intent(context, NativeTemplateCreateActivity::class.java).apply {
                putExtra(EXTRA_MATERIAL, material)
                putExtra(EXTRA_IS_FUNCTION, false)
                putExtra(EXTRA_SOURCE_PAGE, sourcePage)
                // -1 tells onCreate that there is no usable index, so it falls back to a
                // single-page sequence.
                putExtra(EXTRA_SLIDE_INDEX, if (slideIndex != null) slideIndex else -1)
                putExtra(EXTRA_RESTORE_STUDIO_ID, restoreStudioId)
                if (clearTop) {
                    // With CLEAR_TOP, an existing instance of this activity in the task has the
                    // activities above it removed.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            context.startActivity(intent)
        }

        /**
         * Passing no template list empties TemplateListHolder, so the screen opens with only this
         * material and swiping is not possible.
         */
        fun launchMaterialNoList(context: Context, material: MaterialBean, sourcePage: String) {
            launch(context, material, sourcePage, null)
        }
    }

    internal lateinit var binding: NativeTemplateCreateBinding
    internal lateinit var topBinding: TemplateTopBinding
    internal lateinit var viewPager: ViewPager2
    internal lateinit var slideAdapter: HeroSlideAdapter
    internal lateinit var material: MaterialBean
    /**
     * Kept so onDestroy can unregister the same callback instance.
     */
    internal var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Receives every touch from dispatchTouchEvent before the views do.
     */
    internal var slideGuardDetector: GestureDetector? = null
    /**
     * Set to 1 or 2 in onCreate when a slide guide round is shown, and reset to 0 in onPause.
     */
    internal var slideGuidePendingRound = 0
    internal var sourcePage = ""
    internal var isFunctionSource = false
    internal var currentPickIndex = 0
    /**
     * Recorded on ACTION_DOWN and compared against the ACTION_UP position to measure swipe
     * distance.
     */
    internal var slideGestureDownY = 0f
    /**
     * HeroSlideAdapter reads this through a lambda, so assigning a new list changes what the
     * adapter sees on its next read.
     */
    internal var slideSequence: List<MaterialBean> = emptyList()
    internal var slideIndex = 0
    internal var slideToken = 0
    /**
     * While true, dispatchTouchEvent skips the boundary check.
     */
    internal var isSlideConfirmShowing = false
    internal var slideGuideAnimator: AnimatorSet? = null
    internal var boundaryToast: Toast? = null
    internal var boundaryToastJob: Job? = null
    internal val materialDrafts = mutableMapOf<Int, MaterialDraft>()
    internal var isFusionSingleMode = false
    internal var isElementTagMode = false
    internal var isApplyingPromptHistory = false
    internal var materialPath = ""
    // 埋点：待上报的模板详情进入来源
    internal var pendingDetailEnterType = "\u76f4\u63a5\u8fdb\u5165"
    internal var detailExposeReported = false

    internal var platformType = "texttovideonew"
    internal var functionType = "image"
    internal var aiType = "aiImageToVideo3"
    internal var itemCount = 1
    internal var styleJson = ""
    internal var themeDescription = ""
    internal var selectedRatio = "1:1"
    internal var isConfigLoading = true
    internal var isDownloading = true
    internal var isSubmitting = false
    internal var configLoadJob: Job? = null
    internal var configDownloadJob: Job? = null

    // Photo/Video selection
    internal val imagePaths = linkedMapOf<Int, String>()
    // 各槽位原图（裁剪前本地路径）
    internal val slotOriginalPaths = mutableMapOf<Int, String>()
    // 多槽裁切实时预览的编辑视图
    internal val fusionEditViews = mutableMapOf<Int, NativeCropImageView>()
    internal val uploadedImageUrlCache = mutableMapOf<String, String>()
    internal val imageUploadPathMap = mutableMapOf<String, String>()

    // Frame source paths
    internal var frameSourcePath1 = ""
    internal var frameSourcePath2 = ""
    internal var requiredPoints = 0
    internal var lastMaxWorkerCount = 1
    /**
     * -1 means no active job. onResume acts only on values above 0, and the moderation event must
     * match this value exactly.
     */
    internal var activeProcessStudioId = -1
    internal var processDialog: ProcessDialog? = null
    internal var processPollJob: Job? = null
    internal var processTipTick = 0
    internal var missingProcessPollCount = 0
    internal var moderationRewriteDialog: ModerationRewriteDialog? = null
    /**
     * Prevents onResume from starting a second moderation check while a rewrite dialog is being
     * opened.
     */
    internal var moderationRewriteOpening = false

    /**
     * A linked map, so ratio entries are iterated in the order they were inserted.
     */
    internal val ratioItems = linkedMapOf<String, RatioItemViews>()
    internal val promptHistory = mutableListOf<String>()
    internal var promptHistoryIndex = -1
    internal var pendingPromptRunnable: Runnable? = null
    internal var imeVisible = false
    internal lateinit var generateButton: TextView
    internal lateinit var photoAdapter: TemplatePhotoAdapter
    internal lateinit var promptInput: EditText
    internal var activePageIndex = -1
    internal var heroIsMp4 = false
    internal var heroMp4HasAudio: Boolean? = null
    /**
     * When true, losing window focus does not pause the hero video. galleryPicker clears it on any
     * result.
     */
    internal var keepHeroPlayingUnderSheet = false
    var vipConfig = VipConfig()
    internal var shouldDownload = false

    /**
     * Set together with pendingResumeGeneration when a VIP purchase completes for the current
     * material.
     */
    internal var justSubscribedResend = false
    internal var pendingResumeGeneration = false
    internal var pendingVipMaterial: MaterialBean? = null
    internal var pendingVipPrompt: String? = null

    /**
     * Holds no-argument callbacks for later execution.
     */
    internal val pendingActivityResults = mutableListOf<() -> Unit>()
    internal val viewModel = NativeTemplateCreateViewModel()

    /**
     * These checks let the helpers test lateinit fields first, because reading an uninitialized
     * lateinit throws UninitializedPropertyAccessException.
     */
    internal val isBindingInitialized: Boolean get() = ::binding.isInitialized
    internal val isTopBindingInitialized: Boolean get() = ::topBinding.isInitialized
    internal val isViewPagerInitialized: Boolean get() = ::viewPager.isInitialized
    internal val isGenerateButtonInitialized: Boolean get() = ::generateButton.isInitialized
    internal val isPhotoAdapterInitialized: Boolean get() = ::photoAdapter.isInitialized
    internal val isPromptInputInitialized: Boolean get() = ::promptInput.isInitialized

    /**
     * Launchers are registered as property initializers, so registration happens during
     * construction, before the activity is started, as the Activity Result API requires.
     */
    internal val galleryPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        keepHeroPlayingUnderSheet = false
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        runWhenReady(GalleryPickerAction(this, result))
    }
    /**
     * The result code is ignored here, so a cancelled VIP screen is handled the same way as a
     * completed one.
     */
    internal val vipSaleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        lifecycleScope.launch { handleVipSaleResult(this@NativeTemplateCreateActivity) }
    }
    internal val pointsPurchaseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            lifecycleScope.launch { handlePointsPurchase(this@NativeTemplateCreateActivity) }
        }
    }
    internal val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // A missing extra becomes an empty string. That hits the blank check, which shows the
        // toast and applies nothing.
        val croppedPath = result.data?.getStringExtra("cropped_path") ?: ""
        if (croppedPath.isBlank()) {
            Toast.makeText(this, 2131821277, Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        runWhenReady(CropResultAction(this, croppedPath))
    }
    /**
     * A cancelled recrop still runs FrameRecropDoneAction, so the recrop flow is closed either
     * way.
     */
    internal val frameRecropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) {
            runWhenReady(FrameRecropDoneAction(this))
            return@registerForActivityResult
        }
        // The list is read as source1, cropped1, source2, cropped2. A list shorter than four, or
        // one with a blank crop such as ["s1","c1","s2",""], is dropped without any feedback.
        val cropResults = result.data?.getStringArrayListExtra("crop_result_list")
        if (cropResults != null && cropResults.size >= 4) {
            val source1 = cropResults[0]
            val cropped1 = cropResults[1]
            val source2 = cropResults[2]
            val cropped2 = cropResults[3]
            if (!cropped1.isBlank() && !cropped2.isBlank()) {
                runWhenReady(FrameRecropApplyAction(this, source1, source2, cropped1, cropped2))
            }
        }
    }

    // 提示词中的图片标签
    internal val promptTagRegex = Regex("@Pic[123]")

    override fun applyDefaultSystemBarInsets(): Boolean = false

    /**
     * Always forwards the event to super, so child views still get the full gesture. The only side
     * effect here is the boundary toast when a long vertical swipe cannot move the pager.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        slideGuardDetector?.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> slideGestureDownY = ev.y
            MotionEvent.ACTION_UP -> {
                if (isViewPagerInitialized && viewPager.isUserInputEnabled && !isSlideConfirmShowing) {
                    val dy = ev.y - slideGestureDownY
                    // Swipes of at least 60dp count. For example, with a 3x density the threshold
                    // is about 180px, so a dy of -200 qualifies.
                    if (!(abs(dy) < dpToPx(60))) {
                        val rawX = ev.rawX
                        val rawY = ev.rawY
                        // 在输入框区域内抬起时不触发切页边界处理
                        if (isBindingInitialized && isPromptEnabled()) {
                            val input: View = binding.promptInput
                            if (input.visibility == View.VISIBLE) {
                                val location = IntArray(2)
                                input.getLocationOnScreen(location)
                                if (rawX >= location[0] && rawX <= input.width + location[0]
                                    && rawY >= location[1] && rawY <= input.height + location[1]
                                ) {
                                    return super.dispatchTouchEvent(ev)
                                }
                            }
                        }
                        // Moving the finger upward gives a negative dy, which means a request for
                        // the next page.
                        val toNext = dy < 0f
                        val direction = if (toNext) 1 else -1
                        val scrollView: View? = if (isBindingInitialized) binding.contentScroll else null
                        // The edge is checked only when the content cannot scroll further in the
                        // swipe direction. Otherwise the swipe is treated as an ordinary content
                        // scroll.
                        if (scrollView == null || !scrollView.canScrollVertically(direction)) {
                            val currentItem = viewPager.currentItem
                            val target = if (toNext) currentItem + 1 else currentItem - 1
                            // For example, with 3 slides and currentItem 2, an upward swipe
                            // targets 3, which is not below 3, so the end-of-list toast is shown.
                            if (target < 0 || target >= slideSequence.size) {
                                showBoundaryToast(toNext)
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard avoids a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Without a material extra the activity finishes before any view or listener is set up, so
        // the later lifecycle methods rely on their isInitialized checks.
        material = intent.getSerializableExtra(EXTRA_MATERIAL) as? MaterialBean ?: run {
            finish()
            return
        }
        isFunctionSource = intent.getBooleanExtra(EXTRA_IS_FUNCTION, false)
        sourcePage = intent.getStringExtra(EXTRA_SOURCE_PAGE) ?: ""
        currentPickIndex = savedInstanceState?.getInt(KEY_PICK_INDEX, 0) ?: 0
        val cached = TemplateListHolder.items
        val intentIndex = intent.getIntExtra(EXTRA_SLIDE_INDEX, -1)
        // The shared list is trusted only when the extra index is in range and that item has the
        // same id and name as the material. This protects against a holder that another launch has
        // overwritten in the meantime.
        if (cached.isNotEmpty() && intentIndex in cached.indices
            && cached[intentIndex].id == material.id && cached[intentIndex].materialName == material.materialName
        ) {
            slideSequence = cached; slideIndex = intentIndex
        } else {
            slideSequence = listOf(material); slideIndex = 0
        }
        initGenerateConfig()
        topBinding = TemplateTopBinding.inflate(layoutInflater)
        viewPager = topBinding.templateViewPager
        window.navigationBarColor = Color.parseColor("#101010")

        topBinding.btnBack.setOnClickListener { handleClose() }
        topBinding.btnInfo.setOnClickListener { InfoDialog(this).show() }

        if (material.isNewUser) {
            topBinding.btnBack.visibility = View.GONE
            topBinding.frameTopPoints.visibility = View.GONE
            topBinding.btnNewUserClose.setOnClickListener { handleClose() }
            lifecycleScope.launch { revealTopBindingAfterDelay() }
        }
        // The lambda makes the adapter read slideSequence on demand rather than holding a copy of
        // the list.
        slideAdapter = HeroSlideAdapter({ slideSequence }, ActivePageBinder(this))
        viewPager.adapter = slideAdapter
        // 缓存相邻一页
        viewPager.offscreenPageLimit = 1
        (viewPager.getChildAt(0) as? RecyclerView)?.setItemViewCacheSize(0)
        pageChangeCallback = TemplatePageChangeCallback(this).also { viewPager.registerOnPageChangeCallback(it) }
        slideGuardDetector = GestureDetector(this, TemplateGestureListener(this, 0))
        // Jumps to the starting page without animation before the content view is attached.
        viewPager.setCurrentItem(slideIndex, false)
        viewPager.post(TemplateActionRunnable(this, 0))
        setContentView(topBinding.root)
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found.
        if (supportFragmentManager.findFragmentById(R.id.frameTopPoints) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frameTopPoints, NativeTopPointsEntryFactory.createTemplateCreateFragment("\u7ed8\u5236", "tempCreatePoint"), null)
                .commit()
        }
        // -1 means the round was never stored. Users who already have the older shown flag start
        // at round 1 with an enter count of 1; everyone else starts at round 0.
        if (AppPrefs.getInt(-1, "template_slide_guide_round") == -1) {
            if (AppPrefs.getBoolean("template_slide_guide_shown", false)) {
                AppPrefs.putInt(1, "template_slide_guide_round")
                AppPrefs.putInt(1, "template_detail_enter_count")
            } else {
                AppPrefs.putInt(0, "template_slide_guide_round")
            }
        }
        // Incremented on every onCreate, including recreations after a configuration change.
        AppPrefs.putInt(AppPrefs.getInt(0, "template_detail_enter_count") + 1, "template_detail_enter_count")
        val properties = JSONObject()
            .put("func", ANAL_FUNC)
            .put("source_page", if (sourcePage.isBlank()) DEFAULT_ENTRY_SOURCE else sourcePage)
        EnjoyAnalytics.logEvent(EVT_FEATURE_PAGE_VIEW, properties)
        pendingDetailEnterType = "\u76f4\u63a5\u8fdb\u5165"
        // A guide is considered only for non-new-user materials, only before the user has ever
        // swiped, and only for rounds 0 and 1. For example, round 1 with an enter count of 4
        // advances to round 2, round 0 always advances to round 1, and round 1 with a count of 3
        // shows nothing.
        if (!material.isNewUser) {
            topBinding.slideGuide.slideGuideLayer.visibility = View.GONE
            if (!AppPrefs.getBoolean("template_slide_triggered", false)) {
                val guideRound = AppPrefs.getInt(0, "template_slide_guide_round")
                if (guideRound < 2) {
                    val enterCount = AppPrefs.getInt(0, "template_detail_enter_count")
                    val nextRound = when {
                        guideRound == 0 -> 1
                        guideRound == 1 && enterCount >= 4 -> 2
                        else -> null
                    }
                    // The guide also needs a next page to exist, so a single-item sequence never
                    // shows it.
                    if (nextRound != null && slideIndex + 1 in slideSequence.indices) {
                        slideGuidePendingRound = nextRound
                        showSlideGuide()
                    }
                }
            }
        }
        // vipConfig keeps its default VipConfig() until the IO load finishes.
        lifecycleScope.launch {
            vipConfig = withContext(Dispatchers.IO) { preloadStartConfigs(this@NativeTemplateCreateActivity) }
        }
    }

    override fun onPause() {
        // Clears the pending round first, so the guide does not continue after the pause.
        slideGuidePendingRound = 0
        val animator = slideGuideAnimator
        // A running animator is ended and forgotten. hideSlideGuide is used only when no animator
        // is running but the guide layer is still visible.
        if (animator != null) {
            slideGuideAnimator = null
            animator.end()
        } else if (isTopBindingInitialized && topBinding.slideGuide.slideGuideLayer.visibility == View.VISIBLE) {
            hideSlideGuide()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.frameTopPoints) as? NativeTopPointsEntryFragment)?.refresh()
        val studioId = activeProcessStudioId
        // Runs a moderation check again after returning to the screen, but only while the process
        // dialog is up and no rewrite dialog exists or is opening. The empty string means there is
        // no rewritten content yet.
        if (studioId > 0 && processDialog?.isShowing == true && moderationRewriteDialog == null && !moderationRewriteOpening) {
            checkModerationRewrite(studioId, "")
        }
        // Picks up a generation queued by onVipStatusChange while the activity was not resumed.
        resumePendingGeneration()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_PICK_INDEX, currentPickIndex)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        moderationRewriteDialog?.dismiss()
        moderationRewriteDialog = null
        moderationRewriteOpening = false
        releaseSlides()
        if (isPromptInputInitialized) cancelPendingPrompt()
        // Process state is reset after slides and prompts are released, and before the pager
        // callback is removed.
        resetProcessState(true)
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
        // Each attached page holder owns its own hero player, so each one is released here in
        // addition to the one in binding.
        if (isViewPagerInitialized) {
            (viewPager.getChildAt(0) as? RecyclerView)?.let { rv ->
                for (i in 0 until rv.childCount) {
                    (rv.getChildViewHolder(rv.getChildAt(i)) as? ItemViewHolder)?.binding?.videoTemplateHero?.release()
                }
            }
        }
        if (isBindingInitialized) {
            binding.videoTemplateHero.release()
        }
        boundaryToastJob?.cancel()
        // Unless the screen is being recreated, the shared slide list is cleared so a later detail
        // screen cannot match stale items.
        if (!isChangingConfigurations) TemplateListHolder.items = emptyList()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModerationRewriteReady(event: NativeModerationRewriteReadyEvent) {
        // Events for another job, or events that arrive while the screen is not resumed or the
        // dialog is closed, are dropped. onResume repeats the check later without rewritten
        // content.
        if (event.studioId != activeProcessStudioId || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || processDialog?.isShowing != true) return
        checkModerationRewrite(event.studioId, event.rewrittenContent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: VipStatusChangeEvent) {
        // The subscription snapshot is updated for every event, even when no VIP purchase is
        // pending.
        viewModel.isSubscribedSnapshot.value = event.isVip
        // A non-VIP event leaves the pending material in place, so a later VIP event can still
        // consume it.
        val vipMaterial = pendingVipMaterial ?: return
        if (!event.isVip) return
        pendingVipMaterial = null
        pendingVipPrompt = null
        if (!isFinishing && !isDestroyed && ::material.isInitialized) {
            // The pending state has already been cleared at this point. The resend happens only if
            // the screen still shows the same material object that triggered the purchase.
            if (material !== vipMaterial) return
            justSubscribedResend = true
            pendingResumeGeneration = true
            // If the screen is not resumed, pendingResumeGeneration stays set and onResume carries
            // the generation forward.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                resumePendingGeneration()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // System back goes through the same handleClose path as the back and new-user close
        // buttons.
        handleClose()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isViewPagerInitialized && heroIsMp4) {
            // The hero video pauses when the window loses focus, unless a sheet has asked for
            // playback to continue underneath it, and plays again when focus returns.
            findPageViewHolder(activePageIndex)?.binding?.videoTemplateHero?.let { playerView ->
                if (!hasFocus && keepHeroPlayingUnderSheet) return
                if (hasFocus) playerView.play() else playerView.pause()
            }
        }
    }
}
