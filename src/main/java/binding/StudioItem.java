package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.ui.activity.musicmv.widget.MvAudioTrimView;

/**
 * The views of layout studio_item (the music MV audio card), looked up by MvAudioCardView after
 * it inflates the layout into itself.
 */
public final class StudioItem {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivDurationErrorBg;
    @NonNull
    public final ImageView ivPlayPause;
    @NonNull
    public final ProgressBar pbWaveLoading;
    @NonNull
    public final MvAudioTrimView trimView;
    @NonNull
    public final TextView tvDurationError;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvRetry;
    @NonNull
    public final TextView tvStartTime;
    @NonNull
    public final TextView tvTotalTime;
    @NonNull
    public final View vDivider;

    public StudioItem(@NonNull ConstraintLayout root, @NonNull ImageView ivCover, @NonNull ImageView ivDurationErrorBg,
            @NonNull ImageView ivPlayPause, @NonNull ProgressBar pbWaveLoading, @NonNull MvAudioTrimView trimView,
            @NonNull TextView tvDurationError, @NonNull TextView tvTitle, @NonNull TextView tvRetry,
            @NonNull TextView tvStartTime, @NonNull TextView tvTotalTime, @NonNull View vDivider) {
        this.root = root;
        this.ivCover = ivCover;
        this.ivDurationErrorBg = ivDurationErrorBg;
        this.ivPlayPause = ivPlayPause;
        this.pbWaveLoading = pbWaveLoading;
        this.trimView = trimView;
        this.tvDurationError = tvDurationError;
        this.tvTitle = tvTitle;
        this.tvRetry = tvRetry;
        this.tvStartTime = tvStartTime;
        this.tvTotalTime = tvTotalTime;
        this.vDivider = vDivider;
    }
}
