/*
 * Shows a video on a TextureView through a single ExoPlayer, and keeps playback in step with
 * attach and detach, window visibility and lifecycle events. setupVideo resets the per-URL state,
 * creates the player and binds the surface on the main thread, and resolves the URI on IO: a
 * cached source factory for http/https when diskCacheEnabled, else a file already saved by
 * VideoCacheManager, else the raw URL, which is remembered for background caching. It then
 * attaches the media and prepares. Failures go to handleVideoSetupError, which retries after
 * growing delays or falls back to a cover image and the error listener. Nearly every call checks
 * the shared `released` flag, the settingUp flag and the replaceable main `scope`; release cancels
 * the scope, and onAttachedToWindow or resume rebuilds it.
 */
package com.sysalor.quickart.view.exo

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.sysalor.quickart.R
import com.sysalor.quickart.view.exo.cache.CachedMediaSourceFactory
import com.sysalor.quickart.view.exo.cache.VideoCacheManager
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val largeBuffer: Boolean = false
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    companion object {
        /**
         * Shared by every instance and not cancelled by release, so background caching started for
         * one view outlives that view.
         */
        private val backgroundScope = CoroutineScope(Job() + Dispatchers.IO)

        /**
         * Returns the URI to play and whether it points to a locally cached file; when the cached
         * factory is used, it is also stored on the view for attachMediaSource.
         */
        private suspend fun getVideoUri(view: SimpleExoPlayerView, url: String): Pair<Uri, Boolean> =
            withContext(Dispatchers.IO) {
                if (view.diskCacheEnabled) {
                    val uri = url.toUri()
                    if (uri.scheme.equals("http", true) || uri.scheme.equals("https", true)) {
                        val factory = runCatching {
                            val context = view.context
                            // Double-checked: the first read skips the lock, and the second read
                            // inside the lock lets only one of two concurrent callers create the
                            // factory. A failure while creating it becomes null through
                            // runCatching and falls through to the file-cache lookup.
                            CachedMediaSourceFactory.cachedFactory ?: synchronized(CachedMediaSourceFactory) {
                                CachedMediaSourceFactory.cachedFactory
                                    ?: CachedMediaSourceFactory.createFactoryInternal(context.applicationContext)
                                        .also { CachedMediaSourceFactory.cachedFactory = it }
                            }
                        }.getOrNull()
                        if (factory != null) {
                            view.mediaSourceFactory = factory
                            return@withContext uri to false
                        }
                    }
                }
                try {
                    val path = VideoCacheManager.getCachedFilePath(url)
                    if (path != null) {
                        Uri.fromFile(File(path)) to true
                    } else {
                        view.pendingCacheUrl = url
                        url.toUri() to false
                    }
                } catch (e: Exception) {
                    // A failed lookup is treated as a cache miss, but pendingCacheUrl is not set,
                    // so no background caching follows.
                    url.toUri() to false
                }
            }

        /**
         * Runs on Main because the player and TextureView are touched there; it is skipped if the
         * view was released or the setup job was cancelled while switching threads.
         */
        private suspend fun preparePlayerAndSurface(view: SimpleExoPlayerView) {
            withContext(Dispatchers.Main) {
                if (!view.released && coroutineContext.isActive) {
                    view.ensurePlayer()
                    view.updateSurface()
                }
            }
        }

        /**
         * Only http/https URIs go through the cache factory, and only when disk caching is on and
         * a factory exists; file URIs and other schemes use setMediaItem.
         */
        private fun attachMediaSource(view: SimpleExoPlayerView, player: ExoPlayer, uri: Uri) {
            val mediaItem = MediaItem.fromUri(uri)
            val factory = view.mediaSourceFactory
            if (view.diskCacheEnabled && factory != null && (uri.scheme.equals("http", true) || uri.scheme.equals("https", true))) {
                player.setMediaSource(factory.createMediaSource(mediaItem))
            } else {
                player.setMediaItem(mediaItem)
            }
        }

        /**
         * Steps run in a fixed order: attach the source, set the repeat mode, bind the surface,
         * prepare, then set playWhenReady. A missing player or any exception in these steps enters
         * the retry path.
         */
        private suspend fun configurePlayer(
            view: SimpleExoPlayerView,
            videoUri: Uri,
            autoPlay: Boolean,
            url: String,
            isLoop: Boolean,
            isFromCache: Boolean
        ) {
            withContext(Dispatchers.Main) {
                if (!view.released && coroutineContext.isActive) {
                    view.player?.let { player ->
                        try {
                            attachMediaSource(view, player, videoUri)
                            player.repeatMode = if (isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                            view.updateSurface()
                            player.prepare()
                            player.playWhenReady = autoPlay
                            Log.d("SimpleExoPlayerView", "Video setup completed: $url, autoPlay: $autoPlay, cached: $isFromCache")
                        } catch (e: Exception) {
                            handleVideoSetupError(view, url, autoPlay, isLoop)
                        }
                    } ?: handleVideoSetupError(view, url, autoPlay, isLoop)
                }
            }
        }

        internal fun startBackgroundCaching(view: SimpleExoPlayerView) {
            // pendingCacheUrl is cleared before the checks, so each value is consumed at most once
            // even when caching is skipped.
            val urlToCache = view.pendingCacheUrl ?: return
            view.pendingCacheUrl = null
            // Skips caching when the URL is no longer the current one or the view was released.
            if (urlToCache != view.currentUrl || view.released) return
            backgroundScope.launch {
                try {
                    VideoCacheManager.cacheVideo(urlToCache)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Runs at the start of every setup, so each setupVideo call begins with a retry count of
         * 0, even for the same URL.
         */
        private fun resetState(view: SimpleExoPlayerView, url: String, autoPlay: Boolean, isLoop: Boolean) {
            view.currentUrl = url
            view.autoPlay = autoPlay
            view.isLoop = isLoop
            view.retryCount = 0
            view.audioTrackState = null
            view.pendingCacheUrl = null
        }

        internal fun handleVideoSetupError(view: SimpleExoPlayerView, url: String, autoPlay: Boolean, isLoop: Boolean) {
            view.scope.launch {
                try {
                    // Retry with a growing delay, at most three times, unless the url points to a 404 page
                    if (!url.contains("404") && view.retryCount < 3) {
                        view.retryCount += 1
                        // First retry waits 1000 ms, second 2000 ms, third 3000 ms; a fourth
                        // failure shows the cover instead.
                        delay(view.retryCount * 1000L)
                        withContext(Dispatchers.Main) {
                            // Abandons the retry if the view was released or a different URL was
                            // set while waiting. The retry uses the raw URL, not a cached file
                            // URI.
                            if (!view.released && view.currentUrl == url) {
                                view.ensurePlayer()
                                view.player?.let { player ->
                                    attachMediaSource(view, player, url.toUri())
                                    player.repeatMode = if (isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                                    view.updateSurface()
                                    player.prepare()
                                    player.playWhenReady = autoPlay
                                    Log.d("SimpleExoPlayerView", "Retry ${view.retryCount} completed for: $url")
                                }
                            }
                        }
                        // Each call makes a single attempt; a further failure must call this
                        // function again to reach the next retry.
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        showCover(view)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        showCover(view)
                    }
                }
            }
        }

        private fun showCover(view: SimpleExoPlayerView) {
            view.coverImage?.apply {
                setImageResource(R.drawable.list_img_download_bg)
                visibility = View.VISIBLE
            }
            view.textureView?.visibility = View.GONE
            // Posted so the listener runs after the current main-thread work.
            view.videoErrorListener?.let { view.post { it() } }
        }
    }

    internal var player: ExoPlayer? = null
    /**
     * The Surface last handed to the player and the SurfaceTexture it was built from;
     * updateSurface compares them to decide whether to reuse the Surface.
     */
    internal var surface: Surface? = null
    internal var surfaceTexture: SurfaceTexture? = null
    /**
     * When set, the next surface recreation re-seeks a paused, non-idle player to its current
     * position; it is cleared after any recreation.
     */
    internal var seekPending = false
    private var wasHidden = false
    /**
     * Whether playback was on when the window was hidden, so that showing the window again
     * restarts only what was playing.
     */
    private var playWhenReadyBeforeHide = false
    var diskCacheEnabled = false
    internal var released = false
    internal var currentUrl: String? = null
    internal var isLoop = false
    internal var autoPlay = false
    var videoStateListener: ExoListener? = null
    private var setupJob: Job? = null
    /**
     * A var because release cancels it, and onAttachedToWindow or resume installs a fresh one.
     */
    private var scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * While true, play() ignores its call; setupVideo sets it and clears it in its finally block.
     */
    private val settingUp = AtomicBoolean(false)
    internal val isSettingUp: AtomicBoolean get() = settingUp
    private var retryCount = 0
    /**
     * Set by getVideoUri when disk caching succeeds; attachMediaSource reads it.
     */
    private var mediaSourceFactory: MediaSource.Factory? = null
    private var scaleMode = VideoScaleMode.DEFAULT
    enum class VideoScaleMode { DEFAULT, FIT_CENTER, CENTER_CROP }
    internal val textureView: TextureView?
    internal var videoWidth = 0
    internal var videoHeight = 0
    internal val coverImage: ImageView?
    var suppressCoverToggle = false
    var playbackVolume: Float = 0f
        set(value) {
            // For example, 1.5 is stored as 1.0 and -0.2 as 0; ensurePlayer also applies the value
            // to a newly built player.
            field = value.coerceIn(0f, 1f)
            if (released) return
            try { player?.volume = field } catch (e: Exception) { }
        }
    /**
     * Last known audio-track state, null until known and reset by each setup. Setting
     * audioTrackListener replays a known state at once, so a late listener still receives it.
     */
    internal var audioTrackState: Boolean? = null
    var audioTrackListener: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            val state = audioTrackState
            if (value != null && state != null) value(state)
        }
    private var pendingCacheUrl: String? = null
    var renderedFirstFrameListener: (() -> Unit)? = null
    var videoErrorListener: (() -> Unit)? = null

    val currentPositionMs: Long
        get() = if (released) 0L else (player?.currentPosition ?: 0L).coerceAtLeast(0L)
    val durationMs: Long
        get() = if (released) 0L else (player?.duration ?: 0L).takeIf { it > 0 } ?: 0L

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_home_member_privilege_exo_player_view, this, true)
        textureView = view.findViewById(R.id.exo_player_view)
        coverImage = view.findViewById(R.id.iv_download_cover)
        // Re-applies scaling after a layout whose bounds are not all zero, since applyVideoScale
        // needs the view size.
        textureView?.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            if ((left != 0 || top != 0 || right != 0 || bottom != 0) && scaleMode != VideoScaleMode.DEFAULT) {
                applyVideoScale()
            }
        }
        textureView?.surfaceTextureListener = ExoSurfaceTextureListener(this)
        // Created eagerly, so later ensurePlayer calls only rebuild the player after release has
        // set it to null.
        ensurePlayer()
    }

    var videoCenterCrop: Boolean
        get() = scaleMode == VideoScaleMode.CENTER_CROP
        set(value) {
            // The mode is shared with videoFitCenter, so clearing either property returns to
            // DEFAULT and an identity matrix.
            scaleMode = if (value) VideoScaleMode.CENTER_CROP else VideoScaleMode.DEFAULT
            if (value) applyVideoScale() else textureView?.setTransform(Matrix())
        }

    var videoFitCenter: Boolean
        get() = scaleMode == VideoScaleMode.FIT_CENTER
        set(value) {
            scaleMode = if (value) VideoScaleMode.FIT_CENTER else VideoScaleMode.DEFAULT
            // Fit-center leaves bars around the video, so the texture is made non-opaque and the
            // background shows through; leaving fit-center makes it opaque again.
            textureView?.isOpaque = !value
            if (value) applyVideoScale() else textureView?.setTransform(Matrix())
        }

    internal fun applyVideoScale() {
        val mode = scaleMode.takeIf { it != VideoScaleMode.DEFAULT } ?: return
        val tv = textureView ?: return
        val vw = videoWidth; val vh = videoHeight
        if (vw <= 0 || vh <= 0) return
        val vvw = tv.width.toFloat(); val vvh = tv.height.toFloat()
        if (vvw <= 0f || vvh <= 0f) return
        // TextureView stretches the video to fill the view, so the matrix rescales from stretched
        // to the wanted size. Example: a 1080x1920 view and a 1920x1080 video give CENTER_CROP
        // base 1.778, sx 3.16, sy 1.0; FIT_CENTER gives base 0.5625, sx 1.0, sy 0.316.
        val baseScale = if (mode == VideoScaleMode.CENTER_CROP) maxOf(vvw / vw, vvh / vh) else minOf(vvw / vw, vvh / vh)
        val sx = vw * baseScale / vvw; val sy = vh * baseScale / vvh
        Matrix().apply { setScale(sx, sy, vvw / 2f, vvh / 2f) }.let { tv.setTransform(it); tv.invalidate() }
    }

    // Reuses the current surface while it still belongs to the texture, otherwise recreates it
    internal fun updateSurface() {
        // Does nothing until the TextureView has a SurfaceTexture.
        val st = textureView?.surfaceTexture ?: return
        val valid = st == surfaceTexture && surface?.isValid == true
        // The old Surface is released before a new one is built on the current texture.
        val target = if (valid) surface!! else { surface?.release(); Surface(st).also { surface = it; surfaceTexture = st } }
        player?.setVideoSurface(target)
        if (!valid) {
            // Seeks only when the player has media (not idle), is paused, and the view is not
            // released.
            player?.let { if (seekPending && !released && it.playbackState != Player.STATE_IDLE && !it.playWhenReady) it.seekTo(it.currentPosition) }
            seekPending = false
        }
    }

    fun stopAndClear() {
        // Clearing currentUrl stops onAttachedToWindow and play from reloading; the player is
        // kept, emptied, for reuse.
        currentUrl = null; autoPlay = false; isLoop = false; audioTrackState = null; audioTrackListener = null; videoStateListener = null; videoErrorListener = null; renderedFirstFrameListener = null
        setupJob?.cancel(); setupJob = null; settingUp.set(false)
        if (released) return
        runCatching { player?.stop() }
        runCatching { player?.clearMediaItems() }
    }

    private fun ensurePlayer() {
        if (player != null || released) return
        player = ExoPlayer.Builder(context).apply {
            // With largeBuffer: at least 5000 ms and at most 10000 ms buffered, 1000 ms needed to
            // start, 2000 ms after a rebuffer.
            if (largeBuffer) setLoadControl(DefaultLoadControl.Builder().setBufferDurationsMs(5000, 10000, 1000, 2000).build())
        }.build().apply {
            addListener(ExoPlayerListener(this@SimpleExoPlayerView, this))
            volume = playbackVolume
        }
    }

    fun pause() {
        // Queued on the main scope; after release has cancelled that scope, the call does nothing.
        scope.launch {
            try { if (!released) player?.pause() } catch (e: Exception) { }
        }
    }

    fun stop() {
        scope.launch {
            try { if (!released) player?.stop() } catch (e: Exception) { }
        }
    }

    fun play() {
        scope.launch {
            try {
            // Ignored after release or while a setup is running; with no player, a full setup runs
            // from currentUrl with autoplay on.
            if (released || settingUp.get()) return@launch
            val player = player
            if (player == null) {
                currentUrl?.takeIf { it.isNotEmpty() }?.let { setupVideo(it, true, isLoop) }
                return@launch
            }
            player.playbackState
            player.mediaItemCount
            when (player.playbackState) {
                // Idle or ended players are loaded again from currentUrl; otherwise the surface is
                // rebound before resuming.
                Player.STATE_IDLE, Player.STATE_ENDED -> currentUrl?.takeIf { it.isNotEmpty() }?.let { setupVideo(it, true, isLoop) }
                else -> { updateSurface(); player.play() }
            }
            } catch (e: Exception) { }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-attaching after release clears the flag and builds a new scope, then reloads
        // currentUrl with the stored autoPlay and loop settings.
        if (released) {
            released = false; settingUp.set(false); scope = CoroutineScope(Job() + Dispatchers.Main)
        }
        currentUrl?.takeIf { it.isNotEmpty() }?.let { setupVideo(it, autoPlay, isLoop) }
    }

    override fun onDetachedFromWindow() { super.onDetachedFromWindow(); pause() }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) fun onPause() = pause()
    /**
     * Resumes only views that were set up with autoplay.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun onResume() { if (autoPlay && !released) play() }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (released) return
        if (visibility == View.VISIBLE) {
            // Reacts only after a hide; a VISIBLE report without an earlier hide is ignored.
            if (!wasHidden) return
            wasHidden = false
            // A view that was paused before hiding only rebinds its surface, on the next
            // main-thread pass.
            if (playWhenReadyBeforeHide) play() else post { updateSurface() }
        } else {
            playWhenReadyBeforeHide = player?.playWhenReady == true
            runCatching { player?.pause() }
            wasHidden = true
        }
    }

    fun resume() {
        // Only revives a released view; nothing is loaded until play or setupVideo is called.
        if (!released) return
        released = false; settingUp.set(false); scope = CoroutineScope(Job() + Dispatchers.Main)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    fun release() {
        // Marked first so coroutines still queued see `released` and stop.
        released = true; settingUp.set(false)
        setupJob?.cancel(); setupJob = null
        videoStateListener = null
        audioTrackListener = null
        videoErrorListener = null
        renderedFirstFrameListener = null
        // The field is cleared before stopping, so other calls no longer reach a player that is
        // being released.
        player?.let { p -> player = null; try { if (p.playbackState != Player.STATE_IDLE) p.stop(); p.release() } catch (e: Exception) { } }
        surface?.release(); surface = null; surfaceTexture = null
        try { scope.cancel() } catch (e: Exception) { }
    }

    fun seekTo(positionMs: Long) {
        scope.launch {
            try { if (!released) player?.seekTo(positionMs.coerceAtLeast(0L)) } catch (e: Exception) { }
        }
    }

    fun setupVideo(url: String, autoPlay: Boolean, isLoop: Boolean) {
        val current = settingUp.get()
        // Only one setup runs at a time. A call made while another is in progress cancels it and
        // replaces it.
        settingUp.set(true)
        setupJob?.cancel()
        setupJob = scope.launch {
            try {
                if (!released) {
                    // The old size is cleared so it is not used to scale a new video.
                    if (url != currentUrl) { videoWidth = 0; videoHeight = 0 }
                    resetState(this@SimpleExoPlayerView, url, autoPlay, isLoop)
                    preparePlayerAndSurface(this@SimpleExoPlayerView)
                    // Each step switches threads and checks released and cancellation on Main, so
                    // a replaced setup stops between steps.
                    val (videoUri, isFromCache) = getVideoUri(this@SimpleExoPlayerView, url)
                    configurePlayer(this@SimpleExoPlayerView, videoUri, autoPlay, url, isLoop, isFromCache)
                }
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                // Any error other than cancellation enters the delayed-retry path.
                handleVideoSetupError(this@SimpleExoPlayerView, url, autoPlay, isLoop)
            } finally {
                // Cleared on every exit path, including cancellation, so a later setupVideo or
                // play is not locked out, unless a newer setup has already replaced this one.
                if (setupJob === coroutineContext[Job]) settingUp.set(false)
            }
        }
    }
}
