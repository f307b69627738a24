/*
 * Mirrors trim indicator changes into the trim editor's text views. The left side updates the
 * start time, the right side the end time, and any other side the total. Each side's flag is set
 * when its span is non-zero, and editing is true while either flag is.
 */
package app.timeline.editor;

import timeline.view.editor.TrimEditorView;

import callback.TrimChangeListener;

import com.obsavel.videoeditor.timelineview.widget.editor.TrimIndicatorView;

import kotlin.reflect.AppStatics;

public final class TrimListener implements TrimChangeListener {

  public final TrimEditorView editor;

  public TrimListener(TrimEditorView e) {
    editor = e;
  }

  public final void onTrimChanged(TrimIndicatorView.TrimSide side, int span) {
    TrimEditorView e = editor;
    TrimIndicatorView.TrimSide ts = TrimIndicatorView.TrimSide.Left;
    if (side == ts) {
      // The span is divided by 1000 with integer division before it is formatted, so 2999 reaches
      // formatSeconds as 2.
      e.startTimeView.setText(AppStatics.formatSeconds(span / 1000));
      e.getClass();
      e.dragging = span != 0;
    } else {
      ts = TrimIndicatorView.TrimSide.Right;
      if (side == ts) {
        e.endTimeView.setText(AppStatics.formatSeconds(span / 1000));
        e.getClass();
        e.playing = span != 0;
      } else {
        // The total goes to formatMillis unchanged.
        e.totalTimeView.setText(AppStatics.formatMillis(span));
      }
    }
    e.editing = e.playing || e.dragging;
    if (e.trimListener != null) {
      throw null;
    }
  }
}
