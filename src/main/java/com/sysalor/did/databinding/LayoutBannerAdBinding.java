/*
 * Wraps the banner ad layout so callers get its ConstraintLayout root and five child views as
 * typed final fields instead of looking them up again. Both inflate overloads end in bind, which
 * finds each child by id under the root and passes them all to the private constructor. bind can
 * also be called on its own, on a view inflated elsewhere from the same layout. If any child is
 * missing, construction stops with a NullPointerException that names that id, so a returned
 * binding always has every field set.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class LayoutBannerAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCallAction;

  @NonNull
  public final CardView cvMedia;

  @NonNull
  public final AppCompatImageView ivMedia;

  @NonNull
  public final AppCompatTextView tvAdDesc;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  private LayoutBannerAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCallAction, @NonNull CardView cvMedia,
      @NonNull AppCompatImageView ivMedia, @NonNull AppCompatTextView tvAdDesc,
      @NonNull AppCompatTextView tvAdTitle) {
    this.rootView = rootView;
    this.btnCallAction = btnCallAction;
    this.cvMedia = cvMedia;
    this.ivMedia = ivMedia;
    this.tvAdDesc = tvAdDesc;
    this.tvAdTitle = tvAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for that parent;
    // attaching is left to the next step. When attachToParent is true, the parent must not be
    // null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBannerAdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so when the block is left early, id still holds
    // the id that was not found. The order of the lookups decides which name is reported if
    // several children are missing.
    missingId: {
      id = R.id.btn_call_action;
      AppCompatButton btnCallAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCallAction == null) {
        break missingId;
      }

      id = R.id.cv_media;
      CardView cvMedia = ViewBindings.findChildViewById(rootView, id);
      if (cvMedia == null) {
        break missingId;
      }

      id = R.id.iv_media;
      AppCompatImageView ivMedia = ViewBindings.findChildViewById(rootView, id);
      if (ivMedia == null) {
        break missingId;
      }

      id = R.id.tv_ad_desc;
      AppCompatTextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all five children are found.
      return new LayoutBannerAdBinding((ConstraintLayout) rootView, btnCallAction, cvMedia, ivMedia,
          tvAdDesc, tvAdTitle);
    }
    // getResourceName turns the integer id into its full resource name, so the message names the
    // missing view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
