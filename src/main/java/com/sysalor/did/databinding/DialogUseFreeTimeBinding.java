/*
 * Binds the dialog_use_free_time layout to six typed fields: two buttons, a close image, a nested
 * LinearLayout and two text views. Both inflate overloads hand the new tree to bind, which looks
 * up every id in the order the fields are declared. If any id is missing it throws an exception
 * naming that id, so a returned binding never holds a null field.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldarex.view.RobotoBoldButton;
import com.beldarex.view.RobotoBoldTextView;
import com.beldarex.view.RobotoRegularTextView;
import com.sysalor.did.R;

/**
 * Typed references for dialog_use_free_time. Its root is a LinearLayout, and several fields use
 * the custom Roboto view classes from com.beldarex.view.
 */
public final class DialogUseFreeTimeBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the incoming view to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RobotoBoldButton btnBecomeVip;

  /**
   * Typed as a plain ImageView, so the layout's btn_use_close must be an ImageView or subclass for
   * the cast in bind to succeed.
   */
  @NonNull
  public final ImageView btnUseClose;

  @NonNull
  public final RobotoBoldButton btnUseConfirm;

  /**
   * A nested LinearLayout inside the root, not the root itself; both are LinearLayouts but are
   * distinct views.
   */
  @NonNull
  public final LinearLayout llFreeTimes;

  @NonNull
  public final RobotoBoldTextView tvFreeDes;

  @NonNull
  public final RobotoRegularTextView tvFreeTimesDes;

  /**
   * Private, so instances come only from bind once all six views are found.
   */
  private DialogUseFreeTimeBinding(@NonNull LinearLayout rootView,
      @NonNull RobotoBoldButton btnBecomeVip, @NonNull ImageView btnUseClose,
      @NonNull RobotoBoldButton btnUseConfirm, @NonNull LinearLayout llFreeTimes,
      @NonNull RobotoBoldTextView tvFreeDes, @NonNull RobotoRegularTextView tvFreeTimesDes) {
    this.rootView = rootView;
    this.btnBecomeVip = btnBecomeVip;
    this.btnUseClose = btnUseClose;
    this.btnUseConfirm = btnUseConfirm;
    this.llFreeTimes = llFreeTimes;
    this.tvFreeDes = tvFreeDes;
    this.tvFreeTimesDes = tvFreeTimesDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUseFreeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attach false; the caller must add getRoot() to a container or
    // dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUseFreeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attaching happens below when requested.
    View root = inflater.inflate(R.layout.dialog_use_free_time, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUseFreeTimeBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the return and reaches the throw, with id left on the lookup
    // that failed.
    missingId: {
      id = R.id.btn_become_vip;
      // The generic lookup result is cast to RobotoBoldButton, so the view with this id must be of
      // that class or a subclass.
      RobotoBoldButton btnBecomeVip = ViewBindings.findChildViewById(rootView, id);
      if (btnBecomeVip == null) {
        break missingId;
      }

      id = R.id.btn_use_close;
      ImageView btnUseClose = ViewBindings.findChildViewById(rootView, id);
      if (btnUseClose == null) {
        break missingId;
      }

      id = R.id.btn_use_confirm;
      RobotoBoldButton btnUseConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnUseConfirm == null) {
        break missingId;
      }

      id = R.id.ll_free_times;
      LinearLayout llFreeTimes = ViewBindings.findChildViewById(rootView, id);
      if (llFreeTimes == null) {
        break missingId;
      }

      id = R.id.tv_free_des;
      RobotoBoldTextView tvFreeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDes == null) {
        break missingId;
      }

      id = R.id.tv_free_times_des;
      RobotoRegularTextView tvFreeTimesDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTimesDes == null) {
        break missingId;
      }

      // Requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogUseFreeTimeBinding((LinearLayout) rootView, btnBecomeVip, btnUseClose,
          btnUseConfirm, llFreeTimes, tvFreeDes, tvFreeTimesDes);
    }
    // Looks up the resource name of the failing id so the exception identifies the missing view,
    // for example the tv_free_times_des entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
