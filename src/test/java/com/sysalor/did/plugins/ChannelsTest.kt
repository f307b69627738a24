package com.sysalor.did.plugins

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdLoad
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import java.time.Duration
import com.sysalor.did.App
import com.sysalor.did.FakeMediaStore
import com.sysalor.did.MainActivity
import com.sysalor.did.R
import com.sysalor.did.ad.AdStrategyImpl
import com.sysalor.did.ad.plugins.AdPlugin
import com.sysalor.did.gallery.ui.activity.GalleryActivity
import com.sysalor.did.gallery.ui.activity.ImgChooseActivity
import com.sysalor.did.gallery.ui.adapter.GalleryImageAdapter
import com.sysalor.did.gallery.ui.dialog.PhotoTipsDialog
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity
import com.sysalor.did.mvvm.ui.activity.vip.VipPromotionActivity
import com.sysalor.did.utils.LanguageConfig
import com.sysalor.did.utils.ump.UMP
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** did.MainActivity's plugins answer Dart's calls on their channels. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class ChannelsTest {
    companion object {
        const val EXPORT_AD = "export_result_ad"

        // The remote config the App's start lays over its defaults: an ad strategy that shows the
        // export result's banner.
        @BeforeClass
        @JvmStatic
        fun adStrategy() {
            val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
            file.writeText("""{"AdStrategy": {"$EXPORT_AD": {"type": "admob", "Adrandom": 100, "AdCount": 0}}}""")
            System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        }
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
    }

    private fun host() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A call from Dart whose answer comes later (after a page or dialog): its answers, newest last. */
    private fun MainActivity.callPending(channel: String, method: String, args: Any?): MutableList<Any?> {
        val answers = mutableListOf<Any?>()
        flutterEngine!!.dartExecutor.invokeFromDart(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answers += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error $errorCode $errorMessage" }
            override fun notImplemented() { answers += "notImplemented" }
        })
        return answers
    }

    private fun MainActivity.sentToDart(channel: String) = flutterEngine!!.dartExecutor.getSentToDart(channel).map { it.method to it.arguments }

    @Test
    fun pluginsAnswerOnTheirChannels() {
        val activity = host()
        val app = activity.application

        // VIP stays with billing: no purchase, no VIP
        assertEquals(false, activity.callFromDart("app_plugin", "queryVip").value)
        assertEquals(false, activity.callFromDart("app_plugin", "isVip").value)
        assertTrue((activity.callFromDart("app_plugin", "getUuid").value as String).startsWith("jrxc_"))
        assertTrue(activity.callFromDart("app_plugin", "noSuchMethod").notImplemented)

        assertEquals(app.packageName, activity.callFromDart("package_info_plugin", "getPackageName").value)

        // the plugin stores a set and answers it at once
        activity.callFromDart("shared_preferences_plugin", "setString", mapOf("key" to "flutter.name", "value" to "Ada"), waitMillis = 0)
        runMainUntil(30_000) { activity.callFromDart("shared_preferences_plugin", "getString", "flutter.name").value == "Ada" }
        assertEquals("Ada", activity.callFromDart("shared_preferences_plugin", "getString", "flutter.name").value)

        val sealed = activity.callFromDart("3des_plugin", "3des_encrypt", "hello world").value as ByteArray
        assertEquals(16, sealed.size) // DESede blocks of 8 bytes, padded

        assertEquals("", activity.callFromDart("firebase_plugin", "getString", "no_such_key").value)

        val media = File(app.filesDir, "share.png").apply { writeBytes(byteArrayOf(1)) }
        assertEquals(true, activity.callFromDart("local_share_plugin", "action_by_local_share", mapOf("packageName" to "com.example.chat", "shareType" to 0, "shareTag" to "#art", "shareMediaPath" to media.path)).value)
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.example.chat", share.`package`)

        // the ad plugin's banner platform view: a container, which stays empty for a placement
        // without ad configuration
        val controller = activity.flutterEngine!!.platformViewsController
        val id = controller.createForDart("BannerView", mapOf("placement" to "studio_ad"))
        assertEquals(0, (controller.getPlatformViewById(id).view as ViewGroup).childCount)

        // language_switch_plugin puts the stored language on the app and answers; ump_plugin runs the
        // consent check (stand-in: agreed), which then starts did's ad SDK, and answers
        LanguageConfig.setLanguageCode(app, "de")
        assertTrue(activity.callFromDart("language_switch_plugin", "switchLanguage").answered)
        assertEquals("de", app.resources.configuration.locales[0].language)
        activity.callFromDart("ump_plugin", "check", waitMillis = 0)
        assertTrue(UMP.isAgree())
        runMainUntil(30_000) { AdConfigure.instance.getAdStrategy() === AdStrategyImpl.instance }
        assertSame(AdStrategyImpl.instance, AdConfigure.instance.getAdStrategy())
    }

    @Test
    fun bannerAd_aPlacementTheRemoteConfigTurnsOnLoadsForDartAndShowsInItsView() {
        // a billing client that answers at once (unpaid): no billing wait runs beside the ad load (its
        // SystemClock.sleep would move the clock past the loader's idle-time limit)
        val app = ApplicationProvider.getApplicationContext<App>()
        runMainUntil(30_000) { BillingHolder.context === app && BillingHolder.client != null }
        val client = GooglePayClient(app) { FakeBillingClient(it) }.apply { start() }
        runMainUntil(30_000) { client.purchasesQueried }
        BillingHolder.client = client
        val activity = host()
        runMainUntil(30_000) { FirebaseRemoteConfig.getInstance().getString("AdStrategy").contains(EXPORT_AD) }
        // consent starts did's ads: each placement's ad units and the strategy's ad list
        activity.callFromDart("ump_plugin", "check", waitMillis = 0)
        runMainUntil(30_000) { AdLoad.hasAdConfig(EXPORT_AD) }
        // an earlier page's billing wait (SystemClock.sleep on another thread) moves the main clock by
        // minutes, past the loader's 5 s idle-time limit: the load starts once the clock is quiet
        var clock = SystemClock.uptimeMillis()
        runMainUntil(30_000) { Thread.sleep(200); (SystemClock.uptimeMillis() - clock < 1_000).also { clock = SystemClock.uptimeMillis() } }

        // the plugin caches the banner weakly; the test holds it from the callback on, so a garbage
        // collection before the banner view reads it can't empty the view
        var held: Any? = null
        activity.flutterEngine!!.dartExecutor.setDartHandler("ad_plugin") { _, _ -> held = AdPlugin.bannerMap[EXPORT_AD]?.get() }
        activity.callFromDart("ad_plugin", "loadBanner", mapOf("placement" to EXPORT_AD), waitMillis = 0)
        runMainUntil(30_000, step = Duration.ofMillis(50)) { activity.sentToDart("ad_plugin").isNotEmpty() }
        val (method, args) = activity.sentToDart("ad_plugin").single()
        assertEquals("bannerResult", method)
        assertEquals(EXPORT_AD, (args as Map<*, *>)["placement"])
        assertTrue(args["measuredHeight"] as Int > 0)

        // the placement's banner view then holds the ad
        val controller = activity.flutterEngine!!.platformViewsController
        val banner = controller.getPlatformViewById(controller.createForDart("BannerView", mapOf("placement" to EXPORT_AD))).view as ViewGroup
        runMainUntil(30_000, step = Duration.ofMillis(50)) { banner.childCount > 0 }
        assertTrue(banner.getChildAt(0).isShown)
        assertNotNull(held)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun galleryPlugin_opensTheGallery_showsTips_andPicksFromThePhotosView() {
        val store = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val activity = host()
        val dir = File(activity.cacheDir, "photos")
        store.addPhoto(dir, "DCIM/Camera/", "a.png")
        store.addPhoto(dir, "Pictures/Screenshots/", "b.png")

        // openGallery: the gallery screen, with the face check asked for; its pick answers the call
        val opened = activity.callPending("gallery_plugin", "openGallery", true)
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GalleryActivity::class.java.name, gallery.intent.component?.className)
        assertEquals(true, gallery.intent.getBooleanExtra("is_judge_face", false))
        assertNotNull(gallery.intent.getSerializableExtra("extra_gallery_options"))
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putExtra("original_path", "/p/a.png").putExtra("avatar_path", "/p/a_avatar.png"))
        assertEquals(listOf(mapOf("original_path" to "/p/a.png", "avatar_path" to "/p/a_avatar.png")), opened)

        // showGalleryTips: the photo tips dialog over the host
        activity.callFromDart("gallery_plugin", "showGalleryTips", waitMillis = 0)
        runMainUntil(30_000) { activity.supportFragmentManager.findFragmentByTag(PhotoTipsDialog::class.java.simpleName) != null }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(PhotoTipsDialog::class.java.simpleName))

        // cacheGalleryView, then the GalleryView platform view: album tabs and photos of the device;
        // a tapped photo goes to the avatar crop, whose result is sent to Dart as chooseResult
        activity.callFromDart("gallery_plugin", "cacheGalleryView", false, waitMillis = 0)
        val controller = activity.flutterEngine!!.platformViewsController
        val view = controller.getPlatformViewById(controller.createForDart("GalleryView", null)).view!!
        val tabs = view.findViewById<TabLayout>(R.id.tab_layout)
        runMainUntil(30_000) { tabs.tabCount == 3 }
        assertEquals(setOf(activity.getString(R.string.bp192), "Camera", "Screenshots"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }.toSet())
        val pager = view.findViewById<ViewPager2>(R.id.view_pager2)
        var grid: RecyclerView? = null
        runMainUntil(30_000) {
            pager.measure(1080, 1920); pager.layout(0, 0, 1080, 1920)
            grid = activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            ((grid?.adapter as? GalleryImageAdapter)?.data?.size ?: 0) >= 2
        }
        grid!!.measure(1080, 1920); grid!!.layout(0, 0, 1080, 1920)
        grid!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runMainUntil(30_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ImgChooseActivity::class.java.name, crop.component?.className)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
            Intent().putExtra("original_path", "/p/b.png").putExtra("avatar_path", "/p/b_avatar.png"))
        assertEquals(listOf("chooseResult" to mapOf("original_path" to "/p/b.png", "avatar_path" to "/p/b_avatar.png")), activity.sentToDart("gallery_plugin"))

        assertTrue(activity.callFromDart("gallery_plugin", "noSuchMethod").notImplemented)
    }

    @Test
    fun freeTimesDialog_answersWhichButtonWasTapped() {
        val activity = host()
        fun show(times: Int, isIntegral: Boolean): Pair<MutableList<Any?>, android.app.Dialog> {
            val answers = activity.callPending("free_times_dialog_plugin", "showTimesDialog", mapOf("times" to times, "isIntegral" to isIntegral))
            var dialog: android.app.Dialog? = null
            runMainUntil(30_000) { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null }
            return answers to dialog!!
        }

        // the free uses left, one digit icon each; no VIP, so the VIP button is offered
        val (used, dialog) = show(12, false)
        assertEquals(activity.getString(R.string.bp181), dialog.findViewById<TextView>(R.id.tv_free_des).text.toString())
        assertEquals(2, dialog.findViewById<LinearLayout>(R.id.ll_free_times).childCount)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_become_vip).visibility)
        dialog.findViewById<View>(R.id.btn_use_confirm).performClick()
        assertEquals(listOf<Any?>(1), used)

        val (vip, integral) = show(3, true)
        assertEquals(activity.getString(R.string.bp267), integral.findViewById<TextView>(R.id.tv_free_des).text.toString())
        integral.findViewById<View>(R.id.btn_become_vip).performClick()
        assertEquals(listOf<Any?>(2), vip)

        val (closed, third) = show(1, false)
        third.findViewById<View>(R.id.btn_use_close).performClick()
        val (back, fourth) = show(1, false)
        fourth.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf<Any?>(0), closed)
        assertEquals(listOf<Any?>(0), back)

        assertEquals(listOf<Any?>("notImplemented"), activity.callPending("free_times_dialog_plugin", "noSuchMethod", null))
    }

    @Test
    fun vipPages_freePlanRewardSentToDartOnlyAfterAPaidVipPage() {
        val activity = host()
        val args = mapOf("clickPos" to 1, "freePlanCount" to 3, "isWeek" to true)

        // the VIP page comes back without a purchase: the vip call answers "no VIP", no reward
        val unpaid = activity.callPending("vip_plugin", "openVipPage", args)
        val page = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(VipMainActivity::class.java.name, page.component?.className)
        assertEquals(3, page.getIntExtra("intent_free_plan_count", 0))
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, Intent())
        assertEquals(listOf<Any?>(false), unpaid)
        assertEquals(emptyList<Any>(), activity.sentToDart("vip_free_plan_plugin"))

        // the VIP page reports a purchase: the free plan's reward goes to Dart
        val paid = activity.callPending("vip_plugin", "openVipPage", args)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("result_pay_success", true))
        assertEquals(listOf<Any?>(false), paid)
        assertEquals(listOf("addExcitationNumber" to null), activity.sentToDart("vip_free_plan_plugin"))

        // the promotion: offered to a non-VIP user (bundled strategy), its page opened from Dart
        assertEquals(true, activity.callFromDart("vip_plugin", "showPromotionPage").value)
        activity.callPending("vip_plugin", "openVipPromotionPage", null)
        assertEquals(VipPromotionActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun vipPage_backedOutWithoutPaying_stillAnswersDart() {
        val activity = host()
        val args = mapOf("clickPos" to 1, "freePlanCount" to 3, "isWeek" to true)

        val cancelled = activity.callPending("vip_plugin", "openVipPage", args)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf<Any?>(false), cancelled)
    }
}
