/*
 * Builds a bottom-sheet dialog in code that pages sideways through a list of studio works and
 * offers a row of save and share buttons for the work on screen. currentIndex is the shared state:
 * the adapter callback and the scroll listener write it, and currentWork(), saveToGallery and
 * shareTo read it to choose the work they act on. A share sets sharePending and dismisses the
 * dialog, and the next show() uses that flag once to decide on a rating prompt. Saving copies the
 * file into MediaStore on Android Q and later, or into a public folder followed by a media scan
 * below Q. dismiss() releases the adapter and cancels the coroutine scope.
 */
package com.sysalor.quickart.ui.activity.studio

import app.analytics.EventTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.billing.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.share.NativeShareTarget
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.BitmapUtils
import com.sysalor.quickart.utils.ImageSaver
import com.sysalor.quickart.utils.findActivity
import com.sysalor.quickart.utils.ShareConstants
import com.sysalor.quickart.utils.WindowInsetsHelper
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 分享结果浮层。
 *
 * 关闭入口：点击遮罩 / 右上角 X。
 */
class NativeStudioPreviewDialog(
    context: Context,
    private val works: List<StudioWork>,
    initialIndex: Int,
    private val onShared: (() -> Unit)?,
) : Dialog(context, R.style.Theme_Viddo_NativeShareDialog) {

    /**
     * Set by shareTo just before it dismisses the dialog; the next show() reads it once and clears
     * it.
     */
    private var sharePending = false
    /**
     * Clamped so the start index is valid for a non-empty list: initialIndex 7 with 3 works gives
     * 2, and -1 gives 0. init calls currentWork(), so works must hold at least one item.
     */
    internal var currentIndex = initialIndex.coerceIn(0, maxOf(0, works.size - 1))
    /**
     * Main-thread scope used for the mark-read call in init; dismiss() cancels it, so that call
     * stops if the dialog closes before it finishes.
     */
    internal val scope = MainScope()
    /**
     * Caption sent with every share, after the URL for link shares and next to the file for file
     * shares.
     */
    private val shareText = "#viddo #viddoai #viddoapp @sampleapp"
    /**
     * Computed once, on first read. When true, two extra buttons join the row and shareTo logs no
     * per-target events.
     */
    private val shareDisplay by lazy { ShareConstants.isTikTokInstalled(getContext()) }
    /**
     * Both lateinit fields are assigned in init; dismiss() checks mediaRecycler before it releases
     * the adapter.
     */
    internal lateinit var mediaAdapter: StudioMediaAdapter
    internal lateinit var mediaRecycler: RecyclerView
    /**
     * Non-null only while the swipe hint is on screen; hideSlideGuide() sets it to null, so its
     * work runs only once.
     */
    private var slideGuideView: LottieAnimationView? = null
    /**
     * Holds the card and the close button; updateSheetHeight gives it a fixed height once the
     * window is shown.
     */
    private lateinit var sheetContainer: FrameLayout

    init {
        // Has to run before setContentView, which init calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val card = LinearLayout(getContext()).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF161616"))
                // The eight values are x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the top two corners are rounded.
                cornerRadii = floatArrayOf(
                    dp(24).toFloat(), dp(24).toFloat(),
                    dp(24).toFloat(), dp(24).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }
        // Card header: a 20dp spacer, a 40x4dp rounded handle bar, then a 28dp spacer.
        card.addView(View(getContext()), LinearLayout.LayoutParams(1, dp(20)))
        card.addView(View(getContext()).apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF2E2E33"))
                cornerRadius = dp(2).toFloat()
            }
        }, LinearLayout.LayoutParams(dp(40), dp(4)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        card.addView(View(getContext()), LinearLayout.LayoutParams(1, dp(28)))

        // Layers the swipe hint on top of the pager inside one frame.
        val mediaOverlay = FrameLayout(getContext())
        // 媒体区
        mediaAdapter = StudioMediaAdapter(getContext(), works, currentIndex, MediaAreaReportAction(this)) { index ->
            currentIndex = index
        }
        // A horizontal list with a PagerSnapHelper settles on one full item after each swipe, so
        // it behaves as a pager.
        mediaRecycler = RecyclerView(getContext()).apply {
            layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
            adapter = mediaAdapter
            overScrollMode = View.OVER_SCROLL_NEVER
            // A cache size of 0 recycles pages as soon as they leave the screen, so they are not
            // kept bound.
            setItemViewCacheSize(0)
            PagerSnapHelper().attachToRecyclerView(this)
            // Jumps to the starting page before layout; show() posts the same scroll again after
            // layout.
            scrollToPosition(currentIndex)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lm = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisible = lm.findFirstVisibleItemPosition()
                        // Once scrolling settles, the first visible position is the snapped page.
                        // The range check skips NO_POSITION (-1), which is returned while nothing
                        // is laid out.
                        if (firstVisible in works.indices) currentIndex = firstVisible
                    }
                }
            })
        }
        mediaOverlay.addView(mediaRecycler, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // 滑动提示：仅 2 张及以上才显示
        if (works.size >= 2 && !AppHelper.getBooleanPref("shareDialogSlideGuideShowed")) {
            // Created only when there are two or more works and the preference has not been set. A
            // tap or the end of its single play removes it.
            slideGuideView = LottieAnimationView(getContext()).apply {
                setAnimation("animation/anime_guide_slidex2.json")
                // A repeat count of 0 plays the animation once, so onAnimationEnd fires and hides
                // the hint without a tap.
                repeatCount = 0
                playAnimation()
                setOnClickListener { hideSlideGuide() }
                addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hideSlideGuide()
                    }
                })
            }
            mediaOverlay.addView(slideGuideView, FrameLayout.LayoutParams(
                dp(160), dp(160), Gravity.CENTER))
        }

        // 标记当前作品为已读
        val workPath = currentWork().outputPath
        // Blank output paths are skipped. The call runs in scope, so a dismiss that happens first
        // cancels it.
        if (workPath.isNotBlank()) {
            scope.launch {
                StudioWorkRepository.markRead(getContext(), workPath)
            }
        }

        // The media area has a fixed height of 443dp whatever the screen size; updateSheetHeight
        // sizes only the outer holder.
        card.addView(mediaOverlay, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dp(443)))

        card.addView(View(getContext()), LinearLayout.LayoutParams(1, dp(12)))

        // ---  底部引导文案 + 品牌标  ---
        card.addView(TextView(getContext()).apply {
            text = context.getString(R.string.app_share_many_people_see) + " @SampleApp"
            setTextColor(Color.parseColor("#66FFFFFF"))
            textSize = 10f
            gravity = Gravity.CENTER
            // Two minimum lines keep the same height for short and long translations of the text.
            minLines = 2
            includeFontPadding = false
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp(18)
            marginEnd = dp(18)
        })
        card.addView(View(getContext()), LinearLayout.LayoutParams(1, dp(16)))

        // ---  分享按钮列  ---
        val entries = ArrayList<DismissDialogClickListener>()
        // Row order: save, then the first share entry, then two entries only when shareDisplay is
        // true, then the rest. Each lambda calls shareTo with an empty event name.
        entries += DismissDialogClickListener(R.drawable.main_title_save, context.getString(R.string.share_save), SaveToGalleryAction(this))
        entries += DismissDialogClickListener(R.drawable.quick_share_tiktok4,
            context.getString(R.string.app_share_to_tiktok)) { shareTo(this, NativeShareTarget.SHARE_TIKTOK, "") }
        if (shareDisplay) {
            entries += DismissDialogClickListener(R.drawable.quickart_ins, context.getString(R.string.app_name)) { shareTo(this, NativeShareTarget.SHARE_INSTAGRAM, "") }
            entries += DismissDialogClickListener(R.drawable.quickart_facebook, context.getString(R.string.app_facebook)) { shareTo(this, NativeShareTarget.FACEBOOK, "") }
        }
        entries += DismissDialogClickListener(R.drawable.quick_share_ins_new, context.getString(R.string.app_share_to_instagram)) { shareTo(this, NativeShareTarget.SHARE_INSTAGRAM, "") }
        entries += DismissDialogClickListener(R.drawable.quick_share_faceook_new, context.getString(R.string.app_share_to_facebook)) { shareTo(this, NativeShareTarget.FACEBOOK, "") }
        entries += DismissDialogClickListener(R.drawable.quick_share_tiktok_new, context.getString(R.string.app_share_to_tik_tok)) { shareTo(this, NativeShareTarget.SHARE_TIKTOK, "") }

        val buttonRow = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // Each entry becomes a 60dp-wide column: a 60dp rounded tile holding a 32dp icon, and a
        // label fixed at two lines below it.
        entries.forEachIndexed { index, entry ->
            buttonRow.addView(LinearLayout(getContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // The whole column, tile and label together, responds to the tap.
                setOnClickListener { entry.onClick() }
            }.apply {
                addView(FrameLayout(context).apply {
                    background = GradientDrawable().apply {
                        setColor(Color.parseColor("#FF252529"))
                        cornerRadius = dp(16).toFloat()
                    }
                    addView(ImageView(context).apply {
                        setImageResource(entry.iconRes)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }, FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER))
                }, LinearLayout.LayoutParams(dp(60), dp(60)))
                addView(TextView(context).apply {
                    text = entry.label
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    textSize = 12f
                    setTextColor(Color.parseColor("#FFECECEC"))
                    minLines = 2
                    maxLines = 2
                    includeFontPadding = false
                }, LinearLayout.LayoutParams(dp(60), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dp(6)
                })
            }, LinearLayout.LayoutParams(dp(60), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // Puts a 20dp gap between columns and no gap before the first one.
                if (index > 0) marginStart = dp(20)
            })
        }
        // The row is 95dp high and scrolls sideways when the buttons are wider than the card.
        // clipToPadding false lets buttons scroll through the 16dp side padding.
        card.addView(HorizontalScrollView(getContext()).apply {
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = false
            setPadding(dp(16), 0, dp(16), 0)
            addView(buttonRow, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(95)))
        card.apply { WindowInsetsHelper.applyBottomInsetPadding(this) }

        // 关闭按钮放在卡片右上角
        val closeHolder = FrameLayout(getContext()).apply {
            // Being clickable, the sheet takes taps itself, so taps on it never reach the root
            // listener that dismisses.
            isClickable = true
            addView(card, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(ImageView(getContext()).apply {
                setImageResource(R.drawable.quick_cha_icon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener { dismiss() }
            }, FrameLayout.LayoutParams(dp(24), dp(24), Gravity.END or Gravity.TOP).apply {
                marginEnd = dp(16)
                topMargin = dp(16)
            })
        }
        sheetContainer = closeHolder
        // 包一层全屏容器，让卡片贴底
        val root = FrameLayout(getContext())
        // Starts as WRAP_CONTENT at the bottom of the screen; updateSheetHeight later sets a fixed
        // pixel height.
        root.addView(sheetContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        setContentView(root.apply {
            // The root fills the window, so a tap anywhere outside the sheet dismisses the dialog.
            setOnClickListener { dismiss() }
        })
        window?.apply {
            // With a transparent, full-screen, edge-to-edge window the sheet draws behind the
            // navigation bar, and updateSheetHeight adds that bar's height back.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            navigationBarColor = Color.TRANSPARENT
        }

        // Logged once per construction; calling show() again does not log it again.
        EventTracker.logEvent(context, "分享页展示")
    }

    override fun show() {
        // Activity 已退出就不要 show
        val ctx = context
        val activity = ctx.findActivity()
        // Skips showing when the host activity is finishing or destroyed. When no activity is
        // found, the dialog still shows.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        // If super.show() throws, the method returns quietly and skips the height, rating and
        // scroll steps.
        try {
            super.show()
        } catch (t: Throwable) {
            return
        }
        // Runs now and again after the decor view's next layout. Before the window is attached
        // rootWindowInsets can be null, and the inset then counts as 0.
        updateSheetHeight()
        window?.decorView?.post {
            updateSheetHeight()
        }

        // 分享后回到此弹框时，首次分享且未给高分则弹评分框
        if (sharePending) {
            // Cleared first, so each share leads to at most one check.
            sharePending = false
            val firstShare = AppHelper.getBooleanPref("currentLaunchFirstShare")
            val ratingResult = AppHelper.getIntPref(0, "ratingResult")
            // Example: first-share flag true and a stored rating of 3 shows the prompt and clears
            // the flag; a rating of 5 shows nothing and the flag stays true.
            if (firstShare && ratingResult < 5) {
                EventTracker.logEvent(context, "评分_弹框触发_分享后返回APP")
                RatingAskDialog(
                    context,
                    "评分_弹框触发_分享后返回APP",
                    null
                ).show()
                AppHelper.saveBoolean("currentLaunchFirstShare", false)
            }
        }

        // Posted so the scroll runs after the list has laid out and currentIndex lands on the
        // right page.
        mediaRecycler.post { mediaRecycler.scrollToPosition(currentIndex) }
    }

    override fun dismiss() {
        try {
            // Any error in release is swallowed, so dismissal always goes on.
            if (::mediaRecycler.isInitialized) mediaAdapter.release(mediaRecycler)
        } catch (_: Throwable) {}
        // A cancelled scope takes no new work, and only init launches into it.
        scope.cancel()
        super.dismiss()
    }

    internal fun hideSlideGuide() {
        // Returns early if the hint has already been hidden.
        val guide = slideGuideView ?: return
        slideGuideView = null
        // Saved before removal, so the hint never shows again in any later dialog.
        AppHelper.saveBoolean("shareDialogSlideGuideShowed", true)
        (guide.parent as? ViewGroup)?.removeView(guide)
        guide.cancelAnimation()
    }

    /** 按屏幕高度选卡片高度，并加上导航栏高度，最多占满屏幕。 */
    internal fun updateSheetHeight() {
        // Does nothing until init has created the holder.
        if (!::sheetContainer.isInitialized) return
        val sheet = sheetContainer
        val screenHeight = context.resources.displayMetrics.heightPixels
        // Picks 537dp on screens shorter than 647dp, otherwise 647dp. At density 2.75 a 1600px
        // screen gets 1477px and an 1800px screen gets 1779px.
        val sheetHeight = dp(if (screenHeight < dp(647)) 537 else 647)
        val lp = sheet.layoutParams as FrameLayout.LayoutParams
        // Takes the navigation-bar bottom inset from typed insets on R and later and from
        // systemWindowInsetBottom below R. Missing insets or any exception give 0.
        val bottomInset = runCatching {
            val insets = window?.decorView?.rootWindowInsets ?: return@runCatching 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            } else {
                @Suppress("DEPRECATION")
                insets.systemWindowInsetBottom
            }
        }.getOrDefault(0)
        // Example: 1779px sheet plus a 132px inset is 1911px, capped to the 1800px screen height.
        lp.height = (sheetHeight + bottomInset).coerceAtMost(screenHeight)
        sheet.layoutParams = lp
        sheet.requestLayout()
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
     * which becomes 14.
     */
    private fun dp(i: Int): Int =
        (i * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Throws IndexOutOfBounds if works is empty.
     */
    internal fun currentWork(): StudioWork = works[currentIndex]

    /** Writes [file] to the gallery (what the save entry's actions call). */
    fun saveMediaToGallery(file: File): Boolean = saveToGallery(this, file)

    /** 在后台线程执行保存；150ms 后仍未完成则提示保存中，完成后回主线程提示结果。 */
    fun runSave(save: () -> Boolean) {
        // Both toasts are posted to the main looper, because the save itself runs on a plain
        // background Thread.
        val handler = Handler(Looper.getMainLooper())
        // Written only inside the result post on the main thread; the delayed saving toast checks
        // it.
        var finished = false
        // Evaluated again before each toast, so no toast appears after the dialog or its activity
        // has gone.
        val isHostAlive = {
            val activity = context.findActivity()
            isShowing && activity != null && !activity.isFinishing && !activity.isDestroyed
        }
        val showSaving = Runnable {
            if (!finished && isHostAlive()) {
                Toast.makeText(context, R.string.app_saving, Toast.LENGTH_SHORT).show()
            }
        }
        // A save that ends within 150ms removes this callback before it runs, so only the result
        // toast appears. A slower save shows the saving toast first.
        handler.postDelayed(showSaving, 150L)
        Thread {
            // An exception thrown by save counts as a failed save.
            val saved = runCatching(save).getOrDefault(false)
            handler.removeCallbacks(showSaving)
            handler.post {
                finished = true
                if (isHostAlive()) {
                    Toast.makeText(
                        context,
                        if (saved) R.string.app_save_successful else R.string.app_save_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }.start()
    }

    companion object {

        internal fun isUrl(s: String) = s.startsWith("http://") || s.startsWith("https://")

        /**
         * 把作品写入系统相册：图片（非会员先加水印）进 Pictures/Viddo，视频进 DCIM/Viddo。
         */
        fun saveToGallery(dialog: NativeStudioPreviewDialog, file: File): Boolean {
            val context = dialog.context
            // The image or video branch follows currentWork().isImage, the page on screen, not the
            // type of the file passed in.
            if (dialog.currentWork().isImage) {
                val path = file.absolutePath
                val app = App.app
                val needWatermark = !share.intent.AppContext.isVip()
                var processedPath = ""
                // Image pipeline: decode the file, draw a watermark when isVip() is false, and
                // save through ImageSaver. processedPath stays empty unless a saved path comes
                // back.
                if (AppHelper.fileExists(path)) {
                    val source = try { BitmapFactory.decodeFile(path) } catch (_: Throwable) { null }
                    var overlay: Bitmap? = null
                    var merged: Bitmap? = null
                    var watermark: Bitmap? = null
                    var watermarked: Bitmap? = null
                    try {
                        var result: Bitmap? = source
                        if (AppHelper.fileExists("")) {
                            overlay = try { BitmapFactory.decodeFile("") } catch (_: Throwable) { null }
                            merged = BitmapUtils.mergeBitmaps(source, overlay)
                            result = merged
                        }
                        if (needWatermark) {
                            watermark = AppHelper.decodeSampledResource(app)
                            // If decoding failed, result stays null and nothing is saved, so the
                            // original file is used.
                            watermarked = result?.let { AppHelper.drawWatermarkBottomCenter(it, watermark) }
                            result = watermarked
                        }
                        if (result != null) {
                            ImageSaver.saveBitmap(app, result)?.path?.let { processedPath = it }
                        }
                    } catch (_: Throwable) {
                    } finally {
                        // Every bitmap made here is recycled, on success and on failure. Each
                        // recycle has its own runCatching, so one error does not stop the rest.
                        listOfNotNull(source, overlay, watermark, merged, watermarked).forEach {
                            runCatching { if (!it.isRecycled) it.recycle() }
                        }
                    }
                }
                // Uses the original file when the processed copy was not written or no longer
                // exists, so a failed watermark step still saves the image without it.
                val savedPath = processedPath.takeIf { it.isNotBlank() && File(it).exists() }
                val imageFile = if (savedPath != null) File(savedPath) else file

                // On Q and later the row is inserted with IS_PENDING 1, so other apps cannot see
                // it while bytes are copied, and then set to 0 to publish it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver = context.contentResolver
                    var uri: Uri? = null
                    try {
                        val values = ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName(imageFile))
                            put(MediaStore.MediaColumns.MIME_TYPE, imageMimeType(imageFile))
                            put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_PICTURES + File.separator + "Viddo")
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                        val output = resolver.openOutputStream(uri) ?: return false
                        output.use { out ->
                            FileInputStream(imageFile).use { it.copyTo(out, 8192) }
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(uri, values, null, null)
                        return true
                    } catch (e: Exception) {
                        // On an exception the partly written row is deleted.
                        uri?.let { resolver.delete(it, null, null) }
                        return false
                    }
                }
                return try {
                    @Suppress("DEPRECATION")
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Viddo")
                    // Below Q: create the public folder if needed, copy the file under a name not
                    // yet taken, then scan it so the gallery lists it.
                    if (!dir.exists() && !dir.mkdirs()) return false
                    val target = uniqueFile(dir, imageFileName(imageFile))
                    // copyTo without overwrite throws if the target exists; uniqueFile picks a
                    // free name first.
                    imageFile.copyTo(target)
                    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath),
                        arrayOf(imageMimeType(imageFile)), null)
                    true
                } catch (e: Exception) {
                    false
                }
            } else {
                // Same two-path flow as images, but under DCIM, with the video collection and
                // video/mp4 always used as the MIME type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver = context.contentResolver
                    var uri: Uri? = null
                    try {
                        val values = ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, videoFileName(file))
                            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                            put(MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_DCIM + File.separator + "Viddo")
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                        uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                        val output = resolver.openOutputStream(uri) ?: return false
                        output.use { out ->
                            FileInputStream(file).use { it.copyTo(out, 8192) }
                        }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(uri, values, null, null)
                        return true
                    } catch (e: Exception) {
                        uri?.let { resolver.delete(it, null, null) }
                        return false
                    }
                }
                return try {
                    @Suppress("DEPRECATION")
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Viddo")
                    if (!dir.exists() && !dir.mkdirs()) return false
                    // A taken name becomes base_1.ext, base_2.ext and so on, so copyTo never meets
                    // an existing file.
                    val target = uniqueFile(dir, videoFileName(file))
                    file.copyTo(target)
                    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath),
                        arrayOf("video/mp4"), null)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        /**
         * 优先分享本地文件；没有本地文件时分享远程链接和文案。
         */
        private fun shareTo(dialog: NativeStudioPreviewDialog, target: NativeShareTarget, eventName: String) {
            val ctx = dialog.context
            EventTracker.logEvent(ctx, eventName)
            val work = dialog.currentWork()

            // Checked lazily in order: outputPath, then mediaPath. The first non-blank, non-URL
            // path naming an existing regular file is used.
            val localFile: File? = listOf(work.outputPath, work.mediaPath).asSequence()
                .filter { it.isNotBlank() && !isUrl(it) }
                .map { File(it) }
                .firstOrNull { it.exists() && it.isFile }
            val shareText = dialog.shareText

            if (localFile == null) {
                // With no local file, the first of remoteUrl, outputPath and mediaPath that starts
                // with http is used. If none does, a toast shows and the method returns without
                // setting sharePending or dismissing.
                val url = listOf(work.remoteUrl, work.outputPath, work.mediaPath)
                    .firstOrNull { isUrl(it) } ?: ""
                if (url.isBlank()) {
                    Toast.makeText(ctx, R.string.app_no_resource_selected, Toast.LENGTH_SHORT).show()
                    return
                }
                // URL and caption are joined with a space into one text share.
                AppUtils.shareText(ctx, "$url $shareText", target)
            } else {
                AppUtils.shareFile(ctx, localFile, target, shareText)
            }

            // Set before dismiss(), so a later show() of this same instance can ask for a rating.
            dialog.sharePending = true
            dialog.onShared?.invoke()
            // Per-target events are logged only when shareDisplay is false, and only for the
            // Instagram and Facebook targets. Each logs a general event and one for image or
            // video.
            if (!dialog.shareDisplay) {
                when (target) {
                    NativeShareTarget.SHARE_INSTAGRAM -> {
                        EventTracker.logEvent(ctx, "a工作室_结果_分享INS")
                        EventTracker.logEvent(ctx, if (work.isImage) "a工作室_结果_图片分享INS" else "a工作室_结果_视频分享INS")
                    }
                    NativeShareTarget.FACEBOOK -> {
                        EventTracker.logEvent(ctx, "a工作室_结果_分享FB")
                        EventTracker.logEvent(ctx, if (work.isImage) "a工作室_结果_图片分享FB" else "a工作室_结果_视频分享FB")
                    }
                    else -> Unit
                }
            }
            dialog.dismiss()
        }

        /**
         * Matches the extension in any case, so "a.PNG" gives image/png. Any other extension, or
         * none, gives image/jpeg.
         */
        private fun imageMimeType(file: File): String =
            when (file.extension.lowercase(Locale.ROOT)) {
                "png" -> "image/png"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }

        /**
         * Keeps names ending in jpg, jpeg, png or webp in any case. Any other name, such as
         * "out.heic", is replaced by a timestamped .jpg name.
         */
        private fun imageFileName(file: File): String =
            file.name.takeIf {
                it.endsWith(".jpg", true) || it.endsWith(".jpeg", true) ||
                    it.endsWith(".png", true) || it.endsWith(".webp", true)
            } ?: "Viddo_${System.currentTimeMillis()}.jpg"

        /**
         * Keeps any name that contains a dot, whatever its extension, and otherwise uses a
         * timestamped .mp4 name.
         */
        private fun videoFileName(file: File): String =
            file.name.takeIf { it.contains(".") } ?: "Viddo_${System.currentTimeMillis()}.mp4"

        /** 同名文件已存在时在扩展名前追加 _1、_2…… */
        private fun uniqueFile(dir: File, name: String): File {
            var f = File(dir, name)
            if (!f.exists()) return f
            // A dot at index 0, as in ".nomedia", is not treated as an extension separator, so the
            // whole name becomes the base and gives ".nomedia_1".
            val dot = name.lastIndexOf('.')
            val base = if (dot > 0) name.substring(0, dot) else name
            val ext = if (dot > 0) name.substring(dot) else ""
            var i = 1
            // Example: if clip.mp4 and clip_1.mp4 exist, the loop tries clip_1.mp4, then returns
            // clip_2.mp4.
            while (f.exists()) {
                f = File(dir, "${base}_${i}${ext}")
                i++
            }
            return f
        }
    }
}
