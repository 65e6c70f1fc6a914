/*
 * Holds typed references to the cover image and three text views of a goods row. The inflate
 * methods build the tree from item_foot_goods and pass the root to bind. bind checks each required
 * child in a fixed order and stops at the first missing one. The private constructor is reached
 * only after all four lookups succeed, so no field is null.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFootGoodsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFootGoods;

  @NonNull
  public final TextView tvFootGoodsAction;

  @NonNull
  public final TextView tvFootGoodsPrice;

  @NonNull
  public final TextView tvFootGoodsTitle;

  private ItemFootGoodsBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFootGoods,
      @NonNull TextView tvFootGoodsAction, @NonNull TextView tvFootGoodsPrice,
      @NonNull TextView tvFootGoodsTitle) {
    this.rootView = rootView;
    this.ivFootGoods = ivFootGoods;
    this.tvFootGoodsAction = tvFootGoodsAction;
    this.tvFootGoodsPrice = tvFootGoodsPrice;
    this.tvFootGoodsTitle = tvFootGoodsTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView below keeps layout params tied to parent while
    // attachment stays optional; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_foot_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootGoodsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it still names the view that failed; if
    // tvFootGoodsPrice is absent, tvFootGoodsTitle is never searched for.
    missingId: {
      id = R.id.ivFootGoods;
      ImageView ivFootGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivFootGoods == null) {
        break missingId;
      }

      id = R.id.tvFootGoodsAction;
      TextView tvFootGoodsAction = ViewBindings.findChildViewById(rootView, id);
      if (tvFootGoodsAction == null) {
        break missingId;
      }

      id = R.id.tvFootGoodsPrice;
      TextView tvFootGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFootGoodsPrice == null) {
        break missingId;
      }

      id = R.id.tvFootGoodsTitle;
      TextView tvFootGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFootGoodsTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemFootGoodsBinding((FrameLayout) rootView, ivFootGoods, tvFootGoodsAction,
          tvFootGoodsPrice, tvFootGoodsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException carrying the resource name of the absent ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
