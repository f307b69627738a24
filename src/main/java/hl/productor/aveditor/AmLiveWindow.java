package hl.productor.aveditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The view the engine renders its preview into (TimelineContext.connectWindow hands it to the
 * native side). Written from its callers: a layout view with the (Context, AttributeSet) constructor.
 */
public class AmLiveWindow extends SurfaceView {
    public AmLiveWindow(Context context) {
        super(context);
    }

    public AmLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
