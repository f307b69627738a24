package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;

/**
 * View binding of layout template_top, the create screen's frame (NativeTemplateCreateActivity): the
 * pager of template pages, the top bar with its buttons and points entry, and the slide guide.
 */
public final class TemplateTopBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ViewPager2 templateViewPager;

    @NonNull
    public final ConstraintLayout topBar;

    @NonNull
    public final AppCompatImageView btnBack;

    @NonNull
    public final AppCompatImageView btnInfo;

    @NonNull
    public final AppCompatImageView btnTemplateSound;

    @NonNull
    public final AppCompatImageView btnNewUserClose;

    @NonNull
    public final FrameLayout frameTopPoints;

    @NonNull
    public final View revealView;

    @NonNull
    public final View loadingView;

    @NonNull
    public final SlideGuide slideGuide;

    /** The slide guide layer (included layout): the layer and its Lottie hand. */
    public static final class SlideGuide {
        @NonNull
        public final ConstraintLayout slideGuideLayer;

        @NonNull
        public final LottieAnimationView lottieSlideGuide;

        SlideGuide(@NonNull ConstraintLayout slideGuideLayer, @NonNull LottieAnimationView lottieSlideGuide) {
            this.slideGuideLayer = slideGuideLayer;
            this.lottieSlideGuide = lottieSlideGuide;
        }
    }

    private TemplateTopBinding(@NonNull ConstraintLayout root, @NonNull ViewPager2 templateViewPager,
            @NonNull ConstraintLayout topBar, @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnInfo,
            @NonNull AppCompatImageView btnTemplateSound, @NonNull AppCompatImageView btnNewUserClose,
            @NonNull FrameLayout frameTopPoints, @NonNull View revealView, @NonNull View loadingView,
            @NonNull SlideGuide slideGuide) {
        this.root = root;
        this.templateViewPager = templateViewPager;
        this.topBar = topBar;
        this.btnBack = btnBack;
        this.btnInfo = btnInfo;
        this.btnTemplateSound = btnTemplateSound;
        this.btnNewUserClose = btnNewUserClose;
        this.frameTopPoints = frameTopPoints;
        this.revealView = revealView;
        this.loadingView = loadingView;
        this.slideGuide = slideGuide;
    }

    @NonNull
    public static TemplateTopBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.template_top, null, false);
        int[] ids = {R.id.templateViewPager, R.id.topBar, R.id.btnBack, R.id.btnInfo, R.id.btnTemplateSound,
                R.id.btnNewUserClose, R.id.frameTopPoints, R.id.revealView, R.id.loadingView, R.id.slideGuideLayer,
                R.id.lottieSlideGuide};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new TemplateTopBinding((ConstraintLayout) root, (ViewPager2) views[0], (ConstraintLayout) views[1],
                (AppCompatImageView) views[2], (AppCompatImageView) views[3], (AppCompatImageView) views[4],
                (AppCompatImageView) views[5], (FrameLayout) views[6], views[7], views[8],
                new SlideGuide((ConstraintLayout) views[9], (LottieAnimationView) views[10]));
    }
}
