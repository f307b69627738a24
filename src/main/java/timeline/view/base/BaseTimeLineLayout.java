/*
 * Base LinearLayout for timeline views, offering a show or hide switch, a bounds getter, and
 * setters for the effect drag cover and time change listeners, whose bodies keep nothing they are
 * given.
 */
package timeline.view.base;

import timeline.callbacks.EffectSelectionListener;
import timeline.callbacks.EffectViewListener;

import android.graphics.Rect;
import android.widget.LinearLayout;

public class BaseTimeLineLayout extends LinearLayout {

    protected BaseTimeLineLayout() {
        super(null);
    }

    public void setVisibility(boolean show) {
        if (show) {
            throw null;
        }
        throw null;
    }

    public Rect getRect() {
        return null;
    }

    public void setDragEffectTimeCoverListener(EffectViewListener effectViewListener) {
    }

    public void setDragEffectTimeChangeListener(EffectSelectionListener phsEffectSelectionListener) {
    }
}
