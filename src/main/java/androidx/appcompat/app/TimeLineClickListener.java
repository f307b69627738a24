package androidx.appcompat.app;

import android.view.View;

import timeline.view.editor.SortEditorView;

/**
 * The time line's click listener; kind picks the button. 1 is the time line's
 * add icon (TimeLineViewGroup keeps no add listener, so nothing happens); 3 is the sort panel's
 * back button, which returns to the time line.
 */
public final class TimeLineClickListener implements View.OnClickListener {
    private final Object target;
    private final int kind;

    public TimeLineClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            ((SortEditorView) target).refresh();
        }
    }
}
