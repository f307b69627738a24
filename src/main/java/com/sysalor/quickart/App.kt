/*
 * Sets up the application process. On creation it forces the dark theme, publishes itself through
 * the companion `app` and `AppStatics.appContext`, then launches three separate IO coroutines: one
 * for preferences, the network callback and ads; one for analytics and other SDKs; and one that
 * runs after a delay for attribution and key config. onForeground decides whether returning to the
 * app restarts SplashActivity with a cached open-screen ad. Ad suppression combines premiumActive
 * with adsSuppressed, and setAdsSuppressed keeps a premium user suppressed. The stored language is
 * applied both when the base context is attached and on every configuration change.
 */
package com.sysalor.quickart

import app.common.AbstractEncoder
import app.common.AbstractJsonDecoder
import util.BitmapLoader
import logging.ErrorReporter
import analytics.AnalyticsLogger
import app.billing.AppUtils
import adjust.AdjustAttributionListener
import config.SdkKeyConfig
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.ForegroundListener
import androidx.work.impl.model.e_2
import cn.thinkingdata.analytics.EnjoyAnalytics
import cn.thinkingdata.analytics.model.TDFirstEventModel
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.appsflyer.AppsFlyerLib
import com.sysalor.ad.AdManager
import com.sysalor.quickart.ad.AdPreloader
import com.sysalor.quickart.ad.AdsSdk
import com.sysalor.quickart.ad.AdsSuppression
import com.sysalor.quickart.application.LifecycleApplication
import com.sysalor.quickart.attribution.AttributionData
import com.sysalor.quickart.attribution.AttributionHolder
import com.sysalor.quickart.attribution.AttributionSource
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.google.firebase.AppRemoteConfigs
import com.sysalor.quickart.google.firebase.FirebaseInitializer
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.pay.AtuSupportChecker
import com.sysalor.quickart.pay.GoogleBillingSdk
import com.sysalor.quickart.points.PointSdk
import com.sysalor.quickart.server.ai.AiServiceSetup
import com.sysalor.quickart.ui.activity.SplashActivity
import com.sysalor.quickart.ui.activity.musicmv.face.MvFaceDetector
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.FileNetworkUtils
import com.sysalor.quickart.utils.NetworkStateCallback
import com.google.android.gms.ads.AdActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import kotlin.reflect.AppStatics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as both the ForegroundListener that drives the open-screen ad and the AdsSuppression
 * source whose isAdsSuppressed gates it.
 */
class App : LifecycleApplication(), ForegroundListener, AdsSuppression {

    @Volatile
    var initialized = false

    /**
     * The checks run in order: suppression, the ad activity itself, the splash screen, then a null
     * parent. Only after all of them pass is the ad cache consulted.
     */
    override fun onForeground(parent: Activity?) {
        if (isAdsSuppressed) {
            return
        }
        if (parent is AdActivity) return
        if (parent is SplashActivity) return
        parent ?: return
        val openId = "open_screen_ad"
        // The cache is checked once and the result is used twice. On a miss, a preload starts and
        // the method returns, so the ad can only be shown on a later foreground once it is cached.
        val isCached =  AdManager.instance.hasCache(openId)
        if (!isCached) {
            val adIds = listOf("open_screen_ad")
            if (adIds.isNotEmpty()) {
                AdPreloader.preloadAds(*adIds.toTypedArray())
            }
        }
        if (!isCached) return
        // The SplashActivity check above stops the splash started here from triggering another
        // launch when it comes to the foreground.
        parent.startActivity(Intent(parent, SplashActivity::class.java))
    }

    /**
     * Wraps the base context in the locale derived from the stored global language before anything
     * else uses it. A null base is passed through unchanged.
     */
    override fun attachBaseContext(base: Context?) {
        base?.let {
            val language = AppPrefs.getGlobalLanguage(it)
            val targetLocale = LanguageUtils.getTargetLocale(it, language)
            super.attachBaseContext(LanguageUtils.wrapContext(it, targetLocale))
        } ?: super.attachBaseContext(base)
    }

    /**
     * Reapplies the stored language after a system configuration change, so the app's own choice
     * stays in effect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageUtils.applyLanguage(this)
    }

    @JvmField
    var adsSuppressed = false

    /**
     * True when either flag is set. For example, premiumActive = true and adsSuppressed = false
     * gives true.
     */
    override val isAdsSuppressed: Boolean
        get() = premiumActive || adsSuppressed

