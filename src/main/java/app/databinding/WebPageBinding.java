/*
 * Keeps final references to a content ConstraintLayout, an image view, a title text view and a
 * FixWebView, all passed to the constructor.
 */
package app.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.view.FixWebView;

public final class WebPageBinding {
    public final ConstraintLayout contentLayout;
    public final AppCompatImageView image;
    public final AppCompatTextView title;
    public final FixWebView webView;

    /**
     * Two ConstraintLayout parameters come first, and contentLayout is the second one; swapping
     * them still compiles.
     */
    public WebPageBinding(ConstraintLayout rootLayout, ConstraintLayout contentLayout, AppCompatImageView image, AppCompatTextView title, FixWebView webView) {
        this.contentLayout = contentLayout;
        this.image = image;
        this.title = title;
        this.webView = webView;
    }
}
