/*
 * Binds item_more_menu_grid, a LinearLayout cell holding an icon and a label, to typed fields.
 * inflate builds the tree, optionally attaches it to a parent, and passes it to bind. bind
 * resolves both children or throws, naming the one that is absent.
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

public final class ItemMoreMenuGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMenuItemIcon;

  @NonNull
  public final TextView tvMenuItemLabel;

  private ItemMoreMenuGridBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMenuItemIcon, @NonNull TextView tvMenuItemLabel) {
    this.rootView = rootView;
    this.ivMenuItemIcon = ivMenuItemIcon;
    this.tvMenuItemLabel = tvMenuItemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoreMenuGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoreMenuGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches addView on null, so attaching requires a
    // parent.
    View root = inflater.inflate(R.layout.item_more_menu_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoreMenuGridBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after it can still read the last id
    // tried.
    int id;
    missingId: {
      // The icon is looked up before the label, so when both are absent the error names
      // ivMenuItemIcon.
      id = R.id.ivMenuItemIcon;
      ImageView ivMenuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuItemIcon == null) {
        break missingId;
      }

      id = R.id.tvMenuItemLabel;
      TextView tvMenuItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuItemLabel == null) {
        break missingId;
      }

      // Both children are non-null at this point, which satisfies the NonNull contract on the
      // public fields.
      return new ItemMoreMenuGridBinding((LinearLayout) rootView, ivMenuItemIcon, tvMenuItemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