    fun setAdsSuppressed(suppressed: Boolean) {
        // With premiumActive = true and suppressed = false, the method returns early and nothing
        // changes. Otherwise the flag is stored, debugEnabled mirrors the combined value, and
        // BitmapLoader.refresh(0) is called.
        if (premiumActive && !suppressed) return
        adsSuppressed = suppressed
        AbstractEncoder.debugEnabled = isAdsSuppressed
        BitmapLoader.refresh(0)
    }


    /**
     * A plain var with no side effects. Changing it does not update AbstractEncoder.debugEnabled,
     * which only setAdsSuppressed writes.
     */
    var premiumActive = false

    /** The VIP flag in the short form its callers use (e_2.j().d()). */
    fun d(): Boolean = premiumActive

    /** Set once the account dialog's login succeeds (NativeAccountLoginDialog). */
    var locked = false
    var restricted = false

    /** Set when a function screen is left and its exit interstitial is due on the main screen. */
    var pendingExitFunctionAd = false

    /**
     * The coroutines run on GlobalScope, so they are not tied to any lifecycle. Their relative
     * order is not fixed, except that the third one waits 3000 ms before doing anything.
     */
    override fun onCreate() {
        super.onCreate()
        // Force the dark theme app-wide
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // Assigned before any coroutine starts, because each of them reads the lateinit `app`.
        // Reading it earlier would throw.
        app = this
        AppStatics.appContext = applicationContext
        // SDK initialization runs in the background, split into three groups.

        GlobalScope.launch(Dispatchers.IO) {
            // Warm up the preference files read early on
            runCatching {
                // The returned preferences objects are discarded. If this first call throws, the
                // outer runCatching also skips the second file.
                this@App.applicationContext.getSharedPreferences("quick-art", Context.MODE_PRIVATE)
                val appContext = this@App.applicationContext
                runCatching {
                    appContext.getSharedPreferences("materialOperationData", Context.MODE_PRIVATE)
                }
            }
            // The ID is only fetched while the stored value is empty. orEmpty turns a null into
            // "", so a missing ID is looked up again on the next launch.
            if (AppPrefs.androidId.isEmpty()) {
                AppPrefs.androidId =
                    Settings.System.getString(e_2.j().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            }
            //注册当前网络变化的回调  防止闪退
            val context: Context = app
            // Double-checked: the unlocked test avoids synchronizing in the common case, and the
            // test inside the lock stops two threads from both registering. The flag is set only
            // after registration succeeds, so a null manager or an exception leaves it false for a
            // later attempt.
            if (!FileNetworkUtils.callbackRegistered) {
                synchronized(FileNetworkUtils) {
                    if (!FileNetworkUtils.callbackRegistered) {
                        runCatching {
                            val manager = context.applicationContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                            if (manager != null) {
                                manager.registerDefaultNetworkCallback(NetworkStateCallback())
                                FileNetworkUtils.callbackRegistered = true
                            }
                        }
                    }
                }
            }
            //广告sdk
            AdsSdk.initAdsSdk(app)
            // The ad strategy and placements of the remote config (the built-in ones until it comes)
            AppRemoteConfigs.getInstance().updateAdConfig()
            // Runs after updateAdConfig in the same coroutine, so the ad config has already been
            // applied when the SDK key step runs.
            AdsSdk.initAdsSdkKey(app)
        }

        // Analytics calls share one runCatching, so the first failure silently skips the rest of
        // that group. Each SDK after it has its own try, so its failure is recorded via
        // reportInitFailure and the following ones still run.
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                AnalyticsUtils.initAnalytics(app)
                EnjoyAnalytics.eventRegisterDevice(AppPrefs.getDeviceId())
                EnjoyAnalytics.eventReportActiveDevice()
                AnalyticsUtils.logEventWithLanguage("app_open")
                EnjoyAnalytics.logEvent(TDFirstEventModel("new_device", null))
                EnjoyAnalytics.enableAutoTrack(35)
            }
            try {
                FirebaseInitializer.initFirebase(app)
            } catch (t: Throwable) {
                reportInitFailure("FirebaseSdk", t)
            }
            try {
                GoogleBillingSdk.init(app)
            } catch (t: Throwable) {
                reportInitFailure("GoogleBillingSdk", t)
            }
            try {
                AiServiceSetup.initialize(app)
            } catch (t: Throwable) {
                reportInitFailure("AIServiceSdk", t)
            }
            try {
                PointSdk.ensureInitialized(app)
            } catch (t: Throwable) {
                reportInitFailure("PointSdk", t)
            }
            try {
                // The storage root is the app-specific external directory on API 29 and above, and
                // shared external storage on earlier versions. A null path becomes "".
                EnVideoEditor.initVideoEditor(
                    this@App,
                    if (Build.VERSION.SDK_INT >= 29) getExternalFilesDir(null)?.absolutePath ?: "" else Environment.getExternalStorageDirectory()?.absolutePath ?: "",
                    "1Viddo",
                )
            } catch (t: Throwable) {
                reportInitFailure("SdkVideoEditor", t)
            }
            // warmUp failures are swallowed, so face detection is simply not pre-warmed.
            runCatching {
                MvFaceDetector.warmUp()
            }
        }


