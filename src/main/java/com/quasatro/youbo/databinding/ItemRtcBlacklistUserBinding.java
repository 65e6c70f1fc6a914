/*
 * Binds the item_rtc_blacklist_user layout, a LinearLayout root with a ShapeableImageView and two
 * TextViews, into final fields. inflate builds the tree, optionally adds it to the parent, and
 * passes it to bind. bind looks up the three children in order and throws on the first one it
 * cannot find, so every returned binding has all fields set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemRtcBlacklistUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView btnRemove;

  @NonNull
  public final TextView nickname;

  private ItemRtcBlacklistUserBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull TextView btnRemove, @NonNull TextView nickname) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnRemove = btnRemove;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRtcBlacklistUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRtcBlacklistUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; when attachToParent is true the parent must be non-null,
    // as addView is called on it directly.
    View root = inflater.inflate(R.layout.item_rtc_blacklist_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRtcBlacklistUserBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return to the error below, with id still holding the ID
    // that was not found.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      TextView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type would throw ClassCastException
      // here.
      return new ItemRtcBlacklistUserBinding((LinearLayout) rootView, avatar, btnRemove, nickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
