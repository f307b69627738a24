/*
 * Extension functions on NativeTemplateCreateActivity that run its vertically paged template
 * screen. slideToPage makes one ViewPager2 page active: it points the activity's shared fields
 * (binding, promptInput, generateButton, material and the per-page maps and flags) at that page's
 * ViewHolder, resets per-page state and starts loads tagged with slideToken. A one-shot slide
 * guide moves the attached page views up and back with an AnimatorSet while a Lottie overlay
 * plays, and dismissSlideGuide and hideSlideGuideLayer undo it. Swiping is enabled only when there
 * is no pending input, no keyboard and no slide confirmation. Actions that arrive before a page is
 * bound are queued by runWhenBound and run at the end of slideToPage.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.DispatchingTextWatcher
import com.sysalor.quickart.ui.activity.vip.NativeRetainPopupLauncher
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Stops the slide guide whether it is still queued (slideGuidePendingRound is non-zero), animating
 * (slideGuideAnimator is set) or only shown. When none of these holds, it returns early unless
 * topBinding exists and the guide layer is visible, so repeated calls do nothing.
 */
internal fun NativeTemplateCreateActivity.dismissSlideGuide() {
    val animator = slideGuideAnimator
    if (slideGuidePendingRound == 0 && animator == null) {
        // 即使动画未启动但引导 View 已显示（延迟启动阶段），也需要隐藏
        if (!isTopBindingInitialized) return
        if ((topBinding.slideGuide.slideGuideLayer as ConstraintLayout).visibility != View.VISIBLE) return
    }
    // Clearing the pending round first means a later showSlideGuide call returns at its first
    // check instead of starting the guide.
    slideGuidePendingRound = 0
    if (animator != null) {
        // The field is cleared before cancel(), so any code that checks slideGuideAnimator during
        // the cancel already finds it null.
        slideGuideAnimator = null
        animator.cancel()
    }
    hideSlideGuideLayer()
}

/**
 * Reports whether the page holds input that paging would lose; updateViewPagerInput uses it to
 * lock swiping. It returns false while isMaterialUsable() is true or the config is loading. It
 * returns true if any image slot has a non-blank path. Otherwise it is true only when the trimmed
 * prompt differs from the trimmed themeDescription: with default "a cat", typing "a cat " gives
 * false and "a dog" gives true.
 */
internal fun NativeTemplateCreateActivity.hasPendingInput(): Boolean {
    if (isMaterialUsable()) return false
    // 配置加载中不视为有待保存的输入
    if (isConfigLoading) return false
    // 已有上传图片
    if (imagePaths.values.any { it.isNotBlank() }) return true
    // 已输入提示词（与默认值不同视为用户编辑过）
    val text = if (isPromptEnabled()) promptInput.text?.toString()?.trim().orEmpty() else ""
    if (text.isNotEmpty() && text != themeDescription.trim()) return true
    return false
}

/**
 * Removes focus from the prompt first, then hides the IME through an insets controller on the
 * current page root.
 */
internal fun NativeTemplateCreateActivity.hideKeyboard() {
    promptInput.clearFocus()
    WindowInsetsControllerCompat(window, binding.root).hide(WindowInsetsCompat.Type.ime())
}

/**
 * 将 ViewPager2 的直接子 RecyclerView 内所有子 View 整体 translationY。
 * 用于顶部滑动引导：模拟露出上下页，不改动 ViewPager2 底层 scrollY，
 * 因此不会触发 page selected，也不影响 currentItem。
 */
internal fun NativeTemplateCreateActivity.translateSlideViews(translationY: Float) {
    // Returns before viewPager is read if it has not been initialized yet.
    if (!isViewPagerInitialized) return
    // ViewPager2's first child is its internal RecyclerView. Only the page views attached right
    // now are shifted, so a page attached later starts at translation 0 until the next call.
    val recycler = viewPager.getChildAt(0) as? RecyclerView
    if (recycler != null) {
        for (i in 0 until recycler.childCount) {
            recycler.getChildAt(i).translationY = translationY
        }
    }
    // Lottie 悬浮层也跟随滑动
    (topBinding.slideGuide.lottieSlideGuide as LottieAnimationView).translationY = translationY
}

