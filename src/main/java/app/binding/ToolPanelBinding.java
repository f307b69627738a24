/*
 * Holds final references to a panel's views: three icons, three labels and six plain View fields,
 * such as the header, divider, dot, badge and shadow. It has no inflate method, so a caller must
 * find every view and pass it in constructor order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ToolPanelBinding {
    @NonNull
    public final View headerView;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final View dividerOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final View panelView;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final View dotView;

    @NonNull
    public final View badgeView;

    @NonNull
    public final View shadowView;

    /**
     * All twelve arguments bind by position. iconOne through iconThree share a type, as do
     * labelOne through labelThree, and the six View slots accept any view, so a misordered call
     * still compiles.
     */
    public ToolPanelBinding(
            @NonNull View headerView,
            @NonNull ImageView iconOne,
            @NonNull View dividerOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull View panelView,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull View dotView,
            @NonNull View badgeView,
            @NonNull View shadowView) {

        this.headerView = headerView;
        this.iconOne = iconOne;
        this.dividerOne = dividerOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.panelView = panelView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.dotView = dotView;
        this.badgeView = badgeView;
        this.shadowView = shadowView;
    }
}
