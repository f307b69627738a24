package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of layout fragment_template_list (TemplateListFragment looks its views up and builds it). */
public final class FragmentTemplateListBinding {
    @NonNull
    public final View root;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final View rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    @NonNull
    public final AppCompatTextView titleView;

    @Nullable
    public final View vBg;

    @Nullable
    public final View vBg2;

    @Nullable
    public final View vMask;

    @Nullable
    public final View vNavMask;

    public FragmentTemplateListBinding(@NonNull View root, @NonNull AppCompatImageView closeButton,
            @NonNull View rootLayout, @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView toolbarTitle,
            @NonNull AppCompatTextView titleView, @Nullable View vBg, @Nullable View vBg2, @Nullable View vMask,
            @Nullable View vNavMask) {
        this.root = root;
        this.closeButton = closeButton;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.toolbarTitle = toolbarTitle;
        this.titleView = titleView;
        this.vBg = vBg;
        this.vBg2 = vBg2;
        this.vMask = vMask;
        this.vNavMask = vNavMask;
    }
}
