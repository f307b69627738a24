package app.timeline.editor;

import timeline.view.editor.TrimEditorView;

import android.view.View;

/**
 * Action 0 refreshes the trim editor. Any other code stops playback on the trim indicator first.
 */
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
        t.trimIndicator.setPlay(false);
        if (null != t.listener) {
          throw null;
        }
      }
    }
  }
}
