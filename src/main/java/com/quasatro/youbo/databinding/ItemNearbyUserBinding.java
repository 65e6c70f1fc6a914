/*
 * Binds item_nearby_user, an item rooted in a FrameLayout, to its apply control, avatar and gender
 * images, an inner container, and name and meta text. The inflate overloads create the tree,
 * optionally add it to a parent, and pass it to bind. bind resolves six children in field-name
 * order and returns a binding only when every one exists. Otherwise it throws, naming the first
 * absent id.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemNearbyUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a TextView, not a button. Callers handle clicks through the View API, and no
   * MaterialButton methods are available on it.
   */
  @NonNull
  public final TextView btnApply;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  /**
   * A LinearLayout found by id beneath the root, so it is a separate view from the FrameLayout
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout nearbyItemContainer;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  private ItemNearbyUserBinding(@NonNull FrameLayout rootView, @NonNull TextView btnApply,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivGender,
      @NonNull LinearLayout nearbyItemContainer, @NonNull TextView tvMeta,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.nearbyItemContainer = nearbyItemContainer;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent of null with attachToParent true ends in addView on null, so attaching needs a
    // parent.
    View root = inflater.inflate(R.layout.item_nearby_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Checked in this order: btnApply, ivAvatar, ivGender, nearbyItemContainer, tvMeta, tvName.
      // If only tvName is absent, five lookups succeed before the sixth fails.
      id = R.id.btnApply;
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.nearbyItemContainer;
      LinearLayout nearbyItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (nearbyItemContainer == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The FrameLayout cast applies to the root passed in. Calling bind on a view that is not a
      // FrameLayout throws ClassCastException here, after all six lookups have passed.
      return new ItemNearbyUserBinding((FrameLayout) rootView, btnApply, ivAvatar, ivGender,
          nearbyItemContainer, tvMeta, tvName);
    }
    // Uses the resources of the root view to turn the failing id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
