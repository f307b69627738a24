package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;
import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

/** View binding of layout native_guide (the first-run guide, NativeGuideActivity). */
public final class NativeGuideBinding {
    @NonNull public final FrameLayout rootLayout;
    @NonNull public final SimpleExoPlayerView videoFirst;
    @NonNull public final SimpleExoPlayerView videoSecond;
    @NonNull public final LottieAnimationView lottieUp;
    @NonNull public final LottieAnimationView lottieDown;
    @NonNull public final TextView tvSkip;
    @NonNull public final View page1Panel;
    @NonNull public final View page2Panel;
    @NonNull public final View page3Panel;
    @NonNull public final View textPanelOne;
    @NonNull public final View textPanelTwo;
    @NonNull public final View ratingTextPanel;
    @NonNull public final View bottomPanel;
    @NonNull public final View dot1;
    @NonNull public final View dot2;
    @NonNull public final View dot3;
    @NonNull public final TextView btnContinue;

    private NativeGuideBinding(@NonNull View root) {
        rootLayout = (FrameLayout) root;
        videoFirst = required(root, R.id.guide_video_first);
        videoSecond = required(root, R.id.guide_video_second);
        lottieUp = required(root, R.id.guide_lottie_up);
        lottieDown = required(root, R.id.guide_lottie_down);
        tvSkip = required(root, R.id.guide_tv_skip);
        page1Panel = required(root, R.id.guide_page1_panel);
        page2Panel = required(root, R.id.guide_page2_panel);
        page3Panel = required(root, R.id.guide_page3_panel);
        textPanelOne = required(root, R.id.guide_text_panel_one);
        textPanelTwo = required(root, R.id.guide_text_panel_two);
        ratingTextPanel = required(root, R.id.guide_rating_text_panel);
        bottomPanel = required(root, R.id.guide_bottom_panel);
        dot1 = required(root, R.id.guide_dot1);
        dot2 = required(root, R.id.guide_dot2);
        dot3 = required(root, R.id.guide_dot3);
        btnContinue = required(root, R.id.guide_btn_continue);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NativeGuideBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return new NativeGuideBinding(layoutInflater.inflate(R.layout.native_guide, null, false));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