/**
 * 通过 ViewPager2 底层 RecyclerView 获取指定位置的 ItemViewHolder。
 * 若该位置尚未被创建则返回 null，由调用方负责延迟重试。
 */
internal fun NativeTemplateCreateActivity.findPageViewHolder(position: Int): ItemViewHolder? {
    // Returns null when the first child is not a RecyclerView, when no holder is laid out at that
    // adapter position, or when the holder is not an ItemViewHolder.
    val recycler = viewPager.getChildAt(0) as? RecyclerView ?: return null
    return recycler.findViewHolderForAdapterPosition(position) as? ItemViewHolder
}

/**
 * Makes page index the active page. It ignores indices that are out of range or already active,
 * and waits until the page's ViewHolder exists. It then logs the slide, may show the subscribe
 * popup, points the shared page fields at that holder, and resets and reloads the per-page state.
 * Everything after the binding swap reads binding, promptInput and material, so these must be
 * assigned first.
 */
internal fun NativeTemplateCreateActivity.slideToPage(index: Int) {
    if (index < 0 || index >= slideSequence.size) return
    if (index == activePageIndex) return

    // 目标页的 ViewHolder 未就绪时延迟重试
    val targetHolder = findPageViewHolder(index)
    if (targetHolder == null) {
        // Retries on a later message-loop pass. There is no retry limit, so it keeps posting until
        // the holder exists or the range and active-index checks return.
        viewPager.post { slideToPage(index) }
        return
    }

    // 埋点：区分直接进入与上下滑切入
    if (activePageIndex < 0 || index == activePageIndex) {
        // An activePageIndex below 0 means no page was active yet, so the first bind is logged as
        // a direct entry.
        pendingDetailEnterType = "直接进入"
    } else {
        // A larger index is the next item: moving from 3 to 4 logs "下一个", and moving from 3 to 2
        // logs "上一个".
        val isDown = index > activePageIndex
        pendingDetailEnterType = "上下滑切入"
        // The persisted flag records that the user has slid at least once, and any visible guide
        // is dismissed at the same moment.
        AppPrefs.put("template_slide_triggered", true)
        dismissSlideGuide()
        AnalyticsLogger.logEvent("material_slide", hashMapOf(
            "action" to if (isDown) "下一个" else "上一个",
            "material_type" to getMaterialTypeLabel(),
            "source_page" to getSourcePageLabel(),
            "function" to functionType,
        ))

        // 上下滑订阅引导
        kotlin.run {
            // Kept as a lambda so the finishing and destroyed checks run each time the popup
            // launcher calls it, not only now.
            val canShowDialog = { !isFinishing && !isDestroyed }
            // Any failure while reading remote config gives an empty string, which leaves
            // guideConfig null and the popup off.
            val configJson = try {
                val rc = FirebaseRemoteConfig.getInstance()
                rc.getString("feed_subscribe_guide").ifEmpty { "" }
            } catch (e: Throwable) { "" }
            // The parsed config is cached in NativeTemplateHelper and rebuilt only when the raw
            // string changes. lastPrompt holds that raw string.
            if (configJson != NativeTemplateHelper.lastPrompt) {
                NativeTemplateHelper.lastPrompt = configJson
                // Blank or unparsable JSON gives a null config. Thresholds are clamped to at least
                // 1 and limits to at least 0. repeat_scroll_threshold defaults to the clamped
                // scroll_threshold, so {"scroll_threshold":0} gives 1 for both.
                NativeTemplateHelper.guideConfig = configJson.takeIf { it.isNotBlank() }?.let {
                    runCatching { JSONObject(it) }.getOrNull()?.let { o ->
                        val scrollThreshold = o.optInt("scroll_threshold", 5).coerceAtLeast(1)
                        TemplateConfig(
                            /* popupType = */ o.optInt("popup_type", 1),
                            /* scrollThreshold = */ scrollThreshold,
                            /* enabled = */ o.optBoolean("enabled", false),
                            /* maxPerLaunch = */ o.optInt("max_per_launch", 1).coerceAtLeast(0),
                            /* maxPerDay = */ o.optInt("max_per_day", 1).coerceAtLeast(0),
                            /* repeatScrollThreshold = */ o.optInt("repeat_scroll_threshold", scrollThreshold).coerceAtLeast(1),
                            /* stopAfterCloseCount = */ o.optInt("stop_after_close_count", 0).coerceAtLeast(0),
                        )
                    }
                }
            }
            // A config with enabled set to false is handled exactly like no config.
            val config = NativeTemplateHelper.guideConfig?.takeIf { it.enabled }
            // The first shouldShowGuide call passes zero daily and close counts, so AppPrefs is
            // read only after the cheaper checks pass. pendingCount is incremented only when every
            // earlier condition holds, so slides made while premiumActive is true or while a popup
            // is pending are not counted.
            if (config != null &&
                !androidx.work.impl.model.e_2.j().premiumActive &&
                !NativeTemplateHelper.guideShown &&
                canShowDialog() &&
                NativeTemplateHelper.shouldShowGuide(config, ++NativeTemplateHelper.pendingCount, NativeTemplateHelper.lastIndex, 0, 0)
            ) {
                // The day key uses Locale.US, so the stored date string does not depend on the
                // device locale.
                val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
                // The stored daily count applies only if it was saved today; a different saved
                // date starts the day at 0.
                val todayCount = AppPrefs.getString("feed_subscribe_guide_date", "").let { saved ->
                    if (saved == today) AppPrefs.getInt(0, "feed_subscribe_guide_count") else 0
                }
                val closeCount = AppPrefs.getInt(0, "feed_subscribe_guide_close_count")
                // Checks again, now with the real daily count and close count from AppPrefs.
                if (NativeTemplateHelper.shouldShowGuide(config, NativeTemplateHelper.pendingCount, NativeTemplateHelper.lastIndex, todayCount, closeCount)) {
                    val newDailyIndex = todayCount + 1
                    val scrollCount = NativeTemplateHelper.pendingCount
                    val launchIndex = NativeTemplateHelper.lastIndex
                    val popupType = config.popupType
                    // The first popup of this launch (lastIndex 0) uses scrollThreshold, and later
                    // ones use repeatScrollThreshold. Here the value is only reported in the
                    // analytics parameters.
                    val threshold = if (launchIndex == 0) config.scrollThreshold else config.repeatScrollThreshold
                    // Every popup event shares these parameters. launch_index is reported 1-based,
                    // while lastIndex is 0-based.
                    val baseParams = linkedMapOf(
                        "popup_type" to popupType,
                        "scroll_count_at_trigger" to scrollCount,
                        "daily_index" to newDailyIndex,
                        "launch_index" to launchIndex + 1,
                        "close_count_before" to closeCount,
                        "scroll_threshold" to threshold,
                        "max_per_day" to config.maxPerDay,
                    )
                    // popup_type 2 picks the pay-fail popup. Any other value, including the
                    // default 1, picks the retain popup.
                    val type = if (popupType == 2) NativeRetainPopupLauncher.Type.PAY_FAIL
                               else NativeRetainPopupLauncher.Type.RETAIN
                    // This is set before show(), so later slides do not re-trigger while this
                    // popup is pending; it is cleared again once the popup settles.
                    NativeTemplateHelper.guideShown = true
                    val prefix = if (type == NativeRetainPopupLauncher.Type.RETAIN) "瀑布流订阅引导_订阅挽回" else "瀑布流订阅引导_订阅失败挽回"
                    val sourcePage = if (type == NativeRetainPopupLauncher.Type.RETAIN) "瀑布流订阅引导_挽留页" else "瀑布流订阅引导_支付失败页"
                    // The unnamed lambda advances lastIndex, persists the new daily count with
                    // today's date and logs the display event. onClose increments the persisted
                    // close count that the next shouldShowGuide check reads.
                    NativeRetainPopupLauncher(this, type, prefix, sourcePage).show(
                        canShowDialog,
                        {
                            NativeTemplateHelper.lastIndex++
                            AppPrefs.putInt(newDailyIndex, "feed_subscribe_guide_count")
                            AppPrefs.putString("feed_subscribe_guide_date", today)
                            AnalyticsLogger.logEvent("瀑布流订阅引导_弹窗_展示", baseParams)
                        },
                        onPayClick = { AnalyticsLogger.logEvent("瀑布流订阅引导_弹窗_总订阅", baseParams) },
                        onClose = {
                            AnalyticsLogger.logEvent("瀑布流订阅引导_弹窗_关闭", baseParams)
                            AppPrefs.putInt(AppPrefs.getInt(0, "feed_subscribe_guide_close_count") + 1, "feed_subscribe_guide_close_count")
                        },
                        onSettled = { NativeTemplateHelper.guideShown = false },
                        onPayResult = { _, _, _ -> AnalyticsLogger.logEvent("瀑布流订阅引导_弹窗_引导订阅", baseParams) },
                    )
                }
            }
        }
    }

    // Incrementing slideToken marks work started for earlier pages as stale. refreshRequiredPoints
    // and loadMaterialConfig receive the token captured at launch, so they can compare it against
    // the current value.
    slideToken++
    activePageIndex = index
    slideIndex = index
    material = slideSequence[index]

    // From here on, binding, promptInput and generateButton point at the new page, so every helper
    // called below acts on it.
    binding = targetHolder.binding
    promptInput = binding.promptInput
    generateButton = binding.generateButton

    // 底部栏只绑定一次底部 inset 处理，为生成按钮预留 navigationBars 的高度
    if (binding.bottomBar.getTag(R.id.tagInsetListener) == null) {
        binding.bottomBar.setTag(R.id.tagInsetListener, true)
        applyBottomInsetGrow(binding.bottomBar)
    }

    // ----- 绑定新页面的事件监听 -----
    binding.tvTitle.typeface = resources.getFont(R.font.clip_text_bold)
    binding.tvUsage.typeface = resources.getFont(R.font.clip_text_regular)
    binding.tvPromptTitle.typeface = resources.getFont(R.font.clip_text_regular)
    binding.tvRatioTitle.typeface = resources.getFont(R.font.clip_text_regular)
    binding.generateButton.typeface = resources.getFont(R.font.clip_text_bold)
    binding.tvStatus.typeface = resources.getFont(R.font.clip_text_medium)
    // 生成按钮在页面绑定完成前不可点击
    binding.generateButton.isClickable = false
    // Each NativeTemplateClickListener carries an action code. Generate clicks go to the
    // touch-area view, not to generateButton itself.
    binding.generateButtonTouchArea.setOnClickListener(NativeTemplateClickListener(this, 0))
    binding.ivBack.setOnClickListener(NativeTemplateClickListener(this, 1))
    binding.btnAddImage.setOnClickListener(NativeTemplateClickListener(this, 9))
    binding.btnUndo.setOnClickListener(NativeTemplateClickListener(this, 10))
    binding.btnRedo.setOnClickListener(NativeTemplateClickListener(this, 11))
    binding.btnPromptHelp.setOnClickListener(NativeTemplateClickListener(this, 12))
    binding.btnPromptAt.setOnClickListener(NativeTemplateClickListener(this, 3))
    binding.btnReset.setOnClickListener(NativeTemplateClickListener(this, 4))
    binding.btnClose.setOnClickListener(NativeTemplateClickListener(this, 5))
    binding.errorLayout.setOnClickListener(NativeTemplateClickListener(this, 6))

    // ----- 键盘高度感知（页面级）-----
    ViewCompat.setOnApplyWindowInsetsListener(topBinding.root) { _, insets ->
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardHeight = imeInsets.bottom
        val keyboardVisible = keyboardHeight > 0
        imeVisible = keyboardVisible  // 串起来驱动键盘状态 + 滑动禁用 + 顶部退出按钮激活态
        updateViewPagerInput()
        refreshTopBackButton()
        if (keyboardVisible) {
            val hasPrompt = isPromptEnabled()
            // The shift is how far the prompt box's visible bottom lies below the keyboard's top
            // edge, and it is never negative. For example, a 2000px root with an 800px keyboard
            // puts the top at 1200px; a box bottom at 1500px gives 300px, so the hero view moves
            // up 300px.
            val shiftPx = if (hasPrompt) {
                // 把键盘上缘到输入框底部的留白压到最小
                val target = binding.promptInput
                val visibleTop = topBinding.root.height - keyboardHeight
                val r = android.graphics.Rect()
                target.getGlobalVisibleRect(r)
                (r.bottom.toFloat() - visibleTop).coerceAtLeast(0f)
            } else {
                0f
            }
            val tv = binding.videoTemplateHero
            tv.translationY = -shiftPx
        } else {
            binding.videoTemplateHero.translationY = 0f
        }
        // The insets are returned unchanged so the rest of the hierarchy still receives them.
        insets
    }
    // requestApplyInsets is called only once the root is attached, so the new listener gets the
    // current keyboard state right away.
    if (topBinding.root.isAttachedToWindow) {
        ViewCompat.requestApplyInsets(topBinding.root)
    }

    // ----- 适配解锁状态 -----
    (topBinding.root.getTag(R.id.tagPromptWatcher) as? Job)?.cancel()
    topBinding.root.setTag(R.id.tagPromptWatcher, lifecycleScope.launch {
        // The collector reads the binding field on each emission, so the status text goes to
        // whichever page is active.
        viewModel.isSubscribedSnapshot.collectLatest { subscribed ->
            binding.tvStatus.text = getString(
                if (subscribed) R.string.anal_subscribe_status_subscribed
                else
                    R.string.anal_subscribe_status_unsubscribed
            )
        }
    })

    // ----- 重置逐页状态 -----
    if (kotlin.reflect.AppStatics.isMusicMv(material)) {
        cancelPendingPrompt()
        configLoadJob?.cancel()
        configDownloadJob?.cancel()
        imagePaths.clear()
        slotOriginalPaths.clear()
        fusionEditViews.clear()
        uploadedImageUrlCache.clear()
        imageUploadPathMap.clear()
        promptHistory.clear()
        promptHistoryIndex = -1
        isApplyingPromptHistory = false
        isElementTagMode = false
        isFusionSingleMode = false
        frameSourcePath1 = ""
        frameSourcePath2 = ""
        selectedRatio = "1:1"
        currentPickIndex = 0
        requiredPoints = 0
        styleJson = ""
        // Unlike the other branch, loading is set to false here, so hasPendingInput still checks
        // this page's images and prompt.
        isConfigLoading = false
        detailExposeReported = false
        initGenerateConfig()
        logTemplateExposure()
        // 绑定和页面信息刷新
        bindHeroMedia()
        updateSubjectPhotoGuide(binding, material)
        refreshTemplateHeader()
        showRetryState(binding)
        // 收起软键盘
        hideKeyboard()
        // 上报详情曝光
        reportDetailExpose()
    } else {
        // 恢复结果页
        restoreResultPage(binding)
        // The same per-page fields are cleared here as in the branch above, so nothing from the
        // previous material carries over.
        cancelPendingPrompt()
        imagePaths.clear()
        slotOriginalPaths.clear()
        fusionEditViews.clear()
        uploadedImageUrlCache.clear()
        imageUploadPathMap.clear()
        promptHistory.clear()
        promptHistoryIndex = -1
        isApplyingPromptHistory = false
        isElementTagMode = false
        isFusionSingleMode = false
        frameSourcePath1 = ""
        frameSourcePath2 = ""
        selectedRatio = "1:1"
        currentPickIndex = 0
        requiredPoints = 0
        styleJson = ""
        // Set to loading before the load below starts; while it is true, hasPendingInput returns
        // false.
        isConfigLoading = true
        detailExposeReported = false
        // 重置提示词框文字
        setPromptText("", false)

        // 初始化生成状态
        initGenerateConfig()

        // 新用户素材：预览列表中 itype==17 的地址预填到第 1 个槽位（下标 0），
        // itype==18 的地址预填到第 2 个槽位（下标 1）。
        if (material.isNewUser && itemCount > 0) {
            // itemCount bounds the prefills: slot 0 needs at least one slot, and slot 1 needs at
            // least two. Each URL is mapped to itself in both upload caches.
            material.previewVideoUrl.firstOrNull { it.itype == 17 }?.url?.takeIf { it.isNotBlank() }?.let { url ->
                imagePaths[0] = url
                imageUploadPathMap[url] = url
                uploadedImageUrlCache[url] = url
            }
            if (itemCount > 1) {
                material.previewVideoUrl.firstOrNull { it.itype == 18 }?.url?.takeIf { it.isNotBlank() }?.let { url ->
                    imagePaths[1] = url
                    imageUploadPathMap[url] = url
                    uploadedImageUrlCache[url] = url
                }
            }
        }

        logTemplateExposure()
        // 绑定和页面信息刷新
        bindHeroMedia()
        updateSubjectPhotoGuide(binding, material)
        refreshTemplateHeader()

        // 功能参数
        configurePhotoStage()

        // 功能适配
        val showPrompt = isPromptEnabled()
        // Compared ignoring case, so "Frame" also selects frame mode.
        val isFrameMode = functionType.equals("frame", true)
        binding.promptTitleRow.visibility = if (showPrompt && !isFrameMode) View.VISIBLE else View.GONE
        binding.editPanel.visibility = if (showPrompt) View.VISIBLE else View.GONE
        if (showPrompt) {
            binding.tvPromptTitle.setText(R.string.anal_prompt_title)

            val isElement = functionType.equals("element", true)

            // element / frame 模式的提示词面板高度为 90dp，其余为 100dp
            val promptBoxHeightDp = when {
                isElement -> 90
                isFrameMode -> 90
                else -> 100
            }
            val panelLp = binding.editPanel.layoutParams as ViewGroup.MarginLayoutParams
            panelLp.height = dpToPx(promptBoxHeightDp)
            // frame 模式顶部间距更大
            panelLp.topMargin = if (isFrameMode) dpToPx(12) else dpToPx(8)
            binding.editPanel.layoutParams = panelLp

            val inputLp = promptInput.layoutParams as? ViewGroup.MarginLayoutParams
            inputLp?.let {
                it.bottomMargin = dpToPx(if (isElement) 16 else 26)
                promptInput.layoutParams = it
            }

            promptInput.minLines = 1
            // Unlimited lines with a scrollbar let the fixed-height panel scroll long prompts. The
            // touch listener returns false, so touches keep their default handling.
            promptInput.maxLines = Int.MAX_VALUE
            promptInput.isVerticalScrollBarEnabled = true
            promptInput.setOnTouchListener { _, _ -> false }

            val hint = when {
                isElement -> getString(
                    R.string.anal_prompt_hint_element,
                    getString(R.string.anal_tag_watermark_full),
                    getString(R.string.anal_tag_face_full),
                    getString(R.string.anal_tag_clothing_full)
                )
                else -> getString(R.string.anal_prompt_hint_default)
            }

            binding.tvPromptSubTitle.text = ""
            binding.tvPromptSubTitle.visibility = View.GONE
            // 仅 element 模式显示帮助和 @ 按钮
            val showHelpAndAt = isElement
            binding.btnPromptHelp.visibility = if (showHelpAndAt) View.VISIBLE else View.GONE
            binding.btnPromptAt.visibility = if (showHelpAndAt) View.VISIBLE else View.GONE
            updateElementTagIcon()
            promptInput.hint = hint
            val horizontalPadding = if (isElement) dpToPx(10) else dpToPx(12)
            val verticalPadding = if (isElement) dpToPx(10) else dpToPx(12)
            val bottomPadding = dpToPx(2)
            promptInput.setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding)
            promptInput.typeface = resources.getFont(R.font.clip_text_regular)
            promptInput.setLineSpacing(0f, if (isElement) 1.5f else 1.2f)
            promptInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isElement) 11.333333f else 12f)
            // The default prompt is set, then pushed as the first entry of the history that was
            // cleared above.
            setPromptText(themeDescription, false)
            pushPromptHistory(themeDescription)
            // 清理旧 watcher 避免重复触发：旧 watcher 引用缓存在 promptInput tag 中
            val oldWatcher = promptInput.getTag(R.id.tagPromptWatcher) as? TextWatcher
            if (oldWatcher != null) promptInput.removeTextChangedListener(oldWatcher)
            val newWatcher = DispatchingTextWatcher(this, 6)
            promptInput.addTextChangedListener(newWatcher)
            promptInput.setTag(R.id.tagPromptWatcher, newWatcher)
            // Tag spans are applied once by hand, because the default text was set before the new
            // watcher was attached.
            promptInput.text?.let { applyPromptTagSpans(it) }

            updatePromptControls(promptInput.text?.toString().orEmpty())
            refreshPromptTags()
        }
        // Pages without a prompt also close any keyboard left open by the previous page.
        if (!isPromptEnabled()) hideKeyboard()

        // 比例选择仅 element 功能启用
        val showRatio = functionType.equals("element", true)
        binding.ratioRow.visibility = if (showRatio) View.VISIBLE else View.GONE
        if (showRatio) {
            // Ratio views are rebuilt from scratch for each page and stored in ratioItems, keyed
            // by their ratio string. Each click listener carries its own ratio.
            ratioItems.clear()
            binding.ratioContainer.removeAllViews()
            listOf("1:1", "9:16", "16:9").forEach { ratio ->
                val ratioIcon = ImageView(this).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    layoutParams = LinearLayout.LayoutParams(dpToPx(13), dpToPx(13))
                }
                val ratioText = AppCompatTextView(this).apply {
                    text = ratio
                    textSize = 10f
                    typeface = resources.getFont(R.font.clip_text_regular)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { marginStart = dpToPx(2) }
                }
                val ratioContainer = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    addView(ratioIcon)
                    addView(ratioText)
                    setOnClickListener(ClickActionListener(0, this@slideToPage, ratio))
                }
                ratioItems[ratio] = RatioItemViews(ratioContainer, ratioIcon, ratioText)
                val containerLp = LinearLayout.LayoutParams(
                    dpToPx(48),
                    dpToPx(22)
                )
                binding.ratioContainer.addView(ratioContainer, containerLp)
            }
            refreshRatioItems()
        }

        // 初始化加载状态
        updateLoadingState()
        updateGenerateButton()
        refreshPhotoStage()

        // 额外模块信息初始化
        val currentToken = slideToken
        lifecycleScope.launch { refreshRequiredPoints(currentToken) }

        // 数据加载
        configLoadJob?.cancel()
        configDownloadJob?.cancel()

        val loadToken = slideToken
        configLoadJob = lifecycleScope.launch {
            loadMaterialConfig(loadToken)
        }

        // The face-detect tip shows at most once, because the persisted flag is set before show().
        if (!material.isNewUser) {
            if ((platformType.equals("videofaceswap", true) || platformType.equals("changefacevideo", true)) &&
                !AppPrefs.getBoolean("FACE_DETECT_TIP_DIALOG_SHOWED", false)
            ) {
                AppPrefs.put("FACE_DETECT_TIP_DIALOG_SHOWED", true)
                NativeGenerateGuideDialog(
                    this,
                    NativeGenerateGuideDialog.Type.FACE_DETECT
                ).show()
            }
            lifecycleScope.launch { startBuildfigureStyles() }
        }
    }

    // Runs after activePageIndex is updated, so only pages other than the new one are paused and
    // muted.
    pauseOffscreenVideos()
    updateViewPagerInput()
    // Actions queued by runWhenBound before a page was bound run now. The list is copied and
    // cleared first, so an action that queues another does not change the loop that is running.
    if (pendingActivityResults.isNotEmpty()) {
        val queued = pendingActivityResults.toList()
        pendingActivityResults.clear()
        queued.forEach { it() }
    }
}

