/*
 * Builds a horizontal chip in code that shows a coin icon, the point balance and a VIP or plus
 * icon, and opens the purchase screen on tap. onViewCreated registers with EventBus and calls
 * refresh, and every NativePointsChangedEvent triggers refresh again. onDestroyView unregisters
 * and drops the view references, so any later refresh returns early. refresh works out VIP state
 * and balance on Dispatchers.Default, choosing sources by host type. It then stores the VIP result
 * in resolvedIsVip and e_2.j().premiumActive before updating the label and icon.
 */
package com.sysalor.quickart.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.work.impl.model.e_2
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.pay.VipState
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NativeTopPointsEntryFragment : Fragment() {

    companion object {
        /**
         * These are the keys the lazy properties read from the arguments bundle.
         */
        private const val ARG_HOST_TYPE = "arg_host_type"
        private const val ARG_PREFIX = "arg_prefix"
        private const val ARG_FROM_TYPE = "arg_from_type"
        private const val ARG_HOME_STYLE = "arg_home_style"
    }

    private var pointTextView: AppCompatTextView? = null
    private var actionIconView: AppCompatImageView? = null

    /**
     * A missing bundle, or a name that matches no enum constant (including an empty one), throws
     * inside runCatching and falls back to HOME.
     */
    private val hostType: NativeTopPointsEntryHostType by lazy {
        runCatching {
            NativeTopPointsEntryHostType.valueOf(requireArguments().getString(ARG_HOST_TYPE).orEmpty())
        }.getOrDefault(NativeTopPointsEntryHostType.HOME)
    }

    /**
     * requireArguments throws if the fragment has no arguments, and a missing key becomes an empty
     * string.
     */
    private val prefix: String by lazy { requireArguments().getString(ARG_PREFIX).orEmpty() }
    private val fromType: String by lazy { requireArguments().getString(ARG_FROM_TYPE).orEmpty() }
    /**
     * Unlike the properties above, this one tolerates a missing bundle and defaults to false.
     */
    private val homeStyle: Boolean by lazy { arguments?.getBoolean(ARG_HOME_STYLE, false) ?: false }

    // 与 refresh() 共用的 VIP 状态缓存，点击跳转时使用
    private var resolvedIsVip: Boolean = e_2.j().premiumActive

    /**
     * MAIN delivery keeps refresh on the main thread, which it needs for viewLifecycleOwner and
     * the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNativePointsChanged(@Suppress("UNUSED_PARAMETER") event: NativePointsChangedEvent) {
        refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = buildChip()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // resolvedIsVip is read at tap time, so the launch reflects the most recently completed
        // refresh.
        view.setOnClickListener {
            NativeInAppPurchaseActivity.launchPointsOrVip(
                requireActivity(),
                resolvedIsVip,
                prefix,
                fromType,
                NativePurchaseEntryRouting.Category.POINTS_PURCHASE
            )
        }
        // EventBus throws when registering an already registered subscriber, so this guard covers
        // views recreated on the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refresh()
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // With these cleared, refresh calls from events arriving after destruction return at their
        // first line.
        pointTextView = null
        actionIconView = null
        super.onDestroyView()
    }

    fun refresh() {
        // Returning here before viewLifecycleOwner is touched avoids its exception when no view
        // exists.
        val label = pointTextView ?: return
        val action = actionIconView ?: return
        // The coroutine is cancelled with the view lifecycle, and code after each withContext
        // resumes on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val type = hostType
            val vipState = withContext(Dispatchers.Default) {
                when (type) {
                    // For HOME, a failing query falls back to e_2.j().premiumActive instead of propagating.
                    NativeTopPointsEntryHostType.HOME ->
                        runCatching { VipState.queryVip() }.getOrDefault(e_2.j().premiumActive)

                    else ->
                        e_2.j().premiumActive
                }
            }
            val pointsBalance = withContext(Dispatchers.Default) {
                if (type == NativeTopPointsEntryHostType.HOME) {
                    // HOME reads from PointsTaskRepository, and every other host type reads from
                    // NativePointsRepository.
                    PointsTaskRepository.getPointBalance()
                } else {
                    NativePointsRepository.getPointBalance()
                }
            }
            // Both writes run on the main thread only after both background lookups have finished.
            resolvedIsVip = vipState
            e_2.j().premiumActive = vipState

            // 非 VIP 且点数为 0 时不展示数字，否则格式化展示
            val displayText = when {
                // A non-VIP user with 0 points sees nothing, while a VIP user with 0 sees "0".
                // 1234567 shows as "1,234,567" where the default locale groups with commas.
                !vipState && pointsBalance == 0 -> ""
                else -> String.format("%,d", pointsBalance)
            }
            // 非空时末尾追加一个空格
            label.text = if (displayText.isNotEmpty()) "$displayText " else displayText
            // The action icon is first set here, because buildChip leaves it without an image.
            action.setImageResource(
                if (vipState) {
                    R.drawable.covaai_ic_points_entry_vip
                } else {
                    R.drawable.covaai_ic_points_entry_plus
                }
            )
        }
    }

    /**
     * The text and action views are stored in fields so that refresh can update them later.
     */
    private fun buildChip(): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            // homeStyle selects the gradient-stroke drawable, and otherwise a drawable resource is
            // used.
            background = if (homeStyle) {
                ChipBackgroundDrawable(resources.displayMetrics.density)
            } else {
                ContextCompat.getDrawable(context, R.drawable.covaai_shape_points_entry_fill)
            }
            minimumHeight = dp(30)
            setPadding(dp(8), 0, dp(6), 0)

            addView(
                AppCompatImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(dp(16), dp(16))
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageResource(R.drawable.covaai_ic_coins_small)
                }
            )

            pointTextView = AppCompatTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = dp(2)
                    marginEnd = dp(4)
                }
                isSingleLine = true
                setTextColor(ContextCompat.getColor(context, R.color.covaai_a7a7a7))
                textSize = 14f
                typeface = resources.getFont(R.font.covaai_quicksand_bold)
            }
            addView(pointTextView)

            actionIconView = AppCompatImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dp(24), dp(24))
                scaleType = ImageView.ScaleType.FIT_XY
            }
            addView(actionIconView)
        }
    }

    /**
     * The result is truncated toward zero, so 30dp at density 2.75 is 82.5, which becomes 82px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
