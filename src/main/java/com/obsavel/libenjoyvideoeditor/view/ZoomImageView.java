/*
 * Turns touch gestures into edits of a clip's frame transform: one-finger drag pans, a two-finger
 * pinch zooms about the fingers' midpoint, a double tap switches to fit mode 0, and setViewRotate
 * steps rotation by 90 degrees. openZoomTouch or clipRotate must run first, because they look up
 * the engine clip, build the VideoFrameTransform and configure it from the MediaClip's stored
 * position, scale, rotation and mode. After each gesture change the transform is applied and its
 * values are written back into the current MediaClip through saveCurrentMediaClipBitMap. The view
 * draws nothing itself.
 */
package com.obsavel.libenjoyvideoeditor.view;

import app.logging.LogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.ClipManagerKt;

import hl.productor.aveditor.AimaVideoClip;
import hl.productor.aveditor.Vec2;

import app.timeline2.VideoFrameTransform;

/**
 * ZoomImageView类，实现画面旋转、两点拖动缩放及自由拖动画面效果
 */
public class ZoomImageView extends View {
    private static final String TAG = "ZoomImageView";
    private AimaVideoClip aimaVideoClip;
    private MediaClip mediaClip;
    private int rotate = 0;
    private boolean curTimeInTrans;

    private Handler handler;
    /**
     * Gesture state: ACTION_DOWN sets DRAG, a second finger far enough away sets ZOOM, and any
     * finger lift returns to NONE.
     */
    private static final int ZOOM = 2;
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private int mode = NONE;
    /**
     * Milliseconds allowed between the event times of two ACTION_DOWNs for them to count as a
     * double tap.
     */
    private static final int DOUBLE_CLICK_TIME_SPACE = 300;
    /**
     * Minimum pixel spacing of two fingers for a pinch; closer fingers leave mode at DRAG, so
     * moves keep panning with the first pointer.
     */
    private static final int DOUBLE_POINT_DISTANCE = 10;
    private float oldDist = 1f;
    private long lastClickTime = 0;
    /**
     * Divisors that normalize touch offsets and the pinch pivot; they must be set by onLayout or
     * setLayout before gestures or configuration.
     */
    private int viewWidth, viewHeight;
    /**
     * Anchor for dragging, reset after each applied move so every offset is measured from the
     * previous move, not from the first touch.
     */
    private PointF down = new PointF();
    private PointF oldPos = new PointF();
    /**
     * Zoom captured when the second finger lands; the pinch ratio multiplies this value, so zoom
     * follows the total finger spread rather than compounding per move.
     */
    private float oldScale = 1f;
    /**
     * Pinch pivot, fixed at the moment the second finger lands.
     */
    private PointF mid = new PointF();
    private VideoFrameTransform customVideoLayout;

    private boolean isZommTouch = false;

    /**
     * @param isZommTouch the isZommTouch to set
     */
    public void setIsZommTouch(boolean isZommTouch) {
        this.isZommTouch = isZommTouch;
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, MediaClip clip, AttributeSet attrs) {
        super(context, attrs);
        setMediaClip(clip);
    }

    public ZoomImageView(Context context) {
        super(context);
    }

