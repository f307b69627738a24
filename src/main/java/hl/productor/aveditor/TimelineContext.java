/*
 * Wraps a native timeline engine that plays, seeks, captures frames and exports, and passes its
 * callbacks on to listeners on the main thread. The constructor creates the native object with a
 * weak reference to this instance, and native code then calls back into onEvent and onTwoArgEvent.
 * Those callbacks post reusable TimelineContextTask objects or new task objects to the main-looper
 * handler. The posted flags and the pts/duration pairs are shared with those tasks under lock, and
 * a flag stays set until it is cleared again, for example by reset(). reset() drops every pending
 * post, and export() starts a new export only when the native state is not 2.
 */
package hl.productor.aveditor;

import audio.EndTlPlayRunnable;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import hl.productor.aveditor.ffmpeg.AudioEncSetting;
import hl.productor.aveditor.ffmpeg.VideoEncSetting;

import java.lang.ref.WeakReference;

import editor.TimelineValueTask;
import editor.EventListener;
import editor.TimelineContextTask;
import app.timeline2.TimelineListener;
import app.billing.TrackEventTask;

public class TimelineContext extends AmObject implements EventListener {
    /**
     * Static value remembered so that reset() can restore the native image cache size after
     * export() has set it to 0.
     */
    public static long imageCacheSize = 0;
    /**
     * Every listener notification is posted through this main-looper handler, and reset() removes
     * everything still queued on it, delayed posts included.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Filled lazily by getTimeline() and kept from then on.
     */
    public Timeline timeline;
    /**
     * Wall-clock milliseconds at which the last export was started.
     */
    public long lastExportTime = 0;
    /**
     * Limits error reporting to the first "error" event of an export; reset() clears it.
     */
    public boolean errorReported = false;

    @Keep
    public static class ExportSettings {
        public int exportType = 0;//1 GIF

        public String path;
        public VideoEncSetting videoEncSetting;
        public AudioEncSetting audioEncSetting;

        /**
         * Both encoder settings objects are created here, so every setter can write into them
         * directly, and the profile defaults to "high".
         */
        public ExportSettings(int width, int height, int framerate) {
            videoEncSetting = new VideoEncSetting();
            audioEncSetting = new AudioEncSetting();
            videoEncSetting.width = width;
            videoEncSetting.height = height;
            videoEncSetting.framerate = framerate;
            videoEncSetting.profile = "high";
        }

        public ExportSettings setGIFMode(boolean isGIF) {
            this.exportType = isGIF ? 1 : 0;
            return this;
        }

        public ExportSettings setPath(String path) {
            this.path = path;
            return this;
        }

        public ExportSettings setVideoParameter(int width, int height, int framerate) {
            videoEncSetting.width = width;
            videoEncSetting.height = height;
            videoEncSetting.framerate = framerate;
            return this;
        }

        /**
         * Only the field for the chosen encoder kind is written and the other keeps its value, so
         * switching encoders with setHwEncoder needs the matching bitrate set as well.
         */
        public ExportSettings setVideoBitrate(boolean isHwEncoder, long bitrateKbps) {
            if (isHwEncoder) {
                videoEncSetting.hwbitrate = bitrateKbps;
            } else {
                videoEncSetting.swbitrate = bitrateKbps;
            }
            return this;
        }

        public ExportSettings setProfileLevel(String profile, String preset, String level) {
            videoEncSetting.profile = profile;
            videoEncSetting.preset = preset;
            return this;
        }

        public ExportSettings setGopSec(float sec) {
            videoEncSetting.gopsec = sec;
            return this;
        }

        public ExportSettings setHwEncoder(boolean isHwEncoder) {
            videoEncSetting.hwencoder = isHwEncoder;
            return this;
        }

        public ExportSettings setAudioParameter(int sampleRate, int channel) {
            audioEncSetting.channels = channel;
            audioEncSetting.samplerate = sampleRate;
            return this;
        }

        public ExportSettings setAudioBitrate(long bitrate) {
            audioEncSetting.bitrate = bitrate;
            return this;
        }

