/*
 * An abstract Dialog base with a zero style constant, built through a no-argument constructor.
 */
package com.sysalor.quickart.ui.activity.studio;

import android.app.Dialog;

public abstract class StudioBaseDialog extends Dialog {

    public static final int DEFAULT_STYLE;

    static {
        DEFAULT_STYLE = 0;
    }

    protected StudioBaseDialog() {
        super(null);
    }
}
