/*
 * Binds the item_forward_friend layout to typed references. The inflate methods build the view
 * tree and hand its root to bind. bind finds seven required child views by id and passes them,
 * with the root, to the private constructor. A holder can be obtained only through inflate or
 * bind, and each public field is final and non-null. bind fails fast with a NullPointerException
 * that names the first id it cannot find.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemForwardFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbSelect;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvFriendSubtitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUserId;

  private ItemForwardFriendBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox cbSelect, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivGender, @NonNull TextView tvAvatarText,
      @NonNull TextView tvFriendSubtitle, @NonNull TextView tvName, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.tvAvatarText = tvAvatarText;
    this.tvFriendSubtitle = tvFriendSubtitle;
    this.tvName = tvName;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForwardFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_width and layout_height attributes produce no layout
    // params, so the container it is later added to applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForwardFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent is still passed so the root
    // gets layout params that match that parent, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_forward_friend, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForwardFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before it searches, so on a miss the break leaves id holding the absent
    // view. The checks run in field order, so with both ivGender and tvName missing, only ivGender
    // is reported.
    missingId: {
      id = R.id.cbSelect;
      AppCompatCheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvFriendSubtitle;
      TextView tvFriendSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendSubtitle == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // fails here with a ClassCastException instead of the missing-view error.
      return new ItemForwardFriendBinding((LinearLayout) rootView, cbSelect, ivAvatar, ivGender,
          tvAvatarText, tvFriendSubtitle, tvName, tvUserId);
    }
    // The name has the form package:type/entry, for example com.quasatro.youbo:id/cbSelect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
