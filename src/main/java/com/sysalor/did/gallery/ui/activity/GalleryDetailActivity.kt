/*
 * Shows one folder's images in a swipeable pager that opens on the image passed as intent data,
 * with a "position/total" title, and returns the current image to the caller once it passes an
 * optional face check. The startActivity helper packs page number, page size and folder name as
 * extras and the URI as intent data. onCreate loads images through GalleryViewModel on an Rx IO
 * thread, fills the adapter on the main thread and jumps to the matching item. Edit decodes the
 * current image in a coroutine, optionally runs FaceUtil.detect, then either shows FaceTipsDialog
 * or launches faceChooseLauncher, whose non-null result becomes this activity's result.
 */
package com.sysalor.did.gallery.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityGalleryDetailBinding
import com.sysalor.did.gallery.ui.adapter.GalleryDetailImageViewPagerAdapter
import com.sysalor.did.gallery.ui.dialog.FaceTipsDialog
import com.sysalor.did.gallery.utils.FaceUtil
import com.sysalor.did.gallery.viewmodel.GalleryViewModel
import com.sysalor.did.launcher.ImgChooseResultContract
import com.sysalor.did.mvvm.ui.activity.BaseActivity
import com.sysalor.did.utils.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryDetailActivity : BaseActivity() {
    companion object {

        const val EXTRA_PAGE_NO = "extra_page_no"
        const val EXTRA_PAGE_SIZE = "extra_page_size"
        const val EXTRA_FOLDER_NAME = "folder_name"
        const val EXTRA_TOOLS_FUNCTION = "tools_function"

        const val ANIME = "anim/image_scroll_anime.json"

        /**
         * With a shared view, the start uses a scene transition keyed by the
         * gallery_image_transition_name string; without one, it is a plain start. This helper
         * never puts EXTRA_TOOLS_FUNCTION or "is_judge_face", so those read as "" and false in
         * onCreate.
         */
        fun startActivity(
            activity: Activity,
            currentPageNo: Int,
            pageSize: Int,
            folderName: String,
            selectImageUri: Uri,
            sharedElementView: View? = null
        ) {
            val intent = Intent(activity, GalleryDetailActivity::class.java)
            intent.putExtra(EXTRA_PAGE_NO, currentPageNo)
            intent.putExtra(EXTRA_PAGE_SIZE, pageSize)
            intent.putExtra(EXTRA_FOLDER_NAME, folderName)
            intent.data = selectImageUri

            sharedElementView?.let {
                activity.startActivity(
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        it,
                        activity.getString(R.string.gallery_image_transition_name)
                    ).toBundle()
                )
            } ?: activity.startActivity(intent)
        }
    }

    private var binding: ActivityGalleryDetailBinding? = null
    private val viewModel by viewModels<GalleryViewModel>()
    private var detailAdapter: GalleryDetailImageViewPagerAdapter? = null
    private var toolsFunction: String = ""
    /**
     * Read from the "is_judge_face" extra; it decides whether Edit runs face detection before
     * returning the image.
     */
    var isJudgeFace = false
    private val itemSelectIndexLiveData = MutableLiveData<Int>()
    /**
     * Registered as a field initializer, which runs before the activity is started, as
     * registration requires. Only a non-null result is copied into setResult and ends this screen;
     * a null result leaves the detail screen open.
     */
    private val faceChooseLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ImgChooseResultContract()) {
            if (it != null) {
                setResult(RESULT_OK, it)
                finish()
            }
        }

    private var handler: Handler? = Handler(
        Looper.getMainLooper()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryDetailBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        val currentPageNo = intent.getIntExtra(EXTRA_PAGE_NO, 0)
        // Falls back to 40 items per page when the extra is absent.
        val pageSize = intent.getIntExtra(EXTRA_PAGE_SIZE, 40)
        val selectImageUri = intent.data // 图片所在Uri
        val folderName = intent.getStringExtra(EXTRA_FOLDER_NAME) ?: ""
        toolsFunction = intent.getStringExtra(EXTRA_TOOLS_FUNCTION) ?: ""
        isJudgeFace = intent.getBooleanExtra("is_judge_face", false)

        detailAdapter = GalleryDetailImageViewPagerAdapter(null)
        detailAdapter?.animationEnable = true
        detailAdapter?.isAnimationFirstOnly = true
        binding?.viewPager2?.adapter = detailAdapter

        // Title is one-based, e.g. position 4 in an 80-item list shows "5/80"; the total comes
        // from the adapter's current data.
        itemSelectIndexLiveData.observe(this) {
            binding?.tvTitle?.text = "${it + 1}/${detailAdapter?.data?.size}"
        }
        // The third argument is page number times page size, e.g. page 2 with size 40 passes 80;
        // with the default page 0 it is 0. The empty error handler does nothing, so on failure the
        // pager keeps no items.
        compositeDisposable?.add(
            viewModel.getImagesByFolderName(folderName, 0, currentPageNo * pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    var currentItemIndex = 0
                    // 获取点击的是哪一张
                    list.forEachIndexed { index, imageEntity ->
                        imageEntity.uri?.let {
                            // The loop never breaks, so with duplicate URIs the last match wins;
                            // with no match the pager stays on index 0.
                            if (it == selectImageUri) {
                                currentItemIndex = index
                            }
                        }
                    }

                    // Items must be set before setCurrentItem, since the pager can only move to
                    // positions the adapter holds; false jumps without smooth scrolling.
                    detailAdapter?.setNewInstance(list)
                    binding?.viewPager2?.setCurrentItem(currentItemIndex, false)
                }, {})
        )
        binding?.viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // postValue delivers on the main thread, and the observer only updates the title
                // while this activity is at least started.
                itemSelectIndexLiveData.postValue(position)
            }
        })
        binding?.ivBack?.setOnClickListener {
            onBackPressed()
        }
        binding?.btnEdit?.setOnClickListener {
            lifecycleScope.launch {
                detailAdapter?.let {
                    // Uses the pager's current position, or 0 if the binding is gone; nothing
                    // happens if that item has no URI.
                    detailAdapter?.getItem(binding?.viewPager2?.currentItem ?: 0)?.uri?.let {
                        launch {
                            binding?.clProgress?.visibility = View.VISIBLE
                            // Decoding runs on the IO dispatcher with a 1500x1500 target while the
                            // progress overlay is visible on the main thread.
                            val bitmap = withContext(Dispatchers.IO) {
                                BitmapUtil.decodeUri(
                                    this@GalleryDetailActivity,
                                    uri = it,
                                    targetW = 1500,
                                    targetH = 1500
                                )
                            }
                            var faceCount = 0
                            var isBlur = false
                            // A null bitmap counts as zero faces and not blurred, so it leads to
                            // the default tips dialog.
                            if (isJudgeFace) {
                                if (bitmap == null) {
                                    faceCount = 0
                                } else {
                                    val result = FaceUtil.detect(bitmap)
                                    faceCount = result.first
                                    isBlur = result.second
                                }
                            } else {
                                // Without face checking the progress overlay is hidden at once and
                                // the image is forwarded, skipping the delay and the dialogs
                                // below.
                                binding?.clProgress?.visibility = View.GONE
                                // Without face detection the image is passed on directly
                                faceChooseLauncher.launch(
                                    Intent().apply {
                                        data = it
                                        putExtra("intent_click_position", clickPos)
                                        putExtra("is_judge_face", isJudgeFace)
                                    },
                                    ActivityOptionsCompat.makeCustomAnimation(
                                        this@GalleryDetailActivity,
                                        0,
                                        0
                                    )
                                )
                                return@launch
                            }
                            // Keeps the overlay up 300 ms longer after detection before hiding it.
                            delay(300)
                            binding?.clProgress?.visibility = View.GONE
                            // Zero faces shows the tips dialog, with the bp198/bp199 texts when
                            // detect reported blur, else its default texts; more than one face
                            // shows the bp200/bp201 texts; exactly one face forwards the image.
                            if (faceCount == 0) {
                                if (isBlur) {
                                    FaceTipsDialog.newInstance(
                                        getString(R.string.bp198), getString(
                                            R.string.bp199
                                        )
                                    )
                                } else {
                                    FaceTipsDialog.newInstance()
                                }.show(supportFragmentManager, "FaceTipsDialog")
                            } else if (faceCount > 1) {
                                FaceTipsDialog.newInstance(
                                    getString(R.string.bp200), getString(
                                        R.string.bp201
                                    )
                                )

                                    .show(supportFragmentManager, "FaceTipsDialog")
                            } else {
                                // Animation resources of 0 make the chooser open without enter or
                                // exit animation.
                                faceChooseLauncher.launch(
                                    Intent().apply {
                                        data = it
                                        putExtra("intent_click_position", clickPos)
                                        putExtra("is_judge_face", isJudgeFace)
                                    },
                                    ActivityOptionsCompat.makeCustomAnimation(
                                        this@GalleryDetailActivity,
                                        0,
                                        0
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops every pending callback and message on the main-looper handler before releasing it,
        // so nothing queued runs after destruction.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }
}
