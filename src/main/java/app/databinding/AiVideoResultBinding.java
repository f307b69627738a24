package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

/** View binding of the text-to-video result page (layout native_ai_video_result). */
public final class AiVideoResultBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final AppCompatImageView btnBack;
    @NonNull public final AppCompatImageView btnReport;
    @NonNull public final FrameLayout resultAfterFrame;
    @NonNull public final SimpleExoPlayerView playerVideo;
    @NonNull public final AppCompatImageView ivPlaceholder;
    @NonNull public final AppCompatImageView ivVideoToggle;
    @NonNull public final LinearLayout loadingContainer;
    @NonNull public final LottieAnimationView loadingLottie;
    @NonNull public final AppCompatTextView tvLoadingTitle;
    @NonNull public final AppCompatTextView tvLoadingSubtitle;
    @NonNull public final AppCompatTextView btnRetry;
    @NonNull public final AppCompatTextView btnShare;
    @NonNull public final AppCompatTextView btnContinue;
    /** The player position/duration label (follows a seek-bar drag). */
    @NonNull public final TextView timeLabel;

    private AiVideoResultBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.btnReport = rootView.findViewById(R.id.btnReport);
        this.resultAfterFrame = rootView.findViewById(R.id.resultAfterFrame);
        this.playerVideo = rootView.findViewById(R.id.playerVideo);
        this.ivPlaceholder = rootView.findViewById(R.id.ivPlaceholder);
        this.ivVideoToggle = rootView.findViewById(R.id.ivVideoToggle);
        this.loadingContainer = rootView.findViewById(R.id.loadingContainer);
        this.loadingLottie = rootView.findViewById(R.id.loadingLottie);
        this.tvLoadingTitle = rootView.findViewById(R.id.tvLoadingTitle);
        this.tvLoadingSubtitle = rootView.findViewById(R.id.tvLoadingSubtitle);
        this.btnRetry = rootView.findViewById(R.id.btnRetry);
        this.btnShare = rootView.findViewById(R.id.btnShare);
        this.btnContinue = rootView.findViewById(R.id.btnContinue);
        this.timeLabel = rootView.findViewById(R.id.time_label);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiVideoResultBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.native_ai_video_result, null, false);
        return new AiVideoResultBinding((ConstraintLayout) root);
    }
}
