package callback;

import com.obsavel.videoeditor.timelineview.widget.editor.TrimIndicatorView;

/** The trim indicator's listener (TrimIndicatorView.setIVideoTimeTrimListener): a handle or the playhead moved to a time (ms). */
public interface TrimChangeListener {
    void onTrimChanged(TrimIndicatorView.TrimSide side, int span);
}
