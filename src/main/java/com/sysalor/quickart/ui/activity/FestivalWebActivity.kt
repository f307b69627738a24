/*
 * Shows a titled web page in a WebView. startActivity puts the title and URL into the intent,
 * onCreate binds the layout by hand and sets insets, and init reads the extras back to set up and
 * load the page. The binding lives from onCreate until onDestroy clears it, and every use goes
 * through safe calls. A back image closes the page and is flipped in right-to-left layouts.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.WebPageBinding
import com.sysalor.quickart.view.FixWebView

class FestivalWebActivity : BaseActivity() {

    companion object {
        const val WEB_TITLE = "TITLE"
        const val WEB_URL = "URL"

        @JvmStatic
        fun startActivity(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, FestivalWebActivity::class.java).apply {
                putExtra(WEB_TITLE, title)
                putExtra(WEB_URL, url)
            })
        }
    }

    private var binding: WebPageBinding? = null

    /**
     * Returning false leaves insets to onCreate, which sets them on the header layout at the top
     * and on the WebView at the bottom.
     */
    override fun applyDefaultSystemBarInsets(): Boolean {
        return false
    }

    override fun isLightStatusBarIcons(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492894, null, false)
        // Tracks the id of the view being looked up, for the error message
        var id = 2131296499
        // The lookups are nested, so the first missing child ends the chain with its id still set
        // and control falls through to the throw.
        val ctl: ConstraintLayout? = ViewBindings.findChildViewById(view, id)
        if (ctl != null) {
            id = 2131296808
            val back: AppCompatImageView? = ViewBindings.findChildViewById(view, id)
            if (back != null) {
                id = 2131297450
                val title: AppCompatTextView? = ViewBindings.findChildViewById(view, id)
                if (title != null) {
                    id = 2131297513
                    val webview: FixWebView? = ViewBindings.findChildViewById(view, id)
                    if (webview != null) {
                        val root = view as ConstraintLayout
                        binding = WebPageBinding(root, ctl, back, title, webview)
                        setContentView(root)
                        binding?.contentLayout?.let { applyTopInset(it) }
                        binding?.webView?.let { applyBottomInset(it) }
                        init()
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message names that view's resource.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    fun init() {
        binding?.title?.text = intent.getStringExtra(WEB_TITLE)
        binding?.webView?.settings?.apply {
            javaScriptEnabled = true
            useWideViewPort = true //将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            displayZoomControls = false   // 隐藏原生的缩放控件
            allowFileAccess = false    // 禁止访问文件内容
            javaScriptCanOpenWindowsAutomatically = true //支持js中的window操作。处理属性Window.open
            loadsImagesAutomatically = true  //支持自动加载图片
            defaultTextEncodingName = "utf-8"//设置默认UTF-8编码格式
            domStorageEnabled = true
        }

        // If the URL extra is missing, an empty string is loaded rather than skipping the call.
        binding?.webView?.loadUrl(intent.getStringExtra(WEB_URL) ?: "")

        // In right-to-left layouts the back image is turned 180 degrees so it points toward the
        // start edge.
        if (resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            binding?.image?.rotation = 180f
        }

        binding?.image?.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the binding is cleared, the safe calls on it do nothing and no views are held.
        binding = null
    }
}
