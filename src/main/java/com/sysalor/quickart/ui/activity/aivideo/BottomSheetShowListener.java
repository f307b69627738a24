/*
 * Adjusts a Material bottom sheet dialog when it is shown, in one of three styles chosen by the
 * type given at construction. Each branch finds the sheet container by the library's
 * design_bottom_sheet id and makes its background transparent. It then expands the sheet and skips
 * the collapsed state, or only expands it, or clips the content to the view outline. Dialogs that
 * are not a BottomSheetDialog are left untouched, and so are sheets whose container is not found.
 */
package com.sysalor.quickart.ui.activity.aivideo;

import com.google.android.material.R;

public final class BottomSheetShowListener implements android.content.DialogInterface.OnShowListener {

    /**
     * Type 0 expands the sheet and skips the collapsed state, type 1 only expands it, and any
     * other value clips the content without changing the sheet's state.
     */
    public final int type;

    public BottomSheetShowListener(int i) {
        this.type = i;
    }

    @Override
    public final void onShow(android.content.DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                if (dialogInterface instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                    // The lookup may return null; the check below then returns without touching
                    // the dialog.
                    android.widget.FrameLayout frameLayout = (android.widget.FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (frameLayout != null) {
                        frameLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        com.google.android.material.bottomsheet.BottomSheetBehavior behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(frameLayout);
                        // With skipCollapsed set, the behavior passes over the collapsed state
                        // when the sheet is dragged down and hides it instead, so the sheet moves
                        // only between expanded and hidden.
                        behavior.setSkipCollapsed(true);
                        behavior.setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (dialogInterface instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                    android.widget.FrameLayout frameLayout = (android.widget.FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (frameLayout != null) {
                        frameLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        // Same as type 0 but without skipCollapsed, so after a drag the sheet can
                        // still settle in its collapsed state.
                        com.google.android.material.bottomsheet.BottomSheetBehavior.from(frameLayout).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (dialogInterface instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
                    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                    android.widget.FrameLayout frameLayout = (android.widget.FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (frameLayout != null) {
                        frameLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        frameLayout.setClipToOutline(true);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
