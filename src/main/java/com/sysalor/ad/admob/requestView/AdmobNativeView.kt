/*
 * Builds an AdMob NativeAdView around a caller-supplied AdContentView. It inflates a MediaView and
 * a NativeAdView from layouts and moves the caller's content view inside the native ad view. It
 * then fills the headline, media, call-to-action, icon and body slots from the loaded ad and
 * registers each filled view with the NativeAdView. The ad object is bound last, after the asset
 * views are registered. Any Throwable during the build is logged and turns into a null result.
 */
package com.sysalor.ad.admob.requestView

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.R
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.IRequestView
import com.sysalor.ad.admob.requestAd.AdMobNative
import com.sysalor.ad.admob.requestAd.analAdValue
import com.sysalor.ad.util.adLogE
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeView : IRequestView {

    override fun getAdView(adResult: AdResult.SuccessAdResult, contentView: AdContentView): View? {
        try {
            val nativeAdView: NativeAdView?
            val admobNative = adResult.adObject as? AdMobNative
            // Returns null before any listener is attached when adObject is not an AdMobNative or
            // when getAdView returns null.
            val unifiedNativeAd = admobNative?.getAdView() ?: return null

            admobNative.setAdListener(contentView.adListener)
            unifiedNativeAd.setOnPaidEventListener { adValue ->
                analAdValue(adValue, unifiedNativeAd.responseInfo, adResult.adBean.placement)
            }


            val mediaViewTemp =
                LayoutInflater.from(AdConfigure.instance.context).inflate(
                    R.layout.layout_admob_media_view,
                    null
                )
            val mediaView = mediaViewTemp as? MediaView
            val adViewTemp =
                LayoutInflater.from(AdConfigure.instance.context).inflate(
                    R.layout.layout_admob_unified_native_ad,
                    null
                )
            nativeAdView = adViewTemp as? NativeAdView

            // Clearing the inflated layout's children means only the caller's contentView is shown
            // inside the native ad view.
            nativeAdView?.removeAllViews()
            nativeAdView?.addView(contentView.contentView)

            (contentView.titleView as? AppCompatTextView)?.let { titleView ->
                titleView.text = unifiedNativeAd.headline
                // Registration happens only when titleView is an AppCompatTextView, so other
                // widget types get neither the headline text nor registration.
                nativeAdView?.headlineView = contentView.titleView
            }

            val mediaContent = unifiedNativeAd.mediaContent
            if (mediaContent != null && mediaView != null) {
                mediaView.mediaContent = mediaContent
            }
            mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

            // The media view is placed and registered only when the container supplies a
            // mediaViewContent slot, and that same branch reveals contentImage.
            contentView.mediaViewContent?.let { mediaViewContent ->
                mediaViewContent.removeAllViews()
                mediaViewContent.addView(mediaView)
                nativeAdView?.mediaView = mediaView

                contentView.contentImage?.visibility = View.VISIBLE
            }

            // A missing call-to-action hides its view with INVISIBLE, which keeps its space in the
            // layout. A missing icon below uses GONE, which frees the space.
            if (unifiedNativeAd.callToAction == null) {
                contentView.callActionView?.visibility = View.INVISIBLE
            } else {
                contentView.callActionView?.visibility = View.VISIBLE
                (contentView.callActionView as? AppCompatButton)?.let { actionView ->
                    actionView.text = unifiedNativeAd.callToAction
                    nativeAdView?.callToActionView = actionView
                }
            }

            if (unifiedNativeAd.icon == null) {
                contentView.iconView?.visibility = View.GONE
            } else {
                contentView.iconView?.visibility = View.VISIBLE
                (contentView.iconView as? AppCompatImageView)?.let {
                    unifiedNativeAd.icon?.let { icon -> it.setImageDrawable(icon.drawable) }
                    nativeAdView?.iconView = it
                }
            }

            // A missing body also uses INVISIBLE, so the description area keeps its size.
            if (unifiedNativeAd.body == null) {
                contentView.titleDescView?.visibility = View.INVISIBLE
            } else {
                contentView.titleDescView?.visibility = View.VISIBLE

                (contentView.titleDescView as? AppCompatTextView)?.let {
                    it.text = unifiedNativeAd.body
                    nativeAdView?.bodyView = it
                }
            }

            // The ad is bound only after the asset views have been set on the NativeAdView.
            nativeAdView?.nativeAd = unifiedNativeAd

            return nativeAdView
        } catch (e: Throwable) {
            adLogE("原生广告", e.message)
        }
        return null
    }
}
