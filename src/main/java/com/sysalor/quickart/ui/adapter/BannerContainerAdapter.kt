/*
 * Drives a one-row list whose row shows a banner carousel above a horizontal function list. Each
 * bind builds a new HomeBannerAdapter, configures looping and indicators, keeps the adapter
 * through a weak reference and builds autoScrollTask. When it runs, the task pauses every video,
 * waits 300 ms, then plays the current page's video and holds the carousel still until that video
 * ends or pauses, or restarts the carousel on an image page. A page listener records the current
 * page, reposts the task when a swipe settles and pauses videos while dragging. The paused flag
 * and App.isAutoPlayEnabled() are checked before each step.
 */
package com.sysalor.quickart.ui.adapter

import analytics.AnalyticsLogger
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.view.exo.SimpleExoPlayerView
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import databinding.BannerContainerBinding
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import saver.ins.fb.twitter.storydownloader.R

class BannerContainerAdapter(
    private val context: Context,
    private val bannerList: List<BannerBean.AdvertlistBean>,
    private val funList: List<FunctionBean>,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<BannerContainerAdapter.BannerViewHolder>() {

    private var functionAdapter: FunctionListAdapter? = null
    private var bannerAdapterRef: WeakReference<HomeBannerAdapter>? = null
    private var paused = false
    private var currentHolder: BannerViewHolder? = null

    /**
     * Created on first use; it runs on the main looper, so every posted task touches views on the
     * UI thread.
     */
    private val taskHandler: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }
    private val loopTimeMs = 4000L
    private val handler get() = taskHandler.value

    /**
     * Only the first function item gets a 12 dp gap on its leading side, right under RTL, left
     * otherwise; other items keep the offsets set by super.
     */
    private val spacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildLayoutPosition(view) == 0) {
                if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    outRect.left = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    outRect.right = 0
                } else {
                    outRect.right = context.resources.getDimensionPixelSize(R.dimen.dp_12)
                    outRect.left = 0
                }
            }
        }
    }

    class BannerViewHolder(val binding: BannerContainerBinding) : RecyclerView.ViewHolder(binding.root) {
        val banner = binding.banner
        val recyclerView: RecyclerView = binding.rvFunctions
        /**
         * Set on the first bind so that later rebinds, such as notifyItemChanged(0), add no second
         * lifecycle observer or page listener.
         */
        var listening = false
    }

    /**
     * There is only ever row 0, so position is always 0.
     */
    override fun getItemCount(): Int {
        return 1
    }

    fun getCurrentHolder() = currentHolder

    fun bindBanner(holder: BannerViewHolder, position: Int) {
        // A new banner adapter per bind; the old one is reachable only until bannerAdapterRef is
        // replaced below.
        val adapter = HomeBannerAdapter(context, holder.binding, bannerList, funList)

        val firstBind = !holder.listening
        holder.listening = true
        if (firstBind) holder.banner.addBannerLifecycleObserver(lifecycleOwner)
        // Looping and auto-loop turn on only with two or more banners; with one banner the
        // carousel stays still.
        holder.banner
            .setAdapter(adapter, bannerList.size > 1)
            .setLoopTime(loopTimeMs)
            .isAutoLoop(bannerList.size > 1)
            .setIndicator(RectangleIndicator(context))
            .setIndicatorNormalColor(context.resources.getColor(R.color.color4DFFFFFF, null))
            .setIndicatorSelectedColor(context.resources.getColor(R.color.white, null))
            .setIndicatorNormalWidth(context.resources.getDimensionPixelSize(R.dimen.dp_12))
            .setIndicatorSelectedWidth(context.resources.getDimensionPixelSize(R.dimen.dp_16))
            .setIndicatorHeight(context.resources.getDimensionPixelSize(R.dimen.dp_6))
            .setIndicatorRadius(context.resources.getDimensionPixelSize(R.dimen.dp_3))
            .setIndicatorSpace(context.resources.getDimensionPixelSize(R.dimen.dp_4))
            .setIndicatorGravity(0)
            .setIndicatorMargins(
                IndicatorConfig.Margins(
                    context.resources.getDimensionPixelSize(R.dimen.dp_14),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.dp_14),
                    context.resources.getDimensionPixelSize(R.dimen.dp_30)
                )
            )

        // Stops all videos, then plays the current item's video or resumes the banner loop
        autoScrollTask = Runnable {
            // The task is created here but does not run until it is posted by startAutoScroll or
            // by the page listener.
            if (paused) return@Runnable

            // If the banner adapter has been collected, the task does nothing.
            bannerAdapterRef?.get()?.let { bannerAdapter ->
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        bannerAdapter.pauseAllVideos()

                        // Clears old listeners first so that a video on a page left behind cannot
                        // restart the carousel.
                        bannerAdapter.getHolders().values.filterIsInstance<HomeBannerAdapter.VideoHolder>().forEach {
                            it.playerView.setVideoStateListener(null)
                        }

                        // Waits 300 ms before choosing the current page, then checks paused again
                        // because it may have changed during the wait.
                        handler.postDelayed({
                            if (paused) return@postDelayed

                            // currentPosition is the key that onPageSelected wrote.
                            val holderItem = bannerAdapter.getHolders()[currentPosition]
                            if (holderItem is HomeBannerAdapter.VideoHolder) {
                                // While the video plays the carousel stops, and it resumes when
                                // the video ends or pauses, but only with two or more banners and
                                // while not paused.
                                holderItem.playerView.setVideoStateListener(object : SimpleExoPlayerView.VideoStateListener {
                                    override fun onVideoCompleted() {
                                        if (bannerList.size > 1 && !paused) {
                                            holder.banner.start()
                                        }
                                    }

                                    override fun onVideoStarted() {
                                        holder.banner.stop()
                                    }

                                    override fun onVideoPaused() {
                                        if (bannerList.size > 1 && !paused) {
                                            holder.banner.start()
                                        }
                                    }
                                })

                                holderItem.playerView.startPlayback()
                            } else {
                                if (bannerList.size > 1 && !paused) {
                                    holder.banner.start()
                                }
                            }
                        }, 300)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        // The task and the page listener read the adapter through this reference, so after a
        // rebind they act on the newest adapter.
        bannerAdapterRef = WeakReference(adapter)

        // The listener captures the holder from the first bind, which stays valid because the
        // adapter has only one row.
        if (firstBind) holder.banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Videos pause once a swipe passes 10% of a page.
                if (positionOffset > 0.1f) {
                    bannerAdapterRef?.get()?.pauseAllVideos()
                }
            }

            override fun onPageSelected(position: Int) {
                try {
                    // The logged page number is 1-based, for example page 0 logs "_1".
                    AnalyticsLogger.logEvent("海报_展示_${position + 1}")
                    AnalyticsLogger.logEvent("海报_展示")

                    // For realCount 3, pages 0, 1 and 2 give keys 1, 2 and 3; every branch yields
                    // position + 1.
                    currentPosition = if (position == holder.banner.realCount - 1) {
                        holder.banner.realCount
                    } else if (position == 0) {
                        1
                    } else {
                        position + 1
                    }
                } catch (e: Exception) {
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is idle after a swipe, when the task is reposted only if the banner
                // loops infinitely. State 1 is a drag starting, which pauses videos.
                if (state == 0) {
                    try {
                        if (holder.banner.isInfiniteLoop && App.isAutoPlayEnabled() && !paused) {
                            autoScrollTask?.let {
                                handler.post(it)
                            }
                        }
                    } catch (e: Exception) {
                    }
                } else if (state == 1) {
                    try {
                        bannerAdapterRef?.get()?.pauseAllVideos()
                    } catch (e: Exception) {
                    }
                }
            }
        })

        holder.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // functionAdapter is set in onCreateViewHolder, so it exists by the time a bind happens.
        holder.recyclerView.adapter = functionAdapter
        // Posts the task that was just built, so playback or looping begins right after binding.
        startAutoScroll()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding = BannerContainerBinding.inflate(LayoutInflater.from(context), parent, false)
        val viewHolder = BannerViewHolder(binding)

        // One function adapter per created holder; currentHolder points at that holder for
        // setBannerVisible.
        functionAdapter = FunctionListAdapter(context, funList, lifecycleOwner)
        viewHolder.recyclerView.addItemDecoration(spacingDecoration)
        currentHolder = viewHolder
        return viewHolder
    }

    /**
     * Stays 0 until the first onPageSelected.
     */
    private var currentPosition = 0

    /**
     * Stays null until the first bind, so startAutoScroll called before then does nothing.
     */
    private var autoScrollTask: Runnable? = null

    /**
     * Does nothing if the banner adapter is gone; exceptions are swallowed.
     */
    fun pauseVideo() {
        try {
            bannerAdapterRef?.get()?.pauseAllVideos()
        } catch (e: Exception) {
        }
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        bindBanner(holder, position)
    }

    /**
     * Posts instead of running directly, so the task runs on the main looper after the current
     * call returns.
     */
    fun startAutoScroll() {
        try {
            autoScrollTask?.let {
                if (App.isAutoPlayEnabled() && !paused) {
                    handler.post(it)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun setBannerVisible(visible: Boolean) {
        try {
            // Only the function list changes visibility; GONE also removes its space from the
            // layout.
            getCurrentHolder()?.recyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
            // Rebinding row 0 runs bindBanner again, which rebuilds the banner adapter and
            // reposts the scroll task.
            notifyItemChanged(0)
        } catch (e: Exception) {
        }
    }

    companion object
}
