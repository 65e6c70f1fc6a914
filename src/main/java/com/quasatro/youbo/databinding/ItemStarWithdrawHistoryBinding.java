/*
 * Wraps one inflated item_star_withdraw_history layout. Its root is a MaterialCardView, and it
 * exposes an ImageView, a LinearLayout and eight TextViews as final public fields. Callers either
 * use an inflate overload, which builds the view tree and hands its root to bind, or call bind on
 * a view they already hold. bind resolves every child by id before constructing anything, so it
 * either returns an instance with all fields set or throws.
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

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;

/**
 * 与 item_star_withdraw_history.xml 视图交互的类。
 */
public final class ItemStarWithdrawHistoryBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView rather than View, so getRoot can return the card without a cast at
   * the call site; bind performs that cast once.
   */
  @NonNull
  private final MaterialCardView rootView;

  public final ImageView ivUserAvatar;

  public final LinearLayout layoutUserInfo;

  public final TextView tvAfterTaxValue;

  public final TextView tvAmount;

  public final TextView tvApplyTime;

  public final TextView tvBillTag;

  public final TextView tvPretaxValue;

  public final TextView tvReviewTime;

  public final TextView tvStatus;

  public final TextView tvUserNickname;

  /**
   * Private, so instances come only from bind, after every argument has been found in the layout.
   */
  private ItemStarWithdrawHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivUserAvatar, @NonNull LinearLayout layoutUserInfo,
      @NonNull TextView tvAfterTaxValue, @NonNull TextView tvAmount, @NonNull TextView tvApplyTime,
      @NonNull TextView tvBillTag, @NonNull TextView tvPretaxValue, @NonNull TextView tvReviewTime,
      @NonNull TextView tvStatus, @NonNull TextView tvUserNickname) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.layoutUserInfo = layoutUserInfo;
    this.tvAfterTaxValue = tvAfterTaxValue;
    this.tvAmount = tvAmount;
    this.tvApplyTime = tvApplyTime;
    this.tvBillTag = tvBillTag;
    this.tvPretaxValue = tvPretaxValue;
    this.tvReviewTime = tvReviewTime;
    this.tvStatus = tvStatus;
    this.tvUserNickname = tvUserNickname;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStarWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params from a container for the root, so
    // whoever adds it later decides its sizing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStarWithdrawHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that match the
    // parent's type while leaving attachment to the explicit addView below. That call needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_star_withdraw_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStarWithdrawHistoryBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still names the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this block to the shared error path after it. Success
    // leaves the block only through the return at its end.
    missingId: {
      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      LinearLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.tvAfterTaxValue;
      TextView tvAfterTaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterTaxValue == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvApplyTime;
      TextView tvApplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTime == null) {
        break missingId;
      }

      id = R.id.tvBillTag;
      TextView tvBillTag = ViewBindings.findChildViewById(rootView, id);
      if (tvBillTag == null) {
        break missingId;
      }

      id = R.id.tvPretaxValue;
      TextView tvPretaxValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPretaxValue == null) {
        break missingId;
      }

      id = R.id.tvReviewTime;
      TextView tvReviewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewTime == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUserNickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a MaterialCardView.
      return new ItemStarWithdrawHistoryBinding((MaterialCardView) rootView, ivUserAvatar,
          layoutUserInfo, tvAfterTaxValue, tvAmount, tvApplyTime, tvBillTag, tvPretaxValue,
          tvReviewTime, tvStatus, tvUserNickname);
    }
    // Example: if tvApplyTime is absent, the four lookups before it succeed, id holds
    // R.id.tvApplyTime, and the message ends with that id's full package:type/entry name. Only the
    // first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
