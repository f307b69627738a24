/*
 * Decides whether ads may be requested by checking the consent state that the User Messaging
 * Platform has stored, and reports the answer through a single Boolean callback. When ads are
 * already allowed, it answers at once. Otherwise it refreshes the consent info, lets the platform
 * show the form if one is required, and then answers with the state that results. Along the way it
 * infers from timing whether a form was really shown, stores that in consentStatus, and tracks an
 * event for each outcome.
 */
package com.sysalor.quickart.google.ump

import app.analytics.EventTracker
import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import com.sysalor.quickart.utils.AppHelper
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.launch

object ConsentChecker {
    // -1 未展示; 0 非欧盟; 1 欧盟; 2 此前展示过合规弹窗, 本次未展示
    var consentStatus = -1

    /**
     * callBack: true 能获取广告, false 不能获取广告
     */
    fun check(lifecycleScope: LifecycleCoroutineScope, activity: Activity, callBack: (Boolean) -> Unit) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // When this is true, the consent info is not refreshed at all and the callback fires
        // synchronously.
        if (consentInformation.canRequestAds()) {
            EventTracker.track(activity.applicationContext, "欧盟合规_启动_同意")
            callBack(true)
        } else {
            EventTracker.track(activity.applicationContext, "欧盟合规_启动_未授权")
            lifecycleScope.launch {
                val params = ConsentRequestParameters
                    .Builder()
                    .build()
                // Each path below ends in exactly one callBack call: true or false after the form,
                // false if the form reports an error, and false if the info update itself fails.
                consentInformation.requestConsentInfoUpdate(activity, params, {
                    // Taken just before the form is loaded, so the elapsed time shows whether the
                    // user actually spent time on a form.
                    val startTime = System.currentTimeMillis()
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                        if (it != null) {
                            EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_打开失败")
                            callBack(false)
                        } else {
                            EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_页面打开")
                            // The consent has been gathered.
                            val endTime = System.currentTimeMillis()
                            // The form step counts as a real dialog only when it took longer than
                            // 500 ms. For example, a return after 120 ms means no form was needed,
                            // and the stored flag then separates status 2 from status 0.
                            if (endTime - startTime > 500) {
                                // This flag persists across launches, so a later quick return
                                // counts as 2 rather than 0.
                                AppHelper.saveBoolean("show_ump_dialog", true)//记录合规弹窗打开过
                                EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_欧盟_页面打开")
                                consentStatus = 1
                            } else if(AppHelper.getBooleanPref("show_ump_dialog")){
                                consentStatus = 2
                                //此前展示过合规弹窗, 本次未触发弹窗
                            }else{
                                EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_非欧盟_页面打开")
                                consentStatus = 0
                            }
                            // The state is checked again because the user's choice in the form
                            // decides the result. Status 2 gets no region-specific event in either
                            // branch.
                            if (consentInformation.canRequestAds()) {
                                EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_页面关闭_同意")
                                when(consentStatus) {
                                    1 -> {
                                        EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_欧盟_页面关闭_同意")
                                    }
                                    0 -> {
                                        EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_非欧盟_页面关闭_同意")
                                    }
                                }
                                callBack(true)
                            } else {
                                EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_页面关闭_拒绝")
                                when(consentStatus) {
                                    1 -> {
                                        EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_欧盟_页面关闭_拒绝")
                                    }
                                    0 -> {
                                        EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_非欧盟_页面关闭_拒绝")
                                    }
                                }
                                callBack(false)
                            }
                        }
                    }
                }, {
                    EventTracker.track(activity.applicationContext, "欧盟合规_弹窗_打开失败")
                    callBack(false)
                })
            }
        }
    }
}
