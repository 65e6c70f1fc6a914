/*
 * Gives typed access to the views of the item_group_live_room layout, whose root is a CardView
 * holding two image views and five text views. Callers either inflate the layout, which then calls
 * bind, or bind a view they already have; bind checks each required child in turn and builds the
 * binding only once all seven are found.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemGroupLiveRoomBinding implements ViewBinding {
  /**
   * The CardView at the layout's root, returned by getRoot; it is the same object bind received.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivGroupLiveAvatar;

  @NonNull
  public final ImageView ivGroupLiveCover;

  @NonNull
  public final TextView tvGroupLiveAction;

  @NonNull
  public final TextView tvGroupLiveAnchor;

  @NonNull
  public final TextView tvGroupLiveStatus;

  @NonNull
  public final TextView tvGroupLiveTime;

  @NonNull
  public final TextView tvGroupLiveTitle;

  private ItemGroupLiveRoomBinding(@NonNull CardView rootView,
      @NonNull ImageView ivGroupLiveAvatar, @NonNull ImageView ivGroupLiveCover,
      @NonNull TextView tvGroupLiveAction, @NonNull TextView tvGroupLiveAnchor,
      @NonNull TextView tvGroupLiveStatus, @NonNull TextView tvGroupLiveTime,
      @NonNull TextView tvGroupLiveTitle) {
    this.rootView = rootView;
    this.ivGroupLiveAvatar = ivGroupLiveAvatar;
    this.ivGroupLiveCover = ivGroupLiveCover;
    this.tvGroupLiveAction = tvGroupLiveAction;
    this.tvGroupLiveAnchor = tvGroupLiveAnchor;
    this.tvGroupLiveStatus = tvGroupLiveStatus;
    this.tvGroupLiveTime = tvGroupLiveTime;
    this.tvGroupLiveTitle = tvGroupLiveTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is left unattached,
    // so the caller adds it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_live_room, parent, false);
    if (attachToParent) {
      // Added only after inflation so that bind always receives the layout's own root and not the
      // parent, which the inflater would return if it attached the view itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupLiveRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Seven lookups run in declaration order; the first one that returns null breaks out with id
    // still naming that view, and nothing after it is looked up.
    missingId: {
      id = R.id.ivGroupLiveAvatar;
      ImageView ivGroupLiveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupLiveAvatar == null) {
        break missingId;
      }

      id = R.id.ivGroupLiveCover;
      ImageView ivGroupLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupLiveCover == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveAction;
      TextView tvGroupLiveAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveAction == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveAnchor;
      TextView tvGroupLiveAnchor = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveAnchor == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveStatus;
      TextView tvGroupLiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveStatus == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveTime;
      TextView tvGroupLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveTime == null) {
        break missingId;
      }

      id = R.id.tvGroupLiveTitle;
      TextView tvGroupLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupLiveTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a CardView, for example when bind is given a view from another layout.
      return new ItemGroupLiveRoomBinding((CardView) rootView, ivGroupLiveAvatar, ivGroupLiveCover,
          tvGroupLiveAction, tvGroupLiveAnchor, tvGroupLiveStatus, tvGroupLiveTime,
          tvGroupLiveTitle);
    }
    // getResourceName turns the numeric id into a readable name for the message; for a missing
    // tvGroupLiveTime the message names id/tvGroupLiveTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
