/*
 * Wraps a TimelineContext and its Timeline to drive editor preview and export: playback control,
 * seeking, background and border colors, frame capture and teardown. Every constructor except the
 * no-argument one goes through initParams, which creates the TimelineContext, takes its Timeline,
 * builds an EnEffectManager and initializes engine filters. release and releaseExport later free
 * the filters and the context. The app-wide EnFxManager holds the current controller: the camera
 * and export constructors first release whatever controller is held there, and the IMediaListener
 * constructor registers itself. Most methods check timelineContext for null, so a controller built
 * without arguments ignores playback calls.
 */
package com.obsavel.libenjoyvideoeditor;

import android.annotation.SuppressLint;

import calc.OutSizeCalculator;

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.CardPointThemeManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.TextManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;

import hl.productor.aveditor.AimaVideoTrack;
import hl.productor.aveditor.AmLiveWindow;
import hl.productor.aveditor.CameraClip;
import hl.productor.aveditor.Timeline;
import hl.productor.aveditor.TimelineContext;
import hl.productor.aveditor.Vec4;
import hl.productor.aveditor.effect.EngineFilter;

import kotlin.reflect.AppStatics;

import app.logging.LogHelper;

import app.info.ScreenSizeInfo;

import size.OutSize;

import app.timeline2.EditorTrack;

@SuppressLint("NewApi")
public class EnMediaController {
    public final String TAG = "EnMediaController";

    protected CameraClip cameraClip;
    public AimaVideoTrack aimaVideoTrack;
    public EnEffectManager enEffectManager;
    public EditorTrack musicAudioTrack;
    public EditorTrack fxSoundAudioTrack;
    public EditorTrack soundAudioTrack;
    protected AmLiveWindow amLiveWindow;
    public Timeline timeline;
    public TimelineContext timelineContext;
    /**
     * Volatile so that a release done on one thread is seen by isReleased() callers on other
     * threads.
     */
    private volatile boolean isReleased = false;
    private MediaDatabase fxMediaDatabase = null;
    public EditorMediaCallBack iMediaListener;
    public ICameraListener iCameraListener;
    public IExportListener iExportListener;

    public boolean mutex_init_data = false;
    public int glViewWidth = 0;
    public int glViewHeight = 0;

    public boolean isRestoreFx = false;
    public boolean isRestoreText = false;
    public boolean isRestoreSticker = false;
    public boolean isRestoreDraw = false;
    public boolean isRestoreGif = false;
    public boolean isRestoreVideo = false;
    public boolean isRestoreMark = false;
    public boolean isRestoreMosaic = false;
    public boolean isRestoreMusic = false;
    public boolean isRestoreSound = false;
    public boolean isRestoreFilter = false;
    public boolean isRestoreTrans = false;
    public boolean isReStoreBackground = false;
    public long appendTime = 0;
    private int insertClipIndex;

    public boolean isSeekMoving = false;
    private float effectDuration;
    private String effectPath;
    private float cutDuration;

    /**
     * Set by insertTransDirectly, and while it is true isCanToggleClip reports false.
     */
    private boolean needInsertTransNode = false;
    private long lastClickTime;
    /**
     * Debounce window in milliseconds for isFastDoubleClick: 1000 after a forced check, and 500
     * after an accepted check that was not forced.
     */
    private long minTimeInterval = 1000;

    public FrameBitmapCallback frameBitmapCallback;

    public FrameCallback frameCallback;

    /**
     * Static, so it is shared by every controller; setCropClip switches it between "crop" and
     * "origin".
     */
    public static String CLIP_CROP_MODE = "crop";

    public EnMediaController(AmLiveWindow m_amLiveWindow,
                             int m_glViewWidth, int m_glViewHeight, ICameraListener cameraListener) {
        // Releases the controller currently registered with EnFxManager before building this one.
        // This constructor does not register itself in its place.
        if (EnFxManager.INSTANCE.getMediaController() != null) {
            EnFxManager.INSTANCE.getMediaController().release();
        }
        this.amLiveWindow = m_amLiveWindow;
        if (cameraListener != null) {
            this.iCameraListener = cameraListener;
        }
        initParams(m_glViewWidth, m_glViewHeight);
    }

    public EnMediaController(AmLiveWindow m_amLiveWindow,
                             int m_glViewWidth, int m_glViewHeight, IMediaListener iMediaListener) {
        // Unlike the other two, this constructor does not release a controller already held by
        // EnFxManager; it only replaces the registration at the end.
        this.amLiveWindow = m_amLiveWindow;
        if (iMediaListener != null) {
            // The listener is wrapped in an EditorMediaCallBack, which unbind and release later
            // release.
            this.iMediaListener = new EditorMediaCallBack(iMediaListener);
        }
        initParams(m_glViewWidth, m_glViewHeight);
        EnFxManager.INSTANCE.setMediaController(this);
    }

