/*
 * Inflates or binds the item_lucky_star_cell layout, a LinearLayout root with an ImageView and two
 * TextViews. The inflate overloads hand the new view to bind, which requires ivCellIcon,
 * tvCellName and tvCellSummary, checked in that order. It returns a binding holding them together
 * with the root.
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

public final class ItemLuckyStarCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCellIcon;

  @NonNull
  public final TextView tvCellName;

  @NonNull
  public final TextView tvCellSummary;

  private ItemLuckyStarCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCellIcon,
      @NonNull TextView tvCellName, @NonNull TextView tvCellSummary) {
    this.rootView = rootView;
    this.ivCellIcon = ivCellIcon;
    this.tvCellName = tvCellName;
    this.tvCellSummary = tvCellSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLuckyStarCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLuckyStarCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the addView call below throws
    // NullPointerException; the one-argument overload avoids this by passing false.
    View root = inflater.inflate(R.layout.item_lucky_star_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLuckyStarCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was not found.
    // If ivCellIcon is present but tvCellName is missing, the message names tvCellName and
    // tvCellSummary is never checked.
    missingId: {
      id = R.id.ivCellIcon;
      ImageView ivCellIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCellIcon == null) {
        break missingId;
      }

      id = R.id.tvCellName;
      TextView tvCellName = ViewBindings.findChildViewById(rootView, id);
      if (tvCellName == null) {
        break missingId;
      }

      id = R.id.tvCellSummary;
      TextView tvCellSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvCellSummary == null) {
        break missingId;
      }

      // The root is cast only now, after every child lookup has succeeded.
      return new ItemLuckyStarCellBinding((LinearLayout) rootView, ivCellIcon, tvCellName,
          tvCellSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
