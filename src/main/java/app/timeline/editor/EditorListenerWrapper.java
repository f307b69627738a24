/*
 * Holds a DurationEditorView so it can be passed where a TimeLineCallback is expected, adding no
 * behaviour of its own.
 */
package app.timeline.editor;

import timeline.view.editor.DurationEditorView;

import callback.TimeLineCallback;

public final class EditorListenerWrapper implements TimeLineCallback {

  public final DurationEditorView editor;

  public EditorListenerWrapper(DurationEditorView e) {
    editor = e;
  }
}
