package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.sysalor.quickart.R;

/**
 * View binding of layout two_frame: the outer frame (rightFrame, which carries the selection
 * border), the inner frame and the image view.
 */
public final class TwoFrameBinding {

    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    public final AppCompatImageView iconView;

    public TwoFrameBinding(FrameLayout leftFrame, FrameLayout rightFrame, AppCompatImageView iconView) {
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.iconView = iconView;
    }

    public static TwoFrameBinding bind(View rootView) {
        return new TwoFrameBinding(rootView.findViewById(R.id.leftFrame), (FrameLayout) rootView,
                rootView.findViewById(R.id.iconView));
    }
}
