/*
 * Wraps the goods header layout, whose whole tree is a single TextView. Both the root and
 * tvFootHeader refer to that one view, so setting text through either changes the same widget.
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

public final class ItemFootHeaderGoodsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvFootHeader;

  private ItemFootHeaderGoodsBinding(@NonNull TextView rootView, @NonNull TextView tvFootHeader) {
    this.rootView = rootView;
    this.tvFootHeader = tvFootHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootHeaderGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootHeaderGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for its layout params and is attached only when asked;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_foot_header_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootHeaderGoodsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done because the root is the header text itself; tvFootHeader and the
    // root are the same object.
    TextView tvFootHeader = (TextView) rootView;

    return new ItemFootHeaderGoodsBinding((TextView) rootView, tvFootHeader);
  }
}
