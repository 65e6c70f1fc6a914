/*
 * Holds typed references to one live-list row: a cover image and five text views. The inflate
 * methods build the tree from item_foot_live and hand the root to bind. bind resolves every child
 * in a fixed order before creating the binding. Any missing child aborts with an exception, so the
 * public fields are all non-null once construction succeeds.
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

public final class ItemFootLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFootLiveCover;

  @NonNull
  public final TextView tvFootLiveFollow;

  @NonNull
  public final TextView tvFootLiveLike;

  @NonNull
  public final TextView tvFootLiveName;

  @NonNull
  public final TextView tvFootLiveTitle;

  @NonNull
  public final TextView tvFootLiveView;

  private ItemFootLiveBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFootLiveCover,
      @NonNull TextView tvFootLiveFollow, @NonNull TextView tvFootLiveLike,
      @NonNull TextView tvFootLiveName, @NonNull TextView tvFootLiveTitle,
      @NonNull TextView tvFootLiveView) {
    this.rootView = rootView;
    this.ivFootLiveCover = ivFootLiveCover;
    this.tvFootLiveFollow = tvFootLiveFollow;
    this.tvFootLiveLike = tvFootLiveLike;
    this.tvFootLiveName = tvFootLiveName;
    this.tvFootLiveTitle = tvFootLiveTitle;
    this.tvFootLiveView = tvFootLiveView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFootLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFootLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps parent-based layout params while leaving
    // attachment optional; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_foot_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFootLiveBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and id is overwritten before each one. If tvFootLiveName
    // is missing, the break leaves id set to that view, and tvFootLiveTitle and tvFootLiveView are
    // never searched for.
    missingId: {
      id = R.id.ivFootLiveCover;
      ImageView ivFootLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivFootLiveCover == null) {
        break missingId;
      }

      id = R.id.tvFootLiveFollow;
      TextView tvFootLiveFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFootLiveFollow == null) {
        break missingId;
      }

      id = R.id.tvFootLiveLike;
      TextView tvFootLiveLike = ViewBindings.findChildViewById(rootView, id);
      if (tvFootLiveLike == null) {
        break missingId;
      }

      id = R.id.tvFootLiveName;
      TextView tvFootLiveName = ViewBindings.findChildViewById(rootView, id);
      if (tvFootLiveName == null) {
        break missingId;
      }

      id = R.id.tvFootLiveTitle;
      TextView tvFootLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFootLiveTitle == null) {
        break missingId;
      }

      id = R.id.tvFootLiveView;
      TextView tvFootLiveView = ViewBindings.findChildViewById(rootView, id);
      if (tvFootLiveView == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the root cast assumes a FrameLayout.
      return new ItemFootLiveBinding((FrameLayout) rootView, ivFootLiveCover, tvFootLiveFollow,
          tvFootLiveLike, tvFootLiveName, tvFootLiveTitle, tvFootLiveView);
    }
    // The failing ID is reported by resource name inside a NullPointerException rather than as a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
