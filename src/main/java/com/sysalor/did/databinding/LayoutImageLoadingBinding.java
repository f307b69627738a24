/*
 * Binds the image loading layout, whose ConstraintLayout root holds one AnimationView. bind casts
 * the root, finds that child by id and builds the binding; both inflate overloads go through bind.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;
import com.sysalor.did.mvvm.ui.view.AnimationView;

public final class LayoutImageLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind fills it from the cast root rather than from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout clLavLoading;

  @NonNull
  public final AnimationView lavLoading;

  private LayoutImageLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLavLoading, @NonNull AnimationView lavLoading) {
    this.rootView = rootView;
    this.clLavLoading = clLavLoading;
    this.lavLoading = lavLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_image_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout clLavLoading = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.lav_loading;
      // findChildViewById searches the children of the root and their descendants, not the root
      // itself, so lav_loading must sit below the root.
      AnimationView lavLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavLoading == null) {
        break missingId;
      }

      return new LayoutImageLoadingBinding((ConstraintLayout) rootView, clLavLoading, lavLoading);
    }
    // Reached only when lav_loading is absent. The message then carries its full resource name,
    // which LayoutGalleryViewBinding's bind also surfaces when its included loading view lacks
    // this child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
