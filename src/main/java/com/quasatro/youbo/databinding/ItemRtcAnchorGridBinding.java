/*
 * Binds the item_rtc_anchor_grid layout, a LinearLayout root with a MaterialButton, two ImageViews
 * and a TextView, into final fields. inflate creates the view tree and calls bind. bind resolves
 * all four children in order and throws on the first absent one, naming its resource. Each field
 * refers to a view inside the tree that getRoot returns.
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

import com.google.android.material.button.MaterialButton;
import com.quasatro.youbo.R;

public final class ItemRtcAnchorGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAnchorAddFriend;

  @NonNull
  public final ImageView ivAnchorAvatar;

  @NonNull
  public final ImageView ivAnchorGenderBadge;

  @NonNull
  public final TextView tvAnchorNickname;

  private ItemRtcAnchorGridBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAnchorAddFriend, @NonNull ImageView ivAnchorAvatar,
      @NonNull ImageView ivAnchorGenderBadge, @NonNull TextView tvAnchorNickname) {
    this.rootView = rootView;
    this.btnAnchorAddFriend = btnAnchorAddFriend;
    this.ivAnchorAvatar = ivAnchorAvatar;
    this.ivAnchorGenderBadge = ivAnchorGenderBadge;
    this.tvAnchorNickname = tvAnchorNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRtcAnchorGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRtcAnchorGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root's layout attributes are resolved against parent when
    // one is given; the view joins parent only through addView below.
    View root = inflater.inflate(R.layout.item_rtc_anchor_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRtcAnchorGridBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up; a break leaves it on the missing view for the message after
    // the block.
    int id;
    missingId: {
      id = R.id.btnAnchorAddFriend;
      // The result is assigned as a MaterialButton, so a widget of another type with this ID would
      // fail with ClassCastException here rather than reaching the null check.
      MaterialButton btnAnchorAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAnchorAddFriend == null) {
        break missingId;
      }

      id = R.id.ivAnchorAvatar;
      ImageView ivAnchorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAnchorAvatar == null) {
        break missingId;
      }

      id = R.id.ivAnchorGenderBadge;
      ImageView ivAnchorGenderBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivAnchorGenderBadge == null) {
        break missingId;
      }

      id = R.id.tvAnchorNickname;
      TextView tvAnchorNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorNickname == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout for the
      // cast.
      return new ItemRtcAnchorGridBinding((LinearLayout) rootView, btnAnchorAddFriend,
          ivAnchorAvatar, ivAnchorGenderBadge, tvAnchorNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
