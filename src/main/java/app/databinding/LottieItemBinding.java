/*
 * Holds final references to a set of views around a LottieAnimationView, filled by either of two
 * constructors with different parameter lists. Both constructors set all twelve fields, but they
 * put different kinds of views into the View-typed fields. What headerDivider, separatorTop,
 * separatorBottom, overlay and footerDivider actually hold therefore depends on which constructor
 * built the object.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.ui.activity.vip.view.NativeVipConfigMediaView;

public final class LottieItemBinding {
    public final AppCompatImageView iconView;
    public final LottieAnimationView animationView;
    public final View headerDivider;
    public final FrameLayout rootLayout;
    public final View separatorBottom;
    public final View separatorTop;
    public final AppCompatTextView titleText;
    public final LinearLayout container;
    public final View overlay;
    public final AppCompatTextView labelText;
    public final AppCompatTextView subLabelText;
    public final View footerDivider;

    /**
     * In this form headerDivider and overlay take FrameLayouts, separatorTop and separatorBottom
     * take image views, footerDivider takes a plain View, and rootLayout is the outer FrameLayout.
     */
    public LottieItemBinding(FrameLayout rootLayout, FrameLayout headerView, AppCompatTextView titleText, AppCompatImageView iconView, AppCompatImageView separatorTop, AppCompatImageView separatorBottom, LinearLayout container, LottieAnimationView animationView, FrameLayout overlayView, AppCompatTextView labelText, AppCompatTextView subLabelText, View footerDivider) {
        this.rootLayout = rootLayout;
        this.headerDivider = headerView;
        this.titleText = titleText;
        this.iconView = iconView;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.container = container;
        this.animationView = animationView;
        this.overlay = overlayView;
        this.labelText = labelText;
        this.subLabelText = subLabelText;
        this.footerDivider = footerDivider;
    }

    /**
     * This form puts a second LottieAnimationView in headerDivider, a NativeVipConfigMediaView in
     * separatorTop, and text views in separatorBottom, overlay and footerDivider. Code reading
     * those fields must not cast them to the types the other constructor supplies.
     */
    public LottieItemBinding(LinearLayout container, AppCompatImageView iconView, FrameLayout rootLayout, LottieAnimationView animationView, LottieAnimationView headerAnimation, NativeVipConfigMediaView mediaView, AppCompatTextView titleText, AppCompatTextView labelText, AppCompatTextView subLabelText, AppCompatTextView topText, AppCompatTextView middleText, AppCompatTextView bottomText) {
        this.container = container;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.headerDivider = headerAnimation;
        this.separatorTop = mediaView;
        this.titleText = titleText;
        this.labelText = labelText;
        this.subLabelText = subLabelText;
        this.separatorBottom = topText;
        this.overlay = middleText;
        this.footerDivider = bottomText;
    }
}
