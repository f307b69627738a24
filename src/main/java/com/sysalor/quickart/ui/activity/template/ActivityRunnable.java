/*
 * Runs one of two deferred actions, casting the stored target to the activity or the fragment
 * according to the mode.
 */
package com.sysalor.quickart.ui.activity.template;

public final class ActivityRunnable implements Runnable {

    public final Object target;
    public final int mode;

    public ActivityRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 needs an activity as target; any other mode needs a TemplateFragment, or the cast
        // throws when run.
        switch (this.mode) {
            case 0:
                LegacyNativeTemplateCreateActivity.bindKeyboardInsets2((LegacyNativeTemplateCreateActivity) this.target);
                return;
            default:
                TemplateFragment.resetTabClickFlag((TemplateFragment) this.target);
        }
    }
}
