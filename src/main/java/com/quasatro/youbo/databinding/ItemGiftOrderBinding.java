/*
 * Typed view holder for the item_gift_order layout. Its LinearLayout root carries two images, for
 * the cover and the peer avatar, and five text views for name, peer, price, status and time. The
 * inflate overloads create the tree and delegate to bind, which walks the seven IDs in declaration
 * order and stops at the first one it cannot find. The fields are final and set once in the
 * private constructor, so a binding either holds all seven views or is never created.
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

public final class ItemGiftOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGiftOrderCover;

  @NonNull
  public final ImageView ivGiftOrderPeerAvatar;

  @NonNull
  public final TextView tvGiftOrderName;

  @NonNull
  public final TextView tvGiftOrderPeer;

  @NonNull
  public final TextView tvGiftOrderPrice;

  @NonNull
  public final TextView tvGiftOrderStatus;

  @NonNull
  public final TextView tvGiftOrderTime;

  private ItemGiftOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGiftOrderCover,
      @NonNull ImageView ivGiftOrderPeerAvatar, @NonNull TextView tvGiftOrderName,
      @NonNull TextView tvGiftOrderPeer, @NonNull TextView tvGiftOrderPrice,
      @NonNull TextView tvGiftOrderStatus, @NonNull TextView tvGiftOrderTime) {
    this.rootView = rootView;
    this.ivGiftOrderCover = ivGiftOrderCover;
    this.ivGiftOrderPeerAvatar = ivGiftOrderPeerAvatar;
    this.tvGiftOrderName = tvGiftOrderName;
    this.tvGiftOrderPeer = tvGiftOrderPeer;
    this.tvGiftOrderPrice = tvGiftOrderPrice;
    this.tvGiftOrderStatus = tvGiftOrderStatus;
    this.tvGiftOrderTime = tvGiftOrderTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the inflater has no parent to derive layout params from and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent is, so the inflater only borrows the parent for
    // layout params; attaching, if requested, is done by addView just after.
    View root = inflater.inflate(R.layout.item_gift_order, parent, false);
    // This branch dereferences parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftOrderBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.ivGiftOrderCover;
      ImageView ivGiftOrderCover = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftOrderCover == null) {
        break missingId;
      }

      id = R.id.ivGiftOrderPeerAvatar;
      ImageView ivGiftOrderPeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftOrderPeerAvatar == null) {
        break missingId;
      }

      id = R.id.tvGiftOrderName;
      TextView tvGiftOrderName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrderName == null) {
        break missingId;
      }

      id = R.id.tvGiftOrderPeer;
      TextView tvGiftOrderPeer = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrderPeer == null) {
        break missingId;
      }

      id = R.id.tvGiftOrderPrice;
      TextView tvGiftOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrderPrice == null) {
        break missingId;
      }

      id = R.id.tvGiftOrderStatus;
      TextView tvGiftOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvGiftOrderTime;
      TextView tvGiftOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftOrderTime == null) {
        break missingId;
      }

      // The LinearLayout cast is applied only after all seven children are found.
      return new ItemGiftOrderBinding((LinearLayout) rootView, ivGiftOrderCover,
          ivGiftOrderPeerAvatar, tvGiftOrderName, tvGiftOrderPeer, tvGiftOrderPrice,
          tvGiftOrderStatus, tvGiftOrderTime);
    }
    // A layout lacking both tvGiftOrderStatus and tvGiftOrderTime fails at the sixth lookup, and
    // the message carries the resource name of tvGiftOrderStatus only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
