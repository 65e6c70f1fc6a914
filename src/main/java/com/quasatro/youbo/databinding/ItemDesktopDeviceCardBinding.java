/*
 * Gives typed access to three TextViews in the item_desktop_device_card layout, under a
 * LinearLayout root. inflate turns the layout resource into views and passes the root to bind.
 * bind finds btnDeviceLogout, tvDeviceMeta and tvDeviceSubtitle in that order. The first one not
 * found ends the search and raises an exception naming it, so a returned binding always holds all
 * three references.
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

import com.quasatro.youbo.R;

/**
 * Binding for {@link R.layout#item_desktop_device_card}.
 */
public final class ItemDesktopDeviceCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a TextView. bind's assignment fails with ClassCastException if the view with this ID
   * is of another type.
   */
  @NonNull
  public final TextView btnDeviceLogout;

  @NonNull
  public final TextView tvDeviceMeta;

  @NonNull
  public final TextView tvDeviceSubtitle;

  private ItemDesktopDeviceCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDeviceLogout, @NonNull TextView tvDeviceMeta,
      @NonNull TextView tvDeviceSubtitle) {
    this.rootView = rootView;
    this.btnDeviceLogout = btnDeviceLogout;
    this.tvDeviceMeta = tvDeviceMeta;
    this.tvDeviceSubtitle = tvDeviceSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDesktopDeviceCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDesktopDeviceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added to it below just when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_desktop_device_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDesktopDeviceCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a break leaves the failing ID in it. A missing
    // btnDeviceLogout stops bind before the other two are searched.
    missingId: {
      id = R.id.btnDeviceLogout;
      TextView btnDeviceLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceLogout == null) {
        break missingId;
      }

      id = R.id.tvDeviceMeta;
      TextView tvDeviceMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMeta == null) {
        break missingId;
      }

      id = R.id.tvDeviceSubtitle;
      TextView tvDeviceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSubtitle == null) {
        break missingId;
      }

      return new ItemDesktopDeviceCardBinding((LinearLayout) rootView, btnDeviceLogout, tvDeviceMeta,
          tvDeviceSubtitle);
    }
    // Reached only through a break, when id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
