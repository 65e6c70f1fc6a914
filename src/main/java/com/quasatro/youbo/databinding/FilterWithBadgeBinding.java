/*
 * Binds the filter_with_badge layout, whose FrameLayout root holds the filter ImageView. inflate
 * builds the tree and hands the root to bind, which resolves ivFilter by ID and throws a
 * NullPointerException naming the ID when it is absent, so an instance always carries a non-null
 * ivFilter.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class FilterWithBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  private FilterWithBadgeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFilter) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterWithBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterWithBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; it is attached afterwards only when requested,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.filter_with_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterWithBadgeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the first missing view.
    int id;
    missingId: {
      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout, even though ivFilter
      // was found.
      return new FilterWithBadgeBinding((FrameLayout) rootView, ivFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
