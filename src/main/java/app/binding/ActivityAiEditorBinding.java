package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.quickart.R;
import hl.productor.aveditor.AmLiveWindow;

/** View binding of the AI video editor (layout activity_ai_editor): top bar with points, the video area with its play/trim/replace/retry controls and progress, the image slots, the prompt with its reference and undo/redo/clear buttons, the inspiration samples and the create bar. */
public final class ActivityAiEditorBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageView ivBack;
    @NonNull public final LinearLayout llPoints;
    @NonNull public final TextView tvBalance;
    @NonNull public final FrameLayout flVideoArea;
    @NonNull public final AmLiveWindow liveWindow;
    @NonNull public final LinearLayout llVideoEmpty;
    @NonNull public final LinearLayout llVideoUploading;
    @NonNull public final ImageView ivVideoRetry;
    @NonNull public final ImageView ivPlay;
    @NonNull public final ImageView ivVideoTrim;
    @NonNull public final ImageView ivVideoReplace;
    @NonNull public final SeekBar progressSeekBar;
    @NonNull public final TextView currentTimeText;
    @NonNull public final TextView tvTotalTime;
    @NonNull public final LinearLayout llImages;
    @NonNull public final ImageView ivAddImage;
    @NonNull public final AppCompatEditText etPrompt;
    @NonNull public final TextView tvRefVideo;
    @NonNull public final TextView tvRefPic;
    @NonNull public final ImageView ivUndo;
    @NonNull public final ImageView ivRedo;
    @NonNull public final ImageView ivClear;
    @NonNull public final TextView tvPromptCount;
    @NonNull public final TextView tvInspiration;
    @NonNull public final RecyclerView rvSamples;
    @NonNull public final TextView tvRequiredPoints;
    @NonNull public final TextView tvCreate;

    private ActivityAiEditorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.ivBack = rootView.findViewById(R.id.ivBack);
        this.llPoints = rootView.findViewById(R.id.llPoints);
        this.tvBalance = rootView.findViewById(R.id.tvBalance);
        this.flVideoArea = rootView.findViewById(R.id.flVideoArea);
        this.liveWindow = rootView.findViewById(R.id.liveWindow);
        this.llVideoEmpty = rootView.findViewById(R.id.llVideoEmpty);
        this.llVideoUploading = rootView.findViewById(R.id.llVideoUploading);
        this.ivVideoRetry = rootView.findViewById(R.id.ivVideoRetry);
        this.ivPlay = rootView.findViewById(R.id.ivPlay);
        this.ivVideoTrim = rootView.findViewById(R.id.ivVideoTrim);
        this.ivVideoReplace = rootView.findViewById(R.id.ivVideoReplace);
        this.progressSeekBar = rootView.findViewById(R.id.progressSeekBar);
        this.currentTimeText = rootView.findViewById(R.id.currentTimeText);
        this.tvTotalTime = rootView.findViewById(R.id.tvTotalTime);
        this.llImages = rootView.findViewById(R.id.llImages);
        this.ivAddImage = rootView.findViewById(R.id.ivAddImage);
        this.etPrompt = rootView.findViewById(R.id.etPrompt);
        this.tvRefVideo = rootView.findViewById(R.id.tvRefVideo);
        this.tvRefPic = rootView.findViewById(R.id.tvRefPic);
        this.ivUndo = rootView.findViewById(R.id.ivUndo);
        this.ivRedo = rootView.findViewById(R.id.ivRedo);
        this.ivClear = rootView.findViewById(R.id.ivClear);
        this.tvPromptCount = rootView.findViewById(R.id.tvPromptCount);
        this.tvInspiration = rootView.findViewById(R.id.tvInspiration);
        this.rvSamples = rootView.findViewById(R.id.rvSamples);
        this.tvRequiredPoints = rootView.findViewById(R.id.tvRequiredPoints);
        this.tvCreate = rootView.findViewById(R.id.tvCreate);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAiEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ai_editor, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityAiEditorBinding((LinearLayout) root);
    }
}
