/*
 * Inflates the layout at construction, wraps it in a holder and passes it to the subclass for
 * binding.
 */
package com.sysalor.ad.adbase.base

import android.content.Context
import android.view.LayoutInflater
import com.sysalor.ad.adbase.AdContentView

open abstract class BaseAdAdapter(var context:Context,var layoutId:Int) {
    val adView =  AdContentView()
    private val baseViewHolder: BaseViewHolder

    init {
        var view = LayoutInflater.from(context).inflate(layoutId, null)
        baseViewHolder = BaseViewHolder(view)
        // Called from init, before subclass properties are initialized.
        setAdViewConvert(baseViewHolder)
    }

    abstract fun setAdViewConvert(holder: BaseViewHolder)
}
