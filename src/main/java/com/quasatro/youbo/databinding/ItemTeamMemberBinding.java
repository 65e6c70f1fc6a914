/*
 * Binds one item_team_member row. Its LinearLayout root exposes two ImageViews and four TextViews,
 * which bind looks up in a fixed order. Construction happens only once all six are found;
 * otherwise bind throws a NullPointerException naming the first missing id. The inflate overloads
 * add nothing beyond inflating the layout, optionally attaching it, and delegating to bind.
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

/**
 * 与 item_team_member.xml 视图交互的类。
 */
public final class ItemTeamMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public final TextView btnChat;

  public final ImageView ivAvatar;

  public final ImageView ivGender;

  public final TextView tvJoinTime;

  public final TextView tvName;

  public final TextView tvRoleBadge;

  /**
   * Reached only from bind, with every argument already checked against the layout.
   */
  private ItemTeamMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView btnChat,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivGender, @NonNull TextView tvJoinTime,
      @NonNull TextView tvName, @NonNull TextView tvRoleBadge) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.tvJoinTime = tvJoinTime;
    this.tvName = tvName;
    this.tvRoleBadge = tvRoleBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView; false with a null parent is the
    // path the one-argument overload takes.
    View root = inflater.inflate(R.layout.item_team_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamMemberBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, which is the id reported if that lookup finds
    // nothing.
    int id;
    missingId: {
      // btnChat is looked up first, so if the whole row is missing its children, btnChat is the id
      // reported.
      id = R.id.btnChat;
      TextView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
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

      id = R.id.tvJoinTime;
      TextView tvJoinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinTime == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRoleBadge;
      TextView tvRoleBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleBadge == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new ItemTeamMemberBinding((LinearLayout) rootView, btnChat, ivAvatar, ivGender,
          tvJoinTime, tvName, tvRoleBadge);
    }
    // The exception type is NullPointerException even though the cause is an absent view, so
    // callers catching it must expect that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
