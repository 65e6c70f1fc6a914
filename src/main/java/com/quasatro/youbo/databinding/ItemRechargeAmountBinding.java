/*
 * Binds the item_recharge_amount layout, a LinearLayout root with a diamond amount text and an RMB
 * amount text. inflate builds the tree and defers to bind, which finds both text views by ID and
 * throws naming the first one missing.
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

public final class ItemRechargeAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDiamondAmount;

  @NonNull
  public final TextView tvRmbAmount;

  private ItemRechargeAmountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDiamondAmount, @NonNull TextView tvRmbAmount) {
    this.rootView = rootView;
    this.tvDiamondAmount = tvDiamondAmount;
    this.tvRmbAmount = tvRmbAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRechargeAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRechargeAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters during inflation; the root is attached by addView
    // only when attachToParent is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_recharge_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRechargeAmountBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // With two lookups, a missing tvDiamondAmount leaves id as R.id.tvDiamondAmount and skips
    // tvRmbAmount. If only tvRmbAmount is missing, id ends as R.id.tvRmbAmount.
    missingId: {
      id = R.id.tvDiamondAmount;
      TextView tvDiamondAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiamondAmount == null) {
        break missingId;
      }

      id = R.id.tvRmbAmount;
      TextView tvRmbAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRmbAmount == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a LinearLayout throws ClassCastException once
      // both lookups pass.
      return new ItemRechargeAmountBinding((LinearLayout) rootView, tvDiamondAmount, tvRmbAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
