package androidx.work.impl.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.quickart.R;

/** View binding of layout item_purchase_native_in_app_native (written by hand: the views the purchase adapter binds). */
public final class ItemPurchaseNativeInAppNativeBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout itemFrame;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView pointsText;

    @NonNull
    public final LinearLayout bonusRow;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView pointPromoText;

    @NonNull
    public final TextView bonusLabel;

    @NonNull
    public final View bonusBadge;

    @NonNull
    public final View doubleBadge;

    @NonNull
    public final TextView guideText;

    @NonNull
    public final View cardBackground;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView strikeText;

    private ItemPurchaseNativeInAppNativeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout itemFrame, @NonNull ImageView imageView, @NonNull TextView pointsText, @NonNull LinearLayout bonusRow, @NonNull TextView countText, @NonNull TextView pointPromoText, @NonNull TextView bonusLabel, @NonNull View bonusBadge, @NonNull View doubleBadge, @NonNull TextView guideText, @NonNull View cardBackground, @NonNull TextView priceText, @NonNull TextView strikeText) {
        this.rootView = rootView;
        this.itemFrame = itemFrame;
        this.imageView = imageView;
        this.pointsText = pointsText;
        this.bonusRow = bonusRow;
        this.countText = countText;
        this.pointPromoText = pointPromoText;
        this.bonusLabel = bonusLabel;
        this.bonusBadge = bonusBadge;
        this.doubleBadge = doubleBadge;
        this.guideText = guideText;
        this.cardBackground = cardBackground;
        this.priceText = priceText;
        this.strikeText = strikeText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPurchaseNativeInAppNativeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_purchase_native_in_app_native, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPurchaseNativeInAppNativeBinding bind(@NonNull View rootView) {
        int id = 0;
        id = R.id.iap_item_frame;
        FrameLayout itemFrame = rootView.findViewById(id);
        if (itemFrame == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_image;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_points_text;
        TextView pointsText = rootView.findViewById(id);
        if (pointsText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_bonus_row;
        LinearLayout bonusRow = rootView.findViewById(id);
        if (bonusRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_count_text;
        TextView countText = rootView.findViewById(id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_point_promo_text;
        TextView pointPromoText = rootView.findViewById(id);
        if (pointPromoText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_bonus_label;
        TextView bonusLabel = rootView.findViewById(id);
        if (bonusLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_bonus_badge;
        View bonusBadge = rootView.findViewById(id);
        if (bonusBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_double_badge;
        View doubleBadge = rootView.findViewById(id);
        if (doubleBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_guide_text;
        TextView guideText = rootView.findViewById(id);
        if (guideText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_card_background;
        View cardBackground = rootView.findViewById(id);
        if (cardBackground == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_price_text;
        TextView priceText = rootView.findViewById(id);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.iap_strike_text;
        TextView strikeText = rootView.findViewById(id);
        if (strikeText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new ItemPurchaseNativeInAppNativeBinding((LinearLayout) rootView, itemFrame, imageView, pointsText, bonusRow, countText, pointPromoText, bonusLabel, bonusBadge, doubleBadge, guideText, cardBackground, priceText, strikeText);
    }
}
