/*
 * Bundles a LinearLayout with the AppCompatImageView and AppCompatTextView it is given, each
 * passed once to the constructor and kept in a final field.
 */
package app.databinding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public
final class IconTextBinding {

    public final AppCompatImageView icon;
    public final AppCompatTextView label;
    public final LinearLayout root;

    public IconTextBinding(LinearLayout root, AppCompatImageView icon, AppCompatTextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }
}
