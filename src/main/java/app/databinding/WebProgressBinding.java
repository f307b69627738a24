/*
 * Keeps final references to a WebView, a ProgressBar, an image view, a title TextView and a
 * LinearLayout container, each passed to the constructor. The first two parameters are both
 * LinearLayout, and container is the second of them.
 */
package app.databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class WebProgressBinding {
    public final ImageView icon;
    public final LinearLayout container;
    public final ProgressBar progress;

    public final TextView title;
    public final WebView webView;

    public WebProgressBinding(LinearLayout rootLayout, ImageView icon, LinearLayout container, ProgressBar progress, TextView title, WebView webView) {
        this.icon = icon;
        this.container = container;
        this.progress = progress;
        this.title = title;
        this.webView = webView;
    }
}
