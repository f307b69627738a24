/*
 * Hosts a tabbed picker in which each tab shows one gallery folder, and returns the chosen result
 * to the caller as an activity result. On create it reads options and a face-check flag from the
 * launching intent. It then loads the folder list off the main thread and, back on the main
 * thread, builds the pager adapter and binds tab titles through TabLayoutMediator. A pick reported
 * through the adapter's face listener goes to requestData, which sets RESULT_OK and finishes; a
 * true value on AppEvents.finishGallery also closes the screen. showLoading toggles a loading
 * overlay with an animation.
 */
package com.sysalor.did.gallery.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels

import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityGalleryBinding
import com.sysalor.did.gallery.model.bean.gallery.GalleryFolder
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.ui.adapter.GalleryFragmentViewPagerAdapter
import com.sysalor.did.gallery.ui.dialog.PhotoTipsDialog
import com.sysalor.did.gallery.viewmodel.GalleryViewModel
import com.sysalor.did.mvvm.ui.activity.BaseActivity
import com.sysalor.did.utils.AppEvents
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Intent extra key under which callers pass a serializable GalleryOptions, read in onCreate.
 */
const val EXTRA_GALLERY_OPTIONS = "extra_gallery_options"

class GalleryActivity : BaseActivity(), View.OnClickListener {
    private var binding: ActivityGalleryBinding? = null
    /**
     * Backs both the pager pages and the tab titles; it is replaced whole when the folder query
     * emits, so the title lambda indexes the same list the adapter received.
     */
    private var titles = mutableListOf<GalleryFolder>()
    private val viewModel: GalleryViewModel by viewModels()
    private var hasRequestImage = false
    /**
     * Read from the "is_judge_face" extra; when true, a photo tips dialog is shown at start and
     * the flag is passed on to the adapter.
     */
    private var isJudgeFace = false

    private var galleryOptions: GalleryOptions = GalleryOptions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Without the extra, the default GalleryOptions stays in place; with it, the value is cast
        // to GalleryOptions and its clickPos is assigned to clickPos.
        intent.getSerializableExtra(EXTRA_GALLERY_OPTIONS)?.let {
            galleryOptions = it as GalleryOptions
            galleryOptions.clickPos.let {
                clickPos = it
            }

        }
        isJudgeFace = intent.getBooleanExtra("is_judge_face", false)
        binding?.tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        initListener()
        // The folder query is asynchronous, so the tips dialog below can appear before the tabs
        // are filled.
        loadTabs()

        if (isJudgeFace){
            val dialog = PhotoTipsDialog.newInstance()
            dialog.show(supportFragmentManager)
        }

    }

    private fun loadTabs() {
        // The query runs on the io scheduler and results are delivered on the main thread, because
        // the callback touches the pager and tab views.
        viewModel.getGalleryFolders().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    titles = it
                    binding?.viewPager2?.apply {
                        adapter =
                            GalleryFragmentViewPagerAdapter(
                                this@GalleryActivity,
                                titles,
                                galleryOptions,
                                isJudgeFace
                            )
                                .apply {
                                    // A face-success callback from any page forwards its Intent as
                                    // this activity's result.
                                    this.faceSuccessListener { data ->
                                        requestData(data)
                                    }
                                }
                    }
                    // The mediator is attached only after the adapter is set, because
                    // TabLayoutMediator needs the ViewPager2 to have an adapter when attach is
                    // called.
                    binding?.let {
                        TabLayoutMediator(
                            it.tabLayout,
                            it.viewPager2
                        ) { tab, position ->
                            tab.text = titles[position].name
                        }.attach()
                    }
                },
                {
                    // On failure no adapter is set, so the screen stays without tabs and only a
                    // toast reports the error.
                    it.printStackTrace()
                    Toast.makeText(this@GalleryActivity, R.string.ai_editor_failed_try_again, Toast.LENGTH_SHORT).show()
                }
            ).let {
                // Adding the subscription to compositeDisposable ties its disposal to that
                // container; if the container is null, the subscription is not tracked.
                compositeDisposable?.add(it)
            }

        // The shared flag is reset to false before finishing, so a later observer does not receive
        // the same true value and close immediately.
        AppEvents.finishGallery.observe(this) {
            if (it) {
                AppEvents.finishGallery.value = false
                finish()
            }
        }
    }

    /**
     * Returns a single Uri as the intent data with RESULT_OK and closes the screen.
     */
    private fun requestImageData(imageUri: Uri) {
        hasRequestImage = true
        val intent = Intent()
        intent.data = imageUri
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Passes the given Intent back unchanged as the RESULT_OK payload and closes the activity.
     */
    internal fun requestData(data : Intent){
        hasRequestImage = true
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun initListener() {
        binding?.ivBack?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // The back arrow follows the same path as the system back action.
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun showLoading(loading: Boolean) {
        val loadingAnim = binding?.viewLoading?.lavLoading
        loadingAnim?.run {
            // Any running animation is cancelled first, so repeated calls restart it from the
            // beginning; true loads the asset and shows the overlay, false only hides it.
            if (isAnimating) {
                cancelAnimation()
            }
        }
        if (loading) {
            loadingAnim?.setAnimation("anim/save_loading.json")
            loadingAnim?.playAnimation()
            binding?.viewLoading?.root?.visibility = View.VISIBLE
        } else {
            binding?.viewLoading?.root?.visibility = View.GONE
        }
    }
}
