package com.obsavel.libenjoyvideoeditor.util;

import android.content.Context;

/** dp to pixels on the context's screen. */
public class DensityTools {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
