package com.sysalor.did.plugins

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.sysalor.did.App
import com.sysalor.did.ad.plugins.AdPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.annotation.Config

/** Job 2: the program's plugins on the Flutter engine answer Dart's calls on their channels. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class ChannelsJobTest {
    private class Answer : MethodChannel.Result {
        var value: Any? = null
        var notImplemented = false
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError("$errorCode $errorMessage")
        override fun notImplemented() { notImplemented = true }
    }

    private fun FlutterEngine.call(channel: String, method: String, args: Any? = null) =
        Answer().also { dartExecutor.invokeFromDart(channel, method, args, it) }

    @Test
    fun pluginsAnswerOnTheirChannels() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = FlutterEngine(app)
        listOf(
            AppPlugin(), UMPPlugin(activity), TripleDesPlugin(), FirebasePlugin(), LanguageSwitchPlugin(),
            PackageInfoPlugin(), SharedPreferencesPlugin(), SharePlugin(activity), AdPlugin(activity),
            VipFreePlanPlugin(), IntegralPlanPlugin(),
        ).forEach { engine.plugins.add(it) }

        // VIP stays with billing: no purchase, no VIP
        assertEquals(false, engine.call("app_plugin", "queryVip").value)
        assertEquals(false, engine.call("app_plugin", "isVip").value)
        assertTrue((engine.call("app_plugin", "getUuid").value as String).startsWith("jrxc_"))

        assertEquals(app.packageName, engine.call("package_info_plugin", "getPackageName").value)

        // the plugin stores in the background and answers nothing to a set
        engine.call("shared_preferences_plugin", "setString", mapOf("key" to "flutter.name", "value" to "Ada"))
        val end = System.currentTimeMillis() + 5_000
        while (engine.call("shared_preferences_plugin", "getString", "flutter.name").value != "Ada" && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("Ada", engine.call("shared_preferences_plugin", "getString", "flutter.name").value)

        val sealed = engine.call("3des_plugin", "3des_encrypt", "hello world").value as ByteArray
        assertEquals(16, sealed.size) // DESede blocks of 8 bytes, padded

        assertEquals("", engine.call("firebase_plugin", "getString", "no_such_key").value)
        assertTrue(engine.call("app_plugin", "noSuchMethod").notImplemented)

        // the ad plugin's banner platform view: a container, which stays empty for a placement
        // without ad configuration
        val id = engine.platformViewsController.createForDart("BannerView", mapOf("placement" to "studio_ad"))
        val banner = engine.platformViewsController.getPlatformViewById(id).view as android.view.ViewGroup
        assertEquals(0, banner.childCount)
    }
}
