/*
 * Resolves the six views of the bottom_sheet_group_qr_join layout into final fields in one pass.
 * Both inflate overloads produce the layout root and pass it to bind, the only place an instance
 * is created. bind either returns a binding with every field set or throws, naming the first
 * absent ID.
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

public final class BottomSheetGroupQrJoinBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout for this field, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnJoinGroup;

  @NonNull
  public final ImageView ivJoinAvatar;

  @NonNull
  public final TextView tvJoinGroupName;

  @NonNull
  public final TextView tvJoinSub;

  @NonNull
  public final TextView tvSheetTitle;

  /**
   * Private so every instance passes through bind's null checks first.
   */
  private BottomSheetGroupQrJoinBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnJoinGroup, @NonNull ImageView ivJoinAvatar,
      @NonNull TextView tvJoinGroupName, @NonNull TextView tvJoinSub,
      @NonNull TextView tvSheetTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnJoinGroup = btnJoinGroup;
    this.ivJoinAvatar = ivJoinAvatar;
    this.tvJoinGroupName = tvJoinGroupName;
    this.tvJoinSub = tvJoinSub;
    this.tvSheetTitle = tvSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGroupQrJoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGroupQrJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the return value is the layout root, not parent. Adding to parent,
    // if asked, happens separately.
    View root = inflater.inflate(R.layout.bottom_sheet_group_qr_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGroupQrJoinBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block so its ID can be reported.
    int id;
    // IDs are tried in field-name order from btnClose to tvSheetTitle. With ivJoinAvatar and
    // tvJoinSub both absent, the exception names ivJoinAvatar because it is checked first.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnJoinGroup;
      TextView btnJoinGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinGroup == null) {
        break missingId;
      }

      id = R.id.ivJoinAvatar;
      ImageView ivJoinAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivJoinAvatar == null) {
        break missingId;
      }

      id = R.id.tvJoinGroupName;
      TextView tvJoinGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinGroupName == null) {
        break missingId;
      }

      id = R.id.tvJoinSub;
      TextView tvJoinSub = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinSub == null) {
        break missingId;
      }

      id = R.id.tvSheetTitle;
      TextView tvSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetTitle == null) {
        break missingId;
      }

      return new BottomSheetGroupQrJoinBinding((LinearLayout) rootView, btnClose, btnJoinGroup,
          ivJoinAvatar, tvJoinGroupName, tvJoinSub, tvSheetTitle);
    }
    // The ID still held in id is the one that failed. getResourceName gives its package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
