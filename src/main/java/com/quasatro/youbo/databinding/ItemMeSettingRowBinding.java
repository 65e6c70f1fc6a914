/*
 * Inflates or binds the item_me_setting_row layout, a MaterialCardView root holding nine required
 * child views: two ImageViews, a plain View, a LinearLayout, an IosSwitchView, a FrameLayout and
 * three TextViews. The inflate overloads create the view and pass it to bind, which resolves each
 * child by id in a fixed order and throws an error naming the first one missing. The binding only
 * keeps references; it sets no text, visibility or listeners itself.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ItemMeSettingRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final ImageView ivRowIcon;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View rowBottomDivider;

  @NonNull
  public final LinearLayout rowContent;

  /**
   * Typed as the app's IosSwitchView, so bind throws ClassCastException if the view with id
   * rowSwitch is of another class.
   */
  @NonNull
  public final IosSwitchView rowSwitch;

  @NonNull
  public final FrameLayout rowSwitchContainer;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrailing;

  private ItemMeSettingRowBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivChevron,
      @NonNull ImageView ivRowIcon, @NonNull View rowBottomDivider,
      @NonNull LinearLayout rowContent, @NonNull IosSwitchView rowSwitch,
      @NonNull FrameLayout rowSwitchContainer, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull TextView tvTrailing) {
    this.rootView = rootView;
    this.ivChevron = ivChevron;
    this.ivRowIcon = ivRowIcon;
    this.rowBottomDivider = rowBottomDivider;
    this.rowContent = rowContent;
    this.rowSwitch = rowSwitch;
    this.rowSwitchContainer = rowSwitchContainer;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvTrailing = tvTrailing;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMeSettingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMeSettingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; attachToParent true then adds it as the parent's last child,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_me_setting_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMeSettingRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each step sets id first and breaks out on null, so the thrown message names the first
    // missing view in the order below. A lookup that finds a view of the wrong class instead
    // throws ClassCastException at its typed assignment.
    missingId: {
      id = R.id.ivChevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.ivRowIcon;
      ImageView ivRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRowIcon == null) {
        break missingId;
      }

      id = R.id.rowBottomDivider;
      View rowBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (rowBottomDivider == null) {
        break missingId;
      }

      id = R.id.rowContent;
      LinearLayout rowContent = ViewBindings.findChildViewById(rootView, id);
      if (rowContent == null) {
        break missingId;
      }

      id = R.id.rowSwitch;
      IosSwitchView rowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitch == null) {
        break missingId;
      }

      id = R.id.rowSwitchContainer;
      FrameLayout rowSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitchContainer == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrailing;
      TextView tvTrailing = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailing == null) {
        break missingId;
      }

      // The MaterialCardView cast runs only after all nine children are found, so a root of
      // another class fails here with ClassCastException.
      return new ItemMeSettingRowBinding((MaterialCardView) rootView, ivChevron, ivRowIcon,
          rowBottomDivider, rowContent, rowSwitch, rowSwitchContainer, tvSubtitle, tvTitle,
          tvTrailing);
    }
    // getResourceName gives a package:type/name string, so a missing tvTrailing produces a message
    // ending in id/tvTrailing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
