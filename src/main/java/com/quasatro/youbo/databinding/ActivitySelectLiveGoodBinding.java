/*
 * Binds the live-goods picker layout. inflate turns the layout resource into views and hands the
 * root to bind. bind looks up the back and confirm controls, the goods list, and the empty, hint
 * and title texts by ID. It returns an instance only if all six exist, after which the host
 * reaches them through the public fields and getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ActivitySelectLiveGoodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageView, so any ImageView or subclass under this ID satisfies bind.
   */
  @NonNull
  public final ImageView btnPickGoodsBack;

  /**
   * Typed as TextView; a Button in the layout would also satisfy this, since Button extends
   * TextView.
   */
  @NonNull
  public final TextView btnPickGoodsOk;

  @NonNull
  public final RecyclerView rvPickGoods;

  @NonNull
  public final TextView tvPickGoodsEmpty;

  @NonNull
  public final TextView tvPickGoodsHint;

  @NonNull
  public final TextView tvPickGoodsTitle;

  /**
   * Private constructor; bind is its sole caller and passes only non-null lookup results.
   */
  private ActivitySelectLiveGoodBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnPickGoodsBack, @NonNull TextView btnPickGoodsOk,
      @NonNull RecyclerView rvPickGoods, @NonNull TextView tvPickGoodsEmpty,
      @NonNull TextView tvPickGoodsHint, @NonNull TextView tvPickGoodsTitle) {
    this.rootView = rootView;
    this.btnPickGoodsBack = btnPickGoodsBack;
    this.btnPickGoodsOk = btnPickGoodsOk;
    this.rvPickGoods = rvPickGoods;
    this.tvPickGoodsEmpty = tvPickGoodsEmpty;
    this.tvPickGoodsHint = tvPickGoodsHint;
    this.tvPickGoodsTitle = tvPickGoodsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectLiveGoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectLiveGoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root rather than parent,
    // which is what bind needs. parent is used only for layout params.
    View root = inflater.inflate(R.layout.activity_select_live_good, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectLiveGoodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnPickGoodsBack;
      ImageView btnPickGoodsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnPickGoodsBack == null) {
        break missingId;
      }

      id = R.id.btnPickGoodsOk;
      TextView btnPickGoodsOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPickGoodsOk == null) {
        break missingId;
      }

      id = R.id.rvPickGoods;
      // A view with this ID that is not a RecyclerView fails on this assignment with
      // ClassCastException, instead of taking the missing-view path.
      RecyclerView rvPickGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvPickGoods == null) {
        break missingId;
      }

      id = R.id.tvPickGoodsEmpty;
      TextView tvPickGoodsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPickGoodsEmpty == null) {
        break missingId;
      }

      id = R.id.tvPickGoodsHint;
      TextView tvPickGoodsHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPickGoodsHint == null) {
        break missingId;
      }

      id = R.id.tvPickGoodsTitle;
      TextView tvPickGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickGoodsTitle == null) {
        break missingId;
      }

      // The cast of rootView assumes the layout's top element is a LinearLayout.
      return new ActivitySelectLiveGoodBinding((LinearLayout) rootView, btnPickGoodsBack,
          btnPickGoodsOk, rvPickGoods, tvPickGoodsEmpty, tvPickGoodsHint, tvPickGoodsTitle);
    }
    // id holds the lookup that failed. For example, with only tvPickGoodsHint absent, the first
    // four lookups pass and this message names tvPickGoodsHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
