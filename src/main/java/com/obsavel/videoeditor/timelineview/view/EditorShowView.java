/*
 * Custom view that, on each draw, strokes one line per entry of lineItems with a fill paint, using
 * a top margin and a horizontal offset read from dimension resources. lineItems and dataProvider
 * must both be set before the first draw, because onDraw reads them directly.
 */
package com.obsavel.videoeditor.timelineview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.tasks2.TaskHolder;

import app.timeline.SortableBase;

import com.obsavel.videoeditor.timelineview.R$dimen;

import java.util.ArrayList;

import kotlin.reflect.AppStatics;

public class EditorShowView extends View {
    public Paint paint;
    public Context context;
    public float marginTop = 0;
    public float offset = 0;
    public ArrayList lineItems;
    public TaskHolder dataProvider;

    public EditorShowView(Context context) {
        super(context);
        init(context);
    }

    public EditorShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Every constructor calls this, so the paint, margin and offset exist before any draw; the
     * stroke width is 5 dp converted to pixels by screen density.
     */
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        marginTop = context.getResources().getDimension(R$dimen.time_line_editor_margin_top);
        // marginTop keeps the fractional dimension, while offset is rounded to whole pixels by
        // getDimensionPixelSize.
        offset = this.context.getResources().getDimensionPixelSize(R$dimen.time_line_offset);

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // lineItems is a raw list cast here; every element must be a SortableBase or iteration
        // throws ClassCastException.
        for (SortableBase item : (ArrayList<SortableBase>) lineItems) {
            paint.setColor(0);
            canvas.drawLine(offset + AppStatics.a(dataProvider.context, 0), marginTop, offset + AppStatics.a(dataProvider.context, 0), marginTop, paint);
        }
    }
}
