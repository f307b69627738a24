/*
 * Shows a vertical list of material categories, each row holding a horizontal list of that
 * category's materials, and grows both lists in steps. The outer list exposes five rows at a time
 * and adds five more when binding reaches the last exposed row. Each row starts with its first ten
 * non-"Ad" materials, held in materialCache under the row id, and loadMoreMaterials appends up to
 * ten more at a time into that same list. When filteredMaterialCache has an entry for a row, that
 * entry replaces the row's own list as the source, and loadingJobs keeps at most one active load
 * job per row.
 */
package com.sysalor.quickart.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ad.AdPreloader
import com.sysalor.quickart.ui.activity.ScrollListener
import com.sysalor.quickart.ui.activity.aieditor.AIEditorClickListener
import com.sysalor.quickart.ui.activity.template.CategorySource
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.min

class TemplateListAdapter(
    val context: Context,
    val dataList: MutableList<MaterialTypeAndMaterialsBean>,
    val owner: LifecycleOwner
) : RecyclerView.Adapter<TemplateLoadParams>() {

    /**
     * Set as the first native ad load starts and never reset here, so each adapter instance starts
     * at most one load.
     */
    var nativeAdLoaded = false
    /**
     * Number of rows getItemCount exposes; it starts at 5 and grows by 5 at a time, up to
     * dataList.size.
     */
    var visibleItemCount = 5


    /**
     * Keyed by bean.id.toString(). Each list is the same object the row's inner adapter shows, so
     * a row grows by appending to the list and then notifying an inserted range.
     */
    val materialCache = mutableMapOf<String, MutableList<MaterialBean>>()
    /**
     * When a row id is present here, getFilteredMaterials returns this list instead of the bean's
     * own materials.
     */
    val filteredMaterialCache = mutableMapOf<String, List<MaterialBean>>()
    /**
     * While a row's job is active, loadMoreMaterials starts no second job for that row.
     */
    val loadingJobs = mutableMapOf<String, Job>()
    var onItemClick: ((MaterialTypeAndMaterialsBean) -> Unit)? = null
    var onMaterialsLoaded: ((List<MaterialBean>) -> Unit)? = null

    /** The category sources a group loads its materials from (set by the template page). */
    var loadedCallback: ((MaterialTypeAndMaterialsBean) -> List<CategorySource>?)? = null

    /** Download state per platform, cleared when the page reloads. */
    val platformDownloadState = mutableMapOf<String, Any?>()

    companion object {
        var cachedAd: AdResult.SuccessAdResult? = null

        @JvmStatic
        fun loadMoreMaterials(
            adapter: TemplateListAdapter,
            holder: TemplateLoadParams
        ) {
            // Returns without doing anything when the holder was never bound, has no inner
            // adapter, or its row has no cached list yet.
            val bean = holder.bean ?: return
            val cacheKey = bean.id.toString()
            val innerAdapter = holder.itemAdapter ?: return
            val mutableMaterials = adapter.materialCache[cacheKey] ?: return
            val existingIds = mutableMaterials.mapTo(HashSet()) { it.id }
            // Takes the next ten source materials whose ids the row does not show yet. For
            // example, with ids 1 to 10 shown and 25 in the source, ids 11 to 20 are appended and
            // an insert of 10 items is notified at position 20 - 10 = 10.
            val newMaterials = adapter.getFilteredMaterials(bean)
                .filter { it.id !in existingIds }
                .take(10)
            if(newMaterials.isNotEmpty()) {
                mutableMaterials.addAll(newMaterials)
                // Posted so the notification runs outside the current scroll or layout pass. It is
                // skipped if the holder has since been bound to another row, because
                // onBindViewHolder already refreshed that row with notifyDataSetChanged.
                holder.groupRecycler.post {
                    if (holder.boundId == cacheKey) innerAdapter.notifyItemRangeInserted(innerAdapter.itemCount - newMaterials.size, newMaterials.size)
                }
                return
            }
            // No new materials are left and the filtered source is already in use, so the row has
            // nothing more to load.
            if (adapter.filteredMaterialCache.containsKey(cacheKey)) return
            if (adapter.loadingJobs[cacheKey]?.isActive == true) return
            // The job appends only if filteredMaterialCache has an entry for this row by the time
            // it runs. It skips as many entries as the row already shows, then drops any ids it
            // still holds.
            val job = adapter.owner.lifecycleScope.launch {
                val materialsStrong = adapter.materialCache[cacheKey] ?: return@launch
                val remainingMaterialsStrong = adapter.filteredMaterialCache[cacheKey]
                    ?.drop(materialsStrong.size) ?: return@launch
                val materialsIdsStrong = materialsStrong.mapTo(HashSet()) { it.id }

                val newMaterialsStrong = remainingMaterialsStrong
                    .filter { it.id !in materialsIdsStrong }
                    .take(10)

                if (newMaterialsStrong.isNotEmpty()) {
                    materialsStrong.addAll(newMaterialsStrong)
                    holder.groupRecycler.post {
                        if (holder.boundId == cacheKey) innerAdapter.notifyItemRangeInserted(innerAdapter.itemCount - newMaterialsStrong.size, newMaterialsStrong.size)
                    }
                }
            }
            adapter.loadingJobs[cacheKey] = job
        }
    }

    /**
     * Shared by every row's inner list, so material views recycle across rows; only view type 0 is
     * raised to 20 spare views.
     */
    val viewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(0, 20)
    }

    /**
     * One decoration instance, added once to each inner RecyclerView in setupRecyclerView.
     */
    val itemDecoration = OffsetDecoration(this, 1)

    /**
     * "Ad" entries are dropped only from the bean's own list; an entry in filteredMaterialCache is
     * returned as stored.
     */
    fun getFilteredMaterials(bean: MaterialTypeAndMaterialsBean): List<MaterialBean>
        = filteredMaterialCache[bean.id.toString()]
            ?:bean.materialList.filter { it.materialType != "Ad" }

    override fun getItemCount(): Int {
        return min(dataList.size, visibleItemCount)
    }

    override fun onBindViewHolder(holder: TemplateLoadParams, position: Int) {
        val bean = dataList[position]
        val cacheKey = bean.id.toString()
        holder.packageNameView.text = bean.name
        // Set early so that load-more posts still queued for this holder's previous row see the
        // new id and skip their notification.
        holder.boundId = cacheKey
        // The layout manager, decoration and scroll listener are set up once per holder; adding
        // them on every bind would stack decorations and listeners.
        if (!holder.initialized) {
            setupRecyclerView(holder.groupRecycler, holder)
            holder.initialized = true
        }
        holder.bean = bean
        // The first bind of a row creates its cached page of up to ten materials, and later binds
        // reuse that list, keeping whatever load-more added.
        val innerData = materialCache[cacheKey]
            ?: getFilteredMaterials(bean)
                .take(10)
                .toMutableList()
                .also { materialCache[cacheKey] = it }
        // The inner adapter holds this same list, so load-more appends land in what the row shows.
        var innerAdapter = holder.itemAdapter
        if (innerAdapter == null) {
            innerAdapter = MaterialMixedAdapter(context, innerData, null)
            holder.itemAdapter = innerAdapter
            holder.groupRecycler.adapter = innerAdapter
        } else {
            innerAdapter.dataList = innerData
        }
        // Needed because a reused holder's inner adapter may have just been switched to another
        // row's list.
        innerAdapter.notifyDataSetChanged()

        // Each bind of row 1 preloads the home native ad. It starts a real load only once per
        // adapter, only when the e_2 check returns false and the placement has a config and is
        // configured. The flag is set before the load call, so a rebind cannot start a second
        // load.
        if (position == 1) {
            AdPreloader.preloadAds("home_native_ad")
            if (!nativeAdLoaded) {
                if (!androidx.work.impl.model.e_2.j().d()) {
                    if (AdLoad.hasAdConfig("home_native_ad")) {
                        if (AdLoad.isConfigured("home_native_ad")) {
                            nativeAdLoaded = true
                            AdLoad.load(
                                adPlacementId = "home_native_ad",
                                callback = NativeAdCallback(
                                    this,
                                    "home_native_ad",
                                    innerData,
                                    innerAdapter
                                )
                            )
                        }
                    }
                }
            }
        }
        // Binding the last exposed row exposes more rows after the bind pass. With 12 rows,
        // binding position 4 sets the count to min(12, 10) = 10 and inserts 5 rows at 5; binding
        // position 9 then sets it to 12 and inserts 2 rows at 10.
        if (position >= visibleItemCount - 1 && visibleItemCount < dataList.size) {
            holder.itemView.post {
                val oldVisible = visibleItemCount
                visibleItemCount = min(dataList.size, oldVisible + 5)
                notifyItemRangeInserted(oldVisible, visibleItemCount - oldVisible)
            }
        }
        holder.moreLayout.setOnClickListener(
            AIEditorClickListener(10, this, bean)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TemplateLoadParams {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.template_page, parent, false)
        // missingId tracks the view being checked, so when any lookup returns null, the exception
        // names that view. ad_close_iv and more_btn are only checked and are not passed to the
        // binding.
        var missingId = R.id.ad_close_iv
        if (view.findViewById<AppCompatImageView>(R.id.ad_close_iv) != null) {
            missingId = R.id.extend_ad_layout
            val extendAdLayout = view.findViewById<LinearLayout>(R.id.extend_ad_layout)
            if (extendAdLayout != null) {
                missingId = R.id.extend_rv
                val extendRv = view.findViewById<RecyclerView>(R.id.extend_rv)
                if (extendRv != null) {
                    missingId = R.id.more_btn
                    if (view.findViewById<AppCompatTextView>(R.id.more_btn) != null) {
                        missingId = R.id.title_tv
                        val titleTv = view.findViewById<AppCompatTextView>(R.id.title_tv)
                        if (titleTv != null) {
                            // The layout root must be a ConstraintLayout, or this cast throws.
                            val rootView = view as ConstraintLayout
                            val binding = androidx.work.impl.model.l_2(
                                rootView,
                                extendAdLayout,
                                extendRv,
                                titleTv
                            )
                            return TemplateLoadParams(binding).also {
                                // The new holder is also stored as the root view's tag.
                                rootView.tag = it
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    private fun setupRecyclerView(rv: RecyclerView, holder: TemplateLoadParams) {
        rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false).apply {
            isItemPrefetchEnabled = true
            // Lets a row lay out four items ahead when it is prefetched inside the vertical list.
            initialPrefetchItemCount =  4
        }
        rv.setRecycledViewPool(viewPool)
        rv.addItemDecoration(itemDecoration)
        rv.setHasFixedSize(true)
        // With no item animator, appended pages appear without animation.
        rv.itemAnimator = null
        rv.isNestedScrollingEnabled = false
        val scrollListener = ScrollListener(
            1,
            this,
            holder
        )
        rv.addOnScrollListener(scrollListener)
    }

}
