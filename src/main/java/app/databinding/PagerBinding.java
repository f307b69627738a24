/*
 * Keeps final references to a pager screen: root and bottom-bar ConstraintLayouts, back and close
 * image views, a ViewPager2, a FrameLayout and a nested binding, all supplied to the constructor.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerBinding {
    public final FrameLayout adContainer;
    public final ImageView backIcon;
    public final ConstraintLayout bottomBar;
    public final ImageView closeIcon;
    public final ViewPager2 pager;
    public final ConstraintLayout root;
    /**
     * toolbar is a binding object, not a view, so it must already exist when this constructor runs
     * and is stored exactly as given.
     */
    public final app.misc.BannerFunctionsBinding toolbar;

    public PagerBinding(ConstraintLayout root, ImageView backIcon, ImageView closeIcon, app.misc.BannerFunctionsBinding toolbar, ViewPager2 pager, ConstraintLayout bottomBar, FrameLayout adContainer) {
        this.root = root;
        this.backIcon = backIcon;
        this.closeIcon = closeIcon;
        this.toolbar = toolbar;
        this.pager = pager;
        this.bottomBar = bottomBar;
        this.adContainer = adContainer;
    }
}
