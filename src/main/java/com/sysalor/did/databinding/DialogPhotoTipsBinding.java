/*
 * Binds the dialog_photo_tips layout, whose root is a FrameLayout, to nine typed fields: six image
 * views and three text views. The inflate overloads build the tree and pass it to bind. bind
 * checks the ids in declaration order and throws on the first one it cannot find, so callers
 * either get a fully populated binding or an exception naming the missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class DialogPhotoTipsBinding implements ViewBinding {
  /**
   * Unlike the ConstraintLayout-rooted bindings, this root is a FrameLayout, and getRoot returns
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivIcon;

  /**
   * ivTips1 through ivTips4 map to iv_tips_1 through iv_tips_4 in the layout, each required like
   * every other field.
   */
  @NonNull
  public final AppCompatImageView ivTips1;

  @NonNull
  public final AppCompatImageView ivTips2;

  @NonNull
  public final AppCompatImageView ivTips3;

  @NonNull
  public final AppCompatImageView ivTips4;

  @NonNull
  public final AppCompatTextView tvDesc;

  /**
   * Maps to tv_desc_2; the field name drops the underscore before the digit.
   */
  @NonNull
  public final AppCompatTextView tvDesc2;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances come only from bind after all nine lookups succeed.
   */
  private DialogPhotoTipsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivIcon,
      @NonNull AppCompatImageView ivTips1, @NonNull AppCompatImageView ivTips2,
      @NonNull AppCompatImageView ivTips3, @NonNull AppCompatImageView ivTips4,
      @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvDesc2,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.ivTips1 = ivTips1;
    this.ivTips2 = ivTips2;
    this.ivTips3 = ivTips3;
    this.ivTips4 = ivTips4;
    this.tvDesc = tvDesc;
    this.tvDesc2 = tvDesc2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that attaching is decided only by the flag checked below;
    // parent just supplies layout params.
    View root = inflater.inflate(R.layout.dialog_photo_tips, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoTipsBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error message can name it after a break.
    int id;
    // Nine lookups follow in a fixed order; with iv_tips_3 and tv_title both missing, for example,
    // the exception names iv_tips_3 because it is checked first.
    missingId: {
      id = R.id.iv_close;
      // Each result is cast to its declared local type, so the layout's view with this id must be
      // an AppCompatImageView.
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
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

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_2;
      AppCompatTextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new DialogPhotoTipsBinding((FrameLayout) rootView, ivClose, ivIcon, ivTips1, ivTips2,
          ivTips3, ivTips4, tvDesc, tvDesc2, tvTitle);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
