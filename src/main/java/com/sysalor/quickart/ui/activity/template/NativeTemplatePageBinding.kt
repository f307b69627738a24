package com.sysalor.quickart.ui.activity.template

import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.TypedTextWatcher
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.utils.AppHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AiLogger
import app.analytics.EventTracker

internal fun NativeTemplateCreateActivity.slideToPage(index: Int) {
    if (index !in slideSequence.indices) return
    if (index == activePageIndex) return
    // ViewPager2 hosts its pages in an internal RecyclerView at child 0, and the page's ViewHolder
    // is looked up through it.
    val recycler = viewPager.getChildAt(0) as? RecyclerView
    val holder = recycler?.findViewHolderForAdapterPosition(index) as? TemplateViewHolder
    if (holder == null) {
        // 中文注释：ViewHolder 尚未就绪时延迟绑定
        viewPager.post { slideToPage(index) }
        return
    }
    // 滑动切入埋点分流：首次 = 直接进入；变化 = 上下滑切入 + 上一个/下一个 方向
    if (activePageIndex < 0) {
        pendingDetailEnterType = "直接进入"
    } else if (index != activePageIndex) {
        val direction = if (index > activePageIndex) "下一个" else "上一个"
        pendingDetailEnterType = "上下滑切入"
        AiLogger.logEvent(
            "material_slide", hashMapOf(
                "action" to direction,
                "material_type" to getMaterialTypeLabel(),
                "source_page" to getSourcePageLabel(),
                "function" to functionType
            )
        )
    } else {
        pendingDetailEnterType = "直接进入"
    }
    // Bumped on every successful page switch so that async work started for an earlier page can be
    // recognised as outdated.
    slideToken += 1
    activePageIndex = index
    slideIndex = index
    material = slideSequence[index]
    // 每个 item 使用独立 Binding，绑定本页 UI
    binding = holder.binding
    promptInput = binding.promptInput
    generateButton = binding.generateButton
    val pageRoot = binding.bottomBar
    // The tag on bottomBar marks that this page view already grew by the bottom inset. Recycled
    // page views keep the tag, so the inset is never added twice.
    if (pageRoot.getTag(R.id.homeBtnLayout) == null) {
        // 中文注释：底部栏 inset 只应用一次，避免重复叠加
        pageRoot.setTag(R.id.homeBtnLayout, true)
        applyBottomInsetGrow(pageRoot)
    }
    binding.tvTemplateName.setTypeface(resources.getFont(R.font.pilu_bold))
    binding.tvTemplateTip.setTypeface(resources.getFont(R.font.pilu_medium))
    binding.tvPromptTitle.setTypeface(resources.getFont(R.font.pilu_medium))
    binding.tvSecondaryLabel.setTypeface(resources.getFont(R.font.pilu_medium))
    binding.generateButton.setTypeface(resources.getFont(R.font.pilu_bold))
    binding.tvTertiaryLabel.setTypeface(resources.getFont(R.font.pilu_regular))
    // 中文注释：生成按钮默认不可点击
    binding.generateButton.isClickable = false
    binding.imageSlotFirst.setOnClickListener { handleImageAdd(0) }
    binding.imageSlotSecond.setOnClickListener { handleImageAdd(1) }
    binding.btnAtAction.setOnClickListener { handleAtAction() }
    binding.btnPromptUndo.setOnClickListener { handlePromptUndo() }
    binding.btnPromptRedo.setOnClickListener { handlePromptRedo() }
    binding.btnPromptHelp.setOnClickListener { showElementTagHelp() }
    binding.btnPromptAt.setOnClickListener { appendElementTagToPrompt() }
    binding.btnFrameSingleFirst.setOnClickListener { toggleFrameSingle(0) }
    binding.btnFrameSingleSecond.setOnClickListener { toggleFrameSingle(1) }
    binding.fusionSwitch.setOnClickListener { handleFusionSingleAction() }

    // The listener is replaced on every slide, so only one is active. When the top layout uses a
    // dimension ratio, its margin is left alone; otherwise the bottom margin follows the larger of
    // the IME and gesture insets.
    ViewCompat.setOnApplyWindowInsetsListener(topBinding.root) { _, insets ->
        val params = topBinding.root.layoutParams as? ConstraintLayout.LayoutParams
        val ratio = (params?.dimensionRatio ?: "").trim()
        if (ratio.isNotEmpty()) return@setOnApplyWindowInsetsListener insets
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemGestures()).bottom
        params?.bottomMargin = bottomInset
        topBinding.root.layoutParams = params
        insets
    }
    // requestApplyInsets only reaches the new listener once the view is attached. Before that, the
    // first dispatch after attachment applies it.
    if (topBinding.root.isAttachedToWindow) {
        ViewCompat.requestApplyInsets(topBinding.root)
    }
    lifecycleScope.launch { waitForBinding() }
    cancelPendingPrompt()
    // Per-page input state is reset before this page's defaults are applied, so images, prompt
    // history and modes never carry over from the previous page.
    imagePaths.clear()
    fusionEditViews.clear()
    uploadedImageUrlCache.clear()
    imageUploadPathMap.clear()
    promptHistory.clear()
    promptHistoryIndex = -1
    applyingPromptHistory = false
    isElementTagMode = false
    isFusionSingleMode = false
    frameSourcePath1 = ""
    frameSourcePath2 = ""
    selectedRatio = "1:1"
    // 中文注释：切页时重置“当前选择的第几个图片槽位”，避免延续上一页的选择状态
    currentPickIndex = 0
    requiredPoints = 0
    styleJson = ""
    isConfigLoading = true
    detailExposeReported = false
    setPromptText("", bindVisibility = false)
    initGenerationParams()
    // For new-user materials the image slots are prefilled with preview URLs (itype 17 for slot 0,
    // 18 for slot 1, the second only when itemCount > 1). Each URL maps to itself in the upload
    // maps, so it is treated as already uploaded and not uploaded again.
    if (material.isNewUser && itemCount > 0) {
        val url = material.previewVideoUrl.firstOrNull { it.itype == 17 }?.url
        if (!url.isNullOrBlank()) {
            imagePaths[0] = url
            imageUploadPathMap[url] = url
            uploadedImageUrlCache[url] = url
        }
        if (itemCount > 1) {
            val url2 = material.previewVideoUrl.firstOrNull { it.itype == 18 }?.url
            if (!url2.isNullOrBlank()) {
                imagePaths[1] = url2
                imageUploadPathMap[url2] = url2
                uploadedImageUrlCache[url2] = url2
            }
        }
    }

    EventTracker.track(this, "模版_展示_${material.materialNameZh}")
    if (isFunctionSource) {
        when {
            functionType.equals("frame", ignoreCase = true) -> EventTracker.track(this, "首尾帧_AI工具进入")
            functionType.equals("element", ignoreCase = true) -> EventTracker.track(this, "多主体_AI工具进入")
        }
    }
    val functionHeroResId = when {
        isFunctionSource && functionType.equals("frame", ignoreCase = true) ->
            R.raw.frametutorial
        isFunctionSource && functionType.equals("element", ignoreCase = true) ->
            R.raw.multisubjecttutorial
        else -> 0
    }
    // A non-zero resource id means a frame or element tool entry. Such entries show a bundled
    // animation instead of the remote preview, and 0 means use the material's own preview.
    if (functionHeroResId != 0) {
        // 中文注释：AI 工具首尾帧/多主体使用内置动画替代视频左片
        binding.videoTemplateHero.stopPlayback()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        lifecycleScope.launch { showHeroAnimation(functionHeroResId) }
    } else {
        val previewUrl = material.getFirstUrl(material.previewVideoUrl)
        val coverUrl = material.getFirstUrl(material.dynamicNameUrlList).ifBlank {
            material.getFirstUrl(material.materialIconUrl)
        }
        val usePreviewVideo = previewUrl.isNotEmpty()
        // A preview URL takes priority. Otherwise the cover falls back from the dynamic name list
        // to the material icon, and a blank result uses the local placeholder below.
        val heroUrl = if (usePreviewVideo) previewUrl else coverUrl
        binding.videoTemplateHero.stopPlayback()
        binding.videoTemplateHero.visibility = View.GONE
        binding.ivTemplateHero.visibility = View.VISIBLE
        if (heroUrl.isNotBlank()) {
            Glide.with(this)
                .load(heroUrl)
                .dontTransform()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(binding.ivTemplateHero)
        } else {
            // 中文注释：本地兜底图（首尾帧/多主体）
            val placeholderResId = when {
                functionType.equals("frame", ignoreCase = true) -> R.drawable.default_img
                functionType.equals("element", ignoreCase = true) -> R.drawable.default_img_one_to_more
                else -> 0
            }
            if (placeholderResId != 0) binding.ivTemplateHero.setImageResource(placeholderResId)
        }
    }
    binding.tvTemplateName.text = when {
        isFunctionSource && functionType.equals("frame", ignoreCase = true) -> getString(R.string.feature_first_last_frame)
        isFunctionSource && functionType.equals("element", ignoreCase = true) -> getString(R.string.feature_multi_subject)
        material.materialName.isNotBlank() -> material.materialName
        else -> material.materialNameZh
    }
    val categoryText = when {
        isFunctionSource && functionType.equals("element", ignoreCase = true) -> getString(R.string.multi_subject_intro)
        platformType.equals("imagesgenerate", ignoreCase = true)                      -> getString(R.string.image_cat)
        else                                                                          -> ""
    }
    binding.tvTemplateSubName.text = categoryText
    binding.tvTemplateSubName.visibility = if (categoryText.isNotBlank()) View.VISIBLE else View.GONE
    // 中文注释：模板提示始终隐藏
    binding.tvTemplateTip.visibility = View.GONE
    // 多主体/融合左对齐，其余水平居中
    val textGravity = if (
        functionType.equals("element", ignoreCase = true) ||
        functionType.equals("fusion", ignoreCase = true)
    ) Gravity.START else Gravity.CENTER_HORIZONTAL
    binding.tvTemplateName.gravity = textGravity
    binding.tvTemplateSubName.gravity = textGravity
    // 标题区左右间距：多主体起始 12dp，其余 30dp；末尾统一 30dp
    (binding.titleContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
        val desiredStart = if (functionType.equals("element", ignoreCase = true)) DimensionUtils.dp(this, 12) else DimensionUtils.dp(this, 30)
        val desiredEnd = DimensionUtils.dp(this, 30)
        if (lp.marginStart != desiredStart || lp.marginEnd != desiredEnd) {
            lp.marginStart = desiredStart
            lp.marginEnd = desiredEnd
            binding.titleContainer.layoutParams = lp
        }
    }
    // 中文注释：融合开关仅在融合类型下显示
    binding.fusionSwitch.visibility = if (functionType.equals("fusion", ignoreCase = true)) View.VISIBLE else View.GONE
    DimensionUtils.refreshPageViews(this)
    DimensionUtils.refreshPageLayout(this)
    // 首尾帧隐藏提示词标题行；不支持提示词时隐藏整个编辑区
    val showPrompt = supportsPromptTags()
    val isFrameMode = functionType.equals("frame", ignoreCase = true)
    binding.promptTitleRow.visibility = if (showPrompt && !isFrameMode) View.VISIBLE else View.GONE
    binding.editPanel.visibility = if (showPrompt) View.VISIBLE else View.GONE
    if (showPrompt) {
        binding.tvPromptTitle.setText(R.string.prompt)
        val isElement = functionType.equals("element", ignoreCase = true)
        // 中文注释：编辑区高度 多主体/首尾帧 90dp，其余 100dp；上边距 首尾帧 12dp，其余 8dp
        val editPanelLp = binding.editPanel.layoutParams as ViewGroup.MarginLayoutParams
        editPanelLp.height = DimensionUtils.dp(this, if (isElement || isFrameMode) 90 else 100)
        editPanelLp.topMargin = if (isFrameMode) DimensionUtils.dp(this, 12) else DimensionUtils.dp(this, 8)
        binding.editPanel.layoutParams = editPanelLp
        (promptInput.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            // 中文注释：输入框下边距 多主体 16dp，其余 26dp
            lp.bottomMargin = DimensionUtils.dp(this, if (isElement) 16 else 26)
            promptInput.layoutParams = lp
        }
        promptInput.minLines = 1
        promptInput.maxLines = Int.MAX_VALUE
        promptInput.isVerticalScrollBarEnabled = true
        promptInput.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) v.performClick()
            false
        }
        val promptHint = if (isElement) {
            getString(R.string.multi_subject_desc, getString(R.string.multi_subject_desc1), getString(R.string.multi_subject_desc2), getString(R.string.multi_subject_desc3))
        } else {
            getString(R.string.ai_desc)
        }
        binding.tvPromptSubTitle.text = ""
        binding.tvPromptSubTitle.visibility = View.GONE
        binding.btnPromptHelp.visibility = if (isElement) View.VISIBLE else View.GONE
        binding.btnPromptAt.visibility = if (isElement) View.VISIBLE else View.GONE
        clearElementTagHints()
        promptInput.hint = promptHint
        // 输入框内边距：多主体 10dp，其余 12dp；底部 2dp
        val padStart = if (isElement) DimensionUtils.dp(this, 10) else DimensionUtils.dp(this, 12)
        val padTopPx = if (isElement) DimensionUtils.dp(this, 10) else DimensionUtils.dp(this, 12)
        val padBottomPx = DimensionUtils.dp(this, 2)
        promptInput.setPadding(padStart, padTopPx, padStart, padBottomPx)
        promptInput.typeface = resources.getFont(R.font.pilu_medium)
        promptInput.setLineSpacing(0f, if (isElement) 1.5f else 1.2f)
        promptInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isElement) 11.333333f else 12f)
        // The theme description is both the initial text and the first history entry, so undo
        // cannot go past it. hasUserInput also treats text equal to it as no input.
        setPromptText(themeDescription, bindVisibility = false)
        pushPromptHistory(themeDescription)
        // 替换旧的文本监听，避免重复注册
        val oldWatcher = promptInput.getTag(R.id.watch_status) as? TextWatcher
        if (oldWatcher != null) promptInput.removeTextChangedListener(oldWatcher)
        val newWatcher = TypedTextWatcher(this, 5)
        promptInput.addTextChangedListener(newWatcher)
        promptInput.setTag(R.id.watch_status, newWatcher)
        promptInput.text?.let { applyPromptTagSpans(it) }
        refreshPromptState(promptInput.text?.toString() ?: "")
        refreshPromptActions()
    }
    // Pages without a prompt drop focus and hide the keyboard, so an IME opened on the previous
    // page does not stay over this one.
    if (!supportsPromptTags()) {
        promptInput.clearFocus()
        val controller = WindowInsetsControllerCompat(window, binding.root)
        controller.hide(WindowInsetsCompat.Type.ime())
    }
    val ratioVisible = functionType.equals("element", ignoreCase = true)
    binding.ratioRow.visibility = if (ratioVisible) View.VISIBLE else View.GONE
    // The ratio chips are rebuilt from scratch on each switch and ratioItems is cleared in step,
    // so it only ever holds the three views now in the container.
    if (ratioVisible) {
        ratioItems.clear()
        binding.ratioContainer.removeAllViews()
        listOf("1:1", "9:16", "16:9").forEach { ratio ->
            val icon = ImageView(this).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(
                    DimensionUtils.dp(this@slideToPage, 13),
                    DimensionUtils.dp(this@slideToPage, 13)
                )
            }
            val label = AppCompatTextView(this).apply {
                text = ratio
                textSize = 10f
                typeface = resources.getFont(R.font.pilu_medium)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DimensionUtils.dp(this@slideToPage, 2)
                }
            }
            val itemLayout = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                addView(icon)
                addView(label)
                setOnClickListener { applySelectedRatio(ratio) }
            }
            ratioItems[ratio] = RatioItemViews(itemLayout, icon, label)
            binding.ratioContainer.addView(itemLayout, LinearLayout.LayoutParams(DimensionUtils.dp(this@slideToPage, 48), DimensionUtils.dp(this@slideToPage, 22)))
        }
        updateRatioItems()
    }
    updateConfigLoadingUi()
    updateGenerateButtonState()
    DimensionUtils.refreshPageState(this)
    lifecycleScope.launch { requestTemplateDetail() }
    // Config work of the previous page is cancelled before the new load starts, so only one page's
    // config is loaded or downloaded at a time.
    configLoadJob?.cancel()
    configDownloadJob?.cancel()
    // The token is captured after the increment, so the config load started here belongs to this
    // page; a later slide bumps slideToken and any work that checks it can tell it is stale.
    val targetToken = slideToken
    configLoadJob = lifecycleScope.launch { startConfigLoad(targetToken) }
    if (!material.isNewUser) {
        val needFaceTip =
            platformType.equals("videofaceswap", ignoreCase = true) ||
                platformType.equals("changefacevideo", ignoreCase = true)
        // The flag is saved before the dialog is shown, so the face tip appears at most once per
        // install, even if the dialog is dismissed at once.
        if (needFaceTip && !AppHelper.getBooleanPref("FACE_DETECT_TIP_DIALOG_SHOWED")) {
            AppHelper.saveBoolean("FACE_DETECT_TIP_DIALOG_SHOWED", true)
            GenerateGuideDialog(this@slideToPage, NativeGenerateGuideDialog.Type.FACE_DETECT)
                .show()
        }
        // 中文注释：新手引导（isNewUser==true）跳过
        lifecycleScope.launch { checkVideoConfig() }
    }
    pauseInactiveVideos()
    updateSwipeEnabled()
    // Actions queued by runWhenReady while no page was bound run now. The queue is copied and
    // cleared first, so an action that queues again is kept for the next bind instead of being run
    // or lost in this loop.
    if (pendingActivityResults.isNotEmpty()) {
        val pending = pendingActivityResults.toList()
        pendingActivityResults.clear()
        pending.forEach { it.invoke() }
    }
}

