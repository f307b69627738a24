package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalor.quickart.R;

/** View binding of the face chooser (layout media_item): its action bar with the cancel button, the photo, and the row of face thumbnails. */
public final class MediaItemBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout actionBar;
    @NonNull public final ImageView cancelButton;
    @NonNull public final ImageView imageView;
    @NonNull public final View spacer;
    @NonNull public final HorizontalScrollView thumbnailScroll;
    @NonNull public final LinearLayout thumbnailContainer;

    private MediaItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.actionBar = rootView.findViewById(R.id.actionBar);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.imageView = rootView.findViewById(R.id.imageView);
        this.spacer = rootView.findViewById(R.id.spacer);
        this.thumbnailScroll = rootView.findViewById(R.id.thumbnailScroll);
        this.thumbnailContainer = rootView.findViewById(R.id.thumbnailContainer);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.media_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new MediaItemBinding((LinearLayout) root);
    }
}