    public EnMediaController(int m_glViewWidth, int m_glViewHeight, IExportListener exportListener) {
        // Same hand-over as the camera constructor: any registered controller is released, and
        // this export controller is not registered.
        if (EnFxManager.INSTANCE.getMediaController() != null) {
            EnFxManager.INSTANCE.getMediaController().release();
        }
        if (exportListener != null) {
            this.iExportListener = exportListener;
        }
        initParams(m_glViewWidth, m_glViewHeight);
    }

    /**
     * Leaves timelineContext and timeline null, so the null-guarded methods do nothing and
     * getRenderTime and getTotalDuration return 0.
     */
    public EnMediaController() {
    }

    private void initParams(int m_glViewWidth, int m_glViewHeight) {
        this.glViewWidth = m_glViewWidth;
        this.glViewHeight = m_glViewHeight;
        // Order matters here: the Timeline is read from the newly created TimelineContext, so the
        // context must exist first.
        timelineContext = new TimelineContext();
        EnVideoEditor.INSTANCE.initImageCache();
        timeline = timelineContext.getTimeline();
        enEffectManager = new EnEffectManager();
        // Filters set up here are freed again by release() or releaseExport().
        EngineFilter.initFilters();
    }

    @SuppressLint("NewApi")
    public static long getNeedSizeExportVideo(MediaDatabase mediaDatabase, int width, int height,
                                              int profileHeight) {
        // Builds a landscape box from the screen, long side as width and short side as height,
        // then fits the video's aspect into it. For example, a 1080x2340 screen gives 2340x1080. A
        // 1080x1920 video has aspect 0.5625, which is at most 2.17, so the width becomes
        // 1080*1080/1920 = 607 (integer division) and the height stays 1080.
        int screenWidth = ScreenSizeInfo.INSTANCE.getScreenWidth(AppStatics.appContext);
        int screenHeight = ScreenSizeInfo.INSTANCE.getScreenHeight(AppStatics.appContext);
        int wentW = Math.max(screenWidth, screenHeight);
        int wentH = Math.min(screenWidth, screenHeight);
        if ((width * 1.0f) / height <= (wentW * 1.0f) / wentH) {
            wentW = (width * wentH) / height;
        } else {
            wentH = (height * wentW) / width;
        }
        float sizeRatio = 1.0f;
        float time = (mediaDatabase.getTotalDuration() / 1000.0f);
        OutSize outSize = getBestOutSize(profileHeight, false, wentW, wentH);
        // Estimate = output pixels × seconds × 3.2, plus 40×1024 per second, then divided by 1024.
        // For a 720x1280 output over 10 s that is 29,491,200 + 409,600 = 29,900,800, returned as
        // 29,200.
        long simpleSize =
                (long) (outSize.width * outSize.height * time * 3.2 * sizeRatio);

        simpleSize += (long) (time * 40 * 1024 * sizeRatio);
        return simpleSize / 1024;
    }

    public static OutSize getBestOutSize(int stdRadio, boolean needCut, int width, int height) {
        // The ratio is computed as a double, so 607 by 1080 becomes about 0.562 instead of
        // truncating to 0.
        OutSizeCalculator outSizeCalculator =
                new OutSizeCalculator(stdRadio, 1.0d * width / height, needCut);

        return outSizeCalculator.outSize;
    }

    public static void setCropClip(boolean isCrop) {
        // Changes the crop mode for every controller in the process, not just one instance.
        if (isCrop) CLIP_CROP_MODE = "crop";
        else CLIP_CROP_MODE = "origin";
    }

    public void setFxMediaDatabase(MediaDatabase mediadatabase) {
        fxMediaDatabase = mediadatabase;
    }

    public MediaDatabase getFxMediaDatabase() {
        return fxMediaDatabase;
    }

    /**
     * play
     */
    public void play() {
        if (timelineContext != null)
            timelineContext.play();
    }

    /**
     * pause
     */
    @SuppressLint("NewApi")
    public void pause() {
        if (timelineContext != null) {
            timelineContext.pause();
        }
    }

    /**
     * stop
     */
    public void stop() {
        if (timelineContext != null) {
            timelineContext.stop();
        }
    }

    public void unbind() {
        // Unlike release, unbind keeps the TimelineContext: it pauses the context and detaches it
        // from its window by connecting null.
        if (iMediaListener != null) {
            iMediaListener.release();
        }
        if (timelineContext != null) {
            timelineContext.pause();
            timelineContext.connectWindow(null);
        }
    }

    public boolean isReleased() {
        return isReleased;
    }


    public void release() {
        // A repeat call returns here, so listener and material cleanup runs only once per
        // controller in single-threaded use.
        if (isReleased) {
            return;
        }
        // Clears the EnFxManager registration without checking who holds it, so a newer controller
        // registered there is unregistered as well.
        EnFxManager.INSTANCE.setMediaController(null);
        EngineFilter.releaseFilters();
        isReleased = true;

        if (iMediaListener != null) {
            iMediaListener.release();
        }
        CardPointThemeManagerKt.releaseCardPointMaterial();
        TextManagerKt.resetTextParam();
        if (timelineContext != null) {
            // The context is released on a new thread, so the caller is not blocked by engine
            // teardown.
            new Thread(() -> timelineContext.release()).start();
        }
    }

