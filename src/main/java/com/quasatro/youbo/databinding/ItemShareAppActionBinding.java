/*
 * Binds the item_share_app_action layout, whose LinearLayout root holds an icon and a label. The
 * inflate overloads inflate the layout and hand its root to bind. bind finds both views by id and
 * either builds the binding or throws, naming whichever view is absent first.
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

public final class ItemShareAppActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivShareIcon;

  @NonNull
  public final TextView tvShareLabel;

  private ItemShareAppActionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivShareIcon, @NonNull TextView tvShareLabel) {
    this.rootView = rootView;
    this.ivShareIcon = ivShareIcon;
    this.tvShareLabel = tvShareLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareAppActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareAppActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that parent only supplies layout parameters. Attaching is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_share_app_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareAppActionBinding bind(@NonNull View rootView) {
    int id;
    // The icon is looked up first, so if both views are absent only ivShareIcon is named in the
    // error.
    missingId: {
      id = R.id.ivShareIcon;
      ImageView ivShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShareIcon == null) {
        break missingId;
      }

      id = R.id.tvShareLabel;
      TextView tvShareLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLabel == null) {
        break missingId;
      }

      // Needs the layout root to be a LinearLayout, the same type that getRoot returns.
      return new ItemShareAppActionBinding((LinearLayout) rootView, ivShareIcon, tvShareLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
