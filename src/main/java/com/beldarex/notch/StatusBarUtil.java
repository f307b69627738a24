package com.beldarex.notch;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/** The status bar's colour, from a colour resource. */
public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
