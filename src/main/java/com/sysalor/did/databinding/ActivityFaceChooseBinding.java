package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.sysalor.did.R;

/** View binding of layout/activity_face_choose.xml (written by hand in the generated classes' form). */
public final class ActivityFaceChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChoose;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivChooseCancel;

  @NonNull
  public final AppCompatImageView ivChooseOk;

  @NonNull
  public final LayoutImageLoadingBinding viewLoading;

  private ActivityFaceChooseBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clChoose, @NonNull FrameLayout flContainer, @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivChooseCancel, @NonNull AppCompatImageView ivChooseOk, @NonNull LayoutImageLoadingBinding viewLoading) {
    this.rootView = rootView;
    this.clChoose = clChoose;
    this.flContainer = flContainer;
    this.ivBack = ivBack;
    this.ivChooseCancel = ivChooseCancel;
    this.ivChooseOk = ivChooseOk;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_face_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_choose;
      ConstraintLayout clChoose = ViewBindings.findChildViewById(rootView, id);
      if (clChoose == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_choose_cancel;
      AppCompatImageView ivChooseCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseCancel == null) {
        break missingId;
      }

      id = R.id.iv_choose_ok;
      AppCompatImageView ivChooseOk = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseOk == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      LayoutImageLoadingBinding binding_viewLoading = LayoutImageLoadingBinding.bind(viewLoading);

      return new ActivityFaceChooseBinding((ConstraintLayout) rootView, clChoose, flContainer, ivBack, ivChooseCancel, ivChooseOk, binding_viewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
