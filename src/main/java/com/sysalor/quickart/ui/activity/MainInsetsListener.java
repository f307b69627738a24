/*
 * Window insets listener shared by two screens. Action 0 sends the insets to the main activity's
 * bottom-margin handler and any other action sends them to the guide activity's, passing the
 * stored target along.
 */
package com.sysalor.quickart.ui.activity;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity;

public final class MainInsetsListener implements OnApplyWindowInsetsListener {

    public final int action;
    public final int target;

    public MainInsetsListener(int target, int action) {
        super();
        this.action = action;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (this.action == 0) {
            // The insets returned by the handler are passed back as this listener's result.
            return NativeMainActivity.applyBottomMarginInset(target, view, insets);
        } else {
            return NativeGuideActivity.applyBottomMarginInset(target, view, insets);
        }
    }
}
