/*
 * Wraps a single IjkMediaPlayer so that callers on any thread can drive it. The public control
 * calls (source, surface, prepare, start, pause, seek, reset, release, volume, speed) hand the
 * matching _w method to workThread, and the player's callbacks funnel into the same _w handlers.
 * reset_w tears down and rebuilds the player, then replays the stored surface, data source, speed,
 * volume and variant speed onto the new instance, so those settings survive every rebuild. When no
 * caller surface is set but video is expected, reset_w gets a texture-backed surface from
 * AVSyncVideoSurface on frameThread. prepare() blocks on the signal monitor, which onPrepared_w,
 * onError_w and onCompletion notify.
 */
package hl.productor.aveditor.oldtimeline;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import hl.productor.aveditor.utils.WorkHandlerThread;
import hl.productor.ijk.media.player.IMediaPlayer;
import hl.productor.ijk.media.player.IjkMediaPlayer;
import hl.productor.ijk.media.player.MediaInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Acts as its own callback sink: setAttribute_w registers this object for all five player events
 * on each newly created player.
 */
public class AVSyncPlayer implements IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener {

    /**
     * When true, release_w downgrades every forced surface release to a normal one; only when
     * false and video is present does a caller's force flag reach resetSurface.
     */
    protected boolean conCurrentDoubleMediaCodecSupport = true;

    /**
     * Receives events re-dispatched from the current player in registration order; the dispatch
     * loops ignore the boolean results of onError and onInfo.
     */
    public static interface OnAVSyncPlayerListener {
        void onVideoSizeChanged(AVSyncPlayer mp, int width, int height,
                                int sarNum, int sarDen);

        void onPrepared(AVSyncPlayer mp);

        boolean onError(AVSyncPlayer mp, int what, int extra);

        boolean onInfo(AVSyncPlayer mp, int what, int extra);
    }

    /**
     * Kept free of duplicates by setListener's identity check; no method here removes entries.
     */
    private ArrayList<OnAVSyncPlayerListener> mListeners = new ArrayList<OnAVSyncPlayerListener>();

    /**
     * Supplies the texture-backed surface used when the caller gives no Surface, and releases it
     * again on reset, release or surface change.
     */
    AVSyncVideoSurface surfaceTextureProvider = new AVSyncVideoSurface();

    protected IjkMediaPlayer player;
    protected WorkHandlerThread workThread;
    protected WorkHandlerThread frameThread;

    private String dataSource;
    /**
     * The caller-supplied surface, kept so that reset_w can attach it to each rebuilt player.
     */
    private Surface surface;
    /**
     * The surface actually attached to the player, either the caller's surface or the provider's
     * texture surface; comparing it with surface tells whose surface must be released.
     */
    private Surface currentSurface = null;
    private boolean hasVideo = false;
    private boolean hwDecoding = true;
    private float volume = 1.0f;
    private float speed = 1.0f;

    /**
     * Native mixer handle given to every new player through setAudioMixer; read only at creation.
     */
    protected long audioMixer = 0;


    /**
     * Raw rotation taken from stream metadata or from a rotation-change info event; getRotate
     * swaps 90 and 270 before returning it.
     */
    protected int rotate = 0;
    /**
     * prepared is set by onPrepared_w, preparing by prepareAsync_w, and resetStatus_w clears both;
     * reset_w uses the pair to decide whether the player needs rebuilding.
     */
    protected boolean prepared = false;
    protected boolean preparing = false;
    protected int width = 0;
    protected int height = 0;
    protected String videoCodec = null;
    protected float fps = 0;
    /**
     * Real decoder type after preparation: true only when the media info names "MediaCodec".
     */
    protected boolean isHwDecoder = true;
    protected int playerIndex = 0;

    protected boolean mSourceValid = false;


    /**
     * Monitor that prepare() waits on and that the prepared, error and completion handlers notify;
     * the size and rotation getters also lock it.
     */
    private Object signal = new Object();
    protected boolean mixerLoop = false;
    /**
     * The mixer loop and trim fields are read only in setAttribute_w, so a change takes effect at
     * the next player creation; mixerEndTrim defaults to Integer.MAX_VALUE.
     */
    protected boolean mixerNeedTrim = false;
    protected long mixerStartTrim = 0;
    protected long mixerEndTrim = Integer.MAX_VALUE;
    /**
     * Selects which overlay-format option setAttribute_w passes to the player.
     */
    protected boolean glesOverlay = true;

