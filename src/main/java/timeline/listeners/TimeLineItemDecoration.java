/*
 * Item decoration whose mode picks the insets. Mode 0 adds half the screen width before the first
 * item and after the last. Any other mode gives every item the same insets, taken from
 * timeLineDatas.
 */
package timeline.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

public final class TimeLineItemDecoration extends RecyclerView.ItemDecoration {
    public final int mode;
    public final TimeLineViewGroup viewGroup;

    public TimeLineItemDecoration(TimeLineViewGroup viewGroup, int mode) {
        this.mode = mode;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
            case 0:
                super.getItemOffsets(outRect, view, parent, state);
                // Pad the first and last items by half the screen width
                int pos = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (pos == 0) {
                    outRect.set(viewGroup.context.getResources().getDisplayMetrics().widthPixels / 2, 0, 0, 0);
                } else if (pos == --count) {
                    outRect.set(0, 0, viewGroup.context.getResources().getDisplayMetrics().widthPixels / 2, 0);
                }
                break;
            default:
                super.getItemOffsets(outRect, view, parent, state);
                // Reads entries 0 and 2, so timeLineDatas needs at least three entries.
                outRect.set(viewGroup.timeLineDatas.get(0).index, 0, viewGroup.timeLineDatas.get(2).index, 0);
                break;
        }

    }

}
