/*
 * Runs the app's home screen: a bottom bar switches among three tab fragments (template, AI video,
 * studio), which are hidden and shown rather than replaced, and a reward-task entry sits beside
 * them. The fragments report scrolling and list state through EventBus events, and the activity
 * answers by hiding or showing its top bar, bottom bar and back-to-top button. onCreate wires the
 * views, selects the template tab and routes any push or deep link. On a normal launch, though not
 * on a language-switch relaunch, it also updates the daily launch counters and runs the startup
 * dialogs, while studio task recovery and ad and operation-data preloading run every time.
 * openRouteTarget turns a route name into a tab switch or a new screen. Several flags (currentTab,
 * isTemplateListPage, isTemplateTopBarVisible, isTemplateSearchMode) together decide which bars
 * are visible.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import app.analytics.EventTracker
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ad.AdPreloader
import com.sysalor.quickart.ad.InterstitialAdListener
import com.sysalor.quickart.event.CloseTemplateListEvent
import com.sysalor.quickart.event.NativeHomeChromeEvent
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.event.NativeStudioScrollTopEvent
import com.sysalor.quickart.event.TabChangeEvent
import com.sysalor.quickart.event.TemplateScrollEvent
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.google.ump.ConsentChecker
import com.sysalor.quickart.google.update.UpdateService
import com.sysalor.quickart.google.update.wrap.UpdateServiceFacade
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.pay.PayValue
import com.sysalor.quickart.plugins.cachedItems
import com.sysalor.quickart.plugins.handleClick
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.points.PointsChecker
import com.sysalor.quickart.ui.activity.aieditor.AIEditorActivity
import com.sysalor.quickart.ui.activity.autotopup.AutoPayCounters
import com.sysalor.quickart.ui.activity.autotopup.ResetResult
import com.sysalor.quickart.ui.activity.image.NativeImageToolActivity
import com.sysalor.quickart.ui.activity.points.NativeRewardTaskActivity
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository
import com.sysalor.quickart.ui.activity.points.NativeSignInDialog
import com.sysalor.quickart.ui.activity.points.showSignInDialog
import com.sysalor.quickart.ui.activity.setting.NativeSettingActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.TemplateFragment
import com.sysalor.quickart.ui.activity.template.TemplateRouter
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.dialog.ExitAppDialog
import com.sysalor.quickart.ui.dialog.MediaPromoDialog
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFactory
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment
import com.sysalor.quickart.utils.AppHelper
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import databinding.NativeMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.floor

/**
 * native 主页：模版 / 文生视频 / 工作室 三个 tab，外加奖励任务入口。
 * tab 内容由 TemplateFragment / NativeAiVideoFragment / NativeStudioFragment 托管。
 */
class NativeMainActivity : BaseActivity() {

    /**
     * Tab indices 0 to 2 are also the keys fragmentTag maps to stable fragment tags. DAY_MS is one
     * day in milliseconds, used for work expiry. MAX_NATIVE_RECOVER_WORKERS caps how many workers
     * recoverStudioTasks lets run, counting the ones already pending.
     */
    companion object {
        /**
         * When this extra is true, onCreate skips the launch-only work: the permission request,
         * daily counters, pay and points checks, startup dialogs and update check.
         */
        const val EXTRA_SWITCH_LANGUAGE = "extra_switch_language"
        /**
         * A positive studio id here asks for the "make similar" flow. consumeMakeSimilarRoute
         * removes the extra after use, so later reads of the same intent do not repeat it.
         */
        private const val EXTRA_MAKE_SIMILAR_STUDIO_ID = "extra_make_similar_studio_id"
        private const val TAB_TEMPLATE = 0
        private const val TAB_AI_VIDEO = 1
        private const val TAB_STUDIO = 2
        private const val DAY_MS = 86_400_000L
        private const val DEFAULT_ATU_THRESHOLD = 100
        private const val MAX_NATIVE_RECOVER_WORKERS = 6
    }

    // 底部 tab 选中文字的渐变色。
    private val tabTextGradient = intArrayOf(
        0xFF7164FF.toInt(),
        0xFFFF908F.toInt(),
        0xFFFFD372.toInt()
    )

    /**
     * Each lazy property first reuses a fragment the FragmentManager restored under the same tag,
     * for example after recreation, and builds a new one only when none exists. This keeps
     * showFragment from adding a second copy of a tab.
     */
    internal val templateFragment by lazy { supportFragmentManager.findFragmentByTag(fragmentTag(TAB_TEMPLATE)) as? TemplateFragment ?: TemplateFragment() }
    private val aiVideoFragment by lazy { supportFragmentManager.findFragmentByTag(fragmentTag(TAB_AI_VIDEO)) as? NativeAiVideoFragment ?: NativeAiVideoFragment() }
    private val studioFragment by lazy { supportFragmentManager.findFragmentByTag(fragmentTag(TAB_STUDIO)) as? NativeStudioFragment ?: NativeStudioFragment() }

    /**
     * Written only by selectTab. It decides which fragment receives back-to-top and scroll
     * handling and whether the template top bar may show.
     */
    private var currentTab = TAB_TEMPLATE
    /**
     * True while the template tab shows a sub-list page, as reported by
     * NativeHomeChromeEvent.hideChrome. While it is true, back closes the list and scroll events
     * leave the bars alone.
     */
    private var isTemplateListPage = false
    /**
     * Remembers the last scroll direction on the template tab. updateTemplateTopBar shows the top
     * bar only when this flag, the current tab and the list flag all allow it.
     */
    private var isTemplateTopBarVisible = true

    /**
     * Set by initMaterialID: the app has never been updated since install and no home visit has
     * been recorded yet. handleHomeStartupDialogs then grants the sign-in points directly instead
     * of showing the dialog.
     */
    private var isNewUserFirstHome = false
    /**
     * Written by initAppLaunch and read by handleHomeStartupDialogs, so onCreate must call
     * initAppLaunch first.
     */
    private var launchShouldShowRating = false
    /**
     * Cleared by onNewIntent, so it stays true only for the launch that created this activity.
     */
    private var isAppStart = true

    private val updateService = UpdateService(this)
    /**
     * lateinit. Methods that can run from coroutines, callbacks or onResume check isInitialized
     * before touching views.
     */
    internal lateinit var binding: NativeMainBinding