    protected boolean webmfx = false;
    /**
     * When non-empty, seekToWithSpeed_w uses the real-pts seek, and reset_w reapplies the value to
     * each rebuilt player.
     */
    private String variantSpeed = null;

    /**
     * Turns dataSource into the value handed to the player, and owns descriptors that reset_w and
     * release() free.
     */
    private ContentSourceHelper contentSourceHelper = new ContentSourceHelper();


    public AVSyncPlayer(long audioMixer, WorkHandlerThread workThread, WorkHandlerThread frameThread, boolean glesOverlay) {
        this.audioMixer = audioMixer;
        this.workThread = workThread;
        this.frameThread = frameThread;
        this.glesOverlay = glesOverlay;
    }

    /**
     * True if video was flagged or a caller surface exists; this drives the vn and
     * source-has-video options and whether a forced surface release is honoured.
     */
    protected boolean isHasVideo() {
        return hasVideo || surface != null;
    }

    private void resetStatus_w() {
        prepared = false;
        preparing = false;
    }


    /**
     * Releases only the provider's texture surface, never a caller-owned one, and always forgets
     * the attached surface so that reset_w attaches a fresh one.
     */
    private void resetSurface(boolean force) {
        if (currentSurface != null && currentSurface != surface) {
            surfaceTextureProvider.releaseSurface(force);
        }
        currentSurface = null;
    }

    /**
     * Must run before the data source is set, which createPlayer_w ensures by calling it straight
     * after construction; for webm the hwDecoding argument is overridden to false and libvpx is
     * named as the codec.
     */
    private void setAttribute_w(boolean hwDecoding) {
        if (webmfx) {
            //webm 文件时强制使用软解
            hwDecoding = false;
        }
        if (player == null) {
            return;
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg2", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-mpeg4", hwDecoding ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        if (glesOverlay) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        }
        if (webmfx) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-codec-name", "libvpx");
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 0);
        // These two options move together: with no video, source-has-video is 0 and vn is 1, so
        // the player skips the video stream.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "source-has-video", isHasVideo() ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", isHasVideo() ? 0 : 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mixer-loop", mixerLoop ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mixer-need-trim", mixerNeedTrim ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mixer-start-trim", mixerStartTrim);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mixer-end-trim", mixerEndTrim);

