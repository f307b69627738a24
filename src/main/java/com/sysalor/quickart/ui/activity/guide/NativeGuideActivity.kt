/*
 * Runs a three-page onboarding screen whose current page lives in guideState.startPage. The
 * continue button or horizontal swipes change that page, and renderPage shows it through the
 * panels, the indicator dots and whichever video or Lottie animation plays. Finishing from the
 * last page and skipping both set completion prefs and go through the shared loggedShown flag, so
 * only the first of them goes on. Completion may pass through the in-app review request and a
 * points-task update before enterMain, while skipping calls enterMain directly. enterMain opens
 * the main or VIP sale screen, sets RESULT_OK and finishes; the lifecycle callbacks pause, resume
 * and release the media.
 */
package com.sysalor.quickart.ui.activity.guide

import analytics.AnalyticsLogger.logEvent
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository
import com.sysalor.quickart.ui.activity.start.FirstOpenConfig
import com.sysalor.quickart.ui.activity.start.PackageDownloader
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.DownloadHelper
import com.sysalor.quickart.ui.activity.setting.ReviewManagers
import androidx.work.impl.model.e_2
import app.databinding.NativeGuideBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class NativeGuideActivity : BaseActivity() {

    companion object {}

    /**
     * NORMAL is passed from the completion path and SKIP from the skip button; NONE is the default
     * and logs no promo event.
     */
    enum class PromoSource {
        NORMAL,
        SKIP,
        NONE
    }

    private lateinit var binding: NativeGuideBinding
    /**
     * Holds startPage, which stays within 0 to 2 and indexes the GuideTracking event arrays, and
     * the loggedShown flag; every page change writes startPage, which pageIndex only reads.
     */
    private val guideState = GuideTracking()
    private var touchDownX = 0F
    private var touchDownY = 0F
    private var hasTouchDown = false
    /**
     * Set on ACTION_DOWN when the press lands on the continue or skip button, so a tap that drifts
     * sideways is not also read as a swipe.
     */
    private var ignoreSwipeGesture = false
    /**
     * Reset on every page change so logCurrentStepComplete reports only the time spent on the
     * current page.
     */
    private var startTime = System.currentTimeMillis()
    private val pageIndex: Int
        get() = guideState.startPage

    // 将跳过按钮移动到状态栏以下，适配不同系统 UI。
    private fun applySkipTopInset() {
        // Read once outside the listener so each inset dispatch adds the status bar height to the
        // original padding instead of stacking on the last result.
        val skipBaseTop = binding.tvSkip.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(binding.tvSkip) { view, insets ->
            val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(view.paddingLeft, skipBaseTop + statusBarTop, view.paddingRight, view.paddingBottom)
            // Insets are returned unconsumed so other views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(binding.tvSkip)
    }

    // 进入主流程或 VIP 页面，并设置对应结果后关闭引导页。
    private fun enterMain(
        promoSource: PromoSource = PromoSource.NONE,
    ) {
        if (isFinishing || isDestroyed) {
            return
        }
        // Premium status is read once before the coroutine starts, so the branch taken does not
        // change if it flips later.
        val isVip = e_2.j().premiumActive
        lifecycleScope.launch {
            if (isVip) {
                startActivity(Intent(this@NativeGuideActivity, NativeMainActivity::class.java))
            } else {
                // 读取已下载的首次打开 VIP 页配置，失败时使用默认配置
                val firstOpenConfig = runCatching {
                    val configDir = File(filesDir, "vipFirstOpen")
                    val configFile = File(configDir, "VIP_firstopen_UI.json")
                    val zipUrl = AppPrefs.getString("vipFirstOpenZipUrl", "")
                    // The saved config is used only when a zip URL is stored and the JSON file
                    // exists; any exception while reading falls back to the default
                    // FirstOpenConfig through getOrDefault.
                    if (zipUrl.orEmpty().isNotBlank() && configFile.exists()) {
                        // The path prefix carries a trailing separator, e.g.
                        // filesDir/vipFirstOpen/ followed by the separator.
                        FirstOpenConfig(true, configDir.absolutePath + File.separator, configFile.readText())
                    } else {
                        FirstOpenConfig()
                    }
                }.getOrDefault(FirstOpenConfig())
                // Checked again because the activity may have started finishing while the config
                // was being read.
                if (isFinishing || isDestroyed) {
                    return@launch
                }
                when (promoSource) {
                    PromoSource.NORMAL -> logEvent("guide_to_promo_normal")
                    PromoSource.SKIP -> logEvent("guide_to_promo_skip")
                    PromoSource.NONE -> Unit
                }
                NativeVipSaleActivity.start(
                    this@NativeGuideActivity,
                    from = "每天首次展示",
                    useFirstOpenConfig = firstOpenConfig.useConfig,
                    vipOpenFirstConfigPathPre = firstOpenConfig.pathPrefix,
                    vipOpenFirstConfigJson = firstOpenConfig.json,
                    fromGuideSkip = promoSource == PromoSource.SKIP
                )
            }
            // Runs after either branch, so the caller receives RESULT_OK whether the main screen
            // or the VIP screen was opened.
            setResult(RESULT_OK)
            finish()
        }
    }

    // 继续按钮逐页前进，最后一页完成引导；跳过按钮直接结束引导。结束流程只允许触发一次。
    private fun initClick() {
        binding.btnContinue.setOnClickListener {
            // On the last page the continue button shares loggedShown with skip, and whichever
            // sets it first wins. Later clicks on either button return early, so completion and
            // skip cannot both run.
            if (pageIndex == 2 && !guideState.loggedShown.compareAndSet(false, true)) {
                return@setOnClickListener
            }
            // Both events are logged before startPage changes, so they describe the page being
            // left.
            logEvent(GuideTracking.continueClickEvents[guideState.startPage])
            logCurrentStepComplete()
            when (guideState.startPage) {
                2 -> {
                    // 第三页：完成引导
                    AppPrefs.saveBoolean("nativeGuideCompleted", true)
                    AppPrefs.saveBoolean("hadShowedGuideRateUS", true)
                    requestRatingThenEnter()
                }

                else -> {
                    // 第一页 -> 第二页；第二页 -> 第三页
                    guideState.startPage++
                    startTime = System.currentTimeMillis()
                    // The new page is rendered first, then its show event is logged with the
                    // incremented index.
                    renderPage()
                    logEvent(GuideTracking.showEvents[guideState.startPage])
                }
            }
        }

        binding.tvSkip.setOnClickListener {
            if (!guideState.loggedShown.compareAndSet(false, true)) {
                return@setOnClickListener
            }
            logEvent(GuideTracking.skipClickEvents[guideState.startPage])
            // Same completion prefs as the last-page continue path, so a skipped guide also counts
            // as completed.
            AppPrefs.saveBoolean("nativeGuideCompleted", true)
            AppPrefs.saveBoolean("hadShowedGuideRateUS", true)
            enterMain(promoSource = PromoSource.SKIP)
        }
    }

    // 按屏幕宽度计算视频/Lottie 的显示尺寸，让媒体内容与引导图保持同一比例。
    private fun initMedia() {
        val targetWidth = resources.displayMetrics.widthPixels
        // Height keeps a 1080:1692 ratio to the screen width, multiplying before dividing to limit
        // integer truncation; e.g. a width of 720 gives 720 * 1692 / 1080 = 1128.
        val targetHeight = targetWidth * 1692 / 1080

        listOf(binding.videoFirst, binding.videoSecond).forEach { view ->
            view.layoutParams = view.layoutParams.apply {
                width = targetWidth
                height = targetHeight
            }
        }

        // Both videos are set up at load; which one plays is decided later by renderMediaState.
        binding.videoFirst.setupVideo(rawVideoUri(R.raw.guide_file_manage_video_up), true, true)
        binding.videoSecond.setupVideo(rawVideoUri(R.raw.guide_file_manage_video_down), false, true)

        binding.lottieUp.setAnimation("animation/lottie_guide_up.zip")
        binding.lottieDown.setAnimation("animation/lottie_guide_down.zip")
    }

    // 判断屏幕坐标是否落在视图的可见区域内。
    private fun isPointInsideView(x: Float, y: Float, view: View): Boolean {
        val visibleRect = Rect()
        // getGlobalVisibleRect returns false for a view with no visible area, so a hidden view
        // never matches; the float screen coordinates are truncated to ints.
        return view.getGlobalVisibleRect(visibleRect) && visibleRect.contains(x.toInt(), y.toInt())
    }

    // 上报当前页停留时间。
    private fun logCurrentStepComplete() {
        // The step is one-based: page index 0 is reported as guide_step 1.
        val guideStep = pageIndex + 1
        val duration = System.currentTimeMillis() - startTime

        logEvent(
            "guide_complete",
            mapOf(
                "guide_step" to guideStep,
                "#duration" to duration
            )
        )
    }

    // 评分流程结束（或无需评分）后，若存在未完成的 review_app 积分任务则标记为可领取，再进入主流程。
    private fun markReviewTaskClaimableAndEnter() {
        if (isFinishing || isDestroyed) {
            return
        }
        // The task user list pref must be non-blank and review_app must have status 0 before the
        // status is set to 1 and the toast is shown.
        val hasPendingReviewTask =
            AppPrefs.getString("pointsTaskUserList", "").orEmpty().isNotBlank() &&
                PointsTaskRepository.getTaskStatus("review_app") == 0
        if (hasPendingReviewTask) {
            PointsTaskRepository.updateTaskStatus(1, "review_app")
            Toast.makeText(this, R.string.app_claim_success_advance_logged_task, Toast.LENGTH_LONG).show()
        }
        // Reached from every review path, including when no review is requested, so the guide
        // moves on to enterMain unless the activity is finishing.
        enterMain(promoSource = PromoSource.NORMAL)
    }

    private fun prefetchVipConfigInBackground() {
        // Runs on the IO dispatcher in the activity's lifecycle scope; runCatching discards any
        // failure, so it does not reach the guide flow.
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                PackageDownloader(this@NativeGuideActivity).preloadConfigs()
            }
        }
    }

    private fun rawVideoUri(rawResId: Int): String =
        "android.resource://${packageName}/$rawResId"

    // 用三个圆点表达当前引导进度。
    private fun renderDots() {
        // Exactly one of the three dots is selected for pageIndex 0, 1 or 2.
        binding.dot1.setBackgroundResource(
            if (pageIndex == 0) R.drawable.bg_guide_page_indicator_selected
            else R.drawable.bg_guide_page_indicator_default
        )
        binding.dot2.setBackgroundResource(
            if (pageIndex == 1) R.drawable.bg_guide_page_indicator_selected
            else R.drawable.bg_guide_page_indicator_default
        )
        binding.dot3.setBackgroundResource(
            if (pageIndex == 2) R.drawable.bg_guide_page_indicator_selected
            else R.drawable.bg_guide_page_indicator_default
        )
    }

    // 只让当前页的播放器与 Lottie 动画处于播放态，其余暂停。
    private fun renderMediaState() {
        // Any index other than 0 or 1 takes the last-page branch.
        when (pageIndex) {
            0 -> {
                // 第一页：播放第一个视频
                binding.videoFirst.play()
                binding.videoSecond.pause()
                binding.lottieUp.pauseAnimation()
                binding.lottieDown.pauseAnimation()

            }
            1 -> {
                // 第二页：播放第二个视频
                binding.videoFirst.pause()
                binding.videoSecond.play()
                binding.lottieUp.pauseAnimation()
                binding.lottieDown.pauseAnimation()
            }
            else -> {
                // 第三页：暂停视频，播放 Lottie
                binding.videoFirst.pause()
                binding.videoSecond.pause()
                binding.lottieUp.playAnimation()
                binding.lottieDown.playAnimation()
            }
        }
    }

    // 按当前页切换三块文案区域、底部进度点与媒体状态。
    private fun renderPage() {
        binding.page1Panel.isVisible = pageIndex == 0
        binding.page2Panel.isVisible = pageIndex == 1
        binding.page3Panel.isVisible = pageIndex == 2
        renderDots()
        renderMediaState()
    }

    // 触发谷歌应用内评分，流程结束后进入下一步。
    private fun requestRatingThenEnter() {
        logEvent(this, "谷歌评分_弹框触发_新人引导")
        // When DownloadHelper says no review should be asked, the rating UI is skipped and the
        // flow moves straight on.
        if (!DownloadHelper.shouldRequestReview()) {
            markReviewTaskClaimableAndEnter()
            return
        }

        val reviewManager = ReviewManagers.create(this)
        val requestReviewFlow = reviewManager.requestReviewFlow()
        requestReviewFlow.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // The request is recorded once review info is obtained, before the flow is
                // launched.
                DownloadHelper.markReviewRequested()
                val reviewInfo = request.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                // This listener runs whatever the review outcome, so the guide continues even if
                // no dialog appears.
                flow.addOnCompleteListener {
                    markReviewTaskClaimableAndEnter()
                }
            } else {
                // A failed request still proceeds to the next step.
                markReviewTaskClaimableAndEnter()
            }
        }
    }

    // 先交给子 View 处理，再根据按下/抬起位置判断是否为左右滑动切页。
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Children handle the event first and their result is returned unchanged, so swipe
        // detection observes touches without consuming them.
        val handled = super.dispatchTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.rawX
                touchDownY = event.rawY
                hasTouchDown = true
                ignoreSwipeGesture = isPointInsideView(event.rawX, event.rawY, binding.btnContinue) ||
                    isPointInsideView(event.rawX, event.rawY, binding.tvSkip)
            }

            MotionEvent.ACTION_UP -> {
                // Both the press and the release must lie outside the two buttons for a swipe to
                // count.
                if (hasTouchDown &&
                    !ignoreSwipeGesture &&
                    !isPointInsideView(event.rawX, event.rawY, binding.btnContinue) &&
                    !isPointInsideView(event.rawX, event.rawY, binding.tvSkip)
                ) {
                    val deltaX = event.rawX - touchDownX
                    val deltaY = event.rawY - touchDownY
                    val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
                    // A swipe is horizontal when it moves farther than the touch slop and more
                    // sideways than vertically; e.g. deltaX -120 and deltaY 30 with a slop of 24
                    // counts as a left swipe.
                    val isHorizontalSwipe =
                        kotlin.math.abs(deltaX) > touchSlop && kotlin.math.abs(deltaX) > kotlin.math.abs(deltaY)

                    if (isHorizontalSwipe) {
                        // A leftward swipe (negative deltaX) advances and a rightward one goes
                        // back; swiping past the first or last page yields null and changes
                        // nothing. Unlike the continue button, swiping does not log
                        // guide_complete.
                        val eventName = if (deltaX < 0) {
                            when (guideState.startPage) {
                                0 -> "guide_slide_p1_to_p2".also { guideState.startPage = 1 }
                                1 -> "guide_slide_p2_to_p3".also { guideState.startPage = 2 }
                                else -> null
                            }
                        } else {
                            when (guideState.startPage) {
                                1 -> "guide_slide_p2_to_p1".also { guideState.startPage = 0 }
                                2 -> "guide_slide_p3_to_p2".also { guideState.startPage = 1 }
                                else -> null
                            }
                        }

                        if (eventName != null) {
                            logEvent(eventName)
                            startTime = System.currentTimeMillis() // 切换左右滑动的时间
                            renderPage()
                            logEvent(GuideTracking.showEvents[guideState.startPage])
                        }
                    }
                }

                // Cleared after every release so the next gesture starts fresh.
                hasTouchDown = false
                ignoreSwipeGesture = false
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture is dropped without any page change.
                hasTouchDown = false
                ignoreSwipeGesture = false
            }
        }

        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            val binding = NativeGuideBinding.inflate(layoutInflater)
            this.binding = binding
            setContentView(binding.root)
            // The bottom panels and the skip button get their insets here, which is why
            // applyDefaultSystemBarInsets returns false.
            applyBottomInset(binding.bottomPanel)
            applyBottomInset(binding.textPanelOne)
            applyBottomInset(binding.textPanelTwo)
            applyBottomInset(binding.ratingTextPanel)
            applySkipTopInset()
            initMedia()
            initClick()
            renderPage()
            // Logs the show event for the start page after the first render.
            logEvent(GuideTracking.showEvents[guideState.startPage])
            // Prefetching starts only after the UI is set up.
            prefetchVipConfigInBackground()
    }

    /**
     * Returns false; this screen applies its own insets through applyBottomInset and
     * applySkipTopInset.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onResume() {
        super.onResume()
        if (::binding.isInitialized) {
            // Guarded because binding is lateinit; renderMediaState restarts only the current
            // page's media.
            renderMediaState()
        }
    }

    override fun onPause() {
        // Pauses all media, whatever the page.
        binding.videoFirst.pause()
        binding.videoSecond.pause()
        binding.lottieUp.pauseAnimation()
        binding.lottieDown.pauseAnimation()
        super.onPause()
    }

    override fun onDestroy() {
        // Both players are released before super.onDestroy.
        binding.videoFirst.release()
        binding.videoSecond.release()
        super.onDestroy()
    }
}
