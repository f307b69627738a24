package com.sysalor.quickart.ui.activity.points;

import android.view.View;

import com.sysalor.quickart.ui.activity.template.TemplateListFragment;
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog;

import java.lang.ref.WeakReference;

/*
 * Shared click listener chosen by action. Only action 1 forwards the click,
 * to TemplateListFragment; the other actions just read a static field.
 */
public final class PointsClickListener implements View.OnClickListener {
    public final int action;

    public PointsClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Reading the static field initializes NativeSignInDialog on first use. The click itself
                // has no other effect.
                WeakReference ref = NativeSignInDialog.activeDialog;
                return;
            case 1:
                // The handler is static, so this listener holds no fragment.
                TemplateListFragment.onCloseClicked(view);
                return;
            default:
                // Any action other than 0 or 1 lands here and only reads the value.
                int i = ModerationRewriteDialog.DEFAULT_FLAG;
                return;
        }
    }
}