        GlobalScope.launch(Dispatchers.IO) {
            // Delays this group about 3 seconds after onCreate, keeping it off the startup path.
            delay(3000)
            AbstractJsonDecoder.application = app
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, app)
            AppsFlyerLib.getInstance().start(app)
            val attributionRecord = AttributionStore.loadRecord()
            // A previously stored successful attribution is reported on every launch, before the
            // one-time setup below.
            if (attributionRecord.isSuccessful) {
                AppStatics.reportAttribution(attributionRecord.data)
            }

            ModerationRules.loadModerationConfig()

            val context: Context = app
            AttributionHolder.context = context.applicationContext
            // Attribution setup runs only once
            if (AttributionHolder.initialized.compareAndSet(false, true)) {
                val result = runCatching {
                    val appToken = "YOUR_ADJUST_APP_TOKEN".trim()
                    // With a blank token, an organic record with FALLBACK_ORGANIC status is saved
                    // only when no successful record exists yet. The skip is then reported.
                    if (appToken.isBlank()) {
                        // No Adjust token: fall back to organic attribution
                        if (!AttributionStore.loadRecord().isSuccessful) {
                            AttributionStore.saveRecord(
                                AttributionData(
                                    "Organic", null, null, null, null, null,
                                    null, null, null, null, null, false, System.currentTimeMillis(),
                                    AttributionSource.ORGANIC
                                ),
                                AttributionStatus.FALLBACK_ORGANIC
                            )
                            AttributionStore.loadRecord()
                        }
                        ErrorReporter.reporter.reportSkipped()
                    } else {
                        // init AdjustConfig
                        val config = AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION)

                        // attributionListener
                        config.setOnAttributionChangedListener(AdjustAttributionListener())
                        Adjust.initSdk(config)
                        AnalyticsLogger.logEvent(context, "adjust_request_sent")
                    }
                }
                // Any exception from the setup is reported as a failure. The initialized flag
                // stays true, so setup is not retried in this process.
                if (result.exceptionOrNull() != null) {
                    ErrorReporter.reporter.reportFailure()
                }
            }

            val config = SdkKeyConfig()
            config.appKey = "YOUR_APP_KEY"

            // The config is published only when appKey is non-empty. Otherwise
            // AppUtils.sdkKeyConfig keeps its previous value.
            if (!TextUtils.isEmpty(config.appKey)) {
                AppUtils.sdkKeyConfig = config
            }
            AtuSupportChecker.detect(app)
        }
    }

    /**
     * Records a failed SDK initialization in Crashlytics instead of letting it crash the app.
     */
    private fun reportInitFailure(sdkName: String, e: Throwable) {
        // Wrapped in runCatching because it is also called when Firebase itself failed to
        // initialize, in which case FirebaseCrashlytics.getInstance() can throw.
        runCatching {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("$sdkName init failed", e))
        }
    }

    companion object {
        /**
         * Set at the start of onCreate. Any read before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App

        /** Whether the app was already opened earlier today (the main screen stores the launch day). */
        @JvmStatic
        fun isSameDay(): Boolean =
            com.sysalor.quickart.utils.AppHelper.getStringPref("lastLaunchDay", "") ==
                java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
    }
}
