/*
 * Shows the studio screen: a two-column staggered list of generated works with paging,
 * pull-to-refresh, multi-select deletion, auto-preview, retry and moderation-rewrite flows, and a
 * header with VIP state, point balance and reward dots. onViewCreated finds every required view,
 * builds the binding, registers on EventBus and the back dispatcher, then initView wires listeners
 * and refreshStudioTopState and refreshProcessingCount load data. AppBar offset changes feed
 * reportChromeScroll, which posts NativeHomeChromeEvent to the activity, followed by a debounced
 * idle flush. Shared fields such as currentWorks, currentPage, noMore and isManageMode link the
 * refresh, paging and manage-mode paths, and binding is null outside the view lifetime.
 */
package com.sysalor.quickart.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeHomeChromeEvent
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.event.NativeStudioAutoPreviewEvent
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.event.NativeStudioScrollTopEvent
import com.sysalor.quickart.plugins.worker.AiWorkerRetry
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.points.NativeRewardTaskActivity
import com.sysalor.quickart.ui.activity.points.NativeRewardTaskLauncher
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.purchase.PurchaseManager
import com.sysalor.quickart.ui.activity.setting.NativeSettingActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioRepository
import com.sysalor.quickart.ui.activity.studio.VipBannerState
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.NativeStudioPreviewDialog
import com.sysalor.quickart.ui.activity.studio.NativeStudioWorkStatus
import com.sysalor.quickart.ui.activity.studio.StudioAdapter
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.dialog.TaskLimitDialog
import com.sysalor.quickart.ui.dialog.ConfirmDialog
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.utils.ViewInsetsUtils
import com.google.android.material.appbar.AppBarLayout
import databinding.NativeStudioBinding
import bindings.ViewFinder
import ai.request.Ready
import analytics.AnalyticsLogger
import tracking.AiFeatureEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The layout is inflated by the Fragment constructor, and every view ID looked up in onViewCreated
 * must exist in it or the view creation throws.
 */
class NativeStudioFragment : Fragment(R.layout.native_vm_studio) {

    /**
     * Set only after every required view is found in onViewCreated and cleared in onDestroyView;
     * view code reads it through binding? so it skips view updates when no view exists.
     */
    private var binding: NativeStudioBinding? = null

    /**
     * Combined scroll position: how far the AppBar has collapsed plus the list's own vertical
     * offset, never negative; onStudioScrollTop resets it to 0.
     */
    private var studioScrollOffset = 0

    /** Latest AppBar vertical offset. */
    private var appBarOffset = 0

    /** Previous [onOffsetChanged] value for computing delta. */
    private var lastAppBarOffset = 0

    /** Last scrollY reported to the activity. */
    private var lastReportedScroll = 0

    /**
     * Screen-density-scaled threshold to filter sub-pixel jitter.
     *   Math: dp = (2 * displayMetrics.density).toInt().coerceAtLeast(1)
     */
    private val directionDeadzonePx by lazy {
        // Truncates to whole pixels: density 2.75 gives 5.5, so 5 px; density 0.4 gives 0.8, so 0,
        // which the next line raises to 1.
        val dp = (2 * resources.displayMetrics.density).toInt()
        if (dp < 1) 1 else dp
    }

    /** 150ms debounce for idle flush. */
    private val appBarIdleDebounceMs = 150L