        public ExportSettings setRefs(int maxbframes, int refs) {
            videoEncSetting.maxbframes = maxbframes;
            videoEncSetting.refs = refs;
            return this;
        }
    }

    /**
     * super(0) leaves the pointer empty until nCreate returns, and the weak reference lets native
     * code reach this object for callbacks without keeping it reachable.
     */
    public TimelineContext() {
        super(0);
        AVEditorEnvironment.loadAveditor();
        WeakReference<TimelineContext> ref = new WeakReference<>(this);
        long nativePtr = nCreate(ref, false);
        setNativePtr(nativePtr);
    }

    /**
     * Static and called with a 0 pointer, so it does not depend on any instance; the size is also
     * kept for reset() to restore.
     */
    public static void setImageCacheSize(long size) {
        AVEditorEnvironment.loadAveditor();
        imageCacheSize = size;
        nImageCacheSetSize(0, size);
    }

    public static void clearImageCache() {
        AVEditorEnvironment.loadAveditor();
        nImageCacheClear(0);
    }

    /**
     * Guards the two posted flags and the play and progress pts/duration pairs that onTwoArgEvent
     * writes and posted tasks read.
     */
    public final Object lock = new Object();
    public boolean firstFramePosted = false;
    public long playPts = 0;
    public long playDuration = 0;

    public boolean playProgressPosted = false;
    public long progressPts = 0;
    public long progressDuration = 0;


    public TimelineListener playListener = null;

    /** Told when an export fails (TrackEventTask kind 29 reads it). */
    public app.timeline2.ExportListener exportListener = null;

    public TimelineListener frameCaptureListener = null;


    /**
     * The same Runnable objects are posted again and again instead of new ones; the kind numbers 0
     * to 3 pick their behaviour inside TimelineContextTask.
     */
    public final TimelineContextTask firstFrameTask = new TimelineContextTask(this, 0);

    public final TimelineContextTask playProgressTask = new TimelineContextTask(this, 1);

    public final TimelineContextTask seekDoneTask = new TimelineContextTask(this, 2);

    public long lastSeekHpnTime = 0;
    /**
     * Set when seekCheckTask is posted with a delay, so that only one check is pending at a time.
     */
    public boolean seekCheckScheduled = false;
    public final TimelineContextTask seekCheckTask = new TimelineContextTask(this, 3);

    private native long nCreate(Object thiz, boolean thumbnail);

    private native void nFinalize(long ptr);

    private native long nGetTimeline(long ptr);

    private native void nConnectWindow(long ptr, Object window);

    private native void nExport(long ptr, ExportSettings export);

    private native int nGetState(long ptr);

    private native boolean nPlaying(long ptr);

    private native void nPlay(long ptr);

    private native long nGetPlayPts(long ptr);

    private native long nGetLstSeekHpnTime(long ptr);

    private native void nPause(long ptr);

    private native void nPauseDraw(long ptr, boolean pause);

    private native void nSetSubtileMode(long ptr, boolean on);

    private native int nSeek(long ptr, long pts, boolean accurate);

    private native void nStop(long ptr);

    private native void nRelease(long ptr);

    private native void nSetBackgroundColor(long ptr, Vec4 color);

    private native void nSetBorderColor(long ptr, Vec4 color);

    private native void nSetBorderCornerRadius(long ptr, float radius);

    private native void nSetDrawBorder(long ptr, boolean drawBorder);

    private native void nFlushADevice(long ptr);

    private native int nCaptureFrame(long ptr);

    private static native void nImageCacheSetSize(long ptr, long size);

    private static native void nImageCacheClear(long ptr);

    private native boolean nEndOfPeriod(long ptr, final int targetPts);

    private native int nSeekWhenTimeOut(long ptr, long targetPts);

    private native int nSeekWhenLstCompl(long ptr, int targetPts);

    private native long nAdjustPlayTime(long ptr, final long inPts);

    /**
     * Static bridges that give other classes access to the private natives, with the pointer
     * supplied by the caller.
     */
    public static int m_seekWhenLstCompl(TimelineContext context, long ptr, int targetPts) {
        return context.nSeekWhenLstCompl(ptr, targetPts);
    }

