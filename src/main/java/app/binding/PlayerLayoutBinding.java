/*
 * Inflates a player layout and checks that three required children exist, keeping only the root
 * ConstraintLayout and the SimpleExoPlayerView. The lookups run in a nested chain, so the first
 * missing child stops the search and the error names exactly that child's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.helper.AppHelper;

import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

public final class PlayerLayoutBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final SimpleExoPlayerView videoView;

    public PlayerLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull SimpleExoPlayerView videoView) {
        this.rootLayout = rootLayout;
        this.videoView = videoView;
    }

    @NonNull
    public static PlayerLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        View rootView = layoutInflater.inflate(2131492907, null, false);
        // viewId tracks the required child checked last, for the error message
        int viewId = 2131296750;
        // The back image and the title text are looked up only to prove they are present; neither
        // one reaches the binding.
        AppCompatImageView backImage = (AppCompatImageView) AppHelper.findViewByIdRecursive(rootView, 2131296750);
        if (backImage != null) {
            viewId = 2131297390;
            AppCompatTextView titleText = (AppCompatTextView) AppHelper.findViewByIdRecursive(rootView, 2131297390);
            if (titleText != null) {
                viewId = 2131297481;
                SimpleExoPlayerView videoView = (SimpleExoPlayerView) AppHelper.findViewByIdRecursive(rootView, 2131297481);
                if (videoView != null) {
                    return new PlayerLayoutBinding((ConstraintLayout) rootView, videoView);
                }
            }
        }

        // For example, if the back image is found but the title lookup returns null, viewId still
        // holds the title's ID, so the NullPointerException message ends with that resource's
        // name.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
