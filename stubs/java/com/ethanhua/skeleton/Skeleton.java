// Stand-in for the skeleton library's com.ethanhua.skeleton.Skeleton (not served): bind(view) gives the
// builder of a ViewSkeletonScreen that shows a placeholder layout inside the view while content loads.
package com.ethanhua.skeleton;

import android.view.View;

public final class Skeleton {
    private Skeleton() {
    }

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
