/*
 * Gives typed access to the eight child views of one item_circle_post layout, so callers do not
 * look them up by ID each time. Both inflate overloads end in bind, and callers that already hold
 * an inflated tree can call bind directly. bind resolves every child by ID and stops with an
 * exception at the first one that is absent. The returned object keeps final references to that
 * one view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemCirclePostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCircleAvatar;

  @NonNull
  public final ImageView ivCircleCover;

  @NonNull
  public final ImageView ivCircleLike;

  @NonNull
  public final LinearLayout llCircleLike;

  @NonNull
  public final TextView tvCircleCommentNum;

  @NonNull
  public final TextView tvCircleLikeNum;

  @NonNull
  public final TextView tvCircleName;

  @NonNull
  public final TextView tvCircleTitle;

  /**
   * The constructor is private, so bind is the only code that builds an instance, and bind passes
   * values only after every lookup returned non-null.
   */
  private ItemCirclePostBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCircleAvatar,
      @NonNull ImageView ivCircleCover, @NonNull ImageView ivCircleLike,
      @NonNull LinearLayout llCircleLike, @NonNull TextView tvCircleCommentNum,
      @NonNull TextView tvCircleLikeNum, @NonNull TextView tvCircleName,
      @NonNull TextView tvCircleTitle) {
    this.rootView = rootView;
    this.ivCircleAvatar = ivCircleAvatar;
    this.ivCircleCover = ivCircleCover;
    this.ivCircleLike = ivCircleLike;
    this.llCircleLike = llCircleLike;
    this.tvCircleCommentNum = tvCircleCommentNum;
    this.tvCircleLikeNum = tvCircleLikeNum;
    this.tvCircleName = tvCircleName;
    this.tvCircleTitle = tvCircleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root stays detached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static ItemCirclePostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCirclePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under this method's control while parent can still supply
    // layout params for the root. The view returned is the item root, not the parent.
    View root = inflater.inflate(R.layout.item_circle_post, parent, false);
    // addView is called on parent directly, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCirclePostBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID being looked up.
    missingId: {
      // Lookups run in field order, and the first missing view ends the sequence.
      id = R.id.ivCircleAvatar;
      ImageView ivCircleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleAvatar == null) {
        break missingId;
      }

      id = R.id.ivCircleCover;
      ImageView ivCircleCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleCover == null) {
        break missingId;
      }

      id = R.id.ivCircleLike;
      ImageView ivCircleLike = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleLike == null) {
        break missingId;
      }

      id = R.id.llCircleLike;
      LinearLayout llCircleLike = ViewBindings.findChildViewById(rootView, id);
      if (llCircleLike == null) {
        break missingId;
      }

      id = R.id.tvCircleCommentNum;
      TextView tvCircleCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleCommentNum == null) {
        break missingId;
      }

      id = R.id.tvCircleLikeNum;
      TextView tvCircleLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleLikeNum == null) {
        break missingId;
      }

      id = R.id.tvCircleName;
      TextView tvCircleName = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleName == null) {
        break missingId;
      }

      id = R.id.tvCircleTitle;
      TextView tvCircleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleTitle == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeed. A root of any type other than
      // ConstraintLayout fails here with ClassCastException.
      return new ItemCirclePostBinding((ConstraintLayout) rootView, ivCircleAvatar, ivCircleCover,
          ivCircleLike, llCircleLike, tvCircleCommentNum, tvCircleLikeNum, tvCircleName,
          tvCircleTitle);
    }
    // Example: if ivCircleAvatar is found but ivCircleCover is not, id still holds
    // R.id.ivCircleCover, so the message gives that view's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
