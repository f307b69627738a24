/*
 * Shows the images of one folder in a three-column grid, 40 per page, and turns a tap on an image
 * into a hand-off to an image-choosing screen, with an optional face check first. initView reads
 * the arguments, builds the adapter with its click and load-more handlers, and loads page 0. Each
 * non-empty page raises mPage, so the next load-more asks for the following page. A tapped image
 * is decoded off the main thread and, when isJudgeFace is set, checked with FaceUtil.detect; it is
 * then either turned away with a FaceTipsDialog or passed to faceChooseLauncher, whose result,
 * like the detail screen's, reaches the host only through onFaceSuccessListener.
 */
package com.sysalor.did.gallery.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalor.did.R
import com.sysalor.did.databinding.FragmentGalleryImageBinding
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.ui.activity.GalleryActivity
import com.sysalor.did.gallery.ui.adapter.GalleryImageAdapter
import com.sysalor.did.gallery.ui.dialog.FaceTipsDialog
import com.sysalor.did.gallery.utils.FaceUtil
import com.sysalor.did.gallery.viewmodel.GalleryViewModel
import com.sysalor.did.launcher.GalleryDetailActivityResultLauncher
import com.sysalor.did.launcher.ImgChooseResultContract
import com.sysalor.did.mvvm.ui.fragment.BaseFragment
import com.sysalor.did.mvvm.ui.view.BaseQuickLoadMoreView
import com.sysalor.did.utils.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryImageFragment : BaseFragment() {
    companion object {
        const val EXTRA_FOLDER_NAME = "folder_name"
        const val EXTRA_GALLERY_OPTIONS = "gallery_options"

        /**
         * The values go into the arguments Bundle, so they survive recreation of the fragment;
         * initView reads them back under the same keys, including the literal "is_judge_face".
         */
        fun newInstance(folderName: String, galleryOptions: GalleryOptions, isJudgeFace: Boolean): GalleryImageFragment {
            val args = Bundle()
            args.putString(EXTRA_FOLDER_NAME, folderName)
            args.putSerializable(EXTRA_GALLERY_OPTIONS, galleryOptions)
            args.putBoolean("is_judge_face", isJudgeFace)
            val fragment = GalleryImageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: FragmentGalleryImageBinding? = null
    private var galleryImageAdapter: GalleryImageAdapter? = null
    private var folderName = ""
    private val viewModel: GalleryViewModel by viewModels()
    private val PAGE_SIZE = 40
    /**
     * The next page to request, which also equals the number of pages loaded so far; it rises only
     * after a non-empty page, so an empty or failed load leaves it unchanged.
     */
    private var mPage = 0
    private var galleryOptions = GalleryOptions()
    private val galleryDetailLauncher = GalleryDetailActivityResultLauncher(this)
    /**
     * Taken from the gallery options and only passed on, both to the image-choosing screen and to
     * the detail screen.
     */
    private var clickPos = 0
    private var toolsFunction = ""
    /**
     * Public, but initView overwrites it from the arguments, so a value set before the view exists
     * does not last.
     */
    var isJudgeFace = false

    private var onSelectImageListener: ((uri: Uri) -> Unit)? = null
    private var onFaceSuccessListener: ((intent: Intent) -> Unit)? = null

    override fun initView(rootView: View) {
        binding = FragmentGalleryImageBinding.bind(rootView)
        // Resetting to 0 makes a rebuilt view start again from the first page, which loadImage(0)
        // puts in place of any old list.
        mPage = 0
        arguments?.getString(EXTRA_FOLDER_NAME, "")?.let {
            folderName = it
        }
        arguments?.getSerializable(EXTRA_GALLERY_OPTIONS)?.let {
            galleryOptions = it as GalleryOptions
            clickPos = galleryOptions.clickPos
            toolsFunction = galleryOptions.toolsFunction
        }
        // getBoolean returns false when the key is missing, so the let block always runs and
        // isJudgeFace falls back to false.
        arguments?.getBoolean("is_judge_face")?.let {
            isJudgeFace = it
        }

        galleryImageAdapter = GalleryImageAdapter(null, galleryOptions.showEnterDetailIcon)
        galleryImageAdapter?.let {
            it.addChildClickViewIds(R.id.iv_zoom)
            it.loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)
            it.animationEnable = true
            it.isAnimationFirstOnly = true
            // The adapter calls this when the user scrolls to the end of the list; it asks for
            // whatever page mPage points at now.
            it.loadMoreModule.setOnLoadMoreListener {
                loadImage(mPage)
            }

            it.setOnItemClickListener { adapter, view, position ->
                val item = galleryImageAdapter?.getItem(position)
                item?.uri?.let {
                    lifecycleScope.launch {
                        showLoading(true)
                        // Decoding runs on the IO dispatcher, with 1500 x 1500 passed as the size
                        // limits. Any exception becomes null, so a failed decode just hides the
                        // loading indicator and ignores the tap.
                        val bitmap = withContext(Dispatchers.IO) {
                            try {
                                BitmapUtil.decodeUri(requireContext(), it, 1500, 1500)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        if (bitmap == null) {
                            showLoading(false)
                            return@launch
                        }

                        /**
                         * 不需要判断人脸时直接跳转
                         */
                        if (!isJudgeFace) {
                            showLoading(false)
                            jumpToFaceChoose(it)
                            return@launch
                        }

                        // result.first is used as a face count and result.second picks the wording
                        // when it is 0. For example, (0, true) shows the bp198/bp199 dialog, (0,
                        // false) shows the default dialog and (2, _) shows bp200/bp201. Exactly 1,
                        // or any negative count, falls through to jumpToFaceChoose.
                        val result = FaceUtil.detect(bitmap)
                        // Keeps the loading indicator up for an extra 300 ms after detection,
                        // before any dialog or navigation.
                        delay(300)
                        showLoading(false)
                        if (result.first == 0) {
                            if (result.second) {
                                val dialog = FaceTipsDialog.newInstance(getString(R.string.bp198),
                                    getString(R.string.bp199))
                                dialog.show(childFragmentManager, "FaceTipsDialog")
                            } else {
                                val dialog = FaceTipsDialog.newInstance()
                                dialog.show(childFragmentManager, "FaceTipsDialog")
                            }
                        } else if (result.first > 1) {
                            val dialog = FaceTipsDialog.newInstance(getString(R.string.bp200),
                                getString(R.string.bp201))
                            dialog.show(childFragmentManager, "FaceTipsDialog")
                        } else {
                            jumpToFaceChoose(it)
                        }
                    }
                }
            }
            it.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_zoom) {
                    val item = galleryImageAdapter?.getItem(position)
                    item?.let {
                        // The shared-element transition starts from the item's image view, which
                        // is looked up by adapter position.
                        val imageView = adapter.getViewByPosition(position, R.id.iv_image)

                        //弹出图片详情
                        val intent = Intent()
                        // The detail screen gets the number of pages loaded and the page size, so
                        // it can page through the same folder the same way.
                        intent.putExtra("extra_page_no", mPage)
                        intent.putExtra("extra_page_size", PAGE_SIZE)
                        intent.putExtra("folder_name", folderName)
                        intent.putExtra("intent_click_position", clickPos)
                        intent.putExtra("is_judge_face", isJudgeFace)
                        intent.putExtra("tools_function", toolsFunction)
                        intent.data = item.uri
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(),
                            imageView!!,
                            getString(R.string.gallery_image_transition_name))
                        // Only a non-null result is passed on; a cancelled detail screen does
                        // nothing here.
                        galleryDetailLauncher.launch(intent, options) { intent ->
                            if (intent != null) {
                                onFaceSuccessListener?.invoke(intent)
                            }
                        }
                    }
                }
            }
        }

        binding?.recyclerView?.adapter = galleryImageAdapter
        binding?.recyclerView?.layoutManager = GridLayoutManager(context, 3)

        loadImage(mPage)
    }

    /**
     * Declared as a field initializer, because registerForActivityResult must be called before the
     * fragment is started. A non-null result goes straight to onFaceSuccessListener.
     */
    private val faceChooseLauncher =
        registerForActivityResult(ImgChooseResultContract()) { intent ->
            intent?.let { onFaceSuccessListener?.invoke(it) }
        }

    private fun jumpToFaceChoose(imageUri: Uri) {
        val intent = Intent()
        intent.data = imageUri
        intent.putExtra("intent_click_position", clickPos)
        intent.putExtra("is_judge_face", isJudgeFace)
        faceChooseLauncher.launch(intent)
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_gallery_image
    }

    override fun initData() {
    }

    /**
     * Queries on the IO scheduler and updates the adapter on the main thread. Worked example: page
     * 0 returns 40 items, which replace the list, and mPage becomes 1; page 1 returns 12 items,
     * which are appended, and mPage becomes 2; page 2 returns nothing, so loadMoreEnd stops
     * further loading.
     */
    private fun loadImage(pageNo: Int) {
        val disposable = viewModel.getImagesByFolderName(folderName, pageNo, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { list ->
                if (list.isNullOrEmpty()) {
                    galleryImageAdapter?.loadMoreModule?.loadMoreEnd()
                    if (pageNo == 0) {
                        // An empty first page clears the grid, so no stale items stay on screen.
                        galleryImageAdapter?.setNewInstance(null)
                    }
                    return@Consumer
                }

                if (pageNo == 0) {
                    galleryImageAdapter?.setNewInstance(list)
                } else {
                    galleryImageAdapter?.addData(list)
                }
                galleryImageAdapter?.loadMoreModule?.loadMoreComplete()
                mPage++
            }, Consumer {
                // On error, load-more is ended and mPage stays where it was.
                galleryImageAdapter?.loadMoreModule?.loadMoreEnd()
            })

        if (disposable != null) {
            // The subscription is kept in the base fragment's compositeDisposable.
            compositeDisposable.add(disposable)
        }
    }

    fun setOnSelectImageListener(listener: ((uri: Uri) -> Unit)?) {
        this.onSelectImageListener = listener
    }

    fun setOnFaceSuccessListener(listener: ((intent: Intent) -> Unit)?) {
        this.onFaceSuccessListener = listener
    }

    /**
     * Does nothing unless the host activity is a GalleryActivity.
     */
    private fun showLoading(show: Boolean) {
        (activity as? GalleryActivity)?.showLoading(show)
    }
}