/**
 * Runs the action at once when the page binding and prompt input exist; otherwise it waits until
 * slideToPage finishes binding a page.
 */
internal fun NativeTemplateCreateActivity.runWhenReady(action: () -> Unit) {
    if (isBindingInitialized && isPromptInputInitialized) {
        action.invoke()
    } else {
        pendingActivityResults.add(action)
    }
}

internal fun NativeTemplateCreateActivity.hideSlideGuide() {
    val layer = topBinding.slideGuide.slideGuideLayer as FrameLayout
    if (layer.visibility != View.VISIBLE) return
    (topBinding.slideGuide.slideGuideLottie as LottieAnimationView).let {
        it.e.c.removeAllListeners()
        it.c()
    }
    layer.visibility = View.GONE
}

/**
 * Drafts are keyed by page index. A page with no image and a blank prompt drops its draft instead
 * of saving an empty one. The maps are copied, so later edits on the page do not change the saved
 * draft.
 */
internal fun NativeTemplateCreateActivity.saveMaterialDraft() {
    val idx = slideIndex
    val hasImages = imagePaths.values.any { it.isNotBlank() }
    // The emptiness check uses trimmed text, but the draft keeps the untrimmed text.
    val promptText = if (supportsPromptTags()) promptInput.text?.toString()?.trim().orEmpty() else ""
    val hasPrompt = promptText.isNotEmpty()
    if (!hasImages && !hasPrompt) {
        materialDrafts.remove(idx)
        return
    }
    materialDrafts[idx] = MaterialDraft(
        imagePaths        = LinkedHashMap(imagePaths),
        frameSourcePath1  = frameSourcePath1,
        frameSourcePath2  = frameSourcePath2,
        promptText        = promptInput.text?.toString() ?: "",
        selectedRatio     = selectedRatio,
        isFusionSingleMode = isFusionSingleMode,
        isElementTagMode   = isElementTagMode,
        imageUploadPathMap = HashMap(imageUploadPathMap),
        uploadedImageUrlCache = HashMap(uploadedImageUrlCache)
    )
}

