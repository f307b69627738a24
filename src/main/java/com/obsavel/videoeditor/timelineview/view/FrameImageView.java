/*
 * Image view that, after its normal image drawing, paints frameBitmap on top at its own pixel
 * size, anchored to the view's top-left corner.
 */
package com.obsavel.videoeditor.timelineview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FrameImageView extends AppCompatImageView {
    public Bitmap frameBitmap;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so it is skipped; a null frameBitmap likewise leaves
        // only the normal image.
        if(frameBitmap != null && !frameBitmap.isRecycled()) {
            Rect src = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            // Destination equals source size, so nothing is scaled: a 120x80 bitmap covers (0,0)
            // to (120,80) whatever the view's size.
            RectF dst = new RectF(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
            // A null Paint makes drawBitmap use default settings.
            Paint paint = null;
            canvas.drawBitmap(frameBitmap, src, dst, paint);
        }
    }
}
