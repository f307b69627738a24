/*
 * Shows the home template feed: one vertical RecyclerView that joins a banner row (banners plus up
 * to four function entries), one row per template category and a footer, with a horizontal tab bar
 * and a collapsed search icon that appear once the banner row scrolls away. loadData reads the
 * stored attribution record, chooses which local template types to fetch (Template_viddo2026 is
 * added for paid users), fetches them in parallel under a mutex and merges them into the shared
 * dataList. The template adapter, the tab bar, the search panel and the event handlers all read
 * that list. Scroll callbacks post chrome events over EventBus and, throttled to 50 ms, drive
 * banner autoplay and tab selection. Tapping a category stacks a TemplateListFragment in a child
 * container. EventBus registration in onCreateView is paired with unregistration in onDestroyView,
 * and binding is null outside that window.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.sysalor.ad.AdLoad
import com.sysalor.quickart.R
import com.sysalor.quickart.attribution.AttributionData
import com.sysalor.quickart.attribution.AttributionSource
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.AttributionTemplatePolicy
import com.sysalor.quickart.attribution.Decision
import com.sysalor.quickart.event.AttributionPaidUserArrivedEvent
import com.sysalor.quickart.event.CloseTemplateListEvent
import com.sysalor.quickart.event.FunctionEvent
import com.sysalor.quickart.event.NativeHomeChromeEvent
import com.sysalor.quickart.event.TabChangeEvent
import com.sysalor.quickart.event.TemplateScrollEvent
import com.sysalor.quickart.event.ToTemplateListEvent
import com.sysalor.quickart.event.VideoPauseEvent
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.gallery.WordAdapter
import com.sysalor.quickart.ui.adapter.HomeBannerAdapter
import com.sysalor.quickart.ui.adapter.MaterialAdapter
import com.sysalor.quickart.ui.adapter.MaterialTypeAdapter
import com.sysalor.quickart.ui.adapter.TemplateListAdapter
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.sysalor.quickart.ui.model.MultiPara
import com.sysalor.quickart.utils.AppPrefs
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.binding.FragmentTemplateBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.DebugLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import app.analytics.EventTracker
import java.util.ArrayList

/**
 * Fields that hold views or adapters are rebuilt for each view. dataList lives in the companion
 * object, so it outlives the view and is shared by every instance.
 */
class TemplateFragment : Fragment() {
    companion object {
        private const val TAG = "TemplateFragment"

        /**
         * Argument key written by newInstance and read back in onCreate into currentTabIndex.
         */
        private const val CURRENT_TAB_INDEX = "currentTabIndex"
        /**
         * Tag for the stacked category list fragment, so hideTemplateList can find and remove it.
         */
        private const val TAG_LIST_PAGE = "template_list_page"
        /**
         * The banner adapter comes first in the ConcatAdapter, so adapter position 0 is the banner
         * row and template group i sits at position i + 1.
         */
        private const val BANNER_POSITION = 0
        private const val HOME_TAB_INDEX = 0
        /**
         * Direction codes carried by NativeHomeChromeEvent; DOWN is sent for positive dy.
         */
        private const val SCROLL_DIRECTION_UP = 1
        private const val SCROLL_DIRECTION_DOWN = 2
        private const val ATTRIBUTION_TEMPLATE_FADE_IN_DURATION = 300L
        /**
         * Delay before a sticky FunctionEvent is acted on, in milliseconds.
         */
        private const val FUNCTION_EVENT_DELAY = 2_000L

        private const val SKELETON_DURATION = 1200
        private const val SKELETON_ANGLE = 20
        private const val TOOL_MATERIAL_TYPE = "Tool2025"

        /**
         * Handed by reference to TemplateListAdapter and MaterialTypeAdapter, so it is cleared and
         * refilled in place and then notified, never reassigned.
         */
        private val dataList = mutableListOf<MaterialTypeAndMaterialsBean>()

        /** A template page opened on the tab at [tabIndex]. */
        fun newInstance(tabIndex: Int) = TemplateFragment().apply {
            arguments = Bundle().apply { putInt(CURRENT_TAB_INDEX, tabIndex) }
        }
    }

    /**
     * Serialises loadHomeTemplateData, so the first load and an attribution-triggered reload
     * cannot interleave their writes to dataList and mergedCategorySources.
     */
    private val templateLoadMutex = Mutex()

    private var binding: FragmentTemplateBinding? = null
    private var templateAdapter: TemplateListAdapter? = null
    private var skeletonScreen: ViewSkeletonScreen? = null
    private var tabBarAdapter: MaterialTypeAdapter? = null
    /**
     * Types most recently chosen for loading. Whether it contains Template_viddo2026 decides if an
     * attribution switch still has work to do.
     */
    var currentTemplateLocalTypes: List<String> = listOf("Template2025")
    /**
     * Keyed by "<id>_<trimmed lowercase name>" of a merged category. The adapter callback and
     * showTemplateListFragment build the same key, so both must change together.
     */
    private var mergedCategorySources: Map<String, List<CategorySource>> = emptyMap()
    /**
     * Attribution reload job. It is cancelled by loadData, by a newer switch and in onDestroyView,
     * so a stale reload cannot overwrite fresh data.
     */
    private var attributionSwitchJob: Job? = null
    private var bannerAdapter: HomeBannerAdapter? = null
    private var searchRecommendAdapter: MaterialAdapter? = null
    private var searchResultAdapter: MaterialAdapter? = null
    private var searchEmptyHeaderAdapter: SearchEmptyHeaderAdapter? = null
    /**
     * Backing lists shared with HomeBannerAdapter; they are mutated in place and the adapter is
     * then notified.
     */
    private val bannerList = mutableListOf<BannerBean.AdvertlistBean>()
    private val functionList = mutableListOf<MaterialBean>()

    private var currentTabIndex: Int = 0
    /**
     * Raised by onTabItemClick for 500 ms, so scroll-driven tab selection does not fight the
     * programmatic jump.
     */
    private var isScrollingByTabClick = false

    /**
     * Separate timestamps let tab updates and banner checks each run at most once per
     * checkInterval.
     */
    private var lastTabUpdateTime = 0L
    private val checkInterval = 50L // 检测间隔50ms
    /**
     * Running sum of every dy, sent as the scroll offset in chrome events.
     */
    var scrollOffset = 0
    /**
     * Mirrors the last VideoPauseEvent; shouldPlayVideo refuses to play while it is true.
     */
    private var isVideoPaused = false

    private var searchDebounceJob: Job? = null
    private var isSearchActive = false
    /**
     * isBannerVisible feeds shouldPlayVideo, and lastBannerVisibility lets
     * checkBannerVisibilityAndHandleVideo act only on changes.
     */
    private var isBannerVisible = true
    private var lastBannerVisibility = true
    private var lastCheckTime = 0L
    /**
     * Trimmed keyword. Empty means the suggestion or history panel is shown instead of results.
     */
    private var currentSearchKeyword: String = ""
    private val searchResultList = mutableListOf<MaterialBean>()
    private val searchRecommendList = mutableListOf<MaterialBean>()

    /**
     * Makes the collapsed search shown event fire at most once per fragment instance.
     */
    private var loggedCollapsedSearchShown = false

