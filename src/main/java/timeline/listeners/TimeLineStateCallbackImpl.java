/*
 * Resets the time line for the editor callback. With currentFragment false it clears the
 * selection, sorts the items, sets minScale back to 1 and zeroes pendingCount. It then scrolls
 * both lists back by the pixel size of pendingIndex and swaps the fragment editor group out for
 * the time line layout, undoing what EditorLongClickListener shows.
 */
package timeline.listeners;

import android.view.View;

import callback.EditorCallback;

import androidx.fragment.app.u_2;

import manager.TimeLineDataManager;
import app.timeline.TimelineScale;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.Collections;
import java.util.Iterator;

import kotlin.reflect.AppStatics;

public final class TimeLineStateCallbackImpl implements EditorCallback {
    public final TimeLineViewGroup viewGroup;

    public TimeLineStateCallbackImpl(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public final void resetEditor(boolean currentFragment) {
        viewGroup.videoFragments.size();
        if (currentFragment) {
            Iterator iterator = viewGroup.dataManager.items.iterator();
            if (iterator.hasNext()) {
                u_2.x(iterator.next());
                throw null;
            }
            throw null;
        }
        TimeLineDataManager taskList = viewGroup.dataManager;
        taskList.getClass();
        taskList.selectedItems.clear();
        // Collections.sort uses natural order, so the item type must be Comparable.
        Collections.sort(taskList.items);
        taskList.items.size();
        if (taskList.items.size() > 0) {
            u_2.x(taskList.items.get(0));
            throw null;
        }
        AppStatics.a(taskList.context, 0);
        // 1.0 is the lower clamp that TimeLineScaleListener applies to later zooms.
        TimelineScale.minScale = 1.0F;
        viewGroup.pendingCount = 0;
        if (viewGroup.videoFragmentEditorViewGroup.getVisibility() == View.VISIBLE) {
            viewGroup.videoFragmentEditorViewGroup.getClass();
        }
        // Scroll both lists back to the start
        if (viewGroup.dataManager != null && viewGroup.timeLineRecyclerView != null) {
            // Negating pendingIndex and converting it to pixels gives one shared offset, so both
            // lists move by the same amount and stay aligned.
            int offset = 0 - viewGroup.pendingIndex;
            int k = (int) AppStatics.a(viewGroup.dataManager.context, offset);
            viewGroup.timeLineRecyclerView.scrollBy(k, 0);
            viewGroup.effectShowRecyclerView.scrollBy(k, 0);
        }
        viewGroup.updateData();
        // GONE frees the editor group's space while the time line layout becomes visible again.
        viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
        viewGroup.timeLineLayout.setVisibility(View.VISIBLE);
        BaseEffectViewGroup.Category category = BaseEffectViewGroup.Category.SOUND;
        BaseEffectViewGroup.Category currentCategory = viewGroup.dataManager.category;
    }
}
