package app.binding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.sysalor.quickart.R;

import hl.productor.aveditor.AmLiveWindow;

/**
 * View binding of the video extension page (layout activity_video_extend): top bar with points,
 * the video area with its empty/uploading/failed/playing layers, the prompt panel and the create bar.
 */
public final class ActivityVideoExtendBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout contentColumn;
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final NestedScrollView nsvContent;
    @NonNull
    public final PromptPanelBinding promptPanel;
    @NonNull
    public final TextView tvBalance;
    @NonNull
    public final TextView tvRequiredPoints;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llPoints;
    @NonNull
    public final ImageView ivPoints;
    @NonNull
    public final ImageView ivHelp;
    @NonNull
    public final TextView tvPromptOptional;
    @NonNull
    public final TextView tvExtendBy;
    @NonNull
    public final TextView tvVideoSpec;
    @NonNull
    public final FrameLayout flVideoArea;
    @NonNull
    public final AmLiveWindow liveWindow;
    @NonNull
    public final TextView tvSelectVideo;
    @NonNull
    public final ImageView ivReselect;
    @NonNull
    public final ImageView ivTrim;
    @NonNull
    public final ImageView ivRetry;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final LinearLayout llPlayingLayer;
    @NonNull
    public final LinearLayout llPausedLayer;
    @NonNull
    public final LinearLayout llEmpty;
    @NonNull
    public final LinearLayout llUploading;
    @NonNull
    public final LinearLayout llFailed;
    @NonNull
    public final TextView tvCreate;
    @NonNull
    public final TextView tvCurrentTime;
    @NonNull
    public final TextView tvTotalTime;
    @NonNull
    public final TextView currentTimeText;
    @NonNull
    public final FrameLayout previewLayout;
    @NonNull
    public final FrameLayout loadingLayout;
    @NonNull
    public final ProgressBar loadingIndicator;
    @NonNull
    public final LinearLayout controlLayout;

    private ActivityVideoExtendBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        contentColumn = rootView.findViewById(R.id.contentColumn);
        bottomBar = rootView.findViewById(R.id.bottomBar);
        nsvContent = rootView.findViewById(R.id.nsvContent);
        promptPanel = PromptPanelBinding.bind(rootView.findViewById(R.id.promptPanel));
        tvBalance = rootView.findViewById(R.id.tvBalance);
        tvRequiredPoints = rootView.findViewById(R.id.tvRequiredPoints);
        ivBack = rootView.findViewById(R.id.ivBack);
        llPoints = rootView.findViewById(R.id.llPoints);
        ivPoints = rootView.findViewById(R.id.ivPoints);
        ivHelp = rootView.findViewById(R.id.ivHelp);
        tvPromptOptional = rootView.findViewById(R.id.tvPromptOptional);
        tvExtendBy = rootView.findViewById(R.id.tvExtendBy);
        tvVideoSpec = rootView.findViewById(R.id.tvVideoSpec);
        flVideoArea = rootView.findViewById(R.id.flVideoArea);
        liveWindow = rootView.findViewById(R.id.liveWindow);
        tvSelectVideo = rootView.findViewById(R.id.tvSelectVideo);
        ivReselect = rootView.findViewById(R.id.ivReselect);
        ivTrim = rootView.findViewById(R.id.ivTrim);
        ivRetry = rootView.findViewById(R.id.ivRetry);
        ivPlay = rootView.findViewById(R.id.ivPlay);
        seekBar = rootView.findViewById(R.id.seekBar);
        coverView = rootView.findViewById(R.id.coverView);
        llPlayingLayer = rootView.findViewById(R.id.llPlayingLayer);
        llPausedLayer = rootView.findViewById(R.id.llPausedLayer);
        llEmpty = rootView.findViewById(R.id.llEmpty);
        llUploading = rootView.findViewById(R.id.llUploading);
        llFailed = rootView.findViewById(R.id.llFailed);
        tvCreate = rootView.findViewById(R.id.tvCreate);
        tvCurrentTime = rootView.findViewById(R.id.tvCurrentTime);
        tvTotalTime = rootView.findViewById(R.id.tvTotalTime);
        currentTimeText = rootView.findViewById(R.id.currentTimeText);
        previewLayout = rootView.findViewById(R.id.previewLayout);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        loadingIndicator = rootView.findViewById(R.id.loadingIndicator);
        controlLayout = rootView.findViewById(R.id.controlLayout);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoExtendBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityVideoExtendBinding((FrameLayout) inflater.inflate(R.layout.activity_video_extend, null, false));
    }
}
