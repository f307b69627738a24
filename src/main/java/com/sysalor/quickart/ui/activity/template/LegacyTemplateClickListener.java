/*
 * Click listener holding the legacy template activity and a fixed action code, forwarding each
 * click and its view to one of ten static handlers on that activity. Codes 0 to 8 pick back,
 * generate, prompt help, prompt at, clear, undo, redo, swap and frame recrop; any other code,
 * negative ones too, goes to the fusion switch handler. Beyond its two final fields the listener
 * keeps no state.
 */
package com.sysalor.quickart.ui.activity.template;

import android.view.View;

/** Zero-payload click listener for legacy template Activity actions. */
public final class LegacyTemplateClickListener implements View.OnClickListener {

    /**
     * Nothing checks its range; values outside 0 to 8 fall to the default case.
     */
    public final int actionType;

    public final LegacyNativeTemplateCreateActivity activity;

    /**
     * The action codes run from 0 to 8, each with its own handler, and any other value goes to
     * onFusionSwitchClick.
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

        // Each case ends in break, so one click runs exactly one handler.
        switch (actionType) {

            case 0:

                LegacyNativeTemplateCreateActivity.onBackClick(
                    activity,

                    v
                );

                break;

            case 1:

                // Code 1 calls the generate handler on every click; this listener does no
                // debouncing of repeated taps.
                LegacyNativeTemplateCreateActivity.onGenerateClick(
                    activity,

                    v
                );

                break;

            case 2:

                LegacyNativeTemplateCreateActivity.onPromptHelpClick(
                    activity,

                    v
                );

                break;

            case 3:

                LegacyNativeTemplateCreateActivity.onPromptAtClick(
                    activity,

                    v
                );

                break;

            case 4:

                // Codes 4, 5 and 6 go to three separate handlers, clear, undo and redo, with no
                // shared logic in this listener.
                LegacyNativeTemplateCreateActivity.onClearPromptClick(
                    activity,

                    v
                );

                break;

            case 5:

                LegacyNativeTemplateCreateActivity.onUndoPromptClick(
                    activity,

                    v
                );

                break;

            case 6:

                LegacyNativeTemplateCreateActivity.onRedoPromptClick(
                    activity,

                    v
                );

                break;

            case 7:

                LegacyNativeTemplateCreateActivity.onSwapClick(
                    activity,

                    v
                );

                break;

            case 8:

                // Code 8 is the last explicit case; code 9 and above are not cases of their own.
                LegacyNativeTemplateCreateActivity.onFrameRecropButtonClick(
                    activity,

                    v
                );

                break;

            // Default rather than a case 9, so a new action needs a case inserted before this or
            // the fusion switch handler receives it.
            default:

                LegacyNativeTemplateCreateActivity.onFusionSwitchClick(
                    activity,

                    v
                );

                break;
        }
    }
}
