/*
 * A custom seek bar for playback speed from 0.25X to 4X, drawn as 41 ticks with labels every tenth
 * tick. Each 10-tick segment covers one doubling of speed. On the first draw the thumb is placed
 * from the speed field. After that, touches move thumbX, and every draw converts thumbX back into
 * a speed rounded to two decimals. While dragging, that speed appears in a bubble above the thumb.
 * It is also written into the editor of the attached listener unless suppressListener is set. When
 * a touch ends, a delayed task is posted to the handler.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import com.obsavel.videoeditor.timelineview.R;

import app.tasks.DispatchTask;

import timeline.view.editor.SpeedEditorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import callback.TimeLineActionCallback;


import app.timeline.editor.EditorAdapterWrapper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;


public class SpeedControlSeekBarView extends View {

    public Paint           scalePaint;
    public Paint           labelPaint;
    public Paint           thumbPaint;
    public TimeLineActionCallback speedControlListener;
    public DisplayMetrics  displayMetrics;

    public int   viewWidth, viewHeight;
    public int   horizontalPadding = 0;
    /**
     * Pixel width of one of the 40 tick intervals, recomputed on every draw from the width left
     * after both paddings.
     */
    public int   unitWidth;        // 0.25倍到4倍的刻度总共有40份

    public float thumbX     = 0f;         // 慢放到最左侧
    public float speed      = 1.0f;          // 原速
    public float lastTouchX;

    /**
     * While false, the next draw places the thumb from speed. That draw sets it true, and after
     * that only touches move thumbX.
     */
    public boolean thumbPositionUpdated = false;
    public Bitmap  thumbBitmap          = null;
    /**
     * Bound to the looper of the thread that constructs the view; it runs the task posted after a
     * touch ends.
     */
    public final   Handler handler      = new Handler();
    /**
     * Set on touch down and move; while true, each draw shows the speed bubble above the thumb.
     */
    public boolean dragging = false;
    /**
     * Cleared on every accepted touch; while true, draws leave the editor's speed untouched.
     */
    public boolean suppressListener = false;

    public SpeedControlSeekBarView(Context context) {
        super(context);
        initPaints(context);
    }

    public SpeedControlSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);

    }

    public SpeedControlSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        scalePaint = new Paint();
        displayMetrics = context.getResources().getDisplayMetrics();
        scalePaint.setColor(context.getResources().getColor(R.color.color_time_line_speed_seekbar_scale));
        scalePaint.setStyle(Paint.Style.FILL);
        scalePaint.setStrokeWidth(1.25f * displayMetrics.density);
        scalePaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1f * displayMetrics.density);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9.33f, context.getResources().getDisplayMetrics()));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setColor(context.getResources().getColor(R.color.color_time_line_speed_seekbar_thumb));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.67f, context.getResources().getDisplayMetrics()));
        thumbPaint.setStrokeWidth(2f * displayMetrics.density);
        thumbPaint.setAntiAlias(true);

        // 初始缺省位置在最左侧，并默认1.0倍速
        horizontalPadding = (int) (20f * displayMetrics.density);
        // The padding is 20 dp, for example 40 px at density 2, and the thumb sits there until the
        // first draw places it from speed.
        thumbX = horizontalPadding;
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_slider);

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an AT_MOST or EXACTLY spec yields a size, which is used in full; an UNSPECIFIED
        // parent gets 0.
        viewWidth = (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        viewHeight = (modeH == MeasureSpec.AT_MOST || modeH == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(heightMeasureSpec) : 0;
        setMeasuredDimension(viewWidth, viewHeight);

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算刻度间距
        unitWidth = (viewWidth - horizontalPadding * 2) / 40;

        // 绘制刻度和标签
        for (int i = 0; i <= 40; i++) {
            // Ticks 0, 10, 20, 30 and 40 are long 40 px marks with centred labels below. The other
            // 36 are 20 px marks, all centred at five eighths of the height.
            if (i % 10 == 0) {
                canvas.drawLine(horizontalPadding + i * unitWidth, viewHeight * 5 / 8 - 20, horizontalPadding + i * unitWidth, viewHeight * 5 / 8 + 20, scalePaint);
                String label = "";
                if (i == 0) {
                    label = "0.25X";
                    canvas.drawText(label, horizontalPadding + i * unitWidth - labelPaint.measureText(label) / 2, viewHeight * 7 / 8, labelPaint);
                } else if (i == 10) {
                    label = "0.5X";
                    canvas.drawText(label, horizontalPadding + i * unitWidth - labelPaint.measureText(label) / 2, viewHeight * 7 / 8, labelPaint);
                } else if (i == 20) {
                    label = "1X";
                    canvas.drawText(label, horizontalPadding + i * unitWidth - labelPaint.measureText(label) / 2, viewHeight * 7 / 8, labelPaint);
                } else if (i == 30) {
                    label = "2X";
                    canvas.drawText(label, horizontalPadding + i * unitWidth - labelPaint.measureText(label) / 2, viewHeight * 7 / 8, labelPaint);
                } else if (i == 40) {
                    label = "4X";
                    canvas.drawText(label, horizontalPadding + i * unitWidth - labelPaint.measureText(label) / 2, viewHeight * 7 / 8, labelPaint);
                }
            } else {
                canvas.drawLine(horizontalPadding + i * unitWidth, viewHeight * 5 / 8 - 10, horizontalPadding + i * unitWidth, viewHeight * 5 / 8 + 10, scalePaint);
            }
        }
        // 绘制缩略图滑块

        if (!thumbPositionUpdated) {
            // The mapping is linear only within one segment. Example: width 1000 and padding 40
            // give unitWidth 23, and speed 1.5 falls in the third branch: 40 + (int)(460 + 115) =
            // 615. Speeds below 0.25 or above 4 fall back to the 1X tick.
            if (speed >= 0.25 && speed <= 0.5) {
                // 0.25到0.5的变速范围
                thumbX =  horizontalPadding + (int) ((speed - 0.25) * 10 * unitWidth / 0.25);
            } else if (speed > 0.5 && speed <= 1.0) {
                // 0.5到1的变速范围
                thumbX = horizontalPadding+ (int) (10 * unitWidth + (speed - 0.5) * 10 * unitWidth / 0.5);
            } else if (speed > 1.0 && speed <= 2) {
                // 1.0倍到2倍的变速范围
                thumbX =horizontalPadding+ (int) (20 * unitWidth + (speed - 1) * 10 * unitWidth / 1);
            } else if (speed > 2.0 && speed <= 4) {
                // 2倍到4倍的变速范围
                thumbX =horizontalPadding+ (int) (30 * unitWidth + (speed - 2) * 10 * unitWidth / 2);
            } else {
                // 默认情况下居中
                thumbX =horizontalPadding+ 20 * unitWidth;
            }
            thumbPositionUpdated = true;
        }

        // The bitmap is drawn at its own pixel size, centred on thumbX and on the tick line.
        Rect srcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight()); // 原图的矩形
        RectF destRect = new RectF(); // 目标矩形
        destRect.left = thumbX - thumbBitmap.getWidth() / 2;
        destRect.right = thumbX + thumbBitmap.getWidth() / 2;
        destRect.top = viewHeight * 5 / 8 - thumbBitmap.getHeight() / 2;
        destRect.bottom = viewHeight * 5 / 8 + thumbBitmap.getHeight() / 2;
        canvas.drawBitmap(thumbBitmap, srcRect, destRect, null);

        // 绘制变速值气泡
        float thumbLeft = thumbX - 20 * displayMetrics.density;
        // The bubble is 40 dp wide, centred on thumbX, and runs from 25 dp to 5 dp above the
        // vertical middle.
        float thumbTop = viewHeight / 2 - 25 * displayMetrics.density;
        float thumbRight = thumbX + 20 * displayMetrics.density;
        float thumbBottom = viewHeight / 2 - 5 * displayMetrics.density;
        float cornerRadius = 10 * displayMetrics.density;

        int getHead1 = horizontalPadding;
        int getHead2 = horizontalPadding + unitWidth * 10;
        int getHead3 = horizontalPadding + unitWidth * 20;
        int getHead4 = horizontalPadding + unitWidth * 30;
        int getHead5 = horizontalPadding + unitWidth * 40;
        float varSpeed = 1.0f;

        // This reverses the placement above. With the same numbers, thumbX 615 lies between 500
        // and 730, so varSpeed = 1 + 115 / 230 = 1.5. A thumb exactly on the right end takes the
        // last branch and gives 4.0. A position outside every range keeps 1.0.
        if (thumbX >= getHead1 && thumbX < getHead2) {
            // 0.25到0.5的变速范围
            varSpeed = 0.25f + (thumbX - getHead1) * 0.25f / 10 / unitWidth;
        } else if (thumbX >= getHead2 && thumbX < getHead3) {
            // 0.5到1.0的变速范围
            varSpeed = 0.5f + (thumbX - getHead2) * 0.5f / 10 / unitWidth;
        } else if (thumbX >= getHead3 && thumbX < getHead4) {
            // 1.0倍到2倍的变速范围
            varSpeed = 1.0f + (thumbX - getHead3) * 1f / 10 / unitWidth;
        } else if (thumbX >= getHead4 && thumbX <= getHead5) {
            // 2倍到4倍的变速范围
            varSpeed = 2.0f + (thumbX - getHead4) * 2f / 10 / unitWidth;
        }
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);//美式英语标准，.不会写成,来显示
        // 保留两位小数
        nf.setMaximumFractionDigits(2);
        // 转换此数字
        float v = Float.parseFloat(nf.format(varSpeed));

        if (dragging) {
            canvas.drawRoundRect(new RectF(thumbLeft, thumbTop, thumbRight, thumbBottom), cornerRadius, cornerRadius, thumbPaint);
            canvas.drawText(v + "X", thumbX - labelPaint.measureText(v + "X") / 2, viewHeight / 2 - 13 * displayMetrics.density, labelPaint);
        }

        // Each draw pushes the rounded speed into the listener's editor. The listener must be an
        // EditorAdapterWrapper, or the cast throws ClassCastException. The editor is marked
        // changed when the value differs from its originalSpeed or forceChanged is set.
        if (speedControlListener != null && !suppressListener) {
            EditorAdapterWrapper lis = (EditorAdapterWrapper) speedControlListener;
            SpeedEditorView      editorView = lis.editor;
            editorView.speedValue = v;
            editorView.speedChanged = editorView.originalSpeed != v || editorView.forceChanged;

            new ArrayList<>();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // The thumb jumps to the touch point, clamped between the first and the last tick.
                thumbX = lastTouchX < horizontalPadding ? horizontalPadding : lastTouchX;  //最左
                thumbX = thumbX > horizontalPadding + unitWidth * 40 ?  horizontalPadding + unitWidth * 40 : thumbX;  //最右
                dragging = true;
                suppressListener = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float deltaX = currentX - lastTouchX;
                // A move reported within 1 px of the left edge is consumed without moving the
                // thumb or redrawing.
                if (Math.abs(currentX - 0f) < 1) return true;
                if (Math.abs(deltaX) < 1) { // 移动不足1像素时忽略
                    lastTouchX = currentX;
                    return true;
                }
                // 更新缩略图位置
                thumbX = currentX < horizontalPadding ? horizontalPadding : currentX;  //最左
                thumbX = thumbX > horizontalPadding + unitWidth * 40 ?  horizontalPadding + unitWidth * 40 : thumbX;  //最右
                dragging = true;
                suppressListener = false;
                lastTouchX = currentX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1秒后执行延迟任务
                handler.postDelayed(new DispatchTask(this, 10), 1000);
                break;
            default:
                return true;
        }

        // Only down, accepted moves, up and cancel reach this redraw. Other actions and skipped
        // moves return early without one, yet every event is reported as handled.
        invalidate();
        return true;
    }

    public void setSpeed(float speed) {
        // Only stores the value. The thumb follows it on a draw only while thumbPositionUpdated is
        // false, and no redraw is requested here.
        this.speed = speed;
    }

    public void setSpeedControlListener(TimeLineActionCallback listener) {
        speedControlListener = listener;
    }
}
