/*
 * Wraps the item_plaza_comment layout: a LinearLayout root holding an avatar image, a nested
 * LinearLayout and four text views. inflate and bind share one path. inflate creates the tree and
 * attaches it on request, then bind resolves all six children by ID. bind returns a binding only
 * when every child exists; otherwise it throws naming the first missing ID in lookup order.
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

public final class ItemPlazaCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCommentAvatar;

  /**
   * Typed as LinearLayout, so the ID must resolve to a LinearLayout in the layout; bind does not
   * check the type of the view it finds.
   */
  @NonNull
  public final LinearLayout llCommentChildren;

  @NonNull
  public final TextView tvCommentMore;

  @NonNull
  public final TextView tvCommentName;

  @NonNull
  public final TextView tvCommentText;

  @NonNull
  public final TextView tvCommentTime;

  private ItemPlazaCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCommentAvatar, @NonNull LinearLayout llCommentChildren,
      @NonNull TextView tvCommentMore, @NonNull TextView tvCommentName,
      @NonNull TextView tvCommentText, @NonNull TextView tvCommentTime) {
    this.rootView = rootView;
    this.ivCommentAvatar = ivCommentAvatar;
    this.llCommentChildren = llCommentChildren;
    this.tvCommentMore = tvCommentMore;
    this.tvCommentName = tvCommentName;
    this.tvCommentText = tvCommentText;
    this.tvCommentTime = tvCommentTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlazaCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlazaCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps parent's layout parameters on the
    // root while letting the caller choose whether to attach. A true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.item_plaza_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlazaCommentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // Six lookups run in order. If the first four succeed and tvCommentText is absent, the block
    // exits with id equal to R.id.tvCommentText, and tvCommentTime is skipped.
    missingId: {
      id = R.id.ivCommentAvatar;
      ImageView ivCommentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentAvatar == null) {
        break missingId;
      }

      id = R.id.llCommentChildren;
      LinearLayout llCommentChildren = ViewBindings.findChildViewById(rootView, id);
      if (llCommentChildren == null) {
        break missingId;
      }

      id = R.id.tvCommentMore;
      TextView tvCommentMore = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentMore == null) {
        break missingId;
      }

      id = R.id.tvCommentName;
      TextView tvCommentName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentName == null) {
        break missingId;
      }

      id = R.id.tvCommentText;
      TextView tvCommentText = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentText == null) {
        break missingId;
      }

      id = R.id.tvCommentTime;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      // The unchecked cast means bind only accepts a LinearLayout root; another root type throws
      // ClassCastException here.
      return new ItemPlazaCommentBinding((LinearLayout) rootView, ivCommentAvatar, llCommentChildren,
          tvCommentMore, tvCommentName, tvCommentText, tvCommentTime);
    }
    // Reached only by a break, so the name printed is the single child that failed, not a list of
    // all missing ones.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