    public static int m_seekWhenTimeOut(TimelineContext context, long ptr, long pts) {
        return context.nSeekWhenTimeOut(ptr, pts);
    }

    public static boolean m_endOfPeriod(TimelineContext context, long ptr, int pts) {
        return context.nEndOfPeriod(ptr, pts);
    }

    public static long m_adjustPId(TimelineContext context, long ptr, long pts) {
        return context.nAdjustPlayTime(ptr, pts);
    }

    public final void setBorderCornerRadius(float radius) {
        nSetBorderCornerRadius(getNativePtr(), radius);
    }

    /**
     * 设置绘制边框
     */
    /** The border width last asked for (this engine version draws its border at its own width). */
    public float borderWidth = 0f;

    public final void setBorderWidth(float width) {
        borderWidth = width;
    }

    public final void drawBorder() {
        nSetDrawBorder(getNativePtr(), true);
    }

    public final void setSubtitleMode(boolean useMixer) {
        nSetSubtileMode(getNativePtr(), useMixer);
    }

    public final void stop() {
        nStop(getNativePtr());
    }

    /**
     * Events arrive from native code as string pairs; each key is matched exactly, and values are
     * parsed as numbers where the key needs them.
     */
    @Override
    public final void onEvent(String key, String value) {
        // The viewport is read with glGetIntegerv, so this branch has to run on a thread with a
        // current GL context; pixels are read even when no listener is set, and a value that is
        // not an integer throws in parseInt.
        if (TextUtils.equals("captureFrame", key)) {
            int progress = Integer.parseInt(value);
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, FrameCapturer.viewport, 0);
            int bufferX = FrameCapturer.viewport[0];
            int bufferY = FrameCapturer.viewport[1];
            int bufferW = FrameCapturer.viewport[2];
            int bufferH = FrameCapturer.viewport[3];
            Bitmap bitmap = FrameCapturer.readPixelsToBitmap(bufferX, bufferY, bufferW, bufferH);
            if (frameCaptureListener != null) {
                handler.post(new capture.FrameCaptureTask(this, progress, bitmap, 5));
            }

            return;
        }

        // Error and muxer events are acted on only while the native state reports an export.
        if (isExporting()) {
            if (TextUtils.equals("error", key) && !errorReported) {
                // A value containing "hwVencodeError" posts task kind 4, and any other error text
                // goes to TrackEventTask with the raw value.
                if (value.contains("hwVencodeError"))
                    handler.post(new TimelineContextTask(this, 4));
                else
                    handler.post(new TrackEventTask(29, this, value));
                errorReported = true;
            }

            // The muxer-end notification posts task kind 5, and it is not limited to one report
            // the way errors are.
            if (TextUtils.equals("notify", key) && value.contains("AVMuxerEnd")) {
                handler.post(new TimelineContextTask(this, 5));
            }
        }


