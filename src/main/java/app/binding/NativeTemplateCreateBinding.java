package app.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.ChipGroup;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.R;

/**
 * View binding of layout native_template_create_page, one page of the template create screen
 * (NativeTemplateCreateActivity's pager, HeroSlideAdapter): hero preview, the template info, photo,
 * ratio and prompt panels, and the generate bar.
 */
public final class NativeTemplateCreateBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final SimpleExoPlayerView videoTemplateHero;

    @NonNull
    public final AppCompatImageView ivTemplateHero;

    @NonNull
    public final ProgressBar pbHeroLoading;

    @NonNull
    public final View exclusionView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivMore;

    @NonNull
    public final AppCompatImageView btnClose;

    @NonNull
    public final NestedScrollView contentScroll;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View templateInfoLayout;

    @NonNull
    public final View templateTitleContainer;

    @NonNull
    public final AppCompatTextView tvTemplateName;

    @NonNull
    public final AppCompatTextView tvTemplateSubName;

    @NonNull
    public final AppCompatTextView tvTemplateTip;

    @NonNull
    public final AppCompatImageView ivTemplateProTag;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvUsage;

    @NonNull
    public final AppCompatTextView tvStatus;

    @NonNull
    public final View subjectGuideLayout;

    @NonNull
    public final View subjectPhotoGuide;

    @NonNull
    public final View singleSubjectGuide;

    @NonNull
    public final View doubleSubjectGuide;

    @NonNull
    public final AppCompatImageView ivPreviewGuideFirst;

    @NonNull
    public final AppCompatImageView ivPreviewGuideSecond;

    @NonNull
    public final AppCompatImageView ivSubjectPhotoFirst;

    @NonNull
    public final View subjectPhotoSecondContainer;

    @NonNull
    public final AppCompatImageView ivSubjectPhotoSecond;

    @NonNull
    public final View templatePreview;

    @NonNull
    public final View configLayout;

    @NonNull
    public final View photoPanel;

    @NonNull
    public final RecyclerView photoList;

    @NonNull
    public final AppCompatImageView btnAddImage;

    @NonNull
    public final View fusionSwitch;

    @NonNull
    public final AppCompatImageView fusionSwitchThumb;

    @NonNull
    public final View ratioPanel;

    @NonNull
    public final View ratioRow;

    @NonNull
    public final AppCompatTextView tvRatioTitle;

    @NonNull
    public final LinearLayout ratioContainer;

    @NonNull
    public final View promptPanel;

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
    public final View editPanel;

    @NonNull
    public final AppCompatEditText etPrompt;

    @NonNull
    public final AppCompatEditText promptInput;

    @NonNull
    public final AppCompatTextView tvPromptCount;

    @NonNull
    public final AppCompatImageView btnClearPrompt;

    @NonNull
    public final AppCompatImageView btnUndoPrompt;

    @NonNull
    public final AppCompatImageView btnRedoPrompt;

    @NonNull
    public final AppCompatImageView btnUndo;

    @NonNull
    public final AppCompatImageView btnRedo;

    @NonNull
    public final AppCompatImageView btnReset;

    @NonNull
    public final AppCompatImageView ivElementTag;

    @NonNull
    public final View promptTagScroll;

    @NonNull
    public final LinearLayout promptTagContainer;

    @NonNull
    public final LinearLayout tagContainer;

    @NonNull
    public final ChipGroup promptChipGroup;

    @NonNull
    public final RecyclerView promptList;

    @NonNull
    public final View keyboardSpacer;

    @NonNull
    public final View viewB;

    @NonNull
    public final View viewE;

    @NonNull
    public final View viewF;

    @NonNull
    public final View viewH;

    @NonNull
    public final View viewK;

    @NonNull
    public final View viewK2;

    @NonNull
    public final View viewL;

    @NonNull
    public final View viewP;

    @NonNull
    public final View viewY;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final View bottomPanel;

    @NonNull
    public final View startPointsGroup;

    @NonNull
    public final AppCompatTextView tvStartPoints;

    @NonNull
    public final View generateContainer;

    @NonNull
    public final View generateLayout;

    @NonNull
    public final View generateButtonLayout;

    @NonNull
    public final View btnGenerate;

    @NonNull
    public final AppCompatTextView generateButton;

    @NonNull
    public final AppCompatTextView generateButtonText;

    @NonNull
    public final AppCompatTextView generateText;

    @NonNull
    public final AppCompatTextView tvGenerate;

    @NonNull
    public final View generatePointsLayout;

    @NonNull
    public final AppCompatTextView drawButtonPointText;

    @NonNull
    public final LottieAnimationView generateButtonLoading;

    @NonNull
    public final View generateButtonTouchArea;

    @NonNull
    public final LottieAnimationView lottieTemplateLoading;

    @NonNull
    public final LottieAnimationView lottieLoadingPrimary;

    @NonNull
    public final LottieAnimationView lottieLoadingSecondary;

    @NonNull
    public final View retryContainer;

    @NonNull
    public final AppCompatTextView retryText;

    @NonNull
    public final View errorLayout;

    @NonNull
    public final View downloadFailedLayout;

    @NonNull
    public final View retryDownloadLayout;

    @NonNull
    public final View btnSwap;

    @NonNull
    public final View btnFrameRecrop;

    private NativeTemplateCreateBinding(@NonNull ConstraintLayout root, @NonNull android.view.View[] views) {
        this.root = root;
        this.videoTemplateHero = (SimpleExoPlayerView) views[0];
        this.ivTemplateHero = (AppCompatImageView) views[1];
        this.pbHeroLoading = (ProgressBar) views[2];
        this.exclusionView = views[3];
        this.ivBack = (AppCompatImageView) views[4];
        this.ivMore = (AppCompatImageView) views[5];
        this.btnClose = (AppCompatImageView) views[6];
        this.contentScroll = (NestedScrollView) views[7];
        this.contentLayout = (LinearLayout) views[8];
        this.templateInfoLayout = views[9];
        this.templateTitleContainer = views[10];
        this.tvTemplateName = (AppCompatTextView) views[11];
        this.tvTemplateSubName = (AppCompatTextView) views[12];
        this.tvTemplateTip = (AppCompatTextView) views[13];
        this.ivTemplateProTag = (AppCompatImageView) views[14];
        this.tvTitle = (AppCompatTextView) views[15];
        this.tvUsage = (AppCompatTextView) views[16];
        this.tvStatus = (AppCompatTextView) views[17];
        this.subjectGuideLayout = views[18];
        this.subjectPhotoGuide = views[19];
        this.singleSubjectGuide = views[20];
        this.doubleSubjectGuide = views[21];
        this.ivPreviewGuideFirst = (AppCompatImageView) views[22];
        this.ivPreviewGuideSecond = (AppCompatImageView) views[23];
        this.ivSubjectPhotoFirst = (AppCompatImageView) views[24];
        this.subjectPhotoSecondContainer = views[25];
        this.ivSubjectPhotoSecond = (AppCompatImageView) views[26];
        this.templatePreview = views[27];
        this.configLayout = views[28];
        this.photoPanel = views[29];
        this.photoList = (RecyclerView) views[30];
        this.btnAddImage = (AppCompatImageView) views[31];
        this.fusionSwitch = views[32];
        this.fusionSwitchThumb = (AppCompatImageView) views[33];
        this.ratioPanel = views[34];
        this.ratioRow = views[35];
        this.tvRatioTitle = (AppCompatTextView) views[36];
        this.ratioContainer = (LinearLayout) views[37];
        this.promptPanel = views[38];
        this.promptTitleRow = views[39];
        this.tvPromptTitle = (AppCompatTextView) views[40];
        this.tvPromptSubTitle = (AppCompatTextView) views[41];
        this.btnPromptHelp = (AppCompatImageView) views[42];
        this.btnPromptAt = (AppCompatImageView) views[43];
        this.editPanel = views[44];
        this.etPrompt = (AppCompatEditText) views[45];
        this.promptInput = (AppCompatEditText) views[46];
        this.tvPromptCount = (AppCompatTextView) views[47];
        this.btnClearPrompt = (AppCompatImageView) views[48];
        this.btnUndoPrompt = (AppCompatImageView) views[49];
        this.btnRedoPrompt = (AppCompatImageView) views[50];
        this.btnUndo = (AppCompatImageView) views[51];
        this.btnRedo = (AppCompatImageView) views[52];
        this.btnReset = (AppCompatImageView) views[53];
        this.ivElementTag = (AppCompatImageView) views[54];
        this.promptTagScroll = views[55];
        this.promptTagContainer = (LinearLayout) views[56];
        this.tagContainer = (LinearLayout) views[57];
        this.promptChipGroup = (ChipGroup) views[58];
        this.promptList = (RecyclerView) views[59];
        this.keyboardSpacer = views[60];
        this.viewB = views[61];
        this.viewE = views[62];
        this.viewF = views[63];
        this.viewH = views[64];
        this.viewK = views[65];
        this.viewK2 = views[66];
        this.viewL = views[67];
        this.viewP = views[68];
        this.viewY = views[69];
        this.bottomBar = (LinearLayout) views[70];
        this.bottomPanel = views[71];
        this.startPointsGroup = views[72];
        this.tvStartPoints = (AppCompatTextView) views[73];
        this.generateContainer = views[74];
        this.generateLayout = views[75];
        this.generateButtonLayout = views[76];
        this.btnGenerate = views[77];
        this.generateButton = (AppCompatTextView) views[78];
        this.generateButtonText = (AppCompatTextView) views[79];
        this.generateText = (AppCompatTextView) views[80];
        this.tvGenerate = (AppCompatTextView) views[81];
        this.generatePointsLayout = views[82];
        this.drawButtonPointText = (AppCompatTextView) views[83];
        this.generateButtonLoading = (LottieAnimationView) views[84];
        this.generateButtonTouchArea = views[85];
        this.lottieTemplateLoading = (LottieAnimationView) views[86];
        this.lottieLoadingPrimary = (LottieAnimationView) views[87];
        this.lottieLoadingSecondary = (LottieAnimationView) views[88];
        this.retryContainer = views[89];
        this.retryText = (AppCompatTextView) views[90];
        this.errorLayout = views[91];
        this.downloadFailedLayout = views[92];
        this.retryDownloadLayout = views[93];
        this.btnSwap = views[94];
        this.btnFrameRecrop = views[95];
    }

    @NonNull
    public static NativeTemplateCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(R.layout.native_template_create_page, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        int[] ids = {
            R.id.videoTemplateHero,
            R.id.ivTemplateHero,
            R.id.pbHeroLoading,
            R.id.exclusionView,
            R.id.ivBack,
            R.id.ivMore,
            R.id.btnClose,
            R.id.contentScroll,
            R.id.contentLayout,
            R.id.templateInfoLayout,
            R.id.templateTitleContainer,
            R.id.tvTemplateName,
            R.id.tvTemplateSubName,
            R.id.tvTemplateTip,
            R.id.ivTemplateProTag,
            R.id.tvTitle,
            R.id.tvUsage,
            R.id.tvStatus,
            R.id.subjectGuideLayout,
            R.id.subjectPhotoGuide,
            R.id.singleSubjectGuide,
            R.id.doubleSubjectGuide,
            R.id.ivPreviewGuideFirst,
            R.id.ivPreviewGuideSecond,
            R.id.ivSubjectPhotoFirst,
            R.id.subjectPhotoSecondContainer,
            R.id.ivSubjectPhotoSecond,
            R.id.templatePreview,
            R.id.configLayout,
            R.id.photoPanel,
            R.id.photoList,
            R.id.btnAddImage,
            R.id.fusionSwitch,
            R.id.fusionSwitchThumb,
            R.id.ratioPanel,
            R.id.ratioRow,
            R.id.tvRatioTitle,
            R.id.ratioContainer,
            R.id.promptPanel,
            R.id.promptTitleRow,
            R.id.tvPromptTitle,
            R.id.tvPromptSubTitle,
            R.id.btnPromptHelp,
            R.id.btnPromptAt,
            R.id.editPanel,
            R.id.etPrompt,
            R.id.promptInput,
            R.id.tvPromptCount,
            R.id.btnClearPrompt,
            R.id.btnUndoPrompt,
            R.id.btnRedoPrompt,
            R.id.btnUndo,
            R.id.btnRedo,
            R.id.btnReset,
            R.id.ivElementTag,
            R.id.promptTagScroll,
            R.id.promptTagContainer,
            R.id.tagContainer,
            R.id.promptChipGroup,
            R.id.promptList,
            R.id.keyboardSpacer,
            R.id.viewB,
            R.id.viewE,
            R.id.viewF,
            R.id.viewH,
            R.id.viewK,
            R.id.viewK2,
            R.id.viewL,
            R.id.viewP,
            R.id.viewY,
            R.id.bottomBar,
            R.id.bottomPanel,
            R.id.startPointsGroup,
            R.id.tvStartPoints,
            R.id.generateContainer,
            R.id.generateLayout,
            R.id.generateButtonLayout,
            R.id.btnGenerate,
            R.id.generateButton,
            R.id.generateButtonText,
            R.id.generateText,
            R.id.tvGenerate,
            R.id.generatePointsLayout,
            R.id.drawButtonPointText,
            R.id.generateButtonLoading,
            R.id.generateButtonTouchArea,
            R.id.lottieTemplateLoading,
            R.id.lottieLoadingPrimary,
            R.id.lottieLoadingSecondary,
            R.id.retryContainer,
            R.id.retryText,
            R.id.errorLayout,
            R.id.downloadFailedLayout,
            R.id.retryDownloadLayout,
            R.id.btnSwap,
            R.id.btnFrameRecrop};
        android.view.View[] views = new android.view.View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new NativeTemplateCreateBinding((ConstraintLayout) root, views);
    }
}
