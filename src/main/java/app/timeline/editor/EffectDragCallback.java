/*
 * Drives drag interaction for the sort editor's RecyclerView through ItemTouchHelper. Dragging
 * over another item swaps the two, and dragging far enough down marks the item for deletion.
 * onChildDraw lifts the dragged item above its siblings, moves it with the finger and sets the
 * owner's sorting flag while the item sits inside the delete zone. clearView then restores the
 * view and, if sorting is still set, removes the item. Both callbacks share state through the
 * SortEditorView's sorting flag, items list and adapter, and the list and the adapter must change
 * at the same positions to stay in step.
 */
package app.timeline.editor;

import timeline.view.editor.SortEditorView;

import callback.EditorCallback;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import timeline.listeners.TimeLineStateCallbackImpl;

import timelineadapter.VideoSortAdapter;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;

public final class EffectDragCallback extends ItemTouchHelper.Callback {

  public final SortEditorView owner;

  public EffectDragCallback(SortEditorView t) {
    this.owner = t;
  }

  /** Items are dragged in any direction (down onto the delete area, sideways to reorder); no swipes. */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(
        ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
  }

  /** Moving over another item swaps the two in the data and in the adapter. */
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    // Positions come from the adapter, so they match indices in owner.items only while the list
    // and the adapter are kept in the same order.
    int from = viewHolder.getAdapterPosition();
    int to = target.getAdapterPosition();
    java.util.Collections.swap(owner.items, from, to);
    ((VideoSortAdapter) owner.adapter).notifyItemMoved(from, to);
    return true;
  }

  /**
   * Swipe flags are 0 in getMovementFlags, so no swipe is reported here.
   */
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }

  @Override
  public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    SortEditorView t = owner;
    View itemView = viewHolder.itemView;
    // Undoes onChildDraw's lift: the elevation saved in the tag is restored and the tag is
    // cleared, so the next drag stores a fresh original value.
    Object object = itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation);
    if (object instanceof Float) {
      ViewCompat.setElevation(itemView, ((Float) object));
    }
    itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, null);
    // Resetting translation returns the view to its slot; scale and alpha are reset only when the
    // RecyclerView is not computing a layout.
    itemView.setTranslationX(0F);
    itemView.setTranslationY(0F);
    if (!recyclerView.isComputingLayout()) {
      viewHolder.itemView.setScaleX(1F);
      viewHolder.itemView.setScaleY(1F);
      viewHolder.itemView.setAlpha(1F);
    }
    int adapterPosition = viewHolder.getAdapterPosition();
    // sorting set by onChildDraw() means the item was dropped on the delete area. It is removed from both
    // the data and the adapter at the same position.
    if (t.sorting) {
      t.items.remove(adapterPosition);
      ((VideoSortAdapter) t.adapter).notifyItemRemoved(adapterPosition);
      // Clearing the flag keeps the next drag from starting in the delete state.
      t.sorting = false;
      // When a listener is set, the editor is reset with true after a removal and with false after
      // a plain drop.
      EditorCallback l = t.listener;
      if (l != null) {
        ITimeLineEditorFragmentListener.EditorFragmentType type = ITimeLineEditorFragmentListener.EditorFragmentType.ADD;
        ((TimeLineStateCallbackImpl) l).resetEditor(true);
      }
    } else {
      EditorCallback l = t.listener;
      if (l != null) {
        ITimeLineEditorFragmentListener.EditorFragmentType type = ITimeLineEditorFragmentListener.EditorFragmentType.ADD;
        ((TimeLineStateCallbackImpl) l).resetEditor(false);
      }
    }
  }

  @Override
  public final void onChildDraw(
      Canvas canvas,
      RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder,
      float dX,
      float dY,
      int actionState,
      boolean isCurrentlyActive) {
    View itemView = viewHolder.itemView;
    // While the finger is down, the item is lifted once per drag. If no previous elevation is
    // stored yet, it is set one above the highest sibling, so siblings at 0 and 4 give 5, and the
    // original is stored in the same tag that clearView reads.
    if (isCurrentlyActive) {
      Object object = itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation);
      if (object == null) {
        Float originalElevation = ViewCompat.getElevation(itemView);
        float maxElevation = 0f;
        for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
          View child = recyclerView.getChildAt(i);
          if (child != itemView) {
            float elevation = ViewCompat.getElevation(child);
            if (elevation > maxElevation) {
              maxElevation = elevation;
            }
          }
        }
        ViewCompat.setElevation(itemView, maxElevation + 1f);
        itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, originalElevation);
      }
    }
    // Translation follows the drag offset on every frame, both while held and while settling after
    // release.
    itemView.setTranslationX(dX);
    itemView.setTranslationY(dY);
    // only dragging moves items into the delete area
    if (actionState != 2) {
      return;
    }
    SortEditorView t = owner;
    if (isCurrentlyActive) {
      // The item counts as over the delete area when its downward offset reaches the owner's
      // height minus the sort offset, twice the delete-area height and the top layout's height.
      // For example, height 1000, offset 40, delete height 100 and top layout 200 give 560, so a
      // dY of 560 or more marks it.
      if (dY
          >= t.height
              - t.context.getResources()
              .getDimensionPixelSize(R.dimen.time_line_video_sort_offset)
              - t.context
              .getResources()
              .getDimensionPixelSize(
                  R.dimen.time_line_video_sort_delete_height)
              * 2
              - t.topLayout.getHeight()) {
        // Enlarging the delete area to 1.2 signals that a drop will delete; leaving the zone
        // restores scale 1 and clears the flag.
        t.sorting = true;
        t.deleteArea.setScaleX(1.2F);
        t.deleteArea.setScaleY(1.2F);
      } else {
        t.deleteArea.setScaleX(1.0F);
        t.deleteArea.setScaleY(1.0F);
        t.sorting = false;
      }
    } else {
      // After release, an item marked for deletion is hidden until clearView() removes it.
      if (t.sorting) {
        viewHolder.itemView.setVisibility(View.GONE);
      } else {
        viewHolder.itemView.setVisibility(View.VISIBLE);
      }
      // Once released, the item's scale and alpha and the delete area's scale all return to 1.
      viewHolder.itemView.setScaleX(1.0F);
      viewHolder.itemView.setScaleY(1.0F);
      viewHolder.itemView.setAlpha(1.0F);
      t.deleteArea.setScaleX(1.0F);
      t.deleteArea.setScaleY(1.0F);
    }
  }
}