    /**
     * Posted on [AppBarLayout] whenever its offset changes; flushes the final state
     * if no further change arrives within [appBarIdleDebounceMs] and the list is idle.
     */
    private val appBarScrollIdleRunnable = Runnable {
        // Reads binding when it runs, so a runnable that still fires after the view is gone finds
        // null and returns.
        val rv = binding?.recyclerView ?: return@Runnable
        // Flushes only when the list has stopped as well; while the RecyclerView still scrolls or
        // flings, no idle event is posted from here.
        if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            reportChromeScrollIdle()
        }
    }

    /**
     * Studio id from NativeStudioAutoPreviewEvent, waiting for its work to appear in a loaded
     * list; maybeOpenAutoPreview either uses it or drops it.
     */
    private var pendingAutoPreviewStudioId: Int? = null

    /** Work whose moderation rewrite dialog was last opened from the list. */
    private var pendingNeedsReviewWork: NativeStudioWork? = null

    /**
     * Keeps the VIP impression analytics to at most one log per fragment instance instead of one
     * per refreshStudioTopState call.
     */
    private var vipShowReported = false

    /**
     * True while multi-select deletion is active; it stops chrome scroll reports and paging, and
     * only setManageMode changes it.
     */
    var isManageMode = false
        private set
    /**
     * Back-press callback for manage mode; setManageMode toggles its isEnabled, so back is
     * intercepted only while selecting.
     */
    private val manageBackCallback = ManageModeBackCallback(this)

    /**
     * Rows per loadPage call; refreshProcessingCount reloads currentPage * pageSize rows at once,
     * for example 24 after two pages.
     */
    val pageSize = 12
    var currentPage = 1
    /**
     * Set while a loadMore coroutine runs so scroll callbacks cannot start a second load; noMore
     * turns true once a load returns fewer rows than requested.
     */
    private var isLoadingMore = false
    private var noMore = false
    /**
     * The list last submitted to the adapter; loadMore appends to it, refreshProcessingCount
     * replaces it, and deletion and preview read it.
     */
    private var currentWorks: List<NativeStudioWork> = emptyList()

    /**
     * Created lazily on first access and held by the fragment, so it outlives a destroyed view;
     * the three listener wrappers each receive this fragment.
     */
    internal val adapter by lazy {
        StudioAdapter(
            NativeStudioFragmentAdapterItemClick(this),
            NativeStudioFragmentAdapterItemLongClick(this),
            NativeStudioFragmentAdapterRetry(this)
        )
    }

    /**
     * Converts dp to pixels by truncation; 12 dp at density 2.625 gives 31.5, so 31 px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Reports the combined AppBar and list scroll position and the scroll
     * direction to the activity.
     */
    fun reportChromeScroll(appBarDelta: Int) {
        // No chrome reports in manage mode, because setManageMode has already asked the activity
        // to hide its chrome.
        if (isManageMode) return
        val rv = binding?.recyclerView ?: return
        // Compute scrollY from AppBarLayout offset + RecyclerView offset.
        studioScrollOffset =
            (-appBarOffset + rv.computeVerticalScrollOffset()).coerceAtLeast(0)
        // With the AppBar at offset -120 and the list scrolled 300 px, the combined offset above
        // is 420; coerceAtLeast keeps it at 0 or more.
        lastReportedScroll = studioScrollOffset
        // appBarDelta is the old offset minus the new one, so collapsing gives a positive value.
        // With a 5 px deadzone, delta 8 gives 2, delta -8 gives 1, and delta 3 gives null, so
        // small jitter reports no direction.
        val dir = if (appBarDelta > directionDeadzonePx) 2
        else if (appBarDelta < -directionDeadzonePx) 1
        else null
        // Posted on every AppBar change, even when the direction is null because the move stayed
        // inside the deadzone.
        EventBus.getDefault().post(
            NativeHomeChromeEvent(scrollOffset = studioScrollOffset, scrollDirection = dir)
        )
    }

    /**
     * Called when scrolling has been idle for [appBarIdleDebounceMs].
     * Force-reports the final scroll position so the icon settles.
     */
    fun reportChromeScrollIdle() {
        // Sends the offset cached by the last reportChromeScroll with scrollIdle set, without
        // recomputing it from the views.
        if (isManageMode) return
        EventBus.getDefault().post(
            NativeHomeChromeEvent(scrollOffset = studioScrollOffset, scrollIdle = true)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // missingId is advanced before each lookup, so when one fails the exception below names
        // the view that was not found.
        var missingId = R.id.studio_app_bar
        // return@run leaves only the run block when a view is missing and falls through to the
        // throw; the normal path returns from onViewCreated inside the block.
        run {
            val appBarLayout = ViewFinder.findChildViewById<AppBarLayout>(view, missingId) ?: return@run
            missingId = R.id.iv_manage_cancel
            val manageCancelButton = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.tv_back
            val backButton = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.tv_delete
            val deleteButton = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.ll_vip_bg
            val vipBannerBackground = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.fl_reward
            val rewardButton = ViewFinder.findChildViewById<FrameLayout>(view, missingId) ?: return@run
            missingId = R.id.iv_setting
            val settingsButton = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.cl_top
            // cl_top, iv_vip_arrow and tv_title are only checked for presence; their results are
            // not kept in the binding.
            ViewFinder.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.ll_top_bar
            val topBar = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.iv_reward
            val rewardBadge = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_reward_tip
            val rewardTip = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_vip_badge
            val vipBadgeIcon = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_vip_icon
            val vipIcon = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_vip_arrow
            ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = R.id.empty_view
            val emptyView = ViewFinder.findChildViewById<NestedScrollView>(view, missingId) ?: return@run
            missingId = R.id.ll_manage_bar
            val manageBar = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.ll_vip_banner
            val vipBanner = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.ll_balance
            val balanceGroup = ViewFinder.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.lottie_reward
            val rewardIcon = ViewFinder.findChildViewById<LottieAnimationView>(view, missingId) ?: return@run
            missingId = R.id.recycler_view
            val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, missingId) ?: return@run
            missingId = R.id.swipe_refresh
            val swipeRefresh = ViewFinder.findChildViewById<SwipeRefreshLayout>(view, missingId) ?: return@run
            missingId = R.id.tv_title
            ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.tv_vip_title
            val vipTitleText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.tv_points
            val pointsText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = R.id.tv_vip_badge
            val vipBadgeText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            // Casts the root view to CoordinatorLayout; a layout with any other root type fails
            // here with ClassCastException.
            view as CoordinatorLayout
            binding = NativeStudioBinding(
                appBarLayout, manageCancelButton, backButton, deleteButton, vipBannerBackground,
                rewardButton, settingsButton, topBar, rewardBadge, rewardTip, vipBadgeIcon, vipIcon,
                emptyView, manageBar, vipBanner, balanceGroup, rewardIcon, recyclerView, swipeRefresh,
                vipTitleText, pointsText, vipBadgeText
            )
            // The check avoids registering twice, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed
            // and added again on the next onViewCreated.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, manageBackCallback)
            // The top inset is applied only when the host activity is a BaseActivity.
            binding?.topBar?.let { (activity as? BaseActivity)?.applyTopInset(it) }
            binding?.manageBar?.let { ViewInsetsUtils.applyBottomInset(it, 0) }
            binding?.recyclerView?.let {
                ViewInsetsUtils.applyBottomInset(
                    it,
                    resources.getDimensionPixelSize(R.dimen.studio_list_bottom_padding)
                )
            }
            // initView must run after binding is assigned, because every listener is attached
            // through binding.
            initView()
            refreshStudioTopState()
            refreshProcessingCount()
            return
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    private fun initView() {
        binding?.recyclerView?.apply {
            // Two vertical columns; MOVE_ITEMS_BETWEEN_SPANS lets the manager move items between
            // columns to close gaps, which invalidateStudioSpans triggers after list changes.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
            this.layoutManager = layoutManager
            adapter = this@NativeStudioFragment.adapter
            // No item animator, so submitted list changes are applied without animation.
            itemAnimator = null
            // The count check stops a second spacing decoration from stacking if initView runs
            // again on the same RecyclerView.
            if (itemDecorationCount == 0) addItemDecoration(SpacingItemDecoration(dp(12), 0))
            addOnScrollListener(
                androidx.recyclerview.widget.LoadMoreScrollListener(this@NativeStudioFragment, 1)
            )
        }

        // Report AppBar offset changes and schedule the idle flush.
        binding?.appBarLayout?.addOnOffsetChangedListener(
            com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
                val delta = lastAppBarOffset - offset
                // Delta is the old offset minus the new one: moving from -40 to -60 gives 20,
                // which reportChromeScroll treats as collapsing.
                lastAppBarOffset = offset
                appBarOffset = offset
                reportChromeScroll(delta)
                // Only real movement reschedules the flush; removing the pending runnable first
                // makes it fire 150 ms after the last change rather than the first.
                if (delta != 0) {
                    appBarLayout.removeCallbacks(appBarScrollIdleRunnable)
                    appBarLayout.postDelayed(appBarScrollIdleRunnable, appBarIdleDebounceMs)
                }
            }
        )

        binding?.swipeRefresh?.setOnRefreshListener {
            // Pull-to-refresh resets paging to one page before reloading, so the reload fetches
            // pageSize rows and noMore is recomputed from that result.
            currentPage = 1
            noMore = false
            refreshProcessingCount()
        }

        // Back first leaves manage mode; only outside it does it send the host NativeMainActivity
        // to the home page.
        binding?.backButton?.setOnClickListener {
            if (isManageMode) {
                setManageMode(false)
            } else {
                (activity as? NativeMainActivity)?.openRouteTarget("HOMEPAGE")
            }
        }

        binding?.deleteButton?.setOnClickListener {
            confirmDeleteSelected()
        }

        binding?.manageCancelButton?.setOnClickListener {
            setManageMode(false)
        }

        // The banner background and the banner itself open the same purchase entry.
        binding?.vipBannerBackground?.setOnClickListener {
            showNativeVipDialog()
        }

        binding?.vipBanner?.setOnClickListener {
            showNativeVipDialog()
        }

        binding?.rewardButton?.setOnClickListener {
            NativeRewardTaskLauncher.start(requireContext())
        }
        binding?.settingsButton?.setOnClickListener {
            startActivity(Intent(requireContext(), NativeSettingActivity::class.java))
        }
    }

    /** Snaps the toolbar while the list is empty; plain scrolling otherwise. */
    private fun applyAppBarScrollFlags(isEmpty: Boolean) {
        // Changes only the AppBar's first child; if it has no AppBarLayout.LayoutParams, nothing
        // is changed.
        val child = binding?.appBarLayout?.getChildAt(0) ?: return
        val params = child.layoutParams as? AppBarLayout.LayoutParams ?: return
        // Empty list: SCROLL plus SNAP, so the bar settles fully open or fully closed; otherwise
        // SCROLL alone.
        val flags = (if (isEmpty) AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP else 0) or
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        // Reassigning layoutParams requests a new layout, so it happens only when the flags really
        // differ.
        if (params.scrollFlags != flags) {
            params.scrollFlags = flags
            child.layoutParams = params
        }
    }

    /**
     * Reloads header and list on every resume, picking up status changes to works made while the
     * screen was away.
     */
    override fun onResume() {
        super.onResume()
        refreshStudioTopState()
        refreshProcessingCount()
    }

    /**
     * Fragments shown again with a show transaction get no new onResume, so the same refresh runs
     * here when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshStudioTopState()
            refreshProcessingCount()
        }
    }

    override fun onDestroyView() {
        val appBarLayout = binding?.appBarLayout
        // Cancels any queued idle flush before the views are released.
        appBarLayout?.removeCallbacks(appBarScrollIdleRunnable)
        // A page load still pending here is cancelled with the view.
        isLoadingMore = false
        // Leaving manage mode here also posts the chrome event that shows the activity's chrome
        // again and clears the selection, while binding still exists.
        if (isManageMode) {
            // Ensure the activity's toolbar is restored when the fragment is destroyed
            setManageMode(false)
        }
        // Unregistered with the view so events no longer reach a fragment without views;
        // onViewCreated registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cleared last, after the steps above that still read it.
        binding = null
        super.onDestroyView()
    }

    /**
     * Only the header depends on the point balance, so the list is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativePointsChanged(event: NativePointsChangedEvent) {
        refreshStudioTopState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeStudioAutoPreview(event: NativeStudioAutoPreviewEvent) {
        // The target is stored before reloading, so maybeOpenAutoPreview can open it once the
        // reloaded list contains that work.
        pendingAutoPreviewStudioId = event.studioId
        refreshProcessingCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativeStudioRefresh(event: NativeStudioRefreshEvent) {
        refreshProcessingCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStudioScrollTop(@Suppress("UNUSED_PARAMETER") event: NativeStudioScrollTopEvent) {
        // Zeroes the cached offsets at once instead of waiting for scroll callbacks to report the
        // new position.
        studioScrollOffset = 0
        lastReportedScroll = 0
        binding?.apply {
            // Both the AppBar and the list scroll back, since the combined offset depends on both.
            appBarLayout.setExpanded(true, true)
            recyclerView.smoothScrollToPosition(0)
        }
    }

    fun setManageMode(enabled: Boolean) {
        // Order: state and back callback first, then adapter selection and visuals, then the
        // chrome event and the delete-button update.
        isManageMode = enabled
        manageBackCallback.isEnabled = enabled
        adapter.isSelectionMode = enabled
        // Leaving clears the selection so it does not come back next time; entering keeps whatever
        // is selected.
        if (!enabled) adapter.selectedIds.clear()
        // Full rebind, because every visible item changes how it shows selection.
        adapter.notifyDataSetChanged()
        binding?.manageBar?.visibility = if (enabled) View.VISIBLE else View.GONE
        // Tell the activity that manage mode changed.
        EventBus.getDefault().post(NativeHomeChromeEvent(hideChrome = enabled))
        updateManageBar()
    }

    fun updateManageBar() {
        // Copies the selection before counting it.
        val selIds = adapter.selectedIds.toList()
        val selectedCount = selIds.size
        binding?.deleteButton?.let {
            // Three selected items show the delete label followed by 3; with none the label stands
            // alone and the button is disabled on the next line.
            it.text = if (selectedCount > 0) "${getString(R.string.a_studio_manage_delete)} $selectedCount" else getString(R.string.a_studio_manage_delete)
        }
        binding?.deleteButton?.isEnabled = selectedCount > 0
        binding?.deleteButton?.setTextColor(
            if (selectedCount > 0) {
                Color.WHITE
            } else {
                Color.parseColor(
                    "#66FFFFFF"
                )
            }
        )
    }

    // -----------------------------------------------------------------------
    // Deletion
    // -----------------------------------------------------------------------

    private fun confirmDelete(work: NativeStudioWork) {
        val context = requireContext()
        val title = getString(R.string.studio_delete_title)
        // Deletion runs on the IO dispatcher in the view lifecycle scope, so it is cancelled with
        // the view; the list reloads afterwards only if the fragment is still added.
        ConfirmDialog(context, title, onConfirm = {
            val ctx = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) { NativeStudioRepository.deleteWork(ctx, work) }
                if (isAdded) refreshProcessingCount()
            }
        }).show()
    }

    private fun confirmDeleteSelected() {
        // The ids are copied before the dialog opens, so later selection changes do not alter what
        // is deleted.
        val ids = adapter.selectedIds.toList()
        if (ids.isEmpty()) return
        val idSet = ids.toSet()
        // Warn when a selected work is still being processed.
        val hasSubmittedProcessing = currentWorks.any {
            // A selected work counts only if NativeStudioWorkStatus reports it in progress and its
            // status is not 6; the same flag is passed on to deleteWorks.
            idSet.contains(it.id) && NativeStudioWorkStatus.isInProgress(it.status) && it.status != 6
        }
        val context = requireContext()
        val title = getString(R.string.studio_delete_title)
        // Without such works the dialog gets an empty message.
        val message = if (hasSubmittedProcessing) getString(R.string.studio_delete_processing_tip) else ""
        ConfirmDialog(context, title, message, onConfirm = {
            val ctx = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    NativeStudioRepository.deleteWorks(ctx, ids, hasSubmittedProcessing)
                }
                // The fragment may have been detached during the IO call; manage mode is left and
                // the list reloaded only while it is still added.
                if (!isAdded) return@launch
                setManageMode(false)
                refreshProcessingCount()
            }
        }).show()
    }

    // -----------------------------------------------------------------------
    // Pagination
    // -----------------------------------------------------------------------

    fun maybeLoadMore(recycler: RecyclerView) {
        // The same guards as loadMore, so scroll callbacks return early while a load runs, the end
        // is reached, or items are being selected.
        if (noMore || isLoadingMore || isManageMode) return
        val layoutManager = recycler.layoutManager as? StaggeredGridLayoutManager ?: return
        // Two columns give two last-visible positions and the larger is used; loading starts
        // within three of the end, for example at position 9 or above with 12 items.
        val lastVisible = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        if (lastVisible >= layoutManager.itemCount - 3) loadMore()
    }

    private fun loadMore() {
        if (noMore || isLoadingMore || isManageMode) return
        // Set before launching so scroll events during the 500 ms pause cannot start more loads.
        isLoadingMore = true
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = context ?: run {
                isLoadingMore = false
                return@launch
            }
            // A fixed 500 ms pause precedes the query, and the flag stays set through it.
            delay(500)
            val more = withContext(Dispatchers.IO) {
                // Asks for the page after currentPage: currentPage 2 with pageSize 12 requests
                // page 3.
                NativeStudioRepository.loadPage(ctx, currentPage + 1, pageSize)
            }
            if (!isAdded) {
                isLoadingMore = false
                return@launch
            }
            // currentPage advances only when rows came back, so an empty page keeps the number and
            // just sets noMore.
            if (more.isNotEmpty()) {
                currentPage++
                currentWorks = currentWorks + more
                // A new list object built by concatenation is submitted; currentWorks is never
                // mutated in place.
                adapter.submitList(currentWorks)
                invalidateStudioSpans()
            }
            // A short page, for example 7 of 12, marks the end so maybeLoadMore stops asking.
            if (more.size < pageSize) noMore = true
            isLoadingMore = false
        }
    }

    private fun invalidateStudioSpans() {
        val rv = binding?.recyclerView ?: return
        val layoutManager = rv.layoutManager as? StaggeredGridLayoutManager ?: return
        // invalidateSpanAssignments requests a layout, so it is skipped while the RecyclerView is
        // inside its layout pass.
        if (!rv.isComputingLayout) {
            layoutManager.invalidateSpanAssignments()
        }
    }

    // -----------------------------------------------------------------------
    // Refresh / data loading
    // -----------------------------------------------------------------------

    fun refreshProcessingCount() {
        // Reloads every row paged in so far with one query, then updates adapter, scroll position,
        // empty state, AppBar flags, manage bar and any pending auto-preview.
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = context ?: return@launch
            // currentPage 3 gives 36 rows, so a refresh keeps everything the user has already
            // paged through.
            val loadCount = (currentPage * pageSize)
            val works = withContext(Dispatchers.IO) { NativeStudioRepository.loadWorks(ctx, loadCount) }
            if (!isAdded) return@launch
            // Fewer rows than asked means the end is loaded, for example 30 of 36; exactly 36
            // leaves paging open.
            noMore = works.size < loadCount

            // Head id and size are read before currentWorks is replaced, to detect a new work
            // added at the top.
            val firstIdBefore = currentWorks.firstOrNull()?.id
            val countBefore = currentWorks.size
            val rv = binding?.recyclerView
            val layoutManager = rv?.layoutManager as? StaggeredGridLayoutManager
            // True when the first visible position in any column is 0, or when there is no layout
            // manager; a column with no items reports NO_POSITION, which is below 0 and also
            // counts as the top.
            val visibleInTop = layoutManager?.let {
                val positions = it.findFirstVisibleItemPositions(null)
                val minPosition = positions.minOrNull() ?: RecyclerView.NO_POSITION
                minPosition <= 0
            } ?: true

            currentWorks = works
            adapter.submitList(currentWorks)
            // Dynamic span layout cache must be cleared when list content changes
            invalidateStudioSpans()

            // A new work at the head shifts the 2-column grid; scroll to top immediately
            // when the list was already showing its top.
            if (visibleInTop && works.size > countBefore) {
                // With 10 works before, 11 after and a new first id while at the top, the list
                // jumps to 0 so the new work is visible; a reorder with the same count does not
                // scroll.
                val firstIdAfter = works.firstOrNull()?.id
                if (firstIdAfter != firstIdBefore) {
                    rv?.scrollToPosition(0)
                }
            }

            // Ends the pull-to-refresh spinner whatever started the reload.
            binding?.swipeRefresh?.isRefreshing = false
            // Runs after submitList, so currentWorks already holds the list that openPreviewDialog
            // reads.
            maybeOpenAutoPreview(works)
            binding?.emptyView?.visibility = if (works.isEmpty()) View.VISIBLE else View.GONE
            binding?.recyclerView?.visibility = if (works.isEmpty()) View.GONE else View.VISIBLE

            // Snap the toolbar while the list is empty.
            applyAppBarScrollFlags(works.isEmpty())

            // Losing every work leaves manage mode; otherwise only the delete button's label and
            // state are refreshed.
            if (isManageMode && works.isEmpty()) setManageMode(false)
            else updateManageBar()
        }
    }

    private fun maybeOpenAutoPreview(works: List<NativeStudioWork>) {
        // The id from the auto-preview event takes precedence over AppStatics.pendingPreviewStudioId.
        val studioId = pendingAutoPreviewStudioId ?: kotlin.reflect.AppStatics.pendingPreviewStudioId ?: return
        // If the work is not among the loaded rows, the id stays pending for a later reload.
        val work = works.firstOrNull { it.id == studioId } ?: return
        val previewSource = work.previewSource
        // Preview needs status 0, a non-blank preview source and an unread work; a status-0 work
        // already read keeps the id pending, while statuses 4 and 5 clear it below.
        val canPreview = work.status == 0 && previewSource.isNotBlank() && !work.isRead
        if (canPreview) {
            // Ids are cleared only when the dialog will really open, so a hidden or detached
            // fragment keeps them for a later refresh.
            if (isHidden || !isAdded) return
            pendingAutoPreviewStudioId = null
            kotlin.reflect.AppStatics.pendingPreviewStudioId = null
            openPreviewDialog(work)
        } else if (work.status == 4 || work.status == 5) {
            // The work ended without a previewable result; stop waiting for it.
            pendingAutoPreviewStudioId = null
            kotlin.reflect.AppStatics.pendingPreviewStudioId = null
        }
    }

    fun markWorkRead(work: NativeStudioWork) {
        // Without a result path nothing is marked; the list is only reloaded.
        if (work.resultPath.isBlank()) {
            refreshProcessingCount()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { NativeStudioRepository.markRead(requireContext(), work) }
            if (!isAdded) return@launch
            // Posts NativeStudioRefreshEvent instead of reloading directly; this fragment's own
            // subscriber handles it, as can any other subscriber.
            EventBus.getDefault().post(NativeStudioRefreshEvent())
        }
    }

    fun openPreviewDialog(work: NativeStudioWork) {
        // The pager holds AppStatics.previewableWorks over currentWorks; if none qualify, only the
        // tapped work is shown.
        val previewable = kotlin.reflect.AppStatics.previewableWorks(currentWorks)
        val works = if (previewable.isEmpty()) listOf(work) else previewable
        val index = kotlin.reflect.AppStatics.previewableWorks(currentWorks).indexOfFirst { it.id == work.id }
        // An index that is not found falls back to 0, which is the tapped work when it is shown
        // alone.
        val startIndex = if (index >= 0) index else 0
        NativeStudioPreviewDialog(requireContext(), works, startIndex, null).show()
    }

    fun openFirstViewResultPage(work: NativeStudioWork) {
        // Opens the result screen only when the result file exists; an exception while building or
        // starting the intent shows the same toast as a missing file.
        if (work.resultPath.isNotBlank() && File(work.resultPath).exists()) {
            runCatching {
                val context = requireContext()
                // A ratio of 0 or below is replaced by 1.0 in the intent.
                val ratio = work.aspectRatio.takeIf { it > 0.0 }
                startActivity(
                    NativeAiVideoIntents.createIntent(
                        context, work.id, work.title, ratio ?: 1.0, "", 0.0, 0.0, work.featureKey
                    )
                )
            }.onFailure {
                Toast.makeText(requireContext(), R.string.studio_open_failed, Toast.LENGTH_SHORT).show()
            }
            return
        }
        Toast.makeText(requireContext(), R.string.studio_open_failed, Toast.LENGTH_SHORT).show()
    }

    // -----------------------------------------------------------------------
    // Retry / moderation
    // -----------------------------------------------------------------------

    fun onNeedsReviewWorkClick(work: NativeStudioWork) {
        pendingNeedsReviewWork = work
        showModerationRewriteDialog(work, "studio_detail")
    }

    /**
     * Reads "function" from configJson and falls back to "functionType" when it is blank; invalid
     * JSON yields an empty string.
     */
    private fun configJsonFunction(work: NativeStudioWork): String =
        runCatching {
            val function = JSONObject(work.configJson).optString("function")
            if (function.isBlank()) JSONObject(work.configJson).optString("functionType") else function
        }.getOrDefault("")

    private fun moderationDialogEvent(work: NativeStudioWork, dialogEntry: String, action: String?) {
        // The entry name fills two parameters; the third dialog callback passes a null action,
        // which is logged as an empty string.
        AnalyticsLogger.logEvent(
            "ai_feature",
            AiFeatureEvent.params(dialogEntry, work.featureKey, configJsonFunction(work), dialogEntry, action ?: "")
        )
    }

    private fun showModerationRewriteDialog(work: NativeStudioWork, dialogEntry: String) {
        // Does nothing unless the fragment is at least RESUMED, so no dialog opens from background
        // callbacks.
        if (!isAdded || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val revisedText = work.revisedText
        // Only one rewrite is offered: no dialog when the revised text is blank or revisionUsed is
        // already set.
        if (revisedText.isBlank() || work.revisionUsed) return
        // Error codes of 0 or below are passed on as null.
        val errorCode = work.errorCode.takeIf { it > 0 }
        DialogHelper.showModerationRewriteDialog(
            requireContext(),
            revisedText,
            errorCode?.toString(),
            {
                moderationDialogEvent(work, dialogEntry, "retry")
                retryModerationRevision(work, revisedText, dialogEntry)
            },
            { moderationDialogEvent(work, dialogEntry, "dismiss") },
            { moderationDialogEvent(work, dialogEntry, null) }
        )
    }

    private fun retryModerationRevision(work: NativeStudioWork, revisedText: String, dialogEntry: String) {
        val request = AiWorkerRetry.buildRevisedRequest(work.configJson, revisedText)
        // Any result other than Ready from buildRevisedRequest ends with a toast and no
        // submission.
        if (request !is Ready) {
            Toast.makeText(requireContext(), R.string.studio_revision_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // submitRevision suspends in the view lifecycle scope, and its gate result goes to
            // showModerationRetryGateFailure.
            val result = AiWorkerRetry.submitRevision(requireContext(), work, request)
            showModerationRetryGateFailure(result)
        }
    }

    fun retryTask(work: NativeStudioWork) {
        AnalyticsLogger.logEvent("工作室_重试")
        // configJson is flattened by toMutableMap; invalid JSON or an empty object leads to the
        // unavailable toast.
        val params = runCatching { toMutableMap(JSONObject(work.configJson)) }.getOrNull()
        if (params != null && params.isNotEmpty()) {
            // Launched in the fragment's own lifecycleScope rather than the view's.
            lifecycleScope.launch {
                val result = AiWorkerRetry.retry(requireContext(), work, params)
                showModerationRetryGateFailure(result)
            }
            return
        }
        Toast.makeText(requireContext(), R.string.studio_retry_unavailable, Toast.LENGTH_SHORT).show()
    }

    suspend fun showModerationRetryGateFailure(result: ModerationRetryGateResult) {
        // The result may arrive after the fragment is detached; then nothing is shown.
        if (!isAdded) return
        when (result.failure) {
            AiWorkerUtil.ModerationRetryGateFailure.NETWORK_ERROR ->
                Toast.makeText(requireContext(), R.string.studio_retry_gate_network, Toast.LENGTH_SHORT).show()
            AiWorkerUtil.ModerationRetryGateFailure.DAILY_LIMIT ->
                TaskLimitDialog(requireContext(), 1).show()
            AiWorkerUtil.ModerationRetryGateFailure.CONCURRENT_LIMIT ->
                TaskLimitDialog(requireContext(), 2).show()
            AiWorkerUtil.ModerationRetryGateFailure.INSUFFICIENT_POINTS -> {
                // The VIP dialog opens only when ActuStep.handleInsufficientPoints returns false.
                if (!ActuStep.handleInsufficientPoints(requireActivity())) {
                    showNativeVipDialog()
                }
            }
            // BLOCKED shows the retry-blocked dialog; any failure value not listed here shows
            // nothing.
            AiWorkerUtil.ModerationRetryGateFailure.BLOCKED ->
                ModerationRewriteDialog.showRetryBlocked(requireContext(), null)
            else -> Unit
        }
    }

    /**
     * Checks a flattened retry map: the image file must exist, then audio is satisfied by source
     * "random", an existing audioPath file or a non-blank audioUrl, tried in that order.
     */
    fun isMusicMvRetrySourceAvailable(map: Map<String, Any>): Boolean {
        val imageFile = map["imagefile"]?.toString() ?: ""
        if (imageFile.isBlank() || !File(imageFile).isFile) return false
        if (map["audioSource"]?.toString() == "random") return true
        val audioPath = map["audioPath"]?.toString() ?: ""
        if (audioPath.isNotBlank() && File(audioPath).isFile) return true
        return (map["audioUrl"]?.toString() ?: "").isNotBlank()
    }

    /**
     * Parses the aiModelJson entry, which toMutableMap stored as JSON text; blank or invalid text
     * gives null.
     */
    private fun retryAiModelJson(map: Map<String, Any>): JSONObject? =
        map["aiModelJson"]?.toString()
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }

    /**
     * Same parsing for the style entry.
     */
    private fun retryStyleJson(map: Map<String, Any>): JSONObject? =
        map["style"]?.toString()
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { JSONObject(it) }.getOrNull() }

    fun retryModelOption(map: Map<String, Any>, key: String): String? {
        // aiModelJson wins when it has a non-blank value for key; a key missing there but present
        // in style returns the style value.
        retryAiModelJson(map)?.optString(key)?.takeIf { it.isNotBlank() }?.let { return it }
        return retryStyleJson(map)?.optString(key)?.takeIf { it.isNotBlank() }
    }

    /**
     * Only style is consulted for the model version.
     */
    fun retryModelVersion(map: Map<String, Any>): String? =
        retryStyleJson(map)?.optString("model")?.takeIf { it.isNotBlank() }

    fun retrySoundOption(map: Map<String, Any>): Boolean? {
        // aiModelJson's audioSwitch takes precedence and style's bgm is the fallback; null when
        // neither key exists.
        retryAiModelJson(map)?.takeIf { it.has("audioSwitch") }?.let { return it.optBoolean("audioSwitch") }
        return retryStyleJson(map)?.takeIf { it.has("bgm") }?.optBoolean("bgm")
    }

    /** Flattens a JSON object; nested objects and arrays are kept as JSON text, nulls are skipped. */
    private fun toMutableMap(json: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // opt gives null for a missing key and JSONObject.NULL for an explicit JSON null; both
            // are dropped.
            val value = json.opt(key) ?: continue
            if (value == JSONObject.NULL) continue
            // {"a":1,"b":{"c":2},"d":null} becomes a=1 and b holding the nested object's text;
            // LinkedHashMap keeps the keys in iteration order.
            map[key] = if (value is JSONObject || value is JSONArray) value.toString() else value
        }
        return map
    }

    // -----------------------------------------------------------------------
    // Top state
    // -----------------------------------------------------------------------

    private fun refreshStudioTopState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Balance and VIP status are read one after the other on the IO dispatcher inside the
            // view lifecycle scope.
            val points = withContext(Dispatchers.IO) { PointsTaskRepository.getPointBalance() }
            val isVip = withContext(Dispatchers.IO) { PurchaseManager.isVip() }
            androidx.work.impl.model.e_2.j().setAdsSuppressed(isVip)
            if (!vipShowReported) {
                vipShowReported = true
                if (!isVip) {
                    // Report the VIP banner impression once for non-VIP users.
                    AnalyticsLogger.logEvent("VIP_工作室_展示")
                }
            }

            val taskConfig = withContext(Dispatchers.IO) { PointsTaskRepository.loadTaskConfig(false) }
            // Sign-in counts as done when the task linked as sign_in_7 has a user dayCount that is
            // non-null and non-zero; a missing config or task leaves it false.
            val signTask = taskConfig?.findTaskByLink("sign_in_7")
            val signDayCount = signTask?.let { taskConfig.findUserTask(it)?.dayCount }
            val signDone = signDayCount != null && signDayCount != 0
            val showSignDot = signDone
            // The task dot shows when any of these three tasks reports status 1.
            val showTaskDot = listOf(
                "use_notifications",
                "review_app",
                "share_app"
            ).any { PointsTaskRepository.getTaskStatus(it) == 1 }
            renderRewardIcon(showSignDot, showTaskDot)

            val desktopShortcutAdded = PurchaseManager.getIsAddDeskTop()
            // Non-VIP wins; VIP users get the purchase layout only when getIsAddDeskTop is true,
            // otherwise the balance-only layout.
            val state = when {
                !isVip -> VipBannerState.NON_VIP
                desktopShortcutAdded -> VipBannerState.VIP_PURCHASE
                else -> VipBannerState.VIP_BALANCE_ONLY
            }
            renderVipBanner(state, points)
        }
    }

    private fun renderRewardIcon(showSignDot: Boolean, showTaskDot: Boolean) {
        val binding = binding ?: return
        // When signed in, the static badge replaces the animated icon; otherwise the animation
        // shows and the badge hides.
        binding.rewardIcon.visibility = if (!showSignDot) View.VISIBLE else View.GONE
        binding.rewardBadge.visibility = if (showSignDot) View.VISIBLE else View.GONE
        binding.rewardTip.visibility = if (showTaskDot) View.VISIBLE else View.GONE
    }

    private fun renderVipBanner(state: VipBannerState, points: Int) {
        val binding = binding ?: return
        when (state) {
            VipBannerState.NON_VIP -> {
                // The invite layout shows the VIP badge text and hides the balance and the VIP
                // icon.
                binding.vipBanner.isClickable = true
                binding.vipBadgeText.visibility = View.VISIBLE
                binding.balanceGroup.visibility = View.GONE
                binding.vipBadgeText.setText(R.string.a_vip_button)
                binding.vipBannerBackground.visibility = View.VISIBLE
                binding.vipBannerBackground.setBackgroundResource(R.drawable.a_icon_bg_vip_invite)
                binding.vipIcon.visibility = View.GONE
                binding.vipTitleText.setText(R.string.a_purchase_speed)
                binding.vipTitleText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.setting_text_primary)
                )
                binding.vipBadgeIcon.visibility = View.GONE
            }

            VipBannerState.VIP_PURCHASE -> {
                binding.vipBanner.isClickable = true
                binding.vipBadgeText.visibility = View.GONE
                binding.balanceGroup.visibility = View.VISIBLE
                binding.pointsText.text = formatPointBalance(points)
                binding.vipBannerBackground.visibility = View.VISIBLE
                binding.vipBannerBackground.setBackgroundResource(R.drawable.a_icon_1primkeybg)
                binding.vipIcon.visibility = View.VISIBLE
                binding.vipTitleText.setText(R.string.a_purchase_vip_note)
                binding.vipTitleText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
                binding.vipBadgeIcon.visibility = View.VISIBLE
            }

            VipBannerState.VIP_BALANCE_ONLY -> {
                // The only state where the banner is not clickable and its background is hidden;
                // vipIcon, the title and vipBadgeIcon keep whatever the previous state set.
                binding.vipBanner.isClickable = false
                binding.vipBadgeText.visibility = View.GONE
                binding.balanceGroup.visibility = View.VISIBLE
                binding.pointsText.text = formatPointBalance(points)
                binding.vipBannerBackground.visibility = View.GONE
            }
        }
    }

    fun showNativeVipDialog() {
        val activity = requireActivity()
        val isVip = androidx.work.impl.model.e_2.j().isAdsSuppressed
        NativeInAppPurchaseActivity.launchPointsOrVip(
            activity,
            isVip,
            "工作室",
            "workPaceGet",
            NativePurchaseEntryRouting.Category.POINTS_PURCHASE
        )
    }

    private fun formatPointBalance(points: Int): String = when {
        // Truncates: 1_500_000 gives 1M, 12_345 gives 12K, and 999 stays 999.
        points >= 1_000_000 -> "${points / 1_000_000}M"
        points >= 1_000 -> "${points / 1_000}K"
        else -> points.toString()
    }
}
