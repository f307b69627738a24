package com.sysalor.quickart.ui.adapter

import com.sysalor.ad.adbase.AdResult
import com.sysalor.quickart.ui.model.MaterialBean

/**
 * Result of the template list's native ad load: a loaded ad is kept for the list and shown as an
 * "Ad" slot in the row's inner list; a failure leaves the row as it is.
 */
class NativeAdCallback(
    val adapter: TemplateListAdapter,
    val placement: String,
    val data: MutableList<MaterialBean>,
    val innerAdapter: MaterialMixedAdapter,
) : (AdResult) -> Unit {
    override fun invoke(result: AdResult) {
        if (result !is AdResult.SuccessAdResult) return
        TemplateListAdapter.cachedAd = result
        LoadedAdHolder.loadedAd = result
        if (data.any { it.materialType == "Ad" }) return
        val index = minOf(2, data.size)
        data.add(index, MaterialBean(materialType = "Ad"))
        innerAdapter.notifyItemInserted(index)
    }
}
