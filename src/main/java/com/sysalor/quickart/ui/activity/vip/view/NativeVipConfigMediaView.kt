/*
 * Shows one media item picked from a source string. Remote URLs are used only when they end in
 * mp4: the file is fetched through VideoCacheManager and played from the cache. Local paths are
 * checked on the IO dispatcher, then sent by extension to a looping video, a looping Lottie
 * animation or a centre-cropped image. Each bind first clears the old item through reset. Async
 * loads compare sourcePath before they touch the view.
 */
package com.sysalor.quickart.ui.activity.vip.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.sysalor.quickart.view.exo.SimpleExoPlayerView
import com.sysalor.quickart.view.exo.cache.VideoCacheManager
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 按扩展名展示媒体：
 * - mp4：[SimpleExoPlayerView] 播放
 * - zip / json：[LottieCompositionFactory]（zip 用 fromZipStream，json 用 fromJsonInputStream）
 * - jpg / png / jpeg / webp：[Glide] centerCrop
 */
class NativeVipConfigMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Launched loads resume on the main thread, so they can add views and change visibility after
     * their IO steps.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loadJob: Job? = null

    /** 当前绑定源（远程 URL 或本地路径）；用于异步加载完成后校验是否仍为同一来源 */
    private var sourcePath: String? = null

    /**
     * Set only while a video is shown, so pause, resume and reset can reach the player.
     */
    private var videoPlayer: SimpleExoPlayerView? = null
    private var lottieView: LottieAnimationView? = null

    fun bind(source: String?) {
        // Cancel any pending load and release the old player before dropping its views; the view
        // stays GONE until something can be shown.
        reset()
        removeAllViews()
        visibility = GONE
        // A null or blank source ends here, leaving the view empty and hidden.
        val trimmed = source?.takeIf { it.isNotBlank() } ?: return
        sourcePath = trimmed

        val isRemote = trimmed.startsWith("http://", ignoreCase = true) ||
            trimmed.startsWith("https://", ignoreCase = true)

        if (isRemote) {
            val ext = Uri.parse(trimmed).lastPathSegment?.substringAfterLast('.', "")?.lowercase().orEmpty()
            if (ext == "mp4") {
                visibility = VISIBLE
                loadJob = scope.launch {
                    val localPath = withContext(Dispatchers.IO) {
                        VideoCacheManager.getCachedFilePath(trimmed)
                    } ?: run { VideoCacheManager.cacheVideo(trimmed); VideoCacheManager.getCachedFilePath(trimmed) }
                    // A newer bind changes sourcePath, so a load that finishes for an old source
                    // is dropped, as is a failed cache lookup.
                    if (sourcePath != trimmed || localPath.isNullOrBlank()) return@launch
                    showVideo(Uri.fromFile(File(localPath)).toString())
                }
            }
            return
        }

        val file = File(trimmed)
        loadJob = scope.launch {
            // The existence check runs off the main thread, and its result is ignored if the
            // source changed meanwhile.
            val exists = withContext(Dispatchers.IO) { file.exists() }
            if (!exists || sourcePath != trimmed) return@launch
            visibility = VISIBLE
            when (file.extension.lowercase()) {
                "mp4" -> showVideo(Uri.fromFile(file).toString())
                "zip", "json" -> showLottie(file)
                "jpg", "png", "jpeg", "webp" -> showImage(file)
                else -> {
                    // Unknown extensions hide the view again after it was made visible above.
                    visibility = GONE
                }
            }
        }
    }

    private fun showVideo(uriString: String) {
        val view = SimpleExoPlayerView(context).also { videoPlayer = it }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        view.setupVideo(uriString, autoPlay = true, isLoop = true)
    }

    private fun showLottie(file: File) {
        val view = LottieAnimationView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            repeatCount = LottieDrawable.INFINITE
        }
        if (file.extension.equals("json", ignoreCase = true)) {
            // An error opening the JSON file is swallowed, so the empty animation view is still
            // added.
            runCatching {
                file.inputStream().let { stream ->
                    LottieCompositionFactory.fromJsonInputStream(stream, file.absolutePath)
                        .addListener { composition ->
                            view.setComposition(composition)
                            view.playAnimation()
                        }
                }
            }
        } else {
            ZipInputStream(FileInputStream(file)).let { stream ->
                LottieCompositionFactory.fromZipStream(stream, file.absolutePath)
                    .addListener { composition ->
                        view.setComposition(composition)
                        view.playAnimation()
                    }
            }
        }
        // Kept so pause, resume and reset can control the animation, which only starts once its
        // composition has loaded.
        lottieView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun showImage(file: File) {
        val iv = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(iv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        Glide.with(context).load(file).centerCrop().into(iv)
    }

    /** 暂停视频与动画 */
    fun pause() {
        videoPlayer?.pause()
        lottieView?.pauseAnimation()
    }

    /** 恢复视频与动画 */
    fun resume() {
        videoPlayer?.play()
        lottieView?.resumeAnimation()
    }

    /**
     * Cancelling the job and clearing sourcePath stops an in-flight load from adding a view. Views
     * are not removed here; bind does that after this call.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null
        sourcePath = null
        videoPlayer?.release()
        videoPlayer = null
        lottieView?.cancelAnimation()
        lottieView = null
    }

    /**
     * Detaching only pauses playback; only reset releases the player.
     */
    override fun onDetachedFromWindow() {
        pause()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DEFAULT_STATE = 0
    }
}
