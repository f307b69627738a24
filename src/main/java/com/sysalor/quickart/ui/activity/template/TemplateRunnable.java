/*
 * Runnable that holds an untyped target and casts it by action code: code 0 treats it as the
 * legacy template activity and binds keyboard insets, any other code treats it as the template
 * fragment and runs its deferred action.
 */
package com.sysalor.quickart.ui.activity.template;

/** Runnable shared by the legacy template activity and TemplateFragment. */
public final class TemplateRunnable implements Runnable {
    public final int actionType;
    /**
     * Typed as Object so one class serves both owners; a target whose type does not match its code
     * throws ClassCastException on run.
     */
    public final Object target;

    public TemplateRunnable(Object target, int action) {
        this.actionType = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (actionType) {
            case 0:
                LegacyNativeTemplateCreateActivity.bindKeyboardInsets2(
                    (LegacyNativeTemplateCreateActivity) target
                );
                break;
            default:
                TemplateFragment.runDeferredAction((TemplateFragment) target);
                break;
        }
    }
}
