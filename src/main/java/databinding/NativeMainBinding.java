package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;

/**
 * View binding of the main screen (layout native_main): the tab content, the template top bar with
 * the points entry and the reward task icon, the template search box, the settings entry, back-to-top and the bottom tabs.
 */
public final class NativeMainBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LinearLayout templateTopBar;
    @NonNull
    public final FrameLayout rewardTab;
    @NonNull
    public final ImageView rewardIcon;
    @NonNull
    public final LottieAnimationView rewardAnimation;
    @NonNull
    public final View rewardDot;
    @NonNull
    public final TextView tvSettings;
    @NonNull
    public final ImageView ivBackToTop;

    @NonNull
    public final LinearLayout templateSearchBox;
    @NonNull
    public final EditText etTemplateSearch;
    public final ImageView ivSearchClear;
    @NonNull
    public final LinearLayout llBottomNav;
    @NonNull
    public final LinearLayout templateTab;
    @NonNull
    public final ImageView templateIcon;
    @NonNull
    public final TextView tvTemplate;
    @NonNull
    public final LinearLayout aiVideoTab;
    @NonNull
    public final ImageView aiVideoIcon;
    @NonNull
    public final TextView tvAiVideo;
    @NonNull
    public final FrameLayout studioTab;
    @NonNull
    public final ImageView studioIcon;
    @NonNull
    public final TextView tvStudio;
    @NonNull
    public final View studioUnreadDot;

    private NativeMainBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        templateTopBar = rootView.findViewById(R.id.templateTopBar);
        rewardTab = rootView.findViewById(R.id.rewardTab);
        rewardIcon = rootView.findViewById(R.id.rewardIcon);
        rewardAnimation = rootView.findViewById(R.id.rewardAnimation);
        rewardDot = rootView.findViewById(R.id.rewardDot);
        tvSettings = rootView.findViewById(R.id.tvSettings);
        ivBackToTop = rootView.findViewById(R.id.ivBackToTop);
        templateSearchBox = rootView.findViewById(R.id.templateSearchBox);
        etTemplateSearch = rootView.findViewById(R.id.etTemplateSearch);
        ivSearchClear = rootView.findViewById(R.id.ivSearchClear);
        llBottomNav = rootView.findViewById(R.id.llBottomNav);
        templateTab = rootView.findViewById(R.id.templateTab);
        templateIcon = rootView.findViewById(R.id.templateIcon);
        tvTemplate = rootView.findViewById(R.id.tvTemplate);
        aiVideoTab = rootView.findViewById(R.id.aiVideoTab);
        aiVideoIcon = rootView.findViewById(R.id.aiVideoIcon);
        tvAiVideo = rootView.findViewById(R.id.tvAiVideo);
        studioTab = rootView.findViewById(R.id.studioTab);
        studioIcon = rootView.findViewById(R.id.studioIcon);
        tvStudio = rootView.findViewById(R.id.tvStudio);
        studioUnreadDot = rootView.findViewById(R.id.studioUnreadDot);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeMainBinding inflate(@NonNull LayoutInflater inflater) {
        return new NativeMainBinding((FrameLayout) inflater.inflate(R.layout.native_main, null, false));
    }
}
