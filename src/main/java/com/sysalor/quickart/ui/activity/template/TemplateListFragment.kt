/*
 * Shows a grid of materials for one or more types passed in the fragment arguments. onCreateView
 * binds the layout, then initView builds the adapter, grid and close handler, and initData fills
 * the shared dataList from TemplateRepository in a lifecycle coroutine and refreshes the adapter.
 * Item taps log an analytics event and open the material through TemplateRouter unless the user is
 * pro. The close button only posts a CloseTemplateListEvent for some subscriber to act on.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.event.CloseTemplateListEvent
import com.sysalor.quickart.ui.adapter.MaterialAdapter
import com.sysalor.quickart.ui.model.MaterialAllBean
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppPrefs
import app.binding.FragmentTemplateListBinding
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import bindings.ViewFinder

class TemplateListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through a null-safe call.
     */
    private var binding: FragmentTemplateListBinding? = null

    /**
     * The same list instance is handed to MaterialAdapter in initView; initData replaces its
     * contents in place.
     */
    private val dataList = mutableListOf<MaterialBean>()
    private var adapter: MaterialAdapter? = null

    /**
     * Columns come from screen width at 150dp each, with the smallest screen side choosing the
     * clamp range. Example: 1600x2560 px at density 2 gives 800dp wide and 800dp smallest, so
     * 800/150 = 5.33 truncates to 5, within 3..5; 1280x800 px at density 2 gives 640dp wide and
     * 400dp smallest, so 4 is clamped to 3.
     */
    private fun calculateSpanCount(): Int {
        val context = requireContext()
        val metrics = context.resources.displayMetrics
        val screenWidthDp = metrics.widthPixels / metrics.density
        // Smaller of the two screen sides in dp, not the height as such.
        val screenHeightDp = metrics.heightPixels.let { minOf(metrics.widthPixels, it) } / metrics.density
        val columnWidthDp = 150f

        return if (screenHeightDp >= 600f) {
            (screenWidthDp / columnWidthDp).toInt().coerceIn(3, 5)
        } else {
            (screenWidthDp / columnWidthDp).toInt().coerceIn(2, 3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and not attached; the root is returned for the fragment
        // framework to attach.
        val rootView = layoutInflater.inflate(2131492909, null, false)
        // Id of the required view looked up last, reported when it is missing
        var missingId = 2131296728
        // Close button, recycler, toolbar title and title are required; any absent one ends in the
        // NullPointerException below.
        val closeButton = ViewFinder.findChildViewById(rootView, 2131296728) as AppCompatImageView?
        if (closeButton != null) {
            ViewFinder.findChildViewById<View>(rootView, 2131296758)
            missingId = 2131297104
            val recyclerView = ViewFinder.findChildViewById(rootView, 2131297104) as RecyclerView?
            if (recyclerView != null) {
                missingId = 2131297421
                val toolbarTitle = ViewFinder.findChildViewById(rootView, 2131297421) as AppCompatTextView?
                if (toolbarTitle != null) {
                    missingId = 2131297423
                    val titleView = ViewFinder.findChildViewById(rootView, 2131297423) as AppCompatTextView?
                    if (titleView != null) {
                        // These four lookups may return null, and the binding takes them as they
                        // are.
                        val firstOptionalView = ViewFinder.findChildViewById<View>(rootView, 2131297460)
                        val secondOptionalView = ViewFinder.findChildViewById<View>(rootView, 2131297461)
                        val thirdOptionalView = ViewFinder.findChildViewById<View>(rootView, 2131297467)
                        val fourthOptionalView = ViewFinder.findChildViewById<View>(rootView, 2131297468)
                        // The root view fills two of the binding's slots.
                        binding = FragmentTemplateListBinding(
                            rootView,
                            closeButton,
                            rootView,
                            recyclerView,
                            toolbarTitle,
                            titleView,
                            firstOptionalView,
                            secondOptionalView,
                            thirdOptionalView,
                            fourthOptionalView,
                        )
                        // binding must be assigned before these calls since both read it, and
                        // initView runs first so the adapter exists when initData's coroutine
                        // notifies it.
                        initView()
                        initData()

                        return binding?.root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment no longer holds the destroyed view tree; later null-safe uses of
        // binding do nothing.
        binding = null
    }

    private fun initData() {
        // Nothing loads and no title is set without arguments. For both types and ids the plural
        // list key wins; without it a one-item list is built from the singular key, holding an
        // empty string if that key is also absent.
        arguments?.let { bundle ->
            val typesList = bundle.getStringArrayList(LOCAL_TYPES)
                ?: arrayListOf(bundle.getString(LOCAL_TYPE).orEmpty())
            val typeIdsList = bundle.getStringArrayList(TYPE_IDS)
                ?: arrayListOf(bundle.getString(TYPE_ID).orEmpty())
            val title = bundle.getString(TYPE_TITLE)

            // A missing title leaves both text views with null text.
            binding?.let {
                it.titleView.text = title
                it.toolbarTitle.text = title
            }

            lifecycleScope.launch {
                val allMaterials = mutableListOf<List<MaterialBean>>()

                // Pairs are matched by index and driven by typesList: with types [a, b] and ids
                // [1], the second request uses an empty typeId, and extra ids are ignored.
                // Requests run one after another in this coroutine.
                for (idx in typesList.indices) {
                    val localType = typesList.getOrNull(idx).orEmpty()
                    val typeId = typeIdsList.getOrNull(idx).orEmpty()

                    val response: MaterialAllBean? = TemplateRepository.getInstance()
                        .getMaterialList(requireContext(), localType, typeId)

                    // A null response counts as an empty list, so one type without data does not
                    // drop the others.
                    val materialBeanList = response?.materialBeanList ?: emptyList()
                    allMaterials.add(materialBeanList)
                }
                // flatten keeps the order of typesList, then each response's own order.
                val finalMaterials = allMaterials.flatten()

                // An all-empty result leaves dataList and the adapter untouched rather than
                // clearing them.
                if (finalMaterials.isNotEmpty()) {
                    dataList.clear()
                    dataList.addAll(finalMaterials)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initView() {
        val context = requireContext()
        val dataList = dataList // Capture dataList

        adapter = MaterialAdapter(context, dataList).apply {
            // Receives the tapped item, its position and the adapter's data, all passed on to
            // TemplateRouter.
            listener = click@{ itemData, position, adapterData ->
                if (AppPrefs.isProUser()) {
                    return@click
                }

                // The event name ends with the tapped material's name.
                AnalyticsLogger.log("模版_点击_${itemData.materialName}")
                TemplateRouter.navigateToMaterial(requireContext(), itemData, "素材", adapterData, position)
            }
        }

        binding?.let {
            // Smallest screen side in dp, 0 when there is no context
            val screenWidth =
                this.context?.resources?.displayMetrics?.let { metrics ->
                    minOf(
                        metrics.widthPixels,
                        metrics.heightPixels,
                    ) / metrics.density
                } ?: 0f

            // At least 600dp on the smallest side uses calculateSpanCount, otherwise a fixed 2
            // columns; a 1080x2340 px phone at density 3 is 360dp and gets 2, and with no context
            // the width is 0, which also gives 2.
            val layoutManager =
                if (screenWidth >= 600f) {
                    GridLayoutManager(requireContext(), calculateSpanCount())
                } else {
                    GridLayoutManager(requireContext(), 2)
                }

            it.recyclerView.layoutManager = layoutManager
            it.recyclerView.adapter = adapter
        }

        // The tap is forwarded to the static handler, which ignores the view.
        binding?.closeButton?.setOnClickListener { view -> onCloseClicked(view) }
    }

    /**
     * Argument keys read by initData; the plural ones hold lists, the singular ones single values.
     */
    companion object {
        private const val LOCAL_TYPE = "localType"
        private const val TYPE_ID = "typeId"
        private const val LOCAL_TYPES = "localTypes"
        private const val TYPE_IDS = "typeIds"
        private const val TYPE_TITLE = "typeTitle"

        @JvmStatic
        fun onCloseClicked(view: View) {
            // Only posts to the default EventBus; closing happens wherever CloseTemplateListEvent
            // is subscribed.
            EventBus.getDefault().post(CloseTemplateListEvent())
        }
    }
}