    /**
     * Straight-line distance from start to the primary pointer, e.g. (0,0) to (3,4) gives 5.
     */
    private static float distance(MotionEvent event, PointF start) {
        float x = Math.abs(start.x - event.getX());
        float y = Math.abs(start.y - event.getY());
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点之间的距离
     */
    private static float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * @param zommTouch 是否可以触摸变换
     */
    private void initClipEffect(MediaClip clip, final EnMediaController controller,
            boolean zommTouch) {
        if (controller == null || clip == null) {
            return;
        }

        // Without an engine clip the method returns before touching the transform or the
        // MediaClip.
        aimaVideoClip = ClipManagerKt.getAimaVideoClip(controller, clip);
        if (aimaVideoClip == null) {
            return;
        }

        // The transform is created before setMediaClip so that refreshZoomEditorHelper finds it
        // non-null and configures it from the clip.
        customVideoLayout = new VideoFrameTransform(aimaVideoClip.A());

        setMediaClip(clip);
        // Zoom mode only enables touch; otherwise every call rotates by another 90 degrees,
        // starting from the rotation stored in the clip.
        if (zommTouch) {
            setIsZommTouch(true);
        } else {
            setViewRotate();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is refreshed only when the layout bounds actually changed.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
    }

    /**
     * Writes the transform into the current clip; nothing is saved when mediaClip or the transform
     * is null.
     */
    private void onZoomLayoutChangedToHandler() {
        saveCurrentMediaClipBitMap(mediaClip, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG,
                "onTouchEvent.." + event);
        // Returning false lets the event reach views behind this one while touch editing is off.
        if (!isZommTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                down.x = event.getX();
                down.y = event.getY();
                if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
                    // 双击切换为无背景铺满模式
                    customVideoLayout.fitMode = 0;
                    customVideoLayout.applyTransform();
                    invalidate();
                    onZoomLayoutChangedToHandler();
                }
                // Updated on every down, so a third quick tap also counts as a double tap with the
                // second.
                lastClickTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;
            // Lifting any finger ends the gesture; the remaining finger will not pan until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger is ignored.
                if (event.getPointerCount() == 2) {
                    oldScale = customVideoLayout.zoom;
                    oldDist = spacing(event);

                    if (oldDist > DOUBLE_POINT_DISTANCE) {
                        mode = ZOOM;
                        midPoint(mid, event);
                    }

                    // The listener is notified even when the fingers were too close to start
                    // zooming.
                    if (onZoomTouchListener != null) {
                        onZoomTouchListener.onTouchPointerDown();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float offsetThreshold = 1.0f * 1;
                    if (offsetThreshold < distance(event, down)) {
                        {
                            // 拖动后获取新的缩放参数
                            VideoFrameTransform helper = customVideoLayout;
                            float offsetX = event.getX() - down.x;
                            float offsetY = event.getY() - down.y;
                            // Example: a 100 px move in a 1000 px wide view gives 0.1, which is
                            // multiplied by frameWidth for x; y is added as a plain fraction of
                            // the height.
                            float pixelsOffset_normalized_X = offsetX / viewWidth;
                            float pixelsOffset_normalized_Y = offsetY / viewHeight;

                            // 拖动设置为 填充模式
                            helper.fitMode = 2;
                            helper.offsetVector.x += pixelsOffset_normalized_X * helper.frameWidth;
                            helper.offsetVector.y += pixelsOffset_normalized_Y;
                            helper.applyTransform();
                        }

                        invalidate();
                        // Resetting the anchor keeps later moves incremental; without it each move
                        // would re-add the whole distance from the original touch.
                        down.x = event.getX();
                        down.y = event.getY();

                        onZoomLayoutChangedToHandler();
                    }
                } else if (mode == ZOOM) {
                    if (event.getPointerCount() == 2) {
                        float newDistance = spacing(event);
                        float zoomScale = newDistance / oldDist;
                        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG,
                                "  :" + zoomScale);
                        // Ratios between 0.99 and 1.01 are ignored. Example: spread 200 to 250 px
                        // gives 1.25, and with oldScale 1 the target zoom is 1.25.
                        if (zoomScale > 1.01 || zoomScale < 0.99) {
                            VideoFrameTransform helper = customVideoLayout;
                            float zoom = oldScale * zoomScale;
                            float pivotX = mid.x / viewWidth;
                            float pivotY = mid.y / viewHeight;

                            // 以两指中点为中心缩放
                            helper.fitMode = 2;
                            // The pivot is shifted so the view center is 0, and x is scaled by
                            // frameWidth to match the units used for drag offsets.
                            float centerY = (float) (pivotY - 0.5);
                            float centerX = (float) (pivotX - 0.5) * helper.frameWidth;
                            float lastZoom = helper.zoom;
                            helper.zoom = zoom;
                            // clampZoom may change the value, so the ratio uses the clamped zoom
                            // over the previous one and the offset scales only by the change that
                            // really happened.
                            helper.clampZoom();
                            Vec2 offset = helper.offsetVector;
                            float zoomRatio = helper.zoom / lastZoom;
                            // Scaling the offset about the pivot keeps the point under the fingers
                            // in place, e.g. offset 0, center 0.2 and ratio 1.25 give (0 - 0.2) *
                            // 1.25 + 0.2 = -0.05.
                            offset.x = (offset.x - centerX) * zoomRatio + centerX;
                            offset.y = androidx.privacysandbox.ads.adservices.java.internal.a_2.a(
                                    offset.y, centerY, zoomRatio, centerY);
                            helper.applyTransform();

                            onZoomLayoutChangedToHandler();
                            invalidate();
                        }
                    }
                }

                break;
        }
        return true;
    }

    /**
     * Sets the size used for normalization without waiting for a layout pass.
     */
    public void setLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public int getRotate() {
        return rotate;
    }

    public MediaClip getMediaClip() {
        return mediaClip;
    }

    /**
     * Rotation comes from the clip's lastRotation; a null clip keeps the previous rotate value.
     */
    public void setMediaClip(MediaClip newmediaClip) {
        mediaClip = newmediaClip;

        if (mediaClip != null) {
            rotate = newmediaClip.lastRotation;
        }

        refreshZoomEditorHelper();
    }

    public void clipRotate(MediaClip clip, final EnMediaController controller) {
        initClipEffect(clip, controller, false);
    }

    public void openZoomTouch(MediaClip clip, final EnMediaController controller) {
        initClipEffect(clip, controller, true);
    }

    public void closeZoomTouch() {
        setIsZommTouch(false);
    }

    /**
     * The aspect ratio comes from the view size, so it should be set through layout or setLayout
     * before a clip is attached. The constructors do not create customVideoLayout, so calling
     * this with a clip before initClipEffect leaves the transform unconfigured.
     */
    private void refreshZoomEditorHelper() {
        // All three are required; the aspect ratio passed on is view width over view height, e.g.
        // 1080 by 1920 gives 0.5625.
        if (mediaClip != null && customVideoLayout != null && aimaVideoClip != null) {
            int clipOutputWidth = viewWidth;
            int clipOutputHeight = viewHeight;

            Vec2 clipOffset = new Vec2(mediaClip.getPositionX(), mediaClip.getPositionY());

            customVideoLayout.configure(1.0f * clipOutputWidth / clipOutputHeight,
                    aimaVideoClip.B(), clipOffset,
                    mediaClip.getScale(), this.rotate,
                    mediaClip.getMode());
        }
    }

    /**
     * 保存当前变换带特效选中的片段的ClipPosition
     */
    public MediaClip saveCurrentMediaClipBitMap(MediaClip editorClip, boolean dispose) {
        // Returns the same clip with position, scale, mode and rotation updated, or null when the
        // clip or the transform is missing.
        if (editorClip != null) {
            final VideoFrameTransform helper = customVideoLayout;

            if (helper != null) {
                editorClip.setPositionX(helper.getNormalizedOffset().x);
                editorClip.setPositionY(helper.getNormalizedOffset().y);
                final float SCALE = helper.zoom;
                editorClip.setScale(SCALE);
                editorClip.setMode(helper.fitMode);
                editorClip.lastRotation = helper.rotation;
                return editorClip;
            }
        }

        return null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setViewRotate() {
        // Requires customVideoLayout to exist, so initClipEffect must have built it; the clip's
        // lastRotation is updated to match.
        rotate = gl.GlRuntime.normalizeRotation(rotate + 90);

        if (mediaClip != null) {
            mediaClip.lastRotation = rotate;
        }
        customVideoLayout.rotation = rotate;
        customVideoLayout.applyTransform();
        onZoomLayoutChangedToHandler();
        invalidate();
    }

    /**
     * Requires customVideoLayout, like setViewRotate; fitMode 0 is the same mode a double tap
     * selects.
     */
    public void setAutoNoBGColorMode() {
        final VideoFrameTransform helper = customVideoLayout;

        helper.fitMode = 0;
        helper.applyTransform();

        invalidate();
        onZoomLayoutChangedToHandler();
    }

    private OnZoomTouchListener onZoomTouchListener;

    public void setOnZoomTouchListener(OnZoomTouchListener listener) {
        onZoomTouchListener = listener;
    }

    public void setCurTimeInTrans(boolean in_time) {
        curTimeInTrans = in_time;
    }

    public interface OnZoomTouchListener {
        void onTouchPointerDown();
    }
}
