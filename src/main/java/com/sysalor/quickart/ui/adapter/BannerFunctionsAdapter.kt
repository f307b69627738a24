/*
 * Shows one row that combines an auto-scrolling image banner with a horizontal list of function
 * items beneath it. onCreateViewHolder inflates the row, checks that both child views exist,
 * builds the FunctionListAdapter and adds the shared spacing decoration. onBindViewHolder then
 * configures the banner from bannerList and gives funAdapter to the horizontal recycler.
 * funAdapter and bannerHolder are only set when a holder is created, so binding depends on
 * RecyclerView creating a holder before it binds one, which it does.
 */
package com.sysalor.quickart.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.misc.BannerFunctionsBinding

import bindingutil.ViewFinder

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialBean
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

class BannerFunctionsAdapter(
    mContext: Context,
    bannerList: List<Any>,
    funList: List<MaterialBean>,
    owner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val owner: LifecycleOwner
    /**
     * Null until onCreateViewHolder runs; onBindViewHolder assigns whatever this holds at bind
     * time to the function list.
     */
    var funAdapter: FunctionListAdapter? = null
    /**
     * Set to the most recently created holder and null before the first one exists.
     */
    var bannerHolder: BannerViewHolder? = null
    val context: Context
    val bannerList: List<Any>
    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    val loopTime:Long= 4000;
    val funList: List<MaterialBean>
    val spacingDecoration: SpacingItemDecoration


    init {
        this.bannerList = bannerList
        this.funList = funList
        this.context = mContext
        this.owner=owner
        // A single decoration instance is created here and added to each new holder's function
        // list in onCreateViewHolder.
        this.spacingDecoration = SpacingItemDecoration(this,0)
    }

    /**
     * Always one row, whatever the sizes of bannerList or funList.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as BannerViewHolder) {
            with(binding) {
                // A new image adapter is built on every bind from the current bannerList and
                // funList.
                val imageAdapter = BannerImageAdapter(context,bannerList,funList)
                bannerList.let {
                    // Looping and auto-play are on only when there is more than one banner item,
                    // so a list of size 1 shows a still image that does not wrap.
                    banner.addBannerLifecycleObserver(owner)
                        .setAdapter(imageAdapter, (it.size) > 1)
                        .setLoopTime(loopTime)
                        .isAutoLoop((it.size) > 1)
                        .setIndicator(RectangleIndicator(context))
                        .setIndicatorNormalColor(
                            context.resources.getColor(
                                R.color.a_half_alpha_white,
                                null
                            )
                        )
                        .setIndicatorSelectedColor(
                            context.resources.getColor(
                                R.color.white,
                                null
                            )
                        )
                        .setIndicatorNormalWidth(context.resources.getDimensionPixelSize(R.dimen.cl_dp_4))
                        .setIndicatorSelectedWidth(context.resources.getDimensionPixelSize(R.dimen.cl_dp_7))
                        .setIndicatorHeight(context.resources.getDimensionPixelSize(R.dimen.dp_3))
                        .setIndicatorRadius(context.resources.getDimensionPixelSize(R.dimen.cl_dp_1_5))
                        .setIndicatorSpace(context.resources.getDimensionPixelSize(R.dimen.cl_dp_3))
                        .setIndicatorGravity(IndicatorConfig.Direction.LEFT)

                    // The margins are start cl_dp_5, top 0, end cl_dp_5 and bottom cl_dp_6, so the
                    // left-gravity indicator sits just above the bottom edge.
                    banner.setIndicatorMargins(IndicatorConfig.Margins(
                        context.resources.getDimensionPixelSize(R.dimen.cl_dp_5),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.cl_dp_5),
                        context.resources.getDimensionPixelSize(R.dimen.cl_dp_6)))
                    banner.addOnPageChangeListener(cn.thinkingdata.strategy.core.result.a_2(holder,this@BannerFunctionsAdapter))
                }
                // 功能选择
                val layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.layoutManager = layoutManager
                // Holders from this adapter get funAdapter in onCreateViewHolder, so it is
                // non-null here.
                recyclerView.adapter = funAdapter
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(
            context
        ).inflate(R.layout.item_banner_functions, parent, false)
        // id of the first child view that could not be found
        var missingId = R.id.banner
        // Views are checked in order, banner first and then rv_functions, and missingId is moved
        // on before each lookup, so the exception names the first absent view.
        val bannerView = ViewFinder.findChildViewById(view, R.id.banner) as Banner<*, *>?
        if (bannerView != null) {
            missingId = R.id.rv_functions
            val functionList = ViewFinder.findChildViewById(view, R.id.rv_functions) as RecyclerView?
            if (functionList != null) {
                val binding = BannerFunctionsBinding(view as ConstraintLayout, bannerView, functionList)
                val holder = BannerViewHolder(binding)
                funAdapter = FunctionListAdapter(context,funList,owner)
                holder.recyclerView.addItemDecoration(spacingDecoration)
                bannerHolder = holder
                return holder
            }
        }
        // Reached only when a required child is absent; if the banner lookup fails, the message
        // names R.id.banner.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
