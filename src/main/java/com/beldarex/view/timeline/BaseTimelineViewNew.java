/*
 * Abstract Android timeline view that maps playback milliseconds to horizontal pixels and builds a
 * strip of video-frame thumbnails for the clips of a media database. setTotalDuration stores the
 * database, computes the pixel length maxX and positions a cursor on the first clip to decode.
 * setMEventHandler then sizes a slot list from maxX and momentWidth on a pool thread and fills it
 * with one placeholder frame. It posts three decoder tasks that share a synchronized slot counter
 * and one frame retriever, and each finished slot sends a refresh message to the handler.
 * momentWidth, momentHeight and FRAME_WIDTH come from onWindowFocusChanged, so layout must happen
 * before thumbnails are sized. Subclasses supply drawing, hit testing and refresh, while this
 * class adds handle drawing, ms/pixel conversion, fling inertia and auto-moving of the right
 * handle.
 */
package com.beldarex.view.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;

import com.beldarex.scopestorage.EnjoyMediaMetadataRetriever;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.utils.ThumbsUtil;
import com.beldarex.utils.TimeUtil;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil;
import com.obsavel.libenjoyvideoeditor.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement the four abstract hooks; this class calls refreshUI from the fling
 * animation and moveRightRefreshUI from the right-handle auto-move loop.
 */
public abstract class BaseTimelineViewNew extends View {
    private static final String TAG = "BaseTimelineViewNew";
    /**
     * Identifies which trim handle a drawing or touch call refers to; drawThumb shifts LEFT
     * handles left and RIGHT handles right by mPadding.
     */
    public static enum Thumb {
        LEFT,
        RIGHT;
    }

    protected enum Mode {
        TOUCH,
        SLIDE,
        CLICK,
        RECORD,
        RECORD_DONE;
    }

    public static final int CLICKDIS = 10;
    /**
     * Vertical band above the frame strip, set in init to the axis triangle height plus 2 dp, 9 dp
     * in total; it is static, so every instance shares the last computed value.
     */
    protected static float top_offset;
    /**
     * Pixels per msec_frame of time; static and recomputed in onWindowFocusChanged to half the
     * strip height rounded to a multiple of 10, so every conversion in all instances uses the
     * latest value.
     */
    public static int FRAME_WIDTH = 25;
    public static final int FRAME_HEIGHT = 50;
    // 每帧显示的毫秒数（1000ms显示一帧）
    public static int msec_frame = 1000;
    /**
     * Message id sent to mEventHandler each time a decoder stores a finished thumbnail in
     * seekBitmapList.
     */
    public static final int VIDEO_TRIM_BITMAP_REFRESH = 10;
    /**
     * Replaced from an integer resource in init.
     */
    public static int CLIP_MIN_MSEC = 150;
    protected float lastx;

    // TimeLine's left thumb
    protected Bitmap thumbLeftImage = null;
    // TimeLine's left thumb when press
    protected Bitmap thumbLeftPressImage = null;
    // TimeLine's right thumb
    protected Bitmap thumbRightImage = null;
    // TimeLine's right thumb when press
    protected Bitmap thumbRightPressImage = null;
    // TimeLine's divider
    protected Bitmap timelineDividerImage = null;
    protected Bitmap timelineDividerNew = null;
    protected Bitmap timeLineLastBitmap = null;
    /**
     * Horizontal shift applied to handle bitmaps in drawThumb, derived from thumbWidth in
     * initThumbs.
     */
    protected float mPadding;
    /**
     * Handle width after initThumbs scales the decoded left image width down by a fixed divisor;
     * thumbHalfWidth and touchThumbWidth are derived from it.
     */
    protected float thumbWidth;
    protected float thumbHalfWidth;
    protected float touchThumbWidth;
    // 时间轴指示器中间轴的位图
    protected Bitmap axisBitmap = BitmapFactory.decodeResource(
            getResources(), R.drawable.btn_conf_music_axis);
    // 时间轴指示器中间轴顶部的三角位图
    protected Bitmap axisTriangleBitmap = BitmapFactory.decodeResource(
            getResources(), R.drawable.bg_editor_triangle);

    protected DisplayMetrics dm;
    protected int mWidth;
    protected int mHeight;
    protected int centerX;
    protected int startY;
    /**
     * One third of the screen width, set in init; static, so shared by all instances.
     */
    protected static int scrollOffset;
    // when click the right or left rectangle.scroll an offset
    protected static int scroll_step;
    protected boolean isAllowSlide;
    /**
     * Built once in onWindowFocusChanged and centred on centerX; axisTriangleRect sits above it
     * inside the top_offset band.
     */
    protected RectF axisRect;
    protected RectF axisTriangleRect;
    protected Thumb pressedThumb = null;
    /**
     * Receives VIDEO_TRIM_BITMAP_REFRESH messages and runs the task that starts the three
     * decoders, so it must be set before the setMEventHandler background task reaches its post.
     */
    protected Handler mEventHandler;
    protected int bgColor = Color.BLACK;
    protected int lineColor = 0xffffffff;
    /**
     * Fill colour for setPaint style 0, loaded from a resource in init and replaceable through
     * setDefaultColor.
     */
    private int defaultColor;
    private float axisWidth = 3f;
    private float axisTriangleWidth = 8.5f;
    private float axisTriangleHeight = 7f;
    protected int frameMargin = 10;
    /**
     * Filled by setTotalDuration with clip end times: the key is the end time in seconds, the
     * value the same time in milliseconds.
     */
    protected SparseIntArray intArray = new SparseIntArray();
    protected Paint mPaint;
    protected int mediaClipSize;
    protected List<MediaClip> mediaClipList;
    /**
     * Shared frame extractor: getVideoFrame creates it, the three decoders reuse it under
     * retrieverLock, and the last decoder to finish releases it.
     */
    protected EnjoyMediaMetadataRetriever retriever;
    /**
     * Guards each setDataSource plus getFrameAtTime pair on the shared retriever, and the three
     * finish flags checked before release.
     */
    private final Object retrieverLock = new Object();
    protected String videoPath;
    /**
     * One bitmap per momentWidth-wide slot of the strip; it starts filled with the placeholder
     * frame and decoders replace entries by slot index.
     */
    protected List<Bitmap> seekBitmapList;
    /**
     * Milliseconds of media covered by one thumbnail slot; slot indexes are multiplied by it to
     * get timeline milliseconds.
     */
    protected int trimTime = 1000;
    /**
     * Slot count: whole momentWidth widths in maxX plus one for any remainder; decoders stop when
     * their index reaches it.
     */
    protected int seekBitmapSize;
    /**
     * Rounded pixel width left after the whole slots; when positive the last slot's bitmap is
     * cropped to this width.
     */
    protected int maxX_remainder;
    protected Bitmap firstBitmap;
    protected Bitmap lastBitmap;
    protected MediaDatabase mMediaDB;
    protected int durationMsec;
    protected MediaClip clip;
    protected int videoDuration;
    /**
     * Slot counter shared by the decoders and advanced only in getBitmapIndex, which increments
     * before returning, so from 0 the first slot handed out is 1 and slot 0 keeps the placeholder.
     */
    protected int bitmapIndex;
    /**
     * Width of one thumbnail slot, set to twice FRAME_WIDTH in onWindowFocusChanged.
     */
    protected int momentWidth;
    // display the first when the bitmap is not load more over.
    protected boolean isDrawFirst;
    /**
     * Clip that covers the latest slot index; getBitmapIndex moves it forward when slot times pass
     * currentDuration.
     */
    protected int currentClipIndex;
    /**
     * Running end time in milliseconds of the clips up to currentClipIndex; beforeCurrentDuration
     * holds the value before the last clip was added, which is where the current clip starts on
     * the timeline.
     */
    protected float currentDuration;
    protected float beforeCurrentDuration;
    // 某个素材是首尾转场的结尾
    protected boolean tailClipFlag;
    /**
     * Each decoder sets its own flag when it runs out of slots; the retriever is released once all
     * three are true.
     */
    protected boolean isFinishThread_1;
    protected boolean isFinishThread_2;
    protected boolean isFinishThread_3;
    /**
     * Total timeline length in pixels; the fling animation clamps startTimeline to 0..maxX.
     */
    public float maxX;
    /**
     * Current scroll position in timeline pixels; the conversion helpers turn it into
     * milliseconds.
     */
    protected float startTimeline;
    public boolean isDragSelect = false;

