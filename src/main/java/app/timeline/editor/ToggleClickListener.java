/*
 * Routes clicks from the speed editor's buttons by an action code fixed at construction: 0
 * refreshes, 1 confirms, and any other code toggles apply-to-all. Confirming with the speed still
 * at its default opens the editor instead. Otherwise, when a listener is set, confirming refreshes
 * the time line view group's data and returns from the fragment editor to the time line. All cases
 * share state held on the one SpeedEditorView.
 */
package app.timeline.editor;

import timeline.view.editor.SpeedEditorView;

import callback.EditorCallback;

import android.view.View;

import androidx.fragment.app.u_2;

import timeline.listeners.TimeLineStateCallbackImpl;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToggleClickListener implements View.OnClickListener {

  public final int action;

  public final SpeedEditorView owner;

  public ToggleClickListener(SpeedEditorView sp, int a) {
    this.action = a;
    this.owner = sp;
  }

  @Override
  public final void onClick(View view) {
    SpeedEditorView sp = owner;
    switch (action) {
      case 0: {
        sp.refresh();
        break;
      }
      case 1: {
        // A speed equal to the default means nothing has changed, so showEditor is called rather
        // than applying.
        if (sp.speedValue == sp.defaultSpeed) {
          sp.showEditor();
        } else if (sp.listener != null) {
          if (!sp.allSelected) {
            throw null;
          }
          Iterator i = sp.items.iterator();
          if (i.hasNext()) {
            u_2.x(i.next());
            throw null;
          }
          EditorCallback l = sp.listener;
          boolean b = sp.allSelected;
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
          // The fragment editor is hidden and the timeline shown.
          viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
          viewGroup.timeLineLayout.setVisibility(View.VISIBLE);
          BaseEffectViewGroup.Category category = BaseEffectViewGroup.Category.SOUND;
          BaseEffectViewGroup.Category current = viewGroup.dataManager.category;
        }
        break;
      }
      default: {
        sp.allSelected = !sp.allSelected;
        // editing is true when the speed differs from the default or the switch is on; at the
        // default speed with the switch off it is false.
        sp.editing = sp.defaultSpeed != sp.speedValue || sp.allSelected;
        // The icon follows the new state: ic_timeline_switch_s when on, ic_timeline_switch_n when
        // off.
        sp.allToggle
            .setImageDrawable(sp.context.getResources().getDrawable(sp.allSelected ? R.drawable.ic_timeline_switch_s : R.drawable.ic_timeline_switch_n));
      }
    }
  }
}
