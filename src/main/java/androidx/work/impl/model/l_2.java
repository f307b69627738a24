package androidx.work.impl.model;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A view binding of four views, cast by its users: the template list row (a the root, b the
 * "more" layout, c the inner list, d the title), the VIP benefit row, the picture row.
 */
public final class l_2 {
    @NonNull
    public final View a;
    @NonNull
    public final View b;
    @NonNull
    public final View c;
    @NonNull
    public final View d;

    public l_2(@NonNull View a, @NonNull View b, @NonNull View c, @NonNull View d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
