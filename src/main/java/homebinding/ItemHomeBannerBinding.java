package homebinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

/** View binding of item_home_banner (the home banner row with the function grid); HomeBannerAdapter builds it. */
public final class ItemHomeBannerBinding {
    public final ConstraintLayout root;
    public final Banner banner;
    public final RecyclerView rvFunction;

    public ItemHomeBannerBinding(ConstraintLayout root, Banner banner, RecyclerView rvFunction) {
        this.root = root;
        this.banner = banner;
        this.rvFunction = rvFunction;
    }
}
