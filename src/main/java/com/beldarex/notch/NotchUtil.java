package com.beldarex.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.beldarex.notch.i.OnCutoutListener;

/** Display cutout (notch) checks and the window's cutout mode. */
public class NotchUtil {
    /** Tells [listener] whether the window has a cutout, once the window's insets are known. */
    public static void isHasCutout(Activity activity, OnCutoutListener listener) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            listener.isHasCutout(cutout != null && !cutout.getBoundingRects().isEmpty());
        });
    }

    /**
     * Full-screen (immersive) or not, with the given cutout mode
     * (WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*).
     */
    public static void setImmersiveWithNotch(Activity activity, boolean immersive, int cutoutMode) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) lp.layoutInDisplayCutoutMode = cutoutMode;
        activity.getWindow().setAttributes(lp);
        if (immersive) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
