package com.sysalor.quickart.ui.activity.template;

import android.view.View;

/** Zero-payload click listener for legacy template Activity actions. */
public final class LegacyTemplateClickListener implements View.OnClickListener {

    public final int actionType;

    public final LegacyNativeTemplateCreateActivity activity;

    /**
     * The action codes run from 0 to 8, each with its own handler, and any other value goes to
     * onContentViewClick15.
     */
    public LegacyTemplateClickListener(
        LegacyNativeTemplateCreateActivity activity,
        int actionType
    ) {

        this.activity = activity;

        this.actionType = actionType;
    }

    @Override
    public final void onClick(View v) {

        // The handler names are not numbered in case order, so map the codes by the cases and not
        // by the names.
        switch (actionType) {

            case 0:

                LegacyNativeTemplateCreateActivity.onCreateContentClick(
                    activity,

                    v
                );

                break;

            case 1:

                LegacyNativeTemplateCreateActivity.createContentViewClick(
                    activity,

                    v
                );

                break;

            case 2:

                LegacyNativeTemplateCreateActivity.onContentViewClick3(
                    activity,

                    v
                );

                break;

            case 3:

                LegacyNativeTemplateCreateActivity.onContentViewClick2(
                    activity,

                    v
                );

                break;

            case 4:

                LegacyNativeTemplateCreateActivity.onContentViewClick(
                    activity,

                    v
                );

                break;

            case 5:

                LegacyNativeTemplateCreateActivity.onContentViewClick20(
                    activity,

                    v
                );

                break;

            case 6:

                LegacyNativeTemplateCreateActivity.onContentViewClick19(
                    activity,

                    v
                );

                break;

            case 7:

                LegacyNativeTemplateCreateActivity.onContentViewClick18(
                    activity,

                    v
                );

                break;

            case 8:

                LegacyNativeTemplateCreateActivity.onContentViewClick17(
                    activity,

                    v
                );

                break;

            // This catches 9 and above and also negative values.
            default:

                LegacyNativeTemplateCreateActivity.onContentViewClick15(
                    activity,

                    v
                );

                break;
        }
    }
}
