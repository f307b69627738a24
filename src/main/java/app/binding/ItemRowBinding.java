/*
 * Wraps one inflated native_crop_ratio_item row, made of its root LinearLayout, an icon and a
 * label. It is built either by inflate or by passing existing views to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.R;

public final class ItemRowBinding {
    @NonNull
    public final LinearLayout rootRow;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatTextView labelText;

    public ItemRowBinding(@NonNull LinearLayout rootRow, @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView labelText) {
        this.rootRow = rootRow;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootRow;
    }

    /** One aspect-ratio choice of the crop screen's ratio row. */
    @NonNull
    public static ItemRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the row's layout_ attributes resolve to
        // parent's LayoutParams, and attaching is then done by hand with addView. With
        // attachToParent true and parent null, addView throws NullPointerException.
        View view = inflater.inflate(R.layout.native_crop_ratio_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new ItemRowBinding((LinearLayout) view, view.findViewById(R.id.crop_ratio_icon),
                view.findViewById(R.id.crop_ratio_label));
    }
}
