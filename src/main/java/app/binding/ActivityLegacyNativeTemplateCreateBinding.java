package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.R;

/** View binding of layout activity_legacy_native_template_create (LegacyNativeTemplateCreateActivity, the function-card create screen). */
public final class ActivityLegacyNativeTemplateCreateBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleExoPlayerView videoTemplateHero;

    @NonNull
    public final SimpleExoPlayerView vECSTemplateVideo;

    @NonNull
    public final AppCompatImageView ivTemplateHero;

    @NonNull
    public final View loadingFadeTarget;

    @NonNull
    public final View topBar;

    @NonNull
    public final NestedScrollView contentScroll;

    @NonNull
    public final AppCompatTextView tvTemplateName;

    @NonNull
    public final AppCompatTextView tvTemplateSubName;

    @NonNull
    public final AppCompatTextView tvTemplateTip;

    @NonNull
    public final View photoStage;

    @NonNull
    public final RecyclerView photoList;

    @NonNull
    public final View btnSwap;

    @NonNull
    public final View btnFrameRecrop;

    @NonNull
    public final View fusionSwitch;

    @NonNull
    public final AppCompatImageView fusionSwitchThumb;

    @NonNull
    public final View ratioScroll;

    @NonNull
    public final AppCompatTextView tvRatioTitle;

    @NonNull
    public final LinearLayout ratioContainer;

    @NonNull
    public final View promptTitleRow;

    @NonNull
    public final AppCompatTextView tvPromptTitle;

    @NonNull
    public final AppCompatTextView tvPromptSubTitle;

    @NonNull
    public final AppCompatImageView btnPromptHelp;

    @NonNull
    public final AppCompatImageView btnPromptAt;

    @NonNull
    public final AppCompatImageView promptAtIcon;

    @NonNull
    public final View editPanel;

    @NonNull
    public final AppCompatTextView tvPromptCount;

    @NonNull
    public final AppCompatImageView btnClearPrompt;

    @NonNull
    public final AppCompatImageView btnUndoPrompt;

    @NonNull
    public final AppCompatImageView btnRedoPrompt;

    @NonNull
    public final View promptTagScroll;

    @NonNull
    public final LinearLayout promptTagContainer;

    @NonNull
    public final View keyboardSpacer;

    @NonNull
    public final View loadingFadeControl;

    @NonNull
    public final View generateLayout;

    @NonNull
    public final View startPointsGroup;

    @NonNull
    public final AppCompatTextView tvStartPoints;

    private ActivityLegacyNativeTemplateCreateBinding(@NonNull ConstraintLayout root, @NonNull View[] views) {
        this.root = root;
        this.videoTemplateHero = (SimpleExoPlayerView) views[0];
        this.vECSTemplateVideo = (SimpleExoPlayerView) views[1];
        this.ivTemplateHero = (AppCompatImageView) views[2];
        this.loadingFadeTarget = views[3];
        this.topBar = views[4];
        this.contentScroll = (NestedScrollView) views[5];
        this.tvTemplateName = (AppCompatTextView) views[6];
        this.tvTemplateSubName = (AppCompatTextView) views[7];
        this.tvTemplateTip = (AppCompatTextView) views[8];
        this.photoStage = views[9];
        this.photoList = (RecyclerView) views[10];
        this.btnSwap = views[11];
        this.btnFrameRecrop = views[12];
        this.fusionSwitch = views[13];
        this.fusionSwitchThumb = (AppCompatImageView) views[14];
        this.ratioScroll = views[15];
        this.tvRatioTitle = (AppCompatTextView) views[16];
        this.ratioContainer = (LinearLayout) views[17];
        this.promptTitleRow = views[18];
        this.tvPromptTitle = (AppCompatTextView) views[19];
        this.tvPromptSubTitle = (AppCompatTextView) views[20];
        this.btnPromptHelp = (AppCompatImageView) views[21];
        this.btnPromptAt = (AppCompatImageView) views[22];
        this.promptAtIcon = (AppCompatImageView) views[23];
        this.editPanel = views[24];
        this.tvPromptCount = (AppCompatTextView) views[25];
        this.btnClearPrompt = (AppCompatImageView) views[26];
        this.btnUndoPrompt = (AppCompatImageView) views[27];
        this.btnRedoPrompt = (AppCompatImageView) views[28];
        this.promptTagScroll = views[29];
        this.promptTagContainer = (LinearLayout) views[30];
        this.keyboardSpacer = views[31];
        this.loadingFadeControl = views[32];
        this.generateLayout = views[33];
        this.startPointsGroup = views[34];
        this.tvStartPoints = (AppCompatTextView) views[35];
    }

    @NonNull
    public static ActivityLegacyNativeTemplateCreateBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_legacy_native_template_create, null, false);
        int[] ids = {
            R.id.videoTemplateHero,
            R.id.vECSTemplateVideo,
            R.id.ivTemplateHero,
            R.id.loadingFadeTarget,
            R.id.topBar,
            R.id.contentScroll,
            R.id.tvTemplateName,
            R.id.tvTemplateSubName,
            R.id.tvTemplateTip,
            R.id.photoStage,
            R.id.photoList,
            R.id.btnSwap,
            R.id.btnFrameRecrop,
            R.id.fusionSwitch,
            R.id.fusionSwitchThumb,
            R.id.ratioScroll,
            R.id.tvRatioTitle,
            R.id.ratioContainer,
            R.id.promptTitleRow,
            R.id.tvPromptTitle,
            R.id.tvPromptSubTitle,
            R.id.btnPromptHelp,
            R.id.btnPromptAt,
            R.id.promptAtIcon,
            R.id.editPanel,
            R.id.tvPromptCount,
            R.id.btnClearPrompt,
            R.id.btnUndoPrompt,
            R.id.btnRedoPrompt,
            R.id.promptTagScroll,
            R.id.promptTagContainer,
            R.id.keyboardSpacer,
            R.id.loadingFadeControl,
            R.id.generateLayout,
            R.id.startPointsGroup,
            R.id.tvStartPoints};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new ActivityLegacyNativeTemplateCreateBinding((ConstraintLayout) root, views);
    }
}
