/*
 * Binds item_wheel_text, a layout consisting of a single TextView root. tvWheelItem and getRoot
 * return that same view, so bind only checks for null and casts, with no id lookup.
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

/**
 * 与 item_wheel_text.xml 视图交互的类。
 */
public final class ItemWheelTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  public final TextView tvWheelItem;

  private ItemWheelTextBinding(@NonNull TextView rootView, @NonNull TextView tvWheelItem) {
    this.rootView = rootView;
    this.tvWheelItem = tvWheelItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWheelTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWheelTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view handed to bind is the layout's root TextView, not the parent, because the inflater
    // is told not to attach.
    View root = inflater.inflate(R.layout.item_wheel_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWheelTextBinding bind(@NonNull View rootView) {
    // A null view fails here with the message "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvWheelItem is the root itself, so no id lookup is needed. A non-TextView root makes this
    // cast throw ClassCastException.
    TextView tvWheelItem = (TextView) rootView;

    return new ItemWheelTextBinding((TextView) rootView, tvWheelItem);
  }
}
