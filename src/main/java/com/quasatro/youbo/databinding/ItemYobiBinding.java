/*
 * Binds one item_yobi row: a LinearLayout root holding four TextViews. inflate creates the row and
 * optionally attaches it, then passes the root to bind. bind looks up each TextView by id in a
 * fixed order and throws on the first one missing, so an instance always carries all four.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * 与 item_yobi.xml 视图交互的类。
 */
public final class ItemYobiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and the other three TextView fields are public and final; callers update their contents
   * but cannot swap the references.
   */
  public final TextView tvYobiMoney;

  public final TextView tvYobiName;

  public final TextView tvYobiState;

  public final TextView tvYobiTime;

  private ItemYobiBinding(@NonNull LinearLayout rootView, @NonNull TextView tvYobiMoney,
      @NonNull TextView tvYobiName, @NonNull TextView tvYobiState, @NonNull TextView tvYobiTime) {
    this.rootView = rootView;
    this.tvYobiMoney = tvYobiMoney;
    this.tvYobiName = tvYobiName;
    this.tvYobiState = tvYobiState;
    this.tvYobiTime = tvYobiTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYobiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYobiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation keeps the parent's layout params on the row while leaving attachment to
    // the addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_yobi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYobiBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Order is money, name, state, time; if several are missing, only the earliest in this order
      // is reported.
      id = R.id.tvYobiMoney;
      TextView tvYobiMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiMoney == null) {
        break missingId;
      }

      id = R.id.tvYobiName;
      TextView tvYobiName = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiName == null) {
        break missingId;
      }

      id = R.id.tvYobiState;
      TextView tvYobiState = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiState == null) {
        break missingId;
      }

      id = R.id.tvYobiTime;
      TextView tvYobiTime = ViewBindings.findChildViewById(rootView, id);
      if (tvYobiTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a LinearLayout.
      return new ItemYobiBinding((LinearLayout) rootView, tvYobiMoney, tvYobiName, tvYobiState,
          tvYobiTime);
    }
    // Example: with tvYobiState absent, the first two lookups succeed, the third breaks, and the
    // message names tvYobiState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