    protected float clickx;
    // 视频帧位图不够长时使用最后一帧的差额
    protected float lastBitmapScale;
    /**
     * Duration of a leading append clip, set in initVideoBitmap; its remainder modulo trimTime is
     * subtracted when decoders compute frame times.
     */
    protected int topClipDuration;
    protected int topClipDuration_remainder;
    protected int momentHeight;
    // 时间线中间左右两条线的宽度
    protected int dividerWidth = 1;
    public boolean isTouchMoveLeftThumb;
    protected int dxTime;
    // 快速滑动方案-start
    protected long fastScrollMoveTime = 0;
    /**
     * Largest-magnitude step speed seen during the drag, kept with its sign.
     */
    protected double fastScrollMaxSpeed = 0d;
    /**
     * Speed of the last drag step; this value, not the maximum, drives the fling.
     */
    protected double fastScrollUpSpeed = 0d;
    // 是否执行动画滑动过程中
    protected boolean isDoingInertiaMoving = false;
    // 允许快速滑动的最小速度
    private final double FAST_SCROLL_MIN_VALID_DISTANCE = 1d;
    // 防误差补偿（小于最小速度不执行滑动）
    private final double FAST_SCROLL_MIN_ENABLE_DISTANCE = 1d;
    // 快速滑动标准值（毫秒，基本是每滑动5像素的数值）
    private final int FAST_SCROLL_SPEED_STANDARD_VALUE = 5;
    // 快速滑动每次动画时间
    private final int FAST_SCROLL_INERTIA_SLEEP_TIME = 20;
    // 快速滑动最少执行30次
    private final int FAST_SCROLL_INERTIA_SCROLL_MIN_TIMES = 30;
    // 快速滑动最多执行60次
    private final int FAST_SCROLL_INERTIA_SCROLL_MAX_TIMES = 60;
    // 快速滑动方案-end

    // 移动到右边界时是否允许继续移动
    protected boolean isContinueMoveRightThumb = false;
    // 停止timelineView的右侧线移动handler
    protected boolean isStopMoveHandler = false;
    /**
     * When right-handle auto-move began; the elapsed time selects the step size.
     */
    private long startMoveTime = 0;
    // timeline右侧一个bar的宽度（用于误差判断）
    protected int rightErrorValue = 90;
    // timeline向右移动最小距离
    protected final int moveRightMinValue = 10;
    /**
     * Sign of the auto-move step: positive when true, negative otherwise.
     */
    protected boolean isThumbMoveRight = false;

    protected abstract void invalidateLight();

    /**
     * Receives the signed step on each auto-move tick, on the UI thread.
     */
    protected abstract void moveRightRefreshUI(int dxTime);

    /**
     * Called on the UI thread during a fling, with false for each step and true once the motion
     * settles.
     */
    protected abstract void refreshUI(boolean isDetect);

    protected abstract Thumb evalPressedThumb(float touchX);

    /**
     * All three constructors run init, so the resource-driven statics are reloaded each time an
     * instance is created.
     */
    public BaseTimelineViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BaseTimelineViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTimelineViewNew(Context context) {
        super(context);
        init(context);
    }

    /**
     * Requests a redraw so the next draw reflects the new selection flag.
     */
    public void setIsDragSelect(boolean isDragSelect) {
        this.isDragSelect = isDragSelect;
        this.invalidate();
    }

