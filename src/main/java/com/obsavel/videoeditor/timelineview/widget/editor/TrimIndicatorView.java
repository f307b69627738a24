/*
 * Draws a trim selector over a timeline strip: two handles bound a selected pixel range, the area
 * outside it is shaded, and a thin pointer marks the current position. Touch drags move a handle
 * or scrub the pointer, and each change is turned into a time by positionToTime and passed to the
 * listener. Pixel positions and times share one linear scale set by setStep and setItemWidth, so
 * both need nonzero values before times mean anything. While playing is true the handles are
 * hidden, and onDraw ends playback once the pointer reaches the right handle.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import callback.TrimChangeListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.timelineview.R;

import app.timeline.editor.TrimListener;

import kotlin.reflect.AppStatics;

/**
 * 剪切滑块和时间线组件
 *
 */
public class TrimIndicatorView extends View {
    /**
     * 高宽
     */
    public int measuredWidth;
    /**
     * Set in onMeasure; it stays 0 when the height spec is UNSPECIFIED, which collapses the drawn
     * band.
     */
    public int measuredHeight;
    /**
     * 左边bitmap
     */
    public Bitmap leftBitmap;
    /**
     * 右边bitmap
     */
    public Bitmap rightBitmap;
    /**
     * 左边滑块的位置
     */
    public int leftPosition = 0;
    /**
     * 右边滑块的位置
     */
    public int rightPosition = 0;
    /**
     * 当前时间线的位置
     */
    public int currentPosition = 0;
    /**
     * 间隔的时间
     */
    public int step = 0;
    /**
     * 边距
     */
    public int padding = 0;
    /**
     * Inset of the drawn band from the view's top and bottom; it is also the base for how far the
     * pointer sticks out.
     */
    public int verticalPadding = 0;

    /**
     * Pixel width of one step of time; with step it forms the pixel-to-time scale.
     */
    public int itemWidth = 0;

    /**
     * 画笔
     */
    public Paint borderPaint;
    /**
     * 位图画笔
     */
    public Paint bitmapPaint;
    /**
     * Vertical bounds of the band, derived from verticalPadding and measuredHeight in
     * onSizeChanged.
     */
    public int top;
    public int bottom;
    /**
     * 上次位置
     */
    public float lastTouchX;
    /**
     * 触摸面
     */
    public TrimSide touchSide;
    /**
     * Its density scales the stroke width, the handle gap and the pointer width, so they look the
     * same size on any screen.
     */
    public DisplayMetrics displayMetrics;
    /**
     * 监听器
     */
    public TrimChangeListener listener;
    /**
     * 播放
     */
    public boolean playing = false;

    public TrimIndicatorView(Context context) {
        super(context);
        initResources(context);
    }

    public TrimIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public TrimIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    /**
     * The track starts at padding * 2, and each itemWidth pixels count as step time units. With
     * step 1000, itemWidth 100 and padding 10, pos 70 gives 1000 / 100 * (70 - 20) = 500. A
     * position left of the track start gives a negative time. With itemWidth 0 the float division
     * yields infinity or NaN, and the int cast turns these into Integer.MAX_VALUE,
     * Integer.MIN_VALUE or 0.
     */
    public final int positionToTime(int pos) {
        return (int) (step * 1.0f / itemWidth * 1.0f * (pos - padding * 2));
    }

