/*
 * Pinch zoom for the time line. While isMultiTouch is set, each scale step multiplies
 * viewGroup.matrix and clamps the result to TimelineScale.minScale..10. It stores that result in
 * the shared TimelineScale.currentScale, refreshes the data, and scrolls both lists to the pixel
 * position of pendingIndex. The gesture end repeats the refresh and alignment without the
 * multi-touch check.
 */
package timeline.listeners;

import android.view.ScaleGestureDetector;

import androidx.fragment.app.u_2;

import manager.TimeLineDataManager;
import app.timeline.TimelineScale;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.reflect.AppStatics;

public final class TimeLineScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final TimeLineViewGroup viewGroup;

    public TimeLineScaleListener(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture, so onScale and onScaleEnd follow.
        return true;
    }

    @Override
    public final synchronized boolean onScale(ScaleGestureDetector detector) {
        if (viewGroup.isMultiTouch) {
            float f = detector.getScaleFactor();
            float value = TimelineScale.currentScale;
            viewGroup.matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
            float[] values = new float[9];
            viewGroup.matrix.getValues(values);
            // values[0] is the matrix's x scale, which postScale has just multiplied by this
            // step's factor.
            float scale = values[0];
            float maxScale = 10.000f;
            float minScale = TimelineScale.minScale;
            // Clamp the scale and round it to five decimals
            if (scale <= maxScale && scale >= minScale) {
                // Rounding mode 4 is half-up to five decimals, so 2.1234567 becomes 2.12346 while
                // 12.3 becomes 10. A NaN scale matches no branch and keeps the previous
                // currentScale.
                value = new BigDecimal(values[0]).setScale(5, 4).floatValue();
            } else if (scale > maxScale) {
                value = maxScale;
            } else if (scale < minScale) {
                value = minScale;
            }
            // Replacing the matrix with the clamped uniform scale stops it drifting past the
            // limits on later postScale calls.
            viewGroup.matrix.setScale(value, value, detector.getFocusX(), detector.getFocusY());
            TimelineScale.currentScale = value;
            TimeLineDataManager tm = viewGroup.dataManager;
            if (tm.items.size() > 0) {
                u_2.x(tm.items.get(0));
                new ArrayList<>();
                throw null;
            }
            viewGroup.dataManager.refresh();
            viewGroup.updateData();
            int px = (int) AppStatics.a(viewGroup.dataManager.context, viewGroup.pendingIndex);
            int k = viewGroup.timeLineRecyclerView.computeHorizontalScrollOffset();
            // Scrolls by target minus current offset, so both lists land on the same pixel for
            // pendingIndex.
            viewGroup.timeLineRecyclerView.scrollBy(px - k, 0);
            k = viewGroup.effectShowRecyclerView.computeHorizontalScrollOffset();
            viewGroup.effectShowRecyclerView.scrollBy(px - k, 0);
        }
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        TimeLineDataManager tm = viewGroup.dataManager;
        if (tm.items.size() > 0) {
            u_2.x(tm.items.get(0));
            new ArrayList<>();
            throw null;
        }
        viewGroup.dataManager.refresh();
        viewGroup.updateData();
        int px = (int) AppStatics.a(viewGroup.dataManager.context, viewGroup.pendingIndex);
        int k = viewGroup.timeLineRecyclerView.computeHorizontalScrollOffset();
        viewGroup.timeLineRecyclerView.scrollBy(px - k, 0);
        k = viewGroup.effectShowRecyclerView.computeHorizontalScrollOffset();
        viewGroup.effectShowRecyclerView.scrollBy(px - k, 0);
    }
}
