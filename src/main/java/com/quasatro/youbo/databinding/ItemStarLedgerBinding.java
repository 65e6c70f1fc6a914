/*
 * Binds the item_star_ledger layout: a ConstraintLayout root holding a ShapeableImageView and five
 * text views (tvAmount, tvBalanceAfter, tvPeerNickname, tvTime, tvTitle). inflate builds the view
 * tree, bind finds each of the six views by id in order, and the private constructor stores them
 * in final fields. If any lookup returns null, bind stops at once and throws NullPointerException
 * with that id's resource name, so it never returns a partly filled binding.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemStarLedgerBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with the ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The typed lookup in bind casts to ShapeableImageView, so the element under ivPeerAvatar must
   * be that class or a subclass.
   */
  @NonNull
  public final ShapeableImageView ivPeerAvatar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalanceAfter;

  @NonNull
  public final TextView tvPeerNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is its only caller, after all six lookups have succeeded.
   */
  private ItemStarLedgerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivPeerAvatar, @NonNull TextView tvAmount,
      @NonNull TextView tvBalanceAfter, @NonNull TextView tvPeerNickname, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivPeerAvatar = ivPeerAvatar;
    this.tvAmount = tvAmount;
    this.tvBalanceAfter = tvBalanceAfter;
    this.tvPeerNickname = tvPeerNickname;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStarLedgerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStarLedgerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters. The addView below does the attaching and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_star_ledger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStarLedgerBinding bind(@NonNull View rootView) {
    int id;
    // For example, a layout without tvTime passes the first four lookups, leaves id at
    // R.id.tvTime, skips tvTitle and the constructor, and reaches the throw.
    missingId: {
      id = R.id.ivPeerAvatar;
      ShapeableImageView ivPeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerAvatar == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvBalanceAfter;
      TextView tvBalanceAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceAfter == null) {
        break missingId;
      }

      id = R.id.tvPeerNickname;
      TextView tvPeerNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerNickname == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root raises
      // ClassCastException here.
      return new ItemStarLedgerBinding((ConstraintLayout) rootView, ivPeerAvatar, tvAmount,
          tvBalanceAfter, tvPeerNickname, tvTime, tvTitle);
    }
    // The message carries the readable resource name of the first missing view, not its numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
