/*
 * Builds the home header as a single RecyclerView row that holds an image banner and a grid of
 * function tiles. onCreateViewHolder checks the layout, creates the FunctionListAdapter, attaches
 * the spacing decoration and records the holder. onBindViewHolder then configures the banner and
 * attaches the grid's layout manager and adapter. funAdapter and currentHolder are only set once a
 * holder has been created, so binding relies on that order.
 */
package com.sysalor.quickart.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.sysalor.quickart.ui.model.BannerBean
import com.sysalor.quickart.ui.model.MaterialBean
import homebinding.ItemHomeBannerBinding
import views.ViewLookup

class HomeBannerAdapter(val context: Context,  val bannerList : List<BannerBean.AdvertlistBean>,  val funList: List<MaterialBean>,  val lifecycleOwner : LifecycleOwner):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 of OffsetDecoration, which reads this adapter's context to add 10dp on both sides of
     * each function tile.
     */
    val offsetDecoration: OffsetDecoration
    /**
     * Loop time passed to the banner for automatic page turns.
     */
    val loopTime: Long = 4000

    /**
     * Set in onCreateViewHolder; reading it before any holder exists throws because it is
     * lateinit.
     */
    lateinit var currentHolder: BannerHolder

    var funAdapter: FunctionListAdapter? = null

    init {
        offsetDecoration = OffsetDecoration(this, 0)
    }

    /**
     * The whole header is one row.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bhlocal = holder as BannerHolder
        // A new page adapter is built on every bind from the banner list and a copy of the
        // function list.
        val bannerPageAdapter = BannerImageAdapter(context, bannerList, funList.toMutableList<Any>())
        // Looping and auto-play are only enabled when there are at least two banners, so a single
        // banner stays still.
        bhlocal.banner.addBannerLifecycleObserver(lifecycleOwner).setAdapter(bannerPageAdapter, bannerList.size > 1).setLoopTime(loopTime).isAutoLoop(bannerList.size > 1)
            .setIndicator(RectangleIndicator(context)).setIndicatorNormalColor(context.resources.getColor(R.color.color_ECECEC, null)).setIndicatorSelectedColor(context.resources.getColor(R.color.color_252529, null))
            .setIndicatorNormalWidth(context.resources.getDimensionPixelSize(R.dimen.margin_default_6dp)).setIndicatorSelectedWidth(context.resources.getDimensionPixelSize(R.dimen.margin_default_20dp)).setIndicatorHeight(context.resources.getDimensionPixelSize(R.dimen.margin_default_4dp))
            .setIndicatorRadius(context.resources.getDimensionPixelSize(R.dimen.margin_default_3dp)).setIndicatorSpace(context.resources.getDimensionPixelSize(R.dimen.margin_default_4dp)).setIndicatorGravity(0).setIndicatorMargins(IndicatorConfig.Margins(context.resources.getDimensionPixelSize(R.dimen.margin_default_16dp), 0, context.resources.getDimensionPixelSize(R.dimen.margin_default_16dp), context.resources.getDimensionPixelSize(R.dimen.margin_default_10dp)))
        bhlocal.banner.addOnPageChangeListener(cn.thinkingdata.strategy.core.result.PosterExposureListener(bhlocal, this))
        // The span count is the number of functions clamped to 1..4: no functions gives 1 column,
        // three give 3, and six give 4 with the rest wrapping onto a second row; GridLayoutManager
        // needs at least one span, hence the lower bound.
        val layoutManager = GridLayoutManager(context, 4.coerceAtMost(funList.size.coerceAtLeast(1)))
        bhlocal.funRecyclerView.setLayoutManager(layoutManager)
        bhlocal.funRecyclerView.setAdapter(funAdapter)
    }

    @SuppressLint("ResourceType")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false)
        // Id of the view being looked up, reported when it is missing from the layout
        var missingId = R.id.banner
        val banner = ViewLookup.findChildViewById(view, R.id.banner) as Banner<*, *>?
        if (banner != null) {
            missingId = R.id.rv_function
            val funRecyclerView = ViewLookup.findChildViewById(view, R.id.rv_function) as RecyclerView?
            if (funRecyclerView != null) {
                val bannerHolder = BannerHolder(ItemHomeBannerBinding(view as ConstraintLayout, banner, funRecyclerView))
                funAdapter = FunctionListAdapter(context, funList, lifecycleOwner)
                // The decoration is added each time a holder is created.
                bannerHolder.funRecyclerView.addItemDecoration(offsetDecoration)
                currentHolder = bannerHolder
                return bannerHolder
            }
        }
        // Reached when either view is absent; missingId names the first one not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