    /**
     * Full reload, used by the first view creation, swipe refresh and the retry button. It resets
     * ad state, shows the skeleton, then in a coroutine settles the attribution record, loads
     * banners and templates, rebuilds the function row, and opens the attribution switch window
     * when the first record was missing.
     */
    @SuppressLint("NotifyDataSetChanged", "SuspiciousIndentation")
    private fun loadData() {
        // Cancelling first stops a pending attribution reload from landing after, and overwriting,
        // this load.
        attributionSwitchJob?.cancel()
        // The cached native ad is static on TemplateListAdapter, so it is destroyed and cleared
        // here before the list is rebuilt.
        templateAdapter?.let {
            it.platformDownloadState.clear()
            it.nativeAdLoaded = false
            AdLoad.destroy(TemplateListAdapter.cachedAd)
            TemplateListAdapter.cachedAd = null
        }
        // Resets the empty text to the retry message, in case a failed attributed load had left
        // the no-data message.
        binding?.tvEmpty?.setText(
            R.string.network_fault_click_retry
        )
        showSkeletonView()
        toggleEmptyView(false)

        lifecycleScope.launch {
            val applicationContext = requireContext().applicationContext
            isFirstInstall(applicationContext)

            val firstLaunchNow = System.currentTimeMillis()
            // Without a successful record, the first launch that notices this stores its time in
            // prefs, and later launches measure against that stored time.
            if (!AttributionStore.loadRecord().isSuccessful) {
                var waitStart = AppPrefs.getLong(0L, "attribution_wait_start_time")
                if (waitStart <= 0L) {
                    waitStart = firstLaunchNow
                    AppPrefs.putLong(waitStart, "attribution_wait_start_time")
                }
                // 等待归因超过24小时后按自然用户处理
                if (firstLaunchNow - waitStart >= 86_400_000L) {
                    // Example: wait start at time T and this launch at T + 25 h gives 90,000,000
                    // ms, which is at least 86,400,000, so an Organic record marked
                    // FALLBACK_ORGANIC is saved. Logging and reporting happen only when saveRecord
                    // returns true.
                    if (AttributionStore.saveRecord(
                            AttributionData(
                                "Organic",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                false,
                                System.currentTimeMillis(),
                                AttributionSource.ORGANIC
                            ),
                            AttributionStatus.FALLBACK_ORGANIC
                        )
                    ) {
                        AnalyticsLogger.logEvent(
                            applicationContext,
                            "adjust_attribution_missing_24h"
                        )
                        // The record is reloaded after saving, so the report carries what the
                        // store actually holds.
                        val afterFallbackSave = AttributionStore.loadRecord()
                        if (afterFallbackSave.isSuccessful) {
                            kotlin.reflect.AppStatics.reportAttribution(afterFallbackSave.data)
                        }
                    }
                }
            }

            // Read after any fallback save. A fresh fallback makes this snapshot successful, which
            // turns off the switch window below.
            val attributionSnapshotBeforeLaunch = AttributionStore.loadRecord()

            // A successful record means attribution is settled, so no switch window is needed. An
            // unsuccessful one asks for a window, so a later paid attribution can still upgrade
            // the list.
            val templateDecision = if (attributionSnapshotBeforeLaunch.isSuccessful) {
                val attribution = attributionSnapshotBeforeLaunch.data
                val decision = Decision(
                    localTypes = if (attributionSnapshotBeforeLaunch.isSuccessful && attribution?.isPaidUser == true) {
                        listOf("Template2025", "Template_viddo2026")
                    } else {
                        listOf("Template2025")
                    },
                    shouldOpenSwitchWindow = false,
                    attributionRecord = attributionSnapshotBeforeLaunch
                )
                decision
            } else {
                Decision(
                    localTypes = listOf("Template2025"),
                    shouldOpenSwitchWindow = true,
                    attributionRecord = attributionSnapshotBeforeLaunch
                )
            }

            currentTemplateLocalTypes = templateDecision.localTypes

            loadBannerData()


            // Read again after the banner load suspended, so the types actually fetched reflect
            // any record saved in the meantime.
            val templateLoadAttributionSnapshot = AttributionStore.loadRecord()

            val resolvedLocalTypes =
                if (templateLoadAttributionSnapshot.isSuccessful && templateLoadAttributionSnapshot.data?.isPaidUser == true) {
                    listOf("Template2025", "Template_viddo2026")
                } else {
                    listOf("Template2025")
                }

            currentTemplateLocalTypes = resolvedLocalTypes
            // When the attributed type is part of the first load, the success event is logged as
            // the viddo2026 load.
            val shouldPreloadAttributedTemplate = resolvedLocalTypes.contains("Template_viddo2026")
            // hideContentUntilReady is false, so the first load appears without the fade-in used
            // by attribution switches.
            val loaded = loadHomeTemplateData(
                localTypes = resolvedLocalTypes,
                hideContentUntilReady = false,
                directToAttributedTemplate = shouldPreloadAttributedTemplate
            )

            val tool2025Config = TemplateRepository.getInstance().getMaterialList(
                requireContext(),
                TOOL_MATERIAL_TYPE
            )
            // A failure fetching EditorMaterial2026 yields null here and only skips the AI Editor
            // entry. The Tool2025 call above is not wrapped this way.
            val editorMaterial2026Config = runCatching {
                TemplateRepository.getInstance().getMaterialList(
                    requireContext(),
                    "EditorMaterial2026"
                )
            }.getOrNull()

            // Rebuilt from scratch on each load. Entries whose multiPara.function is empty are
            // dropped after copying.
            functionList.clear()
            // 加入远程功能并过滤无效项
            if (tool2025Config != null && tool2025Config.materialBeanList.isNotEmpty()) {
                functionList.addAll(tool2025Config.materialBeanList)
            }
            functionList.removeAll { it.multiPara.function.isEmpty() }

            // EditorMaterial2026 有数据时，补一个 AI Editor 入口，并固定放在最前
            val editor2026List = editorMaterial2026Config?.materialBeanList
            if (editorMaterial2026Config != null && !editor2026List.isNullOrEmpty()) {
                // The comparison ignores case, so an existing "Video_Edit" entry also stops the
                // synthetic one from being added.
                val aiEditorExists = functionList.any { it.multiPara.function.equals("video_edit", true) }
                if (!aiEditorExists) {
                    functionList.add(
                        0,
                        MaterialBean().apply {
                            materialName = "AI Editor"
                            multiPara = MultiPara(function = "video_edit")
                        }
                    )
                }
            }
            // Caps the row at four entries. Example: an AI Editor entry at index 0 plus five tools
            // gives six, and the AI Editor and the first three tools are kept.
            if (functionList.size > 4) {
                val firstFunctions = functionList.take(4)
                functionList.clear()
                functionList.addAll(firstFunctions)
            }
            bannerAdapter?.funAdapter?.notifyDataSetChanged()
            bannerAdapter?.let { adapter ->
                val hasFunction = functionList.isNotEmpty()
                // currentHolder can be read only after the banner row view exists. Any exception
                // is swallowed, so an early load still keeps the updated functionList.
                try {
                    adapter.currentHolder.funRecyclerView.visibility =
                        if (hasFunction) View.VISIBLE else View.GONE
                    adapter.notifyItemChanged(BANNER_POSITION)
                } catch (_: Exception) {
                }
            }

            // The window opens only if the first load succeeded, the record was unsuccessful at
            // the start, and the attributed type was not already loaded.
            val shouldOpenSwitchWindow =
                !currentTemplateLocalTypes.contains("Template_viddo2026")
            if (loaded && templateDecision.shouldOpenSwitchWindow && shouldOpenSwitchWindow) {
                startAttributionSwitchWindow()
            }
        }
    }

    /**
     * Suspends on the repository; the callback hands the list to handleBannerDataLoaded.
     */
    private suspend fun loadBannerData() {
        TemplateRepository.getInstance().getBannerList(
            requireContext()
        ) { list ->
            handleBannerDataLoaded(list)
        }
    }

    /**
     * Returns true only when at least one merged category has materials. A detached fragment (null
     * context) returns false without touching the UI.
     */
    suspend fun loadHomeTemplateData(
        localTypes: List<String>,
        hideContentUntilReady: Boolean,
        directToAttributedTemplate: Boolean = false
    ): Boolean = templateLoadMutex.withLock {
        val context = context ?: return@withLock false
        // coroutineScope with async fetches every type in parallel. awaitAll keeps the input
        // order, and a failure in one fetch cancels the others and propagates out.
        val beansByLocalType = coroutineScope {
            localTypes.map { localType ->
                async {
                    localType to TemplateRepository.getInstance().getTypeMaterialList(
                        context,
                        localType
                    )
                }
            }.awaitAll()
        }
        val materialTypesByLocalType = beansByLocalType.toMap()
        // The attributed list is passed first and Template2025 second. Either may be null when
        // that type was not requested.
        val merged = mergeMaterialTypes(
            materialTypesByLocalType["Template_viddo2026"],
            materialTypesByLocalType["Template2025"]
        )
        // Categories with no materials are dropped, so a type that returns only empty categories
        // counts as a failed load.
        val finalList = merged.categories.filter { it.materialList.isNotEmpty() }
        if (finalList.isNotEmpty()) {
            // Sources are replaced only on success, so a failed reload keeps the keys that match
            // the list still on screen.
            mergedCategorySources = merged.categorySources
            handleTemplateDataLoaded(finalList, hideContentUntilReady)

            val refreshEventName = if (directToAttributedTemplate) {
                "effect_template_viddo2026_loaded"
            } else {
                "effect_template_default_loaded"
            }
            AnalyticsLogger.logEvent(
                context,
                refreshEventName
            )
            return@withLock true
        } else {
            // For an attributed reload, the empty view shows the no-data text instead of the retry
            // text.
            showTemplateLoadFailed(directToAttributedTemplate)
            return@withLock false
        }
    }

