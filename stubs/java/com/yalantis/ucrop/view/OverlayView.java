// Stand-in for uCrop's OverlayView (not served): dims outside the crop frame, draws the frame and
// grid, and in free-style mode lets a drag move the nearest frame corner.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class OverlayView extends View {
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    private final RectF cropViewRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int dimmedColor = 0x8c000000;
    private int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private int corner = -1;
    CropImageView cropImageView;

    public OverlayView(Context context) { super(context); }

    public void setShowCropFrame(boolean show) { showCropFrame = show; }

    public void setShowCropGrid(boolean show) { showCropGrid = show; }

    public void setDimmedColor(int color) { dimmedColor = color; }

    public void setFreestyleCropMode(int mode) { freestyleCropMode = mode; }

    void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (freestyleCropMode != FREESTYLE_CROP_MODE_ENABLE || cropViewRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float[] xs = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
            float[] ys = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
            corner = 0;
            for (int i = 1; i < 4; i++) {
                if (Math.hypot(xs[i] - x, ys[i] - y) < Math.hypot(xs[corner] - x, ys[corner] - y)) corner = i;
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            RectF r = new RectF(cropViewRect);
            if (corner == 0 || corner == 3) r.left = Math.min(x, r.right - 1); else r.right = Math.max(x, r.left + 1);
            if (corner < 2) r.top = Math.min(y, r.bottom - 1); else r.bottom = Math.max(y, r.top + 1);
            if (cropImageView != null) {
                cropImageView.setCropRect(r);
                r.set(cropImageView.p);
            }
            setCropViewRect(r);
            return true;
        }
        corner = -1;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropViewRect, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dimmedColor);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (showCropGrid) {
            paint.setStrokeWidth(1f);
            for (int i = 1; i < 3; i++) {
                float gx = cropViewRect.left + cropViewRect.width() * i / 3f;
                float gy = cropViewRect.top + cropViewRect.height() * i / 3f;
                canvas.drawLine(gx, cropViewRect.top, gx, cropViewRect.bottom, paint);
                canvas.drawLine(cropViewRect.left, gy, cropViewRect.right, gy, paint);
            }
        }
        if (showCropFrame) {
            paint.setStrokeWidth(3f);
            canvas.drawRect(cropViewRect, paint);
        }
    }
}
