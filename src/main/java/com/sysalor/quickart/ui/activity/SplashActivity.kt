/*
 * Runs the launch screen in one of two modes chosen in onCreate. In full mode it plays a logo
 * video, loads an open-screen ad and then routes to a language, guide, main or sale screen. In
 * overlay mode it only tries to show the ad and then finishes. Routing goes through navigateNext,
 * which runs at most once because hasNavigated guards it. A 5000 ms timer, extended by up to 7000
 * ms once adShown is true, makes sure the screen always moves on when the ad never shows or never
 * closes.
 */
package com.sysalor.quickart.ui.activity

import app.analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.work.impl.model.e_2
import app.binding.PlayerLayoutBinding
import com.sysalor.quickart.R
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.google.update.UpdateChecker
import com.sysalor.quickart.pay.VipState
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity
import com.sysalor.quickart.ui.activity.setting.NativeLanguageSplashActivity
import com.sysalor.quickart.ui.activity.start.NativeStartFlowState
import com.sysalor.quickart.ui.activity.start.StartPageLoader
import com.sysalor.quickart.ui.activity.start.VipConfig
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    /**
     * Must be assigned before showSplash reads it; onCreate calls initAdListener before showSplash
     * in both modes.
     */
    internal lateinit var adListener: NormalAdListener

    private var binding: PlayerLayoutBinding? = null

    private val updateService = UpdateChecker(this)

    private val time = 2000L
    /**
     * Taken when the instance is constructed, so the "loading" event measures from object
     * creation; navigation 3200 ms later reports 3200.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Set as the first step of navigateNext so later calls from the timeout or finishSplashFlow
     * are ignored; onPause also reads it.
     */
    private var hasNavigated = false
    private var isAdOverlayMode = false
    /**
     * Set only after a successful ad result is shown; both timeouts read it to decide whether to
     * wait the extra hard cap.
     */
    internal var adShown = false
    /**
     * Holds defaults until StartPageLoader finishes; if navigation happens first, the VIP sale
     * screen gets the default sourceTag.
     */
    private var vipStartConfig = VipConfig()

    companion object {
        // First wait; if no ad is showing by then, the splash moves on.
        private const val SPLASH_TIMEOUT_MS = 5000L
        // Extra wait after the first timeout when an ad is showing, so the worst case is 5000 +
        // 7000 = 12000 ms.
        private const val SPLASH_AD_HARD_CAP_MS = 7000L
    }
    /**
     * 检查应用更新
     */
    private fun checkForAppUpdate() {
        // Passes three localized strings for the progress, prompt and button text.
        updateService.checkUpdate(
            getString(R.string.checking_update),
            getString(R.string.there_is_a_new_version_of_the_app),
            getString(R.string.update)
        )

    }

    /**
     * In overlay mode it only closes this screen, because another task's activity sits below it;
     * otherwise it routes, and repeated calls are absorbed by the hasNavigated guard.
     */
    internal fun finishSplashFlow() {
        if (isAdOverlayMode) {
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        } else {
            navigateNext()
        }
    }

    private fun hasPushOrDeepLinkExtras(): Boolean {
        val intent = intent ?: return false
        if (intent.hasExtra("clickType")) {
            return true
        }

        // The URI query parameter wins; the extra is read only when the parameter is absent, so an
        // empty query value does not fall back to the extra and counts as missing.
        val type = intent.data?.getQueryParameter("type")
            ?: intent.getStringExtra("type")
        val deepAct = intent.data?.getQueryParameter("deepAct")
            ?: intent.getStringExtra("deepAct")
        val h5Url = intent.data?.getQueryParameter("h5Url")
            ?: intent.getStringExtra("h5Url")

        return !type.isNullOrEmpty() || !deepAct.isNullOrEmpty() || !h5Url.isNullOrEmpty()
    }

    override fun applyDefaultSystemBarInsets(): Boolean = false

    /**
     * AdLoad is registered before super.onCreate so it is in place before any base-class setup
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 注册 AdLoad 回调
        AdLoad.register(this)
        super.onCreate(savedInstanceState)

        // Example: the activity is launched on top of an existing task with no push extras, so it
        // is not the task root and only the ad is shown.
        isAdOverlayMode = !isTaskRoot && !hasPushOrDeepLinkExtras()
        initAdListener()
        // The overlay branch skips the video, the back callback, the status bar work and the
        // timeout that routes; it returns early after starting the ad and its own timeout.
        if (isAdOverlayMode) {
            binding = PlayerLayoutBinding.inflate(layoutInflater)
            setContentView(binding!!.rootLayout)
            showSplash()
            startAdOverlayTimeout()
            return
        }

        binding = PlayerLayoutBinding.inflate(layoutInflater)
        setContentView(binding!!.rootLayout)
        // An enabled callback receives back presses instead of the default handler while the
        // splash is up.
        onBackPressedDispatcher.addCallback(this, EmptyBackCallback(true))
        // A transparent status bar plus the layout flags let the content draw behind the status
        // bar.
        window.statusBarColor = 0
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Reuses a status-bar placeholder if one exists, otherwise adds one sized from the system
        // status_bar_height dimension.
        val decorViewGroup = findViewById<ViewGroup>(android.R.id.content)
        val statusBarView = decorViewGroup.findViewById<View>(R.id.status_bar_view_id)
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            val statusBarViewNew = View(this)
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val height = resources.getDimensionPixelSize(resourceId)
            statusBarViewNew.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            statusBarViewNew.setBackgroundColor(Color.argb(0, 0, 0, 0))
            statusBarViewNew.id = R.id.status_bar_view_id
            decorViewGroup.addView(statusBarViewNew)
        }
        binding?.videoView?.videoCenterCrop = true
        binding?.videoView?.setupVideo(rawVideoUri(R.raw.logo_video), true, false)

        // 预加载运营页数据
        preloadOperationData()
        // The ad load in showSplash and the 5000 ms timer start together, so the timer counts
        // while the ad loads.
        checkForAppUpdate()
        showSplash()
        startNavigationTimeout()
        // 首次安装且尚未进入首页时上报 app_start 事件
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // The first-install flag is computed once from package times (equal when the app was
            // never updated) and then cached in AppPrefs.
            val isFirst = AppPrefs.cachedFirstInstall ?: run {
                val info = packageManager.getPackageInfo(packageName, 0)
                val value = info.firstInstallTime == info.lastUpdateTime
                AppPrefs.cachedFirstInstall = value
                value
            }
            val homeEnteredKey = "first_home_entered"
            val hasEnteredHome = AppPrefs.getBoolean(homeEnteredKey, false)
            // Writing the key after logging makes app_start fire at most once per install.
            if (isFirst && !hasEnteredHome) {
                val params = JSONObject().apply {
                    put("materialId", 0)
                }
                EnjoyAnalytics.logEvent(
                    "app_start", params
                )
                AppPrefs.putBoolean(homeEnteredKey, true)
            }
        }
    }

    private fun initAdListener() {
        lifecycleScope.launch {
            // Runs asynchronously; the listener below is created at once and does not wait for it.
            vipStartConfig = StartPageLoader(this@SplashActivity).load()
        }
        adListener = SplashAdListener(this)
    }

    /**
     * 导航到下一个页面
     */
    private fun navigateNext() {
        if (hasNavigated || isFinishing || isDestroyed) {
            return
        }
        hasNavigated = true

        val queueTime = System.currentTimeMillis() - startTime
        EventTracker.track("loading", mapOf("#duration" to queueTime))
        // Push or deep-link launches go straight to the main screen and skip language, guide and
        // VIP checks.
        if (hasPushOrDeepLinkExtras()) {
            NativeMainLauncher.startNativeMain(this)
            finish()
            return
        }

        lifecycleScope.launch {
            val state =
                withContext(kotlinx.coroutines.Dispatchers.IO) {
                    val languageCache =
                        AppPrefs.getString("languageCodeSPKey", "")
                    val countryCache =
                        AppPrefs.getString("countryCodeSPKey", "")
                    val languageCode = AppPrefs.getInt(0, "show_language_code")
                    val showLanguage =
                        runCatching {
                            FirebaseRemoteConfig.getInstance().getBoolean("Show_language")
                        }.getOrElse { false }
                    // Example: the stored value defaults to 0, so the language screen shows when
                    // the remote flag is true; after it shows, 71 is stored and this becomes
                    // false.
                    val hasShowLanguage = languageCode < 71 && showLanguage
                    // When the VIP query throws, the cached premiumActive value is kept; either
                    // way the result is written back.
                    val isVip =
                        runCatching { VipState.queryVip() }.getOrDefault(
                            e_2.j().premiumActive
                        )
                    e_2.j().premiumActive = isVip
                    val hasLaunched = AppPrefs.getString("lastLaunchDay", "")
                    val hadShowedGuideRateUS =
                        AppPrefs.getBoolean("hadShowedGuideRateUS", false)
                    val showGuideRemote =
                        runCatching {
                            FirebaseRemoteConfig.getInstance().getBoolean("guide_display")
                        }.getOrElse { false }
                    // The guide shows only when the remote flag is on, no lastLaunchDay is stored
                    // and the guide has not been marked as shown.
                    val showGuide =
                        showGuideRemote && hasLaunched.isNullOrBlank() && hadShowedGuideRateUS != true

                    // Priority order: language, then guide, then main for VIP users, otherwise the
                    // sale screen.
                    when {
                        hasShowLanguage ->
                            NativeStartFlowState.Destination.LANGUAGE
                        showGuide ->
                            NativeStartFlowState.Destination.GUIDE
                        isVip ->
                            NativeStartFlowState.Destination.MAIN
                        else ->
                            NativeStartFlowState.Destination.VIP_SALE
                    }
                }
            // The activity can finish while the IO work runs, so no screen is started after that.
            if (isFinishing || isDestroyed) {
                return@launch
            }
            when (state) {
                NativeStartFlowState.Destination.LANGUAGE -> {
                    AppPrefs.putInt(71, "show_language_code")
                    startActivity(Intent(this@SplashActivity, NativeLanguageSplashActivity::class.java))
                }
                NativeStartFlowState.Destination.GUIDE ->
                    startActivity(Intent(this@SplashActivity, NativeGuideActivity::class.java))
                NativeStartFlowState.Destination.MAIN -> {
                    // Both MAIN and VIP_SALE set this flag, so showGuide is false on every later
                    // launch.
                    AppPrefs.putBoolean("hadShowedGuideRateUS", true)
                    NativeMainLauncher.startNativeMain(this@SplashActivity)
                }
                NativeStartFlowState.Destination.VIP_SALE -> {
                    AppPrefs.putBoolean("hadShowedGuideRateUS", true)
                    NativeVipSaleActivity.start(
                        context = this@SplashActivity,
                        from = vipStartConfig.sourceTag,
                        action = "\u6bcf\u5929\u9996\u6b21\u5c55\u793a",
                    )
                }
            }
            // Every destination finishes the splash after starting its screen.
            finish()
        }
    }

    /**
     * 预加载运营页数据
     */
    private fun preloadOperationData() {
        lifecycleScope.launch {
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                // Failures while refreshing the cache are swallowed so they cannot block launch.
                runCatching {
                    NativeOperationManager.instance.refreshCache(applicationContext)
                }
            }
        }
    }

    /**
     * Builds an android.resource URI that points at the raw resource id inside this package.
     */
    private fun rawVideoUri(resId: Int): String = "android.resource://$packageName/$resId"

    override fun onDestroy() {
        // The player is released and the binding dropped before AdLoad is unregistered and the
        // base class is torn down.
        binding?.videoView?.release()
        binding = null
        // 注销 AdLoad 回调
        AdLoad.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The video is released on pause only after routing has begun; if the app is backgrounded
        // earlier, the player is kept.
        if (hasNavigated) {
            binding?.videoView?.release()
        }
    }

    /**
     * In overlay mode, finishes at 5000 ms if no ad is showing; otherwise waits 7000 ms more
     * before finishing.
     */
    private fun startAdOverlayTimeout() {
        lifecycleScope.launch {
            delay(SPLASH_TIMEOUT_MS)
            if (isFinishing || isDestroyed) {
                return@launch
            }
            if (!adShown) {
                finish()
                return@launch
            }

            delay(SPLASH_AD_HARD_CAP_MS)
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        }
    }

    /**
     * Example: an ad shown at 3000 ms means the 5000 ms check sees adShown and routing waits until
     * 12000 ms unless something else navigates first.
     */
    private fun startNavigationTimeout() {
        lifecycleScope.launch {
            delay(SPLASH_TIMEOUT_MS)
            if (hasNavigated || isFinishing || isDestroyed) {
                return@launch
            }
            if (!adShown) {
                navigateNext()
                return@launch
            }

            delay(SPLASH_AD_HARD_CAP_MS)
            if (!hasNavigated && !isFinishing && !isDestroyed) {
                navigateNext()
            }
        }
    }

    private fun showSplash() {
        val activityRef = runCatching { WeakReference(this) }.getOrNull()
        lifecycleScope.launch {
            AdBean("splash", "open_screen_ad", "")
            // Without ad configuration, overlay mode closes at once; full mode is left to the
            // navigation timeout.
            if (!AdLoad.isConfigured("open_screen_ad")) {
                if (isAdOverlayMode) {
                    finishSplashFlow()
                }
                return@launch
            }

            // Gives the load 6000 ms; on timeout the result is null and the code falls through
            // without showing an ad.
            val result = withTimeoutOrNull(6000L) {
                suspendCancellableCoroutine<AdResult> { cont ->
                    AdLoad.load(
                        this@SplashActivity.applicationContext,
                        "open_screen_ad",
                        false,
                        { adResult -> cont.resume(adResult) },
                        adListener,
                    )
                }
            }

            val activity = activityRef?.get()
            // Only a success result is shown; marking adShown first lets the timeouts extend to
            // the hard cap while the ad is up.
            if (result != null && activity != null && result is AdResult.SuccessAdResult) {
                adShown = true
                AdLoad.showFullScreenAd(this@SplashActivity, result, adListener)
                return@launch
            }

            // On failure or timeout, overlay mode closes here; full mode still relies on the
            // navigation timeout.
            if (isAdOverlayMode) {
                finishSplashFlow()
            }
        }
    }
}
