/*
 * Single-method callback that receives each AdResult a load produces.
 */
package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.AdResult

interface AdLoadCallBack {
    fun callback(adResult: AdResult)
}
