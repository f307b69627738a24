/*
 * inflate builds a video player layout's view tree, requires three child views to be present, and
 * returns the root as a ConstraintLayout together with the SimpleExoPlayerView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.view.exo.SimpleExoPlayerView;

public final class VideoPlayerBinding {
    public final ConstraintLayout rootView;
    public final SimpleExoPlayerView videoPlayer;

    public VideoPlayerBinding(ConstraintLayout rootView, SimpleExoPlayerView videoPlayer) {
        this.rootView = rootView;
        this.videoPlayer = videoPlayer;
    }

    /**
     * Inflating with a null parent and attachToRoot false leaves the root's XML layout params
     * unapplied, and the caller must attach the returned root to a container itself.
     */
    public static VideoPlayerBinding inflate(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(2131492906, null, false);
        // Id of the child being looked up, reported if it is missing
        int missingId = 2131296720;
        // The lookups are nested and stop at the first null. Because missingId is advanced just
        // before each lookup, if the first two views are found and the third is not, the message
        // names the third id.
        AppCompatImageView appCompatImageView = (AppCompatImageView) views.ViewLookup.findChildViewById(root, 2131296720);
        if (appCompatImageView != null) {
            missingId = 2131297293;
            AppCompatTextView appCompatTextView = (AppCompatTextView) views.ViewLookup.findChildViewById(root, 2131297293);
            if (appCompatTextView != null) {
                missingId = 2131297363;
                SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) views.ViewLookup.findChildViewById(root, 2131297363);
                if (simpleExoPlayerView != null) {
                    return new VideoPlayerBinding((ConstraintLayout) root, simpleExoPlayerView);
                }
            }
        }
        // The numeric id becomes its full resource name for the message, and the failure surfaces
        // as a NullPointerException.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