internal fun NativeTemplateCreateActivity.hasUserInput(): Boolean {
    // 中文注释：配置加载中不视为有用户输入
    if (isConfigLoading) return false
    if (imagePaths.values.any { it.isNotBlank() }) return true
    val promptText = if (supportsPromptTags()) {
        promptInput.text?.toString()?.trim().orEmpty()
    } else ""
    // Unchanged theme text counts as no input; for example, a prompt equal to themeDescription
    // apart from surrounding spaces still allows swiping.
    return promptText.isNotEmpty() && promptText != themeDescription.trim()
}

internal fun NativeTemplateCreateActivity.showBoundaryToast(toBottom: Boolean) {
    val msgRes = if (toBottom) R.string.slide_boundary_bottom else R.string.slide_boundary_top
    // The previous toast and its timer are cancelled first, so repeated swipes at the edge show
    // one message instead of a queue.
    boundaryToast?.cancel()
    boundaryToastJob?.cancel()
    val toast = Toast.makeText(this, msgRes, Toast.LENGTH_SHORT)
    boundaryToast = toast
    toast.show()
    boundaryToastJob = lifecycleScope.launch {
        // 1000ms 后主动取消 Toast
        delay(1000)
        toast.cancel()
    }
    AiLogger.logEvent(
        "material_slide_boundary",
        hashMapOf(
            "action" to if (toBottom) "到底" else "到顶"
        )
    )
}

internal fun NativeTemplateCreateActivity.pauseInactiveVideos() {
    val recycler = viewPager.getChildAt(0) as? RecyclerView ?: return
    for (i in 0 until recycler.childCount) {
        val holder = recycler.getChildViewHolder(recycler.getChildAt(i)) as? TemplateViewHolder ?: continue
        // Every attached page except the active one stops its video, so only the visible page can
        // play.
        if (holder.bindingAdapterPosition != activePageIndex) {
            holder.binding.videoTemplateHero.stopPlayback()
        }
    }
}

internal fun NativeTemplateCreateActivity.updateSwipeEnabled() {
    // Can run before the pager exists; swiping is then left as it is.
    if (!isViewPagerInitialized) return
    // Swiping is locked while the user has input, the keyboard is open, or the slide confirm is
    // showing, so a swipe cannot throw away unsaved input.
    val canSwipe = !hasUserInput() && !imeVisible && !isSlideConfirmShowing
    viewPager.isUserInputEnabled = canSwipe
}
