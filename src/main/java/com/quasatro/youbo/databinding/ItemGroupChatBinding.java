/*
 * Binds the item_group_chat layout, whose root is a RelativeLayout holding a delete button, an
 * avatar image, the group name, a divider and a member count. inflate creates the tree and
 * delegates to bind. bind can also wrap a root inflated elsewhere. bind searches for the five
 * children in a fixed order and throws NullPointerException naming the first one missing, so no
 * field of a returned binding is null.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemGroupChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton deleteGroupButton;

  @NonNull
  public final ImageView groupAvatar;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView memberCount;

  private ItemGroupChatBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton deleteGroupButton, @NonNull ImageView groupAvatar,
      @NonNull TextView groupName, @NonNull View itemDivider, @NonNull TextView memberCount) {
    this.rootView = rootView;
    this.deleteGroupButton = deleteGroupButton;
    this.groupAvatar = groupAvatar;
    this.groupName = groupName;
    this.itemDivider = itemDivider;
    this.memberCount = memberCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent's layout params; callers add it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call. A true attachToParent is honoured by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deleteGroupButton;
      // The view under this id must be an ImageButton or subclass, or the assignment throws
      // ClassCastException instead of the missing-id error.
      ImageButton deleteGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteGroupButton == null) {
        break missingId;
      }

      id = R.id.groupAvatar;
      ImageView groupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatar == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.itemDivider;
      // The divider is kept as a plain View, so any view type with this id passes.
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.memberCount;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, unlike bindings whose roots are
      // LinearLayouts.
      return new ItemGroupChatBinding((RelativeLayout) rootView, deleteGroupButton, groupAvatar,
          groupName, itemDivider, memberCount);
    }
    // id is left on the failing lookup; if only memberCount is absent, the message reports
    // memberCount after the other four were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
