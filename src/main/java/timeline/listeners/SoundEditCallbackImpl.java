/*
 * Forwards applySoundState to the time line's soundControlListener, but only while the data
 * manager is in the sound category.
 */
package timeline.listeners;

import callbacks.SoundEditCallback;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

public final class SoundEditCallbackImpl implements SoundEditCallback {
    public final TimeLineViewGroup viewGroup;

    public SoundEditCallbackImpl(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public final void applySoundState(boolean applyToAll) {
        if (viewGroup.dataManager.category == BaseEffectViewGroup.Category.SOUND) {
            SoundEditCallback listener = viewGroup.soundControlListener;
            // Skipping itself avoids direct recursion; any other listener must be a
            // SoundEditCallbackImpl or the cast throws.
            if (listener != null && listener != this) {
                ((SoundEditCallbackImpl) listener).applySoundState(applyToAll);
            }
        }
    }

}
