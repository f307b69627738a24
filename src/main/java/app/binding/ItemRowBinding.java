package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public final class ItemRowBinding {
    @NonNull
    public final LinearLayout rootRow;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView labelText;

    /**
     * Stores the three views as given. Nothing checks them for null, and the fields never change
     * afterwards.
     */
    public ItemRowBinding(@NonNull LinearLayout rootRow, @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView labelText) {
        this.rootRow = rootRow;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }
}
