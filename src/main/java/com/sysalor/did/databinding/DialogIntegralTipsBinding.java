/*
 * Binds the dialog_integral_tips layout, a ConstraintLayout root holding one button and two text
 * views. inflate builds the view tree and passes it to bind, which finds btn_got, tv_content and
 * tv_title in that order. If any of them is missing, bind throws an exception naming the first
 * absent id instead of returning a partly filled binding.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class DialogIntegralTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnGot;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Reached only from bind after all three lookups succeed, so no field is ever null.
   */
  private DialogIntegralTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnGot, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnGot = btnGot;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIntegralTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIntegralTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; the view is attached separately below, if at all.
    View root = inflater.inflate(R.layout.dialog_integral_tips, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIntegralTipsBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the return to the throw, with id still holding the id that failed.
    missingId: {
      id = R.id.btn_got;
      AppCompatButton btnGot = ViewBindings.findChildViewById(rootView, id);
      if (btnGot == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new DialogIntegralTipsBinding((ConstraintLayout) rootView, btnGot, tvContent, tvTitle);
    }
    // Resolves the numeric id to its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
