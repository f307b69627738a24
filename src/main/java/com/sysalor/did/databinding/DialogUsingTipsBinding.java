/*
 * Binds the dialog_using_tips layout to four typed text view fields so callers need no lookups of
 * their own. Either inflate overload builds the view tree and passes its root to bind. bind looks
 * up each required child by id and constructs the binding only when all four are found. A missing
 * child stops construction with an exception naming the first absent id.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class DialogUsingTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView usingTipsContent;

  private DialogUsingTipsBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView tvAgree,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView usingTipsContent) {
    this.rootView = rootView;
    this.tvAgree = tvAgree;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
    this.usingTipsContent = usingTipsContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsingTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsingTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so that LayoutInflater returns the layout's
    // own root rather than the parent, which is the view bind needs. Attaching is then done by
    // hand, and passing true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_using_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsingTipsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_agree;
      AppCompatTextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.using_tips_content;
      AppCompatTextView usingTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (usingTipsContent == null) {
        break missingId;
      }

      return new DialogUsingTipsBinding((FrameLayout) rootView, tvAgree, tvCancel, tvTitle,
          usingTipsContent);
    }
    // Reached only through a break, when id still holds the id whose lookup failed. Example: if
    // tv_agree is found but tv_cancel is not, id equals R.id.tv_cancel, so the message names
    // tv_cancel and tv_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
