package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.R;
import com.sysalor.quickart.ui.widget.NativeCropImageView;

/** View binding of layout item_template_photo: one photo slot of the template create screen (TemplatePhotoAdapter/LegacyTemplatePhotoAdapter). */
public final class TemplatePhotoItemBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final AppCompatImageView photo;

    @NonNull
    public final NativeCropImageView fusionEditView;

    @NonNull
    public final View clipModelOverlay;

    @NonNull
    public final View photoBorder;

    @NonNull
    public final View emptyState;

    @NonNull
    public final View addIcon;

    @NonNull
    public final AppCompatImageView addIconImage;

    @NonNull
    public final AppCompatTextView addTip;

    @NonNull
    public final AppCompatTextView slotFlag;

    @NonNull
    public final AppCompatImageView cropButton;

    @NonNull
    public final AppCompatImageView deleteButton;

    @NonNull
    public final AppCompatImageView frameCropButton;

    @NonNull
    public final AppCompatImageView slotCropButton;

    @NonNull
    public final View uploadCover;

    @NonNull
    public final View uploadLoading;

    @NonNull
    public final View uploadRetry;

    private TemplatePhotoItemBinding(@NonNull FrameLayout root, @NonNull View[] views) {
        this.root = root;
        this.photo = (AppCompatImageView) views[0];
        this.fusionEditView = (NativeCropImageView) views[1];
        this.clipModelOverlay = views[2];
        this.photoBorder = views[3];
        this.emptyState = views[4];
        this.addIcon = views[5];
        this.addIconImage = (AppCompatImageView) views[6];
        this.addTip = (AppCompatTextView) views[7];
        this.slotFlag = (AppCompatTextView) views[8];
        this.cropButton = (AppCompatImageView) views[9];
        this.deleteButton = (AppCompatImageView) views[10];
        this.frameCropButton = (AppCompatImageView) views[11];
        this.slotCropButton = (AppCompatImageView) views[12];
        this.uploadCover = views[13];
        this.uploadLoading = views[14];
        this.uploadRetry = views[15];
    }

    @NonNull
    public static TemplatePhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_template_photo, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        int[] ids = {
            R.id.photo,
            R.id.fusionEditView,
            R.id.clipModelOverlay,
            R.id.photoBorder,
            R.id.emptyState,
            R.id.addIcon,
            R.id.addIconImage,
            R.id.addTip,
            R.id.slotFlag,
            R.id.cropButton,
            R.id.deleteButton,
            R.id.frameCropButton,
            R.id.slotCropButton,
            R.id.uploadCover,
            R.id.uploadLoading,
            R.id.uploadRetry};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        return new TemplatePhotoItemBinding((FrameLayout) root, views);
    }
}
