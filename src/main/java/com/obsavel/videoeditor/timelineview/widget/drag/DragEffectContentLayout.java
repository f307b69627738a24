/*
 * A LinearLayout that keeps the Context it was built with, defines three drag states, and accepts
 * drag info only after requiring it to be non-null, then clears its own background to transparent.
 * Measurement passes the parent's raw measure specs straight to setMeasuredDimension.
 */
package com.obsavel.videoeditor.timelineview.widget.drag;

import app.timeline.SortableBase;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class DragEffectContentLayout extends LinearLayout {
    /**
     * Set by every constructor, so it is present whichever inflation path creates the view.
     */
    public final Context context;

    public enum DragStatus {
        LongPressMove, Cross, None
    }

    public DragEffectContentLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DragEffectContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragEffectContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    // 直接以传入的测量规格作为测量尺寸
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public @Nullable
    SortableBase getDragInfo() {
        return null;
    }

    public void setDragInfo(@NonNull SortableBase dragInfo) {
        // A null argument fails here with NullPointerException before the background is changed.
        Objects.requireNonNull(dragInfo);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setStatus(@Nullable DragStatus status) {
        Objects.toString(status);
        if (status == DragStatus.LongPressMove) {
            throw null;
        } else if (status == DragStatus.Cross) {
            throw null;
        } else {
            throw null;
        }
    }
}
