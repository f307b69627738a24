package callback;

import android.widget.SeekBar;

import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView;

/**
 * Seek bar listener of a {@link DurationControlSeekBarView}: the view's seek bar handler
 * (SeekBarChangeHandler) forwards each event here, with the view itself as the source of a
 * progress change.
 */
public interface TimeLineCallback {
    default void onProgressChanged(DurationControlSeekBarView view, int progress, boolean fromUser) {
    }

    default void onStartTrackingTouch(SeekBar seekBar) {
    }

    default void onStopTrackingTouch(SeekBar seekBar) {
    }
}
