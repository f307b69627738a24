/*
 * Binds the fragment_vip_user_info layout's ConstraintLayout root and five required child views to
 * final fields. inflate builds the tree and passes its root to bind, which looks up each id in
 * turn and builds the binding only if all are present. If one is missing, bind throws a
 * NullPointerException naming the first missing id.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class FragmentVipUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivRobot;

  @NonNull
  public final AppCompatImageView ivVipLogo;

  @NonNull
  public final AppCompatTextView tvCancelSubscription;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvVipTitle;

  /**
   * Called only from bind, with references that have already been checked to be non-null.
   */
  private FragmentVipUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivRobot, @NonNull AppCompatImageView ivVipLogo,
      @NonNull AppCompatTextView tvCancelSubscription, @NonNull AppCompatTextView tvTips,
      @NonNull AppCompatTextView tvVipTitle) {
    this.rootView = rootView;
    this.ivRobot = ivRobot;
    this.ivVipLogo = ivVipLogo;
    this.tvCancelSubscription = tvCancelSubscription;
    this.tvTips = tvTips;
    this.tvVipTitle = tvVipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is attached below when attachToParent is
    // true, and passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_vip_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipUserInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if iv_robot and tv_vip_title are both missing,
      // the message names iv_robot.
      id = R.id.iv_robot;
      AppCompatImageView ivRobot = ViewBindings.findChildViewById(rootView, id);
      if (ivRobot == null) {
        break missingId;
      }

      id = R.id.iv_vip_logo;
      AppCompatImageView ivVipLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLogo == null) {
        break missingId;
      }

      id = R.id.tv_cancel_subscription;
      AppCompatTextView tvCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelSubscription == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_vip_title;
      AppCompatTextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      // The root is cast only after the five lookups, so a non-ConstraintLayout root surfaces as
      // ClassCastException rather than the missing-view error.
      return new FragmentVipUserInfoBinding((ConstraintLayout) rootView, ivRobot, ivVipLogo,
          tvCancelSubscription, tvTips, tvVipTitle);
    }
    // Turns the id from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
