/*
 * Wraps the footer layout of the live list, whose root is a FrameLayout with no child views bound
 * by ID. Callers use inflate or bind, then use getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ItemFootFooterLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemFootFooterLiveBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootFooterLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootFooterLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for its layout params and is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_foot_footer_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootFooterLiveBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children to look up, binding only checks for null and casts; a root that is not a
    // FrameLayout fails with ClassCastException.
    return new ItemFootFooterLiveBinding((FrameLayout) rootView);
  }
}
