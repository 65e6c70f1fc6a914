/*
 * Wraps the item_gsearch_header layout, whose root view is itself the single TextView, so inflate
 * and bind need no child lookups.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quasatro.youbo.R;

public final class ItemGsearchHeaderBinding implements ViewBinding {
  /**
   * rootView and tvGsearchHeader always refer to the same TextView object.
   */
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvGsearchHeader;

  private ItemGsearchHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tvGsearchHeader) {
    this.rootView = rootView;
    this.tvGsearchHeader = tvGsearchHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGsearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGsearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and done by addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_gsearch_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGsearchHeaderBinding bind(@NonNull View rootView) {
    // Checked explicitly despite the annotation, so a null root fails with a message naming the
    // parameter rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    TextView tvGsearchHeader = (TextView) rootView;

    return new ItemGsearchHeaderBinding((TextView) rootView, tvGsearchHeader);
  }
}
