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

/** View binding of layout/activity_vip_free_trial.xml (written by hand in the generated classes' form). */
public final class ActivityVipFreeTrialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final LayoutViewLoadingBinding includeLoading;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvFreeTrialInfo;

  @NonNull
  public final AppCompatTextView tvStartDesc;

  private ActivityVipFreeTrialBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clStart, @NonNull LayoutViewLoadingBinding includeLoading, @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvFreeTrialInfo, @NonNull AppCompatTextView tvStartDesc) {
    this.rootView = rootView;
    this.clStart = clStart;
    this.includeLoading = includeLoading;
    this.ivClose = ivClose;
    this.tvDesc = tvDesc;
    this.tvFreeTrialInfo = tvFreeTrialInfo;
    this.tvStartDesc = tvStartDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipFreeTrialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipFreeTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_free_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipFreeTrialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_start;
      ConstraintLayout clStart = ViewBindings.findChildViewById(rootView, id);
      if (clStart == null) {
        break missingId;
      }

      id = R.id.include_loading;
      View includeLoading = ViewBindings.findChildViewById(rootView, id);
      if (includeLoading == null) {
        break missingId;
      }
      LayoutViewLoadingBinding binding_includeLoading = LayoutViewLoadingBinding.bind(includeLoading);

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_free_trial_info;
      AppCompatTextView tvFreeTrialInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrialInfo == null) {
        break missingId;
      }

      id = R.id.tv_start_desc;
      AppCompatTextView tvStartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDesc == null) {
        break missingId;
      }

      return new ActivityVipFreeTrialBinding((ConstraintLayout) rootView, clStart, binding_includeLoading, ivClose, tvDesc, tvFreeTrialInfo, tvStartDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
