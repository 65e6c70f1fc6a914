/*
 * Binds the item_refund_order layout, a LinearLayout root holding one thumbnail ImageView and
 * seven TextViews, into typed final fields. Either inflate overload builds the view tree and hands
 * it to bind. bind looks up every child by ID and only then calls the private constructor, so an
 * instance exists only when all eight views were found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemRefundOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRefundThumb;

  @NonNull
  public final TextView tvRefundAmount;

  @NonNull
  public final TextView tvRefundAttr;

  @NonNull
  public final TextView tvRefundName;

  @NonNull
  public final TextView tvRefundPrice;

  @NonNull
  public final TextView tvRefundSn;

  @NonNull
  public final TextView tvRefundStatus;

  @NonNull
  public final TextView tvRefundTime;

  private ItemRefundOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRefundThumb,
      @NonNull TextView tvRefundAmount, @NonNull TextView tvRefundAttr,
      @NonNull TextView tvRefundName, @NonNull TextView tvRefundPrice,
      @NonNull TextView tvRefundSn, @NonNull TextView tvRefundStatus,
      @NonNull TextView tvRefundTime) {
    this.rootView = rootView;
    this.ivRefundThumb = ivRefundThumb;
    this.tvRefundAmount = tvRefundAmount;
    this.tvRefundAttr = tvRefundAttr;
    this.tvRefundName = tvRefundName;
    this.tvRefundPrice = tvRefundPrice;
    this.tvRefundSn = tvRefundSn;
    this.tvRefundStatus = tvRefundStatus;
    this.tvRefundTime = tvRefundTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRefundOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters from the XML are not resolved against any
    // container, and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRefundOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false: the parent, when given, only resolves the root's
    // layout parameters. The addView below does any attaching, and because it is called on parent
    // directly, a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_refund_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRefundOrderBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the view that was not
    // found, which the error message below reports.
    int id;
    // Each failed lookup breaks out of this block, and the lookups run in a fixed order, so only
    // the first missing view is reported even if several are absent.
    missingId: {
      id = R.id.ivRefundThumb;
      ImageView ivRefundThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivRefundThumb == null) {
        break missingId;
      }

      id = R.id.tvRefundAmount;
      TextView tvRefundAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundAmount == null) {
        break missingId;
      }

      id = R.id.tvRefundAttr;
      TextView tvRefundAttr = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundAttr == null) {
        break missingId;
      }

      id = R.id.tvRefundName;
      TextView tvRefundName = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundName == null) {
        break missingId;
      }

      id = R.id.tvRefundPrice;
      TextView tvRefundPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundPrice == null) {
        break missingId;
      }

      id = R.id.tvRefundSn;
      TextView tvRefundSn = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundSn == null) {
        break missingId;
      }

      id = R.id.tvRefundStatus;
      TextView tvRefundStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundStatus == null) {
        break missingId;
      }

      id = R.id.tvRefundTime;
      TextView tvRefundTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a LinearLayout.
      return new ItemRefundOrderBinding((LinearLayout) rootView, ivRefundThumb, tvRefundAmount,
          tvRefundAttr, tvRefundName, tvRefundPrice, tvRefundSn, tvRefundStatus, tvRefundTime);
    }
    // Reached only through a break. For example, if tvRefundSn is absent, getResourceName gives
    // its name in package:type/entry form and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
