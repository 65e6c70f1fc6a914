/*
 * Holds direct references to the views of the item_pick_goods layout: a check box, an image and
 * two text views under a CardView root. Both inflate overloads build the tree from that layout and
 * pass its root to bind. bind finds each child by ID and either returns a binding holding all of
 * them or throws when one is absent, so a returned binding never holds a null view.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemPickGoodsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox cbPickGoods;

  @NonNull
  public final ImageView ivPickGoods;

  @NonNull
  public final TextView tvPickGoodsName;

  @NonNull
  public final TextView tvPickGoodsPrice;

  private ItemPickGoodsBinding(@NonNull CardView rootView, @NonNull CheckBox cbPickGoods,
      @NonNull ImageView ivPickGoods, @NonNull TextView tvPickGoodsName,
      @NonNull TextView tvPickGoodsPrice) {
    this.rootView = rootView;
    this.cbPickGoods = cbPickGoods;
    this.ivPickGoods = ivPickGoods;
    this.tvPickGoodsName = tvPickGoodsName;
    this.tvPickGoodsPrice = tvPickGoodsPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters for the
    // root. Attaching is done by hand before bind runs. If attachToParent is true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.item_pick_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickGoodsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // A break out of this labeled block skips the return and goes straight to the throw. For
    // example, if only the image is absent, the check box is found, the lookup for
    // R.id.ivPickGoods returns null, and id still holds that value when the block exits.
    missingId: {
      id = R.id.cbPickGoods;
      CheckBox cbPickGoods = ViewBindings.findChildViewById(rootView, id);
      if (cbPickGoods == null) {
        break missingId;
      }

      id = R.id.ivPickGoods;
      ImageView ivPickGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivPickGoods == null) {
        break missingId;
      }

      id = R.id.tvPickGoodsName;
      TextView tvPickGoodsName = ViewBindings.findChildViewById(rootView, id);
      if (tvPickGoodsName == null) {
        break missingId;
      }

      id = R.id.tvPickGoodsPrice;
      TextView tvPickGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPickGoodsPrice == null) {
        break missingId;
      }

      // The root is cast to CardView without a check, so a root of any other type fails here with
      // ClassCastException even after all four children were found.
      return new ItemPickGoodsBinding((CardView) rootView, cbPickGoods, ivPickGoods,
          tvPickGoodsName, tvPickGoodsPrice);
    }
    // getResourceName returns the full name in package:type/entry form, so the exception message
    // names the exact child ID that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
