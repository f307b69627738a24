package androidx.work.impl.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.ui.activity.musicmv.widget.MvWaveformView;

/**
 * The views of layout mv_audio_trim_view (the music MV trim box), looked up by MvAudioTrimView:
 * the root, the duration label, the trim box, the waveform.
 */
public final class MvAudioTrimViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final View vTrimBox;
    @NonNull
    public final MvWaveformView waveformView;

    public MvAudioTrimViewBinding(@NonNull ConstraintLayout root, @NonNull TextView tvDuration, @NonNull View vTrimBox,
            @NonNull MvWaveformView waveformView) {
        this.root = root;
        this.tvDuration = tvDuration;
        this.vTrimBox = vTrimBox;
        this.waveformView = waveformView;
    }
}