/** The top back button shows as active while the keyboard is up. */
internal fun NativeTemplateCreateActivity.refreshTopBackButton() {
    // Called from the insets listener on every insets pass, so it follows the keyboard state.
    topBinding.btnBack.isActivated = imeVisible
}

/**
 * Resets the page translation and stops the Lottie overlay. It returns at once if topBinding was
 * never set up.
 */
internal fun NativeTemplateCreateActivity.hideSlideGuideLayer() {
    if (!isTopBindingInitialized) return
    translateSlideViews(0f)
    // 先移除动画监听再取消动画
    (topBinding.slideGuide.lottieSlideGuide as LottieAnimationView).apply {
        removeAllAnimatorListeners()
        cancelAnimation()
    }
    (topBinding.slideGuide.slideGuideLayer as ConstraintLayout).visibility = View.GONE
}

/**
 * Plays the slide guide once for the pending round. It returns if no round is pending or the
 * activity is finishing. Until the active page's holder exists, it posts a TemplateActionRunnable
 * and returns. Otherwise it consumes the round, persists and logs it, and runs a sequence on the
 * page views: 600ms up, a 300ms pause, then 600ms back.
 */
internal fun NativeTemplateCreateActivity.showSlideGuide() {
    if (slideGuidePendingRound == 0) return
    if (isFinishing || isDestroyed) return
    if (!isViewPagerInitialized || findPageViewHolder(slideIndex) == null) {
        topBinding.root.post(TemplateActionRunnable(this, 2))
        return
    }

    val round = slideGuidePendingRound
    // The round is cleared before the animation starts, so a second call returns at once. From
    // then on dismissSlideGuide relies on slideGuideAnimator or the visible layer.
    slideGuidePendingRound = 0
    AppPrefs.putInt(round, "template_slide_guide_round")
    AnalyticsLogger.logEvent("slide_guide_expose", mapOf("round" to round))

    (topBinding.slideGuide.slideGuideLayer as ConstraintLayout).visibility = View.VISIBLE
    val lottieView = topBinding.slideGuide.lottieSlideGuide as LottieAnimationView
    lottieView.repeatCount = 0
    // 先移除旧的动画监听再播放
    lottieView.removeAllAnimatorListeners()
    lottieView.playAnimation()

    val screenH = resources.displayMetrics.heightPixels
    // The distance is 22% of the screen height, upward: a 2400px screen gives -528px.
    val scrollDist = -(screenH * 0.22f)
    // 上推：600ms
    val animUp = ValueAnimator.ofFloat(0f, scrollDist).apply {
        duration = 600
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { anim ->
            translateSlideViews(anim.animatedValue as Float)
        }
    }
    // 停顿 300ms 后回位：600ms，滑回到当前页
    val animBack = ValueAnimator.ofFloat(scrollDist, 0f).apply {
        startDelay = 300L
        duration = 600
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { anim ->
            translateSlideViews(anim.animatedValue as Float)
        }
    }
    // Stored so dismissSlideGuide can cancel it. Both animators move the views through
    // translateSlideViews, which also moves the Lottie overlay.
    slideGuideAnimator = AnimatorSet().apply {
        playSequentially(animUp, animBack)
        addListener(TemplateAnimatorListener(this@showSlideGuide))
        start()
    }
}

