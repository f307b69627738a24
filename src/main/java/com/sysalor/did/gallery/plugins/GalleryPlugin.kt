/*
 * Connects the Flutter "gallery_plugin" method channel to the native gallery UI. Attaching
 * registers the channel and the "GalleryView" platform view factory. openGallery holds its reply
 * until setResult completes it. cacheGalleryView inflates the tabbed folder pager ahead of time
 * and publishes it through the companion's weak reference, which GalleryView reads, so it must run
 * before the platform view shows anything. Face results from the pager go to Dart as a separate
 * "chooseResult" call. Detaching clears subscriptions and the strong view reference.
 */
package com.sysalor.did.gallery.plugins

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.sysalor.did.MainActivity
import com.sysalor.did.R
import com.sysalor.did.databinding.LayoutGalleryViewBinding
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.model.repositorys.GalleryRepositoryNew
import com.sysalor.did.gallery.ui.adapter.GalleryFragmentViewPagerAdapter
import com.sysalor.did.gallery.ui.dialog.PhotoTipsDialog
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.LanguageConfig
import com.sysalor.did.utils.LanguageUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GalleryPlugin(
    private val activity: MainActivity
) : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Assigned in onAttachedToEngine; the face listener in cacheGalleryView also uses it to call
     * into Dart.
     */
    private lateinit var channel: MethodChannel
    /**
     * The pending reply for the latest openGallery call; null when none is waiting.
     */
    private var openChannelResult: MethodChannel.Result? = null

    /**
     * Holds the folder-loading subscriptions so detaching can cancel them.
     */
    private var compositeDisposable = CompositeDisposable()

    private var cachedGalleryView: View? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_OPEN_GALLERY -> {
                // Kept until setResult answers it; a second openGallery call replaces it after
                // ending the earlier one with an error.
                openChannelResult?.error("CANCELLED", "Replaced by a newer openGallery call", null)
                openChannelResult = result
                // A missing or non-Boolean argument falls back to false.
                activity.openGallery(call.arguments as? Boolean ?: false)
            }
            METHOD_SHOW_GALLERY_TIPS -> {
                // Runs on the main thread through GlobalScope, with no tie to
                // the activity lifecycle.
                GlobalScope.launch(Dispatchers.Main) {
                    val languageCountry =
                        AppUtil.getLanguageCountry(activity)
                    // The app language is applied before the dialog is created, so the dialog
                    // picks up the chosen locale.
                    val languageCode = LanguageConfig.getLanguageCode(activity, languageCountry)
                    LanguageUtil.changeLanguage(activity, languageCode)

                    val tipsDialog = PhotoTipsDialog.newInstance()

                    tipsDialog.show(activity.supportFragmentManager)
                }
            }
            METHOD_CACHE_GALLERY_VIEW -> {
                // The plugin holds the view strongly so it survives until
                // GalleryView.getView reads it. No reply is sent on result for this method.
                cachedGalleryView = cacheGalleryView(call.arguments as? Boolean ?: false)
                // The companion holds only a weak reference, so it alone does not keep the view
                // alive. Each call replaces the earlier view, but the earlier subscription stays
                // in compositeDisposable until detach.
                galleryView = WeakReference(cachedGalleryView)
            }
            else -> result.notImplemented()
        }
    }

    @SuppressLint("InflateParams")
    private fun cacheGalleryView(isJudgeFace: Boolean): View {
        val view = LayoutInflater
            .from(activity)
            .inflate(R.layout.layout_gallery_view, null)
        val binding = LayoutGalleryViewBinding.bind(view)

        val options0 = GalleryOptions(
            isNeedCapture = true
        )

        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Folders load on the io scheduler and arrive on the main thread, where the binding's
        // views may be changed.
        val disposable = GalleryRepositoryNew
            .getInstance()
            .getGalleryFolders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ folders ->
                binding.viewPager2.apply {
                    adapter = GalleryFragmentViewPagerAdapter(
                        activity,
                        folders,
                        options0,
                        isJudgeFace
                    ).apply {
                        // Face results go to Dart as a new "chooseResult" invocation with both
                        // paths. A missing extra becomes "". This is separate from the openGallery
                        // reply.
                        faceSuccessListener { data ->
                            val originalPath =
                                data.getStringExtra("original_path") ?: ""
                            val avatarPath =
                                data.getStringExtra("avatar_path") ?: ""
                            val map = mutableMapOf<String, String>()
                            map["original_path"] = originalPath
                            map["avatar_path"] = avatarPath
                            channel.invokeMethod("chooseResult", map)
                        }
                    }
                }
                // Tab titles come from the folder names, with each tab's index matching its pager
                // position.
                TabLayoutMediator(
                    binding.tabLayout,
                    binding.viewPager2
                ) { tab: TabLayout.Tab, position: Int ->
                    tab.text = folders[position].name
                }.attach()
            }, {
                // On failure the error is logged and a toast is shown; the pager keeps no adapter.
                it.printStackTrace()
                Toast.makeText(activity, R.string.ai_editor_failed_try_again, Toast.LENGTH_SHORT).show()
            })
        disposable?.apply {
            compositeDisposable.add(this)
        }
        return view
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding
            .platformViewRegistry
            .registerViewFactory("GalleryView", GalleryViewFactory())

        channel = MethodChannel(binding.binaryMessenger, "gallery_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)

        compositeDisposable.clear()
        // Dropping the strong reference lets the view be collected, after which galleryView.get()
        // can return null.
        cachedGalleryView = null
    }

    /**
     * Completes the pending openGallery reply with both paths, then clears it so later calls do
     * nothing until the next openGallery.
     */
    fun setResult(originalPath: String, avatarPath: String) {
        val map = mutableMapOf<String, String>()
        map["original_path"] = originalPath
        map["avatar_path"] = avatarPath
        openChannelResult?.success(map)
        openChannelResult = null
    }

    companion object {
        const val METHOD_OPEN_GALLERY = "openGallery"
        const val METHOD_SHOW_GALLERY_TIPS = "showGalleryTips"
        const val METHOD_CACHE_GALLERY_VIEW = "cacheGalleryView"

        /**
         * Shared across plugin instances; GalleryView.getView reads it.
         */
        var galleryView : WeakReference<View>? = null
    }
}