    public void releaseExport() {
        // Export variant: it skips the isReleased check, the EnFxManager reset and the listener
        // and material cleanup, and only frees the filters and the context.
        EngineFilter.releaseFilters();
        isReleased = true;
        if (timelineContext != null) {
            new Thread(() -> timelineContext.release()).start();
        }
    }

    public boolean getMutexInitDataState() {
        return mutex_init_data;
    }

    public void setSeekMoving(boolean isMoving) {
        isSeekMoving = isMoving;
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "isSeekMoving---111:" + isMoving);
    }

    public int getRenderTime() {
        if (timelineContext != null) {
            // Divides the play position by 1000 to match setRenderTime, which multiplies
            // milliseconds by 1000 when seeking.
            return (int) (timelineContext.getPlayPts() / 1000);
        } else {
            return 0;
        }
    }

    public int getTotalDuration() {
        if (timeline != null) {
            return (int) TimeUtil.getUsToMs(timeline.getDuration());
        }
        return 0;
    }

    public boolean isPlaying() {
        return timelineContext != null && timelineContext.isPlaying();
    }

    /**
     * set the background color
     *
     * @param argb
     */
    public void setBackgroundColor(int argb) {
        if (timelineContext != null) {
            // Vec4.argb2Vec4 turns the packed ARGB int into the engine's vector color.
            timelineContext.setBackgroundColor(Vec4.argb2Vec4(argb));
        }
    }

    /**
     * set the border Color
     *
     * @param argb
     */
    public void setBorderColor(int argb, float thickness) {
        if (timelineContext != null) {
            // Border drawing is switched on before its color and width are set.
            timelineContext.drawBorder();
            timelineContext.setBorderColor(Vec4.argb2Vec4(argb));
            timelineContext.setBorderWidth(thickness);
        }
    }

    public void setRenderTime(int time) {
        // A seek at or past the end is pulled back 11 ms, so time 5000 with a total of 5000
        // becomes 4989. With a total of 0, time 0 becomes -11, and the call returns below without
        // seeking.
        if (time >= getTotalDuration()) {
            time = time - 11;
        }

        // Seek if the time is after the start, return directly if not
        if (time < 0) {
            return;
        }

        if (null != timelineContext) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "setRenderTime==time=" + time);
            timelineContext.seek(((long) time * 1000));
        }
    }


    /**
     * Shows or closes real-time Frames
     */
    public void setShowFPS(boolean showFPS) {
        // Requires initParams to have run, because timeline is used here without a null check.
        timeline.setShowFPS(showFPS);
    }

    /**
     * insert transition immediately
     *
     * @param effectPath
     * @param duration
     * @param clipIndex
     */
    public void insertTransDirectly(String effectPath, float duration, int clipIndex, float tailTime) {
        // Only records the request. needInsertTransNode stays true afterwards, which makes
        // isCanToggleClip return false.
        needInsertTransNode = true;
        this.effectPath = effectPath;
        effectDuration = duration;
        insertClipIndex = clipIndex;
        cutDuration = tailTime;
    }

    private boolean isFastDoubleClick(boolean forceCloseFix) {
        // A forced check restores the 1000 ms window before comparing.
        if (forceCloseFix) {
            minTimeInterval = 1000;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Gaps of 0 ms or less, from the same millisecond or a clock that moved back, do not count
        // as fast clicks. With a 500 ms window, a last click at 10000 and a click now at 10300
        // give 300, so this returns true without moving lastClickTime, and the window keeps
        // counting from 10000.
        if (0 < timeD && timeD < minTimeInterval) {
            return true;
        } else {
            // An accepted click restarts the window. If the check was not forced, the next window
            // shrinks to 500 ms; a forced check keeps it at 1000.
            lastClickTime = time;
            if (!forceCloseFix) {
                minTimeInterval = 500;
            }
            return false;
        }
    }

    /**
     * @param forceCloseFix Whether you must select the clip editing section, do not do shake-filtering
     */
    public boolean isCanToggleClip(boolean forceCloseFix) {
        // Short-circuit: while a transition insert is pending, isFastDoubleClick is not called, so
        // lastClickTime is not updated.
        return !needInsertTransNode && !isFastDoubleClick(forceCloseFix);
    }

    public void getCurrentFramePath(String framePath, FrameCallback callback) {
        // The callback and path are stored in fields before captureFrame because they are not
        // passed to the capture call, and a later call replaces both. Requires a non-null
        // timelineContext.
        frameCallback = callback;
        this.framePath = framePath;
        timelineContext.captureFrame();
    }

    public String framePath = "";

    public void getCurrentFrameBitmap(String framePath, FrameBitmapCallback callback) {
        // Replaces any earlier bitmap callback before the capture is triggered.
        frameBitmapCallback = callback;
        timelineContext.captureFrame();
    }
}
