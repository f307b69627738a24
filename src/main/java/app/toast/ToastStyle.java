package app.toast;

import android.content.Context;
import android.view.View;

/** The toast style: the view a toast shows and where it is placed. Written from its callers. */
public interface ToastStyle {
    View createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();

    float getHorizontalMargin();

    float getVerticalMargin();
}