    /**
     * An empty input, or one with no usable image, keeps the current banners instead of blanking
     * the row.
     */
    private fun handleBannerDataLoaded(data: List<BannerBean.AdvertlistBean>) {
        if (data.isEmpty()) return

        // Keeps non-empty, non-video URLs. Example: "a.jpg", "b.mp4" and "" leave only "a.jpg".
        val filteredList = data.filter { bannerBean ->
            val url = bannerBean.pic_url
            url != null && url.isNotEmpty() && !url.endsWith(".mp4")
        }

        if (filteredList.isEmpty()) return

        bannerList.clear()
        bannerList.addAll(filteredList)
        bannerAdapter?.notifyDataSetChanged()
        // Autoplay starts only when the home tab, visibility and pause state all allow it.
        if (shouldPlayVideo()) {
            startBannerVideo()
        }
        EventTracker.track("海报_展示_1")
        EventTracker.track("海报_展示")
    }

    /**
     * Equal install and update times mean the app has not been updated since install. The Tiramisu
     * branch uses the PackageInfoFlags overload that replaces the deprecated int flags.
     */
    private fun isFirstInstall(context: Context): Boolean {
        return try {
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }

            packageInfo.firstInstallTime == packageInfo.lastUpdateTime
        } catch (e: Throwable) {
            DebugLog.tree.log()
            // Any lookup failure is logged and treated as a first install.
            true
        }
    }

    /**
     * Stops the refresh spinner and skeleton, then replaces the shared dataList. fadeInContent is
     * true for attribution switches, so the swapped list fades in.
     */
    private fun handleTemplateDataLoaded(data: List<MaterialTypeAndMaterialsBean>, fadeInContent: Boolean = false) {
        binding?.swipeRefresh?.isRefreshing = false
        hideSkeletonView()
        toggleEmptyView(false)

        if (data.isNotEmpty()) {
            // Cleared and refilled in place, because the adapters hold this same list.
            dataList.clear()
            dataList.addAll(data)

            // 重置懒加载状态
            templateAdapter?.let { adapter ->
                adapter.visibleItemCount = 5
                // Lazy loading restarts at five visible groups with an empty material cache, so
                // old cached materials cannot show against new categories.
                adapter.materialCache.clear()
            }

            templateAdapter?.notifyDataSetChanged()
            tabBarAdapter?.notifyDataSetChanged()
            // An open search is re-run against the new data, so results never point at replaced
            // beans.
            refreshSearchIfActive()
            if (fadeInContent) {
                fadeInTemplateContent()
            }
        } else {
            showTemplateLoadFailed()
        }
    }

    /**
     * Cancelling any running fade lets a second switch restart from alpha 0 instead of jumping
     * midway; the fade lasts 300 ms.
     */
    private fun fadeInTemplateContent() {
        val recyclerView = binding?.rvTemplate ?: return
        recyclerView.animate().cancel()
        recyclerView.alpha = 0f
        recyclerView.animate()
            .alpha(1f)
            .setDuration(ATTRIBUTION_TEMPLATE_FADE_IN_DURATION)
            .start()
    }

    /**
     * Built on first use over flSkeleton. onDestroyView nulls skeletonScreen, so a recreated view
     * binds a new one.
     */
    private fun createSkeletonScreen() {
        skeletonScreen = Skeleton.bind(binding?.flSkeleton)
            .shimmer(false)
            .duration(SKELETON_DURATION)
            .angle(SKELETON_ANGLE)
            .load(R.layout.skeleton_view_template_list)
            .show()
    }

    /**
     * Reuses the existing skeleton when present, otherwise creates one, which also shows it.
     */
    private fun showSkeletonView() {
        skeletonScreen?.show() ?: createSkeletonScreen()
    }

    private fun hideSkeletonView() {
        skeletonScreen?.hide()
    }

    /**
     * The retry listener is set again on every call; tapping it runs a full loadData.
     */
    private fun toggleEmptyView(isVisible: Boolean) {
        val targetVisibility = if (isVisible) View.VISIBLE else View.GONE
        binding?.llEmpty?.visibility = targetVisibility
        binding?.retryButton?.setOnClickListener { loadData() }
    }

    /**
     * Order matters: the adapters must exist before the RecyclerView, tab bar and click setup
     * attach or configure them.
     */
    private fun initView() {
        setupAdapters()
        setupRecyclerView()
        setupTabBar()
        setupScrollListener()
        setupClickListeners()
        setupSearchPanel()
    }

    private fun setupAdapters() {
        // 初始化模板数据列表适配器
        templateAdapter = TemplateListAdapter(requireContext(), dataList, this).apply {
            // Lets the adapter find a group's merged sources by the same id and name key that
            // showTemplateListFragment uses; it returns null when there is no entry.
            loadedCallback = { group ->
                mergedCategorySources["${group.id}_${group.name.trim().lowercase()}"]
            }
        }

        // 初始化banner适配器
        bannerAdapter = HomeBannerAdapter(requireContext(), bannerList, functionList, this)

        // 初始化TabBar适配器
        tabBarAdapter = MaterialTypeAdapter(requireContext(), dataList)
    }

    /**
     * Every scroll delta goes through handleScrollEvent, which also serves callers outside this
     * class.
     */
    private fun setupScrollListener() {
        binding?.rvTemplate?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                handleScrollEvent(dy)
            }
        })
    }

    /**
     * Adds dy to scrollOffset and posts a chrome event for any non-zero dy. Banner and tab checks
     * each run at most once per 50 ms.
     */
    fun handleScrollEvent(dy: Int) {
        // 发送滚动事件给主Activity
        scrollOffset += dy

        // 方向计算
        if (dy != 0) {
            // While the collapsed tab bar is showing, DOWN is reported whatever the finger did.
            // Example: dy = -12 with the tab bar visible posts DOWN, and with it hidden posts UP.
            val requestedDirection = when {
                dy > 0 -> SCROLL_DIRECTION_DOWN
                else -> SCROLL_DIRECTION_UP
            }
            val topChromeVisible = binding?.rvTabBar?.visibility == View.VISIBLE
            val scrollDirection = if (topChromeVisible) {
                SCROLL_DIRECTION_DOWN
            } else {
                requestedDirection
            }
            EventBus.getDefault().post(
                NativeHomeChromeEvent(
                    scrollDirection = scrollDirection,
                    scrollOffset = scrollOffset,
                ),
            )
        }

        // 统一的节流检查
        val currentTime = System.currentTimeMillis()

        // 每 50ms 检查一次
        if (currentTime - lastCheckTime >= checkInterval) {
            // Tying the timestamp to the check, not the scroll, means several scrolls within 50 ms
            // cost one visibility check.
            lastCheckTime = currentTime
            checkBannerVisibilityAndHandleVideo()
        }

        if (currentTime - lastTabUpdateTime >= checkInterval) {
            lastTabUpdateTime = currentTime
            updateTabBarVisibilityAndSelection()
        }
    }

    /**
     * Acts only when visibility flips, so autoplay is not restarted on every scroll frame;
     * exceptions are ignored.
     */
    private fun checkBannerVisibilityAndHandleVideo() {
        try {
            val visible = getBannerVisibility()

            // 只在状态真正变化时才处理
            if (visible != lastBannerVisibility) {
                handleBannerVisibilityChanged(visible)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The banner counts as visible when position 0 lies between the first and last visible
     * positions. With no laid-out items, both positions are -1, so -1 >= 0 fails and the result is
     * false.
     */
    private fun getBannerVisibility(): Boolean {
        return binding?.rvTemplate?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                ?: return false
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            first <= BANNER_POSITION && last >= BANNER_POSITION
        } ?: false
    }

    private fun handleBannerVisibilityChanged(visible: Boolean) {
        // 直接更新状态，不管 Fragment 是否可见
        isBannerVisible = visible
        // Both flags are updated even while the fragment is hidden, so onHiddenChanged and
        // onResume see the current state.
        lastBannerVisibility = visible
        if (visible) {
            if (shouldPlayVideo()) {
                startBannerVideo()
            }
        } else {
            pauseBannerVideo()
        }
    }

    private fun startBannerVideo() {
        try {
            configureBannerAutoLoop(true)
        } catch (_: Exception) {
        }
    }

    private fun pauseBannerVideo() {
        try {
            configureBannerAutoLoop(false)
        } catch (_: Exception) {
        }
    }

    private fun bannerStop() {
        configureBannerAutoLoop(false)
    }

    /**
     * Turns the banner carousel's autoplay on or off. A missing adapter or an uncreated banner row
     * returns quietly.
     */
    private fun configureBannerAutoLoop(shouldLoop: Boolean) {
        val adapter = bannerAdapter ?: return
        // currentHolder is set once the banner row has been created; before that there is nothing to loop.
        val holder = try { adapter.currentHolder } catch (e: UninitializedPropertyAccessException) { return }
        val banner = holder.banner
        // Looping needs at least two banners. Example: with one banner and shouldLoop true,
        // canLoop is false and the banner is stopped.
        val canLoop = shouldLoop && bannerList.size > 1
        banner.isAutoLoop(canLoop)
        if (canLoop) {
            banner.start()
        } else {
            banner.stop()
        }
    }

    /**
     * Every condition must hold: home tab selected, fragment not hidden, no video pause, banners
     * loaded, and banner row on screen.
     */
    private fun shouldPlayVideo(): Boolean {
        return currentTabIndex == HOME_TAB_INDEX &&
                !isHidden &&
                !isVideoPaused &&
                bannerList.isNotEmpty() &&
                isBannerVisible
    }

    /**
     * Joins banner, templates and footer in one list, so every position calculation in this class
     * assumes the banner is at 0 and groups start at 1.
     */
    private fun setupRecyclerView() {
        val context = requireContext()
        val footerAdapter = androidx.recyclerview.widget.FooterSpaceAdapter().apply {
            j = context
        }

        val adaperAdapter = ConcatAdapter(bannerAdapter, templateAdapter, footerAdapter)

        binding?.let {
            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

            //设置item预取
            layoutManager.isItemPrefetchEnabled = true

            it.rvTemplate.apply {
                this.layoutManager = layoutManager
                this.adapter = adaperAdapter
                // Cache size and the disabled item animator affect how the list behaves on scroll
                // and update, so treat changes here with care.
                setHasFixedSize(false)
                setItemViewCacheSize(10)
                //禁用默认动画
                itemAnimator = null
            }

            // A pull shows the spinner, which handleTemplateDataLoaded or showTemplateLoadFailed
            // turns off.
            it.swipeRefresh.setOnRefreshListener {
                it.swipeRefresh.isRefreshing = true
                loadData()
            }
        }
    }

    /**
     * The tab bar shares dataList with the template list, so tab index i always matches group
     * position i + 1.
     */
    private fun setupTabBar() {
        binding?.rvTabBar?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = tabBarAdapter
            setHasFixedSize(true)
            itemAnimator = null
            setItemViewCacheSize(20)
        }
        // Taps are routed to onTabItemClick, which also pauses scroll-driven selection.
        tabBarAdapter?.onItemClick = { index ->
            onTabItemClick(index)
        }
    }

    private fun setupClickListeners() {
        templateAdapter?.let {
            it.onItemClick = { data ->
                showTemplateListFragment(data)
            }
        }
        // Both the mask and the guideline card dismiss the guide.
        binding?.guideMask?.setOnClickListener { hideGuideline() }
        binding?.clGuideline?.setOnClickListener { hideGuideline() }
    }

    /**
     * Opens one category on top of the feed. Sources come from the merged map, or fall back to the
     * bean's own type and id. The lists are passed as parallel localTypes and typeIds, with the
     * first entry also passed singly.
     */
    private fun showTemplateListFragment(data: MaterialTypeAndMaterialsBean) {
        val binding = this.binding ?: return
        binding.flContainer.visibility = View.VISIBLE
        // The key format must match mergedCategorySources and the adapter's loadedCallback.
        val categorySources = mergedCategorySources["${data.id}_${data.name.trim().lowercase()}"]
            ?: listOf(
                CategorySource(localType = data.localType, typeId = data.id.toString())
            )
        // allowStateLoss lets the commit go through from an event handler even after state has
        // been saved.
        childFragmentManager.commit(allowStateLoss = true) {
            add(
                R.id.fl_container,
                TemplateListFragment().apply {
                    arguments = Bundle().apply {
                        putStringArrayList(
                            "localTypes",
                            ArrayList(categorySources.map { it.localType })
                        )
                        putStringArrayList(
                            "typeIds",
                            ArrayList(categorySources.map { it.typeId })
                        )
                        putString(
                            "typeTitle",
                            data.name
                        )
                        // With an empty source list these become empty strings instead of null.
                        putString(
                            "localType",
                            categorySources.firstOrNull()?.localType.orEmpty()
                        )
                        putString(
                            "typeId",
                            categorySources.firstOrNull()?.typeId.orEmpty()
                        )
                    }
                },
                TAG_LIST_PAGE
            )
        }
        // The home chrome is hidden while the list page covers the feed; hideTemplateList posts
        // the matching show.
        EventBus.getDefault().post(NativeHomeChromeEvent(hideChrome = true))
    }

    /**
     * Safe to call when nothing is stacked: the container is still hidden and the chrome is shown
     * again.
     */
    fun hideTemplateList() {
        val fragment = childFragmentManager.findFragmentByTag(TAG_LIST_PAGE)
        if (fragment != null) {
            childFragmentManager.commit(allowStateLoss = true) {
                remove(fragment)
            }
        }
        binding?.flContainer?.visibility = View.GONE
        EventBus.getDefault().post(NativeHomeChromeEvent(hideChrome = false))
    }

    /**
     * Builds the in-page search panel: suggested words, history, a results grid and a
     * recommendation grid with a full-width header. Nothing here shows the panel;
     * onSearchModeChanged does that.
     */
    private fun setupSearchPanel() {
        val panelBinding = binding ?: return
        (activity as? BaseActivity)?.applyTopInset(panelBinding.clSearchPanel)

        panelBinding.rvSearchWords.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            // Tapping a word saves it to history and hands it to the activity's search field,
            // which feeds back through onSearchKeywordChanged.
            adapter = WordAdapter(1) { word ->
                saveSearchKeyword(word)
                (activity as? NativeMainActivity)?.setTemplateSearchKeyword(word)
            }.apply { words.addAll(TemplateResourceIds.resIds.map { getString(it as Int) }) }
        }

        panelBinding.tvClearHistory.setOnClickListener {
            // Writes an empty JSON array under the history key, then re-renders, which hides the
            // history block.
            AppPrefs.putString("template_search_history_v4450", JSONArray(emptyList<String>()).toString())
            context?.let {
                AnalyticsLogger.logEvent(it, "特效模版_搜索历史_清除全部")
            }
            renderSearchHistory()
        }

        panelBinding.rvSearchResults.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            // Results are a two-column grid backed by searchResultList, which showSearchResults
            // refills in place.
            searchResultAdapter = MaterialAdapter(requireContext(), searchResultList).apply {
                listener = { item, position, _ ->
                    onSearchResultClick(item, position)
                }
            }
            adapter = searchResultAdapter
            com.sysalor.quickart.utils.ViewInsetsUtils.applyBottomPadding(
                this,
                resources.getDimensionPixelSize(R.dimen.template_detail_list_bottom_padding)
            )
        }

        panelBinding.rvSearchRecommend.apply {
            val spanCount = 2
            layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                // 头部占满整行
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Position 0 belongs to the header adapter, so it spans both columns and the
                    // recommendations flow two per row beneath it.
                    override fun getSpanSize(position: Int): Int = if (position == 0) spanCount else 1
                }
            }
            searchEmptyHeaderAdapter = SearchEmptyHeaderAdapter().apply {
                showHeader = true
            }
            searchRecommendAdapter = MaterialAdapter(requireContext(), searchRecommendList).apply {
                listener = { item, _, _ ->
                    onSearchRecommendClick(item)
                }
            }
            // The header comes before the recommendations, which is why span position 0 is the
            // header.
            adapter = ConcatAdapter(searchEmptyHeaderAdapter, searchRecommendAdapter)
            com.sysalor.quickart.utils.ViewInsetsUtils.applyBottomPadding(
                this,
                resources.getDimensionPixelSize(R.dimen.template_detail_list_bottom_padding)
            )
        }

        // The collapsed icon asks the activity to enter search mode, and the activity calls back
        // into onSearchModeChanged.
        panelBinding.ivSearchCollapsed.setOnClickListener {
            (activity as? NativeMainActivity)?.enterTemplateSearchMode(true)
        }
    }

    /**
     * Hides both grids, shows the suggestion group and redraws history; history appears only while
     * the keyword is empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showSearchSuggestPanel() {
        binding?.let { panelBinding ->
            panelBinding.groupSearchSuggest.visibility = View.VISIBLE
            panelBinding.rvSearchResults.visibility = View.GONE
            panelBinding.rvSearchRecommend.visibility = View.GONE
        }
        renderSearchHistory()
    }

    /**
     * Matches the keyword against every category's materials in dataList, then shows results or
     * the recommendation panel. shouldLogEvent is false for silent re-runs after a data refresh.
     */
    private fun performSearch(keyword: String, shouldLogEvent: Boolean = true) {
        if (!isSearchActive) return
        val rawKeyword = keyword
        val normalizedKeyword = rawKeyword.trim()
        // A blank keyword after trimming matches nothing and leads to the recommendation panel.
        val matchedResults = if (normalizedKeyword.isEmpty()) {
            emptyList()
        } else {
            buildList {
                val seenIds = hashSetOf<Int>()
                // Walks categories in list order, so results keep feed order. Ad items are never
                // matched.
                dataList.forEach { category ->
                    category.materialList.forEach { material ->
                        if (
                            material.materialType != "Ad" &&
                            (
                                material.materialName.contains(normalizedKeyword, ignoreCase = true) ||
                                    material.materialNameZh.contains(normalizedKeyword, ignoreCase = true)
                                )
                        ) {
                            // Positive ids are kept once even when a material sits in several
                            // categories. Example: id 42 in two categories appears once, while
                            // items with id 0 or below are all kept.
                            if (material.id <= 0 || seenIds.add(material.id)) {
                                add(material)
                            }
                        }
                    }
                }
            }
        }
        // The search event records the raw keyword length, before trimming, plus the result count.
        if (shouldLogEvent) {
            val eventContext = context
            if (eventContext != null) {
                val params = Bundle().apply {
                    putInt("keyword_length", rawKeyword.length)
                    putBoolean("has_result", matchedResults.isNotEmpty())
                    putInt("result_count", matchedResults.size)
                }
                AnalyticsLogger.logEventWithParams(eventContext, "特效模版_搜索", params)
            }
        }
        // An empty result also logs the no-result event before the fallback panel is shown.
        if (matchedResults.isEmpty()) {
            if (shouldLogEvent) {
                val emptyContext = context
                if (emptyContext != null) {
                    val params = Bundle().apply {
                        putInt("keyword_length", rawKeyword.length)
                    }
                    AnalyticsLogger.logEventWithParams(emptyContext, "特效模版_搜索无结果", params)
                }
            }
            showSearchEmptyPanel()
        } else {
            showSearchResults(matchedResults)
        }
    }

    /**
     * Shows the collapsed tab bar and search icon once the banner row is scrolled past, and keeps
     * the selected tab in step with the group under the bar.
     */
    private fun updateTabBarVisibilityAndSelection() {
        // 如果正在通过点击Tab滚动，不更新Tab选中状态
        if (isScrollingByTabClick) return

        binding?.let { binding ->
            val layoutManager = binding.rvTemplate.layoutManager as? LinearLayoutManager ?: return

            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            // Both conditions are needed: position 0 is the banner, and an empty dataList leaves
            // no tabs to show.
            val topCollapsedChromeVisible = firstVisibleItem > 0 && dataList.isNotEmpty()
            binding.rvTabBar.visibility = if (topCollapsedChromeVisible) View.VISIBLE else View.GONE
            binding.ivSearchCollapsed.visibility =
                if (topCollapsedChromeVisible) View.VISIBLE else View.GONE
            // Logged on the first reveal only, because of the one-time flag.
            if (topCollapsedChromeVisible && !loggedCollapsedSearchShown) {
                loggedCollapsedSearchShown = true
                context?.let {
                    AnalyticsLogger.logEventWithParams(
                        it,
                        "特效模版_搜索框展示",
                        Bundle().apply {
                            putString("page", "template_home")
                            putString("source", "collapsed_icon")
                        }
                    )
                }
            }

            // 如果Tab可见，根据第一个可见项更新Tab选中状态
            if (topCollapsedChromeVisible) {
                // 考虑Tab Bar偏移计算当前分组
                val currentGroupIndex = calculateCurrentGroupIndexWithOffset(layoutManager)

                // 更新Tab选中状态（只更新选中的两个项）
                tabBarAdapter?.let { adapter ->
                    if (currentGroupIndex != adapter.selectedIndex &&
                        currentGroupIndex >= 0 &&
                        currentGroupIndex < adapter.dataList.size
                    ) {
                        // 更新前一个选中的Tab
                        val previousIndex = adapter.selectedIndex
                        // Only the old and new tab rows are rebound, so selection changes do not
                        // redraw the whole bar.
                        adapter.selectedIndex = currentGroupIndex

                        // 只更新这两个动画变化的项
                        adapter.notifyItemChanged(previousIndex)  // 通知前一个取消选中
                        // The tab is also re-centred on each throttled tick while the bar is
                        // visible.
                        adapter.notifyItemChanged(adapter.selectedIndex)      // 通知新的选中项
                    }
                }

                // 使用平滑滚动居中Tab
                scrollTabToCenter(currentGroupIndex)
            }
        }
    }

    /**
     * Picks the first visible group whose top edge sits at or below the tab bar's bottom, so a
     * group hidden under the bar is not selected.
     */
    private fun calculateCurrentGroupIndexWithOffset(layoutManager: LinearLayoutManager): Int {
        // 找第一个可见的Template Group
        val firstGroupPosition = layoutManager.findFirstVisibleItemPosition()

        // A visible banner, or no visible items (-1), selects tab 0.
        if (firstGroupPosition <= 0) return 0  // Banner可见，返回默认值

        // 获取Tab Bar的高度
        val tabBarHeight = binding?.rvTabBar?.height ?: 0

        // 找到第一个在Tab Bar下方的Template Group
        var targetGroupPosition = firstGroupPosition
        // Example: first visible position 3 with top -40, position 4 with top 120 and a bar height
        // of 100 gives position 4, so index 3. Callers check that dataList is not empty before the
        // clamp, and the clamp maps the footer to the last group.
        for (i in firstGroupPosition..layoutManager.findLastVisibleItemPosition()) {
            if (i == 0) continue  // 跳过Banner

            val view = layoutManager.findViewByPosition(i)
            if (view != null && view.top >= tabBarHeight) {
                targetGroupPosition = i
                break
            }
        }

        // 索引 = 位置 - 1（因为Banner占了position 0）
        return (targetGroupPosition - 1).coerceIn(0, dataList.size - 1)
    }

    /**
     * Maps an adapter position to a group index without the tab bar check. Example: position 3
     * gives 2, and position 0 gives 0.
     */
    private fun calculateCurrentGroupIndex(position: Int): Int {
        // 第一个Template Group通常是position 1（因为Banner占了position 0）
        // 所以需要减1来得到正确的Group索引
        return when {
            position <= 0 -> 0  // Banner或无数据时，默认选中第一个
            else -> (position - 1).coerceIn(0, dataList.size - 1)  // Template Group
        }
    }

    /**
     * Brings the selected tab into view. The first and last tabs use plain smooth scrolling, and
     * the others are centred exactly.
     */
    private fun scrollTabToCenter(tabIndex: Int) {
        val recyclerView = binding?.rvTabBar ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        // 如果是第一个或最后一个Tab，不需要居中
        if (tabIndex == 0 || tabIndex == dataList.size - 1) {
            // Edge tabs cannot be centred, so a plain scroll is enough there.
            recyclerView.smoothScrollToPosition(tabIndex)
            return
        }

        // 使用自定义的SmoothScroller来精确居中
        val smoothScroller = object : LinearSmoothScroller(requireContext()) {
            // SNAP_TO_ANY is overridden anyway, because calculateDtToFit ignores the snap
            // preference.
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_ANY

            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Example: a tab spanning 300 to 400 in a 0 to 360 bar gives 180 - 350 = -170,
                // moving the tab 170 px left onto the centre.
                val viewCenter = (viewStart + viewEnd) / 2
                val boxCenter = (boxStart + boxEnd) / 2
                return boxCenter - viewCenter
            }
        }

        // The scroller targets the tab's adapter position; the centring math runs once that view
        // is laid out.
        smoothScroller.targetPosition = tabIndex
        layoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * Shows the guide once per install (a pref flag), pointing at the selected group, or the first
     * group when the tab bar is hidden.
     */
    fun showGuidelineForSelectedTab() {
        if (dataList.isEmpty()) return
        if (AppPrefs.getBoolean("template_guideline_showed", false)) return

        val b = binding ?: return
        val recyclerView = b.rvTemplate
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val guideline = b.clGuideline ?: return
        val logo = b.guideMask ?: return

        // Tab index plus one, because position 0 is the banner row.
        val targetPosition =
            if (b.rvTabBar.isVisible &&
                    tabBarAdapter != null
            ) {
                calculateTargetPosition(
                    tabBarAdapter!!.selectedIndex
                )
            } else {
                calculateTargetPosition(0)
            }

        // If the target row is not laid out, the guide is hidden and the flag stays unset, so a
        // later call can try again.
        val targetView = lm.findViewByPosition(targetPosition)
        if (targetView == null) {
            hideGuideline()
            return
        }

        val viewLoc = IntArray(2)
        targetView.getLocationInWindow(viewLoc)

        val rvLoc = IntArray(2)
        recyclerView.getLocationInWindow(rvLoc)

        val yOnScreen = viewLoc[1]
        // Window coordinates of the row minus those of the list give its y inside the list
        // viewport.
        val yInRvViewport = yOnScreen - rvLoc[1]

        val tabBarHeight = if (b.rvTabBar.isVisible) b.rvTabBar.height else 0

        // 30 dp in pixels. Example: at density 3.0 this is 90 px below the row top.
        val offset = (30 * resources.displayMetrics.density).toInt()

        guideline.translationY = (yInRvViewport + offset).toFloat()
        guideline.visibility = View.VISIBLE
        logo.visibility = View.VISIBLE
        // Set only after the guide is actually shown.
        AppPrefs.put("template_guideline_showed", true)
    }

    /**
     * Group index to adapter position, skipping the banner row at 0.
     */
    private fun calculateTargetPosition(selectedIndex: Int): Int {
        return selectedIndex + 1
    }

    private fun hideGuideline() {
        binding?.clGuideline?.visibility = View.GONE
        binding?.guideMask?.visibility = View.GONE
    }

    /**
     * Jumps the feed to the tapped group. It widens the lazy window first, so the target row
     * exists, then aligns it under the tab bar.
     */
    private fun onTabItemClick(position: Int) {
        if (position < 0 || position >= dataList.size) return

        hideGuideline()

        // 设置标志，防止滚动时更新Tab选中状态
        isScrollingByTabClick = true

        templateAdapter?.let {
            val oldVisible = it.visibleItemCount
            // The adapter shows only visibleItemCount groups. Example: count 5, tap on index 8
            // with 20 groups gives min(20, 14) = 14, inserting rows 5 to 13.
            if (position >= oldVisible) {
                val newVisible = minOf(it.dataList.size, position + 6)
                it.visibleItemCount = newVisible
                if (newVisible > oldVisible) {
                    it.notifyItemRangeInserted(oldVisible, newVisible - oldVisible)
                }
            }
        }

        // 计算目标位置
        val targetPosition = calculateTargetPosition(position)

        // 滚动到目标位置
        val layoutManager = binding?.rvTemplate?.layoutManager as? LinearLayoutManager

        // Offsetting by the bar height puts the group's top just under the tab bar, not behind it.
        val tabBarHeight = binding?.rvTabBar?.height ?: 0

        layoutManager?.scrollToPositionWithOffset(targetPosition, tabBarHeight)

        // 同时滚动Tab Bar，使选中的Tab居中
        scrollTabToCenter(position)

        // 滚动完成后，恢复Tab选中状态的自动更新
        binding?.rvTemplate?.postDelayed(
            {
                // Scroll-driven tab selection resumes 500 ms after the tap.
                isScrollingByTabClick = false
            },
            500
        ) // 延迟时间可根据实际滚动效果调整
    }

    /**
     * Restores the starting tab index from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentTabIndex = it.getInt(CURRENT_TAB_INDEX)
        }
    }

    /**
     * Inflates the layout, resolves every required child by id into the binding, registers with
     * EventBus, applies insets and starts the first load.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each required id is looked up below; a missing child throws with its resource name, so a
        // mismatched layout fails when the view is created.
        val rootView = inflater.inflate(2131492955, container, false)

        // 查找必需的子View，缺失时抛出异常
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(id))
                )

        val guideMask = requireChild<View>(2131296401)
        val retryButton = requireChild<AppCompatButton>(2131296454)
        val historyChipGroup = requireChild<ChipGroup>(2131296483)
        val clSearchPanel = requireChild<ConstraintLayout>(2131296498)
        val flContainer = requireChild<FrameLayout>(R.id.fl_container)
        val flSkeleton = requireChild<FrameLayout>(2131296644)
        val groupSearchSuggest = requireChild<Group>(2131296673)
        val clGuideline = requireChild<ConstraintLayout>(2131296677)
        // Views not kept in FragmentTemplateBinding are still looked up, so a layout without them fails
        // early.
        requireChild<AppCompatImageView>(2131296746)
        val ivSearchCollapsed = requireChild<AppCompatImageView>(2131296773)
        val llEmpty = requireChild<LinearLayout>(2131296883)
        val llSearchHistory = requireChild<LinearLayout>(2131296889)
        val rvTemplate = requireChild<RecyclerView>(2131297073)
        val rvSearchRecommend = requireChild<RecyclerView>(2131297100)
        val rvSearchResults = requireChild<RecyclerView>(2131297101)
        val rvSearchWords = requireChild<RecyclerView>(2131297102)
        val rvTabBar = requireChild<RecyclerView>(2131297103)
        val swipeRefresh = requireChild<SwipeRefreshLayout>(2131297201)
        val tvEmpty = requireChild<AppCompatTextView>(2131297324)
        requireChild<AppCompatTextView>(2131297332)
        val tvClearHistory = requireChild<AppCompatTextView>(2131297380)
        requireChild<AppCompatTextView>(2131297381)
        requireChild<AppCompatTextView>(2131297383)

        // Argument order must follow the binding's constructor, because the views are passed by
        // position.
        binding = FragmentTemplateBinding(
            rootView as ConstraintLayout,
            guideMask,
            retryButton,
            historyChipGroup,
            clSearchPanel,
            flContainer,
            flSkeleton,
            groupSearchSuggest,
            clGuideline,
            ivSearchCollapsed,
            llEmpty,
            llSearchHistory,
            rvTemplate,
            rvSearchRecommend,
            rvSearchResults,
            rvSearchWords,
            rvTabBar,
            swipeRefresh,
            tvEmpty,
            tvClearHistory
        )
        // Paired with the unregister in onDestroyView. Each new view registers again after the old
        // one unregistered.
        EventBus.getDefault().register(this)
        binding?.rvTabBar?.let { tabRecyclerView ->
            (activity as? BaseActivity)?.applyTopInset(tabRecyclerView)
        }
        binding?.rvTemplate?.let { contentRecyclerView ->
            com.sysalor.quickart.utils.ViewInsetsUtils.applyBottomInset(
                contentRecyclerView,
                resources.getDimensionPixelSize(R.dimen.template_detail_list_bottom_padding)
            )
        }
        // Views and adapters are set up before loadData, which notifies those adapters.
        initView()
        loadData()
        return binding?.root
    }

    /**
     * A paid attribution arriving late upgrades the feed: if the attributed type is not loaded
     * yet, any pending switch is replaced by a reload that fades in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AttributionPaidUserArrivedEvent) {
        val attributionRecord = AttributionStore.loadRecord()
        val attributionData = attributionRecord.data
        val latestLocalTypes = if (attributionRecord.isSuccessful && attributionData?.isPaidUser == true) {
            listOf("Template2025", "Template_viddo2026")
        } else {
            listOf("Template2025")
        }
        // If currentTemplateLocalTypes already holds the attributed type, nothing happens, so
        // repeated events do not reload.
        if (latestLocalTypes.contains("Template_viddo2026") && !currentTemplateLocalTypes.contains("Template_viddo2026")) {
            attributionSwitchJob?.cancel()
            attributionSwitchJob = lifecycleScope.launch {
                // Set before the suspend call, so a second event during the load sees the
                // attributed type and skips.
                currentTemplateLocalTypes = latestLocalTypes
                loadHomeTemplateData(
                    localTypes = latestLocalTypes,
                    hideContentUntilReady = true,
                    directToAttributedTemplate = true
                )
            }
        }
    }

    /**
     * Records when the window started in AttributionTemplatePolicy, then checks the stored record
     * once in a coroutine and reloads with the attributed type if the user is now paid.
     */
    private fun startAttributionSwitchWindow() {
        attributionSwitchJob?.cancel()
        val startElapsedRealtime = SystemClock.elapsedRealtime()
        val startTimeMillis = System.currentTimeMillis()
        // Uses both clocks: elapsed realtime for the check time and wall time for the window
        // start. onDestroyView resets lastCheckTime to 0.
        AttributionTemplatePolicy.lastCheckTime = startElapsedRealtime
        AttributionTemplatePolicy.lastWindowStartTime = startTimeMillis
        attributionSwitchJob = lifecycleScope.launch {
            // 归因已到达付费用户时切换到归因模板
            val attributionRecord = AttributionStore.loadRecord()
            val latestLocalTypes =
                if (attributionRecord.isSuccessful && attributionRecord.data?.isPaidUser == true) {
                    listOf("Template2025", "Template_viddo2026")
                } else {
                    listOf("Template2025")
                }
            // Same guard as the paid-user event, so whichever path runs first does the reload and
            // the other finds nothing to do.
            if (latestLocalTypes.contains("Template_viddo2026") &&
                !currentTemplateLocalTypes.contains("Template_viddo2026")
            ) {
                currentTemplateLocalTypes = latestLocalTypes
                loadHomeTemplateData(
                    localTypes = latestLocalTypes,
                    hideContentUntilReady = true,
                    directToAttributedTemplate = true
                )
            }
        }
    }

    /**
     * Called after new data lands. A non-empty keyword is searched again without analytics, and an
     * empty one redraws the suggestion panel.
     */
    private fun refreshSearchIfActive() {
        if (!isSearchActive) return
        if (currentSearchKeyword.isNotEmpty()) {
            performSearch(currentSearchKeyword, false)
        } else {
            showSearchSuggestPanel()
        }
    }

    /**
     * Refills the shared result list, shows only the results grid and scrolls it to the top so a
     * new search does not open mid-list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showSearchResults(results: List<MaterialBean>) {
        searchResultList.clear()
        searchResultList.addAll(results)
        searchResultAdapter?.notifyDataSetChanged()
        binding?.let { panelBinding ->
            panelBinding.groupSearchSuggest.visibility = View.GONE
            panelBinding.llSearchHistory.visibility = View.GONE
            panelBinding.rvSearchResults.visibility = View.VISIBLE
            panelBinding.rvSearchRecommend.visibility = View.GONE
            panelBinding.rvSearchResults.scrollToPosition(0)
        }
    }

    /**
     * Fills the recommendation grid from the Template2025 category, or the first category when
     * none matches, with Ad items removed.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showSearchEmptyPanel() {
        searchRecommendList.clear()
        // find stops at the first category whose localType is Template2025, so only that
        // category's materials are offered.
        val fallbackList = dataList.find {
            it.localType == "Template2025"
        }?.materialList ?: dataList.firstOrNull()?.materialList ?: emptyList()

        val filteredList = fallbackList.filter { it.materialType != "Ad" }
        searchRecommendList.addAll(filteredList)
        searchRecommendAdapter?.notifyDataSetChanged()
        searchEmptyHeaderAdapter?.let { adapter ->
            val hasRecommend = searchRecommendList.isNotEmpty()
            // The header row is rebound only when its state flips.
            if (adapter.showHeader != hasRecommend) {
                adapter.showHeader = hasRecommend
                adapter.notifyItemChanged(0)
            }
        }
        binding?.let { panelBinding ->
            panelBinding.groupSearchSuggest.visibility = View.GONE
            panelBinding.llSearchHistory.visibility = View.GONE
            panelBinding.rvSearchResults.visibility = View.GONE
            panelBinding.rvSearchRecommend.visibility = View.VISIBLE
            panelBinding.rvSearchRecommend.scrollToPosition(0)
        }
    }

    /**
     * Opens a tapped result. The navigation list holds only results TemplateRouter can open, and
     * the index is the item's place in that list, or -1 if the item is not eligible.
     */
    private fun onSearchResultClick(item: MaterialBean, position: Int) {
        // Rapid repeat taps are dropped before any saving or logging.
        if (AppPrefs.isFastDoubleClick()) return
        // Tapping a result saves the current keyword to history.
        saveSearchKeyword(currentSearchKeyword)
        context?.let {
            val params = Bundle().apply {
                putString("material_id", item.id.toString())
                putString(
                    "material_name",
                    item.materialNameZh.ifBlank { item.materialName }
                )
                putInt("position", position)
                putBoolean("is_vip_auth", item.isPro)
            }
            AnalyticsLogger.logEventWithParams(it, "特效模版_搜索结果点击", params)
        }
        val eligibleResults = searchResultList.filter { result ->
            TemplateRouter.canOpen(result)
        }
        TemplateRouter.navigateToMaterial(
            requireContext(),
            item,
            "素材",
            eligibleResults,
            eligibleResults.indexOf(item)
        )
    }

    /**
     * Same as result taps, but over the recommendation list, with no history save and no
     * analytics.
     */
    private fun onSearchRecommendClick(item: MaterialBean) {
        if (AppPrefs.isFastDoubleClick()) return
        val eligibleRecommends = searchRecommendList.filter { result ->
            TemplateRouter.canOpen(result)
        }
        TemplateRouter.navigateToMaterial(
            requireContext(),
            item,
            "素材",
            eligibleRecommends,
            eligibleRecommends.indexOf(item)
        )
    }

    /**
     * Stops the spinner and skeleton and shows the empty view with the retry or no-data text.
     * toggleEmptyView gives it a retry listener either way.
     */
    private fun showTemplateLoadFailed(
        isAttributedTemplate: Boolean = false
    ) {
        binding?.swipeRefresh?.isRefreshing = false
        hideSkeletonView()
        binding?.tvEmpty?.setText(
            if (isAttributedTemplate) {
                R.string.no_data_available
            } else {
                R.string.network_fault_click_retry
            }
        )
        toggleEmptyView(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both jobs are cancelled so their coroutines cannot touch a binding that is about to be
        // nulled.
        attributionSwitchJob?.cancel()
        searchDebounceJob?.cancel()
        AttributionTemplatePolicy.lastCheckTime = 0L
        binding?.rvTemplate?.animate()?.cancel()
        // Cancelling a fade leaves the list partly transparent, so alpha is restored to 1.
        binding?.rvTemplate?.alpha = 1f
        // Unregistering here matches the register in onCreateView. Events posted while no view
        // exists are not delivered, except sticky ones.
        EventBus.getDefault().unregister(this)
        skeletonScreen = null
        // After this, every binding?. access becomes a no-op until the next onCreateView.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        templateAdapter?.let {
            // Pending material loads in the adapter are cancelled, and the static cached ad is
            // destroyed, when the fragment itself goes away.
            it.loadingJobs.values.forEach { job -> job.cancel() }
            it.loadingJobs.clear()

            com.sysalor.ad.AdLoad.destroy(TemplateListAdapter.cachedAd)
            TemplateListAdapter.cachedAd = null
        }
    }

    /**
     * A null tabIndex keeps the current tab. Only currentTabIndex is updated; banner playback
     * changes on the next check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabChangeEvent: TabChangeEvent) {
        val newTabIndex = tabChangeEvent.tabIndex ?: currentTabIndex
        currentTabIndex = newTabIndex
    }

    /**
     * Scrolls the feed back to the top, which also brings the banner back into view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(templateScroll: TemplateScrollEvent) {
        binding?.rvTemplate?.smoothScrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(closeEvent: CloseTemplateListEvent) {
        hideTemplateList()
    }

    /**
     * Sticky, so a function request posted before registration is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(func: FunctionEvent) {
        // Removing the sticky event means it is handled once and not replayed on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(func)
        lifecycleScope.launch {
            // handleFunctionEvent reads functionList, which loadData fills. If it is still empty
            // after the 2 s delay, no item matches and nothing opens.
            delay(FUNCTION_EVENT_DELAY)
            handleFunctionEvent(func)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(videoPauseEvent: VideoPauseEvent) {

        // Stored first, so shouldPlayVideo sees the new state when resuming.
        isVideoPaused = videoPauseEvent.isVideoPause

        if (videoPauseEvent.isVideoPause) {
            bannerStop()
        } else {
            if (shouldPlayVideo()) {
                startBannerVideo()
            }
        }
    }

    /**
     * Only a change to VIP does anything: the cached native ad is destroyed and the adapter is
     * rebound so ad rows drop out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VipStatusChangeEvent) {
        if (event.isVip) {
            templateAdapter?.let {
                com.sysalor.ad.AdLoad.destroy(TemplateListAdapter.cachedAd)
                TemplateListAdapter.cachedAd = null

                it.nativeAdLoaded = false
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens the category whose id, as a string, equals themeId. The first match wins, and no match
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tempListEvent: ToTemplateListEvent) {
        for (data in dataList) {
            if (data.id.toString() == tempListEvent.themeId) {
                showTemplateListFragment(data)
                break
            }
        }
    }

    /**
     * Playback resumes only if every shouldPlayVideo condition holds.
     */
    override fun onResume() {
        super.onResume()
        if (shouldPlayVideo()) {
            startBannerVideo()
        }
    }

    /**
     * Pausing always stops the carousel, whatever the other flags say.
     */
    override fun onPause() {
        super.onPause()
        bannerStop()
    }

    /**
     * Hiding stops the carousel. Showing again restarts it only when shouldPlayVideo allows.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            bannerStop()
        } else {
            if (shouldPlayVideo()) {
                startBannerVideo()
            }
        }
    }

    /**
     * Finds the first function entry matching the requested name and opens it; no match returns
     * quietly.
     */
    private fun handleFunctionEvent(event: FunctionEvent) {
        val item = functionList.firstOrNull { material ->
            matchesFunctionAlias(event.name, material.multiPara.function, material.multiPara.platform)
        } ?: return

        TemplateRouter.openFunction(
            requireContext(),
            item,
            "功能"
        )
    }

    /**
     * Matches the function or platform name directly, ignoring case, then through a few fixed
     * aliases. Example: "ArtPhoto" lowercases to "artphoto", which matches an entry whose function
     * is "effect".
     */
    private fun matchesFunctionAlias(
        requestedFunction: String,
        functionAlias: String,
        platformAlias: String
    ): Boolean = functionAlias.equals(requestedFunction, true) ||
        platformAlias.equals(requestedFunction, true) ||
        when (requestedFunction.lowercase()) {
            "text2image" -> functionAlias.equals("text2image", true) ||
                functionAlias.equals("image", true) ||
                platformAlias.equals("text2image", true)
            "artphoto" -> functionAlias.equals("effect", true)
            "facechange" -> functionAlias.equals("facechange", true) ||
                platformAlias.equals("changefacevideo", true) ||
                platformAlias.equals("videofaceswap", true)
            "photofusion" -> functionAlias.equals("fusion", true)
            else -> false
        }

    /**
     * Search is offered only once some category data has loaded.
     */
    fun isSearchAvailable(): Boolean = dataList.isNotEmpty()

    /**
     * Entering or leaving search clears the keyword and any pending debounce, so a late search
     * cannot fill a reopened panel.
     */
    fun onSearchModeChanged(isSearchActive: Boolean) {
        this.isSearchActive = isSearchActive
        searchDebounceJob?.cancel()
        currentSearchKeyword = ""
        if (isSearchActive) {
            showSearchSuggestPanel()
            binding?.clSearchPanel?.visibility = View.VISIBLE
        } else {
            binding?.clSearchPanel?.visibility = View.GONE

            // On exit the chrome is told to scroll UP with the current offset.
            EventBus.getDefault().post(
                NativeHomeChromeEvent(
                    scrollOffset = scrollOffset,
                    scrollDirection = SCROLL_DIRECTION_UP,
                )
            )
        }
    }

    /**
     * Debounces typing by 300 ms. Example: "ca" then "cat" within 300 ms cancels the first job, so
     * only "cat" is searched.
     */
    fun onSearchKeywordChanged(raw: String) {
        if (!isSearchActive) return
        val normalized = raw.trim()
        currentSearchKeyword = normalized
        searchDebounceJob?.cancel()
        // An empty keyword shows suggestions at once, with no delay.
        if (normalized.isEmpty()) {
            showSearchSuggestPanel()
            return
        }
        searchDebounceJob = lifecycleScope.launch {
            delay(300)
            performSearch(normalized)
        }
    }

    /**
     * A confirmed keyword is only saved to history here; the search itself follows the
     * keyword-changed path.
     */
    fun onSearchKeywordConfirmed(raw: String) {
        if (!isSearchActive) return
        saveSearchKeyword(raw)
    }

    /**
     * History shows only while search is active with an empty keyword. Otherwise the chips are
     * cleared and the block hidden.
     */
    private fun renderSearchHistory() {
        val panelBinding = binding ?: return
        val searchHistory = if (isSearchActive && currentSearchKeyword.isEmpty()) {
            loadSearchHistory()
        } else {
            emptyList()
        }
        // Chips are rebuilt from scratch on each render, so a deletion or clear is reflected at
        // once.
        panelBinding.historyChipGroup.removeAllViews()
        panelBinding.llSearchHistory.visibility =
            if (searchHistory.isEmpty()) View.GONE else View.VISIBLE
        searchHistory.forEach { keyword ->
            val chip = createHistoryChip(panelBinding.historyChipGroup.context, keyword)
            panelBinding.historyChipGroup.addView(chip)
        }
    }

    /**
     * Builds one history chip: a tap saves the keyword and fills the search field, and the close
     * icon deletes it.
     */
    private fun createHistoryChip(context: Context, keyword: String): Chip {
        return Chip(context).apply {
            text = keyword
            isCheckable = false
            ellipsize = TextUtils.TruncateAt.END
            // Long keywords are cut with an ellipsis at this maximum width.
            maxWidth = resources.getDimensionPixelSize(R.dimen.width_240)
            setTextColor(0x99ECECEC.toInt())
            textSize = 14f
            chipBackgroundColor = ColorStateList.valueOf(0x1AFFFFFF)
            chipStrokeWidth = 0f
            chipMinHeight = resources.getDimension(R.dimen.height_24)
            isCloseIconVisible = true
            closeIconTint = ColorStateList.valueOf(0x99ECECEC.toInt())

            // Saving again on tap goes through saveSearchKeyword, like any other search.
            setOnClickListener {
                saveSearchKeyword(keyword)
                context.let {
                    AnalyticsLogger.logEvent(it, "特效模版_搜索历史_点击")
                }
                (activity as? NativeMainActivity)?.setTemplateSearchKeyword(keyword)
            }

            setOnCloseIconClickListener {
                // Removes every stored entry equal to the trimmed keyword, ignoring case, then
                // rewrites the JSON array and redraws the chips.
                val updatedHistory =
                    loadSearchHistory().filterNot { it.equals(keyword.trim(), ignoreCase = true) }
                AppPrefs.putString(
                    "template_search_history_v4450",
                    JSONArray(updatedHistory).toString()
                )
                context.let {
                    AnalyticsLogger.logEvent(it, "特效模版_搜索历史_单个删除")
                }
                renderSearchHistory()
            }
        }
    }

}
