// Stand-in for the skeleton library's com.ethanhua.skeleton.ViewSkeletonScreen (not served): show() puts the
// placeholder layout into the bound view (a ViewGroup), hide() takes it out again. No shimmer is drawn.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View target;
    private final int layoutRes;
    private View skeletonView;

    ViewSkeletonScreen(Builder builder) {
        this.target = builder.view;
        this.layoutRes = builder.layoutRes;
    }

    @Override
    public void show() {
        if (!(target instanceof ViewGroup) || layoutRes == 0) {
            return;
        }
        ViewGroup group = (ViewGroup) target;
        if (skeletonView == null) {
            skeletonView = LayoutInflater.from(group.getContext()).inflate(layoutRes, group, false);
        }
        if (skeletonView.getParent() == null) {
            group.addView(skeletonView);
        }
    }

    @Override
    public void hide() {
        if (skeletonView != null && skeletonView.getParent() instanceof ViewGroup) {
            ((ViewGroup) skeletonView.getParent()).removeView(skeletonView);
        }
    }

    public static class Builder {
        private final View view;
        private int layoutRes;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public Builder duration(int duration) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
