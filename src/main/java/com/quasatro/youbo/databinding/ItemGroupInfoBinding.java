/*
 * Binds the item_group_info layout: an edit image, a group avatar image, avatar text and the group
 * name under a LinearLayout root. The inflate overloads build the view tree and delegate to bind.
 * bind finds the four children by id in a fixed order and throws NullPointerException naming the
 * first one it cannot find, so no public field of a returned binding is null.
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

public final class ItemGroupInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEditGroupName;

  @NonNull
  public final ImageView imageGroupAvatar;

  @NonNull
  public final TextView tvGroupAvatarText;

  @NonNull
  public final TextView tvGroupName;

  private ItemGroupInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnEditGroupName,
      @NonNull ImageView imageGroupAvatar, @NonNull TextView tvGroupAvatarText,
      @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.btnEditGroupName = btnEditGroupName;
    this.imageGroupAvatar = imageGroupAvatar;
    this.tvGroupAvatarText = tvGroupAvatarText;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never delegated to the inflater; when requested, the root is added below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnEditGroupName;
      // btnEditGroupName is looked up as an ImageView, so the view under this id must be an
      // ImageView or subclass, or the assignment throws ClassCastException.
      ImageView btnEditGroupName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGroupName == null) {
        break missingId;
      }

      id = R.id.imageGroupAvatar;
      ImageView imageGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageGroupAvatar == null) {
        break missingId;
      }

      id = R.id.tvGroupAvatarText;
      TextView tvGroupAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAvatarText == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemGroupInfoBinding((LinearLayout) rootView, btnEditGroupName, imageGroupAvatar,
          tvGroupAvatarText, tvGroupName);
    }
    // id still holds the failing lookup; if only tvGroupName is absent, its full resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
