/*
 * Binds item_wheel_month, whose root is itself a TextView. tvItem is that same view, so bind does
 * no child lookup: it only checks for null and casts.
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
 * 与 item_wheel_month.xml 视图交互的类。
 */
public final class ItemWheelMonthBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  public final TextView tvItem;

  private ItemWheelMonthBinding(@NonNull TextView rootView, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWheelMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWheelMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Whatever attachToParent is, bind receives the inflated TextView itself.
    View root = inflater.inflate(R.layout.item_wheel_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWheelMonthBinding bind(@NonNull View rootView) {
    // Enforces non-null at run time, since the @NonNull annotation alone does not, and gives the
    // exception the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvItem is the root itself; a root that is not a TextView fails here with ClassCastException.
    TextView tvItem = (TextView) rootView;

    return new ItemWheelMonthBinding((TextView) rootView, tvItem);
  }
}
