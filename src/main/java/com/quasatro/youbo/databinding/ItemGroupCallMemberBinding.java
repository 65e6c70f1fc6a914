/*
 * Binds the item_group_call_member layout: an avatar image, a check image, avatar text and a name
 * under a LinearLayout root. The inflate overloads create the tree from the layout resource and
 * pass it to bind, which finds each child by id. If any child is absent, bind throws a
 * NullPointerException naming the first missing id, so every public field of a returned binding
 * refers to a real view.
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

public final class ItemGroupCallMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGroupCallMemberAvatar;

  @NonNull
  public final ImageView ivGroupCallMemberCheck;

  @NonNull
  public final TextView tvGroupCallMemberAvatarText;

  @NonNull
  public final TextView tvGroupCallMemberName;

  private ItemGroupCallMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGroupCallMemberAvatar, @NonNull ImageView ivGroupCallMemberCheck,
      @NonNull TextView tvGroupCallMemberAvatarText, @NonNull TextView tvGroupCallMemberName) {
    this.rootView = rootView;
    this.ivGroupCallMemberAvatar = ivGroupCallMemberAvatar;
    this.ivGroupCallMemberCheck = ivGroupCallMemberCheck;
    this.tvGroupCallMemberAvatarText = tvGroupCallMemberAvatarText;
    this.tvGroupCallMemberName = tvGroupCallMemberName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupCallMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach off, so the root stays detached and has no parent-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupCallMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. With attachToParent true, the root is added by hand so that
    // bind still receives the item root; a null parent then throws at addView.
    View root = inflater.inflate(R.layout.item_group_call_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupCallMemberBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips the constructor and falls through to the exception.
    // id always holds the lookup that was being tried at that point.
    missingId: {
      id = R.id.ivGroupCallMemberAvatar;
      ImageView ivGroupCallMemberAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupCallMemberAvatar == null) {
        break missingId;
      }

      id = R.id.ivGroupCallMemberCheck;
      ImageView ivGroupCallMemberCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupCallMemberCheck == null) {
        break missingId;
      }

      id = R.id.tvGroupCallMemberAvatarText;
      TextView tvGroupCallMemberAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCallMemberAvatarText == null) {
        break missingId;
      }

      id = R.id.tvGroupCallMemberName;
      TextView tvGroupCallMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCallMemberName == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root type throws ClassCastException here.
      return new ItemGroupCallMemberBinding((LinearLayout) rootView, ivGroupCallMemberAvatar,
          ivGroupCallMemberCheck, tvGroupCallMemberAvatarText, tvGroupCallMemberName);
    }
    // With the avatar found but the check image absent, id equals R.id.ivGroupCallMemberCheck, and
    // its full resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
