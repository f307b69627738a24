/*
 * Binds the views of the native_crop_panel layout to final fields: a root LinearLayout, top and
 * bottom bars, two NativeCropImageView instances, side panels, a banner frame, an icon and four
 * text views. The static inflate method creates the layout, looks up each child by ID and passes
 * everything to the constructor in a fixed order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.widget.NativeCropImageView;

public final class CropPanelBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout topBar;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final NativeCropImageView cropViewFirst;

    @NonNull
    public final NativeCropImageView cropViewSecond;

    /**
     * inflate fills this from R.id.iv_back.
     */
    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final FrameLayout bannerFrame;

    /**
     * Despite the name, inflate fills this from R.id.tv_confirm. labelTwo and labelThree come from
     * the two crop tab IDs, and labelFour comes from crop_title.
     */
    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    @NonNull
    public final AppCompatTextView labelFour;

    /**
     * Arguments bind by position only. cropViewFirst and cropViewSecond share a type, as do the four labels
     * and the four LinearLayouts. A swapped pair compiles and silently wires the wrong view. No
     * argument is checked for null.
     */
    public CropPanelBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout topBar,
            @NonNull LinearLayout bottomBar,
            @NonNull NativeCropImageView cropViewFirst,
            @NonNull NativeCropImageView cropViewSecond,
            @NonNull AppCompatImageView iconImage,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel,
            @NonNull FrameLayout bannerFrame,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree,
            @NonNull AppCompatTextView labelFour) {

        this.root = root;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.cropViewFirst = cropViewFirst;
        this.cropViewSecond = cropViewSecond;
        this.iconImage = iconImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bannerFrame = bannerFrame;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /** The crop screen's layout; the caller sets root as the content view. */
    @NonNull
    public static CropPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's own layout_ attributes have nothing
        // to build LayoutParams from and are dropped.
        View view = inflater.inflate(R.layout.native_crop_panel, null, false);
        // Each findViewById result is cast to its parameter's type at the call site. An ID that
        // names a view of another class throws ClassCastException here, and so does a root that is
        // not a LinearLayout. An ID absent from the layout yields null, which reaches the field
        // unchanged.
        return new CropPanelBinding(
                (LinearLayout) view,
                view.findViewById(R.id.topBar),
                view.findViewById(R.id.bottomBar),
                view.findViewById(R.id.cropViewFirst),
                view.findViewById(R.id.cropViewSecond),
                view.findViewById(R.id.iv_back),
                view.findViewById(R.id.crop_left_panel),
                view.findViewById(R.id.crop_right_panel),
                view.findViewById(R.id.crop_banner_frame),
                view.findViewById(R.id.tv_confirm),
                view.findViewById(R.id.crop_tab_first),
                view.findViewById(R.id.crop_tab_second),
                view.findViewById(R.id.crop_title));
    }
}
