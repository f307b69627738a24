/*
 * Contract that builds a view, or null, from a successful ad result and its container.
 */
package com.sysalor.ad.adbase.interfaces

import android.view.View

import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult

interface IRequestView {

    fun getAdView(successAdResult: AdResult.SuccessAdResult, contentView: AdContentView): View?

}
