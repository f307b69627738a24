/*
 * Base activity whose subclasses inherit language, font-scale, orientation and system-bar
 * handling. attachBaseContext wraps the context in the saved language and pins font scale to 1.
 * onCreate locks small screens to portrait and schedules a one-time idle initializer. Both
 * setContentView overloads then run edge-to-edge setup and default inset padding. An appcompat
 * NullPointerException during content setup is swallowed and turned into a throttled recreate.
 * Subclasses steer this through three open hooks and can pad single views with the public inset
 * helpers.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.IdleInitHandler

open class BaseActivity : AppCompatActivity() {

    /**
     * The locale wrapper is applied first and the font-scale override is layered on its
     * configuration, so the final context carries both. A null base is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val language = AppPrefs.getLanguage(newBase)
            var context = LanguageUtils.wrapContext(newBase, LanguageUtils.resolveLocale(newBase, language))
            val configuration = context.resources.configuration
            // 仅首次记录系统字体缩放的倒数
            if (AppPrefs.inverseFontScale == null) {
                // For example, a system font scale of 1.3 stores about 0.769; later activities
                // leave the stored value alone.
                AppPrefs.inverseFontScale = 1.0f / configuration.fontScale
            }
            // 固定字体缩放为 1，不随系统设置变化
            if (configuration.fontScale != 1.0f) {
                // Copying the configuration keeps the locale chosen above while only fontScale
                // changes.
                val fixedConfiguration = Configuration(configuration)
                fixedConfiguration.fontScale = 1.0f
                context = context.createConfigurationContext(fixedConfiguration)
            }
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenOrientation()
        // The flag is set before the handler is added, so activities created before the idle
        // handler runs do not add another; the handler gets applicationContext rather than this
        // activity.
        if (!AppPrefs.idleInitScheduled) {
            AppPrefs.idleInitScheduled = true
            Looper.getMainLooper().queue.addIdleHandler(IdleInitHandler(applicationContext))
        }
    }

    companion object {
        /**
         * Minimum gap between two SubDecor recreates of the same activity class, shared by all
         * instances through the companion map.
         */
        private const val SUBDECOR_RECOVER_WINDOW_MS = 5000L

        // 按 Activity 类名记录上次因 SubDecor NPE 触发 recreate 的时间
        private val lastSubDecorRecover = HashMap<String, Long>()
    }

    override fun setContentView(layoutResID: Int) {
        try {
            super.setContentView(layoutResID)
        } catch (npe: NullPointerException) {
            // A handled NPE returns without rethrowing and skips afterContentView; any other NPE
            // propagates to the caller.
            if (handleSubDecorNpe(npe)) return
            throw npe
        }
        afterContentView()
    }

    override fun setContentView(view: View?) {
        try {
            super.setContentView(view)
        } catch (npe: NullPointerException) {
            if (handleSubDecorNpe(npe)) return
            throw npe
        }
        afterContentView()
    }

    private fun afterContentView() {
        // Pages overriding isImmersivePage to false skip this, and maybeApplyDefaultInsets checks
        // the same hook, so they also get no default padding.
        if (isImmersivePage()) {
            applyEdgeToEdge()
        }
        maybeApplyDefaultInsets()
    }

    private fun applyEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // One flag drives the icon appearance of both the status bar and the navigation bar.
        controller.isAppearanceLightStatusBars = isLightStatusBarIcons()
        controller.isAppearanceLightNavigationBars = isLightStatusBarIcons()
    }

    /**
     * 覆盖返回 false 以关闭沉浸式（edge-to-edge）布局。
     * 启用后基类会自动应用状态栏与导航栏 insets 到 contentView 第一个子 View 的 padding。
     */
    protected open fun isImmersivePage(): Boolean = true

    /**
     * 覆盖返回 true 以使用深色状态栏图标（浅色背景用）。
     */
    protected open fun isLightStatusBarIcons(): Boolean = false

    /**
     * 当 NPE 来自 androidx.appcompat 或 ContentFrameLayout（SubDecor 初始化）时，不再直接抛出，
     * 改为安全 recreate 本 activity。recreate 按类名去抖动，避免无限循环。返回是否已处理。
     */
    private fun handleSubDecorNpe(npe: NullPointerException): Boolean {
        // A single matching frame anywhere in the stack trace is enough for the NPE to count as a
        // SubDecor failure.
        val fromSubDecor = npe.stackTrace.any {
            it.className.startsWith("androidx.appcompat") ||
                it.className.contains("ContentFrameLayout")
        }
        if (!fromSubDecor) return false
        val name = javaClass.name
        val now = SystemClock.elapsedRealtime()
        // The key is the concrete subclass name, and a missing entry counts as 0. For example, an
        // NPE at 12000 ms after one recorded at 9000 ms gives 3000 < 5000, so no recreate is
        // posted, yet true is still returned and the exception is swallowed.
        if (now - (lastSubDecorRecover[name] ?: 0L) >= SUBDECOR_RECOVER_WINDOW_MS) {
            lastSubDecorRecover[name] = now
            // 延迟到消息循环中 recreate；页面已失效则跳过
            Handler(Looper.getMainLooper()).post {
                if (!isFinishing && !isDestroyed) recreate()
            }
        }
        return true
    }

    /**
     * 覆盖返回 false 以禁用对 contentView 子 View 自动应用系统栏 insets。
     */
    protected open fun applyDefaultSystemBarInsets(): Boolean = true

    private fun maybeApplyDefaultInsets() {
        if (!isImmersivePage()) return
        if (!applyDefaultSystemBarInsets()) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        // Pads the first child of the content frame, and falls back to the frame itself when it
        // has no child.
        val root = if (content.childCount > 0) content.getChildAt(0) else content
        applySystemBarInsets(root, top = true, bottom = true)
    }

    /**
     * 根据屏幕最小宽度 sw <= 600 设为竖屏。平板跳过。
     */
    private fun setScreenOrientation() {
        val displayMetrics = resources.displayMetrics
        // Smallest screen side in dp. For example, 1080x2400 px at density 2.625 gives about 411
        // dp and locks portrait, while 1600x2560 px at density 2 gives 800 dp and keeps the
        // orientation.
        val minWidthDp = minOf(
            displayMetrics.widthPixels / displayMetrics.density,
            displayMetrics.heightPixels / displayMetrics.density
        )
        if (minWidthDp <= 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * 为 [view] 应用状态栏与导航栏 insets，将 padding 设为 (系统栏高度 + 初始 padding)。
     * 通过手动捕获初始 padding 避免监听器累积。
     *
     * @param top  是否对顶部（状态栏）应用 insets
     * @param bottom 是否对底部（导航栏）应用 insets
     */
    fun applySystemBarInsets(view: View, top: Boolean = false, bottom: Boolean = false) {
        // With an initial top padding of 16 px and a 63 px status bar, every dispatch yields 79
        // px. A second call on the same view replaces the listener and takes the padding current
        // at that moment, inset included, as its base.
        val initialTop = view.paddingTop
        val initialBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(
                v.paddingLeft,
                if (top) initialTop + statusBarTop else v.paddingTop,
                v.paddingRight,
                if (bottom) initialBottom + navigationBarBottom else v.paddingBottom
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // A detached view gets insets when it attaches, so an explicit request is needed only for
        // a view that is already attached.
        if (view.isAttachedToWindow) ViewCompat.requestApplyInsets(view)
    }

    /**
     * 给定 [view] 应用状态栏（顶部）insets，使内容不被状态栏遮挡。
     * 内部复用 [applySystemBarInsets]。
     */
    fun applyTopInset(view: View) = applySystemBarInsets(view, top = true)

    /**
     * 给定 [view] 应用导航栏（底部）insets，将内容顶在系统导航栏之上。
     * 内部复用 [applySystemBarInsets]。
     */
    fun applyBottomInset(view: View) = applySystemBarInsets(view, bottom = true)

    /**
     * 为 [view] 应用导航栏（底部）insets：原始高度非负时将 view 高度设为 (原始高度 + 导航栏高度)，
     * 并在原始 paddingBottom 基础上增加导航栏高度。
     * 适用于贴到屏幕底边且高度包含导航栏的场景。
     */
    fun applyBottomInsetGrow(view: View) {
        // Missing LayoutParams count as WRAP_CONTENT, which is negative, so only the padding grows
        // in that case.
        val originalHeight = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val originalPadding = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed heights grow. For example,
            // 56 px plus a 48 px navigation bar becomes 104 px, recomputed from the captured 56 on
            // each dispatch.
            if (originalHeight >= 0) {
                val layoutParams = v.layoutParams
                layoutParams.height = originalHeight + bottom
                v.layoutParams = layoutParams
            }
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, originalPadding + bottom)
            insets
        }
        if (view.isAttachedToWindow) ViewCompat.requestApplyInsets(view)
    }
}
