/*
 * Handles two trim editor buttons by action code. Code 0 refreshes the editor. Any other code
 * stops playback in the trim indicator and, if a listener is set, refreshes the time line view
 * group's data and hides the fragment editor to show the time line again.
 */
package app.timeline.editor;

import timeline.view.editor.TrimEditorView;

import android.view.View;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

import timeline.listeners.TimeLineStateCallbackImpl;

public final class PlayClickListener implements View.OnClickListener {

  public final int action;
  public final TrimEditorView owner;

  public PlayClickListener(TrimEditorView t, int a) {
    this.action = a;
    this.owner = t;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        owner.refresh();
        break;
      }
      default: {
        TrimEditorView t = owner;
        // Playback is stopped before leaving, even when no listener is set.
        t.trimIndicator.setPlay(false);
        if (null != t.listener) {
          // ok: back to the time line, refreshed, as the speed and duration editors confirm
          TimeLineViewGroup viewGroup = ((TimeLineStateCallbackImpl) t.listener).viewGroup;
          viewGroup.dataManager.refresh();
          viewGroup.updateData();
          viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
          viewGroup.timeLineLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }
}
