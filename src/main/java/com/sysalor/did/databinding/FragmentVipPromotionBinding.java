/*
 * Binds the fragment_vip_promotion layout, rooted in a ConstraintLayout, to one object holding
 * forty typed references. These are containers, two guidelines, image and text views, a Lottie
 * animation view and a nested binding for the loading layout. inflate builds the tree unattached
 * and hands its root to bind, which looks up each id in a fixed order. A populated binding is
 * returned only if every lookup succeeds; the first absent id ends the search and is reported by
 * resource name in a NullPointerException. All fields are final and set once in the private
 * constructor.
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

public final class FragmentVipPromotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and non-null once bind returns, so callers can use it directly
   * without null checks.
   */
  @NonNull
  public final ConstraintLayout clPay2;

  @NonNull
  public final ConstraintLayout clPay3;

  @NonNull
  public final ConstraintLayout clPay4;

  @NonNull
  public final ConstraintLayout clPayMulti;

  @NonNull
  public final ConstraintLayout clStart;

  @NonNull
  public final ConstraintLayout clTips;

  /**
   * Guidelines are looked up and required just like visible views, so deleting either guide from
   * the layout makes bind throw even if no caller reads these fields.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  /**
   * Holds a LayoutViewLoadingBinding rather than a View: bind wraps the view found under
   * include_loading in its own binding, and the loading layout's children are reached through this
   * object.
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

  /**
   * Comes from the Lottie library and is bound by id like the AppCompat views; this class only
   * stores the reference and starts no animation.
   */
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
  public final AppCompatTextView tvFreeTrialInfo;

  @NonNull
  public final AppCompatTextView tvPay1;

  @NonNull
  public final AppCompatTextView tvPay2;

  @NonNull
  public final AppCompatTextView tvPay3;

  @NonNull
  public final AppCompatTextView tvPay4;

  @NonNull
  public final AppCompatTextView tvPrice1;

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
   * Private, so instances come only from bind after every lookup has succeeded. The parameter
   * order must match the argument order in bind's final new call; most parameters share a type, so
   * a swap there would compile yet wire the wrong view.
   */
  private FragmentVipPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPay2, @NonNull ConstraintLayout clPay3,
      @NonNull ConstraintLayout clPay4, @NonNull ConstraintLayout clPayMulti,
      @NonNull ConstraintLayout clStart, @NonNull ConstraintLayout clTips,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight,
      @NonNull LayoutViewLoadingBinding includeLoading, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatImageView ivSubHot2, @NonNull AppCompatImageView ivSubHot3,
      @NonNull AppCompatImageView ivSubHot4, @NonNull AppCompatImageView ivTips1,
      @NonNull AppCompatImageView ivTips2, @NonNull AppCompatImageView ivTips3,
      @NonNull AppCompatImageView ivTips4, @NonNull AppCompatImageView ivTips5,
      @NonNull AppCompatImageView ivTips6, @NonNull AppCompatImageView ivTips7,
      @NonNull LottieAnimationView lottieAnimAppName, @NonNull AppCompatTextView tv1,
      @NonNull AppCompatTextView tv2, @NonNull AppCompatTextView tv3, @NonNull AppCompatTextView tv4,
      @NonNull AppCompatTextView tv5, @NonNull AppCompatTextView tv6, @NonNull AppCompatTextView tv7,
      @NonNull AppCompatTextView tvFreeTrialInfo, @NonNull AppCompatTextView tvPay1,
      @NonNull AppCompatTextView tvPay2, @NonNull AppCompatTextView tvPay3,
      @NonNull AppCompatTextView tvPay4, @NonNull AppCompatTextView tvPrice1,
      @NonNull AppCompatTextView tvPrice2, @NonNull AppCompatTextView tvPrice3,
      @NonNull AppCompatTextView tvPrice4, @NonNull AppCompatTextView tvStart,
      @NonNull AppCompatTextView tvStartDesc, @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.clPay2 = clPay2;
    this.clPay3 = clPay3;
    this.clPay4 = clPay4;
    this.clPayMulti = clPayMulti;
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
    this.tvFreeTrialInfo = tvFreeTrialInfo;
    this.tvPay1 = tvPay1;
    this.tvPay2 = tvPay2;
    this.tvPay3 = tvPay3;
    this.tvPay4 = tvPay4;
    this.tvPrice1 = tvPrice1;
    this.tvPrice2 = tvPrice2;
    this.tvPrice3 = tvPrice3;
    this.tvPrice4 = tvPrice4;
    this.tvStart = tvStart;
    this.tvStartDesc = tvStartDesc;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was passed to bind; when inflated with attachToParent
    // true, this view is already a child of that parent.
    return rootView;
  }

  @NonNull
  public static FragmentVipPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to generate layout params from, so the
    // root's layout_ attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes LayoutInflater return the layout's own root
    // instead of the parent, which is what bind must receive. A true attachToParent is then
    // handled by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vip_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipPromotionBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null and the code below can name it.
    int id;
    // Lookups run in the order written, and the first null breaks out, so later ids are never
    // checked. Example: if cl_pay_2 and cl_pay_3 exist but cl_pay_4 does not, id equals
    // R.id.cl_pay_4 at the break and the message names it.
    missingId: {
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

      id = R.id.cl_pay_multi;
      ConstraintLayout clPayMulti = ViewBindings.findChildViewById(rootView, id);
      if (clPayMulti == null) {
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

      // Fetched as a plain View because it serves as the root handed to the nested binding; it
      // must be present before it can be wrapped.
      id = R.id.include_loading;
      View includeLoading = ViewBindings.findChildViewById(rootView, id);
      if (includeLoading == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates straight out of this method and
      // bypasses the missingId handler below, since only a break leads there.
      LayoutViewLoadingBinding binding_includeLoading = LayoutViewLoadingBinding.bind(includeLoading);

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // The iv_sub_hot ids start at 2, like cl_pay_2 to cl_pay_4; bind asks for no _1 variant of
      // either.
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

      // findChildViewById's generic return type is inferred from this assignment, so a view of
      // another class under this id fails here with ClassCastException rather than yielding null.
      id = R.id.lottie_anim_app_name;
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

      id = R.id.tv_free_trial_info;
      AppCompatTextView tvFreeTrialInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrialInfo == null) {
        break missingId;
      }

      // The ids tv_pay_1 to tv_pay_4 and tv_price_1 to tv_price_4 are all required, four of each,
      // unlike the containers and hot images, which begin at 2.
      id = R.id.tv_pay_1;
      AppCompatTextView tvPay1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPay1 == null) {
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

      id = R.id.tv_price_1;
      AppCompatTextView tvPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice1 == null) {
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

      // This is the last lookup; getting past it means all forty references are non-null.
      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list, with binding_includeLoading
      // passed in place of the raw included View. rootView is cast to ConstraintLayout here, so a
      // root of another class throws ClassCastException only after every lookup has passed.
      return new FragmentVipPromotionBinding((ConstraintLayout) rootView, clPay2, clPay3, clPay4,
          clPayMulti, clStart, clTips, guideLeft, guideRight, binding_includeLoading, ivLogo,
          ivSubHot2, ivSubHot3, ivSubHot4, ivTips1, ivTips2, ivTips3, ivTips4, ivTips5, ivTips6,
          ivTips7, lottieAnimAppName, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tvFreeTrialInfo, tvPay1,
          tvPay2, tvPay3, tvPay4, tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvStart, tvStartDesc,
          tvTips);
    }
    // Runs only after a break. getResourceName turns the numeric id into package:type/entry form,
    // so the message reads like Missing required view with ID: <package>:id/tv_start.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull contract on bind and on both inflate overloads, which let the
    // exception pass through to their caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
