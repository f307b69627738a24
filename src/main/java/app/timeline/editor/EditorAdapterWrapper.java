/*
 * Holds a SpeedEditorView so it can be passed where a TimeLineActionCallback is expected, adding
 * no behaviour of its own.
 */
package app.timeline.editor;

import timeline.view.editor.SpeedEditorView;

import callback.TimeLineActionCallback;

public final class EditorAdapterWrapper implements TimeLineActionCallback {

  public final SpeedEditorView editor;

  public EditorAdapterWrapper(SpeedEditorView e) {
    editor = e;
  }
}
