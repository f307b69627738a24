/*
 * Displays one web page in a WebView under a title bar and progress bar. The URL and optional
 * title come from intent extras, and a lifecycle coroutine reads device memory off the main
 * thread, appends it to the URL and only then loads it. The inner clients keep navigation in the
 * view, take the page title when none was given, hide alerts and open a system picker for file
 * inputs. onActivityResult then returns the picked URIs through the stored callback.
 */
package com.sysalor.quickart.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.binding.NormalWebViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FileSizeUnit
import util.forma

class NormalWebViewActivity : BaseActivity() {

    private lateinit var binding: NormalWebViewBinding

    /**
     * Read once from the page_url and page_title extras; with no URL nothing is loaded.
     */
    private var pageUrl: String? = null
    private var pageTitle: String? = null

    /**
     * Pending upload callback, stored by onShowFileChooser and answered by onActivityResult, or
     * with null if no picker can start.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mFileChooserParams: WebChromeClient.FileChooserParams? = null

    private val fileChooseRequestCode = 1
    private var appInfo: String = ""

    /**
     * Turned off because onCreate applies the top and bottom insets itself.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun isLightStatusBarIcons(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NormalWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pageUrl = intent.getStringExtra("page_url")
        pageTitle = intent.getStringExtra("page_title")
        initView()
        // Tied to the lifecycle, so the lookup and load are dropped if the activity is destroyed
        // first; loading always happens after initView has configured the WebView.
        lifecycleScope.launch {
            appInfo = "&" + withContext(Dispatchers.IO) {
                // A missing service gives memory=/; otherwise getMemoryInfo fills in available and
                // total bytes, formatted through forma in GB units.
                val activityManager =
                    getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                if (activityManager != null) {
                    val info = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(info)
                    "memory=${info.availMem.forma(FileSizeUnit.GB)}/${info.totalMem.forma(FileSizeUnit.GB)}"
                } else {
                    "memory=/"
                }
            }

            pageUrl?.let {
                val mUrl = "${it}${appInfo}"
                binding.wbContent.loadUrl(mUrl)
            }
        }
        applyTopInset(binding.navBar)
        applyBottomInset(binding.wbContent)
    }

    /**
     * Walks back through WebView history and closes the activity only from the first page; used by
     * both the home item and the back button.
     */
    private fun backHandel() {
        if (binding.wbContent.canGoBack()) {
            binding.wbContent.goBack()
        } else {
            finish()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignored unless a file input is waiting; a null Intent reaches the callback as an empty
        // array.
        if (mFilePathCallback != null) {
            if (requestCode == fileChooseRequestCode) {
                val results: Array<Uri>
                val uri = data?.data
                val clipData = data?.clipData
                // A single data URI wins over clipData; three selected clip items become a
                // three-element array in clip order.
                results = when {
                    uri != null -> arrayOf(uri)
                    clipData != null -> Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }

                    else -> arrayOf()
                }
                mFilePathCallback?.onReceiveValue(results)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            backHandel()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Set up before any load: scripts and DOM storage on, file URLs off, content URLs on, no
     * caching so each load goes to the network, and pinch zoom without on-screen buttons.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        // Set title
        binding.titleView.text = pageTitle

        val settings = binding.wbContent.settings

        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.displayZoomControls = false
        binding.wbContent.setBackgroundColor(Color.WHITE)
        binding.wbContent.webViewClient = MyWebViewClient()
        binding.wbContent.webChromeClient = MyWebVieChromeClient()
        // Exposes the activity to page scripts as window.android; only @JavascriptInterface
        // methods such as request are callable.
        binding.wbContent.addJavascriptInterface(this, "android")
        binding.backButton.setOnClickListener {
            backHandel()
        }
    }

    /**
     * Bridge calls arrive off the main thread, so the reply is posted to it; the page's
     * onPermissionResult always receives 'true'.
     */
    @JavascriptInterface
    fun request() {
        runOnUiThread {
            binding.wbContent.evaluateJavascript("onPermissionResult('true')", null)
        }
    }

    @Suppress("unused")
    inner class MyWebViewClient : WebViewClient() {

        /**
         * Keeps link navigation inside this WebView instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            view?.loadUrl(request?.url.toString())
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(
            view: WebView?,
            url: String?,
        ) {
            super.onPageFinished(view, url)
            // If there is no custom title, use the title of the web page
            if (pageTitle.isNullOrEmpty()) {
                val title = view?.title
                if (!title.isNullOrEmpty()) {
                    binding.titleView.text = title
                }
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            // Load errors are ignored
        }
    }

    @Suppress("unused")
    inner class MyWebVieChromeClient : WebChromeClient() {
        override fun onProgressChanged(
            webView: WebView?,
            newProgress: Int,
        ) {
            binding.progressBar.progress = newProgress
            if (newProgress == 100) {
                binding.progressBar.visibility = View.GONE
            }
            super.onProgressChanged(webView, newProgress)
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?,
        ): Boolean {
            // JavaScript alerts are swallowed without showing a dialog
            return true
        }

        /**
         * Returning true promises WebView an answer later, given by onActivityResult or by the
         * failure branch of openFileChooser.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            mFilePathCallback = filePathCallback
            mFileChooserParams = fileChooserParams
            openFileChooser()
            return true
        }
    }

    private fun openFileChooser() {
        mFileChooserParams?.acceptTypes.contentToString()
        val intent = Intent(Intent.ACTION_PICK)
        // Case-sensitive brand match on lowercase google picks any type; other brands get the
        // image and video type string.
        if (Build.BRAND.contains("google")) {
            intent.type = "*/*"
        } else {
            intent.type = "image/*;video/*;"
        }
        // With no app for ACTION_PICK the start throws, so the callback gets null and is cleared
        // rather than left waiting.
        try {
            startActivityForResult(intent, fileChooseRequestCode)
        } catch (e: Exception) {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
    }
}
