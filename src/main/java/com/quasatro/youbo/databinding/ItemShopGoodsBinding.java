/*
 * Binds the item_shop_goods layout: a LinearLayout root with an image view and two text views,
 * tvShopGoodsName and tvShopGoodsPrice. Calls flow from inflate to bind to the private
 * constructor. bind checks the three ids in order and throws NullPointerException with the
 * resource name of the first one not found. The resulting object only holds view references, so
 * callers set text and images on its public fields themselves.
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

public final class ItemShopGoodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivShopGoodsImg;

  @NonNull
  public final TextView tvShopGoodsName;

  @NonNull
  public final TextView tvShopGoodsPrice;

  /**
   * Reachable only from bind, after every lookup has returned a non-null view.
   */
  private ItemShopGoodsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivShopGoodsImg,
      @NonNull TextView tvShopGoodsName, @NonNull TextView tvShopGoodsPrice) {
    this.rootView = rootView;
    this.ivShopGoodsImg = ivShopGoodsImg;
    this.tvShopGoodsName = tvShopGoodsName;
    this.tvShopGoodsPrice = tvShopGoodsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShopGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShopGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. The addView below does the attaching and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_shop_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShopGoodsBinding bind(@NonNull View rootView) {
    int id;
    // If tvShopGoodsPrice is absent, the first two lookups succeed, id is left at
    // R.id.tvShopGoodsPrice, the break skips the return, and the message names that id.
    missingId: {
      id = R.id.ivShopGoodsImg;
      ImageView ivShopGoodsImg = ViewBindings.findChildViewById(rootView, id);
      if (ivShopGoodsImg == null) {
        break missingId;
      }

      id = R.id.tvShopGoodsName;
      TextView tvShopGoodsName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopGoodsName == null) {
        break missingId;
      }

      id = R.id.tvShopGoodsPrice;
      TextView tvShopGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvShopGoodsPrice == null) {
        break missingId;
      }

      return new ItemShopGoodsBinding((LinearLayout) rootView, ivShopGoodsImg, tvShopGoodsName,
          tvShopGoodsPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
