/*
 * Dialog that sets its window to a screen-relative width each time content is set, records an
 * owning Activity when built from one, and checks that Activity's state before dismissing. The
 * width is screen width minus twice a margin, halved on tablets when divide is true. The margin
 * comes either from the dialog_margin_size dimension resource or from a dp padding argument. Back
 * presses also notify an optional listener after the default handling.
 */
package com.beldarex.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beldarex.utils.DeviceUtil;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;

public class CustomDialog extends Dialog {

  private View.OnClickListener cancelListener = null;

  public CustomDialog(Context context) {
    super(context);
    if (context instanceof Activity) setOwnerActivity((Activity) context);
  }

  public CustomDialog(Context context, int res) {
    super(context, res);
    if (context instanceof Activity) setOwnerActivity((Activity) context);
  }

  public CustomDialog(Context context, int theme, boolean isOutTouch) {
    super(context, theme);
    this.setCanceledOnTouchOutside(isOutTouch);
    if (context instanceof Activity) setOwnerActivity((Activity) context);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    resetDialogWidth(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    resetDialogWidth(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    resetDialogWidth(this);
  }

  public void resetDialogWidth(Dialog dialog) {
    resetDialogWidth(dialog, true);
  }

  public void setContentView(View view, int padding) {
    super.setContentView(view);
    resetDialogWidth(this, padding);
  }

  public void setContentView(int layoutResID, int padding) {
    super.setContentView(layoutResID);
    resetDialogWidth(this, padding);
  }

  public void resetDialogWidth(Dialog dialog, int padding) {
    resetDialogWidth(dialog, true, padding);
  }

  /**
   * Example: a 1080 px wide screen with dialog_margin_size resolving to 24 px gives 1080 - 48 =
   * 1032 px, or (1080 - 48) / 2 = 516 px on a tablet with divide set. The dialog must already have
   * a window, since getWindow() is dereferenced.
   */
  public void resetDialogWidth(Dialog dialog, boolean divide) {
    Context context = dialog.getContext();
    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    int marginSize =
        context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_size) * 2;
    if (DeviceUtil.isTabletDevice(context) && divide) {
      widthPixels = (widthPixels - marginSize) / 2;
    } else {
      widthPixels = widthPixels - marginSize;
    }
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    layoutParams.width = widthPixels;
    dialog.getWindow().setAttributes(layoutParams);
  }

  public void resetDialogWidth(Dialog dialog, boolean divide, int padding) {
    Context context = dialog.getContext();
    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    // padding is in dp, converted by DensityTools.dp2px and doubled for both sides; otherwise this
    // matches the resource-based overload.
    int marginSize = DensityTools.dp2px(context, padding) * 2;
    if (DeviceUtil.isTabletDevice(context) && divide) {
      widthPixels = (widthPixels - marginSize) / 2;
    } else {
      widthPixels = widthPixels - marginSize;
    }
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
    layoutParams.width = widthPixels;
    dialog.getWindow().setAttributes(layoutParams);
  }

  /**
   * The default back handling runs first, then the listener receives a null View, so listeners
   * must not rely on their argument.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    if (cancelListener != null) {
      cancelListener.onClick(null);
    }
  }

  public void setBackPressedListener(View.OnClickListener listener) {
    this.cancelListener = listener;
  }

  /**
   * Dismisses only while showing and only when an owner Activity exists and is not finishing; a
   * dialog built from a non-Activity context has no owner, so for it this call does nothing.
   */
  @Override public void dismiss() {
    if (isShowing()) {
      if (getOwnerActivity() != null && !getOwnerActivity().isFinishing()) {
        super.dismiss();
      }
    }
  }
}
