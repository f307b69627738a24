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
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.ui.activity.EXTRA_GALLERY_OPTIONS
import com.sysalor.did.gallery.ui.activity.GalleryActivity
import com.sysalor.did.gallery.ui.activity.GalleryDetailActivity
import com.sysalor.quickart.testing.tapOnScreen
import com.sysalor.quickart.testing.tapText
import org.junit.Assert.assertNotNull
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

/**
 * The gallery lists the albums and their photos, and a tapped photo goes to the avatar crop;
 * albums, photos and buttons are tapped where the user sees them.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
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

    /** The shown photo grid of the album page on the screen holding [count] photos, laid out by its window. */
    private fun shownGrid(activity: GalleryActivity, count: Int): RecyclerView {
        var grid: RecyclerView? = null
        waitFor("photo grid of $count") {
            grid = activity.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
                .firstOrNull { it.isShown && (it.adapter as? GalleryImageAdapter)?.data?.size == count }
            // laid out and at rest: the album pages not moving (a tap would stop them), no adapter change
            // pending (a tap then finds no position) and no animation running
            grid?.findViewHolderForAdapterPosition(count - 1)?.itemView?.isShown == true &&
                activity.findViewById<ViewPager2>(R.id.view_pager2).scrollState == ViewPager2.SCROLL_STATE_IDLE &&
                !grid!!.hasPendingAdapterUpdates() && grid!!.itemAnimator?.isRunning != true
        }
        return grid!!
    }

    @Test
    fun albumsAndPhotosListed_tapOpensAvatarCrop() {
        photos()
        // as MainActivity.openGallery opens it: the photos with their zoom badges
        val intent = Intent().putExtra(EXTRA_GALLERY_OPTIONS, GalleryOptions(true))
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup()
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        waitFor("album tabs") { tabs.tabCount == 3 }
        assertEquals(
            listOf(activity.getString(R.string.bp192), "Camera", "Screenshots"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        // the first page ("All photos") shows every photo below the tabs
        shownGrid(activity, 3)

        // the user taps the album "Camera"; each of its photos shows a zoom badge, which opens the photo's detail
        activity.window.decorView.tapText("Camera")
        val camera = shownGrid(activity, 2)
        val zoom = camera.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.iv_zoom)
        assertNotNull(zoom.drawable)
        zoom.tapOnScreen()
        waitFor("photo detail") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(GalleryDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // a tap on a photo where it lies on the screen opens the avatar crop
        camera.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).tapOnScreen()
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
        val grid = shownGrid(activity, 3)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = activity.supportFragmentManager.fragments.first { it.view?.findViewById<RecyclerView>(R.id.recycler_view) === grid }
        waitFor("face tips") { page.childFragmentManager.findFragmentByTag("FaceTipsDialog") != null }
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun photoDetail_editOpensTheCropAndACancelledCropLeavesTheDetailUncovered() {
        val media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        val id = media.addPhoto(File(ApplicationProvider.getApplicationContext<App>().cacheDir, "photos"), "DCIM/Camera/", "a.png")
        // as the album grid opens it, without the face check
        val intent = Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))
            .putExtra(GalleryDetailActivity.EXTRA_PAGE_NO, 1).putExtra(GalleryDetailActivity.EXTRA_FOLDER_NAME, "DCIM/Camera/")
        val activity = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup().get()
        waitFor("photo shown") { activity.findViewById<ViewPager2>(R.id.view_pager2).adapter!!.itemCount == 1 }
        activity.findViewById<View>(R.id.btn_edit).tapOnScreen()
        waitFor("avatar crop screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val crop = shadowOf(activity).nextStartedActivity
        assertEquals(ImgChooseActivity::class.java.name, crop.component?.className)
        // the user leaves the crop without a result: the detail stays open and usable
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, activity.isFinishing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_progress).visibility)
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
        // the photo is shown once its loading cover is gone
        waitFor("photo shown") {
            activity.findViewById<ViewGroup>(R.id.fl_container).childCount > 0 && !activity.findViewById<View>(R.id.view_loading).isShown
        }
        activity.findViewById<android.view.View>(R.id.iv_choose_ok).tapOnScreen()
        waitFor("avatar") { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(File(dir, "figure.png").absolutePath, result.getStringExtra("original_path"))
        val avatar = android.graphics.BitmapFactory.decodeFile(result.getStringExtra("avatar_path"))
        // the avatar is the figure's area, smaller than the photo
        assertTrue(avatar.width < 160 && avatar.height <= 200)
    }
}
