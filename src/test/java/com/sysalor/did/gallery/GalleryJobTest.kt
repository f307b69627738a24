package com.sysalor.did.gallery

import android.content.ContentUris
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sysalor.did.App
import com.sysalor.did.FakeMediaStore
import com.sysalor.did.R
import com.sysalor.did.gallery.ui.activity.GalleryActivity
import com.sysalor.did.gallery.ui.activity.ImgChooseActivity
import com.sysalor.did.gallery.ui.adapter.GalleryImageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Job 4: the gallery lists the albums and their photos, and a tapped photo goes to the avatar crop. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryJobTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            // the main clock moves with the wait (the screens' coroutines delay on it)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun photos(): FakeMediaStore {
        val media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val dir = File(ApplicationProvider.getApplicationContext<App>().cacheDir, "photos")
        media.addPhoto(dir, "DCIM/Camera/", "a.png")
        media.addPhoto(dir, "DCIM/Camera/", "b.png")
        media.addPhoto(dir, "Pictures/Screenshots/", "c.png")
        return media
    }

    /** The first page's photo grid, laid out. */
    private fun grid(activity: GalleryActivity): RecyclerView {
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager2)
        pager.measure(1080, 1920); pager.layout(0, 0, 1080, 1920)
        var grid: RecyclerView? = null
        waitFor("photo grid") {
            grid = activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            ((grid?.adapter as? GalleryImageAdapter)?.data?.size ?: 0) >= 3
        }
        grid!!.measure(1080, 1920); grid!!.layout(0, 0, 1080, 1920)
        return grid!!
    }

    @Test
    fun albumsAndPhotosListed_tapOpensAvatarCrop() {
        photos()
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, Intent()).setup()
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        waitFor("album tabs") { tabs.tabCount == 3 }
        assertEquals(
            listOf(activity.getString(R.string.bp192), "Camera", "Screenshots"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )

        // the first page ("All photos") shows every photo
        val grid = grid(activity)
        assertEquals(3, (grid.adapter as GalleryImageAdapter).data.size)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("avatar crop screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImgChooseActivity::class.java.name, next.component?.className)
        assertTrue(next.data.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
    }

    @Test
    fun faceCheck_photoWithoutFaceShowsTipsInsteadOfCrop() {
        photos()
        val intent = Intent().putExtra("is_judge_face", true)
        val activity = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val grid = grid(activity)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = activity.supportFragmentManager.fragments.first { it.view?.findViewById<RecyclerView>(R.id.recycler_view) === grid }
        waitFor("face tips") { page.childFragmentManager.findFragmentByTag("FaceTipsDialog") != null }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun avatarCrop_cutsThePersonFromThePhotoIntoAnAvatarFile() {
        val media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val dir = File(ApplicationProvider.getApplicationContext<App>().cacheDir, "photos")
        // a dark figure in the middle of a light background
        val id = media.addPhoto(dir, "DCIM/Camera/", "figure.png", 160, 200, 0xffe8e8e0.toInt()) { canvas ->
            canvas.drawRect(50f, 40f, 110f, 190f, android.graphics.Paint().apply { color = 0xff202a60.toInt() })
        }
        val intent = Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))
            .putExtra("is_judge_face", true)
        val activity = Robolectric.buildActivity(ImgChooseActivity::class.java, intent).setup().get()
        waitFor("photo shown") { activity.findViewById<android.view.View>(R.id.cl_choose).visibility == android.view.View.VISIBLE }
        activity.findViewById<android.view.View>(R.id.iv_choose_ok).performClick()
        waitFor("avatar") { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(File(dir, "figure.png").absolutePath, result.getStringExtra("original_path"))
        val avatar = android.graphics.BitmapFactory.decodeFile(result.getStringExtra("avatar_path"))
        // the avatar is the figure's area, smaller than the photo
        assertTrue(avatar.width < 160 && avatar.height <= 200)
    }
}
