/*
 * Holds typed references to the views of the activity_vip_pay_redeem layout, whose root is a
 * ConstraintLayout. Callers get an instance by inflating through either inflate overload, both of
 * which end in bind, or by calling bind on a view tree they already inflated. bind looks up
 * fourteen child ids in a fixed order and stops at the first one that is absent, so any
 * constructed instance has every field set. The loading section is kept as its own nested
 * LayoutViewLoadingBinding rather than as a bare view.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalor.did.R;

public final class ActivityVipPayRedeemBinding implements ViewBinding {
  /**
   * The view that bind received, cast to ConstraintLayout and handed back unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final ConstraintLayout clVipInfo;

  /**
   * guideEnd and guideStart are ConstraintLayout Guidelines, invisible positioning lines that
   * other views are constrained to; they show no content of their own.
   */
  @NonNull
  public final Guideline guideEnd;

  @NonNull
  public final Guideline guideStart;

  /**
   * This is a binding object, not a View: the included loading layout's views are reached through
   * this nested binding.
   */
  @NonNull
  public final LayoutViewLoadingBinding includeLoading;

  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * Typed as AppCompatTextView, so the view carrying iv_icon in the layout must be of that class
   * or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatTextView ivIcon;

  @NonNull
  public final LottieAnimationView lottieAnimAppName;

  @NonNull
  public final AppCompatTextView tvFreeTrial;

  @NonNull
  public final AppCompatTextView tvFreeTrialInfo;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvStart;

  @NonNull
  public final AppCompatTextView tvStartDesc;

  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityVipPayRedeemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clStart, @NonNull ConstraintLayout clVipInfo,
      @NonNull Guideline guideEnd, @NonNull Guideline guideStart,
      @NonNull LayoutViewLoadingBinding includeLoading, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatTextView ivIcon, @NonNull LottieAnimationView lottieAnimAppName,
      @NonNull AppCompatTextView tvFreeTrial, @NonNull AppCompatTextView tvFreeTrialInfo,
      @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvStart,
      @NonNull AppCompatTextView tvStartDesc, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.clStart = clStart;
    this.clVipInfo = clVipInfo;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.includeLoading = includeLoading;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.lottieAnimAppName = lottieAnimAppName;
    this.tvFreeTrial = tvFreeTrial;
    this.tvFreeTrialInfo = tvFreeTrialInfo;
    this.tvPrice = tvPrice;
    this.tvStart = tvStart;
    this.tvStartDesc = tvStartDesc;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add getRoot() to a window or
   * container itself.
   */
  @NonNull
  public static ActivityVipPayRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipPayRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false; parent is passed only so the root's layout params are
    // generated for that container, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_vip_pay_redeem, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipPayRedeemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the view that was
    // missing, which the exception message reports.
    int id;
    // Each break leaves this labeled block and falls through to the throw; only a pass in which
    // all fourteen lookups succeed reaches the return.
    missingId: {
      id = R.id.cl_start;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared local type, so each id must belong to a view of that class.
      ConstraintLayout clStart = ViewBindings.findChildViewById(rootView, id);
      if (clStart == null) {
        break missingId;
      }

      id = R.id.cl_vip_info;
      ConstraintLayout clVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (clVipInfo == null) {
        break missingId;
      }

      id = R.id.guide_end;
      Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideEnd == null) {
        break missingId;
      }

      id = R.id.guide_start;
      Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.include_loading;
      // The include's root is fetched as a plain View and then wrapped by
      // LayoutViewLoadingBinding.bind; the resulting nested binding is what gets stored in
      // includeLoading.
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

      id = R.id.iv_icon;
      AppCompatTextView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lottie_anim_app_name;
      LottieAnimationView lottieAnimAppName = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimAppName == null) {
        break missingId;
      }

      id = R.id.tv_free_trial;
      AppCompatTextView tvFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrial == null) {
        break missingId;
      }

      id = R.id.tv_free_trial_info;
      AppCompatTextView tvFreeTrialInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrialInfo == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_start;
      AppCompatTextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_start_desc;
      AppCompatTextView tvStartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDesc == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityVipPayRedeemBinding((ConstraintLayout) rootView, clStart, clVipInfo,
          guideEnd, guideStart, binding_includeLoading, ivClose, ivIcon, lottieAnimAppName,
          tvFreeTrial, tvFreeTrialInfo, tvPrice, tvStart, tvStartDesc, tvTime);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a layout
    // lacking tv_price yields a message ending in the id/tv_price entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
