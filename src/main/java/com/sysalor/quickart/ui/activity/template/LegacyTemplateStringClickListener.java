/*
 * Click listener carrying a string with the activity and an action code; on click it passes that
 * string and the view to the prompt tag handler for code 0 or to the ratio option handler for any
 * other code.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

/** String-payload click listener for legacy template actions. */
public final class LegacyTemplateStringClickListener implements View.OnClickListener {

    public final int actionType;

    public final LegacyNativeTemplateCreateActivity activity;

    /**
     * Fixed at construction, so each tag or ratio option needs its own listener instance; it is
     * forwarded as given, null included.
     */
    public final String value;

    public LegacyTemplateStringClickListener(
        LegacyNativeTemplateCreateActivity activity,
        int actionType,
        String value
    ) {

        this.activity = activity;

        this.actionType = actionType;

        this.value = value;
    }

    @Override
    public final void onClick(View v) {

        switch (actionType) {

            case 0:

                LegacyNativeTemplateCreateActivity.renderPromptTagClick(
                    activity,

                    value,

                    v
                );

                break;

            // Any code other than 0 is treated as a ratio option.
            default:

                LegacyNativeTemplateCreateActivity.onRatioOptionSelected(
                    activity,

                    value,

                    v
                );

                break;
        }
    }
}