    /**
     * Returning false stops the base class from padding for system bars. applySystemBarInsets and
     * the back-to-top inset listener pad individual views instead.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any of the view, inset or tab calls below.
        binding = NativeMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // UMP check & register ads after init
        ConsentChecker.check(
            lifecycleScope,
            this@NativeMainActivity
        ) { initialized -> if (initialized) AdLoad.register(this@NativeMainActivity) }
        // Registered here and unregistered in onDestroy. The subscriber methods below run on the
        // main thread, so they can change views directly.
        EventBus.getDefault().register(this)
        // Automatic update checks are turned off. checkForAppUpdate runs the check explicitly on a
        // normal launch and on the UPDATE route.
        UpdateServiceFacade.updateService.setAutoCheckEnabled(false)
        // initView must run before selectTab, because selectTab changes views and tab text that
        // initView sets up.
        initView()
        initMaterialID()
        // Back-to-top posts a scroll-to-top event for the template or studio tab only; on the AI
        // video tab it just hides the button.
        binding.ivBackToTop.setOnClickListener {
            when (currentTab) {
                TAB_TEMPLATE -> EventBus.getDefault().post(TemplateScrollEvent())
                TAB_STUDIO -> EventBus.getDefault().post(NativeStudioScrollTopEvent())
            }
            showBackToTop(false)
        }
        // Converts 78 dp to pixels, adding 0.5 before truncating to round. At density 2.75 this
        // gives 78 × 2.75 + 0.5 = 215 px.
        val backToTopBottomMargin = (78 * resources.displayMetrics.density + 0.5f).toInt()
        // Adds the navigation bar height to the base margin. For example, a 126 px navigation bar
        // gives 215 + 126 = 341 px. Layout params are written back only when the margin changes,
        // so repeated inset dispatches do not trigger a new layout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.ivBackToTop) { v, insets ->
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val params = v.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                val targetMargin = backToTopBottomMargin + navigationBottom
                if (params.bottomMargin != targetMargin) {
                    params.bottomMargin = targetMargin
                    v.layoutParams = params
                }
            }
            // The insets are returned unconsumed, so other views still receive them.
            insets
        }
        // Starts on the template tab. A deep link or route handled next may switch tabs
        // afterwards.
        selectTab(TAB_TEMPLATE)
        // Push extras are checked first inside handleDeepLink; otherwise the deep-link route is
        // resolved in a coroutine.
        handleDeepLink(intent)
        val isSwitchLanguage = intent?.getBooleanExtra(EXTRA_SWITCH_LANGUAGE, false) == true
        if (!isSwitchLanguage) {
            requestLaunchNotificationPermission()
            initAppLaunch()
            PayValue.check()
            PointsChecker.check()
            handleHomeStartupDialogs(intent)
        }
        // Studio task recovery, ATU config, operation data and ad preloading run on every
        // onCreate, including language-switch relaunches.
        recoverStudioTasks()
        initAtuConfig()
        preloadOperationData()
        preloadHomeAds()
        if (!isSwitchLanguage) {
            checkForAppUpdate()
        }
        // Runs last, so its switch to the AI video tab wins over the default tab chosen above.
        consumeMakeSimilarRoute(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of `intent`, such as the materialId lookup in
        // initMaterialID, see the new intent.
        isAppStart = false
        setIntent(intent)
        handleDeepLink(intent)
        consumeMakeSimilarRoute(intent)
        initMaterialID()
    }

    override fun onResume() {
        super.onResume()
        // Guards against onResume arriving before onCreate has set the binding.
        if (!::binding.isInitialized) return
        refreshTemplatePoints()
        refreshStudioUnread()
        // This does nothing unless App.app.pendingExitFunctionAd has been set elsewhere.
        handleExitFunctionInterstitialAd()
    }

    override fun onDestroy() {
        // Teardown undoes what onCreate set up: workers, the EventBus registration and ad
        // registration. The update install listener is removed through a manager created from the
        // application context.
        AiWorkerUtil.cancelAllWorkers(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        AdLoad.unregister()
        val updateHelper = UpdateServiceFacade.updateService
        val appUpdateManager = AppUpdateManagerFactory.create(App.app)
        appUpdateManager.unregisterListener(updateHelper.installStateListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The analytics event is logged on every back press, before the checks below decide what
        // back actually does.
        EventTracker.track(this, "aAI\u9000\u51faapp\u5f39\u6846_\u5c55\u793a")
        // Back is checked in priority order: close the template sub-list first, then leave search
        // mode, and only then show the exit dialog.
        if (isTemplateListPage) {
            EventBus.getDefault().post(CloseTemplateListEvent())
            return
        }
        if (isTemplateSearchMode) {
            enterTemplateSearchMode(false)
            return
        }
        // The exit dialog is told whether any AI work ids are still pending.
        val hasActiveTask = AiWorkerUtil.pendingWorkIds.size > 0
        ExitAppDialog(this, hasActiveTask).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeHomeChromeEvent(event: NativeHomeChromeEvent) {
        // A null field means the event carries no change for that aspect, so one event can update
        // any mix of list state, scroll direction and offset.
        val hideChrome = event.hideChrome
        if (hideChrome != null) {
            isTemplateListPage = hideChrome
            setChromeHidden(hideChrome)
            if (hideChrome) {
                showBackToTop(false)
            }
        }
        val scrollDirection = event.scrollDirection
        if (scrollDirection != null) {
            // Scroll direction applies only on the template and studio tabs, and never over a list
            // page. Direction 1 shows the template top bar. Direction 2 hides the bottom bar and,
            // on the template tab, the top bar too. Any other value shows the bottom bar but hides
            // the top bar.
            if (!isTemplateListPage && (currentTab == TAB_TEMPLATE || currentTab == TAB_STUDIO)) {
                if (currentTab == TAB_TEMPLATE) {
                    isTemplateTopBarVisible = scrollDirection == 1
                    updateTemplateTopBar()
                }
                setChromeHidden(scrollDirection == 2)
            }
        }
        val scrollOffset = event.scrollOffset
        if (scrollOffset != null) {
            if (!isTemplateListPage && (currentTab == TAB_TEMPLATE || currentTab == TAB_STUDIO)) {
                // The threshold scales 500 px on a 1080 px-wide screen. At 1440 px wide, 1440 ×
                // 500 / 1080 = 666.67, which truncates to 666, so the button appears from a 666 px
                // offset.
                showBackToTop(scrollOffset >= (resources.displayMetrics.widthPixels * 500f / 1080f).toInt())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativePointsChanged(event: NativePointsChangedEvent) {
        refreshTemplatePoints()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeStudioRefresh(event: NativeStudioRefreshEvent) {
        refreshStudioUnread()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChangeEvent(event: VipStatusChangeEvent) {
        // The global premium flag is updated before refreshing, so the points entry reads the new
        // state.
        App.app.premiumActive = event.isVip
        refreshTemplatePoints()
    }

    /**
     * Wires the tab clicks, the settings and reward entries, and the search box, then runs the
     * first refresh of the top bar, points and unread badge.
     */
    private fun initView() {
        binding.templateTab.setOnClickListener {
            EventTracker.track(this, "\u9996\u9875_\u6a21\u7248")
            // Tapping the template tab while it is already selected scrolls it to the top instead
            // of reselecting it.
            if (currentTab == TAB_TEMPLATE) {
                EventBus.getDefault().post(TemplateScrollEvent())
            } else {
                selectTab(TAB_TEMPLATE)
            }
        }
        binding.aiVideoTab.setOnClickListener {
            EventTracker.track(this, "\u9996\u9875_\u6587\u751f\u89c6\u9891")
            selectTab(TAB_AI_VIDEO)
        }
        binding.studioTab.setOnClickListener {
            EventTracker.track(this, "\u9996\u9875_\u5de5\u4f5c\u5ba4")
            selectTab(TAB_STUDIO)
        }
        binding.tvSettings.setOnClickListener {
            startActivity(Intent(this, NativeSettingActivity::class.java))
        }
        binding.rewardTab.setOnClickListener {
            EventTracker.track(this, "\u4efb\u52a1_\u70b9\u51fb")
            startActivity(Intent(this, NativeRewardTaskActivity::class.java))
        }
        binding.etTemplateSearch.addTextChangedListener(DispatchingTextWatcher(this, 1))
        // Returns true only for the IME search action, consuming it and handing the typed text to
        // the template fragment. Other actions return false so the default handling continues.
        binding.etTemplateSearch.setOnEditorActionListener { v, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) templateFragment.onSearchKeywordConfirmed(v.text.toString()) }
        }
        binding.ivSearchClear.setOnClickListener { binding.etTemplateSearch.text = null }

        // refreshTemplatePoints finds this fragment by its container id, so it must be added to
        // that container.
        attachTopPointsEntryFragment()
        applySystemBarInsets()
        updateTemplateTopBar()
        refreshTemplatePoints()
        refreshStudioUnread()
    }

    private fun applySystemBarInsets() {
        applyTopInset(binding.templateTopBar)
        applyTopInset(binding.templateSearchBox)
        applyBottomInset(binding.llBottomNav)
    }

    /**
     * Switches each tab icon between its selected and unselected drawable, and gives only the
     * selected label the gradient.
     */
    private fun updateBottomNav(selectedTab: Int) {
        binding.templateIcon.setImageResource(if (selectedTab == TAB_TEMPLATE) R.drawable.ic_tab_template_selected else R.drawable.ic_tab_template_unselected)
        binding.aiVideoIcon.setImageResource(if (selectedTab == TAB_AI_VIDEO) R.drawable.ic_tab_ai_video_selected else R.drawable.ic_tab_ai_video_unselected)
        binding.studioIcon.setImageResource(if (selectedTab == TAB_STUDIO) R.drawable.ic_tab_studio_selected else R.drawable.ic_tab_studio_unselected)
        applyTabTextGradient(binding.tvTemplate, selectedTab == TAB_TEMPLATE)
        applyTabTextGradient(binding.tvAiVideo, selectedTab == TAB_AI_VIDEO)
        applyTabTextGradient(binding.tvStudio, selectedTab == TAB_STUDIO)
    }

    /**
     * The top bar shows only on the template tab, outside a list page, and while the last scroll
     * direction allowed it.
     */
    private fun updateTemplateTopBar() {
        if (!::binding.isInitialized) return
        binding.templateTopBar.visibility =
            if (currentTab == TAB_TEMPLATE && !isTemplateListPage && isTemplateTopBarVisible) View.VISIBLE else View.GONE
    }

    /**
     * A selected label gets a horizontal gradient spanning its text width. The work is posted so
     * it runs after layout, when the text layout is available. An unselected label drops the
     * shader and goes back to the plain unselected color.
     */
    private fun applyTabTextGradient(textView: TextView, selected: Boolean) {
        if (selected) {
            // 等待布局完成后再按文字宽度设置渐变。
            textView.post {
                // Uses the first line's width from the layout. Without a layout or lines, it
                // measures the whole text with the label's paint.
                val lineWidth = textView.layout?.let { layout ->
                    if (layout.lineCount > 0) layout.getLineWidth(0) else textView.paint.measureText(
                        textView.text.toString()
                    )
                } ?: textView.paint.measureText(textView.text.toString())
                // The width is kept at least 1 px so the gradient's start and end points never
                // coincide, for example with empty text.
                val gradientWidth = lineWidth.coerceAtLeast(1f)
                textView.paint.shader = LinearGradient(
                    0f,
                    0f,
                    gradientWidth,
                    0f,
                    tabTextGradient,
                    null,
                    Shader.TileMode.CLAMP
                )
                textView.invalidate()
            }
        } else {
            textView.paint.shader = null
            textView.setTextColor(ContextCompat.getColor(this, R.color.unselect))
            textView.invalidate()
        }
    }

    /**
     * Leaving the template tab while a sub-list is open first posts a close event. The flags are
     * then reset and the bars restored before the fragment swap, so the new tab always starts with
     * full chrome and no back-to-top button.
     */
    private fun selectTab(tab: Int) {
        if (currentTab == TAB_TEMPLATE && tab != TAB_TEMPLATE && isTemplateListPage) {
            EventBus.getDefault().post(CloseTemplateListEvent())
        }
        currentTab = tab
        isTemplateListPage = false
        isTemplateTopBarVisible = true
        setChromeHidden(false)
        showBackToTop(false)
        EventBus.getDefault().post(TabChangeEvent(tab))
        showFragment(tab)
        updateBottomNav(tab)
        updateTemplateTopBar()
    }

    /**
     * Hides every fragment already added, then shows the target or adds it under its tag so the
     * lazy lookups find it after recreation. The commit is asynchronous, and unknown tab values
     * fall back to the template tab.
     */
    private fun showFragment(tab: Int) {
        val fragment = when (tab) {
            TAB_TEMPLATE -> templateFragment
            TAB_AI_VIDEO -> aiVideoFragment
            TAB_STUDIO -> studioFragment
            else -> templateFragment
        }
        val transaction = supportFragmentManager.beginTransaction()
        for (f in listOf(templateFragment, aiVideoFragment, studioFragment)) {
            if (f.isAdded) {
                transaction.hide(f)
            }
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.content, fragment, fragmentTag(tab))
        }
        transaction.commit()
    }

    /**
     * These tags must stay stable, because the lazy fragment properties look the fragments up by
     * them after recreation.
     */
    private fun fragmentTag(tab: Int): String = when (tab) {
        TAB_TEMPLATE -> "native_template"
        TAB_AI_VIDEO -> "native_ai_video"
        TAB_STUDIO -> "native_studio"
        else -> "native_template"
    }

    /**
     * Only the bottom bar is toggled here; the template top bar is re-evaluated from its own
     * flags.
     */
    private fun setChromeHidden(hidden: Boolean) {
        binding.llBottomNav.visibility = if (hidden) View.GONE else View.VISIBLE
        updateTemplateTopBar()
    }

    /**
     * The visibility checks keep repeated calls from restarting the animation. Showing sets
     * VISIBLE and fades alpha to 1. Hiding fades to 0 and sets GONE only in the end action, so the
     * button stays clickable during the 300 ms fade.
     */
    private fun showBackToTop(show: Boolean) {
        if (!::binding.isInitialized) return
        val button = binding.ivBackToTop
        if (show) {
            if (button.visibility != View.VISIBLE) {
                button.visibility = View.VISIBLE
                button.animate().alpha(1f).setDuration(300).start()
            }
        } else {
            if (button.visibility == View.VISIBLE) {
                button.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        button.alpha = 0f
                        button.visibility = View.GONE
                    }
                    .start()
            }
        }
    }

    private fun attachTopPointsEntryFragment() {
        // Skips the add when a restored fragment already occupies the container, which would
        // otherwise stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.top_points_entry_container) != null) return
        supportFragmentManager.beginTransaction()
            .add(
                R.id.top_points_entry_container,
                NativeTopPointsEntryFactory.createHomeFragment(),
                null
            )
            .commit()
    }

    private fun checkForAppUpdate() {
        updateService.checkUpdate(getString(R.string.hp128), getString(R.string.hp129), getString(R.string.hp132))
    }

    private fun consumeMakeSimilarRoute(intent: Intent) {
        // Missing extras read as -1; any id of 0 or less is ignored.
        val studioId = intent.getIntExtra(EXTRA_MAKE_SIMILAR_STUDIO_ID, -1)
        if (studioId <= 0) return
        intent.removeExtra(EXTRA_MAKE_SIMILAR_STUDIO_ID)
        // For studio id 42 the args become ["TEXT2VIDEO", "SIMILAR", "42"]: the AI video tab is
        // selected and the fragment receives the args 300 ms later.
        openRouteTarget("TEXT2VIDEO", listOf("TEXT2VIDEO", "SIMILAR", studioId.toString()))
    }

    /**
     * Waits 300 ms after selectTab, whose transaction commits asynchronously, before calling into
     * the AI video fragment.
     */
    fun openAiVideoInspiration(material: MaterialBean) {
        selectTab(TAB_AI_VIDEO)
        lifecycleScope.launch {
            delay(300)
            aiVideoFragment.openInspirationMaterial(material)
        }
    }

    fun openAiVideoModel(material: MaterialBean) {
        selectTab(TAB_AI_VIDEO)
        lifecycleScope.launch {
            delay(300)
            aiVideoFragment.useModelMaterial(material)
        }
    }

    /**
     * Matches the target case-insensitively, using ROOT locale uppercasing. Returns true when the
     * route was handled, and false for unknown targets or web routes without a usable URL.
     * sourcePageType is used only by the MATERIAL route.
     */
    fun openRouteTarget(
        target: String,
        routeArgs: List<String> = emptyList(),
        sourcePageType: String = "",
        _sourceSubtype: Int? = null,
    ): Boolean {
        return when (target.uppercase(Locale.ROOT)) {
            "TEXT2VIDEO", "TEXT", "AITOOLS" -> {
                selectTab(TAB_AI_VIDEO)
                // Route args are forwarded only when present. The 300 ms delay lets the tab
                // switch's transaction run first.
                if (routeArgs.isNotEmpty()) {
                    lifecycleScope.launch {
                        delay(300)
                        aiVideoFragment.handleRoute(routeArgs)
                    }
                }
                true
            }

            "HOMEPAGE", "HOMEPAGEE" -> {
                selectTab(TAB_TEMPLATE)
                true
            }

            "STUDIO" -> {
                selectTab(TAB_STUDIO)
                true
            }

            "MATERIAL" -> {
                selectTab(TAB_TEMPLATE)
                handleMaterialRoute(routeArgs, sourcePageType)
                true
            }

            "TEXT2IMAGE" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "text2image")
                startActivity(intent)
                true
            }

            "IMAGE2IMAGE" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "image_to_image")
                startActivity(intent)
                true
            }

            "FACECHANGE" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "image_face_swap")
                startActivity(intent)
                true
            }

            "CARTOON2REAL" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "cartoon_to_real")
                startActivity(intent)
                true
            }

            "PHOTOFUSION" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "image_blend")
                startActivity(intent)
                true
            }

            "ARTPHOTO" -> {
                val intent = Intent(this, NativeImageToolActivity::class.java)
                intent.putExtra("mode", "art_photo")
                startActivity(intent)
                true
            }

            "AIEDITOR" -> {
                val intent = Intent(this, AIEditorActivity::class.java)
                intent.putExtra("ai_editor_source", "deeplink")
                startActivity(intent)
                true
            }

            "FRAME" -> {
                openTemplateFunction("frame")
                true
            }

            "ELEMENT" -> {
                openTemplateFunction("element")
                true
            }

            "VIP", "SUBRECALL" -> {
                // Passes the target as originally given, not the uppercased form, as the launch
                // source.
                VipActivityLauncher.launch(this, from = target)
                true
            }

            "TASK" -> {
                startActivity(Intent(this, NativeRewardTaskActivity::class.java))
                true
            }

            "SIGNIN" -> {
                showSignInDialog(this)
                true
            }

            "UPDATE" -> {
                checkForAppUpdate()
                true
            }

            "INNER_WEB" -> {
                // The URL is the second route arg. ["INNER_WEB"] alone, or a blank URL, returns
                // false without opening anything.
                val url = routeArgs.getOrNull(1)
                if (!url.isNullOrBlank()) {
                    openInnerWeb(url)
                    true
                } else {
                    false
                }
            }

            "EXTERNAL_WEB" -> {
                val url = routeArgs.getOrNull(1)
                if (!url.isNullOrBlank()) {
                    openExternalWeb(url)
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }

    /** Whether the template search has the screen (the search box's clear button shows only then). */
    internal var isTemplateSearchMode = false
        private set

    /** The keyword the template tab's search panel last picked (a history or suggested word). */
    var searchKeyword = ""
        private set

    /**
     * The keyword is stored and search mode entered before the text is set, so the text watcher
     * sees search mode already active.
     */
    internal fun setTemplateSearchKeyword(keyword: String) {
        searchKeyword = keyword
        enterTemplateSearchMode(true)
        binding.etTemplateSearch.setText(keyword)
    }

    /** Search mode gives the template search the whole screen: the top bar, settings and the bottom tabs hide. */
    internal fun enterTemplateSearchMode(enabled: Boolean) {
        // Leaving search mode also clears the typed text. The template fragment is told last,
        // after all bar visibilities are settled.
        isTemplateSearchMode = enabled
        if (!enabled) binding.etTemplateSearch.text = null
        binding.templateSearchBox.visibility = if (enabled) View.VISIBLE else View.GONE
        val visibility = if (enabled) View.GONE else View.VISIBLE
        binding.templateTopBar.visibility = visibility
        binding.llBottomNav.visibility = visibility
        binding.tvSettings.visibility = visibility
        templateFragment.onSearchModeChanged(enabled)
    }

    /** Opens a routed material on its create screen, named by where the route came from. */
    internal fun openRoutedMaterial(material: MaterialBean, sourcePageType: String) {
        NativeTemplateCreateActivity.launchMaterialNoList(this, material, sourcePageName(sourcePageType))
    }

    /** A route naming one material ("MATERIAL_<id>") opens it on its create screen. */
    private suspend fun handleMaterialId(materialId: String) {
        // Returns silently when the repository has no material for the id.
        val material = TemplateRepository.instance.getMaterial(materialId) ?: return
        TemplateRouter.navigateToMaterialDefault(this, material, "\u7d20\u6750")
    }

    private fun handleMaterialRoute(routeArgs: List<String>, sourcePageType: String) {
        // Does nothing without a second arg. Exactly two args are treated as a material id, for
        // example ["MATERIAL", "123"], and this size check comes first, so ["MATERIAL",
        // "CATEGORY"] is also looked up as an id. Longer lists are dispatched by subtype,
        // case-insensitively, with unmatched subtypes going to the three-argument overload.
        val subType = routeArgs.getOrNull(1) ?: return
        when {
            routeArgs.size == 2 -> lifecycleScope.launch { handleMaterialId(subType) }
            subType.equals("CATEGORY", ignoreCase = true) -> lifecycleScope.launch { postRouteArgTemplateList(routeArgs) }
            subType.equals("SINGLE", ignoreCase = true) -> lifecycleScope.launch { routeMaterialArgs(this@NativeMainActivity, routeArgs, sourcePageType) }
            else -> lifecycleScope.launch { handleMaterialRoute(routeArgs, subType, sourcePageType) }
        }
    }

    /**
     * Maps the two known source types to display labels; any other value gives an empty string.
     */
    internal fun sourcePageName(sourcePageType: String): String = when (sourcePageType) {
        "notify" -> "\u901a\u77e5"
        "deepLink" -> "\u6df1\u5ea6\u94fe\u63a5"
        else -> ""
    }

    /**
     * The safe cast yields null until the points fragment is attached, and the refresh is then
     * skipped. The reward icon is refreshed either way.
     */
    private fun refreshTemplatePoints() {
        (supportFragmentManager.findFragmentById(R.id.top_points_entry_container) as? NativeTopPointsEntryFragment)?.refresh()
        refreshRewardIconState()
    }

    private fun refreshRewardIconState() {
        // The config is fetched on the IO dispatcher. The binding and lifecycle checks after the
        // switch back keep a finishing activity's views from being touched.
        lifecycleScope.launch {
            val config = withContext(Dispatchers.IO) { fetchRewardConfig() }
            if (!::binding.isInitialized || isFinishing || isDestroyed) return@launch

            // sign_in_7 已有签到天数时显示静态图标，否则显示签到动画。
            val signTask = config?.findTaskByLink("sign_in_7")
            val signInUser = signTask?.let { config?.findUserTask(it) }
            // A missing task, a missing user record or a day count of 0 all count as never signed
            // in, and show the looping animation instead of the static icon.
            val signedAtLeastOnce = (signInUser?.dayCount ?: 0) != 0
            binding.rewardIcon.visibility = if (signedAtLeastOnce) View.VISIBLE else View.GONE
            binding.rewardAnimation.visibility = if (signedAtLeastOnce) View.GONE else View.VISIBLE
            if (signedAtLeastOnce) {
                binding.rewardAnimation.pauseAnimation()
            } else {
                binding.rewardAnimation.playAnimation()
            }

            // The red dot shows when any configured task has status 1 in the points repository.
            // With no config it stays hidden.
            val hasUnacquired = config?.tasks?.any { PointsTaskRepository.getTaskStatus(it.taskLink) == 1 } ?: false
            binding.rewardDot.visibility = if (hasUnacquired) View.VISIBLE else View.GONE
        }
    }

    private fun refreshStudioUnread() {
        lifecycleScope.launch {
            // The count is taken on IO. One unread studio item is enough to show the dot.
            val unread = withContext(Dispatchers.IO) { countStudioUnread(this@NativeMainActivity) }
            if (!::binding.isInitialized || isFinishing || isDestroyed) return@launch
            binding.studioUnreadDot.visibility = if (unread >= 1) View.VISIBLE else View.GONE
        }
    }

    private fun openExternalWeb(url: String) {
        if (url.isBlank()) return
        // runCatching swallows any exception from startActivity, such as when no installed app can
        // handle the view intent.
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun openInnerWeb(url: String) {
        if (url.isBlank()) return
        val intent = Intent(this, NormalWebViewActivity::class.java)
        intent.putExtra("page_url", url)
        intent.putExtra("page_title", "")
        startActivity(intent)
    }

    private fun openTemplateFunction(function: String) {
        selectTab(TAB_TEMPLATE)
        lifecycleScope.launch {
            loadTemplateFunction(function)
        }
    }

    private fun handleDeepLink(intent: Intent) {
        // Push extras take priority. A push intent is never also treated as a deep link.
        if (handlePush(intent)) return
        lifecycleScope.launch {
            handleDeepLinkRoute(intent, this@NativeMainActivity)
        }
    }

    private fun handlePush(intent: Intent): Boolean {
        // Only intents carrying a clickType extra count as pushes. The click is handled after 500
        // ms with source "notify", and cachedItems is cleared afterwards.
        if (!intent.hasExtra("clickType")) return false
        val clickType = intent.getStringExtra("clickType")
        val clickValue = intent.getStringExtra("clickValue")
        val h5Url = intent.getStringExtra("h5Url")
        lifecycleScope.launch {
            delay(500)
            handleClick(this@NativeMainActivity, clickType, clickValue, h5Url, "notify")
            cachedItems.clear()
        }
        return true
    }

    /**
     * Query parameters of the intent data take priority over extras with the same name. Any one of
     * type, deepAct or h5Url being non-empty counts as a deep link.
     */
    private fun hasPushOrDeepLink(intent: Intent): Boolean {
        if (intent.hasExtra("clickType")) return true
        val type = intent.data?.getQueryParameter("type") ?: intent.getStringExtra("type")
        val deepAct = intent.data?.getQueryParameter("deepAct") ?: intent.getStringExtra("deepAct")
        val h5Url = intent.data?.getQueryParameter("h5Url") ?: intent.getStringExtra("h5Url")
        return !(type.isNullOrEmpty() && deepAct.isNullOrEmpty() && h5Url.isNullOrEmpty())
    }

    private fun requestLaunchNotificationPermission() {
        // Asks only on API 33 and later, where this runtime permission exists. 0 is
        // PackageManager.PERMISSION_GRANTED, and 60002 is the request code.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0
        ) {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.POST_NOTIFICATIONS"), 60002)
        }
    }

    private fun initAppLaunch() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val lastLaunchDay = AppHelper.getStringPref("lastLaunchDay", "")
        // On the first launch of a new local day, the per-day counters and flags are reset and the
        // launch count restarts at 1.
        if (lastLaunchDay.isNullOrEmpty() || today != lastLaunchDay) {
            AppHelper.saveString("lastLaunchDay", today)
            AppHelper.saveInt(1, "launchTimesOneDay")
            AppHelper.saveInt(0, "createImageTimesOneDay")
            AppHelper.saveBoolean("first_time_rating_shown", false)
            AppHelper.saveBoolean("third_time_rating_shown", false)
            AppHelper.saveBoolean("currentLaunchFirstShare", true)
            AppHelper.saveBoolean("cropImageTip", false)
            AppHelper.saveInt(0, "autoPayCancelCount")
            AppHelper.saveInt(0, "autoPayErrorCount")
            AppHelper.saveInt(0, "autoPayPointNotAvailableCount")
            AppHelper.saveInt(0, "autoPayDailyShowCount")
        }
        val launchTimes = AppHelper.getIntPref(1, "launchTimesOneDay")
        val ratingResult = AppHelper.getIntPref(0, "ratingResult")
        // launchTimes is the count before this launch is added, so "first open" in the analytics
        // event means the first launch of the day.
        firstLaunchEvent(launchTimes)
        // 非首日启动时，当天第 1、3 次及每 5 次启动触发评分弹窗。
        launchShouldShowRating = !lastLaunchDay.isNullOrEmpty() && launchTimes > 0 && ratingResult < 5 &&
            (launchTimes == 1 || launchTimes == 3 || launchTimes % 5 == 0)
        // Worked cases: the very first launch has no stored day, so no rating prompt. The first
        // launch of a later day has count 1 and prompts if ratingResult is below 5. Later that
        // day, counts 3, 5, 10 and so on prompt, while 2 and 4 do not. The count is stored
        // incremented after the decision.
        AppHelper.saveInt(launchTimes + 1, "launchTimesOneDay")
    }

    /**
     * The common event is logged on every normal launch. The user properties are sent only for the
     * first launch of the day. Analytics failures are caught, so they never break the launch.
     */
    private fun firstLaunchEvent(launchTimes: Int) {
        runCatching {
            EnjoyAnalytics.logEvent("event_set_common", JSONObject().put("if_first_open", launchTimes == 1))
        }
        if (launchTimes != 1) return
        lifecycleScope.launch {
            val nowIso = withContext(Dispatchers.IO) {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            }
            val videoNumber = withContext(Dispatchers.IO) { videoNumber(this@NativeMainActivity) }
            // Builds language and country as "lang_country", for example "en_US". Missing parts
            // stay empty, so with neither stored the value is "_".
            val languageCode = AppHelper.getStringPref("languageCodeSPKey", "") ?: ""
            val language = languageCode + "_" + (AppHelper.getStringPref("countryCodeSPKey", "") ?: "")
            runCatching {
                EnjoyAnalytics.logEvent("user_setOnce", JSONObject().put("first_login_time", nowIso))
                val userProperties = JSONObject()
                    .put("last_login_time", nowIso)
                    .put("language", language)
                    .put("if_vip", App.app.premiumActive.toString())
                    .put("video_number", videoNumber)
                EnjoyAnalytics.logEvent("user_set", userProperties)
            }
        }
    }

    /**
     * A first install is detected when the install and last-update times are equal. The materialId
     * comes from the deep-link query first, then from the extra. Also called from onNewIntent, so
     * it re-reads the current intent each time.
     */
    private fun initMaterialID() {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val isFirstInstall = packageInfo.firstInstallTime == packageInfo.lastUpdateTime
        val firstHomeEntered = AppHelper.getBooleanPref("first_home_entered")
        isNewUserFirstHome = isFirstInstall && !firstHomeEntered
        val materialId = intent?.data?.getQueryParameter("materialId")
            ?: intent?.getStringExtra("materialId")
            ?: ""
        if (isNewUserFirstHome && materialId.isNotEmpty()) {
            EnjoyAnalytics.logEvent("app_start", JSONObject().put("materialId", materialId))
            lifecycleScope.launch {
                initMaterialID(materialId, this@NativeMainActivity)
            }
        }
    }

    private fun handleHomeStartupDialogs(intent: Intent) {
        // Startup dialogs are skipped when the app was opened by a push or deep link.
        if (hasPushOrDeepLink(intent)) return
        lifecycleScope.launch {
            val config = withContext(Dispatchers.IO) { fetchTaskConfig() }
            if (!::binding.isInitialized || isFinishing || isDestroyed) return@launch
            if (config != null) {
                val signInTask = config.findTaskByLink("sign_in_7")
                // The sign-in path runs only when the sign_in_7 task exists with a non-empty
                // detail and the user's day count is still 0. Otherwise control falls through to
                // the rating and promotion section.
                if (signInTask != null && signInTask.detail.isNotEmpty()) {
                    val signInUser = config.findUserTask(signInTask)
                    if (signInUser != null && signInUser.dayCount == 0) {
                        val taskInfo = config.findTaskByLink("sign_in_7")
                        val userInfo = taskInfo?.let { config.findUserTask(it) }
                        if (taskInfo != null && userInfo != null) {
                            if (isNewUserFirstHome) {
                                // 新用户首次进入首页直接自动发放签到积分。
                                val result = PointsTaskRepository.addTaskPoint(taskInfo.taskId)
                                // A result of 1 counts as a successful grant and refreshes the
                                // points display. Either way, first_home_entered is saved so the
                                // auto grant happens at most once.
                                if (result == 1) {
                                    EventTracker.track(this@NativeMainActivity, "signin_first_auto_grant_success")
                                    refreshTemplatePoints()
                                } else {
                                    EventTracker.track(this@NativeMainActivity, "signin_first_auto_grant_fail")
                                }
                                AppHelper.saveBoolean("first_home_entered", true)
                                return@launch
                            }
                            NativeSignInDialog(this@NativeMainActivity, taskInfo, userInfo, false) {
                                refreshTemplatePoints()
                            }.show()
                        }
                        // Every exit path saves first_home_entered, so isNewUserFirstHome is false
                        // on later installs' launches.
                        AppHelper.saveBoolean("first_home_entered", true)
                        return@launch
                    }
                }
            }

            AppHelper.saveBoolean("first_home_entered", true)
            // The rating prompt is reached only when the sign-in path did not return early.
            if (launchShouldShowRating) {
                EventTracker.track(this@NativeMainActivity, "\u8bc4\u5206_\u5f39\u6846\u89e6\u53d1_\u6253\u5f00APP")
                RatingAskDialog(this@NativeMainActivity, "\u8bc4\u5206_\u5f39\u6846\u89e6\u53d1_\u6253\u5f00APP").show()
            }
            // 主页运营推广弹窗：读取本地运营配置 (materialOperationData) 并按轮播索引选取一条展示。
            if (!NativeOperationManager.refreshing) {
                // The operation config is stored per language code, under the same code
                // preloadOperationData refreshes.
                val languageCode = LanguageUtils.getLanguageCode(
                    this@NativeMainActivity.applicationContext,
                    Locale.getDefault().language,
                )
                val operationConfig = AppHelper.getStringFromFile(languageCode, "materialOperationData").orEmpty()
                if (operationConfig.isNotEmpty()) {
                    // Malformed JSON or a missing advertlist both end as null, and then no
                    // promotion is shown.
                    val advertistList = runCatching { JSONObject(operationConfig).optJSONArray("advertlist") }.getOrNull()
                    if (advertistList != null && advertistList.length() != 0) {
                        val nowDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                        val savedInfo = AppHelper.getStringPref("operationIndexInfo", "") ?: ""
                        // 记录格式为 "日期i-索引"，同一天内每次进入首页轮换到下一条。
                        val curIndex = if (savedInfo.startsWith(nowDate)) {
                            val start = savedInfo.indexOf("i-")
                            if (start >= 0) {
                                // Across launches on the same day the stored index advances by
                                // one: 0, 1, 2 and so on. Once it reaches the list length, no item
                                // is chosen until the date changes and the index restarts at 0. An
                                // unparsable saved suffix restarts at 0.
                                savedInfo.substring(start + 2).toIntOrNull()?.plus(1) ?: 0
                            } else {
                                0
                            }
                        } else {
                            0
                        }
                        // The index is saved before the range check, so it keeps advancing even
                        // when it no longer matches an item.
                        AppHelper.saveString("operationIndexInfo", "$nowDate" + "i-" + curIndex)
                        if (curIndex in 0 until advertistList.length()) {
                            val item = advertistList.optJSONObject(curIndex)
                            if (item != null) {
                                val name = NativeOperationManager.optStringOrEmpty("name", item)
                                val des = NativeOperationManager.optStringOrEmpty("des", item)
                                val picUrl = NativeOperationManager.optStringOrEmpty("pic_url", item)
                                // Read as a double and truncated, so 2 and 2.0 both give type 2.
                                val type = item.optDouble("type", 0.0).toInt()
                                val advertUrl = NativeOperationManager.optStringOrEmpty("advert_url", item)
                                val advertActivity = NativeOperationManager.optStringOrEmpty("advert_activity", item)
                                // The flag is set before the dialog shows, and the same flag gates
                                // this whole block.
                                NativeOperationManager.refreshing = true
                                MediaPromoDialog(
                                    this@NativeMainActivity,
                                    picUrl,
                                    name,
                                    des,
                                ) {
                                    showAdvertRoute(type, advertUrl, advertActivity)
                                }.show()
                            }
                        }
                    }
                }
                // The cache refresh runs whether or not a dialog was shown, so the next launch
                // reads fresh data.
                NativeOperationManager.instance.refreshCache(languageCode)
            }
        }
    }

    /**
     * The pending flag is cleared first, so each request is handled once even when no ad ends up
     * showing. Premium users never see the ad.
     */
    private fun handleExitFunctionInterstitialAd() {
        if (!App.app.pendingExitFunctionAd) return
        App.app.pendingExitFunctionAd = false
        if (App.app.premiumActive) return
        // 远程配置中的最小展示间隔（分钟）。
        var minIntervalMinutes = 60
        runCatching {
            val rules = try {
                FirebaseRemoteConfig.getInstance().getString("interstitial_ad_rules")
            } catch (e: Throwable) {
                ""
            }
            if (!rules.isBlank()) {
                val rulesJson = JSONObject(rules)
                if (rulesJson.has("min_interval")) {
                    rulesJson.optString("min_interval").toIntOrNull()?.let { minIntervalMinutes = it }
                }
            }
        }
        // An interval of 0 or less turns the check off. Example: with 60 minutes and the last ad
        // 30 minutes ago, 1,800,000 ms is under 3,600,000 ms, so nothing is shown. A missing or
        // unparsable timestamp reads as 0, which always passes.
        if (minIntervalMinutes > 0) {
            val lastShowTime = AppHelper.getStringPref("lastInterstitialAdTime", "")?.toLongOrNull() ?: 0L
            if (System.currentTimeMillis() - lastShowTime < minIntervalMinutes * 60_000L) return
        }
        val placement = "exit_function_interstitial_ad"
        val onAdClosed: (Boolean) -> Unit = ExitInterstitialAdCallback
        // When the placement is configured but nothing is cached, the callback gets false right
        // away and an ad is preloaded for the next time.
        if (!App.app.premiumActive && AdLoad.hasAdConfig(placement) && AdLoad.isConfigured(placement)) {
            val cache = AdManager.instance.getCache(placement)
            if (cache == null) {
                onAdClosed(false)
                val placements = listOf(placement)
                if (placements.isNotEmpty()) {
                    AdPreloader.preloadAds(*placements.toTypedArray())
                }
                return
            }
            // The listener wraps the same callback, which is called with false on every path where
            // no ad is shown.
            AdLoad.showInterstitialAd(this, cache, InterstitialAdListener(onAdClosed))
            return
        }
        onAdClosed(false)
    }

    private fun initAtuConfig() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { loadAtuConfig(this@NativeMainActivity) }
        }
    }

    /**
     * True when any top-level value is an object with a non-blank payment_atu. Otherwise the whole
     * tree is searched. Blank input or unparsable JSON gives false. For example,
     * {"list":[{"payment_atu":"x"}]} is found only by the recursive scan.
     */
    internal fun hasAtuProduct(productsJson: String): Boolean {
        if (productsJson.isBlank()) return false
        return runCatching {
            val root = JSONObject(productsJson)
            val hasTopLevelAtu = root.keys().asSequence().any { key ->
                val product = root.optJSONObject(key)
                product != null && !product.optString("payment_atu").isBlank()
            }
            hasTopLevelAtu || scanAtuPayment(root)
        }.getOrDefault(false)
    }

    // 递归查找任意层级中非空的 payment_atu 字段。
    private fun scanAtuPayment(value: Any?): Boolean {
        if (value is JSONObject) {
            if (!value.optString("payment_atu").isBlank()) return true
            return value.keys().asSequence().any { scanAtuPayment(value.opt(it)) }
        }
        if (value is JSONArray) {
            return (0 until value.length()).any { scanAtuPayment(value.opt(it)) }
        }
        return false
    }

    /**
     * Zeroes the four auto-pay counters and saves today's date only when the stored launch day is
     * blank or another day. On the same day nothing is written. Because initAppLaunch also saves
     * lastLaunchDay, this is a no-op once that has run today.
     */
    internal fun resetAutoPayCountersForNewLaunchDay() {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val lastLaunchDay = AppHelper.getStringPref("lastLaunchDay", "") ?: ""
        val counters = AutoPayCounters(
            AppHelper.getIntPref(0, "autoPayCancelCount"),
            AppHelper.getIntPref(0, "autoPayErrorCount"),
            AppHelper.getIntPref(0, "autoPayPointNotAvailableCount"),
            AppHelper.getIntPref(0, "autoPayDailyShowCount")
        )
        val result = if (!lastLaunchDay.isBlank() && lastLaunchDay == today) {
            ResetResult(false, counters)
        } else {
            ResetResult(true, AutoPayCounters(0, 0, 0, 0))
        }
        if (!result.shouldReset) return
        AppHelper.saveString("lastLaunchDay", today)
        val resetCounters = result.counters
        AppHelper.saveInt(resetCounters.cancelCount, "autoPayCancelCount")
        AppHelper.saveInt(resetCounters.errorCount, "autoPayErrorCount")
        AppHelper.saveInt(resetCounters.pointNotAvailableCount, "autoPayPointNotAvailableCount")
        AppHelper.saveInt(resetCounters.dailyShowCount, "autoPayDailyShowCount")
    }

    private fun preloadOperationData() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                NativeOperationManager.instance.refreshCache(
                    LanguageUtils.getLanguageCode(applicationContext, Locale.getDefault().language)
                )
            }
        }
    }

    private fun preloadHomeAds() {
        lifecycleScope.launch {
            preloadHomeAdPlacements()
        }
    }

    /**
     * Resumes unfinished studio works within the worker cap. Example: with 2 ids pending, 6 − 2
     * leaves 4 slots. Each started worker uses one, and once none are left the loop stops, even
     * before expired works.
     */
    private fun recoverStudioTasks() {
        lifecycleScope.launch {
            val works: List<NativeStudioWork> = withContext(Dispatchers.IO) { loadStudioWorks(this@NativeMainActivity) }
            var freeSlots = MAX_NATIVE_RECOVER_WORKERS - AiWorkerUtil.pendingWorkIds.size
            if (freeSlots < 0) {
                freeSlots = 0
            }
            for (work in works) {
                if (freeSlots <= 0) break
                // Expired works that are still processing are passed to recoverStudioWork without
                // using a slot. Other expired works are skipped.
                if (isExpired(work)) {
                    if (isProcessing(work)) {
                        withContext(Dispatchers.IO) { recoverStudioWork(this@NativeMainActivity, work) }
                    }
                    continue
                }
                if (!isProcessing(work)) continue
                // configJson is flattened by toMutableMap. An unparsable or empty config sends the
                // work to recoverStudioWork instead of a retry.
                val params = runCatching { toMutableMap(JSONObject(work.configJson)) }.getOrNull()
                if (params.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) { recoverStudioWork(this@NativeMainActivity, work) }
                    continue
                }
                // Works that fail the points check are skipped and left as they are.
                if (hasEnoughPointsForRetry(work, params)) {
                    // These keys overwrite any same-named values from the saved config, so the
                    // retry uses current premium state and the work's stored ids and paths.
                    params["isVip"] = App.app.premiumActive
                    params["studioDataID"] = work.id
                    params["mck_key"] = work.dataKey
                    params["downloadUrl"] = work.downloadUrl
                    params["materialIdInt"] = work.materialId
                    params["materialPath"] = work.materialPath
                    AiWorkerUtil.startSubStepWorkerOrQueue(this@NativeMainActivity, params)
                    freeSlots--
                    delay(500)
                }
            }
        }
    }

    // 作品保留 7 天，超过即视为过期。
    private fun isExpired(studioWork: NativeStudioWork): Boolean {
        // Example: inserted 6.5 days ago, floor gives 6, and 7 − 6 = 1 > 0, so the work is kept.
        // At 7.0 days the result is 0, so it has expired. A future insertTime gives a negative
        // floor and is never expired.
        return 7 - floor((System.currentTimeMillis() - studioWork.insertTime).toDouble() / DAY_MS).toInt() <= 0
    }

    private fun isProcessing(studioWork: NativeStudioWork): Boolean {
        val status = studioWork.resultStatus
        // Only these four status codes count as still processing.
        return status == 1 || status == 2 || status == 3 || status == 6
    }

    /**
     * Returns true without a balance check when the work already has a data key or download URL,
     * when no consumeType is saved, or when the required points are 0 or less. Otherwise it needs
     * balance ≥ required: a balance of 30 against 40 required gives false.
     */
    private suspend fun hasEnoughPointsForRetry(studioWork: NativeStudioWork, params: Map<String, Any>): Boolean {
        // 已有生成结果的任务无需再次扣点。
        if (!studioWork.dataKey.isBlank() || !studioWork.downloadUrl.isBlank()) return true
        val consumeType = params["consumeType"]?.toString() ?: ""
        if (consumeType.isBlank()) return true
        val requiredPoints = withContext(Dispatchers.IO) {
            hasEnoughPointsForRetryUnitOrTotalPoints(consumeType, params)
        }
        if (requiredPoints <= 0) return true
        val balance = withContext(Dispatchers.IO) { fetchPointBalance() }
        return balance - requiredPoints >= 0
    }

    /**
     * Drops null and JSON null values and turns nested objects and arrays into their JSON strings,
     * giving a flat map of plain values. The LinkedHashMap keeps the order in which keys()
     * returned the keys.
     */
    private fun toMutableMap(json: JSONObject): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = json.opt(key)
            if (value != null && value != JSONObject.NULL) {
                if (value is JSONObject) {
                    value = value.toString()
                } else if (value is JSONArray) {
                    value = value.toString()
                }
                map[key] = value
            }
        }
        return map
    }

    /**
     * Returns null when aiModelJson is absent, blank or not a JSON object.
     */
    private fun retryAiModelJson(params: Map<String, Any>): JSONObject? {
        val raw = params["aiModelJson"]?.toString()?.takeIf { !it.isBlank() } ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * Returns null when style is absent, blank or not a JSON object.
     */
    private fun retryStyleJson(params: Map<String, Any>): JSONObject? {
        val raw = params["style"]?.toString()?.takeIf { !it.isBlank() } ?: return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * The model JSON is checked first and the style JSON second, with blank values counting as
     * missing. Example: {"ratio":""} in aiModelJson and {"ratio":"16:9"} in style give "16:9".
     */
    internal fun retryModelOption(params: Map<String, Any>, key: String): String? {
        val fromModel = retryAiModelJson(params)?.optString(key)?.takeIf { !it.isBlank() }
        if (fromModel != null) return fromModel
        return retryStyleJson(params)?.optString(key)?.takeIf { !it.isBlank() }
    }

    /**
     * Read only from the style JSON's model field; a blank value gives null.
     */
    internal fun retryModelVersion(params: Map<String, Any>): String? {
        return retryStyleJson(params)?.optString("model")?.takeIf { !it.isBlank() }
    }

    /**
     * audioSwitch in the model JSON takes precedence whenever the key exists, even when false.
     * Otherwise bgm in the style JSON is used. With neither key the result is null, not false.
     */
    internal fun retrySoundOption(params: Map<String, Any>): Boolean? {
        val modelJson = retryAiModelJson(params)?.takeIf { it.has("audioSwitch") }
        if (modelJson != null) return modelJson.optBoolean("audioSwitch")
        val styleJson = retryStyleJson(params)?.takeIf { it.has("bgm") }
        if (styleJson != null) return styleJson.optBoolean("bgm")
        return null
    }
}
