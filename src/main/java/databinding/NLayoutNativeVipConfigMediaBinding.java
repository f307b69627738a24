package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;
import com.sysalor.quickart.ui.activity.vip.view.VipRetainDragLayout;

/** View binding of layout n_layout_native_vip_config_media (the VIP retain popup, NativeVipRetainDialog). */
public final class NLayoutNativeVipConfigMediaBinding {
    @NonNull public final VipRetainDragLayout rootLayout;
    @NonNull public final NativeVipConfigMediaView mediaView;
    @NonNull public final LinearLayout llContent;
    @NonNull public final AppCompatTextView tvTitle;
    @NonNull public final AppCompatTextView tvSubtitle;
    @NonNull public final AppCompatTextView tvOfferPrice;
    @NonNull public final AppCompatTextView tvPrice;
    @NonNull public final LinearLayout llPoints;
    @NonNull public final AppCompatTextView tvPoints;
    @NonNull public final FrameLayout flButton;
    @NonNull public final LottieAnimationView lottieButton;
    @NonNull public final LottieAnimationView lottieArrow;
    @NonNull public final AppCompatTextView tvButtonTitle;
    @NonNull public final AppCompatTextView tvTryFree;
    @NonNull public final AppCompatTextView tvPrivacy;

    private NLayoutNativeVipConfigMediaBinding(@NonNull View root) {
        rootLayout = (VipRetainDragLayout) root;
        mediaView = required(root, R.id.retain_media_view);
        llContent = required(root, R.id.retain_ll_content);
        tvTitle = required(root, R.id.retain_tv_title);
        tvSubtitle = required(root, R.id.retain_tv_subtitle);
        tvOfferPrice = required(root, R.id.retain_tv_offer_price);
        tvPrice = required(root, R.id.retain_tv_price);
        llPoints = required(root, R.id.retain_ll_points);
        tvPoints = required(root, R.id.retain_tv_points);
        flButton = required(root, R.id.retain_fl_button);
        lottieButton = required(root, R.id.retain_lottie_button);
        lottieArrow = required(root, R.id.retain_lottie_arrow);
        tvButtonTitle = required(root, R.id.retain_tv_button_title);
        tvTryFree = required(root, R.id.retain_tv_try_free);
        tvPrivacy = required(root, R.id.retain_tv_privacy);
    }

    @NonNull
    public VipRetainDragLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NLayoutNativeVipConfigMediaBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return new NLayoutNativeVipConfigMediaBinding(
                layoutInflater.inflate(R.layout.n_layout_native_vip_config_media, null, false));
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
