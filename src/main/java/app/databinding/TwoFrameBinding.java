package app.databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Only the two frames are kept; the image view argument is accepted and dropped.
 */
public final class TwoFrameBinding {

    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;

    public TwoFrameBinding(FrameLayout leftFrame, FrameLayout rightFrame, AppCompatImageView iconView) {
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }
}
