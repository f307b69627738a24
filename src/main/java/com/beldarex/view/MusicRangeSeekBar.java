package com.beldarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar of the music settings: two handles over the track (their values 0..100, set in
 * normalized 0..1 form) and a play marker inside the range (0..1 of the range). Dragging a handle
 * tells the listener which one (0 the start, 1 the end), the values and the touch action.
 */
public class MusicRangeSeekBar<T extends Number> extends View {

    public interface OnMusicRangeSeekBarChangeListener<T extends Number> {
        void rangeSeekBarValuesChanged(MusicRangeSeekBar<T> bar, int editing, T minValue, T maxValue, int action);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private float progress = 0f;
    private int editing = -1;
    private OnMusicRangeSeekBarChangeListener<T> listener;

    public MusicRangeSeekBar(Context context) {
        super(context);
    }

    public MusicRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnMusicRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(value, normalizedMax));
        invalidate();
    }

    public void setNormalizedMaxValue(double value) {
        normalizedMax = Math.max(normalizedMin, Math.min(1d, value));
        invalidate();
    }

    public double getNormalizedMinValue() {
        return normalizedMin;
    }

    public double getNormalizedMaxValue() {
        return normalizedMax;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private double toNormalized(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - getPaddingLeft()) / width));
    }

    @SuppressWarnings("unchecked")
    private void notifyListener(int action) {
        if (listener != null) {
            listener.rangeSeekBarValuesChanged(this, editing, (T) Double.valueOf(normalizedMin * 100),
                    (T) Double.valueOf(normalizedMax * 100), action);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        double x = toNormalized(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                editing = Math.abs(x - normalizedMin) <= Math.abs(x - normalizedMax) ? 0 : 1;
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (editing == 0) setNormalizedMinValue(x);
                else if (editing == 1) setNormalizedMaxValue(x);
                notifyListener(event.getActionMasked());
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE) editing = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        float minX = left + (float) normalizedMin * width;
        float maxX = left + (float) normalizedMax * width;
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, cy - 2, left + width, cy + 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(minX, cy - 2, maxX, cy + 2, paint);
        canvas.drawCircle(minX, cy, 12, paint);
        canvas.drawCircle(maxX, cy, 12, paint);
        paint.setColor(Color.YELLOW);
        float px = minX + progress * (maxX - minX);
        canvas.drawRect(px - 1, cy - 14, px + 1, cy + 14, paint);
    }
}
