package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;

/** View binding of layout vip_retain_panel (the pay-fail retain popup, VipTextHelper). */
public final class VipRetainPanelBinding {
    @NonNull public final View root;
    @NonNull public final NativeVipConfigMediaView panelView;
    @NonNull public final View iconOne;
    @NonNull public final LottieAnimationView iconTwo;
    @NonNull public final LottieAnimationView iconThree;
    @NonNull public final View dividerOne;
    @NonNull public final TextView shadowView;
    @NonNull public final TextView dotView;
    @NonNull public final TextView labelOne;
    @NonNull public final TextView labelTwo;
    @NonNull public final TextView labelThree;
    @NonNull public final TextView badgeView;

    private VipRetainPanelBinding(@NonNull View root) {
        this.root = root;
        panelView = required(root, R.id.retain_panel_media);
        iconOne = required(root, R.id.retain_panel_close);
        iconTwo = required(root, R.id.retain_panel_arrow);
        iconThree = required(root, R.id.retain_panel_button_anim);
        dividerOne = required(root, R.id.retain_panel_button);
        shadowView = required(root, R.id.retain_panel_message);
        dotView = required(root, R.id.retain_panel_price);
        labelOne = required(root, R.id.retain_panel_button_text);
        labelTwo = required(root, R.id.retain_panel_unit);
        labelThree = required(root, R.id.retain_panel_points);
        badgeView = required(root, R.id.retain_panel_cycle);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static VipRetainPanelBinding bind(@NonNull View root) {
        return new VipRetainPanelBinding(root);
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
