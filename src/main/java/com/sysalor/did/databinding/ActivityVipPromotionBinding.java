/*
 * Holds typed references to the four child views of the activity_vip_promotion layout, whose root
 * is a ConstraintLayout. Both inflate overloads end in bind, which looks up fl_container,
 * guide_top, iv_close and tv_restore in that order and throws as soon as one is absent. Because of
 * that check, any instance has all four fields set.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class ActivityVipPromotionBinding implements ViewBinding {
  /**
   * Root view kept for getRoot; bind only succeeds when it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvRestore;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityVipPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull Guideline guideTop,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView tvRestore) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.guideTop = guideTop;
    this.ivClose = ivClose;
    this.tvRestore = tvRestore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the returned root has no container until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false builds layout params for it without adding the view; the
    // addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_vip_promotion, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipPromotionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break exits this block the throw names the first
    // missing view, for example tv_restore if only that one is absent.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      AppCompatTextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      // Casting requires the root to be a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new ActivityVipPromotionBinding((ConstraintLayout) rootView, flContainer, guideTop,
          ivClose, tvRestore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
