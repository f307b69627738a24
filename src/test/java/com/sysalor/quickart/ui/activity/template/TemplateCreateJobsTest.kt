package com.sysalor.quickart.ui.activity.template

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.averageColour
import com.sysalor.quickart.testing.descendants
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.testing.tapOnScreen
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.widget.NativeTopPointsEntryFragment
import org.json.JSONObject
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.model.MultiPara
import com.sysalor.quickart.ui.model.UrlInfo
import com.sysalor.quickart.utils.AppPrefs
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.AiServer
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking

/** Its own sandbox: the AI and points clients keep the first server address they were given. */
class TemplateCreateJobsRunner(testClass: Class<*>) : AppTestRunner(testClass) {
    override val sandboxMarker = "com.sysalor.quickart.ui.activity.template.TemplateCreateJobsRunner.SandboxMarker"
}

/** Creating from a template against the points and AI server stand-ins. */
@RunWith(TemplateCreateJobsRunner::class)
class TemplateCreateJobsTest {
    companion object {
        private lateinit var points: PointsServer
        private lateinit var ai: AiServer
        private lateinit var materials: MaterialServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            points = PointsServer(0).also { it.start() }
            ai = AiServer(0, points).also { it.start() }
            materials = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
            System.setProperty("quickart.points.url", points.url())
            System.setProperty("quickart.ai.url", ai.url())
            System.setProperty("quickart.ai.publicKey", ai.publicKey())
            System.setProperty("quickart.material.url", materials.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            points.stop()
            ai.stop()
            materials.stop()
            System.clearProperty("quickart.points.url")
            System.clearProperty("quickart.ai.url")
            System.clearProperty("quickart.ai.publicKey")
            System.clearProperty("quickart.material.url")
        }
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Work runs as soon as it is enqueued.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // A device always has an android id (the AI requests carry it) and is online here. Each test's
        // device is another, so each has a point account (20 points) of its own.
        Settings.System.putString(app.contentResolver, "android_id", java.util.UUID.randomUUID().toString().take(16))
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // This device's point id first: the app's start asks for it before the device has its id,
        // and a points request made meanwhile takes that request's answer (none).
        waitFor { runBlocking { PointsApi.getPointId() } != null }
    }

    /** The app keeps the android id it read for the process: the next test's start reads its own. */
    @After
    fun forgetAndroidId() {
        AppPrefs.androidId = ""
    }

