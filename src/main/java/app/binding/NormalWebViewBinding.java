package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.sysalor.quickart.R;

/** Views of activity_normal_web_view: the title bar, the load progress and the page. */
public final class NormalWebViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout navBar;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final WebView wbContent;

    public NormalWebViewBinding(@NonNull LinearLayout root, @NonNull LinearLayout navBar, @NonNull ImageView backButton,
                                @NonNull TextView titleView, @NonNull ProgressBar progressBar, @NonNull WebView wbContent) {
        this.root = root;
        this.navBar = navBar;
        this.backButton = backButton;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.wbContent = wbContent;
    }

    @NonNull
    public static NormalWebViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(R.layout.activity_normal_web_view, null, false);
        // viewId tracks the required child checked last, for the error message
        int viewId = R.id.nav_bar;
        LinearLayout navBar = ViewBindings.findChildViewById(rootView, viewId);
        if (navBar != null) {
            viewId = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, viewId);
            if (backButton != null) {
                viewId = R.id.title_view;
                TextView titleView = ViewBindings.findChildViewById(rootView, viewId);
                if (titleView != null) {
                    viewId = R.id.progress_bar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
                    if (progressBar != null) {
                        viewId = R.id.wb_content;
                        WebView wbContent = ViewBindings.findChildViewById(rootView, viewId);
                        if (wbContent != null) {
                            return new NormalWebViewBinding((LinearLayout) rootView, navBar, backButton, titleView, progressBar, wbContent);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
