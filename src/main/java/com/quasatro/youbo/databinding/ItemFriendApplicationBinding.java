/*
 * Gives typed access to the item_friend_application layout, whose root is a CardView holding three
 * buttons, an avatar image and five text views. inflate creates the tree and delegates to bind,
 * which looks up all nine children. bind builds the holder only when every one is present, so no
 * field is ever null. A holder cannot change once built, and getRoot hands out the card for
 * placing in a list or container.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFriendApplicationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnBlacklist;

  @NonNull
  public final Button btnRefuse;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReqMsg;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUserId;

  private ItemFriendApplicationBinding(@NonNull CardView rootView, @NonNull Button btnAccept,
      @NonNull Button btnBlacklist, @NonNull Button btnRefuse, @NonNull ImageView ivAvatar,
      @NonNull TextView tvNickname, @NonNull TextView tvReqMsg, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnBlacklist = btnBlacklist;
    this.btnRefuse = btnRefuse;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.tvReqMsg = tvReqMsg;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent straight to the inflater would make it return the parent rather than
    // the card. So false is always passed and the add is done separately, which keeps root as the
    // card that bind expects.
    View root = inflater.inflate(R.layout.item_friend_application, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendApplicationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The nine lookups run in field order and stop at the first miss. For example, if btnRefuse
    // and tvTime are both absent, id still holds btnRefuse when the block is left, and only that
    // name reaches the message.
    missingId: {
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnBlacklist;
      Button btnBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (btnBlacklist == null) {
        break missingId;
      }

      id = R.id.btnRefuse;
      Button btnRefuse = ViewBindings.findChildViewById(rootView, id);
      if (btnRefuse == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvReqMsg;
      TextView tvReqMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvReqMsg == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only after all nine checks pass; a root that is not a CardView makes the cast
      // throw ClassCastException.
      return new ItemFriendApplicationBinding((CardView) rootView, btnAccept, btnBlacklist,
          btnRefuse, ivAvatar, tvNickname, tvReqMsg, tvStatus, tvTime, tvUserId);
    }
    // For example, a missing btnAccept is reported as com.quasatro.youbo:id/btnAccept.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
