package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.ChipGroup;
import com.sysalor.quickart.widget.GradientShaderTextView;
import android.view.View;

import androidx.annotation.NonNull;

import com.sysalor.quickart.R;

/** View binding of layout activity_purchase (written by hand: the views NativeInAppPurchaseActivity uses). */
public final class ActivityPurchaseBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final View clTop;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final View ivAtuGift;

    @NonNull
    public final TextView tvAtuExtra;

    @NonNull
    public final GradientShaderTextView tvMessage;

    @NonNull
    public final TextView tvDes;

    @NonNull
    public final ImageView ivCard;

    @NonNull
    public final RecyclerView rvAll;

    @NonNull
    public final View vAtuDivider;

    @NonNull
    public final ImageView rbSignup;

    @NonNull
    public final TextView tvSubscriptionTerms;

    @NonNull
    public final ChipGroup flServiceDesc;

    @NonNull
    public final TextView tvTerms;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final View solv;

    private ActivityPurchaseBinding(@NonNull FrameLayout root, @NonNull View clTop, @NonNull ImageView ivBack, @NonNull View ivAtuGift, @NonNull TextView tvAtuExtra, @NonNull GradientShaderTextView tvMessage, @NonNull TextView tvDes, @NonNull ImageView ivCard, @NonNull RecyclerView rvAll, @NonNull View vAtuDivider, @NonNull ImageView rbSignup, @NonNull TextView tvSubscriptionTerms, @NonNull ChipGroup flServiceDesc, @NonNull TextView tvTerms, @NonNull TextView tvPrivacyPolicy, @NonNull View solv) {
        this.root = root;
        this.clTop = clTop;
        this.ivBack = ivBack;
        this.ivAtuGift = ivAtuGift;
        this.tvAtuExtra = tvAtuExtra;
        this.tvMessage = tvMessage;
        this.tvDes = tvDes;
        this.ivCard = ivCard;
        this.rvAll = rvAll;
        this.vAtuDivider = vAtuDivider;
        this.rbSignup = rbSignup;
        this.tvSubscriptionTerms = tvSubscriptionTerms;
        this.flServiceDesc = flServiceDesc;
        this.tvTerms = tvTerms;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.solv = solv;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_purchase, null, false));
    }

    @NonNull
    public static ActivityPurchaseBinding bind(@NonNull View rootView) {
        int id = 0;
        id = R.id.purchase_top_bar;
        View clTop = rootView.findViewById(id);
        if (clTop == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_back;
        ImageView ivBack = rootView.findViewById(id);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_atu_gift;
        View ivAtuGift = rootView.findViewById(id);
        if (ivAtuGift == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_atu_extra;
        TextView tvAtuExtra = rootView.findViewById(id);
        if (tvAtuExtra == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_message;
        GradientShaderTextView tvMessage = rootView.findViewById(id);
        if (tvMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_des;
        TextView tvDes = rootView.findViewById(id);
        if (tvDes == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_card;
        ImageView ivCard = rootView.findViewById(id);
        if (ivCard == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_products;
        RecyclerView rvAll = rootView.findViewById(id);
        if (rvAll == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_atu_divider;
        View vAtuDivider = rootView.findViewById(id);
        if (vAtuDivider == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_atu_signup;
        ImageView rbSignup = rootView.findViewById(id);
        if (rbSignup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_subscription_terms;
        TextView tvSubscriptionTerms = rootView.findViewById(id);
        if (tvSubscriptionTerms == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_service_desc;
        ChipGroup flServiceDesc = rootView.findViewById(id);
        if (flServiceDesc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_terms;
        TextView tvTerms = rootView.findViewById(id);
        if (tvTerms == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_privacy;
        TextView tvPrivacyPolicy = rootView.findViewById(id);
        if (tvPrivacyPolicy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.purchase_loading;
        View solv = rootView.findViewById(id);
        if (solv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new ActivityPurchaseBinding((FrameLayout) rootView, clTop, ivBack, ivAtuGift, tvAtuExtra, tvMessage, tvDes, ivCard, rvAll, vAtuDivider, rbSignup, tvSubscriptionTerms, flServiceDesc, tvTerms, tvPrivacyPolicy, solv);
    }
}