        // The end-of-play and duration-change events are forwarded only while frameCaptureListener
        // is set.
        if (frameCaptureListener != null) {
            if (TextUtils.equals("endTlPlay", key)) {
                int state = Integer.parseInt(value);
                handler.post(new EndTlPlayRunnable(state, 3, this));
            } else if (TextUtils.equals("chgTlDur", key)) {
                long duration = Long.parseLong(value);
                handler.post(new TimelineValueTask(this, duration, 0));
            }
        }
    }

    @Override
    public final void onTwoArgEvent(int type, long pts, long duration) {
        // Type 2 is posted at once as a new task outside the lock, so every such event is
        // delivered.
        if (type == 2) {
            handler.post(new TimelineValueTask(this, pts, 1));
        }
        synchronized (lock) {
            if (type == 0) {
                playPts = pts;
                playDuration = duration;

                // Only one first-frame task is posted until the flag is cleared; later type 0
                // events just overwrite playPts and playDuration, so the task reads the latest
                // pair.
                if (!firstFramePosted && frameCaptureListener != null) {
                    firstFramePosted = true;
                    handler.post(firstFrameTask);
                }
            } else if (type == 1) {
                progressPts = pts;
                progressDuration = duration;

                // Same coalescing for progress: if events come every 33 ms while a task is still
                // queued, only progressPts and progressDuration change, and the pending task picks
                // up the newest values.
                if (!playProgressPosted && playListener != null) {
                    playProgressPosted = true;
                    handler.post(playProgressTask);
                }
            }
        }
    }

    /**
     * 重置
     */
    public final void reset() {
        // Removing all callbacks also drops a queued seekCheckTask, which is why
        // seekCheckScheduled is cleared below; otherwise scheduleSeekCheck would never post again.
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            firstFramePosted = false;
            playProgressPosted = false;
        }
        seekCheckScheduled = false;
        errorReported = false;
        if (isExporting())
            nStop(getNativePtr());

        // Puts back the cache size that export() set to 0.
        nImageCacheSetSize(0, imageCacheSize);
    }

    @Override
    public final void finalize() throws Throwable {
        // The pointer is zeroed after freeing, so later calls pass 0 to native.
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    public final void scheduleSeekCheck() {
        if (!seekCheckScheduled) {
            seekCheckScheduled = true;
            // Snapshots the last seek time from native when the check is scheduled, then runs the
            // check 300 ms later.
            lastSeekHpnTime = nGetLstSeekHpnTime(getNativePtr());
            handler.postDelayed(seekCheckTask, 300);
        }
    }

    /**
     * 截帧
     */
    public final void captureFrame() {
        nCaptureFrame(getNativePtr());
    }

    public final void connectWindow(AmLiveWindow window) {
        nConnectWindow(getNativePtr(), window);
    }

    public final void export(ExportSettings setting) {
        // The cache size is set to 0 before the state check, so this happens even when an export
        // is already running.
        nImageCacheSetSize(0, 0); //清除图片缓存
        // A second call during an export does nothing else, and lastExportTime keeps the first
        // start time.
        if (!isExporting()) {
            lastExportTime = System.currentTimeMillis();
            nExport(getNativePtr(), setting);
        }
    }

    public final void flushAudioDevice() {
        nFlushADevice(getNativePtr());
    }

    public final long getPlayPts() {
        return nGetPlayPts(getNativePtr());
    }

    /**
     * Synchronized so two threads cannot create two wrappers. If native returns 0, the field stays
     * null and the next call tries again, and the effect managers of the new wrapper are set to
     * null.
     */
    public final synchronized Timeline getTimeline() {
        if (timeline == null) {
            long nativePtr = nGetTimeline(getNativePtr());
            if (nativePtr != 0) {
                Timeline created = new Timeline(nativePtr);
                created.effectMgr = null;
                created.audioEffectMgr = null;
                created.subEffectMgr = null;
                timeline = created;
            }
        }
        return timeline;
    }

    public final boolean isExporting() {
        return nGetState(getNativePtr()) == 2;
    }

    public final boolean isPlaying() {
        return nPlaying(getNativePtr());
    }

    public final void pause() {
        nPause(getNativePtr());
        // seekDoneTask is posted after pausing, the same way as after a seek.
        handler.post(seekDoneTask);
    }

    public final void setPauseDraw(boolean enable) {
        nPauseDraw(getNativePtr(), enable);
    }

    public final void play() {
        nPlay(getNativePtr());
    }

    public final void release() {
        nRelease(getNativePtr());
    }

    public final void seek(long pts) {
        // Non-accurate seek. A result of -1 posts nothing, 0 posts only seekDoneTask, and 1 also
        // schedules the delayed seek check.
        int ret = nSeek(getNativePtr(), pts, false);
        if (ret != -1) {
            handler.post(seekDoneTask);
            if (ret == 1)
                scheduleSeekCheck();
        }
    }

    public final void setBackgroundColor(Vec4 color) {
        nSetBackgroundColor(getNativePtr(), color);
    }

    public final void setBorderColor(Vec4 color) {
        nSetBorderColor(getNativePtr(), color);
    }
}
