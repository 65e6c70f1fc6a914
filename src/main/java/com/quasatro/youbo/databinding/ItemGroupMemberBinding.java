/*
 * Gives typed access to the views of the item_group_member layout: two image views and two text
 * views under a LinearLayout root. inflate produces the layout and passes its root to bind, which
 * verifies that all four children exist before creating the binding.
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

public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final ImageView ivDeleteBadge;

  @NonNull
  public final TextView textNickname;

  @NonNull
  public final TextView tvAvatarText;

  /**
   * Private, so instances only come from bind, after each view argument has been found non-null.
   */
  private ItemGroupMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageAvatar,
      @NonNull ImageView ivDeleteBadge, @NonNull TextView textNickname,
      @NonNull TextView tvAvatarText) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.ivDeleteBadge = ivDeleteBadge;
    this.textNickname = textNickname;
    this.tvAvatarText = tvAvatarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning parent instead of the new root; parent, if
    // given, still provides the root's layout parameters.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups search below rootView in the order imageAvatar, ivDeleteBadge, textNickname,
    // tvAvatarText, and a view that is present but of another class than declared fails with
    // ClassCastException at its assignment.
    missingId: {
      id = R.id.imageAvatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.ivDeleteBadge;
      ImageView ivDeleteBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteBadge == null) {
        break missingId;
      }

      id = R.id.textNickname;
      TextView textNickname = ViewBindings.findChildViewById(rootView, id);
      if (textNickname == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      return new ItemGroupMemberBinding((LinearLayout) rootView, imageAvatar, ivDeleteBadge,
          textNickname, tvAvatarText);
    }
    // The NullPointerException carries the name of the first missing view, such as
    // id/ivDeleteBadge when only the badge is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
