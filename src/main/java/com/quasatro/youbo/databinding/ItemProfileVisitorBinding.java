/*
 * Exposes the seven views of the item_profile_visitor layout under a ConstraintLayout root. These
 * are the chat view, an avatar frame with its image and text, an info LinearLayout, a date and a
 * nickname. inflate builds the tree from the layout and passes the root to bind. bind resolves
 * each child by ID and builds the binding only when all are present, throwing with the first
 * missing ID otherwise.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemProfileVisitorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, so bind expects the view with this ID to be a TextView; code using it
   * sees only TextView members.
   */
  @NonNull
  public final TextView btnChat;

  @NonNull
  public final FrameLayout flAvatarWrap;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNickname;

  private ItemProfileVisitorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnChat,
      @NonNull FrameLayout flAvatarWrap, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout layoutInfo, @NonNull TextView tvAvatarText, @NonNull TextView tvDate,
      @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.flAvatarWrap = flAvatarWrap;
    this.ivAvatar = ivAvatar;
    this.layoutInfo = layoutInfo;
    this.tvAvatarText = tvAvatarText;
    this.tvDate = tvDate;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileVisitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent only gives it layout parameters. When
    // attachToParent is true, addView attaches the root before bind runs, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.item_profile_visitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileVisitorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one ends up in id.
    int id;
    // Lookups follow field order: btnChat, flAvatarWrap, ivAvatar, layoutInfo, tvAvatarText,
    // tvDate, tvNickname. If tvDate alone is missing, the first five succeed, id becomes
    // R.id.tvDate, and tvNickname is never searched.
    missingId: {
      id = R.id.btnChat;
      TextView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.flAvatarWrap;
      FrameLayout flAvatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (flAvatarWrap == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so a root of another type throws
      // ClassCastException after all seven lookups have passed.
      return new ItemProfileVisitorBinding((ConstraintLayout) rootView, btnChat, flAvatarWrap,
          ivAvatar, layoutInfo, tvAvatarText, tvDate, tvNickname);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
