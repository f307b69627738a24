/*
 * Binds the vertical load-more layout: a FrameLayout root with three FrameLayout children looked
 * up by id and kept as final fields. Both inflate overloads inflate the layout, attach it only on
 * request, and call bind. bind resolves the children in a fixed order, or throws naming the first
 * id it could not find. The ids and fields match LayoutLoadMoreHorizontalBinding, so code written
 * against one binding's fields reads the same for the other.
 */
package com.sysalor.did.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysalor.did.R;

public final class LayoutLoadMoreVerticalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flCompleteLayoutLoadMore;

  @NonNull
  public final FrameLayout flEndLayoutLoadMore;

  @NonNull
  public final FrameLayout flFailLayoutLoadMore;

  private LayoutLoadMoreVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flCompleteLayoutLoadMore, @NonNull FrameLayout flEndLayoutLoadMore,
      @NonNull FrameLayout flFailLayoutLoadMore) {
    this.rootView = rootView;
    this.flCompleteLayoutLoadMore = flCompleteLayoutLoadMore;
    this.flEndLayoutLoadMore = flEndLayoutLoadMore;
    this.flFailLayoutLoadMore = flFailLayoutLoadMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadMoreVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadMoreVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching later lets the root take layout parameters suited to that
    // parent. A true attachToParent with a null parent fails on the addView call.
    View root = inflater.inflate(R.layout.layout_load_more_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadMoreVerticalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after an early break it names the child that was not
    // found. For example, a layout lacking only fl_fail_layout_load_more reports that id after the
    // first two lookups succeed.
    missingId: {
      id = R.id.fl_complete_layout_load_more;
      FrameLayout flCompleteLayoutLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (flCompleteLayoutLoadMore == null) {
        break missingId;
      }

      id = R.id.fl_end_layout_load_more;
      FrameLayout flEndLayoutLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (flEndLayoutLoadMore == null) {
        break missingId;
      }

      id = R.id.fl_fail_layout_load_more;
      FrameLayout flFailLayoutLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (flFailLayoutLoadMore == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw after all three
      // lookups pass.
      return new LayoutLoadMoreVerticalBinding((FrameLayout) rootView, flCompleteLayoutLoadMore,
          flEndLayoutLoadMore, flFailLayoutLoadMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
