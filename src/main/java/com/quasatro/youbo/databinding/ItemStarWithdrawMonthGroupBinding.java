/*
 * Holds the two TextViews of an item_star_withdraw_month_group row together with its LinearLayout
 * root. An instance comes from an inflate overload or a direct bind call, and bind rejects any
 * root that lacks either child.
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
 * 与 item_star_withdraw_month_group.xml 视图交互的类。
 */
public final class ItemStarWithdrawMonthGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public final TextView tvMonthText;

  public final TextView tvMonthTotal;

  private ItemStarWithdrawMonthGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMonthText, @NonNull TextView tvMonthTotal) {
    this.rootView = rootView;
    this.tvMonthText = tvMonthText;
    this.tvMonthTotal = tvMonthTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStarWithdrawMonthGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStarWithdrawMonthGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachment happens only through the explicit
    // addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_star_withdraw_month_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStarWithdrawMonthGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is tvMonthText, then tvMonthTotal, so if both are absent the exception names
      // tvMonthText.
      id = R.id.tvMonthText;
      TextView tvMonthText = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthText == null) {
        break missingId;
      }

      id = R.id.tvMonthTotal;
      TextView tvMonthTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTotal == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound view is not a LinearLayout.
      return new ItemStarWithdrawMonthGroupBinding((LinearLayout) rootView, tvMonthText,
          tvMonthTotal);
    }
    // getResourceName turns the int id into a readable name for the message; it throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
