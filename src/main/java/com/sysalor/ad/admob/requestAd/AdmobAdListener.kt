/*
 * Declares an empty open subclass of the SDK AdListener that overrides no callback.
 */
package com.sysalor.ad.admob.requestAd

import com.google.android.gms.ads.AdListener

open class AdmobAdListener : AdListener() {
}
