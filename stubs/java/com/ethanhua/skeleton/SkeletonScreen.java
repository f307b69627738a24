// Stand-in for the skeleton library's com.ethanhua.skeleton.SkeletonScreen (not served).
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
