/*
 * Holds typed references to the views of one follow-list user row. The static inflate methods
 * build the view tree, bind finds each required child by ID, and the private constructor keeps the
 * results in final fields. Callers use inflate, or bind on a view they already have. After that
 * they read the fields directly, and these never change.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFollowListUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAvatarWrap;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvNickname;

  private ItemFollowListUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flAvatarWrap, @NonNull ImageView ivAvatar, @NonNull ImageView ivGender,
      @NonNull TextView tvIp, @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.flAvatarWrap = flAvatarWrap;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.tvIp = tvIp;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFollowListUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowListUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below still sizes the root's layout params against
    // parent, while this method decides on attachment itself; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_follow_list_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFollowListUserBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out of this labelled block to the error path. At that point id
    // holds the ID that was just tried, so a missing ivGender reports its own resource name rather
    // than another child's.
    missingId: {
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

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      return new ItemFollowListUserBinding((ConstraintLayout) rootView, flAvatarWrap, ivAvatar,
          ivGender, tvIp, tvNickname);
    }
    // Turns the numeric ID into its resource name so the exception names the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
