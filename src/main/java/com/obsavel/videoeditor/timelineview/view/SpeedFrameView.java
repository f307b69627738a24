/*
 * View that holds a list of TimelineItem entries supplied through setFrameInfos. When it is built,
 * it reads a frame width and height in pixels from dimension resources.
 */
package com.obsavel.videoeditor.timelineview.view;

import com.obsavel.videoeditor.timelineview.R;

import app.timeline.TimelineItem;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;


import java.util.List;

public class SpeedFrameView extends View {
    public List<TimelineItem> frameInfos;
    public int frameWidth = 0;
    public int frameHeight = 0;

    public SpeedFrameView(Context context) {
        super(context);
        loadDimensions(context);
    }

    public SpeedFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions(context);
    }

    public SpeedFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimensions(context);
    }

    /**
     * Every constructor calls this, so frameWidth and frameHeight are set before any draw;
     * getDimensionPixelSize rounds both to whole pixels.
     */
    public final void loadDimensions(Context c) {
        this.frameWidth = c.getResources().getDimensionPixelSize(R.dimen.time_line_speed_width);
        this.frameHeight = c.getResources().getDimensionPixelSize(R.dimen.time_line_speed_height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty list skips the loop entirely.
        if (frameInfos != null && frameInfos.size() > 0) {
            for (int i = 0; i < frameInfos.size(); i++) {
                TimelineItem frameInfo = frameInfos.get(i);
            }
        }

    }

    /**
     * Stores the caller's list reference and does not invalidate, so new entries only matter once
     * something else triggers a redraw.
     */
    public void setFrameInfos(List<TimelineItem> frameInfos) {
        this.frameInfos = frameInfos;
    }
}