        // Read only at creation, so setSpeed crossing 1.5 later only changes this after the next
        // reset; for example, speed 2.0 sets disable-lf, while exactly 1.5 does not.
        if (speed > 1.5) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disable-lf", 1);
        }

        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * Builds a player on workThread's looper with the mixer and options applied, and clears status
     * and leftover surface state so reset_w can attach surfaces and the source afterwards.
     */
    private void createPlayer_w() {
        player = new IjkMediaPlayer(workThread.getWorkLooper());
        player.setAudioMixer(audioMixer);
        setAttribute_w(hwDecoding);
        resetStatus_w();
        resetSurface(true);
    }

    protected void setPlayerIndex(int index) {
        playerIndex = index;
    }

    /**
     * Copies rotation, codec, fps and decoder type from media info, then marks the player prepared
     * before notifying, so a prepare() woken here sees prepared true; listeners are called last.
     */
    private void onPrepared_w() {
        MediaInfo mi = player.getMediaInfo();
        if (mi != null) {
            if (mi.mMeta != null) {
                rotate = mi.mMeta.rotate;
            }
            if (mi.mMeta != null && mi.mMeta.mVideoStream != null) {
                videoCodec = mi.mMeta.mVideoStream.mCodecName;
                fps = mi.mMeta.mVideoStream.getFpsFloat();
            }
            // For example, a decoder of "MediaCodec" gives true, while null or any other name
            // gives false; if the media info itself is null, the previous value is kept.
            if (mi.mVideoDecoder != null && mi.mVideoDecoder.equals("MediaCodec")) {
                isHwDecoder = true;
            } else {
                isHwDecoder = false;
            }
        }
        prepared = true;
        preparing = false;
        synchronized (signal) {
            signal.notifyAll();
        }
        for (OnAVSyncPlayerListener listener : mListeners) {
            listener.onPrepared(this);
        }
    }


    private void onVideoSizeChanged_w(int w, int h, int num, int den) {
        width = w;
        height = h;
        for (OnAVSyncPlayerListener listener : mListeners) {
            listener.onVideoSizeChanged(this, w, h, num, den);
        }
    }


    /**
     * Wakes any prepare() waiter, tells listeners, then force-releases the player; player is null
     * afterwards, so later control calls do nothing until reset_w builds a new one.
     */
    private boolean onError_w(int what, int extra) {
        synchronized (signal) {
            signal.notifyAll();
        }
        for (OnAVSyncPlayerListener listener : mListeners) {
            listener.onError(this, what, extra);
        }
        release_w(true);
        return true;
    }

    /**
     * A rotation-change event updates rotate before listeners see the event, so getRotate inside
     * onInfo already reflects it.
     */
    private boolean onInfo_w(int i, int i1) {
        if (i == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            rotate = i1;
        }
        for (OnAVSyncPlayerListener listener : mListeners) {
            listener.onInfo(this, i, i1);
        }
        return true;
    }


    /**
     * The identity check drops events from a player that has since been released or replaced;
     * onError and onInfo report the event as handled either way.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp != player || player == null) {
            return;
        }
        onPrepared_w();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int i2, int i3) {
        if (mp != player || player == null) {
            return;
        }
        onVideoSizeChanged_w(width, height, i2, i3);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mp != player || player == null) {
            return true;
        }
        onError_w(what, extra);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp != player || player == null) {
            return;
        }
        synchronized (signal) {
            signal.notifyAll();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int i, int i1) {
        if (mp != player || player == null) {
            return true;
        }
        onInfo_w(i, i1);
        return true;
    }

    /**
     * On workThread, captures the previous caller surface and the attached surface before
     * overwriting them; the provider surface is released only if the old attached surface was not
     * the caller's. With no player, the new surface is only stored and attached by the next
     * reset_w.
     */
    public void setSurface(final Surface surface) {
        workThread.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Surface tmpSurface = AVSyncPlayer.this.surface;
                    Surface oldSurface = currentSurface;
                    AVSyncPlayer.this.surface = surface;
                    if (player != null) {
                        player.setSurface(AVSyncPlayer.this.surface);
                        currentSurface = AVSyncPlayer.this.surface;
                    }
                    if (oldSurface != null && oldSurface != tmpSurface) {
                        surfaceTextureProvider.releaseSurface(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh == null ? null : sh.getSurface());
    }

    /**
     * Skips the call only when both old and new values are non-null and equal, so null always goes
     * through; the log prints the previous source. The value is stored on workThread and reapplied
     * by reset_w on every rebuild.
     */
    public void setDataSource(final String dataSource) {
        if (dataSource != null && this.dataSource != null) {
            if (dataSource.equals(this.dataSource)) {
                return;
            }
        }
        Log.d("AVSyncPlayer", playerIndex + " setDataSource: " + this.dataSource);
        workThread.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AVSyncPlayer.this.dataSource = dataSource;
                contentSourceHelper.setDataSource(AVSyncPlayer.this.dataSource);
                try {
                    if (player != null) {
                        player.setDataSource(contentSourceHelper.getDataSource());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * reset_w keeps an existing idle player but rebuilds it if it is missing, preparing or
     * prepared; an empty source then reports error 1, which releases the player again. A thrown
     * exception is reported the same way.
     */
    protected void prepareAsync_w(int peroid) {
        reset_w();
        Log.d("AVSyncPlayer", playerIndex + " prepareAsync_w: " + dataSource);
        preparing = true;
        try {
            if (player != null) {
                if (!TextUtils.isEmpty(dataSource)) {
                    player.prepareASyncPeriod(peroid);
                } else {
                    onError_w(1, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onError_w(1, 0);
        }
    }

    public void prepareAsync(int peroid) {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                prepareAsync_w(peroid);
            }
        });
    }


    /**
     * Waits at most 1000 ms and only if not yet prepared; it returns silently on timeout, so
     * callers must check isPlayerPrepared. An interrupt ends the wait and restores the thread's
     * interrupt flag.
     */
    public void prepare() {
        prepareAsync(0);
        Log.d("AVSyncPlayer", "start prepare wait");
        synchronized (signal) {
            try {
                if (!prepared) {
                    signal.wait(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Log.d("AVSyncPlayer", "end prepare wait");
    }

    /**
     * As in pause_w, seekTo_w and setPlayerPeroid_w, an empty source raises error 1, which
     * releases the player; exceptions from the player are only printed.
     */
    protected void start_w() {
        Log.d("AVSyncPlayer", playerIndex + " start_w: " + dataSource);
        try {
            if (player != null) {
                if (!TextUtils.isEmpty(dataSource)) {
                    player.start();
                } else {
                    onError_w(1, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void start() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                start_w();
            }
        });
    }

    protected void pause_w() {
        Log.d("AVSyncPlayer", playerIndex + " pause_w: " + dataSource);
        try {
            if (player != null) {
                if (!TextUtils.isEmpty(dataSource)) {
                    player.pause();
                } else {
                    onError_w(1, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void pause() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                pause_w();
            }
        });
    }

    /**
     * Unlike the other controls, this has no data-source check and no exception handling.
     */
    protected void mixerPause_w() {
        Log.d("AVSyncPlayer", playerIndex + " mixerPause_w: " + dataSource);
        if (player != null) {
            player.mixerPause();
        }
    }


    public void mixerPause() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                mixerPause_w();
            }
        });
    }


    protected void seekTo_w(final long msec, int peroid) {
        Log.d("AVSyncPlayer", playerIndex + " " + dataSource + " seekTo_w: " + msec + "," + peroid);
        try {
            if (player != null) {
                if (!TextUtils.isEmpty(dataSource)) {
                    player.seekToPeriod(msec, peroid);
                } else {
                    onError_w(1, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without a variant speed, the position is scaled by speed: msec 4000 at speed 2.0 seeks to
     * 8000. With a variant speed, msec goes unscaled to the real-pts seek.
     */
    protected void seekToWithSpeed_w(final long msec, int peroid) {
        Log.d("AVSyncPlayer", playerIndex + " " + dataSource + " seekToWithSpeed_w: " + msec + "," + peroid);
        try {
            if (player != null) {
                if (!TextUtils.isEmpty(dataSource)) {
                    if (!TextUtils.isEmpty(variantSpeed)) {
                        player.seekToPeriodWithRealPts(msec, peroid);
                    } else {
                        player.seekToPeriod((long) (msec * speed), peroid);
                    }
                } else {
                    onError_w(1, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void seekTo(final long msec, int peroid) {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                seekTo_w(msec, peroid);
            }
        });
    }

    public void seekTo(final long msec) {
        seekTo(msec, 0);
    }


    /**
     * Returns 0 until prepared, even if a size-change event has already filled width.
     */
    public int getVideoWidth() {
        synchronized (signal) {
            return prepared ? width : 0;
        }
    }


    public int getVideoHeight() {
        synchronized (signal) {
            return prepared ? height : 0;
        }
    }

    /**
     * For example, metadata rotation 90 is reported as 270 and 270 as 90, while 0 and 180 pass
     * through unchanged.
     */
    public int getRotate() {
        synchronized (signal) {
            if (rotate == 90) {
                return 270;
            }
            if (rotate == 270) {
                return 90;
            }
            return rotate;
        }
    }


    /**
     * Returns 0 when there is no player or it is not prepared, so callers can't tell "unknown"
     * from zero length.
     */
    public long getDuration() {
        if (player == null || !prepared) {
            return 0;
        }
        return player.getDuration();
    }


    /**
     * The player is released first, then its old surface is handed back to the provider before the
     * reference is nulled; status is cleared even when no player existed.
     */
    public void release_w(boolean force) {
        Log.d("AVSyncPlayer", playerIndex + " release_w: " + dataSource);
        // force surface release only for video when two decoders can't run side by side
        if (!isHasVideo() || conCurrentDoubleMediaCodecSupport) {
            force = false;
        }
        if (player != null) {
            try {
                Log.d("AVSyncPlayer", "IjkMediaPlayer Release");
                player.release();
                Log.d("AVSyncPlayer", "IjkMediaPlayer Release Done");
            } catch (Exception ex) {
                Log.d("AVSyncPlayer", "IjkMediaPlayer Release Failed", ex);
            }
            surfaceTextureProvider.releaseOldSurface(player);
            resetSurface(force);
            player = null;
        }
        resetStatus_w();
    }

    public AVSyncVideoSurface getVideoSurface() {
        return surfaceTextureProvider;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setWebmFx(boolean webmfx) {
        this.webmfx = webmfx;
    }

    public void setHwDecoding(boolean hwDecoding) {
        this.hwDecoding = hwDecoding;
    }

    /**
     * Before preparation it reports the requested setting, and afterwards the decoder the player
     * actually chose.
     */
    public boolean isHwDecoder() {
        return prepared ? isHwDecoder : hwDecoding;
    }


    /**
     * Unlike the error path, this also frees the content source helper's resources.
     */
    public void release() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                release_w(true);
                contentSourceHelper.release();
            }
        });
    }

    /**
     * Returns early when an idle, unloaded player already exists. Otherwise it rebuilds the player
     * and attaches surfaces before the data source, then replays speed, volume and variant speed;
     * speed and volume are pushed only when they differ from 1.0.
     */
    protected void reset_w() {
        Log.d("AVSyncPlayer", playerIndex + " reset_w: " + dataSource);
        if (!prepared && !preparing && player != null) {
            return;
        }
        release_w(true);
        createPlayer_w();
        try {
            if (surface != null && player != null) {
                player.setSurface(surface);
                currentSurface = surface;
            }
            // The hasVideo field is checked here, not isHasVideo(); the Callable runs on
            // frameThread and the resulting surface is attached to the player.
            if (currentSurface == null && player != null && hasVideo) {
                // the texture-backed surface has to be created on the frame thread
                currentSurface = frameThread.invokeAtFrontUninterruptibly(new Callable<Surface>() {
                    @Override
                    public Surface call() throws Exception {
                        return surfaceTextureProvider.retainSurface(player);
                    }
                });
                player.setSurface(currentSurface);
            }
            contentSourceHelper.releaseUnUsedFd();
            if (dataSource != null && player != null) {
                player.setDataSource(contentSourceHelper.getDataSource());
            }
            if (speed != 1.0f && player != null) {
                player.setSpeed(speed);
            }
            if (volume != 1.0f && player != null) {
                player.setVolume(volume, volume);
            }
            if (!TextUtils.isEmpty(variantSpeed)) {
                player.setVariantSpeed(variantSpeed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reset() {
        workThread.invokeAtFrontUninterruptibly(new Runnable() {
            @Override
            public void run() {
                reset_w();
            }
        });
    }

    /**
     * The field is stored on the caller's thread right away, so a rebuild by reset_w reapplies it
     * even if no player exists yet.
     */
    public void setVolume(final float volume) {
        this.volume = volume;
        workThread.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.setVolume(volume, volume);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public void setSpeed(final float speed) {
        this.speed = speed;
        workThread.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.setSpeed(speed);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The runnable reads the field when it runs, so if several calls are queued it applies the
     * latest value; null or empty clears the setting through the three-argument call.
     */
    public void setVariantSpeed(String variantSpeed) {
        this.variantSpeed = variantSpeed;
        workThread.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        if (!TextUtils.isEmpty(AVSyncPlayer.this.variantSpeed)) {
                            player.setVariantSpeed(AVSyncPlayer.this.variantSpeed);
                        } else {
                            player.setVariantSpeed(null, null, 0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Listeners are compared by identity, so adding the same listener twice has no effect.
     */
    public void setListener(OnAVSyncPlayerListener listener) {
        boolean exist = false;
        for (OnAVSyncPlayerListener item : mListeners) {
            if (item == listener) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            mListeners.add(listener);
        }
    }

    /**
     * Unlike the public wrappers, this does not post to workThread; it runs on the caller's
     * thread.
     */
    public void setPlayerPeroid_w(int peroid) {
        Log.d("AVSyncPlayer", playerIndex + " setplayerPeroid_w: " + dataSource + "," + peroid);
        if (player != null) {
            if (!TextUtils.isEmpty(dataSource)) {
                player.setPlayerPeroid(peroid);
            } else {
                onError_w(1, 0);
            }
        }
    }

    public IjkMediaPlayer getIjkPlayer() {
        return player;
    }

    /**
     * True from prepareAsync_w until release or error, covering both preparing and prepared.
     */
    public boolean isPlayerLoaded() {
        return prepared || preparing;
    }

    public boolean isPlayerPrepared() {
        return prepared;
    }
}
