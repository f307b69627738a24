package net.lingala.zip4j.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether the screen a context belongs to is closing or gone (no images are loaded into it then). */
public class CommonUtil {
    public static boolean isActivityClose(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }
}