    public final void initResources(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(displayMetrics.density * 2.0f);
        borderPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_timeline_left);
        rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_timeline_right);
        padding = context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_padding);
        // Half the height left over when the frame height is taken from the trim height, so the
        // band sits centred vertically.
        verticalPadding = (context.getResources().getDimensionPixelSize(R.dimen.time_line_videotrim_height) - context.getResources().getDimensionPixelSize(R.dimen.time_line_trim_frame_height)) / 2;
    }

    /**
     * 获取当前时间线的时间值
     */
    public int getCurrentTime() {
        return positionToTime(currentPosition);
    }

    /**
     * 获取截止点的时间值
     */
    public int getEndTime() {
        return positionToTime(rightPosition);
    }

    /**
     * 获取起始点的时间值
     */
    public int getStartTime() {
        return positionToTime(leftPosition);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is shared by every section below, and later sections change its style and
        // colour, so its stroke width is set again at the start of each draw.
        borderPaint.setStrokeWidth(displayMetrics.density * 2.0f);

        //左
        borderPaint.setColor(Color.parseColor("#80000000"));
        borderPaint.setStyle(Paint.Style.FILL);
        // Shaded area from the track start to the left handle; it has no width when the handle
        // sits at the start.
        Rect rectLeft = new Rect();
        rectLeft.left = padding * 2;
        rectLeft.right = leftPosition;
        rectLeft.top = top;
        rectLeft.bottom = bottom;
        canvas.drawRect(rectLeft, borderPaint);

        //右
        borderPaint.setColor(Color.parseColor("#80000000"));
        borderPaint.setStyle(Paint.Style.FILL);
        // Shaded area from the right handle to the track end.
        Rect rectRight = new Rect();
        rectRight.left = rightPosition;
        rectRight.right = measuredWidth - padding * 2;
        rectRight.top = top;
        rectRight.bottom = bottom;
        canvas.drawRect(rectRight, borderPaint);

        //左指示p
        if (!playing) {
            // Handles are drawn only while not playing; the whole bitmap is the source.
            Rect leftSrc = new Rect(0, 0, leftBitmap.getWidth(), leftBitmap.getHeight());
            // The handle is scaled to the band height while keeping its aspect ratio: a band 40 px
            // high and a bitmap 80 px high give 0.5, so the drawn width is half the bitmap width.
            // The extra half-density offset keeps the handle just outside the border line.
            float scale = (bottom - top) * 1.0f / (leftBitmap.getHeight()) * 1.0f;
            RectF leftDst = new RectF();
            leftDst.left = leftPosition - leftBitmap.getWidth() * scale - displayMetrics.density * 0.5f;
            leftDst.right = leftPosition - displayMetrics.density * 0.5f;
            leftDst.top = top;
            leftDst.bottom = bottom;
            canvas.drawBitmap(leftBitmap, leftSrc, leftDst, bitmapPaint);
        }
        //右指示p
        if (!playing) {
            Rect rightSrc = new Rect(0, 0, rightBitmap.getWidth(), rightBitmap.getHeight());
            float scale = (bottom - top) * 1.0f / (leftBitmap.getHeight()) * 1.0f;
            RectF rightDst = new RectF();
            rightDst.left = rightPosition + displayMetrics.density * 0.5f;
            rightDst.right = rightPosition + rightBitmap.getWidth() * scale + displayMetrics.density * 0.5f;
            rightDst.top = top;
            rightDst.bottom = bottom;
            canvas.drawBitmap(rightBitmap, rightSrc, rightDst, bitmapPaint);

        }
        //边框
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // White rounded outline around the selected range, drawn over the shading and handles.
        RectF borderRectF = new RectF();
        borderRectF.left = leftPosition;
        borderRectF.right = rightPosition;
        borderRectF.top = top;
        borderRectF.bottom = bottom;
        canvas.drawRoundRect(borderRectF, displayMetrics.density * 2.0f, displayMetrics.density * 2.0f, borderPaint);

        //指针
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeWidth(displayMetrics.density * 2.0f);

        // The pointer is a bar two density units wide, centred on currentPosition, reaching
        // verticalPadding / 5 above and below the band.
        RectF pointRectF = new RectF(currentPosition - displayMetrics.density, top - verticalPadding / 5, currentPosition + displayMetrics.density, bottom + verticalPadding / 5);
        canvas.drawRoundRect(pointRectF, displayMetrics.density * 2.0f, displayMetrics.density * 2.0f, borderPaint);

        // Playback ends once the pointer is at or past the right handle, or within 7 px of it; the
        // pointer then jumps back to the left handle and a redraw is asked for.
        if (currentPosition >= rightPosition || Math.abs(currentPosition - rightPosition) <= 7) {
            if (playing) {
                playing = false;
                currentPosition = leftPosition;
                if (listener != null) {
                    ((TrimListener) listener).editor.getClass();
                }
                invalidate();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and EXACTLY both take the full offered size; UNSPECIFIED gives 0.
        measuredWidth = widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY ? widthSize : 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measuredHeight = heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY ? heightSize : 0;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the sizes kept by onMeasure rather than w and h.
        top = verticalPadding;
        bottom = measuredHeight - verticalPadding;
        // A value of 0 marks a handle not yet placed, so only then is it put at the track end;
        // later size changes keep the handles where they are.
        leftPosition = leftPosition == 0 ? padding * 2 : leftPosition;
        rightPosition = rightPosition == 0 ? measuredWidth - padding * 2 : rightPosition;
        currentPosition = leftPosition;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // getAction is compared directly, so only single-pointer actions match the cases below.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchSide = TrimSide.None;
                // Hit zones lie just outside each handle line and use the raw bitmap width, not
                // the scaled width drawn in onDraw; the left zone is checked first.
                if (event.getX() >= leftPosition - leftBitmap.getWidth() && event.getX() < leftPosition) {
                    //判断是不是左边
                    touchSide = TrimSide.Left;
                } else if (event.getX() <= rightPosition + rightBitmap.getWidth() && event.getX() > rightPosition) {
                    //判断是不是右边
                    touchSide = TrimSide.Right;
                }
                lastTouchX = event.getX();
                // A touch away from both handles moves the pointer to the touch, clamped to the
                // selection, and is ignored during playback.
                if (touchSide == TrimSide.None && !playing) {
                    float downX = lastTouchX < leftPosition ? leftPosition : lastTouchX;
                    currentPosition = (int) (downX > rightPosition ? rightPosition : downX);
                    invalidate();
                    if (listener != null) {
                        ((TrimListener) listener).onTrimChanged(TrimSide.None, positionToTime(currentPosition));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getX();
                float diff = newX - lastTouchX;
                // Moves under 0.1 px are swallowed without a redraw or listener call.
                if (Math.abs(diff) < 0.1f) {
                    lastTouchX = newX;
                    return true;
                }
                if (touchSide == TrimSide.Left) {
                    leftPosition += (int) diff;
                    // The left handle cannot pass the track start.
                    if (leftPosition < padding * 2) {
                        leftPosition = padding * 2;
                    }
                    // Enforces a span of at least 200 time units by setting the left handle that
                    // many units' worth of pixels before the right handle: with itemWidth 100 and
                    // step 1000 that is 100 * 200 / 1000 = 20 px.
                    if (positionToTime(rightPosition) - positionToTime(leftPosition) < 200) {
                        leftPosition = rightPosition - (int) (itemWidth * 200 * 1.0f / step * 1.0f);
                    }

                    // While a handle is dragged, the pointer follows it so the frame at that edge
                    // is reported.
                    currentPosition = leftPosition;
                    if (listener != null) {
                        ((TrimListener) listener).onTrimChanged(TrimSide.Left, positionToTime(leftPosition));
                        ((TrimListener) listener).onTrimChanged(TrimSide.None, positionToTime(currentPosition));
                        TrimListener iv = (TrimListener) listener;
                        // Shows the new selected length, end time minus start time, in the
                        // editor's total-time text.
                        iv.editor.totalTimeView.setText(AppStatics.formatMillis(positionToTime(rightPosition) - positionToTime(leftPosition)));
                    }
                } else if (touchSide == TrimSide.Right) {
                    rightPosition += (int) diff;
                    // The right handle cannot pass the track end, measuredWidth - padding * 2.
                    if (rightPosition > measuredWidth - padding * 2) {
                        rightPosition = measuredWidth - padding * 2;
                    }
                    if (positionToTime(rightPosition) - positionToTime(leftPosition) < 200) {
                        rightPosition = (int) (itemWidth * 200 * 1.0f / step * 1.0f) + leftPosition;
                    }

                    currentPosition = rightPosition;
                    if (listener != null) {
                        ((TrimListener) listener).onTrimChanged(TrimSide.Right, positionToTime(rightPosition));
                        ((TrimListener) listener).onTrimChanged(TrimSide.None, positionToTime(currentPosition));
                        TrimListener iv = (TrimListener) listener;
                        iv.editor.totalTimeView.setText(AppStatics.formatMillis(positionToTime(rightPosition) - positionToTime(leftPosition)));
                    }
                } else {
                    // Scrubbing keeps the pointer between the two handles, even during playback.
                    float moveX = newX < leftPosition ? leftPosition : newX;
                    currentPosition = (int) (moveX > rightPosition ? rightPosition : moveX);
                    if (listener != null) {
                        ((TrimListener) listener).onTrimChanged(TrimSide.None, positionToTime(currentPosition));
                    }

                }
                invalidate();
                lastTouchX = newX;
                break;
            case MotionEvent.ACTION_UP:
                // After a right-handle drag, the pointer goes back to the left handle and its time
                // is reported with TrimSide.Left.
                if (touchSide == TrimSide.Right) {
                    currentPosition = leftPosition;
                    if (listener != null) {
                        ((TrimListener) listener).onTrimChanged(TrimSide.Left, positionToTime(currentPosition));
                    }
                }
                invalidate();
                break;
            default:
        }
        // Every event is consumed, so touches never reach views behind this one.
        return true;
    }

    /**
     * 设置当前时间线的时间值
     */
    public void setCurrentTime(int currentTime) {
        // The result is the larger of the present position and the pixel for currentTime, so this
        // call never moves the pointer left; the clamps that follow keep it inside the selection.
        currentPosition = Math.max(currentPosition, (int) (itemWidth * 1.0f * currentTime / (step * 1.0f)) + padding * 2);
        if (currentPosition < leftPosition) {
            currentPosition = leftPosition;
        }
        if (currentPosition > rightPosition) {
            currentPosition = rightPosition;
        }
        invalidate();
    }

    public void setIVideoTimeTrimListener(TrimChangeListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Changing this state only requests a redraw; the auto-stop check runs in onDraw.
     */
    public void setPlay(boolean play) {
        this.playing = play;
        invalidate();
    }

    /**
     * 设置时间间隔
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * 剪切侧面
     */
    public enum TrimSide {
        /**
         * None stands for touches on neither handle, which scrub the pointer.
         */
        Left, Right, None,
    }
}
