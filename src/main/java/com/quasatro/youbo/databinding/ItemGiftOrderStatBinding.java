/*
 * Maps the item_gift_order_stat layout onto typed fields: a LinearLayout root with a cover
 * ImageView and text views for count, name and total. Both inflate methods build the tree and pass
 * its root to bind. bind looks up the four children by ID in field order. It returns a fully
 * populated binding or throws for the first child that is absent.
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

public final class ItemGiftOrderStatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGiftStatCover;

  @NonNull
  public final TextView tvGiftStatCount;

  @NonNull
  public final TextView tvGiftStatName;

  @NonNull
  public final TextView tvGiftStatTotal;

  private ItemGiftOrderStatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGiftStatCover, @NonNull TextView tvGiftStatCount,
      @NonNull TextView tvGiftStatName, @NonNull TextView tvGiftStatTotal) {
    this.rootView = rootView;
    this.ivGiftStatCover = ivGiftStatCover;
    this.tvGiftStatCount = tvGiftStatCount;
    this.tvGiftStatName = tvGiftStatName;
    this.tvGiftStatTotal = tvGiftStatTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftOrderStatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftOrderStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the parent serves only for layout params.
    // The attach happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_gift_order_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftOrderStatBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.ivGiftStatCover;
      ImageView ivGiftStatCover = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftStatCover == null) {
        break missingId;
      }

      id = R.id.tvGiftStatCount;
      TextView tvGiftStatCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatCount == null) {
        break missingId;
      }

      id = R.id.tvGiftStatName;
      TextView tvGiftStatName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatName == null) {
        break missingId;
      }

      id = R.id.tvGiftStatTotal;
      TextView tvGiftStatTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatTotal == null) {
        break missingId;
      }

      // Because of this cast, bind throws ClassCastException for a root of another type, but only
      // once all four lookups have passed.
      return new ItemGiftOrderStatBinding((LinearLayout) rootView, ivGiftStatCover,
          tvGiftStatCount, tvGiftStatName, tvGiftStatTotal);
    }
    // If tvGiftStatName is absent, the block breaks at the third step, so tvGiftStatTotal is never
    // looked up and the message names tvGiftStatName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
