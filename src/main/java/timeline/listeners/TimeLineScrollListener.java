/*
 * Keeps the time line list and the effect list scrolling together and turns the scroll offset into
 * a position. The constructor's mode picks the role: mode 0 copies user scrolls onto
 * timeLineRecyclerView. Any other mode copies them onto effectShowRecyclerView and also records
 * the direction, the clamped pixel offset pendingCount and the derived pendingIndex, then hands
 * the offset to timeLineRecyclerView for drawing. Both modes clear the scrolling flag and the
 * direction once the list goes idle.
 */
package timeline.listeners;

import android.content.Context;

import androidx.fragment.app.u_2;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EffectListAdapter;
import manager.TimeLineDataManager;
import app.timeline.TimelineScale;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.view.TimeLineRecyclerView;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

import kotlin.reflect.AppStatics;

public final class TimeLineScrollListener extends RecyclerView.OnScrollListener {
    public final int mode;
    public final TimeLineViewGroup viewGroup;

    public TimeLineScrollListener(TimeLineViewGroup viewGroup, int mode) {
        this.mode = mode;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        switch (mode) {
            case 0:
                int defaultZero = TimeLineViewGroup.ZERO_VALUE;
                viewGroup.getClass();
                // State 0 is SCROLL_STATE_IDLE, so this runs when a scroll that set isScrolling
                // comes to rest.
                if (viewGroup.isScrolling && newState == 0) {
                    int pendingIndex = viewGroup.pendingIndex;
                    viewGroup.dataManager.getClass();
                    Math.abs(pendingIndex);
                    viewGroup.isScrolling = false;
                }
                if (newState == 0) {
                    // Direction returns to 0 whenever the list stops, whether or not isScrolling
                    // was set.
                    viewGroup.scrollDirection = 0;
                    EffectListAdapter effectShowAdapter = viewGroup.effectShowAdapter;
                    if (effectShowAdapter != null) {
                        effectShowAdapter.getClass();
                    }
                }
                break;
            default:
                defaultZero = TimeLineViewGroup.ZERO_VALUE;
                viewGroup.getClass();
                if (viewGroup.isScrolling && newState == 0) {
                    int pendingIndex = viewGroup.pendingIndex;
                    viewGroup.dataManager.getClass();
                    Math.abs(pendingIndex);
                    viewGroup.isScrolling = false;
                }
                if (newState == 0) {
                    viewGroup.scrollDirection = 0;
                    EffectListAdapter effectShowAdapter = viewGroup.effectShowAdapter;
                    if (effectShowAdapter != null) {
                        effectShowAdapter.getClass();
                    }
                }
                break;

        }
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        switch (mode) {
            case 0:
                if (!viewGroup.isMultiTouch || dx != 0)
                    if (rv.getScrollState() != 0 && !viewGroup.isMultiTouch) {
                        viewGroup.timeLineRecyclerView.scrollBy(dx, dy);
                    }
                break;
            default:
                if (!viewGroup.isMultiTouch || dx != 0) {
                    // The latest dx serves as the scroll direction until the idle state resets it
                    // to 0.
                    viewGroup.scrollDirection = dx;
                    // pendingCount is the horizontal pixel offset, kept between 0 and the bound
                    // from AppStatics.a.
                    viewGroup.pendingCount = rv.computeHorizontalScrollOffset();
                    if (rv.getScrollState() != 0 && !viewGroup.isMultiTouch) {
                        viewGroup.effectShowRecyclerView.scrollBy(dx, dy);
                    }
                    // Keep the offset within the time line's length
                    if (viewGroup.pendingCount < 0) {
                        viewGroup.pendingCount = 0;
                    } else if (viewGroup.pendingCount > AppStatics.a(viewGroup.dataManager.context, 0)) {
                        viewGroup.pendingCount = (int) AppStatics.a(viewGroup.dataManager.context, 0);
                    }
                    TimeLineDataManager timeLineState = viewGroup.dataManager;
                    float offset = viewGroup.pendingCount;
                    Context context = timeLineState.context;
                    // Converts pixels to pendingIndex as (int)(500 / currentScale) per
                    // time_line_height pixels, times the offset. With scale 1, a 50 px height and
                    // offset 120 this gives 500 / 50 * 120 = 1200; at scale 3 the factor truncates
                    // to 166, giving 398.
                    viewGroup.pendingIndex = (int) ((int) (500.0F / TimelineScale.currentScale) * 1.0F / context.getResources().getDimensionPixelSize(R.dimen.time_line_height) * 1.0F * offset);
                    if (viewGroup.dataManager != null) {
                        viewGroup.dataManager.handleEditorCategory();
                        viewGroup.dataManager.getClass();
                        viewGroup.dataManager.getClass();
                    }
                    TimeLineRecyclerView timeLineRecyclerView = viewGroup.timeLineRecyclerView;
                    // The list draws with this offset, so invalidate is needed for the new value
                    // to show.
                    timeLineRecyclerView.offsetX = viewGroup.pendingCount;
                    timeLineRecyclerView.invalidate();
                    for (Object item : viewGroup.listeners) {
                        u_2.x(item);
                    }
                }
                break;
        }
    }
}