    private fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(10)
    }

    private fun waitFor(what: () -> Boolean) {
        runMainUntil(30_000, Duration.ofMillis(100), done = what)
        assertTrue("timed out", what())
    }

    /** A view the user can reach: shown and with part of it inside the window. */
    private fun assertOnScreen(view: View) = assertTrue(view.isShown && view.getGlobalVisibleRect(Rect()))

    /** An image-to-video template (one photo) whose config is a local JSON file; [type] prices it. */
    private fun template(id: Int, name: String, type: String, pro: Boolean = false, platform: String = "texttovideonew"): MaterialBean {
        val config = File(app.cacheDir, "config_$id.json").apply { writeText("""{"prompt":"a dancer","ratio":"9:16"}""") }
        return MaterialBean(
            id = id, materialName = name, materialType = type, isProValue = if (pro) 1 else 0,
            jsonUrlList = listOf(UrlInfo(url = config.toURI().toString())),
            multiPara = MultiPara(platform = platform, function = "image", photo = 1),
        )
    }

    private fun photo(): String = File(app.cacheDir, "face.jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    /** [rgb] (red, green, blue) is the picked photo's blue. */
    private fun assertThePickedPhotosBlue(rgb: List<Int>) {
        val (red, green, blue) = rgb
        assertTrue("$red $green $blue", blue > 240 && red < 20 && green < 20)
    }

    /** [video] is made from the picked photo: its first frame, averaged to one pixel by ffmpeg, is the photo's blue. */
    private fun assertMadeFromThePickedPhoto(video: File) = assertThePickedPhotosBlue(averageColour(video))

    /** The first slot of [photos], as drawn, shows the picked photo's blue in its middle. */
    private fun assertSlotShowsThePickedPhoto(photos: RecyclerView) {
        val slot = photos.getChildAt(0)
        waitFor { slot.findViewById<ImageView>(R.id.photo).drawable != null }
        val drawn = Bitmap.createBitmap(slot.width, slot.height, Bitmap.Config.ARGB_8888).also { slot.draw(Canvas(it)) }
        val middle = drawn.getPixel(slot.width / 2, slot.height / 2)
        assertThePickedPhotosBlue(listOf(Color.red(middle), Color.green(middle), Color.blue(middle)))
    }

    /** The create screen on [material], [list] to swipe through. */
    private fun open(material: MaterialBean, list: List<MaterialBean> = listOf(material)): NativeTemplateCreateActivity {
        TemplateListHolder.items = list
        val intent = Intent(app, NativeTemplateCreateActivity::class.java)
            .putExtra("material", material).putExtra("slide_index", list.indexOf(material))
        val activity = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, intent).setup().get()
        waitFor { !activity.isConfigLoading && activity.requiredPoints > 0 }
        return activity
    }

    /** A photo from the picker into the first slot. */
    private fun pickPhoto(activity: NativeTemplateCreateActivity) {
        activity.binding.photoList.measure(0, 0)
        activity.binding.photoList.layout(0, 0, 1000, 300)
        activity.binding.photoList.getChildAt(0).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(NativeSelectPictureActivity::class.java.name, pick.component?.className)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("result_path", photo()))
        idle()
    }

    /** Runs the main looper while the worker's background work goes on, until a screen starts. */
    private fun awaitStart(activity: Activity): Intent? {
        repeat(300) {
            shadowOf(activity).peekNextStartedActivity()?.let { return shadowOf(activity).nextStartedActivity }
            idle(200)
            Thread.sleep(50)
        }
        return null
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job5_swipePromptHistoryPhotoAndGenerateFollowTheJobToItsResult() {
        val first = template(11, "Dance", "ai_cutout")
        val activity = open(first, listOf(first, template(12, "Glow", "ai_cutout")))

        // Swiping moves to the next template and back.
        activity.viewPager.setCurrentItem(1, false)
        waitFor { activity.material.id == 12 && !activity.isConfigLoading }
        activity.viewPager.setCurrentItem(0, false)
        waitFor { activity.material.id == 11 && !activity.isConfigLoading }

        // The prompt starts from the template's config; an edit can be undone and redone.
        assertEquals("a dancer", activity.promptInput.text.toString())
        activity.promptInput.setText("a dancer in the rain")
        idle(600)
        activity.binding.btnUndo.performClick()
        assertEquals("a dancer", activity.promptInput.text.toString())
        activity.binding.btnRedo.performClick()
        assertEquals("a dancer in the rain", activity.promptInput.text.toString())

        pickPhoto(activity)
        assertSlotShowsThePickedPhoto(activity.binding.photoList)
        assertTrue(activity.generateButton.isEnabled)
        assertOnScreen(activity.binding.generateButtonTouchArea)
        activity.binding.generateButtonTouchArea.performClick()
        waitFor { activity.processDialog?.isShowing == true }
        val studioId = activity.activeProcessStudioId

        // The AI worker runs the job at the stand-in; the screen follows its record to the result.
        val result = awaitStart(activity)
        assertEquals(NativeAiVideoResultActivity::class.java.name, result?.component?.className)
        val work = StudioDatabase.queryById(activity, studioId)!!
        assertEquals(0, work.resultStatus)
        assertEquals("a dancer in the rain", work.content)
        assertMadeFromThePickedPhoto(File(work.path))
    }

    @Test
    fun job5_proTemplateAndTooFewPointsOpenTheVipPageInsteadOfAJob() {
        // The billing stand-in answers unpaid; a new point id holds 20 points.
        val pro = open(template(21, "Gold", "ai_cutout", pro = true))
        pickPhoto(pro)
        pro.binding.generateButtonTouchArea.performClick()
        assertEquals(NativeVipActivity::class.java.name, awaitStart(pro)?.component?.className)

        // ai_video costs 60 points.
        val costly = open(template(22, "Film", "ai_video"))
        pickPhoto(costly)
        costly.binding.generateButtonTouchArea.performClick()
        assertEquals(NativeVipActivity::class.java.name, awaitStart(costly)?.component?.className)
        assertEquals(null, costly.processDialog)
        assertEquals(-1, costly.activeProcessStudioId)
    }

    @Test
    fun job5_aVipsJobRunsAtTheVipPriceWhichThePointsServerTakes() {
        // A VIP with the points server's monthly subscription (test-only: the billing stand-in answers
        // unpaid), on a billing client in place of the one the app's start makes.
        runMainUntil(30_000) { BillingHolder.context === app && BillingHolder.client?.productProvider != null }
        val unpaid = BillingHolder.client
        lateinit var fake: FakeBillingClient
        BillingHolder.client = GooglePayClient(app) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.subs += FakeBillingClient.purchase("vip_month", "t-vip", acknowledged = true)
        fake.details += FakeBillingClient.subsDetails("vip_month", "$9.99", 9_990_000)
        App.app.premiumActive = true
        try {
            // ai_cutout costs a VIP 3 points (others 5).
            val activity = open(template(13, "Glow", "ai_cutout"))
            assertEquals(3, activity.requiredPoints)
            val pointId = runBlocking { PointsApi.getPointId() }!!
            val before = points.balanceOf(pointId)
            pickPhoto(activity)
            activity.binding.generateButtonTouchArea.performClick()
            assertEquals(NativeAiVideoResultActivity::class.java.name, awaitStart(activity)?.component?.className)
            assertEquals(before - 3, points.balanceOf(pointId))
        } finally {
            BillingHolder.client = unpaid
        }
    }

    /** The create screen on the template [name] of the material stand-in's Portrait group, as a tap on its card on the main screen opens it. */
    private fun openFromFeed(name: String): NativeTemplateCreateActivity {
        val main = Robolectric.buildActivity(NativeMainActivity::class.java).setup().get()
        val feed = main.templateFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun card(): View? {
            feed.scrollToPosition((feed.adapter?.itemCount ?: 1) - 1)
            idle()
            val row = feed.descendants().firstOrNull { it.id == R.id.title_tv && (it as TextView).text == "Portrait" }
                ?.let { (it.parent as View).findViewById<RecyclerView>(R.id.extend_rv) } ?: return null
            return (0 until row.adapter!!.itemCount).firstNotNullOfOrNull { i ->
                row.scrollToPosition(i)
                idle()
                row.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.findViewById<TextView>(R.id.tv_title)?.text == name }
            }?.findViewById(R.id.iv_image)
        }
        waitFor { card() != null }
        // What the main screen started on its own (the permission request) goes first.
        while (shadowOf(main).nextStartedActivity != null) { }
        card()!!.tapOnScreen()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NativeTemplateCreateActivity::class.java.name, started.component?.className)
        val activity = Robolectric.buildActivity(NativeTemplateCreateActivity::class.java, started).setup().get()
        waitFor { !activity.isConfigLoading && activity.requiredPoints > 0 }
        return activity
    }

    /** Generate on [activity] with a picked photo, followed to the result screen: the finished work's file. */
    private fun generateToResult(activity: NativeTemplateCreateActivity): File {
        pickPhoto(activity)
        activity.binding.generateButtonTouchArea.performClick()
        waitFor { activity.processDialog?.isShowing == true }
        val studioId = activity.activeProcessStudioId
        assertEquals(NativeAiVideoResultActivity::class.java.name, awaitStart(activity)?.component?.className)
        val work = StudioDatabase.queryById(activity, studioId)!!
        assertEquals(0, work.resultStatus)
        return File(work.path)
    }

    /** [video]'s first frame has the face-swap template's video (the stand-in's clip named by its material id, green) under the picked photo (blue). */
    private fun assertThePickedFaceOverTheTemplatesVideo(video: File) {
        val (red, green, blue) = averageColour(video)
        assertTrue("$red $green $blue", green in 64..192 && blue in 64..192 && red < 40)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job5_aFaceSwapTemplateFromTheFeedPutsThePickedFaceInItsVideo() {
        // videofaceswap: the face photo goes to v5/videofaceswap with its config's material_id (vfs_1203) and face_id.
        assertThePickedFaceOverTheTemplatesVideo(generateToResult(openFromFeed("Face swap")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job5_aChangeFaceVideoTemplateFromTheFeedPutsThePickedFaceInItsVideo() {
        // changefacevideo: the face photo goes to v5/changeFaceVideo with its config's material_id (cfv_1204) and joyshow_id.
        assertThePickedFaceOverTheTemplatesVideo(generateToResult(openFromFeed("Face swap classic")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job5_aMotionControlTemplateFromTheFeedMovesThePickedPhotoAsItsVideo() {
        // The template's video (the stand-in's motion_1202.mp4, red) under the picked photo (blue):
        // the result's first frame has both.
        val (red, green, blue) = averageColour(generateToResult(openFromFeed("Motion copy")))
        assertTrue("$red $green $blue", red in 64..192 && blue in 64..192 && green < 40)
    }

    /** The legacy create screen on [material], as a function card on the home page opens it. */
    private fun openLegacy(material: MaterialBean): LegacyNativeTemplateCreateActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TemplateRouter.openTemplateCreate(host, material, true, "home", null, -1)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(LegacyNativeTemplateCreateActivity::class.java.name, started.component?.className)
        val legacy = Robolectric.buildActivity(LegacyNativeTemplateCreateActivity::class.java, started).setup().get()
        waitFor { legacy.findViewById<EditText>(R.id.promptInput).text.toString() == "a dancer" }
        return legacy
    }

    /** A photo from the picker into the legacy screen's slot. */
    private fun pickLegacyPhoto(legacy: LegacyNativeTemplateCreateActivity) {
        val photos = legacy.findViewById<RecyclerView>(R.id.photoList)
        photos.measure(0, 0)
        photos.layout(0, 0, 1000, 300)
        photos.getChildAt(0).performClick()
        val pick = shadowOf(legacy).nextStartedActivity
        assertEquals(NativeSelectPictureActivity::class.java.name, pick.component?.className)
        shadowOf(legacy).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("result_path", photo()))
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job6_aFunctionCardOpensTheLegacyScreenWhichRunsItsJobToTheResult() {
        val legacy = openLegacy(template(41, "Tool", "ai_cutout"))
        assertTrue(legacy.supportFragmentManager.findFragmentById(R.id.topPointsEntry) is NativeTopPointsEntryFragment)
        // The prompt starts from the template's config; an edit can be undone and redone.
        val prompt = legacy.findViewById<EditText>(R.id.promptInput)
        prompt.setText("a dancer at dawn")
        idle(600)
        legacy.findViewById<View>(R.id.btnUndoPrompt).performClick()
        assertEquals("a dancer", prompt.text.toString())
        legacy.findViewById<View>(R.id.btnRedoPrompt).performClick()
        assertEquals("a dancer at dawn", prompt.text.toString())

        // Generate is enabled once the slot holds a photo from the picker.
        val generate = legacy.findViewById<View>(R.id.generateButton)
        assertFalse(generate.isEnabled)
        pickLegacyPhoto(legacy)
        assertSlotShowsThePickedPhoto(legacy.findViewById(R.id.photoList))
        assertTrue(generate.isEnabled)

        // The job runs through the AI worker at the stand-in; the screen follows it to the result.
        legacy.findViewById<View>(R.id.generateLayout).apply { assertOnScreen(this) }.performClick()
        val result = awaitStart(legacy)
        assertEquals(NativeAiVideoResultActivity::class.java.name, result?.component?.className)
        val work = StudioDatabase.queryById(legacy, result!!.getIntExtra("studio_id", -1))!!
        assertEquals(0, work.resultStatus)
        assertEquals("a dancer at dawn", work.content)
        assertMadeFromThePickedPhoto(File(work.path))
    }

    @Test
    fun job6_tooFewPointsOnTheLegacyScreenOpenTheVipPageInsteadOfAJob() {
        // ai_video costs 60 points, more than a new point id holds; the billing stand-in answers unpaid.
        val legacy = openLegacy(template(42, "Film", "ai_video"))
        pickLegacyPhoto(legacy)
        val worksBefore = StudioDatabase.countRecords(legacy)
        legacy.findViewById<View>(R.id.generateLayout).performClick()
        assertEquals(NativeVipActivity::class.java.name, awaitStart(legacy)?.component?.className)
        assertEquals(worksBefore, StudioDatabase.countRecords(legacy))
    }

    @Test
    fun job6_aTextToImageCardOnTheLegacyScreenGeneratesWithoutAPhoto() {
        // A failure in the screen's loading coroutine goes to the main thread's handler (on a
        // device: a crash).
        var crash: Throwable? = null
        val main = Thread.currentThread()
        val previous = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val legacy = openLegacy(template(43, "Sketch", "ai_cutout", platform = "text2image"))
            idle()
            assertEquals(View.GONE, legacy.findViewById<View>(R.id.photoStage).visibility)
            assertTrue(legacy.findViewById<View>(R.id.generateButton).isEnabled)
        } finally {
            main.uncaughtExceptionHandler = previous
        }
        assertEquals(null, crash)
    }

    /** Opened without its material, the legacy screen closes at once and is destroyed without a crash. */
    @Test
    fun job6_theLegacyScreenWithoutAMaterialClosesWithoutACrash() {
        val legacy = Robolectric.buildActivity(LegacyNativeTemplateCreateActivity::class.java).create()
        assertTrue(legacy.get().isFinishing)
        legacy.destroy()
    }

    /** Generate on [activity] with [prompt] typed and a picked photo, until the rewrite offer shows: the work's id and the offer. */
    private fun generateToRewriteOffer(activity: NativeTemplateCreateActivity, prompt: String): Pair<Int, ModerationRewriteDialog> {
        activity.promptInput.setText(prompt)
        idle(600)
        pickPhoto(activity)
        activity.binding.generateButtonTouchArea.performClick()
        waitFor { activity.processDialog?.isShowing == true }
        val studioId = activity.activeProcessStudioId
        waitFor { activity.moderationRewriteDialog?.isShowing == true }
        return studioId to activity.moderationRewriteDialog!!
    }

    @Test
    fun job7_aRefusedPromptOffersItsRewriteAndTheRetryRunsIt() {
        // The template's config prompt takes what the user writes.
        val rain = template(31, "Rain", "ai_cutout").also { File(app.cacheDir, "config_31.json").writeText("""{"prompt":"{prompt}","ratio":"9:16"}""") }
        val activity = open(rain)
        // Words listed in stubs/data/moderation.json: the AI stand-in refuses the job with a rewrite,
        // which the worker keeps on the record at status 7, and the screen offers it.
        val (studioId, dialog) = generateToRewriteOffer(activity, "a violent dancer under a bloody sky")
        assertEquals(7, StudioDatabase.queryById(activity, studioId)!!.resultStatus)
        assertEquals("a calm dancer under a bright sky", dialog.findViewById<TextView>(R.id.revisedText).text.toString())

        // Retry runs the rewritten prompt on the same work, through to the result.
        dialog.findViewById<View>(R.id.retryButton).performClick()
        val result = awaitStart(activity)
        assertEquals(NativeAiVideoResultActivity::class.java.name, result?.component?.className)
        val work = StudioDatabase.queryById(activity, studioId)!!
        assertEquals(0, work.resultStatus)
        assertEquals("a calm dancer under a bright sky", JSONObject(work.configJson).getString("content"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun job5_aShippedTemplateFromTheFeedIsChargedAndSendsTheTypedPrompt() {
        // Studio light as the material stand-in ships it: its material_type (ai_enhance) prices it 10.
        val activity = openFromFeed("Studio light")
        assertEquals(10, activity.requiredPoints)
        val pointId = runBlocking { PointsApi.getPointId() }!!
        val before = points.balanceOf(pointId)
        // A word of stubs/data/moderation.json in the typed prompt: the AI stand-in refuses the job with
        // the request's prompt rewritten, the config's words and the typed ones in its {prompt}.
        val (studioId, dialog) = generateToRewriteOffer(activity, "a violent dancer")
        assertEquals("a studio portrait with soft light a calm dancer", dialog.findViewById<TextView>(R.id.revisedText).text.toString())
        assertEquals(before - 10, points.balanceOf(pointId))

        // Retry runs it to a result made from the picked photo.
        dialog.findViewById<View>(R.id.retryButton).performClick()
        assertEquals(NativeAiVideoResultActivity::class.java.name, awaitStart(activity)?.component?.className)
        assertMadeFromThePickedPhoto(File(StudioDatabase.queryById(activity, studioId)!!.path))
    }
}
