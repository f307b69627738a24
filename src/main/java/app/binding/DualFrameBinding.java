/*
 * Holds final references to two FrameLayouts, leftFrame and rightFrame, assigned once by the
 * constructor, so callers reach both frames through one object.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public final class DualFrameBinding {
    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    public DualFrameBinding(@NonNull FrameLayout leftFrame, @NonNull FrameLayout rightFrame, @NonNull AppCompatImageView appCompat) {
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
    }
}
