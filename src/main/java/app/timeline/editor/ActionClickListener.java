/*
 * Routes clicks from the duration editor's buttons by an action code fixed at construction. Code 0
 * refreshes the editor, and code 1 confirms: it refreshes the time line view group's data and
 * swaps the fragment editor out for the time line. Any other code toggles the apply-to-all switch.
 * Every case reads or writes fields of the one DurationEditorView it was built with, so several
 * listeners on that view share its state.
 */
package app.timeline.editor;

import timeline.view.editor.DurationEditorView;

import callback.EditorCallback;

import android.view.View;

import androidx.fragment.app.u_2;

import timeline.listeners.TimeLineStateCallbackImpl;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActionClickListener implements View.OnClickListener {

  /**
   * Chosen per button: 0 and 1 are named cases, and every other value falls to the toggle.
   */
  public final int action;

  public final DurationEditorView owner;

  public ActionClickListener(DurationEditorView o, int a) {
    this.action = a;
    this.owner = o;
  }

  @Override
  public final void onClick(View view) {
    DurationEditorView o = owner;
    switch (action) {
      case 0: {
        o.refresh();
        break;
      }
      case 1: {
        if (!o.allSelected) {
          throw null;
        }
        Iterator i = o.items.iterator();
        if (i.hasNext()) {
          u_2.x(i.next());
          throw null;
        }
        EditorCallback l = o.listener;
        if (null != l) {
          boolean b = o.allSelected;
          // The listener is cast to TimeLineStateCallbackImpl to reach its view group, so a
          // listener of any other type throws ClassCastException here.
          TimeLineViewGroup viewGroup = ((TimeLineStateCallbackImpl) l).viewGroup;
          viewGroup.dataManager.refresh();
          if (!b) {
            new ArrayList<>();
            throw null;
          }
          Iterator fragments = viewGroup.videoFragments.iterator();
          if (fragments.hasNext()) {
            u_2.x(fragments.next());
            throw null;
          }
          viewGroup.dataManager.refresh();
          viewGroup.updateData();
          // This hides the fragment editor and shows the timeline again.
          viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
          viewGroup.timeLineLayout.setVisibility(View.VISIBLE);
          BaseEffectViewGroup.Category category = BaseEffectViewGroup.Category.SOUND;
          BaseEffectViewGroup.Category current = viewGroup.dataManager.category;
        }
        break;
      }
      default: {
        // Flips apply-to-all. editing stays true while either a non-zero index is selected or the
        // switch is on; for example, index 0 with the switch turned off gives false.
        o.allSelected = !o.allSelected;
        o.editing = o.selectedIndex != 0 || o.allSelected;
        // The icon follows the new state: ic_timeline_switch_s when on, ic_timeline_switch_n when
        // off.
        o.allToggle
            .setImageDrawable(o.context.getResources().getDrawable(o.allSelected ? R.drawable.ic_timeline_switch_s : R.drawable.ic_timeline_switch_n));
      }
    }
  }
}