internal fun NativeTemplateCreateActivity.pauseOffscreenVideos() {
    // Only attached page views are checked, and holders that are not ItemViewHolder are skipped.
    val rv = viewPager.getChildAt(0) as? RecyclerView ?: return
    for (i in 0 until rv.childCount) {
        val holder = rv.getChildViewHolder(rv.getChildAt(i)) as? ItemViewHolder ?: continue
        if (holder.bindingAdapterPosition != activePageIndex) {
            holder.binding.videoTemplateHero.apply {
                pause()
                // Volume is set to 0 as well as pausing the video.
                playbackVolume = 0f
            }
        }
    }
}

/**
 * Swiping is allowed only when all three hold: no pending input, no keyboard, and no slide
 * confirmation showing.
 */
internal fun NativeTemplateCreateActivity.updateViewPagerInput() {
    if (!isViewPagerInitialized) return
    val shouldEnable = !hasPendingInput() && !imeVisible && !isSlideConfirmShowing
    viewPager.isUserInputEnabled = shouldEnable
}

/**
 * Runs the action now if both binding and promptInput are set. Otherwise it queues the action
 * until slideToPage drains the queue at its end.
 */
internal fun NativeTemplateCreateActivity.runWhenBound(action: () -> Unit) {
    if (isBindingInitialized && isPromptInputInitialized) {
        action()
    } else {
        pendingActivityResults.add(action)
    }
}
