package app.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.ui.widget.NativeCropImageView;

/**
 * Holds the views of one layout. All fields are final and are fixed when the binding is
 * constructed.
 */
public final class CropPanelBinding {
    @NonNull
    public final LinearLayout topRow;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final NativeCropImageView cropViewA;

    @NonNull
    public final NativeCropImageView cropViewB;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final FrameLayout bannerFrame;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelFour;

    /**
     * Arguments bind by position only. cropViewA and cropViewB share a type, as do the four labels
     * and the four LinearLayouts. A swapped pair compiles and silently wires the wrong view. No
     * argument is checked for null.
     */
    public CropPanelBinding(
            @NonNull LinearLayout topRow,
            @NonNull LinearLayout bottomRow,
            @NonNull NativeCropImageView cropViewA,
            @NonNull NativeCropImageView cropViewB,
            @NonNull AppCompatImageView iconImage,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel,
            @NonNull FrameLayout bannerFrame,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree,
            @NonNull AppCompatTextView labelFour) {

        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.cropViewA = cropViewA;
        this.cropViewB = cropViewB;
        this.iconImage = iconImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bannerFrame = bannerFrame;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }
}
