/*
 * Collects the views of a layout built around the app's NativeCropImageView into one holder of
 * final references. It holds a root ConstraintLayout, text and image views, a tools row, several
 * FrameLayouts and a LottieAnimationView. Nothing here inflates or looks up views. A caller finds
 * each view and hands it to the constructor, and the fields never change after that.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.ui.widget.NativeCropImageView;

public final class CropLayoutBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView doneImage;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final ImageView toolImage;

    @NonNull
    public final LinearLayout toolsRow;

    @NonNull
    public final FrameLayout previewFrame;

    /**
     * This is the one view of the app's own crop widget type; every other field is a platform,
     * ConstraintLayout or Lottie view.
     */
    @NonNull
    public final NativeCropImageView cropView;

    @NonNull
    public final ImageView rotateImage;

    @NonNull
    public final View dividerView;

    @NonNull
    public final FrameLayout adFrame;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final FrameLayout loadingFrame;

    /**
     * It is paired with loadingFrame by name only; the binding itself never shows, hides or starts
     * either of them.
     */
    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final ImageView closeImage;

    /**
     * All seventeen arguments bind by position. Four TextViews, five ImageViews and three
     * FrameLayouts share types, so swapping doneImage and closeImage, for example, still compiles
     * and wires the wrong view. dividerView is typed as plain View, so any view at all fits that
     * slot.
     */
    public CropLayoutBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull ImageView backImage,
            @NonNull TextView subtitleText,
            @NonNull ImageView doneImage,
            @NonNull TextView cancelText,
            @NonNull ImageView toolImage,
            @NonNull LinearLayout toolsRow,
            @NonNull FrameLayout previewFrame,
            @NonNull NativeCropImageView cropView,
            @NonNull ImageView rotateImage,
            @NonNull View dividerView,
            @NonNull FrameLayout adFrame,
            @NonNull TextView hintText,
            @NonNull FrameLayout loadingFrame,
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull ImageView closeImage) {

        this.rootView = rootView;
        this.titleText = titleText;
        this.backImage = backImage;
        this.subtitleText = subtitleText;
        this.doneImage = doneImage;
        this.cancelText = cancelText;
        this.toolImage = toolImage;
        this.toolsRow = toolsRow;
        this.previewFrame = previewFrame;
        this.cropView = cropView;
        this.rotateImage = rotateImage;
        this.dividerView = dividerView;
        this.adFrame = adFrame;
        this.hintText = hintText;
        this.loadingFrame = loadingFrame;
        this.loadingAnimation = loadingAnimation;
        this.closeImage = closeImage;
    }
}
