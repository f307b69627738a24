package app.toast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A toast the app's toast service can show: a view with a message, placed and timed. */
public interface ToastApi {
    void cancel();

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);

    void setText(CharSequence text);

    void setView(View view);

    void show();

    /**
     * The view's message TextView: the view itself when it is one, else the child with id
     * android.R.id.message, else the first TextView found depth-first; null when there is none.
     */
    static TextView findMessageView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return (TextView) message;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
