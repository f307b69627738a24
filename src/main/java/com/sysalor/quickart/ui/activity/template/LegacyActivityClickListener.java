/*
 * Routes clicks from the legacy create screen's buttons to one of ten static handlers on the
 * activity, picked by a mode set at construction. Each mode from 0 to 8 names its own handler.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

public final class LegacyActivityClickListener implements View.OnClickListener {

    public final LegacyNativeTemplateCreateActivity activity;
    public final int mode;

    public LegacyActivityClickListener(LegacyNativeTemplateCreateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode values are positional, so renumbering a case changes which handler every existing
        // listener with that mode reaches.
        switch (this.mode) {
            case 0:
                LegacyNativeTemplateCreateActivity.onBackClick(this.activity, view);
                return;
            case 1:
                LegacyNativeTemplateCreateActivity.onClearClick(this.activity, view);
                return;
            case 2:
                LegacyNativeTemplateCreateActivity.onHelpClick(this.activity, view);
                return;
            case 3:
                LegacyNativeTemplateCreateActivity.handleContentViewClick(this.activity, view);
                return;
            case 4:
                LegacyNativeTemplateCreateActivity.onContentViewClicked(this.activity, view);
                return;
            case 5:
                LegacyNativeTemplateCreateActivity.onPrimaryClick(this.activity, view);
                return;
            case 6:
                LegacyNativeTemplateCreateActivity.onSecondaryClick(this.activity, view);
                return;
            case 7:
                LegacyNativeTemplateCreateActivity.onPreviewClick(this.activity, view);
                return;
            case 8:
                LegacyNativeTemplateCreateActivity.onCloseClick(this.activity, view);
                return;
            // Mode 9 and any other value outside 0 to 8 call the generate handler.
            default:
                LegacyNativeTemplateCreateActivity.onGenerateClick(this.activity, view);
        }
    }
}
