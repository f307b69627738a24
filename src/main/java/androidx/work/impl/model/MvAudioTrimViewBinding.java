package androidx.work.impl.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.ui.activity.musicmv.widget.MvWaveformView;

/**
 * The views of layout mv_audio_trim_view (the music MV trim box), looked up by MvAudioTrimView:
 * a the root, b the duration label, c the trim box, d the waveform.
 */
public final class MvAudioTrimViewBinding {
    @NonNull
    public final ConstraintLayout a;
    @NonNull
    public final TextView b;
    @NonNull
    public final View c;
    @NonNull
    public final MvWaveformView d;

    public MvAudioTrimViewBinding(@NonNull ConstraintLayout root, @NonNull TextView tvDuration, @NonNull View vTrimBox,
            @NonNull MvWaveformView waveformView) {
        this.a = root;
        this.b = tvDuration;
        this.c = vTrimBox;
        this.d = waveformView;
    }
}
