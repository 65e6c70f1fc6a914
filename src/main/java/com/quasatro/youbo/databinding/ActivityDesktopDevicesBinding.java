/*
 * Binds the activity_desktop_devices layout: two ImageViews, a LinearLayout container and two
 * TextViews, all held in final fields beneath a LinearLayout root. inflate builds the view tree
 * and then delegates to bind. bind checks the five IDs in declaration order, so the exception
 * names the first one that is missing even if others are absent too.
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

public final class ActivityDesktopDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as LinearLayout, so code holding the binding can add or remove children here directly.
   * bind checks only that the view exists, not what it contains.
   */
  @NonNull
  public final LinearLayout containerDevices;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvDevicesStatus;

  @NonNull
  public final TextView tvUserNickname;

  private ActivityDesktopDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack, @NonNull LinearLayout containerDevices,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvDevicesStatus,
      @NonNull TextView tvUserNickname) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerDevices = containerDevices;
    this.ivUserAvatar = ivUserAvatar;
    this.tvDevicesStatus = tvDevicesStatus;
    this.tvUserNickname = tvUserNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDesktopDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and without container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDesktopDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that adding the root to parent stays under this method's control; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_desktop_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDesktopDevicesBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. Example: if ivUserAvatar is missing, btnBack and
    // containerDevices pass first and the break leaves id at R.id.ivUserAvatar.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.containerDevices;
      LinearLayout containerDevices = ViewBindings.findChildViewById(rootView, id);
      if (containerDevices == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvDevicesStatus;
      TextView tvDevicesStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDevicesStatus == null) {
        break missingId;
      }

      id = R.id.tvUserNickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root element is a LinearLayout.
      return new ActivityDesktopDevicesBinding((LinearLayout) rootView, btnBack,
          containerDevices, ivUserAvatar, tvDevicesStatus, tvUserNickname);
    }
    // The resource name is looked up only on failure, so a successful bind does not pay for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
