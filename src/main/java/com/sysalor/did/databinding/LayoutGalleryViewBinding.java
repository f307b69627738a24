/*
 * Binds the gallery layout: a TabLayout, a ViewPager2 and an included loading layout that is
 * itself wrapped in a LayoutImageLoadingBinding. Both inflate overloads inflate the layout without
 * attaching it, optionally add it to the parent, and hand its root to bind. bind looks up the
 * three ids in order and builds the binding, or throws naming the first id it could not find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.sysalor.did.R;
import com.google.android.material.tabs.TabLayout;

public final class LayoutGalleryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LayoutImageLoadingBinding viewLoading;

  @NonNull
  public final ViewPager2 viewPager2;

  private LayoutGalleryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull LayoutImageLoadingBinding viewLoading,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewLoading = viewLoading;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalleryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gallery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_loading;
      // The included layout is found first as a plain View and then handed to
      // LayoutImageLoadingBinding.bind. So that view must be a ConstraintLayout holding
      // lav_loading; if the nested bind fails, it throws with the nested id before view_pager2 is
      // ever checked.
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      LayoutImageLoadingBinding binding_viewLoading = LayoutImageLoadingBinding.bind(viewLoading);

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a ConstraintLayout for
      // this cast to pass.
      return new LayoutGalleryViewBinding((ConstraintLayout) rootView, tabLayout,
          binding_viewLoading, viewPager2);
    }
    // Reached only through break missingId, so id is the last value assigned, the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
