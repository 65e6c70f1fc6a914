/*
 * Binds the item_group_activity_card layout: a LinearLayout root with a cover ImageView and four
 * text views for action, status, time and title. The inflate overloads build the views and pass
 * the root to bind. bind treats the root itself as groupActivityContainer and finds the other five
 * views by ID. It returns a binding only if all of them are present; otherwise it throws naming
 * the first missing ID.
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

public final class ItemGroupActivityCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and rootView hold the same view: bind assigns the cast root to both, so the
   * container is not a separate child.
   */
  @NonNull
  public final LinearLayout groupActivityContainer;

  @NonNull
  public final ImageView ivGroupActivityCover;

  @NonNull
  public final TextView tvGroupActivityAction;

  @NonNull
  public final TextView tvGroupActivityStatus;

  @NonNull
  public final TextView tvGroupActivityTime;

  @NonNull
  public final TextView tvGroupActivityTitle;

  private ItemGroupActivityCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupActivityContainer, @NonNull ImageView ivGroupActivityCover,
      @NonNull TextView tvGroupActivityAction, @NonNull TextView tvGroupActivityStatus,
      @NonNull TextView tvGroupActivityTime, @NonNull TextView tvGroupActivityTitle) {
    this.rootView = rootView;
    this.groupActivityContainer = groupActivityContainer;
    this.ivGroupActivityCover = ivGroupActivityCover;
    this.tvGroupActivityAction = tvGroupActivityAction;
    this.tvGroupActivityStatus = tvGroupActivityStatus;
    this.tvGroupActivityTime = tvGroupActivityTime;
    this.tvGroupActivityTitle = tvGroupActivityTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupActivityCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from the parent here; the optional attach is done by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_group_activity_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupActivityCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException here before any child is searched for.
      LinearLayout groupActivityContainer = (LinearLayout) rootView;

      id = R.id.ivGroupActivityCover;
      ImageView ivGroupActivityCover = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupActivityCover == null) {
        break missingId;
      }

      id = R.id.tvGroupActivityAction;
      TextView tvGroupActivityAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupActivityAction == null) {
        break missingId;
      }

      id = R.id.tvGroupActivityStatus;
      TextView tvGroupActivityStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupActivityStatus == null) {
        break missingId;
      }

      id = R.id.tvGroupActivityTime;
      TextView tvGroupActivityTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupActivityTime == null) {
        break missingId;
      }

      id = R.id.tvGroupActivityTitle;
      TextView tvGroupActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupActivityTitle == null) {
        break missingId;
      }

      return new ItemGroupActivityCardBinding((LinearLayout) rootView, groupActivityContainer,
          ivGroupActivityCover, tvGroupActivityAction, tvGroupActivityStatus, tvGroupActivityTime,
          tvGroupActivityTitle);
    }
    // The container needs no lookup, so the first ID that can land here is ivGroupActivityCover.
    // If tvGroupActivityTime is missing, the message names it and tvGroupActivityTitle is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
