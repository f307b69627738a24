package com.sysalor.quickart.plugins

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.TestMedia
import com.sysalor.did.FakeMediaStore
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import hl.productor.aveditor.MediaSourceInfo
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.MaterialServer
import java.io.File

/** PlatformHandler's calls from Flutter, set by the host on its channel. */
@RunWith(AppTestRunner::class)
class PlatformHandlerTest {
    private fun host() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.call(method: String, args: Map<String, Any?> = emptyMap(), wait: Long = 10_000) =
        callFromDart(PlatformHandler.CHANNEL, method, args, wait)

    @Test
    fun homeListsMaterialDataStoreShareAndUriToPath() {
        val server = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", server.url())
        Settings.System.putString(App.app.contentResolver, "android_id", "0123456789abcdef")
        try {
            val activity = host()
            val avatars = activity.call("get_home_avatar", mapOf("languageCode" to "en", "apiType" to "Home_Banner")).value as String
            assertTrue(avatars, avatars.contains("\"themePackageId\":\"t2\""))
            assertEquals(1, JSONObject(activity.call("get_material_operation_data", mapOf("languageCode" to "en")).value as String).getInt("retCode"))
            // the home package's tabs, a tab's second page, a theme
            fun data(method: String, args: Map<String, Any?>) = JSONObject(activity.call(method, args + ("languageCode" to "en_US")).value as String).getJSONObject("data")
            val tabs = data("get_home_tab", mapOf("packageId" to "t4")).getJSONArray("themeList")
            assertEquals(listOf("11", "12"), (0 until tabs.length()).map { tabs.getJSONObject(it).getString("themeId") })
            val page = data("get_home_list_by_tab", mapOf("tabId" to "11", "nowPage" to 2, "pageSize" to 2))
            assertEquals(3, page.getInt("totalSize"))
            assertEquals("1103", page.getJSONArray("materialList").getJSONObject(0).getString("materialId"))
            assertEquals("Elements", data("get_theme_info", mapOf("themeId" to "f2")).getString("themeTitle"))
            val theme = JSONObject(activity.call("getMaterialData", mapOf("pkgId" to "t3", "themeId" to "f1")).value as String)
            assertEquals("Frames", theme.getString("themeTitle"))

            assertEquals(true, activity.call("enter_google_play", mapOf("packageName" to "com.example.app")).value)
            val store = shadowOf(App.app).nextStartedActivity
            assertEquals(Uri.parse("market://details?id=com.example.app"), store.data)
            assertEquals("com.android.vending", store.`package`)

            val media = File(App.app.filesDir, "share.png").apply { writeBytes(byteArrayOf(1)) }
            assertEquals(true, activity.call("action_by_local_share", mapOf("packageName" to "com.example.chat", "shareType" to 0, "shareTag" to "#art", "shareMediaPath" to media.path)).value)
            val share = shadowOf(App.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("com.example.chat", share.`package`)
            assertEquals("#art", share.getStringExtra(Intent.EXTRA_TEXT))
            // The media goes as a content uri of the app's declared file provider.
            assertEquals("com.sysalor.quickart.fileprovider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

            val store2 = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
            val id = store2.addPhoto(App.app.filesDir, "DCIM/Camera/", "picked.png")
            val path = activity.call("uri_to_absolute_path", mapOf("path" to "content://media/external/images/media/$id")).value
            assertEquals(File(App.app.filesDir, "picked.png").absolutePath, path)
        } finally {
            server.stop()
            System.clearProperty("quickart.material.url")
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anImageGetsTheWatermarkOnlyWhenAsked() {
        val activity = host()
        val photo = File(App.app.filesDir, "black.png")
        photo.outputStream().use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun mark(add: Boolean) = BitmapFactory.decodeFile(activity.call("add_watermark", mapOf("filePath" to photo.path, "isAddWatermark" to add)).value as String)

        val marked = mark(true)
        assertEquals(Color.WHITE, marked.getPixel(5, 395))
        assertEquals(Color.BLACK, marked.getPixel(395, 5))
        assertEquals(Color.BLACK, mark(false).getPixel(5, 395))
    }

    @Test
    fun aVideoIsExportedWithTheMark() {
        EnVideoEditor.initVideoEditor(App.app, App.app.filesDir.path, "1Viddo")
        val activity = host()
        val clip = TestMedia.clip("platform.mp4", 2)
        val answer = activity.call("set_add_mark_video_data", mapOf("videoPath" to clip.path), 60_000)
        val out = answer.value as String
        assertTrue(answer.toString(), File(out).length() > 0)
        assertEquals(2000.0, MediaSourceInfo(out).durationMs().toDouble(), 200.0)

        // a template's photos (its folder's config.json names no AE effect) made into one video
        val folder = File(TestMedia.dir, "template").apply { mkdirs(); File(this, "config.json").writeText("{}") }
        val photos = (1..2).map { i ->
            File(TestMedia.dir, "slot$i.jpg").also { ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=480x640", "-frames:v", "1", it.path).start().waitFor() }.path
        }
        val args = mapOf("imageList" to ArrayList(photos), "sourceUrl" to folder.path, "isDeleteWaterMark" to false, "videoMode" to 0)
        val made = activity.call("set_video_custom_data", args, 60_000)
        assertTrue(made.toString(), File(made.value as String).length() > 0)
        assertTrue(MediaSourceInfo(made.value as String).durationMs() > 1000)
    }

    @Test
    fun productsArePricedAndABoughtProductIsFound() {
        // App's start-up sets its own billing client: the test's goes in once that one is in place.
        val earlier = if (BillingHolder.context !== App.app) BillingHolder.client else null
        runMainUntil { BillingHolder.context === App.app && BillingHolder.client.let { it != null && it !== earlier && it.productProvider != null } }
        lateinit var fake: FakeBillingClient
        BillingHolder.client = GooglePayClient(App.app) { listener -> FakeBillingClient(listener).also { fake = it } }
        BillingHolder.client!!.productProvider = ProductStrategy.getInstance()
        // the bundled strategy's plans; the lifetime product bought (set by this test)
        for ((id, price) in listOf("did.vip.week" to 4_990_000L, "did.vip.month" to 9_990_000L, "did.vip.year" to 39_990_000L)) {
            fake.details += FakeBillingClient.subsDetails(id, "$" + price / 1_000_000.0, price)
        }
        fake.details += FakeBillingClient.inappDetails("did.vip.lifetime.payment", "$99.99", 99_990_000)
        fake.inapp += FakeBillingClient.purchase("did.vip.lifetime.payment", "tok_life", acknowledged = true)
        try {
            BillingHolder.client!!.start()
            runMainUntil(30_000) { BillingHolder.client!!.purchasesQueried && BillingHolder.client!!.productDetailsList.size == 4 }
            val activity = host()
            val plans = JSONArray(activity.call("get_vip_package_info", mapOf("vipType" to "multi_vip_product")).value as String)
            assertEquals(listOf("did.vip.week", "did.vip.month", "did.vip.year"), (0 until plans.length()).map { plans.getJSONObject(it).getString("id") })
            assertEquals(39_990_000L, plans.getJSONObject(2).getLong("priceAmountMicros"))
            assertEquals("did.vip.lifetime.payment", activity.call("get_art_photo_purchased", mapOf("vipType" to "artphoto_purchase_vip_lifetime")).value)
            assertEquals("", activity.call("get_art_photo_purchased", mapOf("vipType" to "artphoto_purchase_third_payment_item")).value)
        } finally {
            BillingHolder.client = null
        }
    }
}
