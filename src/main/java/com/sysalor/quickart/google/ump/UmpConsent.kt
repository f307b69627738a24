/*
 * Runs the User Messaging Platform consent flow before ads are requested, reports the result
 * through a Boolean callback, and logs an analytics event at each step. If the consent information
 * already allows ad requests, the callback gets true at once. Otherwise a coroutine asks UMP to
 * refresh the consent info, then loads and shows the form when required. It classifies the run
 * into dialogOutcome by how long the form took. The shared dialogOutcome field and the stored
 * "show_ump_dialog" preference carry that classification from one call to the next.
 */
package com.sysalor.quickart.google.ump

import analytics.AnalyticsLogger
import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.work.impl.model.e_2
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.launch

/*
* 欧盟合规
* */
object UmpConsent {
    // 弹窗结果：1 欧盟弹窗（表单耗时超过 500ms），0 非欧盟，2 之前已弹过欧盟弹窗
    var dialogOutcome = -1

    /**
     * callBack runs once on each path: true when ads can be requested, and false when the info
     * update fails, the form fails, or consent is still missing after the form closes.
     */
    fun checkConsent(lifecycleScope: LifecycleCoroutineScope, activity: Activity, callBack: (Boolean) -> Unit) {

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        if (consentInformation.canRequestAds()) {
            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_启动_同意")
            callBack(true)
        } else {
            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_启动_未授权")
            lifecycleScope.launch {
                val params = ConsentRequestParameters.Builder().build()
                consentInformation.requestConsentInfoUpdate(activity,
                    params,
                    {
                        val startTime = System.currentTimeMillis()
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity
                        ) { formError ->
                            if (formError != null) {
                                AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_打开失败")
                                callBack(false)
                            } else {
                                AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_页面打开")

                                // A form callback that arrives more than 500 ms after the call
                                // counts as a shown form: 800 ms gives 1 and stores the flag. 120
                                // ms gives 0, or 2 if an earlier run already stored the flag.
                                dialogOutcome = if (System.currentTimeMillis() - startTime > 500) {
                                    AppPrefs.putValue("show_ump_dialog", true)
                                    AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_欧盟_页面打开")
                                    1
                                } else {
                                    if (!AppPrefs.getBoolean("show_ump_dialog", false)) {
                                        AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_非欧盟_页面打开")
                                        0
                                    } else {
                                        2
                                    }
                                }

                                // canRequestAds is read again because the form may have changed
                                // the consent status since the first check.
                                if (consentInformation.canRequestAds()) {
                                    AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_页面关闭_同意")
                                    when (dialogOutcome) {
                                        0 -> {
                                            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_非欧盟_页面关闭_同意")
                                        }
                                        1 -> {
                                            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_欧盟_页面关闭_同意")
                                        }
                                    }
                                    callBack(true)
                                } else {
                                    AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_页面关闭_拒绝")
                                    when (dialogOutcome) {
                                        0 -> {
                                            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_非欧盟_页面关闭_拒绝")
                                        }
                                        1 -> {
                                            AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_欧盟_页面关闭_拒绝")
                                        }
                                    }
                                    callBack(false)
                                }

                            }
                        }
                    },
                    { error ->
                        AnalyticsLogger.logEvent(e_2.j().applicationContext, "欧盟合规_弹窗_打开失败")
                        callBack(false)
                    }
                )
            }
        }
    }
}
