package com.sysalor.quickart.ui.activity.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;
import com.sysalor.quickart.ui.activity.vip.view.VipTopAnimView;

/** View binding of layout native_vip_activity (the VIP page, NativeVipActivity). */
public final class NativeVipBinding {
    @NonNull public final FrameLayout rootLayout;
    @NonNull public final VipTopAnimView topAnimView;
    @NonNull public final NativeVipConfigMediaView configTopMediaView;
    @NonNull public final NativeVipConfigMediaView payButtonMediaView;
    @NonNull public final LinearLayout layoutContent;
    @NonNull public final ImageView ivVipTitle;
    @NonNull public final TextView tvVipHeadline;
    @NonNull public final TextView tvTopInfo;
    @NonNull public final LinearLayout layoutBenefits;
    @NonNull public final TextView tabPlans;
    @NonNull public final TextView tabLifetime;
    @NonNull public final RecyclerView rvCombo;
    @NonNull public final FrameLayout payButton;
    @NonNull public final View payButtonDefaultView;
    @NonNull public final TextView tvPayButton;
    @NonNull public final LottieAnimationView lottiePayArrow;
    @NonNull public final TextView tvBottomStart;
    @NonNull public final TextView tvBottomEnd;
    @NonNull public final TextView tvVipDesc;
    @NonNull public final TextView tvPrivacy;
    @NonNull public final ImageView ivClose;

    private NativeVipBinding(@NonNull View root) {
        rootLayout = (FrameLayout) root;
        topAnimView = required(root, R.id.vip_top_anim);
        configTopMediaView = required(root, R.id.vip_config_top_media);
        payButtonMediaView = required(root, R.id.vip_pay_button_media);
        layoutContent = required(root, R.id.vip_layout_content);
        ivVipTitle = required(root, R.id.vip_iv_title);
        tvVipHeadline = required(root, R.id.vip_tv_headline);
        tvTopInfo = required(root, R.id.vip_tv_top_info);
        layoutBenefits = required(root, R.id.vip_layout_benefits);
        tabPlans = required(root, R.id.vip_tab_plans);
        tabLifetime = required(root, R.id.vip_tab_lifetime);
        rvCombo = required(root, R.id.vip_rv_combo);
        payButton = required(root, R.id.vip_pay_button);
        payButtonDefaultView = required(root, R.id.vip_pay_button_default);
        tvPayButton = required(root, R.id.vip_tv_pay_button);
        lottiePayArrow = required(root, R.id.vip_lottie_pay_arrow);
        tvBottomStart = required(root, R.id.vip_tv_bottom_start);
        tvBottomEnd = required(root, R.id.vip_tv_bottom_end);
        tvVipDesc = required(root, R.id.vip_tv_desc);
        tvPrivacy = required(root, R.id.vip_tv_privacy);
        ivClose = required(root, R.id.vip_iv_close);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NativeVipBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return new NativeVipBinding(layoutInflater.inflate(R.layout.native_vip_activity, null, false));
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
