/*
 * Wraps the item_use_free_time layout, whose root is itself an ImageView, so the one exposed view
 * is that root under a second name.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sysalor.did.R;

public final class ItemUseFreeTimeBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * The same object as rootView, because bind passes a single view for both.
   */
  @NonNull
  public final ImageView tvFreeTimes;

  private ItemUseFreeTimeBinding(@NonNull ImageView rootView, @NonNull ImageView tvFreeTimes) {
    this.rootView = rootView;
    this.tvFreeTimes = tvFreeTimes;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUseFreeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUseFreeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_use_free_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUseFreeTimeBinding bind(@NonNull View rootView) {
    // Explicit null check, since there is no child lookup here that would fail on a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the target view, so it is cast rather than searched for; a root of any
    // other class fails with ClassCastException.
    ImageView tvFreeTimes = (ImageView) rootView;

    return new ItemUseFreeTimeBinding((ImageView) rootView, tvFreeTimes);
  }
}
