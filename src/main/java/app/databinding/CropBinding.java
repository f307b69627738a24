/*
 * Holds final references to the views of a crop screen. These are the root ConstraintLayout, a
 * NativeCropImageView inside a FrameLayout, a LinearLayout control row of icons and labels, a
 * title, a save label, a divider and a LottieAnimationView. It looks nothing up itself. The caller
 * finds every view and passes it to the constructor, and no field can be reassigned afterward.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.quickart.ui.widget.NativeCropImageView;

public final class CropBinding {
    public final ConstraintLayout root;
    public final LinearLayout controlRow;
    public final ImageView confirmIcon;
    public final ImageView resetIcon;
    public final ImageView zoomIcon;
    public final TextView flipLabel;
    public final FrameLayout cropFrame;
    public final NativeCropImageView cropView;
    public final TextView title;
    public final TextView rotateLabel;
    public final LottieAnimationView loadingAnim;
    public final TextView saveLabel;
    public final ImageView rotateIcon;
    public final View divider;
    public final FrameLayout bottomFrame;
    public final ImageView flipIcon;

    /**
     * Arguments are positional and follow neither the field order nor any grouping by type. Five
     * parameters are ImageView and four are TextView, so swapping, say, zoomIcon and flipIcon
     * still compiles and silently binds each field to the other icon.
     */
    public CropBinding(ConstraintLayout root, TextView flipLabel, ImageView zoomIcon, TextView rotateLabel, ImageView flipIcon, TextView title, ImageView rotateIcon, LinearLayout controlRow, FrameLayout cropFrame, NativeCropImageView cropView, ImageView resetIcon, View divider, TextView saveLabel, FrameLayout bottomFrame, LottieAnimationView loadingAnim, ImageView confirmIcon) {
        this.root = root;
        this.flipLabel = flipLabel;
        this.zoomIcon = zoomIcon;
        this.rotateLabel = rotateLabel;
        this.flipIcon = flipIcon;
        this.title = title;
        this.rotateIcon = rotateIcon;
        this.controlRow = controlRow;
        this.cropFrame = cropFrame;
        this.cropView = cropView;
        this.resetIcon = resetIcon;
        this.divider = divider;
        this.saveLabel = saveLabel;
        this.bottomFrame = bottomFrame;
        this.loadingAnim = loadingAnim;
        this.confirmIcon = confirmIcon;
    }
}