    /**
     * Loads shared statics from resources, so building any instance overwrites msec_frame,
     * frameMargin, CLIP_MIN_MSEC and the scroll steps for all instances; sizes here come from the
     * display metrics since view sizes are read later in onWindowFocusChanged.
     */
    protected void init(Context context) {
        msec_frame = getResources().getInteger(R.integer.msec_frame);
        frameMargin = getResources().getInteger(R.integer.frame_margin);
        CLIP_MIN_MSEC = getResources().getInteger(R.integer.clip_min_msec);
        dm = context.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen gives scrollOffset 360 and scroll_step 90.
        scrollOffset = dm.widthPixels / 3;
        scroll_step = dm.widthPixels / 12;
        // Reserves room for the axis triangle plus a 2 dp gap; at density 3 that is 21 + 6 = 27
        // px.
        top_offset = axisTriangleHeight * dm.density + 2 * dm.density;
        mPaint = new Paint();
        bgColor = context.getResources().getColor(R.color.color_trim_tool_seek_bar_view_one);
        mPaint.setColor(bgColor);
        lineColor = getResources().getColor(R.color.seek_bar_line_color);
        defaultColor = getResources().getColor(R.color.time_line_view_bg_color);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Picks handle artwork by a case-insensitive type name; null or any other name selects the
     * default set, and both sets share the right-handle images. It must run before drawThumb and
     * getTimelineDividerNew, which read these bitmaps.
     */
    protected void initThumbs(String type) {
        if (type != null && (type.equalsIgnoreCase("VoiceTimeline")
                || type.equalsIgnoreCase("MosaicTimeline"))) {
            thumbLeftImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_left_drag);
            thumbLeftPressImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_left_drag_press);
            thumbRightImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_right);
            thumbRightPressImage = BitmapFactory.decodeResource(
                    getResources(), R.drawable.btn_timeline_rightpress);
        } else {
            thumbLeftImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_left);
            thumbLeftPressImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_leftpress);
            thumbRightImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_timeline_right);
            thumbRightPressImage = BitmapFactory.decodeResource(
                    getResources(), R.drawable.btn_timeline_rightpress);
        }
        timelineDividerImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_timeline_divider);
        // Example: a 268 px wide image gives thumbWidth 100, thumbHalfWidth 50, touchThumbWidth 80
        // and mPadding 15.5.
        thumbWidth = thumbLeftImage.getWidth();

        thumbWidth = thumbWidth / 2.679f;
        thumbHalfWidth = thumbWidth / 2f;
        touchThumbWidth = thumbWidth * 0.8f;

        mPadding = thumbWidth * 0.155f;
        dividerWidth = timelineDividerImage.getWidth();
        // rightErrorValue keeps its default of 90 when the computed width is zero.
        if (thumbWidth > 0) {
            rightErrorValue = (int) thumbWidth;
        }
    }

    /**
     * Computes layout-dependent sizes on a focus change once the view has a width; the mWidth == 0
     * guard makes later calls skip this unless the width was still zero.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mWidth == 0) {
            mWidth = getWidth();

            // Leaves 5 dp below the strip.
            mHeight = (int) (getHeight() - 5 * dm.density);
            centerX = (mWidth / 2);
            startY = (int) ((mHeight + top_offset) / 2);
            // The axis is 6 dp wide around centerX and spans top_offset to mHeight; the triangle
            // is 8.5 dp wide and 7 dp tall at the very top.
            axisRect = new RectF(centerX - axisWidth * dm.density, top_offset,
                    centerX + axisWidth * dm.density, mHeight);
            axisTriangleRect = new RectF(centerX - axisTriangleWidth * dm.density / 2, 0,
                    centerX + axisTriangleWidth * dm.density / 2, axisTriangleHeight * dm.density);
            momentHeight = (int) (mHeight - top_offset);
            if (momentHeight > 0) {
                // Example: momentHeight 135 gives 67, whose last digit 7 rounds up to 70 and
                // momentWidth 140; 64 rounds down to 60, and a last digit of exactly 5 also rounds
                // down.
                FRAME_WIDTH = momentHeight / 2;
                // 帧宽度四舍五入到10的倍数
                if (FRAME_WIDTH % 10 > 5) {
                    FRAME_WIDTH = (FRAME_WIDTH / 10) * 10 + 10;
                } else {
                    FRAME_WIDTH = (FRAME_WIDTH / 10) * 10;
                }
                momentWidth = FRAME_WIDTH * 2;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Configures the shared mPaint for one of six numbered styles, all filled and differing only
     * in colour and stroke width; any other value leaves the paint unchanged.
     */
    protected void setPaint(int style) {
        switch (style) {
            case 0:
                mPaint.setColor(defaultColor);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(1 * dm.density);
                break;
            case 1:
                mPaint.setColor(0xFFFFFFFF);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(2 * dm.density);
                break;
            case 2:
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(1 * dm.density);
                break;
            case 3:
                mPaint.setColor(Color.BLACK);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(2 * dm.density);
                break;
            case 4:
                // Reads the resource colour on each call, so it ignores a colour set through
                // setDefaultColor.
                mPaint.setColor(getResources().getColor(R.color.time_line_view_bg_color));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(1 * dm.density);
                break;
            case 5:
                mPaint.setColor(bgColor);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(1 * dm.density);
        }

    }

    /**
     * Draws the handle bitmap stretched from just above top_offset to one pixel below mHeight and
     * centred on x, then shifted by mPadding, outward to the left for LEFT and to the right for
     * RIGHT. Example: x 300, thumbHalfWidth 50, mPadding 15.5 puts a left handle at 234.5..334.5.
     */
    protected void drawThumb(float x, boolean pressed, Canvas canvas, Thumb whichthumb) {

        Bitmap buttonToDraw;
        // timeline左右两边的控制点
        if (whichthumb == Thumb.LEFT) {
            buttonToDraw = pressed ? thumbLeftPressImage : thumbLeftImage;
        } else {
            buttonToDraw = pressed ? thumbRightPressImage : thumbRightImage;
        }

        Rect src = new Rect(0, 0, buttonToDraw.getWidth(),
                buttonToDraw.getHeight());
        RectF dstf = new RectF(x - thumbHalfWidth, 0 + top_offset - 1, x
                + thumbHalfWidth, mHeight + 1);
        if (whichthumb == Thumb.LEFT) {
            // 左移距离
            dstf.left -= mPadding;
            dstf.right -= mPadding;
        } else {
            // 右移距离
            dstf.left += mPadding;
            dstf.right += mPadding;
        }
        canvas.drawBitmap(buttonToDraw, src, dstf, null);
        // 绘制中间点
        if (pressed) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            int radius = DensityTools.dp2px(getContext(), 2f);
            canvas.drawCircle(x, top_offset - 1 - radius * 2, radius, paint);
        }
    }

    /**
     * 功能描述: 回收位图
     */
    public void recycleBitmap() {
        seekBitmapSize = 0;
        if (seekBitmapList != null) {
            for (int i = 0; i < seekBitmapList.size(); i++) {
                Bitmap srcBitmap = seekBitmapList.get(i);
                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
        }
        freeMemory();
    }

    /**
     * Recycles and nulls each decor bitmap; drawThumb needs initThumbs to run again afterwards,
     * and the axis bitmaps are only created when the view is constructed.
     */
    public void freeMemory() {
        if (thumbLeftImage != null && !thumbLeftImage.isRecycled()) {
            thumbLeftImage.recycle();
            thumbLeftImage = null;
        }
        if (thumbLeftPressImage != null && !thumbLeftPressImage.isRecycled()) {
            thumbLeftPressImage.recycle();
            thumbLeftPressImage = null;
        }
        if (thumbRightImage != null && !thumbRightImage.isRecycled()) {
            thumbRightImage.recycle();
            thumbRightImage = null;
        }
        if (thumbRightPressImage != null && !thumbRightPressImage.isRecycled()) {
            thumbRightPressImage.recycle();
            thumbRightPressImage = null;
        }
        if (timelineDividerImage != null && !timelineDividerImage.isRecycled()) {
            timelineDividerImage.recycle();
            timelineDividerImage = null;
        }
        if (timelineDividerNew != null && !timelineDividerNew.isRecycled()) {
            timelineDividerNew.recycle();
            timelineDividerNew = null;
        }
        if (timeLineLastBitmap != null && !timeLineLastBitmap.isRecycled()) {
            timeLineLastBitmap.recycle();
            timeLineLastBitmap = null;
        }
        if (axisBitmap != null && !axisBitmap.isRecycled()) {
            axisBitmap.recycle();
            axisBitmap = null;
        }
        if (axisTriangleBitmap != null && !axisTriangleBitmap.isRecycled()) {
            axisTriangleBitmap.recycle();
            axisTriangleBitmap = null;
        }
    }

    /**
     * 功能描述: 设置源文件参数、视频时间轴参数
     *
     * @param mMediaDB     媒体数据库
     * @param mTotalLength 总时长
     */
    public void setTotalDuration(MediaDatabase mMediaDB, int mTotalLength) {
        // Stores the database, indexes clip end times, sets the timeline length and resets the
        // decoding cursor through initVideoBitmap, which reads the clip list directly, so the
        // database and its list must be non-null. Example: FRAME_WIDTH 70 and msec_frame 1000 turn
        // 12500 ms into maxX 875 px.
        this.mMediaDB = mMediaDB;
        if (mMediaDB != null && mMediaDB.getClipList() != null) {
            intArray.clear();
            for (int i = 0; i < mMediaDB.getClipList().size(); i++) {
                // 数据库中获取秒 变成 毫秒
                int tempTime = mMediaDB.getClipList().get(i).getGVideoClipEndTime() * 1000;
                if (tempTime > 0) {
                    intArray.put(tempTime / 1000, tempTime);
                }
            }
        }

        // A negative or zero length gives durationMsec 0 and maxX 0.
        durationMsec = (mTotalLength > 0) ? mTotalLength : 0;
        maxX = FRAME_WIDTH * 1f * durationMsec / msec_frame;

        initVideoBitmap();

    }

    /**
     * Moves the decoding cursor to the first clip. If that clip is an append clip, its whole
     * trimTime slots are skipped by starting bitmapIndex past them, its remainder is kept for
     * frame-time offsets, and decoding starts at the second clip with currentDuration covering
     * both.
     */
    private void initVideoBitmap() {
        bitmapIndex = 0;
        mediaClipList = mMediaDB.getClipList();
        mediaClipSize = mediaClipList.size();
        if (mediaClipSize == 0) {
            return;
        }
        currentClipIndex = 0;
        clip = mediaClipList.get(currentClipIndex);
        videoPath = clip.path;
        currentDuration = clip.getDuration();

        // 从非首尾转场的视频开始
        if (clip.isAppendClip) {
            // Example: a 2300 ms append clip with trimTime 1000 gives bitmapIndex 2 and remainder
            // 300.
            int duration = clip.getDuration();
            topClipDuration = duration;
            topClipDuration_remainder = duration % trimTime;
            bitmapIndex = duration / trimTime;
            // A second clip has to exist whenever the first one is an append clip.
            currentClipIndex++;
            clip = mediaClipList.get(currentClipIndex);
            videoPath = clip.path;
            currentDuration += clip.getDuration();
        }
    }

    /**
     * 功能描述: 设置消息处理程序
     *
     * @param mEventHandler 消息处理
     */
    public void setMEventHandler(Handler mEventHandler) {
        this.mEventHandler = mEventHandler;
        ThreadUtil.getThreadPool(1).submit(() -> {

            seekBitmapList = new ArrayList<>();
            // Example: maxX 875 and momentWidth 140 give 6 whole slots and remainder 35, so 7
            // slots with lastBitmapScale 0.25.
            seekBitmapSize = (int) (maxX / momentWidth);
            maxX_remainder = Math.round(maxX % momentWidth);
            if (maxX_remainder > 0) {
                seekBitmapSize++;
                lastBitmapScale = (float) maxX_remainder / momentWidth;
            }
            // When it scales the frame, getVideoFrame also fills lastBitmap with the frame cropped
            // to maxX_remainder, which is why the remainder is computed first.
            firstBitmap = getVideoFrame(0);
            for (int i = 0; i < seekBitmapSize - 1; i++) {
                EdLog.i(TAG, "initVideoBitmap i:" + i);
                // Every slot but the last holds the same placeholder instance.
                seekBitmapList.add(firstBitmap);
            }
            if (maxX_remainder > 0) {
                seekBitmapList.add(lastBitmap);
            } else {
                seekBitmapList.add(firstBitmap);
            }
            // Without a placeholder, bitmapIndex becomes -1 so the first slot handed out is 0 and
            // slot 0 gets decoded too.
            if (firstBitmap == null) {
                bitmapIndex = -1;
            }
            // Decoders are started from the handler's thread only after the list has its full
            // size, so their set calls never index past its end.
            mEventHandler.post(() -> {

                ThreadUtil.getThreadPool(2).submit(BaseTimelineViewNew.this::decodeVideoFrameThread_1);
                ThreadUtil.getThreadPool(2).submit(BaseTimelineViewNew.this::decodeVideoFrameThread_2);
                ThreadUtil.getThreadPool(2).submit(BaseTimelineViewNew.this::decodeVideoFrameThread_3);
            });


        });
    }

    /**
     * Hands out the next slot index and the clip that covers it. When the slot time passes the
     * current clip's end while still within durationMsec, it moves at most one clip forward,
     * records that clip's start in beforeCurrentDuration and extends currentDuration. Example:
     * clips of 3000 and 2000 ms, trimTime 1000: slot 3 gives 3001 > 3000, so the clip becomes 1,
     * beforeCurrentDuration 3000 and currentDuration 5000.
     */
    public synchronized int[] getBitmapIndex() {
        bitmapIndex++;
        if (bitmapIndex * trimTime + 1 > currentDuration
                && (bitmapIndex * trimTime <= durationMsec)
                && ++currentClipIndex < mediaClipSize && mediaClipList != null
                && mediaClipList.size() > currentClipIndex
                && mediaClipList.get(currentClipIndex) != null) {
            MediaClip clip = mediaClipList.get(currentClipIndex);
            beforeCurrentDuration = currentDuration;
            currentDuration += clip.getDuration();
            // 素材是自带的尾转场
            if (currentClipIndex == (mediaClipSize - 1) && clip.isAppendClip) {
                tailClipFlag = true;
                // 降一级转场
                currentClipIndex--;
            }
        }
        return new int[]{bitmapIndex, currentClipIndex};
    }

    /**
     * 抽取视频帧图片
     *
     * @param index
     * @return Bitmap的提取
     */
    private Bitmap getVideoFrame(int index) {
        int newW = momentWidth;
        int newH = momentHeight;
        Bitmap bitmap = null;
        Bitmap tempBitmap = null;
        Bitmap bitmap_new = null;
        try {
            retriever = new EnjoyMediaMetadataRetriever();
            if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                retriever.setDataSource(videoPath);
                // 第一帧取剪辑起始点后1秒
                long frameTime = clip.getStartTime() * 1000 + 1000 * 1000;
                bitmap = retriever.getFrameAtTime(frameTime);
                if (bitmap == null) {
                    bitmap = ThumbsUtil.createVideoThumbnail(videoPath, newW, newH);
                }
                if (bitmap == null) {
                    bitmap = ThumbsUtil.createVideoThumbnail(videoPath, 120, 120);
                }
                if (bitmap != null && clip.isFFRotation) {
                    if (clip.video_rotate != 0)
                        bitmap = GraphicUtil.resetBitmapRotation(clip.video_rotate, bitmap, true);
                }
            }
            int lastRotation = clip.lastRotation;
            // 将获取的帧位图等比例缩小取中
            if (bitmap != null && (lastRotation == 90 || lastRotation == 270)) {
                newW = momentHeight;
                newH = momentWidth;
            }
            if (bitmap != null) {
                int sx = bitmap.getWidth();
                int sy = bitmap.getHeight();
                if (newW < sx || newH < sy) {
                    // The larger ratio makes the scaled frame cover the slot in both directions,
                    // so the crop stays inside it. Example: 1920x1080 into 140x135 gives ratios
                    // 0.073 and 0.125; scale 0.125 makes 240x135, cropped from x 50.
                    float scale = Math.max((float) newH / sy, (float) newW / sx);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postRotate(lastRotation);
                    tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, sx, sy, matrix, true);
                    sx = tempBitmap.getWidth();
                    sy = tempBitmap.getHeight();
                    // When the width already matches, the excess must be in height, so the crop is
                    // offset vertically instead.
                    int x = (sx != momentWidth) ? (sx - momentWidth) / 2 : 0;
                    int y = (sx != momentWidth) ? 0 : (sy - momentHeight) / 2;
                    bitmap_new = Bitmap.createBitmap(tempBitmap, x, y, momentWidth, momentHeight);
                    // lastBitmap is the left part of this frame, maxX_remainder wide, placed in
                    // the last slot.
                    if (maxX_remainder > 0) {
                        lastBitmap = Bitmap.createBitmap(bitmap_new, 0, 0, maxX_remainder, bitmap_new.getHeight());
                    }
                } else {
                    // 位图已不大于目标尺寸，直接使用
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Source and intermediate bitmaps are recycled once the cropped copy exists; the early
        // return above hands back the source instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        return bitmap_new;
    }

    /**
     * One of three identical worker loops run on a pool thread. Each pass takes the next slot and
     * clip under the view's monitor, extracts that slot's frame under retrieverLock, scales,
     * rotates and crops it as getVideoFrame does, stores it in seekBitmapList and notifies the
     * handler. The loop ends when the index reaches seekBitmapSize, and the last of the three to
     * finish releases the shared retriever.
     */
    private void decodeVideoFrameThread_1() {
        Bitmap bitmap = null;

        int newW = momentWidth;
        int newH = momentHeight;
        while (true) {
            int[] indexs;
            float beforeDuration;
            boolean tailFlag;
            // Reading beforeCurrentDuration and tailClipFlag in the same block as getBitmapIndex
            // keeps them matched to this index while other decoders advance the counter.
            synchronized (this) {
                indexs = getBitmapIndex();
                beforeDuration = beforeCurrentDuration;
                tailFlag = tailClipFlag;
            }
            // Indexes only grow, so once one reaches seekBitmapSize every later one does too.
            if (indexs[0] >= seekBitmapSize) {
                break;
            }
            // An exception only skips this slot, which keeps its placeholder.
            try {
                MediaClip clip = mediaClipList.get(indexs[1]);
                String videoPath = clip.path;
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    // setDataSource and getFrameAtTime stay in one locked block because the
                    // retriever is shared and another decoder could otherwise switch its source
                    // between the two calls.
                    synchronized (retrieverLock) {
                        retriever.setDataSource(videoPath);
                        // 根据剪辑起始点计算获取帧的准确时间
                        int bitmapIndex = indexs[0];
                        // Slot time minus the clip's timeline start and the leading append
                        // remainder, plus the clip's trim start, scaled by 1000. Example: slot 4,
                        // clip starting at 3000, no remainder, trim start 500 gives 4000 - 3000 +
                        // 500 = 1500, requested at 1 500 000.
                        long frameTime = (long) (bitmapIndex * trimTime + 0 - beforeDuration -
                                topClipDuration_remainder + clip.getStartTime()) * 1000L;
                        // With the tail flag, the frame is taken 100 before the end of the clip
                        // the index points at.
                        if (tailFlag) {
                            frameTime = (clip.getEndTime() - 100) * 1000;
                        }
                        bitmap = retriever.getFrameAtTime(frameTime);
                    }
                    if (bitmap != null && clip.isFFRotation) {
                        if (clip.video_rotate != 0)
                            bitmap = GraphicUtil.resetBitmapRotation(clip.video_rotate, bitmap, true);
                    }
                }
                // 素材是否翻转了屏幕
                int lastRotation = clip.lastRotation;
                // 将获取的帧位图等比例缩小取中
                if (bitmap != null && (lastRotation == 90 || lastRotation == 270)) {
                    int swap = newW;
                    newW = newH;
                    newH = swap;
                }
                if (bitmap != null) {
                    int sx = bitmap.getWidth();
                    int sy = bitmap.getHeight();
                    if (newW < sx || newH < sy) {
                        // Same cover-and-centre-crop as getVideoFrame; the crop size is reset to
                        // the unrotated slot size after scaling.
                        float scale = Math.max((float) newH / sy, (float) newW / sx);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postRotate(lastRotation);
                        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, sx, sy, matrix, true);
                        sx = tempBitmap.getWidth();
                        sy = tempBitmap.getHeight();
                        newW = momentWidth;
                        newH = momentHeight;
                        int x = (sx != newW) ? (sx - newW) / 2 : 0;
                        int y = (sx != newW) ? 0 : (sy - newH) / 2;
                        Bitmap bitmap_new = Bitmap.createBitmap(tempBitmap, x, y, newW, newH);
                        // Only the final slot is cut to maxX_remainder, matching the shorter tail
                        // of the strip.
                        if (maxX_remainder > 0 && indexs[0] == seekBitmapSize - 1) {
                            Bitmap temp = Bitmap.createBitmap(bitmap_new, 0, 0, maxX_remainder, bitmap_new.getHeight());
                            if (bitmap_new != null && !bitmap_new.isRecycled()) {
                                bitmap_new.recycle();
                            }
                            bitmap_new = temp;
                        }
                        // Replaces the placeholder in place; the list's size was fixed before the
                        // decoders started.
                        seekBitmapList.set(indexs[0], bitmap_new);
                        // One refresh message per finished slot lets the strip redraw as frames
                        // arrive.
                        mEventHandler.sendEmptyMessage(VIDEO_TRIM_BITMAP_REFRESH);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The flags are set and checked under retrieverLock, so only the last decoder to get here
        // sees all three set, releases the retriever and nulls it.
        synchronized (retrieverLock) {
            isFinishThread_1 = true;
            if (retriever != null && isFinishThread_2 && isFinishThread_3) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }

    /**
     * Same loop as decodeVideoFrameThread_1; the three share the slot counter, so each slot index
     * is handed to just one of them.
     */
    private void decodeVideoFrameThread_2() {
        Bitmap bitmap = null;

        int newW = momentWidth;
        int newH = momentHeight;
        while (true) {
            int[] indexs;
            float beforeDuration;
            boolean tailFlag;
            synchronized (this) {
                indexs = getBitmapIndex();
                beforeDuration = beforeCurrentDuration;
                tailFlag = tailClipFlag;
            }
            if (indexs[0] >= seekBitmapSize) {
                break;
            }
            try {
                MediaClip clip = mediaClipList.get(indexs[1]);
                String videoPath = clip.path;
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    synchronized (retrieverLock) {
                        retriever.setDataSource(videoPath);
                        int bitmapIndex = indexs[0];
                        // 根据剪辑起始点计算获取帧的准确时间
                        long frameTime = (long) (bitmapIndex * trimTime + 0 - beforeDuration -
                                topClipDuration_remainder + clip.getStartTime()) * 1000L;
                        if (tailFlag) {
                            frameTime = (clip.getEndTime() - 100) * 1000;
                        }
                        bitmap = retriever.getFrameAtTime(frameTime);
                    }
                    if (bitmap != null && clip.isFFRotation) {
                        if (clip.video_rotate != 0)
                            bitmap = GraphicUtil.resetBitmapRotation(clip.video_rotate, bitmap, true);
                    }
                }
                // 素材是否翻转了屏幕
                int lastRotation = clip.lastRotation;
                // 将获取的帧位图等比例缩小取中
                if (bitmap != null && (lastRotation == 90 || lastRotation == 270)) {
                    int swap = newW;
                    newW = newH;
                    newH = swap;
                }
                if (bitmap != null) {
                    int sx = bitmap.getWidth();
                    int sy = bitmap.getHeight();
                    if (newW < sx || newH < sy) {
                        float scale = Math.max((float) newH / sy, (float) newW / sx);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postRotate(lastRotation);
                        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, sx, sy, matrix, true);
                        sx = tempBitmap.getWidth();
                        sy = tempBitmap.getHeight();
                        newW = momentWidth;
                        newH = momentHeight;
                        int x = (sx != newW) ? (sx - newW) / 2 : 0;
                        int y = (sx != newW) ? 0 : (sy - newH) / 2;
                        Bitmap bitmap_new = Bitmap.createBitmap(tempBitmap, x, y, newW, newH);
                        if (maxX_remainder > 0 && indexs[0] == seekBitmapSize - 1) {
                            Bitmap temp = Bitmap.createBitmap(bitmap_new, 0, 0, maxX_remainder, bitmap_new.getHeight());
                            if (bitmap_new != null && !bitmap_new.isRecycled()) {
                                bitmap_new.recycle();
                            }
                            bitmap_new = temp;
                        }
                        seekBitmapList.set(indexs[0], bitmap_new);
                        mEventHandler.sendEmptyMessage(VIDEO_TRIM_BITMAP_REFRESH);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Sets its own flag and releases the retriever only if the other two have already
        // finished.
        synchronized (retrieverLock) {
            isFinishThread_2 = true;
            if (retriever != null && isFinishThread_1 && isFinishThread_3) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }

    /**
     * Third copy of the decoder loop, differing only in which finish flag it sets.
     */
    private void decodeVideoFrameThread_3() {
        Bitmap bitmap = null;

        int newW = momentWidth;
        int newH = momentHeight;
        while (true) {
            int[] indexs;
            float beforeDuration;
            boolean tailFlag;
            synchronized (this) {
                indexs = getBitmapIndex();
                beforeDuration = beforeCurrentDuration;
                tailFlag = tailClipFlag;
            }
            if (indexs[0] >= seekBitmapSize) {
                break;
            }
            try {
                MediaClip clip = mediaClipList.get(indexs[1]);
                String videoPath = clip.path;
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    synchronized (retrieverLock) {
                        retriever.setDataSource(videoPath);
                        int bitmapIndex = indexs[0];
                        // 根据剪辑起始点计算获取帧的准确时间
                        long frameTime = (long) (bitmapIndex * trimTime + 0 - beforeDuration -
                                topClipDuration_remainder + clip.getStartTime()) * 1000L;
                        if (tailFlag) {
                            frameTime = (clip.getEndTime() - 100) * 1000;
                        }
                        bitmap = retriever.getFrameAtTime(frameTime);
                    }
                    if (bitmap != null && clip.isFFRotation) {
                        if (clip.video_rotate != 0)
                            bitmap = GraphicUtil.resetBitmapRotation(clip.video_rotate, bitmap, true);
                    }
                }
                // 素材是否翻转了屏幕
                int lastRotation = clip.lastRotation;
                // 将获取的帧位图等比例缩小取中
                if (bitmap != null && (lastRotation == 90 || lastRotation == 270)) {
                    int swap = newW;
                    newW = newH;
                    newH = swap;
                }
                if (bitmap != null) {
                    int sx = bitmap.getWidth();
                    int sy = bitmap.getHeight();
                    if (newW < sx || newH < sy) {
                        float scale = Math.max((float) newH / sy, (float) newW / sx);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postRotate(lastRotation);
                        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, sx, sy, matrix, true);
                        sx = tempBitmap.getWidth();
                        sy = tempBitmap.getHeight();
                        newW = momentWidth;
                        newH = momentHeight;
                        int x = (sx != newW) ? (sx - newW) / 2 : 0;
                        int y = (sx != newW) ? 0 : (sy - newH) / 2;
                        Bitmap bitmap_new = Bitmap.createBitmap(tempBitmap, x, y, newW, newH);
                        if (maxX_remainder > 0 && indexs[0] == seekBitmapSize - 1) {
                            Bitmap temp = Bitmap.createBitmap(bitmap_new, 0, 0, maxX_remainder, bitmap_new.getHeight());
                            if (bitmap_new != null && !bitmap_new.isRecycled()) {
                                bitmap_new.recycle();
                            }
                            bitmap_new = temp;
                        }
                        seekBitmapList.set(indexs[0], bitmap_new);
                        mEventHandler.sendEmptyMessage(VIDEO_TRIM_BITMAP_REFRESH);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (tempBitmap != null && !tempBitmap.isRecycled()) {
                            tempBitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Sets its own flag and releases the retriever only if the other two have already
        // finished.
        synchronized (retrieverLock) {
            isFinishThread_3 = true;
            if (retriever != null && isFinishThread_1 && isFinishThread_2) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }

    /**
     * 功能描述: 获取时间轴的总时长
     */
    public int getDurationMsec() {
        return durationMsec;
    }

    /**
     * 功能描述: 设置时间轴视频时间信息
     *
     * @param videoEdit 视频编辑
     */
    public void setMediaDatabase(MediaDatabase videoEdit) {
        if (videoEdit != null) {
            this.mMediaDB = videoEdit;
        }
    }

    /**
     * 功能描述: 获取某时间轴视频媒体信息
     */
    public MediaDatabase getMediaDatabase() {
        return mMediaDB;
    }

    /**
     * Converts milliseconds to timeline pixels with the current static FRAME_WIDTH and msec_frame,
     * truncating. Example: 2500 ms at 70 px per 1000 ms gives 175.
     */
    public int msecToTimeline(int msec) {
        EdLog.i(TAG, "BaseTimelineViewNew.msecToTimeline msec:" + msec);
        return (int) (1f * msec / msec_frame * FRAME_WIDTH);
    }

    /**
     * Keeps the fractional pixel: 1234 ms gives 86.38 instead of 86.
     */
    public float msecToTimelineF(int msec) {
        EdLog.i(TAG, "BaseTimelineViewNew.msecToTimeline msec:" + msec);
        return 1f * msec / msec_frame * FRAME_WIDTH;
    }

    /**
     * Inverse conversion, truncating: 175 px gives 2500 ms and 100 px gives 1428.
     */
    public int timelineToMsec(float timeline) {
        EdLog.i(TAG, "BaseTimelineViewNew.timelineToMsec timeline:" + timeline);
        return (int) (1f * timeline * msec_frame / FRAME_WIDTH);
    }

    /**
     * Float inverse: 100 px gives 1428.57 ms.
     */
    public float timelineToMsecF(float timeline) {
        EdLog.i(TAG, "BaseTimelineViewNew.timelineToMsec timeline:" + timeline);
        return 1f * timeline * msec_frame / FRAME_WIDTH;
    }

    /**
     * Truncates the scroll position to whole pixels.
     */
    public int getTimeline() {
        return (int) (startTimeline);
    }

    public float getTimelineF() {
        return startTimeline;
    }

    /**
     * Same formula as timelineToMsec applied to startTimeline.
     */
    public int getMsecForTimeline() {
        return (int) (1f * startTimeline * msec_frame / FRAME_WIDTH);
    }

    /**
     * Goes through the truncating conversion, so the stored position is a whole pixel.
     */
    public void setTimelineByMsec(int msec) {
        startTimeline = msecToTimeline(msec);
    }

    /**
     * 功能描述: 跳转到指定剪辑
     *
     * @param clipIndex 剪辑序号
     */
    public void seekClip(int clipIndex) {
        // Clip index 1 maps to position 0 and each further index adds one FRAME_WIDTH; only a
        // redraw follows, no refreshUI.
        startTimeline = (clipIndex - 1) * FRAME_WIDTH;
        invalidate();
    }


    /**
     * Returns the range of FRAME_WIDTH cells visible around a position: half the view width on
     * each side, clamped to 0..maxX, start rounded down and end rounded up. Example: centerX 540,
     * timeline 400, maxX 875, FRAME_WIDTH 70: startx -140 clamps to 0 and endx 940 to 875, giving
     * cells 0 and 13.
     */
    protected int[] calStartEnd(float timeline) {
        float startx;
        float endx;
        startx = timeline - centerX;
        endx = timeline + centerX;
        EdLog.i(TAG, "BaseTimelineViewNew.calStartEnd timeline:" + timeline + " centerX:" + centerX);
        EdLog.i(TAG, "BaseTimelineViewNew.calStartEnd startx:" + startx + " endx:" + endx);
        startx = (startx < 0) ? 0 : startx;
        endx = (endx > maxX) ? maxX : endx;
        int sindz = (int) startx / FRAME_WIDTH;
        int tempx = (int) endx;
        int eindz = tempx % FRAME_WIDTH;
        eindz = (tempx / FRAME_WIDTH) + ((eindz != 0) ? 1 : 0);

        EdLog.i(TAG, "BaseTimelineViewNew.calStartEnd sindz:" + sindz + " eindz:" + eindz);
        return new int[]{sindz, eindz};
    }

    // 判断是否滑动方案-start
    protected void initInertiaStatus() {
        // Resets the drag speed tracking; clearing isDoingInertiaMoving also stops a running fling
        // loop at its next tick.
        fastScrollMoveTime = TimeUtil.getTime();
        fastScrollMaxSpeed = 0d;
        fastScrollUpSpeed = 0d;
        isDoingInertiaMoving = false;
    }

    protected void initInertiaOnMoveHandler(float disx) {
        // Speed is the step distance divided by the TimeUtil time since the previous step.
        // Example: 30 px over a gap of 10 gives 3.0.
        long curTime = TimeUtil.getTime();
        long gapTime = curTime - fastScrollMoveTime;
        fastScrollMoveTime = curTime;

        double speed = disx * 1d / gapTime;
        // The maximum keeps the sign of the fastest step, while fastScrollUpSpeed always holds the
        // latest step.
        if (Math.abs(fastScrollMaxSpeed) < Math.abs(speed)) {
            fastScrollMaxSpeed = speed;
        }
        fastScrollUpSpeed = speed;
        EdLog.i(TAG, "BaseTimelineViewNew.initInertiaOnMoveHandler fastScrollMaxSpeed:" +
                fastScrollMaxSpeed + " curSpeed:" + speed + " disx:" + disx + " gapTime:" + gapTime);
    }

    protected boolean isNeedFastScroll() {
        // A fling needs the last step's speed magnitude above 1.
        return Math.abs(fastScrollUpSpeed) > FAST_SCROLL_MIN_VALID_DISTANCE;
    }

    /**
     * On release, starts the fling from the last step's speed when isNeedFastScroll allows it,
     * raising the magnitude to at least FAST_SCROLL_MIN_ENABLE_DISTANCE.
     */
    protected void initInertiaOnUpHandler() {
        EdLog.i(TAG, "fastScrollUpSpeed----1:" + fastScrollUpSpeed);
        if (isNeedFastScroll()) {
            if (Math.abs(fastScrollUpSpeed) < FAST_SCROLL_MIN_ENABLE_DISTANCE) {
                if (fastScrollUpSpeed > 0) {
                    fastScrollUpSpeed = FAST_SCROLL_MIN_ENABLE_DISTANCE;
                } else {
                    fastScrollUpSpeed = -FAST_SCROLL_MIN_ENABLE_DISTANCE;
                }
            }
            EdLog.i(TAG, "fastScrollUpSpeed----2:" + fastScrollUpSpeed);
            inertiaHandler(fastScrollUpSpeed);
        }
    }

    /**
     * Runs the fling as a pool-thread loop that posts one UI step every 20 ms until the duration
     * ends or isDoingInertiaMoving is cleared. Duration is 1000 * |speed| / 5, bounded to 30..60
     * ticks, so 600 to 1200. Example: speed 4 gives 800, 40 ticks, kept; speed 2 gives 400, raised
     * to 600.
     */
    private void inertiaHandler(final double startSpeed) {
        // 时间 = ms *距离 / 速度（1000毫秒 * 最大速度 / 标准值）
        // 设定（1：5）
        int animationDuration = (int) (1000 * Math.abs(startSpeed) / FAST_SCROLL_SPEED_STANDARD_VALUE);
        // 每次时间间隔
        int frameTime = FAST_SCROLL_INERTIA_SLEEP_TIME;
        // 预计执行次数
        int curTimes = animationDuration / frameTime;
        if (curTimes < FAST_SCROLL_INERTIA_SCROLL_MIN_TIMES) {
            animationDuration = frameTime * FAST_SCROLL_INERTIA_SCROLL_MIN_TIMES;
        } else if (curTimes > FAST_SCROLL_INERTIA_SCROLL_MAX_TIMES) {
            animationDuration = frameTime * FAST_SCROLL_INERTIA_SCROLL_MAX_TIMES;
        }
        final int finalAnimationDuration = animationDuration;
        isDoingInertiaMoving = true;

        ThreadUtil.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                long startTime = TimeUtil.getTime();
                while (true) {
                    long curTime = TimeUtil.getTime();
                    long curDuration = curTime - startTime;
                    EdLog.i(TAG, "isDoingInertiaMoving:" + isDoingInertiaMoving + " gapTime:" + curDuration);
                    if (isDoingInertiaMoving && curDuration < finalAnimationDuration) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // x falls from 1 toward 0 as the fling runs, so the Bezier input 1
                                // - x grows; ratio is 2 * |speed| / 5, for example 1.6 at speed 4.
                                double x = (finalAnimationDuration - curDuration) * 1d / finalAnimationDuration;
                                double ratio = Math.abs(startSpeed) / FAST_SCROLL_SPEED_STANDARD_VALUE * 2;
                                double y = MathUtil.getBezierValue(1 - x, 50 * ratio, 30 * ratio, 10 * ratio, 1 * ratio);
                                // 每次滑动距离（相加）
                                int disx = (int) (startSpeed * y);
                                // 防止不滑动的情况出现
                                if (disx == 0) {
                                    if (startSpeed > 0) {
                                        disx = 1;
                                    } else {
                                        disx = -1;
                                    }
                                }
                                EdLog.i(TAG, "BaseTimelineViewNew.refreshUI startSpeed:"
                                        + startSpeed + " disX:" + disx + " y:"
                                        + y + " animationDuration:" + finalAnimationDuration);
                                // A positive speed moves startTimeline toward 0, and the result is
                                // clamped to 0..maxX.
                                startTimeline -= disx;
                                if (startTimeline < 0) {
                                    startTimeline = 0;
                                } else if (startTimeline > maxX) {
                                    startTimeline = maxX;
                                }
                                // Reaching 0 ends the fling early and tells refreshUI the motion
                                // has settled; stopping at maxX does not end it.
                                if (startTimeline != 0) {
                                    refreshUI(false);
                                    invalidate();
                                } else {
                                    isDoingInertiaMoving = false;
                                    refreshUI(true);
                                    invalidate();
                                }

                            }
                        });
                        // The sleep paces ticks at the frame interval; a posted step may still be
                        // queued when the next one is posted.
                        try {
                            Thread.sleep(frameTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // A final settled refresh is posted after the loop, whichever way it ended.
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI(true);
                        invalidate();
                    }
                });
            }
        });
    }

    public void setFastScrollMoving(boolean isMoving) {
        // Setting false from outside stops the fling loop at its next tick.
        isDoingInertiaMoving = isMoving;
    }

    public boolean getFastScrollMovingState() {
        return isDoingInertiaMoving;
    }
    // 判断是否滑动方案-end

    protected Bitmap getTimeLineLastBitmap(Bitmap timelineBitmap, int bitmapWith) {
        // Crops the rightmost bitmapWith pixels of the given bitmap into timeLineLastBitmap and
        // returns it; a width below 1 means the whole width, and a width larger than the source
        // makes createBitmap throw, which returns null. Example: a 140-wide source and width 35
        // crop from x 105.
        if (timelineBitmap == null || timelineBitmap.isRecycled()) {
            return null;
        }
        try {
            if (bitmapWith < 1) {
                bitmapWith = timelineBitmap.getWidth();
            }
            int x = timelineBitmap.getWidth() - bitmapWith;
            timeLineLastBitmap = Bitmap.createBitmap(timelineBitmap, x < 0 ? 0 : x, 0, bitmapWith, timelineBitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        return timeLineLastBitmap;

    }

    /**
     * Lazily cuts the divider image to momentHeight rows and caches it; freeMemory clears the
     * cache.
     */
    protected void getTimelineDividerNew() {
        if (timelineDividerNew == null) {
            timelineDividerNew = Bitmap.createBitmap(timelineDividerImage,
                    0, 0, timelineDividerImage.getWidth(), momentHeight);
        }
    }

    /**
     * Upper slot index to draw: all slots when the strip end lies within the view, otherwise the
     * slots fitting between startx and the right edge, counted from startx_y, plus one for a
     * partly shown slot; capped at seekBitmapSize. Example: mWidth 1080, startx 200, momentWidth
     * 140, startx_y 3: 880 / 140 = 6, giving 10.
     */
    protected int getLastIndex(float startx, float endx, int startx_y) {
        int sindz_x = seekBitmapSize;
        if (endx > mWidth) {
            sindz_x = Math.round(mWidth - startx) / momentWidth + startx_y + 1;
        }

        if (sindz_x > seekBitmapSize) {
            sindz_x = seekBitmapSize;
        }
        return sindz_x;
    }

    public void rightThumbMoveHandler() {
        // A call while the loop is already running returns at once.
        if (isContinueMoveRightThumb) {
            return;
        }
        startMoveTime = TimeUtil.getTime();
        isContinueMoveRightThumb = true;
        isStopMoveHandler = false;
        // Every 20 ms while isStopMoveHandler is false, posts a step to moveRightRefreshUI and a
        // redraw. The step grows with hold time: 30 under 1 s, 40 up to 2 s, 50 up to 3 s, then
        // 80, negated when isThumbMoveRight is false.
        ThreadUtil.getThreadPool(1).submit(() -> {
            while (!isStopMoveHandler) {
                post(() -> {
                    long time = TimeUtil.getTime();
                    // 按住时间越长，每次移动距离越大
                    int moveStep;
                    if (time - startMoveTime >= 1000 && time - startMoveTime < 2000) {
                        moveStep = 40;
                    } else if (time - startMoveTime >= 2000 && time - startMoveTime < 3000) {
                        moveStep = 50;
                    } else if (time - startMoveTime >= 3000) {
                        moveStep = 80;
                    } else {
                        moveStep = 30;
                    }
                    moveRightRefreshUI(isThumbMoveRight ? moveStep : -moveStep);
                    invalidate();
                });

                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared only after the loop exits, so a call between setting isStopMoveHandler and
            // that exit is ignored.
            isContinueMoveRightThumb = false;
        });
    }
}
