/*
 * Binds the views of the fragment_vip_sub_info layout to typed final fields, so callers reach them
 * without their own lookups. Both inflate overloads build the view tree from that layout and hand
 * its root to bind. bind looks up each required child by id in a fixed order, then passes all of
 * them to the private constructor. If any child cannot be found, bind throws a
 * NullPointerException naming the first missing id, so a binding it returns never has a null
 * field.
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

public final class FragmentVipSubInfoBinding implements ViewBinding {
  /**
   * The root of the inflated tree, reachable only through getRoot; bind casts the incoming view to
   * ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFree;

  @NonNull
  public final ConstraintLayout clPay2;

  @NonNull
  public final ConstraintLayout clPay3;

  @NonNull
  public final ConstraintLayout clPay4;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final ConstraintLayout clTips;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  /**
   * Holds a nested binding rather than a View: bind finds the include_loading child and passes it
   * to LayoutViewLoadingBinding.bind, so the included layout is reached through this object.
   */
  @NonNull
  public final LayoutViewLoadingBinding includeLoading;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivSubHot2;

  @NonNull
  public final AppCompatImageView ivSubHot3;

  @NonNull
  public final AppCompatImageView ivSubHot4;

  @NonNull
  public final AppCompatImageView ivTips1;

  @NonNull
  public final AppCompatImageView ivTips2;

  @NonNull
  public final AppCompatImageView ivTips3;

  @NonNull
  public final AppCompatImageView ivTips4;

  @NonNull
  public final AppCompatImageView ivTips5;

  @NonNull
  public final AppCompatImageView ivTips6;

  @NonNull
  public final AppCompatImageView ivTips7;

  @NonNull
  public final LottieAnimationView lottieAnimAppName;

  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final AppCompatTextView tv2;

  @NonNull
  public final AppCompatTextView tv3;

  @NonNull
  public final AppCompatTextView tv4;

  @NonNull
  public final AppCompatTextView tv5;

  @NonNull
  public final AppCompatTextView tv6;

  @NonNull
  public final AppCompatTextView tv7;

  @NonNull
  public final AppCompatTextView tvFree3;

  @NonNull
  public final AppCompatTextView tvFreeCount;

  @NonNull
  public final AppCompatTextView tvFreeDes;

  @NonNull
  public final AppCompatTextView tvFreeTrialInfo;

  @NonNull
  public final AppCompatTextView tvPay2;

  @NonNull
  public final AppCompatTextView tvPay3;

  @NonNull
  public final AppCompatTextView tvPay4;

  @NonNull
  public final AppCompatTextView tvPrice2;

  @NonNull
  public final AppCompatTextView tvPrice3;

  @NonNull
  public final AppCompatTextView tvPrice4;

  @NonNull
  public final AppCompatTextView tvStart;

  @NonNull
  public final AppCompatTextView tvStartDesc;

  @NonNull
  public final AppCompatTextView tvTips;

  /**
   * Only bind calls this constructor, after every lookup has returned non-null. Many parameters
   * share a type, so swapping two arguments in that call would still compile and would wire the
   * wrong view to a field.
   */
  private FragmentVipSubInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFree, @NonNull ConstraintLayout clPay2,
      @NonNull ConstraintLayout clPay3, @NonNull ConstraintLayout clPay4,
      @NonNull ConstraintLayout clStart, @NonNull ConstraintLayout clTips,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight,
      @NonNull LayoutViewLoadingBinding includeLoading, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatImageView ivSubHot2, @NonNull AppCompatImageView ivSubHot3,
      @NonNull AppCompatImageView ivSubHot4, @NonNull AppCompatImageView ivTips1,
      @NonNull AppCompatImageView ivTips2, @NonNull AppCompatImageView ivTips3,
      @NonNull AppCompatImageView ivTips4, @NonNull AppCompatImageView ivTips5,
      @NonNull AppCompatImageView ivTips6, @NonNull AppCompatImageView ivTips7,
      @NonNull LottieAnimationView lottieAnimAppName, @NonNull AppCompatTextView tv1,
      @NonNull AppCompatTextView tv2, @NonNull AppCompatTextView tv3,
      @NonNull AppCompatTextView tv4, @NonNull AppCompatTextView tv5,
      @NonNull AppCompatTextView tv6, @NonNull AppCompatTextView tv7,
      @NonNull AppCompatTextView tvFree3, @NonNull AppCompatTextView tvFreeCount,
      @NonNull AppCompatTextView tvFreeDes, @NonNull AppCompatTextView tvFreeTrialInfo,
      @NonNull AppCompatTextView tvPay2, @NonNull AppCompatTextView tvPay3,
      @NonNull AppCompatTextView tvPay4, @NonNull AppCompatTextView tvPrice2,
      @NonNull AppCompatTextView tvPrice3, @NonNull AppCompatTextView tvPrice4,
      @NonNull AppCompatTextView tvStart, @NonNull AppCompatTextView tvStartDesc,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.clFree = clFree;
    this.clPay2 = clPay2;
    this.clPay3 = clPay3;
    this.clPay4 = clPay4;
    this.clStart = clStart;
    this.clTips = clTips;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.includeLoading = includeLoading;
    this.ivLogo = ivLogo;
    this.ivSubHot2 = ivSubHot2;
    this.ivSubHot3 = ivSubHot3;
    this.ivSubHot4 = ivSubHot4;
    this.ivTips1 = ivTips1;
    this.ivTips2 = ivTips2;
    this.ivTips3 = ivTips3;
    this.ivTips4 = ivTips4;
    this.ivTips5 = ivTips5;
    this.ivTips6 = ivTips6;
    this.ivTips7 = ivTips7;
    this.lottieAnimAppName = lottieAnimAppName;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tvFree3 = tvFree3;
    this.tvFreeCount = tvFreeCount;
    this.tvFreeDes = tvFreeDes;
    this.tvFreeTrialInfo = tvFreeTrialInfo;
    this.tvPay2 = tvPay2;
    this.tvPay3 = tvPay3;
    this.tvPay4 = tvPay4;
    this.tvPrice2 = tvPrice2;
    this.tvPrice3 = tvPrice3;
    this.tvPrice4 = tvPrice4;
    this.tvStart = tvStart;
    this.tvStartDesc = tvStartDesc;
    this.tvTips = tvTips;
  }

  /**
   * Returns the exact view bind was given, typed as ConstraintLayout through this covariant
   * override of ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentVipSubInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater.inflate with attach set to false, so it only supplies layout
   * params for the root, and attaching is left to the attachToParent flag. Passing true with a
   * null parent reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static FragmentVipSubInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vip_sub_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a tree missing a required id throws here even
    // though the root may already sit inside parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one made by inflate. Each required id is searched
   * under rootView through ViewBindings.findChildViewById, which returns null when nothing
   * matches.
   */
  @NonNull
  public static FragmentVipSubInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The block ends in a return, so the statements after it run only when a break left the block.
    missingId: {
      // Ids are checked in the same order as the constructor's parameters, and only the first
      // failure is reported. For example, with both cl_pay_3 and tv_tips absent, the exception
      // names cl_pay_3.
      id = R.id.cl_free;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this id but another class fails here with ClassCastException instead of the
      // missing-view error.
      ConstraintLayout clFree = ViewBindings.findChildViewById(rootView, id);
      if (clFree == null) {
        break missingId;
      }

      id = R.id.cl_pay_2;
      ConstraintLayout clPay2 = ViewBindings.findChildViewById(rootView, id);
      if (clPay2 == null) {
        break missingId;
      }

      id = R.id.cl_pay_3;
      ConstraintLayout clPay3 = ViewBindings.findChildViewById(rootView, id);
      if (clPay3 == null) {
        break missingId;
      }

      id = R.id.cl_pay_4;
      ConstraintLayout clPay4 = ViewBindings.findChildViewById(rootView, id);
      if (clPay4 == null) {
        break missingId;
      }

      id = R.id.cl_start;
      ConstraintLayout clStart = ViewBindings.findChildViewById(rootView, id);
      if (clStart == null) {
        break missingId;
      }

      id = R.id.cl_tips;
      ConstraintLayout clTips = ViewBindings.findChildViewById(rootView, id);
      if (clTips == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.include_loading;
      // Looked up as a plain View because it is only handed on to LayoutViewLoadingBinding.bind
      // and never stored directly.
      View includeLoading = ViewBindings.findChildViewById(rootView, id);
      if (includeLoading == null) {
        break missingId;
      }
      // Called as soon as the include root is found, before the remaining lookups run; nothing
      // here catches exceptions, so anything it throws leaves this bind unchanged.
      LayoutViewLoadingBinding binding_includeLoading = LayoutViewLoadingBinding.bind(includeLoading);

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_sub_hot_2;
      AppCompatImageView ivSubHot2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSubHot2 == null) {
        break missingId;
      }

      id = R.id.iv_sub_hot_3;
      AppCompatImageView ivSubHot3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSubHot3 == null) {
        break missingId;
      }

      id = R.id.iv_sub_hot_4;
      AppCompatImageView ivSubHot4 = ViewBindings.findChildViewById(rootView, id);
      if (ivSubHot4 == null) {
        break missingId;
      }

      id = R.id.iv_tips_1;
      AppCompatImageView ivTips1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips1 == null) {
        break missingId;
      }

      id = R.id.iv_tips_2;
      AppCompatImageView ivTips2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips2 == null) {
        break missingId;
      }

      id = R.id.iv_tips_3;
      AppCompatImageView ivTips3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips3 == null) {
        break missingId;
      }

      id = R.id.iv_tips_4;
      AppCompatImageView ivTips4 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips4 == null) {
        break missingId;
      }

      id = R.id.iv_tips_5;
      AppCompatImageView ivTips5 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips5 == null) {
        break missingId;
      }

      id = R.id.iv_tips_6;
      AppCompatImageView ivTips6 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips6 == null) {
        break missingId;
      }

      id = R.id.iv_tips_7;
      AppCompatImageView ivTips7 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips7 == null) {
        break missingId;
      }

      id = R.id.lottie_anim_app_name;
      // Same null check as the rest; the Lottie view is required just like the AppCompat views,
      // and none of the views are optional.
      LottieAnimationView lottieAnimAppName = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimAppName == null) {
        break missingId;
      }

      id = R.id.tv_1;
      AppCompatTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      AppCompatTextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      AppCompatTextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      AppCompatTextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      AppCompatTextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv_6;
      AppCompatTextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv_7;
      AppCompatTextView tv7 = ViewBindings.findChildViewById(rootView, id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv_free_3;
      AppCompatTextView tvFree3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFree3 == null) {
        break missingId;
      }

      id = R.id.tv_free_count;
      AppCompatTextView tvFreeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeCount == null) {
        break missingId;
      }

      id = R.id.tv_free_des;
      AppCompatTextView tvFreeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDes == null) {
        break missingId;
      }

      id = R.id.tv_free_trial_info;
      AppCompatTextView tvFreeTrialInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrialInfo == null) {
        break missingId;
      }

      id = R.id.tv_pay_2;
      AppCompatTextView tvPay2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPay2 == null) {
        break missingId;
      }

      id = R.id.tv_pay_3;
      AppCompatTextView tvPay3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPay3 == null) {
        break missingId;
      }

      id = R.id.tv_pay_4;
      AppCompatTextView tvPay4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPay4 == null) {
        break missingId;
      }

      id = R.id.tv_price_2;
      AppCompatTextView tvPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_price_3;
      AppCompatTextView tvPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice3 == null) {
        break missingId;
      }

      id = R.id.tv_price_4;
      AppCompatTextView tvPrice4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice4 == null) {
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

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast last, so a tree whose root is
      // not a ConstraintLayout fails with ClassCastException only after all of its children were
      // found.
      return new FragmentVipSubInfoBinding((ConstraintLayout) rootView, clFree, clPay2, clPay3,
          clPay4, clStart, clTips, guideLeft, guideRight, binding_includeLoading, ivLogo,
          ivSubHot2, ivSubHot3, ivSubHot4, ivTips1, ivTips2, ivTips3, ivTips4, ivTips5, ivTips6,
          ivTips7, lottieAnimAppName, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tvFree3, tvFreeCount,
          tvFreeDes, tvFreeTrialInfo, tvPay2, tvPay3, tvPay4, tvPrice2, tvPrice3, tvPrice4, tvStart,
          tvStartDesc, tvTips);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into a
    // readable package:type/entry name, such as com.sysalor.did:id/tv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with a null field is ever returned. The caller gets this
    // message at bind time rather than a null dereference later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
